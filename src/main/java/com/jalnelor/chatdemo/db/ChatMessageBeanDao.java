/*
 * Maps ChatMessageBean to the CHAT_MESSAGE_BEAN SQLite table for greenDAO. Properties fixes each
 * field's ordinal and column name. createTable lays the columns out in that order. bindValues
 * writes an entity into a statement at ordinal plus one, and readEntity reads it back from a
 * cursor at offset plus ordinal. These three orders must stay identical, so adding or moving a
 * column means changing all of them together. After an insert, updateKeyAfterInsert stores the new
 * row id on the entity.
 */
package com.jalnelor.chatdemo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 聊天记录表 "CHAT_MESSAGE_BEAN" 的 DAO。列名与 Properties 同名，原生 SQL 里按这些名字引用。
 */
public class ChatMessageBeanDao extends AbstractDao<ChatMessageBean, Long> {

    public static final String TABLENAME = "CHAT_MESSAGE_BEAN";

    /**
     * Each Property gives an ordinal, Java type, field name, primary-key flag and column name.
     * Query builders such as ChatDbManager's filter by these constants.
     */
    public static class Properties {
        /**
         * The key column is "_id" and is the only one flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OwnerID = new Property(1, String.class, "ownerID", false, "OwnerID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "UserName");
        public final static Property UserId = new Property(3, String.class, "userId", false, "UserId");
        public final static Property GUserID = new Property(4, String.class, "GUserID", false, "GUserID");
        public final static Property GUserName = new Property(5, String.class, "GUserName", false, "GUserName");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "Avatar");
        /**
         * This column name is lower-case "time", unlike the capitalised names around it, so raw
         * SQL must use exactly that spelling.
         */
        public final static Property Time = new Property(7, Long.class, "time", false, "time");
        /**
         * Primitive types (int, float) pair with NOT NULL columns in createTable. Boxed types pair
         * with nullable ones.
         */
        public final static Property Type = new Property(8, int.class, "type", false, "Type");
        public final static Property UserContent = new Property(9, String.class, "userContent", false, "UserContent");
        public final static Property UserHeadIcon = new Property(10, String.class, "userHeadIcon", false, "UserHeadIcon");
        public final static Property ImageIconUrl = new Property(11, String.class, "imageIconUrl", false, "ImageIconUrl");
        public final static Property ImageUrl = new Property(12, String.class, "imageUrl", false, "ImageUrl");
        public final static Property ImageLocal = new Property(13, String.class, "imageLocal", false, "ImageLocal");
        public final static Property UserVoicePath = new Property(14, String.class, "userVoicePath", false, "UserVoicePath");
        public final static Property UserVoiceUrl = new Property(15, String.class, "userVoiceUrl", false, "UserVoiceUrl");
        public final static Property UserVoiceTime = new Property(16, float.class, "userVoiceTime", false, "UserVoiceTime");
        public final static Property SendState = new Property(17, int.class, "sendState", false, "SendState");
        public final static Property Messagetype = new Property(18, int.class, "messagetype", false, "Messagetype");
        public final static Property Uuid = new Property(19, String.class, "uuid", false, "Uuid");
    }

    public ChatMessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * ifNotExists true adds IF NOT EXISTS, so the statement does nothing when the table is already
     * there. false fails if it exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Property ordinals, because reads and binds go by
        // position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MESSAGE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"OwnerID\" TEXT," +
                "\"UserName\" TEXT," +
                "\"UserId\" TEXT," +
                "\"GUserID\" TEXT," +
                "\"GUserName\" TEXT," +
                "\"Avatar\" TEXT," +
                "\"time\" INTEGER," +
                "\"Type\" INTEGER NOT NULL ," +
                "\"UserContent\" TEXT," +
                "\"UserHeadIcon\" TEXT," +
                "\"ImageIconUrl\" TEXT," +
                "\"ImageUrl\" TEXT," +
                "\"ImageLocal\" TEXT," +
                "\"UserVoicePath\" TEXT," +
                "\"UserVoiceUrl\" TEXT," +
                "\"UserVoiceTime\" REAL NOT NULL ," +
                "\"SendState\" INTEGER NOT NULL ," +
                "\"Messagetype\" INTEGER NOT NULL ," +
                "\"Uuid\" TEXT);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ChatMessageBean entity) {
        // Clears values left from an earlier entity. Any parameter skipped below then stays NULL
        // instead of keeping an old value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, that is NULL. For an INTEGER PRIMARY KEY
        // AUTOINCREMENT column, SQLite then assigns the next row id.
        if (id != null) {
            // Parameters are 1-based and Property ordinals are 0-based, so ordinal 0 (Id) binds at
            // 1 and ordinal 19 (Uuid) at 20.
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getOwnerID());
        bindString(stmt, 3, entity.getUserName());
        bindString(stmt, 4, entity.getUserId());
        bindString(stmt, 5, entity.getGUserID());
        bindString(stmt, 6, entity.getGUserName());
        bindString(stmt, 7, entity.getAvatar());
        // A null time stays unbound and is stored as NULL. Example: a bean with null id and null
        // time leaves parameters 1 and 8 empty.
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(8, time);
        }
        // Primitive fields are always bound, so zero is written rather than NULL, which the NOT
        // NULL columns require.
        stmt.bindLong(9, entity.getType());
        bindString(stmt, 10, entity.getUserContent());
        bindString(stmt, 11, entity.getUserHeadIcon());
        bindString(stmt, 12, entity.getImageIconUrl());
        bindString(stmt, 13, entity.getImageUrl());
        bindString(stmt, 14, entity.getImageLocal());
        bindString(stmt, 15, entity.getUserVoicePath());
        bindString(stmt, 16, entity.getUserVoiceUrl());
        // The float is widened to a double for the REAL column.
        stmt.bindDouble(17, entity.getUserVoiceTime());
        stmt.bindLong(18, entity.getSendState());
        stmt.bindLong(19, entity.getMessagetype());
        bindString(stmt, 20, entity.getUuid());
    }

    /**
     * Skips null values. This relies on clearBindings having run first, so the parameter reads as
     * NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChatMessageBean entity) {
        // Wraps the raw Android statement and delegates, so both statement kinds share one binding
        // order.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset, and a NULL there gives a null
        // key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ChatMessageBean readEntity(Cursor cursor, int offset) {
        ChatMessageBean entity = new ChatMessageBean();
        // offset is where this entity's first column sits in the cursor. Each field is read at
        // offset plus its Property ordinal.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatMessageBean entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setOwnerID(readString(cursor, offset + 1));
        entity.setUserName(readString(cursor, offset + 2));
        entity.setUserId(readString(cursor, offset + 3));
        entity.setGUserID(readString(cursor, offset + 4));
        entity.setGUserName(readString(cursor, offset + 5));
        entity.setAvatar(readString(cursor, offset + 6));
        // A NULL time is read back as null rather than 0, matching how bindValues left it unbound.
        entity.setTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        // getInt is used directly because the column is NOT NULL.
        entity.setType(cursor.getInt(offset + 8));
        entity.setUserContent(readString(cursor, offset + 9));
        entity.setUserHeadIcon(readString(cursor, offset + 10));
        entity.setImageIconUrl(readString(cursor, offset + 11));
        entity.setImageUrl(readString(cursor, offset + 12));
        entity.setImageLocal(readString(cursor, offset + 13));
        entity.setUserVoicePath(readString(cursor, offset + 14));
        entity.setUserVoiceUrl(readString(cursor, offset + 15));
        entity.setUserVoiceTime(cursor.getFloat(offset + 16));
        entity.setSendState(cursor.getInt(offset + 17));
        entity.setMessagetype(cursor.getInt(offset + 18));
        entity.setUuid(readString(cursor, offset + 19));
    }

    private static String readString(Cursor cursor, int index) {
        // Returns null for a NULL column, so a value bound as absent reads back as null.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatMessageBean entity, long rowId) {
        // An INTEGER PRIMARY KEY column is SQLite's row id, so the row id returned by the insert
        // is the new _id value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatMessageBean entity) {
        // Returns null both for a null entity and for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ChatMessageBean entity) {
        // A null id means the entity has not been stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

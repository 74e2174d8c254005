/*
 * Entry point for the chat database. The constructor registers the single DAO class. Each
 * newSession builds a DaoSession from the registered DAO configs. OpenHelper creates the table
 * when the database file is first created.
 */
package com.jalnelor.chatdemo.db;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 聊天数据库的入口：建表并创建 DaoSession。
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the base master and OpenHelper. The open helper compares it with the version
     * stored in the database file.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ChatMessageBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session uses a session-wide identity scope, so loading the same row id twice
        // in one session yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * 首次打开数据库时建表
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false means plain CREATE TABLE with no IF NOT EXISTS, which is enough because
            // onCreate runs only for a new database.
            ChatMessageBeanDao.createTable(db, false);
        }
    }
}

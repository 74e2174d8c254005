/*
 * Keeps per-user click counts of opened apps in changyong.db, with one table per user named
 * "mytable" followed by the uid read from Cfg. getHelper returns a shared instance and, on every
 * call after the first ever, makes sure the current user's table exists through getTableName.
 * findAll(FavorBean) is the usual entry point: findOneApp checks whether the app is already
 * stored, then add inserts it with a count of 1 or update raises its count. findAll() then reads
 * the twelve most clicked rows into mlistFavorBean. Every method opens and closes the database
 * itself.
 */
package com.alvino.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvino.model.FavorBean;
import com.alvino.utils.Cfg;

import java.util.ArrayList;
import java.util.List;

public class ChangyongSQLiteOpenHelper extends SQLiteOpenHelper {
    private static ChangyongSQLiteOpenHelper helper;
    private List<FavorBean> mlistFavorBean;
    /**
     * Static and set by two of the constructors, so getHelper and getTableName use the context of
     * whichever of those instances was built last.
     */
    private static Context mContext;

    public static ChangyongSQLiteOpenHelper getHelper(Context context) {

        if (helper == null) {
            helper = new ChangyongSQLiteOpenHelper(context);
        }
        // The first call ever only sets the saved flag; onCreate creates the first user's table
        // when the database file is first opened. Later calls check for the table of the uid saved
        // now and create it if needed, so a different uid gets its own table.
        if(!Cfg.loadBool(mContext,"changyongflag",false)){
            Cfg.saveBool(mContext,"changyongflag",true);
        } else {
            getTableName("mytable" + Cfg.loadStr(mContext, "uid", ""));
        }
        return helper;
    }

    public ChangyongSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public ChangyongSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                     int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        mContext = context;
    }

    public ChangyongSQLiteOpenHelper(Context context) {
        super(context, "changyong.db", null, 1);
        mContext = context;
    }

    // 当前用户的表不存在时创建
    public static void getTableName(String tid){

        String name = "";
        SQLiteDatabase sqlite = mContext.openOrCreateDatabase("changyong.db", mContext.MODE_PRIVATE , null);
        // Lists every table name. name stays empty unless a table equals tid exactly; when it
        // stays empty, onCreate creates the table named from the currently saved uid.
        Cursor cursor = sqlite.rawQuery("select name from sqlite_master where type='table' order by name", null);
        while(cursor.moveToNext()){
            if(!cursor.getString(0).isEmpty()) {
                if (tid.equals(cursor.getString(0)))
                    name = cursor.getString(0);
            }
        }
        cursor.close();
        if(name.isEmpty())
            helper.onCreate(sqlite);
        sqlite.close();
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        /**
         * aid 应用的id
         * clickCount 点击次数
         * type 应用类型
         * aname 应用名字
         * tname 标题名字
         * tid 标题id
         * img 图像路径
         *
         * */

        String tid = "mytable"+Cfg.loadStr(mContext,"uid","");
        // With uid "42" this creates the table mytable42; an empty uid gives a table named
        // mytable.
        db.execSQL("create table "+tid+" (id integer primary key autoincrement, aid varchar(50),"
                + " clickCount integer, type varchar(20), aname varchar(20), tname varchar(20), tid varchar(50), img varchar(150), code_type varchar(20), path_url varchar(150))");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void add(FavorBean listFavorBean) {
        String tid = "mytable" + Cfg.loadStr(mContext, "uid", "");
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("aid", listFavorBean.getAid());
        values.put("clickCount", 1);
        values.put("type", listFavorBean.getType());
        values.put("aname", listFavorBean.getAname());
        values.put("tname", listFavorBean.getTname());
        values.put("tid", listFavorBean.getTid());
        values.put("img", listFavorBean.getImg());
        values.put("code_type", listFavorBean.getCode_type());
        values.put("path_url", listFavorBean.getPath_url());

        // New rows start at clickCount 1, so a newly added app ranks with the other apps that were
        // opened once.
        db.insert(tid, null, values);

        db.close();

    }
    public void delete() {
        String tid = "mytable" + Cfg.loadStr(mContext, "uid", "");
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "delete from " + tid;
        db.execSQL(sql);
        db.close();
    }
    public void update(FavorBean favorBean) {
        String tid = "mytable" + Cfg.loadStr(mContext, "uid", "");

        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        Cursor cursorFavor;
        int count = 0;
        // Rows whose path_url is "FIRST_APP" are matched by tid among rows with no aid; all other
        // rows are matched by their path_url.
        if(favorBean.getPath_url().equals("FIRST_APP")){
            cursorFavor = db.rawQuery("select clickCount from " + tid + " where tid like ? and aid is null ", new String[]{favorBean.getTid()});
        }else {
            cursorFavor = db.rawQuery("select clickCount from " + tid + " where path_url like ? ", new String[]{favorBean.getPath_url()});
        }
        while (cursorFavor.moveToNext()) {
            // When several rows match, the count of the last row read is kept. For a stored count
            // of 3, every matching row is then set to 4.
            count = cursorFavor.getInt(cursorFavor.getColumnIndex("clickCount"));
        }
        cursorFavor.close();
        values.put("clickCount", String.valueOf(count + 1));

        if(favorBean.getPath_url().equals("FIRST_APP")){
            db.update(tid, values, "tid like ? and aid is null", new String[]{favorBean.getTid()});
        }else {
            db.update(tid, values, "path_url like ?", new String[]{favorBean.getPath_url()});
        }
        db.close();
    }
    public List<FavorBean> findAll(FavorBean favorBean) {

        // A count of 0 means no matching row, so the app is inserted; otherwise each matching
        // row's count is raised by one.
        int cursorFavor = findOneApp(favorBean);
        if (cursorFavor == 0) {
            add(favorBean);
        } else {
            update(favorBean);
        }
        findAll();
        return mlistFavorBean;
    }
    public List<FavorBean> findAll() {
        String tid = "mytable" + Cfg.loadStr(mContext, "uid", "");

        SQLiteDatabase db = helper.getReadableDatabase();
        mlistFavorBean = new ArrayList<>();
        FavorBean listFavorBean;
        // Highest counts come first, capped at 12 rows. mlistFavorBean is replaced with a new
        // list, so lists returned earlier are not changed by this call.
        String sql = "select * from " + tid + " order by clickCount desc LIMIT 12";
        Cursor  cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            listFavorBean = new FavorBean();
            listFavorBean.setAid(cursor.getString(cursor.getColumnIndex("aid")));
            listFavorBean.setClickCount(cursor.getInt(cursor.getColumnIndex("clickCount")));
            listFavorBean.setType(cursor.getString(cursor.getColumnIndex("type")));
            listFavorBean.setAname(cursor.getString(cursor.getColumnIndex("aname")));
            listFavorBean.setTname(cursor.getString(cursor.getColumnIndex("tname")));
            listFavorBean.setTid(cursor.getString(cursor.getColumnIndex("tid")));
            listFavorBean.setImg(cursor.getString(cursor.getColumnIndex("img")));
            listFavorBean.setCode_type(cursor.getString(cursor.getColumnIndex("code_type")));
            listFavorBean.setPath_url(cursor.getString(cursor.getColumnIndex("path_url")));
            mlistFavorBean.add(listFavorBean);
        }
        cursor.close();
        db.close();
        return mlistFavorBean;
    }
    public int findOneApp(FavorBean favorBean) {

        String tid = "mytable" + Cfg.loadStr(mContext, "uid", "");

        SQLiteDatabase db = helper.getReadableDatabase();
        mlistFavorBean = new ArrayList<>();
        Cursor cursorFavor;
        int count;
        if(favorBean.getPath_url().equals("FIRST_APP")){
            cursorFavor = db.rawQuery("select path_url from " + tid + " where tid like ? and aid is null", new String[]{favorBean.getTid()});
        }else {
            cursorFavor = db.rawQuery("select path_url from " + tid + " where path_url like ? ", new String[]{favorBean.getPath_url()});
        }
        // Returns the number of matching rows, using the same match rule as update, not their
        // click counts.
        count = cursorFavor.getCount();
        cursorFavor.close();
        db.close();
        return count;
    }
}

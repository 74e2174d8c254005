/*
 * Stores social feed entries in a local SQLite table and reads them back as SocialEnterBean
 * objects. One helper instance is shared process-wide through getHelper, which also swaps in the
 * caller's list; findAll clears, refills and returns that same list, so getHelper must run with
 * the wanted list before findAll. add inserts a row, update changes the like count and like state
 * by realnameid, and find reads a row's like count; each opens the database through the shared
 * helper and closes it before returning.
 */
package com.alvino.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvino.model.SocialEnterBean;
import com.alvino.model.SocialPics;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RealNameSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * Created once by getHelper and used by every instance method in place of this.
     */
    private static RealNameSQLiteOpenHelper helper = null;
    /**
     * Replaced on every getHelper call, even when the helper already exists; findAll clears and
     * refills whichever list was passed last.
     */
    private static List<SocialEnterBean> mlistSocialEnterBeans;

    public static RealNameSQLiteOpenHelper getHelper(Context context, List<SocialEnterBean> listRealNameBeans) {
        mlistSocialEnterBeans = listRealNameBeans;
        if (helper == null) {
            helper = new RealNameSQLiteOpenHelper(context);
        }
        return helper;
    }

    private RealNameSQLiteOpenHelper(Context context) {
        super(context, "realname.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column but the autoincrement id is text; a picture list is kept as one
        // comma-separated string in realnamepics.
        db.execSQL("create table realname (id integer primary key autoincrement, realnameid varchar(100), uid varchar(15) ,qwid varchar(15), name varchar(20), realnamevalues varchar(100), date varchar(20), praise varchar(20), comments varchar(20), statepraise varchar(20),realnamepics varchar(999),headPic varchar(999))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //    insert()
    public void add(String realnameid, String uid, String qwid, String name, String values, String date, String praise, String comments, String statepraise, String realnamepics, String headPic) {

        // Inserts one row per call; nothing checks for an existing realnameid, so adding the same
        // id twice gives two rows, both of which update will change.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("realnameid", realnameid);
        contentValues.put("uid", uid);
        contentValues.put("qwid", qwid);

        contentValues.put("name", name);
        contentValues.put("realnamevalues", values);
        contentValues.put("date", date);
        contentValues.put("praise", praise);
        contentValues.put("comments", comments);
        contentValues.put("statepraise", statepraise);
        contentValues.put("realnamepics", realnamepics);
        contentValues.put("headPic", headPic);
        db.insert("realname", null, contentValues);
        db.close();
    }


    /**
     * 暂时不支持删除
     */
    public void delete(String name) {
    }

    /**
     * 更新数据
     */
    public void update(String realnameid, String praiseNum, String statepraise) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("praise", praiseNum);
        values.put("statepraise", statepraise);
        // Changes every row whose realnameid matches; with no match nothing is written and no
        // error is raised.
        db.update("realname", values, "realnameid=?", new String[]{realnameid});
        db.close();
    }

    public List<SocialEnterBean> findAll() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Cleared first so repeated calls do not pile up entries in the shared list.
        mlistSocialEnterBeans.clear();

        Cursor cursor = db.rawQuery("select realnameid,uid,qwid,name,realnamevalues,date,praise,comments,statepraise,realnamepics,headPic from realname", null);
        while (cursor.moveToNext()) {
            SocialEnterBean realNameBean = new SocialEnterBean();
            String string = cursor.getString(cursor.getColumnIndex("realnameid"));
            // Each stored realnameid must be a UUID string, since it is parsed back into a UUID
            // here.
            UUID mid = UUID.fromString(string.toString());
            realNameBean.setUUID(mid);
            realNameBean.setUid(cursor.getString(cursor.getColumnIndex("uid")));
            realNameBean.setQwid(cursor.getString(cursor.getColumnIndex("qwid")));
            realNameBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            realNameBean.setMessage(cursor.getString(cursor.getColumnIndex("realnamevalues")));
            realNameBean.setDate(cursor.getString(cursor.getColumnIndex("date")));
            realNameBean.setLike_num(cursor.getString(cursor.getColumnIndex("praise")));
            realNameBean.setComment_num(cursor.getString(cursor.getColumnIndex("comments")));
            realNameBean.setIs_like(cursor.getString(cursor.getColumnIndex("statepraise")));
            if (cursor.getString(cursor.getColumnIndex("realnamepics")) != null) {
                String pics = cursor.getString(cursor.getColumnIndex("realnamepics"));
                if (pics != null) {
                    // For example "a.jpg,b.jpg" becomes two SocialPics; a null column leaves the
                    // bean's picture list unset.
                    String[] strPics = pics.split(",");
                    List<SocialPics> listPics = new ArrayList<SocialPics>();
                    for (int i = 0; i < strPics.length; i++) {
                        SocialPics realNamePics = new SocialPics();
                        realNamePics.setPic(strPics[i]);
                        listPics.add(realNamePics);
                    }
                    realNameBean.setlistPics(listPics);
                }
            }
            realNameBean.setHeadPicture(cursor.getString(cursor.getColumnIndex("headPic")));

            mlistSocialEnterBeans.add(realNameBean);
        }
        // Reverse the list in place so the newest entries come first
        for (int i = mlistSocialEnterBeans.size() - 1; i >= 0; i--) {
            // Each step appends element i and then removes it from index i, so the unvisited
            // prefix shifts left; on [A, B, C], i=2 leaves [A, B, C], i=1 gives [A, C, B] and i=0
            // gives [C, B, A].
            mlistSocialEnterBeans.add(mlistSocialEnterBeans.get(i));
            mlistSocialEnterBeans.remove(i);
        }
        cursor.close();
        db.close();
        return mlistSocialEnterBeans;
    }


    public String find(String realnameid) {
        String string = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("realname", null, "realnameid=?", new String[]{realnameid}, null, null, null, null);
        // Returns the praise value of the first matching row, or null when no row has this
        // realnameid.
        if (cursor.moveToNext()) {
            string = cursor.getString(cursor.getColumnIndex("praise"));
        }
        cursor.close();
        db.close();
        return string;
    }

}

/*
 * Stores rows keyed by an id string in the cryptonym table of cryptonym.db; each row holds a name,
 * message text, date, praise count, comment count and praise state. getHelper keeps one shared
 * helper and replaces the stored list reference on every call. findAll clears and refills that
 * same list object and returns it. add inserts a row, update changes the praise fields by id, and
 * find reads the praise value back.
 */
package com.alvino.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvino.model.SocialEnterBean;

import java.util.List;
import java.util.UUID;

public class CryptonymSQLiteOpenHelper extends SQLiteOpenHelper {
    private static CryptonymSQLiteOpenHelper helper;
    private static List<SocialEnterBean> mlistCryptonymBean;
    /**
     * findAll writes into the list passed on the latest call, so that list must not be null.
     */
    public  static CryptonymSQLiteOpenHelper getHelper(Context context, List<SocialEnterBean> listCryptonymBean){
        mlistCryptonymBean = listCryptonymBean;
        if(helper==null){
            helper = new CryptonymSQLiteOpenHelper(context);
        }
        return helper;
    }
    private CryptonymSQLiteOpenHelper(Context context) {
        super(context, "cryptonym.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table cryptonym (id integer primary key autoincrement, cryptonymid varchar(100)," +
                "name varchar(20), cryptonymvalues varchar(100), date varchar(20), praise varchar(20), comments varchar(20), statepraise varchar(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * There is no uniqueness check on cryptonymid, so adding the same id twice stores two rows,
     * which update then changes together.
     */
    public void add(String cryptonymid,String name,String cryptonymvalues,String date,String praise,String comments,String statePraise){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("cryptonymid",cryptonymid);
        values.put("name",name);
        values.put("cryptonymvalues", cryptonymvalues);
        values.put("date", date);
        values.put("praise", praise);
        values.put("comments", comments);
        values.put("statepraise", statePraise);
        db.insert("cryptonym", null, values);
        db.close();
    }

    public void delete(String gwid){
    }

    public void update(String cryptonymid,String praise,String statePraise){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("praise", praise);
        values.put("statepraise", statePraise);
        // Updates every row whose cryptonymid matches; when no row matches, nothing changes.
        db.update("cryptonym", values, "cryptonymid=?", new String[]{cryptonymid});
        db.close();
    }

    public List<SocialEnterBean> findAll(){
        SQLiteDatabase db = helper.getReadableDatabase();
        SocialEnterBean listCryptonymBean;
        mlistCryptonymBean.clear();
        String sql = "select cryptonymid,name,cryptonymvalues,date,praise,comments,statepraise from cryptonym";
        Cursor cursor = db.rawQuery(sql, null);
        while(cursor.moveToNext()){
            listCryptonymBean = new SocialEnterBean();
            // Each stored id has to be a valid UUID string, because UUID.fromString throws
            // IllegalArgumentException otherwise.
            UUID mid=UUID.fromString(cursor.getString(cursor.getColumnIndex("cryptonymid")).toString());
            listCryptonymBean.setUUID(mid);
            listCryptonymBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            listCryptonymBean.setMessage(cursor.getString(cursor.getColumnIndex("cryptonymvalues")));
            listCryptonymBean.setDate(cursor.getString(cursor.getColumnIndex("date")));
            listCryptonymBean.setLike_num(cursor.getString(cursor.getColumnIndex("praise")));
            listCryptonymBean.setComment_num(cursor.getString(cursor.getColumnIndex("comments")));
            listCryptonymBean.setIs_like(cursor.getString(cursor.getColumnIndex("statepraise")));
            mlistCryptonymBean.add(listCryptonymBean);
        }

        // 倒序排列
        for (int i=mlistCryptonymBean.size()-1;i>=0;i--){
            // For [A, B, C]: i=2 appends C and removes index 2, giving [A, B, C]; i=1 gives [A, C,
            // B]; i=0 gives [C, B, A]. The query order is therefore reversed.
            mlistCryptonymBean.add(mlistCryptonymBean.get(i));//加载同一个对象
            mlistCryptonymBean.remove(i);//删除当前对象
        }
        cursor.close();
        db.close();
        return mlistCryptonymBean;
    }
    public String find(String cryptonymid){
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("cryptonym", null, "cryptonymid=?", new String[]{cryptonymid},null,null,null,null);
        String values = null;
        // Returns the praise value of the first matching row, or null when no row has that id.
        while(cursor.moveToNext()){
            values = cursor.getString(cursor.getColumnIndex("praise"));
            break;
        }
        cursor.close();
        db.close();
        return values;
    }
}

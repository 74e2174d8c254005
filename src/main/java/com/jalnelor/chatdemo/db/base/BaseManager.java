/*
 * Keeps one DaoSession in a static field that every subclass shares. getDaoSession returns null
 * until initOpenHelper has run. Each subclass supplies its own DAO through getAbstractDao, and
 * getQueryBuilder starts queries on that DAO.
 */
package com.jalnelor.chatdemo.db.base;

import android.content.Context;

import com.jalnelor.chatdemo.db.DaoMaster;
import com.jalnelor.chatdemo.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 数据库管理基类：应用启动时 initOpenHelper 打开数据库，各表的管理类经由 getAbstractDao 操作自己的表。
 */
public abstract class BaseManager<M, K> {
    private static final String DB_NAME = "chat.db";
    /**
     * Static, so every manager reads the same session, and calling initOpenHelper again replaces
     * it for all of them.
     */
    private static DaoSession daoSession;

    public static void initOpenHelper(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    protected DaoSession getDaoSession() {
        return daoSession;
    }

    public abstract AbstractDao<M, K> getAbstractDao();

    public QueryBuilder<M> getQueryBuilder() {
        return getAbstractDao().queryBuilder();
    }
}

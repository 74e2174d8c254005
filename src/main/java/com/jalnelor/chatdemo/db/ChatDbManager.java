/*
 * Reads and writes chat records through the generated ChatMessageBeanDao. Each insert is stamped
 * with the logged-in uid, and reads are filtered by it, so ChatConst.uid must be set first.
 */
package com.jalnelor.chatdemo.db;

import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.db.ChatMessageBeanDao.Properties;
import com.jalnelor.chatdemo.db.base.BaseManager;

import java.util.List;

/**
 * 聊天记录的读写。每条记录属于当前登录的用户（OwnerID），查询只看自己的记录。
 */
public class ChatDbManager extends BaseManager<ChatMessageBean, Long> {

    @Override
    public ChatMessageBeanDao getAbstractDao() {
        return getDaoSession().getChatMessageBeanDao();
    }

    /**
     * 存入一条记录，归当前用户所有
     */
    public long insert(ChatMessageBean bean) {
        // Overwrites any OwnerID already on the bean. The returned row id is also written back
        // into the bean's id by the DAO.
        bean.setOwnerID(ChatConst.uid);
        return getAbstractDao().insert(bean);
    }

    /**
     * 某个会话的一页记录，从最新的往前数：跳过界面上已有的 offset 条，取 num 条，新的在前。
     * 已清空（type 999）的不算。
     */
    public List<ChatMessageBean> loadMyPages(int offset, int num, String userName, Long time) {
        // Example: offset 20 and num 20 return the 21st to 40th newest non-999 rows for userName.
        // Rows with a null time sort last.
        return getQueryBuilder()
                .where(Properties.OwnerID.eq(ChatConst.uid), Properties.UserName.eq(userName),
                        Properties.Type.notEq(999))
                .orderDesc(Properties.Time).offset(offset).limit(num).list();
    }
}

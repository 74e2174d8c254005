/*
 * Holds the one ChatMessageBeanDao for a session. The constructor takes the DAO config the master
 * registered, gives it an identity scope of the requested type, and registers the DAO for
 * ChatMessageBean.
 */
package com.jalnelor.chatdemo.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * 持有聊天记录表的 DAO
 */
public class DaoSession extends AbstractDaoSession {
    private final ChatMessageBeanDao chatMessageBeanDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned, so the identity scope set next belongs to this session alone and
        // not to the master's shared map.
        DaoConfig chatMessageBeanDaoConfig = daoConfigMap.get(ChatMessageBeanDao.class).clone();
        chatMessageBeanDaoConfig.initIdentityScope(type);
        chatMessageBeanDao = new ChatMessageBeanDao(chatMessageBeanDaoConfig, this);
        // Registering under the entity class lets the base session route generic calls for
        // ChatMessageBean to this DAO.
        registerDao(ChatMessageBean.class, chatMessageBeanDao);
    }

    public ChatMessageBeanDao getChatMessageBeanDao() {
        return chatMessageBeanDao;
    }
}

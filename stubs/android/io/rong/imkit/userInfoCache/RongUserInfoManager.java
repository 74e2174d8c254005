// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.imkit.userInfoCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the RongCloud IM SDK's RongUserInfoManager: the user-info cache. A user missing from
 * it is asked of the app's UserInfoProvider; the answer is cached when the provider was set so.
 */
public class RongUserInfoManager {
    private static final RongUserInfoManager sManager = new RongUserInfoManager();
    private final Map<String, UserInfo> mCache = new ConcurrentHashMap<>();
    private RongIM.UserInfoProvider mProvider;
    private boolean mCacheProvided;

    public static RongUserInfoManager getInstance() {
        return sManager;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cacheProvided) {
        mProvider = provider;
        mCacheProvided = cacheProvided;
    }

    /** A new process (RongIM.init) starts with nothing cached. */
    public void reset() {
        mCache.clear();
    }

    public void setUserInfo(UserInfo userInfo) {
        mCache.put(userInfo.getUserId(), userInfo);
    }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        UserInfo userInfo = mCache.get(userId);
        if (userInfo == null && mProvider != null) {
            userInfo = mProvider.getUserInfo(userId);
            if (userInfo != null && mCacheProvided) {
                mCache.put(userId, userInfo);
            }
        }
        return userInfo;
    }
}

/*
 * Reads the signed-in user's id from the RongIM client and looks up names and portrait URLs in
 * RongUserInfoManager's cache. Every name or icon getter returns an empty string rather than null
 * when no UserInfo is found or the field is null, so results can go straight into intent extras.
 */
package com.meltario.im.provider;

import android.text.TextUtils;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class CurrentUser {
    public static String getUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }
    public static String getName() {
        // Looks up the id from getUserId; unlike the ById variants it does not check for an empty
        // id or a null manager.
        UserInfo mUserInfo = RongUserInfoManager.getInstance().getUserInfo(getUserId());
        if (mUserInfo == null) {
            return "";
        } else {
            return (mUserInfo.getName() == null) ? "" : mUserInfo.getName();
        }
    }

    public static String getUserIcon() {
        UserInfo mUserInfo = RongUserInfoManager.getInstance().getUserInfo(getUserId());
        if (mUserInfo == null) {
            return "";
        } else {
            // The portrait is a Uri, returned in its string form.
            return (mUserInfo.getPortraitUri() == null) ? "" : mUserInfo.getPortraitUri().toString();
        }
    }

    public static String getNameById(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return "";
        } else {
            if (RongUserInfoManager.getInstance() == null) {
                return "";
            } else {
                UserInfo mUserInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
                if (mUserInfo == null) {
                    return "";
                } else {
                    return (mUserInfo.getName() == null) ? "" : mUserInfo.getName();
                }
            }
        }
    }

    /**
     * Same guarded lookup as getNameById, returning the portrait Uri as a string.
     */
    public static String getUserIconById(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return "";
        } else {
            if (RongUserInfoManager.getInstance() == null) {
                return "";
            } else {
                UserInfo mUserInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
                if (mUserInfo == null) {
                    return "";
                } else {
                    return (mUserInfo.getPortraitUri() == null) ? "" : mUserInfo.getPortraitUri().toString();
                }
            }
        }
    }
}

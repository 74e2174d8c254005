package com.alvino.inferface;

/**
 * The result comes back through the callback rather than as a return value.
 */
public interface SocialInterfaceAdminPermission {

    /**
     * 查看是否有权限
     *
     * @param callback 权限回调
     */
    public void adminPermission(CallBackAdminPermissionBL callback);

}

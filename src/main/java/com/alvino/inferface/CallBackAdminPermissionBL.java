/*
 * Callback contract handing a String array and a boolean flag to implementers.
 */
package com.alvino.inferface;

public interface CallBackAdminPermissionBL {
    public void boolCBAP(String[] power, boolean bl_power);
}

/*
 * Serializable holder for a Wi-Fi network name string, a router MAC string and one boolean flag
 * changed only through its setter.
 */
package com.alvino.model;

import java.io.Serializable;

public class AttendWIFIBean implements Serializable {
    /**
     * A primitive boolean, so it is never null and starts as false on construction.
     */
    private boolean bl_isCheak;
    private String route_Mac;// 路由器mac地址
    private String wifi_name;// wifi名称

    public boolean isBl_isCheak() {
        return bl_isCheak;
    }

    public void setBl_isCheak(boolean bl_isCheak) {
        this.bl_isCheak = bl_isCheak;
    }

    public String getRoute_Mac() {
        return route_Mac;
    }

    public void setRoute_Mac(String route_Mac) {
        this.route_Mac = route_Mac;
    }

    public String getWifi_name() {
        return wifi_name;
    }

    public void setWifi_name(String wifi_name) {
        this.wifi_name = wifi_name;
    }
}

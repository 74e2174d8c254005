// Stand-in for the AMap location SDK's AMapLocationClientOption (com.amap.api.location): the
// settings AMapLocationClient reads when it locates.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    long interval = 2000;
    boolean onceLocation;
    boolean gpsFirst;

    // The stand-in has one mode: it always reads every provider LocationManager holds.
    public void setLocationMode(AMapLocationMode mode) {
    }

    /** Time between fixes in milliseconds while locating repeatedly. */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** A single fix, then the client stops. */
    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    /** A single fix, the latest one held, then the client stops. */
    public void setOnceLocationLatest(boolean once) {
        onceLocation = once;
    }

    /** A GPS fix, when there is one, is taken before any other provider's. */
    public void setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
    }
}

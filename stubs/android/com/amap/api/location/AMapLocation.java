// Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location): a fix read from
// Android's LocationManager. Error code 0 means a fix; 12 means no location permission, 13 means no
// provider holds a fix. Address, city and city code come from the map web service's reverse geocode
// (see AMapLocationClient), else they stay empty.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String address = "";
    String city = "";
    String cityCode = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode) {
        super("");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}

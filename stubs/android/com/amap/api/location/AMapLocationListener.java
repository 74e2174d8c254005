// Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location): the callback
// AMapLocationClient hands each fix to, on the main thread.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

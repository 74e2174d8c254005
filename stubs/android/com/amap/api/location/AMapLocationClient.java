// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location), a device: it
// hands the app the location Android's LocationManager holds (a run sets it, e.g. through
// Robolectric's ShadowLocationManager). startLocation reads the last known fix of the providers
// present, off the main thread, and delivers it on the main looper: once, or again every interval
// until stopLocation / onDestroy. As on a phone, the fix's address and city come from the map web
// service: a reverse geocode through the AMap search SDK.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    // One object per startLocation; deliveries and scheduled rounds of an older start are dropped.
    private Object session;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        session = new Object();
        locate(session);
    }

    public void stopLocation() {
        session = null;
    }

    public void onDestroy() {
        stopLocation();
    }

    private void locate(final Object s) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation loc = readLocation();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (session != s) {
                            return;
                        }
                        if (option.onceLocation) {
                            session = null;
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (session == s) {
                                        locate(s);
                                    }
                                }
                            }, option.interval);
                        }
                        listener.onLocationChanged(loc);
                    }
                });
            }
        }).start();
    }

    private AMapLocation readLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        boolean denied = false;
        for (String provider : lm.getAllProviders()) {
            Location fix;
            try {
                fix = lm.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                denied = true;
                continue;
            }
            if (fix == null) {
                continue;
            }
            if (option.gpsFirst && LocationManager.GPS_PROVIDER.equals(provider)) {
                best = fix;
                break;
            }
            if (best == null || fix.getTime() > best.getTime()) {
                best = fix;
            }
        }
        if (best == null) {
            return new AMapLocation(denied ? 12 : 13);
        }
        AMapLocation loc = new AMapLocation(best);
        try {
            RegeocodeAddress a = new GeocodeSearch(context).getFromLocation(new RegeocodeQuery(
                    new LatLonPoint(best.getLatitude(), best.getLongitude()), 1000, GeocodeSearch.AMAP));
            if (a != null && a.getFormatAddress() != null) {
                loc.address = a.getFormatAddress();
                loc.city = a.getCity();
                loc.cityCode = a.getCityCode();
            }
        } catch (AMapException e) {
            // No map web service reachable: address and city stay empty.
        }
        return loc;
    }
}

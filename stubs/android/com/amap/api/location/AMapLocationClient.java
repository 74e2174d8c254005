// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location), a device: it
// hands the app the location Android's LocationManager holds (a run sets it, e.g. through
// Robolectric's ShadowLocationManager). startLocation reads the last known fix of the providers
// present, off the main thread, and delivers it on the main looper: once, or again every interval
// until stopLocation / onDestroy.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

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
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    if (a.getMaxAddressLineIndex() >= 0) {
                        loc.address = a.getAddressLine(0);
                    }
                    if (a.getLocality() != null) {
                        loc.city = a.getLocality();
                    }
                }
            } catch (IOException e) {
                // No geocoding service reachable: address and city stay empty.
            }
        }
        return loc;
    }
}

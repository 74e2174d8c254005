/*
 * Shows one read-only point on an AMap 2D map and labels it with its reverse-geocoded address.
 * onCreate creates the MapView, then init wires a custom info window, a map-tap handler that
 * closes open info windows, and the geocoder. activate parses the "LanLon" extra into the shared
 * latLonPoint and sends an asynchronous reverse-geocode request. On success, onRegeocodeSearched
 * animates the camera to that point and adds a marker titled with the formatted address, which
 * getInfoWindow renders in black text.
 */
package com.alvino.ui.gapp;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.alvino.R;
import com.alvino.ui.base.BaseActivity;

import java.util.List;

public class GpsLookActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, AMap.InfoWindowAdapter {
    private AMap aMap;
    private MapView mapView;
    private GeocodeSearch geocoderSearch;
    /**
     * Set in activate and read again in onRegeocodeSearched, so the marker is placed at the
     * requested point rather than at a location from the result.
     */
    private LatLonPoint latLonPoint;
    private TextView mTitle;
    private String LatLon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_look);
        initView(savedInstanceState);
        init();
    }

    private void initView(Bundle savedInstanceState) {
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mTitle.setText("查看位置");
        mapView = (MapView) findViewById(R.id.lookgps_map);
        mapView.onCreate(savedInstanceState);
    }

    private void init() {
        // The null guard makes the listener and geocoder wiring and the single request happen only
        // once per map.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setInfoWindowAdapter(this);
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // A tap anywhere on the map closes every info window visible on screen.
                    List<Marker> markers = aMap.getMapScreenMarkers();
                    for (int i = 0; i < markers.size(); i++) {
                        if (markers.get(i).isInfoWindowShown()) {
                            markers.get(i).hideInfoWindow();
                        }
                    }
                }
            });
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            activate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // Camera and marker use the stored request point; the formatted address becomes
                // the marker title that getInfoWindow shows.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        convertToLatLng(latLonPoint), 15));
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(convertToLatLng(latLonPoint));
                markerOption.title(result.getRegeocodeAddress().getFormatAddress());
                aMap.addMarker(markerOption);
            } else {
                ShowToast("对不起，没有搜索到相关数据！");
            }
        } else {
            ShowToast("对不起，没有搜索到相关数据！");
        }
    }

    /**
     * 经纬度转换方法
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    public void getAddress(LatLonPoint latlonParam) {
        // Uses a fixed 200 radius and AMap coordinates; the result arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latlonParam, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    public void activate() {
        LatLon = getIntent().getStringExtra("LanLon");
        // Expects "longitude,latitude": "116.4,39.9" gives LatLonPoint(39.9, 116.4); a missing or
        // single-part value sends no request, so the map shows no marker.
        String[] latlons = TextUtils.isEmpty(LatLon) ? new String[0] : LatLon.split(",");
        if (!TextUtils.isEmpty(LatLon) && latlons.length > 1) {
            latLonPoint = new LatLonPoint(Double.parseDouble(latlons[1]), Double
                    .parseDouble(latlons[0]));
            getAddress(latLonPoint);
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated for each call with no parent.
        View infoWindow = getLayoutInflater().inflate(R.layout.view_info_window, null);
        TextView titleContent = ((TextView) infoWindow.findViewById(R.id.tv_info));
        TextView titleName = ((TextView) infoWindow.findViewById(R.id.tv_name));
        if (marker.getTitle() != null) {
            SpannableString titleText = new SpannableString(marker.getTitle());
            // The black span covers the whole title; a marker without a title gets the "暂无定位信息"
            // placeholder instead.
            titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, titleText.length(), 0);
            titleName.setText(titleText);
        } else {
            titleName.setText("暂无定位信息");
        }
        // Markers added here set no snippet, so the content line stays empty for them.
        if (marker.getSnippet() != null) {
            SpannableString snippetText = new SpannableString(marker.getSnippet());
            snippetText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, snippetText.length(), 0);
            titleContent.setText(snippetText);
        } else {
            titleContent.setText("");
        }
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker arg0) {
        // Since getInfoWindow always returns a view, that whole view is used and contents are
        // never requested separately.
        return null;
    }
}

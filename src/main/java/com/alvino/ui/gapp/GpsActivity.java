/*
 * Lets the user pick a place on an AMap 2D map and hands it back to the calling screen as an
 * activity result. Once the coarse-location permission is granted, setUpMap wires the geocoder and
 * camera listener, and activate either reverse-geocodes a "LanLon" extra or starts a location fix.
 * Each fix, finished camera drag or keyword search refills the shared mList of PoiItem and its
 * parallel mBooleans selection list, which GpsAdapter renders. Code that moves the camera itself
 * clears touchFlag so the following camera stop does not replace the list. The "完成" button returns
 * the selected entry as "lng,lat" joined to the item's text.
 */
package com.alvino.ui.gapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.alvino.R;
import com.alvino.tool.view.ClearEditText;
import com.alvino.ui.adapter.GpsAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.LogUtil;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionFail;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.util.ArrayList;
import java.util.List;

public class GpsActivity extends BaseActivity implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener,
        PoiSearch.OnPoiSearchListener, View.OnClickListener {
    private AMap aMap;
    private MapView mapView;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private GeocodeSearch geocoderSearch;//根据经纬度得到地址信息
    private TextView mTitle;
    private TextView mOK;
    /**
     * Same index as mBooleans; GpsAdapter holds these exact instances, so they are refilled in
     * place with clear/addAll and never reassigned.
     */
    private ArrayList<PoiItem> mList;
    private ArrayList<Boolean> mBooleans;
    private ListView lv;
    private ClearEditText clearEditText;
    private GpsAdapter adapter;
    private String col_id;
    private PoiSearch.Query query;
    /**
     * Limits keyword searches to this city code until a successful location fix replaces it with
     * the fix's own code.
     */
    private String cityCode = "010";
    /**
     * Read from the "state" extra with default 1 in initView, so the 0 here is always overwritten;
     * only 1, 2 and 4 are handled.
     */
    private int state = 0;//1:表示页面来选取地图的跳转，2：表示页面来查看地图的跳转
    /**
     * Search radius passed to every RegeocodeQuery, taken from the "distance" extra with default
     * 200.
     */
    private int distance = 200;
    /**
     * False means the next onCameraChangeFinish skips its reverse-geocode once, because the camera
     * was moved by code rather than by the user.
     */
    private boolean touchFlag = true;
    /**
     * Stays true until the first non-empty reverse-geocode list has centred the camera; onPause
     * also reads it to decide whether to restart location.
     */
    private boolean isFirst = true;
    /** Set when onPause released a location client that had not led to a place list yet. */
    private boolean relocate;
    /**
     * listView的点击事件
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Keeps exactly one entry selected: the clicked index becomes true and every other
            // index false.
            for (int i = 0; i < mBooleans.size(); i++) {// 设置单选按钮的状态
                if (i == position) {
                    mBooleans.set(i, true);
                } else {
                    mBooleans.set(i, false);
                }
            }
            final CameraUpdate changeLatLng = CameraUpdateFactory
                    .newLatLngZoom(
                            new LatLng(mList.get(position).getLatLonPoint().getLatitude(),
                                    mList.get(position).getLatLonPoint().getLongitude()),
                            15);
            aMap.moveCamera(changeLatLng);
            // Prevents the camera stop at the chosen place from reverse-geocoding again, which
            // would rebuild the list and reset the selection to the first entry.
            touchFlag = false;
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * EditText的监听事件
     */
    TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // IME actions can arrive with a null event, so the Enter key code is checked only when
            // an event is present.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // Needs at least three characters; for example "ab" (length 2) only shows the
                // toast and no search runs.
                if (clearEditText.length() <= 2) {
                    Toast.makeText(GpsActivity.this, "请输入大于两个字符，进行搜索", Toast.LENGTH_SHORT).show();
                } else {
                    // An empty type string leaves the category open, while cityCode restricts the
                    // results; the answer arrives asynchronously in onPoiSearched.
                    query = new PoiSearch.Query(clearEditText.getText().toString(), "", cityCode);
                    PoiSearch poiSearch = new PoiSearch(GpsActivity.this, query);
                    poiSearch.setOnPoiSearchListener(GpsActivity.this);
                    poiSearch.searchPOIAsyn();
                    CloseKeyBoard();
                }
                // Returning true consumes the search or Enter action, including when the input was
                // too short.
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps);
        initView(savedInstanceState);
        // The lists must exist before the adapter is built, because the adapter and every callback
        // share these same instances.
        mList = new ArrayList<>();
        mBooleans = new ArrayList<>();
        adapter = new GpsAdapter(this, mList, mBooleans);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(onItemClickListener);
        clearEditText.setOnEditorActionListener(actionListener);
        mOK.setOnClickListener(this);
        // Request code 100 matches the @PermissionSuccess/@PermissionFail handlers and
        // onActivityResult, so the map and geocoder are set up only after the permission is
        // granted.
        PermissionGen.needPermission(this, 100, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void initView(Bundle savedInstanceState) {
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mOK = (TextView) findViewById(R.id.textTitleRight);
        lv = (ListView) findViewById(R.id.gps_lv);
        clearEditText = (ClearEditText) findViewById(R.id.gps_et);
        distance = getIntent().getIntExtra("distance", 200);
        state = getIntent().getIntExtra("state", 1);
        if (state == 1) {
            col_id = getIntent().getStringExtra("col_id");
        } else if (state == 2) {//表示是查看地图，则不需要显示搜索框和POIItem列表

            findViewById(R.id.gps_vis_ll).setVisibility(View.GONE);
        } else if (state == 4) {//提供地点搜索

            clearEditText.setHint("搜索地点或地址");
        }
        mTitle.setText("选取位置");
        mOK.setText("完成");
        mapView = (MapView) findViewById(R.id.map);
        // MapView must receive onCreate with the saved state before getMap is called in setUpMap;
        // the lifecycle overrides below forward the remaining callbacks.
        mapView.onCreate(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight://发送位置
                // Uses the first selected entry; with an empty list nothing is selected, so the
                // tap does nothing and the screen stays open.
                for (int i = 0; i < mBooleans.size(); i++) {
                    if (mBooleans.get(i)) {
                        Intent data = new Intent();
                        if (state == 1) {
                            // State 1 separates the coordinates from the text with "|" and echoes
                            // col_id back, e.g. longitude 116.4 and latitude 39.9 give
                            // "116.4,39.9|" followed by the item's text; states 2 and 4 use ","
                            // instead.
                            data.putExtra("data", mList.get(i).getLatLonPoint().getLongitude() + "," + mList.get(i).getLatLonPoint
                                    ().getLatitude() + "|" + mList.get(i).toString());
                            data.putExtra("col_id", col_id);
                            setResult(RESULT_OK, data);
                        } else if (state == 2) {
                            data.putExtra("data", mList.get(i).getLatLonPoint().getLongitude() + "," + mList.get(i).getLatLonPoint
                                    ().getLatitude() + "," + mList.get(i).toString());
                            setResult(RESULT_OK, data);
                        } else if (state == 4) {
                            data.putExtra("data", mList.get(i).getLatLonPoint().getLongitude() + "," + mList.get(i).getLatLonPoint
                                    ().getLatitude() + "," + mList.get(i).toString());
                            setResult(RESULT_OK, data);
                        }

                        AppManager.getAppManager().finishActivity(GpsActivity.this);
                        // This break leaves only the for loop; the screen finishes after the first
                        // selected entry, even for a state that set no result.
                        break;
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 地图初始化
     */
    @PermissionSuccess(requestCode = 100)
    private void setUpMap() {
        aMap = mapView.getMap();
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // The view-only state 2 gets no camera listener, so panning there never reloads the place
        // list.
        if (state != 2) {
            aMap.setOnCameraChangeListener(OnCameraChangeListener);
        }
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        activate();
    }

    @PermissionFail(requestCode = 100)
    private void PermissionERROR() {
        AppManager.getAppManager().finishActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            //android 6.0添加动态权限获取
            case 100:
                // The permission is accepted only when running on M or later and it is reported
                // granted; otherwise a toast is shown and the screen closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    setUpMap();
                } else {
                    ShowToast(getString(R.string.rc_permission_grant_needed));
                    PermissionERROR();
                }
                break;
        }
    }

    public void activate() {
        if (state == 1) {

            String strLaton = getIntent().getStringExtra("LanLon");
            // "LanLon" is read as "longitude,latitude", so index 1 becomes the latitude:
            // "116.4,39.9" yields LatLonPoint(39.9, 116.4); a non-numeric part makes parseDouble
            // throw NumberFormatException.
            String[] latlons = TextUtils.isEmpty(strLaton) ? new String[0] : strLaton.split(",");
            if (!TextUtils.isEmpty(strLaton) && latlons.length > 1) {
                LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(latlons[1]), Double
                        .parseDouble(latlons[0]));
                // The camera is not moved here; onRegeocodeSearched centres it on the first
                // returned place while isFirst is still true.
                getAddress(latLonPoint);//当进入时，存在经纬度，则跳转展示到该位置
            } else {
                location();
            }
        } else {
            location();
        }

    }

    private void location() {
        // The null check keeps a second client from being created; deactivate resets the field so
        // a later call can start a fresh client.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mlocationClient.setLocationListener(this);
            mLocationOption = new AMapLocationClientOption();

            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocationLatest(true);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * aMap.setOnCameraChangeListener的监听对象
     */
    AMap.OnCameraChangeListener OnCameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition position) {

        }

        @Override
        public void onCameraChangeFinish(CameraPosition position) {
            if (touchFlag) {
                LatLonPoint tar = new LatLonPoint(position.target.latitude, position.target.longitude);
                getAddress(tar);
            }
            touchFlag = true;
        }
    };

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {

            // Error code 0 means the fix succeeded; any other code is only logged and leaves the
            // map and list unchanged.
            if (amapLocation.getErrorCode() == 0) {
                LatLonPoint latLonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                getAddress(latLonPoint);
                // Stored after the reverse-geocode request is sent, so later keyword searches are
                // limited to the located city.
                cityCode = amapLocation.getCityCode();
            } else {
                //定位失败
                LogUtil.e("AmapErr", "Location ERR:" + amapLocation.getErrorCode());
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                //地址的集合
                List<PoiItem> list = result.getRegeocodeAddress().getPois();
                // The formatted address only gates the update; the list shown is the nearby POIs,
                // and an empty POI list clears it.
                mList.clear();
                mList.addAll(list);

                mBooleans.clear();
                // The first place is preselected so the "完成" button works without a tap.
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        mBooleans.add(true);
                    } else {
                        mBooleans.add(false);
                    }
                }
                adapter.notifyDataSetChanged();
                //将地图移动到定位点
                if (isFirst && !mList.isEmpty()) {
                    final CameraUpdate changeLatLng = CameraUpdateFactory
                            .newLatLngZoom(
                                    new LatLng(mList.get(0).getLatLonPoint().getLatitude(), mList.get(0).getLatLonPoint().getLongitude()), 15);
                    aMap.moveCamera(changeLatLng);
                    isFirst = false;
                    touchFlag = false;
                }
            } else {
                ShowToast("对不起，没有搜索到相关数据！");
            }
        } else {
            ShowToast("对不起，没有搜索到相关数据！");
        }
    }

    public void getAddress(final LatLonPoint latLonPoint) {
        // Depends on geocoderSearch, which setUpMap creates, so this must not run before the
        // permission is granted; the result comes back in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, distance, GeocodeSearch.AMAP);

        geocoderSearch.getFromLocationAsyn(query);
    }

    public void deactivate() {

        // The client is stopped and destroyed before the field is cleared, so location() can later
        // build a new one.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // On failure the previous list stays as it was and only the toast is shown.
        if (i != AMapException.CODE_AMAP_SUCCESS || poiResult == null || poiResult.getPois() == null) {
            ShowToast("对不起，没有搜索到相关数据！");
            return;
        }
        List<PoiItem> list = poiResult.getPois();
        mList.clear();
        mList.addAll(list);

        mBooleans.clear();
        for (int j = 0; j < list.size(); j++) {
            if (j == 0) {
                mBooleans.add(true);
            } else {
                mBooleans.add(false);
            }
        }

        // A search with results centres on the first hit; touchFlag false keeps the search results
        // from being replaced by a reverse-geocode of that point.
        if (!mList.isEmpty()) {
            final CameraUpdate changeLatLng = CameraUpdateFactory
                    .newLatLngZoom(
                            new LatLng(mList.get(0).getLatLonPoint().getLatitude(), mList.get(0).getLatLonPoint().getLongitude()), 15);
            aMap.moveCamera(changeLatLng);
            touchFlag = false;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // relocate is set by onPause, so a fix interrupted by the pause is requested again here,
        // and the flag is cleared so it restarts only once.
        if (relocate) {
            relocate = false;
            location();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Location stops whenever the screen leaves the foreground; onResume starts it again if
        // no place list has arrived yet.
        relocate = mlocationClient != null && isFirst;
        deactivate();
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
}

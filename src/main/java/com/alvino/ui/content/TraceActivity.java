/*
 * Shows one day's location trail on an AMap 2D map: either the signed-in user's trail for today
 * with live tracking, or a past trail passed in through the "data" intent extra. Once location
 * permission is granted, initMap sets up the map, and initData loads the day's saved points
 * through requestData, drawing numbered markers and a growing polyline. In live mode,
 * requestSetTime("6") fetches the polling interval and location() starts a periodic client. A fix
 * more than 50 away from the last stored point is uploaded by upLoadLocation; a closer one extends
 * the current marker's residence time through updateTime. The count, polyline, startLatlng,
 * currMarker and mFootid fields link these asynchronous callbacks, and onDestroy hands tracking to
 * LocationService when the toggle is on.
 */
package com.alvino.ui.content;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.LocationBean;
import com.alvino.model.TraceBean;
import com.alvino.model.UserBean;
import com.alvino.service.LocationService;
import com.alvino.tool.view.CircleTextView;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.LogUtil;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionFail;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.util.List;

/**
 * 个人足迹及历史足迹Activity
 */

public class TraceActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, AMap.OnMarkerClickListener, LocationSource, AMap.InfoWindowAdapter {
    /**
     * Set only in initMap after permission succeeds; every method that draws on the map assumes
     * initMap has already run.
     */
    private AMap aMap;
    /**
     * Latest good fix, written by onLocationChanged. The upload callback reads these fields when
     * the server answers, so it uses whatever fix is newest at that moment.
     */
    private double latitude;
    private double longitude;
    private MapView mapView;
    /**
     * One PolylineOptions collects every point. Each addPolyline call draws the whole path so far
     * as a new polyline on the map.
     */
    private PolylineOptions polyline;
    private Context mContext;
    private ToggleButton mCheckBox;
    /**
     * Mirror of the stored "foot" preference and of the toggle. requestSetTime checks it to decide
     * whether polling starts once the interval has loaded.
     */
    private boolean loadBool;
    /**
     * True for the user's own live trail. initData clears it for a past trail, which turns off
     * currMarker tracking in addMarker and the LocationService hand-off in onDestroy.
     */
    private boolean locationFlag = true;
    private TextView mTime, mQuery, mSet, mHand, mTitle;
    private AlertDialog mAlertDialog;
    /**
     * Number of markers drawn so far. At 0 the next marker gets the flag icon; otherwise it gets a
     * circle numbered count + 1, so with count 2 the new marker shows 3.
     */
    private int count = 0;
    /**
     * Minutes between periodic fixes. location() turns it into milliseconds: 5 gives 1000 * 60 * 5
     * = 300000.
     */
    private int intervalTime = 5;//定位间隔  分钟
    private String str_map = "";
    private UserBean userBean;
    /**
     * Supplied by the map through activate(). Good fixes are passed to it so the map draws its own
     * my-location dot.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Periodic client built by location(). It is separate from mapLocationClient, which takes one
     * manual fix per tap.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Last point the server accepted from the periodic path. It is the reference for the 50
     * distance check and is passed to LocationService in onDestroy.
     */
    private LatLng startLatlng;
    private LatLng endLatlng;
    /**
     * Raised when addMarker finds no marker on screen. The camera listener then picks up
     * currMarker once and clears this flag.
     */
    private boolean isCamera = false;
    /**
     * 20dp converted to pixels in initData; used as the side of numbered marker circles while the
     * number has fewer than three digits.
     */
    private float dimension;
    private AlertDialog.Builder builder;
    /**
     * Marker whose snippet and icon updateTime rewrites when the user stays near the same spot.
     */
    private Marker currMarker;

    /**
     * Snippet that the current marker was created with. updateTime appends the residence time to
     * this base text, so repeated updates replace the line rather than stacking it.
     */
    private String currSnippet;
    /**
     * Server id of the last uploaded point, taken from the upLoadLocation response. It is sent by
     * updateTime and handed to LocationService.
     */
    private String mFootid;


    /**
     * PermissionGen reports the result of request code 100 to the methods annotated with that
     * code: initMap on success, PermissionERROR on failure.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace);
        mContext = this;
        initView(savedInstanceState);
        setListener();
        PermissionGen.needPermission(this, 100, Manifest.permission.ACCESS_COARSE_LOCATION);

    }



    /**
     * Finds the views of activity_trace and creates the map view. It must run before setListener
     * and initMap, which use these fields.
     */
    private void initView(Bundle savedInstanceState) {
        mTitle = (TextView) findViewById(R.id.mytrace_foot);
        mTime = (TextView) findViewById(R.id.mytrace_time);
        mHand = (TextView) findViewById(R.id.mytrace_hand);
        mSet = (TextView) findViewById(R.id.mytrace_set);
        mCheckBox = (ToggleButton) findViewById(R.id.mytrace_tog);
        mQuery = (TextView) findViewById(R.id.mytrace_query);
        mapView = (MapView) findViewById(R.id.mytrace_map);

        // MapView needs onCreate with the saved state before getMap() is called in initMap.
        mapView.onCreate(savedInstanceState);
        // The interval button shows only when the stored "is_admin" value is "1". If the key is
        // missing, the default "" hides the button.
        if (!Cfg.loadStr(mContext, "is_admin", "").equals("1")) {
            mSet.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the cached UserBean, which initData and the marker callbacks read later, and restores
     * the toggle from the "foot" preference.
     */
    private void setListener() {
        userBean = (UserBean) ACache.get(getApplicationContext()).getAsObject("userBean");
        mQuery.setOnClickListener(this);
        mHand.setOnClickListener(this);
        mSet.setOnClickListener(this);
        loadBool = Cfg.loadBool(mContext, "foot", false);
        mCheckBox.setChecked(loadBool);
        // The listener is attached after setChecked, so restoring the saved state does not run
        // changeListener and start location before the map exists.
        mCheckBox.setOnCheckedChangeListener(changeListener);
        // While tracking is off, the manual fix button is greyed out and cannot be clicked.
        if (!mCheckBox.isChecked()) {
            mHand.setTextColor(getResources().getColor(R.color.textcolor_gray));
            mHand.setClickable(false);
        }
    }
    /**
     * Run only after the server has accepted an upload, so markers and polyline points are drawn
     * only for points the server stored.
     */
    private interface addMarkerCallBack {
        void callBack();
    }


    /**
     * The null guard keeps listeners from being registered twice if this runs again from
     * onActivityResult. initData sits outside the guard and runs on every call.
     */
    @PermissionSuccess(requestCode = 100)
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            MapsInitializer.loadWorldGridMap(true);
            aMap.setLocationSource(this);// 设置定位监听
            aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
            aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
            aMap.getUiSettings().setCompassEnabled(true);
            aMap.setOnMarkerClickListener(this);

            aMap.setInfoWindowAdapter(this);
            // Tapping empty map closes every open info window among the markers on screen.
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() { //隐藏所有窗口

                @Override
                public void onMapClick(LatLng arg0) {
                    List<Marker> markers = aMap.getMapScreenMarkers();
                    for (int i = 0; i < markers.size(); i++) {
                        if (markers.get(i).isInfoWindowShown()) {
                            markers.get(i).hideInfoWindow();
                        }
                    }
                }
            });
        }
        initData();
    }

    /**
     * Runs on a denied request code 100, and from onActivityResult when the permission is still
     * missing.
     */
    @PermissionFail(requestCode = 100)
    private void PermissionERROR(){
        AppManager.getAppManager().finishActivity();
    }

    /**
     * Handles request code 100 coming back from another activity. Below API 23 the version test
     * fails first, so the toast and PermissionERROR always follow; for example, on API 22 the map
     * is never set up here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                initMap();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
                PermissionERROR();
            }
        }
    }

    /**
     * With no "data" extra this is the live mode. It stops LocationService so this activity's own
     * client does the tracking; onDestroy starts the service again if tracking is still on.
     */
    private void initData() {
        if (!getIntent().hasExtra("data")) {
            stopService(new Intent(mContext, LocationService.class));
        }
        polyline = new PolylineOptions().color(Color.parseColor("#FF2AE3AD"));
        // Converts 20dp to pixels; on a display with density 3.0 this gives 60.
        dimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
        // A past trail only loads and shows the saved points. Live tracking, the toggle, the query
        // button and the mytrace_ll section are hidden or turned off.
        if (getIntent().hasExtra("data")) {
            locationFlag = false;
            TraceBean bean = (TraceBean) getIntent().getSerializableExtra("data");
            requestData(bean);
            mTime.setVisibility(View.VISIBLE);
            mTime.setText(bean.getTime());
            mQuery.setVisibility(View.GONE);
            mCheckBox.setVisibility(View.GONE);
            mTitle.setText(bean.getName() + "的足迹");
            findViewById(R.id.mytrace_ll).setVisibility(View.GONE);
        } else {
            // Today's trail is requested for the cached user, with the date formatted as
            // yyyy-MM-dd to match the "day" parameter.
            TraceBean bean = new TraceBean();
            bean.setTime(DateUtils.getNowDate("yyyy-MM-dd"));
            bean.setUid(userBean.getUid());
            bean.setDname(userBean.getDname());
            bean.setName(userBean.getName());
            requestData(bean);
            // Flag "6" asks the server for the interval; its response sets intervalTime and may
            // start polling.
            requestSetTime("6");
            if (!mCheckBox.isChecked()) {
                Toast.makeText(mContext, "开启定位,留下足迹", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The map calls this when the my-location layer is turned on. It only keeps the listener;
     * polling itself is started by location() or the toggle.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener arg0) {
        mListener = arg0;
    }

    /**
     * Releases both location clients and clears the fields, so the next location() call builds a
     * new periodic client.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        if (mapLocationClient != null) {
            mapLocationClient.onDestroy();
        }
        mlocationClient = null;
        mapLocationClient = null;
    }

    /**
     * Creates the periodic client on the first call. Later calls, for example after the interval
     * dialog, reapply intervalTime to the same client.
     */
    private void location() {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getApplicationContext());
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(1000 * 60 * intervalTime);
            mLocationOption.setGpsFirst(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.setLocationListener(this);
            // On first creation, polling starts only if tracking is switched on. Later calls
            // apply the current interval and restart the existing client only if tracking is on.
            if (mCheckBox.isChecked()) {
                mlocationClient.startLocation();
            }

        } else {
            // A new choice of 10 in the dialog becomes 600000 ms here.
            mLocationOption.setInterval(1000 * 60 * intervalTime);
            mlocationClient.setLocationOption(mLocationOption);
            if (mCheckBox.isChecked()) {
                mlocationClient.startLocation();
            }
        }
    }

    /**
     * 定位回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null fix shows a failure toast. A fix with a non-zero error code is only logged.
        if (amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                // Passes the fix to the map's my-location dot. This needs activate() to have
                // supplied mListener first.
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                // The first fix, when nothing has been stored yet, is always uploaded. After that,
                // a fix is compared with the last stored point.
                if (startLatlng != null) {
                    endLatlng = new LatLng(latitude, longitude);
                    // For example, a fix 30 from startLatlng counts as staying put and only
                    // updates the residence time of mFootid, while one 80 away is uploaded as a
                    // new point.
                    float distance = AMapUtils.calculateLineDistance(startLatlng, endLatlng);
                    if (distance > 50.0f) {
                        upLoadLocation(String.valueOf(longitude), String.valueOf(latitude), amapLocation.getAddress(), new addMarkerCallBack() {
                            @Override
                            public void callBack() {
                                addMarker(amapLocation, userBean.getName(), userBean.getPname());
                                count++;
                                polyline.add(new LatLng(latitude, longitude));
                                aMap.addPolyline(polyline);
                                // startLatlng moves only after the server accepts the point. After
                                // a failed upload, the next fix is still measured from the last
                                // stored point.
                                startLatlng = new LatLng(latitude, longitude);
                            }
                        });
                    } else {
                        updateTime(mFootid);
                    }
                } else {
                    upLoadLocation(String.valueOf(longitude), String.valueOf(latitude), amapLocation.getAddress(), new addMarkerCallBack() {
                        @Override
                        public void callBack() {
                            addMarker(amapLocation, userBean.getName(), userBean.getPname());
                            count++;
                            polyline.add(new LatLng(latitude, longitude));
                            aMap.addPolyline(polyline);
                            startLatlng = new LatLng(latitude, longitude);
                        }
                    });
                }
            } else {
                String errText = "Location ERR:" + amapLocation.getErrorCode();
                LogUtil.e("AmapErr", errText);
            }
        } else {
            Toast.makeText(mContext, "定位失败！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the trace query screen, takes one manual fix, or opens the interval dialog, depending
     * on which view was tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mytrace_query:
                startActivity(new Intent(this, TraceQueryActivity.class));
                break;
            case R.id.mytrace_hand:
                //单次定位
                if (mapLocationClient != null) {
                    mapLocationClient.onDestroy();
                }
                // This one-shot client reports to locationListener, not to this activity, so the
                // 50 distance rule does not apply to manual fixes.
                mapLocationClient = new AMapLocationClient(getApplicationContext());
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                //设置定位模式为高精度模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置为单次定位
                mLocationOption.setOnceLocation(true);
                mLocationOption.setGpsFirst(true);
                //给定位客户端对象设置定位参数
                mapLocationClient.setLocationOption(mLocationOption);
                //设置定位回调监听
                mapLocationClient.setLocationListener(locationListener);
                //启动定位
                mapLocationClient.startLocation();
                break;
            case R.id.mytrace_set:
                showTimeDialog();
                break;
            default:
                break;
        }
    }

    private AMapLocationClient mapLocationClient;

    /**
     * Handles manual fixes. Each good fix is uploaded and drawn whatever its distance. startLatlng
     * is left unchanged, so the next periodic fix is still measured from the last periodic point.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(final AMapLocation amapLocation) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);
                upLoadLocation(String.valueOf(amapLocation.getLongitude()), String.valueOf(amapLocation.getLatitude()), amapLocation.getAddress(), new addMarkerCallBack() {
                    @Override
                    public void callBack() {
                        addMarker(amapLocation, userBean.getName(), userBean.getPname());
                        count++;
                        polyline.add(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
                        aMap.addPolyline(polyline);
                        ShowToast("踩了一脚!");
                    }
                });
            } else {
                String errText = "Location ERR:" + (amapLocation == null ? "null" : String.valueOf(amapLocation.getErrorCode()));
                LogUtil.e("AmapErr", errText);
            }
        }
    };


    /**
     * Draws a marker for a live fix. The snippet holds the user's pname, the address and the
     * current device time, and the camera zooms to level 15 on the point.
     */
    public void addMarker(AMapLocation location, String name, String pName) {
        // 定位成功后 ,添加定位图钉
        MarkerOptions markerOption = new MarkerOptions();
        LatLng lanlon = new LatLng(location.getLatitude(), location.getLongitude());
        markerOption.position(lanlon);
        markerOption.title(name).snippet(pName + "\n" + location.getAddress() + "\n" + "时间:" + DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
        markerOption.draggable(true);
        if (count == 0) {
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_footflag));
        } else {
            CircleTextView view = new CircleTextView(mContext);
            // From count 99 the label is count + 1 = 100 or more, so the circle wraps its content
            // instead of using the fixed square size.
            if (count >= 99) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                view.setLayoutParams(new ViewGroup.LayoutParams((int) dimension, (int) dimension));
            }
            view.setPadding(1, 1, 1, 1);
            view.setText(String.valueOf(count + 1));
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.parseColor("#fff62355"));
            view.setTextColor(Color.WHITE);
            markerOption.icon(BitmapDescriptorFactory.fromView(view));
        }
        aMap.addMarker(markerOption);
        CameraUpdate changeLatLng = CameraUpdateFactory.newLatLngZoom(lanlon, 15);
        aMap.moveCamera(changeLatLng);
        //记录当前标记，用于更新驻留时间
        if (locationFlag) {
            currSnippet = markerOption.getSnippet();

            // Takes the last entry of the on-screen marker list as the marker just added.
            if (aMap.getMapScreenMarkers().size() >= 1) {
                currMarker = aMap.getMapScreenMarkers().get(aMap.getMapScreenMarkers().size() - 1);
            } else {
                isCamera = true;
                // When no marker is on screen yet, a camera listener waits for the move to finish
                // and picks the marker up once; isCamera keeps later camera moves from replacing
                // it.
                aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() { //获取当前创建的MAKRER
                    @Override
                    public void onCameraChangeFinish(CameraPosition arg0) {
                        if (isCamera) {
                            currMarker = aMap.getMapScreenMarkers().get(aMap.getMapScreenMarkers().size() - 1);
                            isCamera = false;
                        }
                    }

                    @Override
                    public void onCameraChange(CameraPosition arg0) {
                    }
                });
            }

        }

    }


    /**
     * Draws a saved point loaded by requestData. Latitude and longitude are parsed from the bean's
     * strings, and the department line is shown only when dname is not empty.
     */
    public void addMarker(LocationBean locationBean, TraceBean traceBean) {
        MarkerOptions markerOption = new MarkerOptions();
        LatLng lanlon = new LatLng(Double.parseDouble(locationBean.getLat()), Double.parseDouble(locationBean.getLng()));
        markerOption.position(lanlon);
        String msg;
        if (!TextUtils.isEmpty(traceBean.getDname())) {
            msg = traceBean.getDname() + "\n" + locationBean.getLocation() + "\n" + "时间:" + locationBean.getTime();
        } else {
            msg = locationBean.getLocation() + "\n" + "时间:" + locationBean.getTime();
        }
        // residence_time is in minutes. For example, 135 shows as 2 hours 15 minutes, 45 shows as
        // 45 minutes, and 0 adds no line. If it is empty, no title or snippet is set.
        if (!TextUtils.isEmpty(locationBean.getResidence_time())) {
            if (Integer.parseInt(locationBean.getResidence_time()) > 59) {
                int hour = Integer.parseInt(locationBean.getResidence_time()) / 60;
                int min = Integer.parseInt(locationBean.getResidence_time()) % 60;
                markerOption.title(traceBean.getName()).snippet(msg + "\n" + "驻留时间:" + hour + "时" + min + "分");
            } else if (Integer.parseInt(locationBean.getResidence_time()) > 0) {
                markerOption.title(traceBean.getName()).snippet(msg + "\n" + "驻留时间:" + locationBean.getResidence_time() + "分");
            } else {
                markerOption.title(traceBean.getName()).snippet(msg );
            }
        }
        markerOption.draggable(true);
        if (count == 0) {
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_footflag));
        } else {
            CircleTextView view = new CircleTextView(mContext);
            if (count >= 99) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                view.setLayoutParams(new ViewGroup.LayoutParams((int) dimension, (int) dimension));
            }
            view.setPadding(1, 1, 1, 1);
            view.setGravity(Gravity.CENTER);
            view.setText(String.valueOf(count + 1));
            // A point with a positive residence time gets a different circle colour from points
            // without one, the same colour updateTime uses.
            if (!TextUtils.isEmpty(locationBean.getResidence_time())) {
                if (Integer.parseInt(locationBean.getResidence_time()) > 0) {
                    view.setBackgroundColor(Color.parseColor("#ffff9146"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#fff62355"));
                }
            } else {
                view.setBackgroundColor(Color.parseColor("#fff62355"));
            }
            view.setTextColor(Color.WHITE);
            markerOption.icon(BitmapDescriptorFactory.fromView(view));
        }
        aMap.addMarker(markerOption);
        CameraUpdate changeLatLng = CameraUpdateFactory.newLatLngZoom(lanlon, 15);
        aMap.moveCamera(changeLatLng);

    }

    /**
     * MapView must receive the activity's lifecycle calls; onResume, onPause, onSaveInstanceState
     * and onDestroy each forward theirs.
     */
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

    /**
     * Besides releasing the map and the manual client, this hands live tracking to LocationService
     * when the toggle is on, passing the interval.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (mapLocationClient != null) {
            mapLocationClient.onDestroy();
            mapLocationClient = null;
        }
        if (mCheckBox.isChecked()) {
            if (locationFlag) {
                //获取定位的时间间隔，并开启后台定位
                Intent intent = new Intent(this, LocationService.class);
                intent.putExtra("time", intervalTime);
                // The lat, lon and id extras are added only after at least one periodic upload has
                // succeeded.
                if (startLatlng != null) {
                    intent.putExtra("lat", startLatlng.latitude);
                    intent.putExtra("lon", startLatlng.longitude);
                    intent.putExtra("id", mFootid);
                }
                startService(intent);
            }
        }
    }

    /**
     * Loads all saved points of bean's day with flag "3", sending the bean's uid with the request.
     * A progress dialog stays open until success or failure.
     */
    private void requestData(final TraceBean bean) {
        DialogUtil.getInstance().showProgressDialog(this);

        RequestParams params = new RequestParams();
        params.put("flag", "3");
        params.put("day", bean.getTime());
        String host = Cfg.loadStr(getApplicationContext(), "host", "");
        RequestPost(host + "/app/foot/a/data.php", bean.getUid(), params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The response is parsed as a JSON array of LocationBean; a null list draws
                // nothing.
                List<LocationBean> mList = JSONArray.parseArray(responseObj.toString(), LocationBean.class);
                if (mList != null) {
                    for (int i = 0; i < mList.size(); i++) {
                        // count is incremented after each addMarker call, so the first saved point
                        // gets the flag icon and later points are numbered 2, 3 and so on.
                        addMarker(mList.get(i), bean);
                        count++;
                        polyline.add(new LatLng(Double.parseDouble(mList.get(i).getLat()), Double.parseDouble(mList.get(i).getLng())));
                        aMap.addPolyline(polyline);
                    }

                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        }));

    }

    /**
     * Flag "7" saves intervalTime to the server and restarts polling with it; any other flag, here
     * only "6", reads the stored interval.
     */
    private void requestSetTime(final String flag) {
        RequestParams params = new RequestParams();
        params.put("flag", flag);
        if (flag.equals("7")) {
            params.put("time", intervalTime + "");
        }


        RequestPost_Host("/app/foot/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject object = JSON.parseObject(responseObj.toString());
                if (flag.equals("7")) {
                    if (object.getString("state").equals("1")) {
                        ShowToast("设置成功");
                        location();
                    } else {
                        ShowToast("设置失败");
                    }
                } else {
                    try {
                        // If "time" is missing or not a number, parseInt throws and the interval
                        // falls back to 5 minutes.
                        intervalTime = Integer.parseInt(object.getString("time"));
                    } catch (Exception e) {
                        intervalTime = 5;
                    }
                    // Polling starts here only when tracking was already on when the screen
                    // opened; otherwise the toggle starts it later.
                    if (loadBool) {
                        location();
                    }
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    /**
     * Uploads a point with flag "1". create_time and update_time are both the current epoch time
     * in seconds, and eid comes from stored settings.
     */
    private void upLoadLocation(String lng, String lat, String location, final addMarkerCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("flag", "1");
        long time = System.currentTimeMillis() / 1000;
        params.put("create_time", String.valueOf(time));
        params.put("update_time", String.valueOf(time));
        params.put("lng", lng);
        params.put("lat", lat);
        params.put("location", location);
        params.put("eid", Cfg.loadStr(this, "eid", ""));
        RequestPost_Host("/app/foot/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject object = JSON.parseObject(responseObj.toString());
                // Only a state of "1" stores the returned id and runs the callback. Any other
                // state shows a toast and draws nothing.
                if (object.getString("state").equals("1")) {
                    mFootid = object.getString("id");
                    callBack.callBack();
                } else {
                    ShowToast("定位信息提交失败～");
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    /**
     * Flag "5" refreshes update_time for point id. The server answers with residence_time in
     * minutes, which is written onto currMarker.
     */
    private void updateTime(String id) {
        RequestParams params = new RequestParams();
        params.put("flag", "5");
        long time = System.currentTimeMillis() / 1000;
        params.put("update_time", String.valueOf(time));
        params.put("id", id);
        RequestPost_Host("/app/foot/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject object = JSON.parseObject(responseObj.toString());
                if (object.getString("state").equals("1")) {
                    String res = object.getString("residence_time");
                    if (!TextUtils.isEmpty(res)) {

                        // For example, 75 minutes shows as 1 hour 15 minutes. The text is added to
                        // currSnippet, not to the marker's current snippet, so updates do not pile
                        // up.
                        if (Integer.parseInt(res) > 59) {
                            int hour = Integer.parseInt(res) / 60;
                            int min = Integer.parseInt(res) % 60;
                            currMarker.setSnippet(currSnippet + "\n" + "驻留时间:" + hour + "时" + min + "分");
                        } else {
                            currMarker.setSnippet(currSnippet + "\n" + "驻留时间:" + res + "分");
                        }
                        CircleTextView view = new CircleTextView(mContext);
                        // count was already incremented after this marker was added, so count is
                        // its displayed number. A marker added while count was 2 shows 3 here, and
                        // count is now 3.
                        if (count >= 100) {
                            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        } else {
                            view.setLayoutParams(new ViewGroup.LayoutParams((int) dimension, (int) dimension));
                        }
                        view.setPadding(1, 1, 1, 1);
                        view.setGravity(Gravity.CENTER);
                        view.setText(String.valueOf(count));
                        view.setBackgroundColor(Color.parseColor("#ffff9146"));
                        view.setTextColor(Color.WHITE);
                        currMarker.setIcon(BitmapDescriptorFactory.fromView(view));
                    }
                } else {
                    LogUtil.e("dxf", "-更新失败-");
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                LogUtil.e("dxf", "-更新失败-");
            }
        });
    }


    /**
     * Saves the toggle state to "foot" and enables or disables the manual button. Turning tracking
     * off stops polling but keeps the client so it can be restarted.
     */
    CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                loadBool = true;
                Cfg.saveBool(mContext, "foot", loadBool);
                mHand.setTextColor(getResources().getColor(R.color.textcolor3));
                mHand.setClickable(true);
                // With no client yet, location() builds one and starts it because the toggle is
                // now checked.
                if (mlocationClient == null) {
                    location();
                    activate(mListener);
                } else {
                    mlocationClient.startLocation();
                }
            } else {
                loadBool = false;
                Cfg.saveBool(mContext, "foot", loadBool);
                mHand.setTextColor(getResources().getColor(R.color.textcolor_gray));
                mHand.setClickable(false);
                if (mlocationClient != null) {
                    mlocationClient.stopLocation();
                }

            }
        }
    };

    /**
     * The dialog is built once and reused, so the preselected row comes from intervalTime at the
     * first call.
     */
    private void showTimeDialog() {
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
            builder.setTitle("设置时间间隔");
            final CharSequence[] items = new CharSequence[]{
                    "1分钟", "3分钟", "5分钟", "10分钟", "15分钟", "20分钟",
                    "30分钟", "40分钟", "60分钟", "90分钟", "120分钟",
                    "180分钟", "300分钟", "600分钟"
            };
            // If intervalTime matches no entry, for example 7, index stays at items.length and no
            // row is preselected.
            int index = items.length;
            for (int i = 0; i < items.length; i++) {
                if (items[i].toString().replace("分钟", "").equals(String.valueOf(intervalTime))) {
                    index = i;
                    break;
                }
            }
            builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A tapped row changes intervalTime at once, for example "15分钟" gives 15.
                    // Cancel only dismisses, and OK sends the value to the server with flag "7".
                    intervalTime = Integer.parseInt(items[which].toString().replace("分钟", ""));
                }
            });
            builder.setPositiveButton(getString(R.string.text_right), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    //更新数据--重新定位
                    requestSetTime("7");
                }
            });
            builder.setNegativeButton(getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            mAlertDialog = builder.create();
        }
        mAlertDialog.show();
    }


    /**
     * Returning false leaves marker clicks to the map's default handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Builds a new view_info_window layout for each marker shown, and render fills it.
     * getInfoContents returns null because this method supplies the whole window.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(R.layout.view_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    /**
     * 自定义infowindow窗口
     */
    private void render(Marker marker, View view) {
        String title = marker.getTitle();
        String snippet = marker.getSnippet();


        TextView titleContent = (TextView) view.findViewById(R.id.tv_info);
        TextView titleName = (TextView) view.findViewById(R.id.tv_name);

        if (title != null) {


            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                    titleText.length(), 0);
            titleName.setText(titleText);

        } else {
            titleName.setText("暂无定位信息");
        }
        if (snippet != null) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                    snippetText.length(), 0);
            titleContent.setText(snippetText);

        } else {
            titleContent.setText("");
        }
    }
}

/*
 * Shows the user's live position on an AMap map next to the configured sign-in point, decides
 * whether signing in is allowed, and submits the sign-in to the server. onCreate reads the
 * attendance setting from the intent and asks for coarse location permission; when it is granted,
 * initMap starts the map's location source, draws the sign-in circle and loads today's records
 * with flag "1". Each location fix reaches onLocationChanged, which stores the address and
 * coordinates and turns the sign button on or off by WiFi BSSID or by distance. Tapping sign asks
 * for phone-state permission, after which getDeviceId_2 reads the device id and submits flag "3".
 */
package com.alvino.ui.content;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AttendBean;
import com.alvino.model.AttendRecordBean;
import com.alvino.model.AttendSettingBean;
import com.alvino.ui.adapter.AttendAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DateUtils;
import com.alvino.utils.LogUtil;
import com.alvino.utils.UtilsTool;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionFail;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.util.ArrayList;

/**
 * 签到
 */
public class AttendSignInActivity extends BaseActivity implements View.OnClickListener,
        AMapLocationListener {

    private ImageView addRemark;//添加签到备注
    private TextView mSignIn;//签到
    private TextView mLocation;//当前位置
    private TextView mTitle;
    private TextView mTip;
    private TextView mRecordListTitle;
    private ListView lv;

    private AttendAdapter adapter;
    private ArrayList<AttendRecordBean> mList;

    private MapView mMapView;
    /**
     * Listener handed over by the map in activate and cleared in deactivate; onLocationChanged
     * ignores fixes while it is null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    /**
     * Address of the last successful fix, empty until the first one; onClick refuses both sign-in
     * and remark while it is empty.
     */
    private String mAddress;
    /**
     * Taken from the "selfSetting" extra; supplies the sign-in location, the range, the WiFi
     * switch and the allowed BSSID list.
     */
    private AttendSettingBean mSettingBean;
    private AttendBean mAttendBean;
    private AMap aMap;

    /**
     * Latest fix; isInRange needs both this and endPoint, which setData sets only for a
     * well-formed location string.
     */
    private LatLng startPoint;
    private LatLng endPoint;
    /**
     * Allowed radius as a string, parsed with Integer.parseInt both for the drawn circle and in
     * isInRange, so the circle matches the allowed area.
     */
    private String distance;
    /**
     * Expected as "longitude,latitude,..."; setData reads index 0 as longitude and index 1 as
     * latitude.
     */
    private String signInLocation;

    /**
     * Filled by getDeviceId_2 just before the flag "3" submission that sends it.
     */
    private String phone_id;
    /**
     * Passed on unchanged from the intent to the sign-in request and to the remark screen.
     */
    private String aflag;
    /**
     * BSSID written by getUseWIFI and read by isWiFiSign, so getUseWIFI has to run first.
     */
    private String netMac;

    /**
     * "longitude,latitude" of the last fix; it is prefixed to the address sent to the server and
     * to the remark screen.
     */
    private String gps_LauLog = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_out);
        // The "selfSetting" extra is required: getLocation is called on it directly two lines
        // below.
        aflag = getIntent().getStringExtra("aflag");
        mSettingBean = (AttendSettingBean) getIntent().getSerializableExtra("selfSetting");
        signInLocation = mSettingBean.getLocation();
        distance = mSettingBean.getRange();
        initView(savedInstanceState);
        // Map setup waits for this permission: success (code 200) runs initMap, failure runs
        // PermissionERROR.
        PermissionGen.needPermission(this, 200, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void initView(Bundle savedInstanceState) {
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mTitle.setText("签到");
        mRecordListTitle = (TextView) findViewById(R.id.record_list_title);
        mRecordListTitle.setText("上下班签到记录");
        mLocation = (TextView) findViewById(R.id.attend_out_location);
        mSignIn = (TextView) findViewById(R.id.out_sign);
        mTip = (TextView) findViewById(R.id.attend_out_tip);
        lv = (ListView) findViewById(R.id.out_sign_lv);
        addRemark = (ImageView) findViewById(R.id.bt_takephoto);

        mMapView = (MapView) findViewById(R.id.map_attend_out);

        // The MapView must get onCreate with the saved state before getMap; the later lifecycle
        // calls are forwarded from onResume, onPause, onSaveInstanceState and onDestroy.
        mMapView.onCreate(savedInstanceState);
    }

    @PermissionFail(requestCode = 200)
    private void PermissionERROR() {
        // Location permission denied: the screen is closed through AppManager, as onActivityResult
        // also does for code 200.
        AppManager.getAppManager().finishActivity();
    }

    @PermissionSuccess(requestCode = 200)
    private void initMap() {
        aMap = mMapView.getMap();
        MapsInitializer.loadWorldGridMap(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();

        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_map_annotation));
        // A transparent stroke and fill with zero width hide the accuracy circle, so only the icon
        // marks the user.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(0.0f);
        aMap.setMyLocationStyle(myLocationStyle);
        // Once my-location is enabled below, the map calls mLocationSource.activate, which starts
        // the location client whose fixes go to onLocationChanged.
        aMap.setLocationSource(mLocationSource);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        // Must come before SignIn("1"), because that request's callback adds to mList and the
        // adapter created in setListener.
        setListener();
        setData();

        // Flag "1" only fetches today's records for the list.
        SignIn("1");
    }

    private void setListener() {
        // The button starts disabled until a location fix decides.
        setSignView(false);
        mSignIn.setOnClickListener(this);
        addRemark.setOnClickListener(this);

        mList = new ArrayList<>();
        adapter = new AttendAdapter(this, mList);
        lv.setAdapter(adapter);
    }

    /**
     * 绘制签到点以及其范围
     */
    private void setData() {
        // Example: "116.39,39.90,HQ" splits into 3 parts, giving latitude 39.90 and longitude
        // 116.39. A value with fewer parts draws nothing and leaves endPoint null.
        if (signInLocation != null && signInLocation.split(",").length >= 3) {
            double latitude = Double.parseDouble(signInLocation.split(",")[1]);
            double longitude = Double.parseDouble(signInLocation.split(",")[0]);
            endPoint = new LatLng(latitude, longitude);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(endPoint);
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_footflag));
            aMap.addMarker(markerOption);
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(endPoint);
            // Radius in meters from the same range used by isInRange.
            circleOptions.radius(Integer.parseInt(distance));
            circleOptions.fillColor(Color.argb(130, 147, 189, 240));
            circleOptions.strokeColor(Color.GRAY);
            circleOptions.strokeWidth(1);
            aMap.addCircle(circleOptions);
        }
    }

    /**
     * 定位点发生改变
     *
     * @param amapLocation 定位
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            // Error code 0 is a successful fix; any other code blocks signing and is logged.
            if (amapLocation.getErrorCode() == 0) {
                // Passing the fix to the map's listener moves the my-location icon.
                mListener.onLocationChanged(amapLocation);
                mAddress = amapLocation.getAddress();

                Double geoLat = amapLocation.getLatitude();
                Double geoLng = amapLocation.getLongitude();

                // Longitude first, the same order as the configured location string.
                gps_LauLog = geoLng + "," + geoLat;

                mLocation.setText(mAddress);
                //设置点和范围
                startPoint = new LatLng(amapLocation.getLatitude(),
                        amapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startPoint, 15));
                //判断是否可以签到
                if (mSettingBean != null) {
                    // The WiFi check applies only when Wifi_on is "1" and UtilsTool.isApkInDebug
                    // is false; otherwise the location rules below decide.
                    if (mSettingBean.getWifi_on().equals("1") && !UtilsTool.isApkInDebug(getApplicationContext())) {
                        // getUseWIFI also stores the BSSID in netMac, which isWiFiSign reads right
                        // after, so this order matters.
                        if (!getUseWIFI()) {
                            mTip.setText("当前WiFi未开启");
                            setSignView(false);
                        } else if (isWiFiSign()) {
                            mTip.setText("您现在可以签到");
                            setSignView(true);
                        } else {
                            mTip.setText("您的WiFi不是公司WiFi");
                            setSignView(false);
                        }
                    } else {
                        // With no configured location, signing is allowed anywhere.
                        if (TextUtils.isEmpty(mSettingBean.getLocation())) {
                            mTip.setText("您当前位置可以签到");
                            setSignView(true);
                        } else {
                            // isInRange is also false when endPoint was never set, so a malformed
                            // location string blocks signing.
                            if (!isInRange()) {
                                mTip.setText("您不在签到范围内");
                                setSignView(false);
                            } else {
                                mTip.setText("您当前位置可以签到");
                                setSignView(true);
                            }
                        }
                    }
                } else {
                    mTip.setText("暂无考勤信息，请重新进入");
                    setSignView(false);
                }
            } else {
                mTip.setText("定位失败");
                setSignView(false);
                LogUtil.e("LocationHelper", "" + amapLocation.getErrorCode());
            }
        }
    }

    /**
     * 根据是否可签到设置签到按钮的状态
     */
    private void setSignView(Boolean b) {
        // The sign button and the remark icon always change together: enabled with red drawables
        // and gray tip text, or disabled with gray drawables and red tip text.
        if (b) {
            mTip.setTextColor(getResources().getColor(R.color.textcolor_gray));
            mSignIn.setBackgroundResource(R.drawable.bg_signout_red);
            addRemark.setImageResource(R.drawable.attend_edit_red);
            mSignIn.setEnabled(true);
            addRemark.setEnabled(true);
        } else {
            mTip.setTextColor(getResources().getColor(R.color.red));
            mSignIn.setBackgroundResource(R.drawable.bg_signout_gray);
            addRemark.setImageResource(R.drawable.attend_edit_gray);
            mSignIn.setEnabled(false);
            addRemark.setEnabled(false);
        }
    }

    /**
     * 判断当前使用的WiFi是否是公司WiFi
     */
    private boolean isWiFiSign() {
        boolean result = false;
        //判断 网关mac 地址
        if (!TextUtils.isEmpty(mSettingBean.getWifi_addr())) {
            // Wifi_addr is a comma-separated BSSID list matched by exact, case-sensitive string
            // equality with no trimming. In "aa:bb,cc:dd" both entries can match; in "aa:bb,
            // cc:dd" the second carries a leading space and never matches.
            String[] netArray = mSettingBean.getWifi_addr().split(",");
            for (int i = 0; i < netArray.length; i++) {
                if (netArray[i].equals(netMac)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 获取当前使用的WiFi
     */
    public boolean getUseWIFI() {
        boolean result;

        WifiManager mWifi = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);

        // 获取WiFi当前的状态
        if (mWifi.isWifiEnabled()) {
            WifiInfo wifiInfo = mWifi.getConnectionInfo();
            // getBSSID can be null when WiFi is on but not connected; equals then fails for every
            // entry.
            netMac = wifiInfo.getBSSID();
            // True only means WiFi is enabled, not that it is connected.
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 获取考勤记录或提交签到
     *
     * @param flag 1, 获取考勤记录, 3, 签到
     */
    private void SignIn(final String flag) {
        RequestParams params = new RequestParams();
        params.put("flag", flag);
        // The server receives today's date formatted as yyyy-MM-dd.
        params.put("time", DateUtils.getNowDate("yyyy-MM-dd"));
        // The sign-in fields are sent only for flag "3".
        if (flag.equals("3")) {
            params.put("aflag", aflag);
            // Sent as "longitude,latitude,address", e.g. "116.39,39.90,Some Street".
            params.put("address", gps_LauLog + "," + mAddress);
            params.put("device", UtilsTool.getDevice2());
            params.put("phone_id", phone_id);
        }

        // The callback branches on the captured flag, so one request method serves both the record
        // fetch and the sign-in.
        RequestPost_Host("/app/attend/a/data.php", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                if (flag.equals("1")) {
                    mAttendBean = JSON.parseObject(responseObj.toString(), AttendBean.class);
                    // Records are appended only when the server returns a non-empty attend list.
                    if (mAttendBean.getAttend() != null && mAttendBean.getAttend().size() != 0) {
                        mList.addAll(mAttendBean.getAttend());
                        adapter.notifyDataSetChanged();
                    }
                } else if (flag.equals("3")) {
                    JSONObject object = JSON.parseObject(responseObj.toString());
                    // State "repeat" means already signed in and leaves the list unchanged; any
                    // other state counts as success.
                    if (object.getString("state").equals("repeat")) {
                        ShowToast("您已经签到了，请不要重复签到");
                    } else {
                        ShowToast("签到成功!");
                        // On success the list is replaced by the records in the response's "info"
                        // field.
                        mList.clear();
                        mAttendBean = JSON.parseObject(object.getString("info"), AttendBean.class);
                        mList.addAll(mAttendBean.getAttend());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // Every failure shows the same upload-error toast.
                ShowToast(getString(R.string.err_msg_upload));
            }
        }));
    }

    /**
     * 判读是否在签到范围内
     */
    private boolean isInRange() {
        boolean result = false;
        if (startPoint != null && endPoint != null) {
            // Straight-line distance in meters between the latest fix and the sign-in point.
            float locatedRange = AMapUtils.calculateLineDistance(startPoint, endPoint);
            // The boundary counts as inside: with range "200", 200.0 m gives 0 > 0 false, so in
            // range; 200.5 m is out.
            if (!(locatedRange - Integer.parseInt(distance) > 0)) {
                result = true;
            }
        }
        return result;
    }

    @PermissionSuccess(requestCode = 100)
    private void getDeviceId_2() {
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Reading the device id needs READ_PHONE_STATE, which is why this runs only on that
        // permission's success.
        phone_id = telephonyManager.getDeviceId();
        SignIn("3");
    }

    /**
     * 位置
     */
    LocationSource mLocationSource = new LocationSource() {
        @Override
        public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
            mListener = onLocationChangedListener;
            // The client is built once; a repeated activate only replaces the listener.
            if (mlocationClient == null) {
                //初始化定位
                mlocationClient = new AMapLocationClient(AttendSignInActivity.this);
                //初始化定位参数
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位参数和监听
                mlocationClient.setLocationOption(mLocationOption);
                // The activity itself receives the fixes, in onLocationChanged.
                mlocationClient.setLocationListener(AttendSignInActivity.this);
                mlocationClient.startLocation();
            }
        }

        @Override
        public void deactivate() {
            mListener = null;
            if (mlocationClient != null) {
                mlocationClient.stopLocation();
                // The client is destroyed and set to null, so the next activate builds a fresh
                // one.
                mlocationClient.onDestroy();
                mlocationClient = null;
            }
        }
    };

    /**
     * 点击事件
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // Both actions need mAddress, i.e. at least one successful fix.
        switch (v.getId()) {
            case R.id.bt_takephoto:
                if (TextUtils.isEmpty(mAddress)) {
                    Toast.makeText(this,R.string.location,Toast.LENGTH_SHORT).show();
                } else {
                    Intent addRemarkIntent = new Intent(AttendSignInActivity.this,
                            AttendRemarkActivity.class);
                    // The remark screen gets the same "longitude,latitude,address" string and
                    // aflag; its result comes back with request code 0.
                    addRemarkIntent.putExtra("address", gps_LauLog + "," + mAddress);
                    addRemarkIntent.putExtra("isOut",false);
                    addRemarkIntent.putExtra("aflag",aflag);
                    startActivityForResult(addRemarkIntent, 0);
                }
                break;
            case R.id.out_sign:
                if (TextUtils.isEmpty(mAddress)) {
                    Toast.makeText(this,R.string.location,Toast.LENGTH_SHORT).show();
                } else {
                    // Sign-in waits for phone-state permission; success (code 100) calls
                    // getDeviceId_2.
                    PermissionGen.needPermission(AttendSignInActivity.this, 100, Manifest.permission.READ_PHONE_STATE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A remark saved on the remark screen returns an AttendBean that replaces the whole list.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            mAttendBean = (AttendBean) data.getSerializableExtra("AttendBean");
            mList.clear();
            mList.addAll(mAttendBean.getAttend());
            adapter.notifyDataSetChanged();
        } else if (requestCode == 100 || requestCode == 200) {
            // Codes 100 and 200 are checked again here; both permissions must be granted to
            // continue, otherwise a toast shows and, for the location request, the screen closes.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 100) {
                    getDeviceId_2();
                } else {
                    initMap();
                }
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
                if (requestCode == 200) {
                    AppManager.getAppManager().finishActivity();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // The client is released here too, in case deactivate was not called before destruction.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }
}

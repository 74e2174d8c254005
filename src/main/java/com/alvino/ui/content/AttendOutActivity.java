/*
 * Handles field (out-of-office) sign-in: a map centred on the device's location, the resolved
 * address, and a list of today's field records. Location permission (request code 200) is asked
 * for on create. Once granted, initMap makes this activity the map's location source, and activate
 * starts a location client whose fixes fill gps_LauLog ("lng,lat") and mAddress. Both action
 * buttons need mAddress first. The sign button then asks for phone-state permission (code 100),
 * reads the device id and posts flag 5, replacing the list from the reply. The photo button opens
 * the remark screen, whose result also replaces the list. MapView lifecycle calls are forwarded
 * from the activity callbacks.
 */
package com.alvino.ui.content;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AttendBean;
import com.alvino.model.AttendOutBean;
import com.alvino.ui.adapter.AttendOutAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DateUtils;
import com.alvino.utils.UtilsTool;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionFail;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the map's location source and the location client's listener. Fixes arrive in
 * onLocationChanged and are passed on to the map through mListener.
 */
public class AttendOutActivity extends BaseActivity implements View.OnClickListener,
        LocationSource, AMapLocationListener {
    private ImageView take_photo;

    private TextView mTitle;
    private MapView mMapView;
    private AMap aMap;

    private Button out_sign;
    private ListView lv;
    private List<AttendOutBean> mList;
    private AttendOutAdapter adapter;

    /**
     * Set by activate and cleared by deactivate. While it is null, incoming fixes are ignored.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private TextView mLocation;
    private String mAddress;
    /**
     * Coordinates as longitude then latitude joined by a comma. It stays "" until the first
     * successful fix.
     */
    private String gps_LauLog = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_out);
        initView(savedInstanceState);

        setListener();
        // Today's records are requested right away, without waiting for location permission or a
        // fix.
        getRecored();
    }

    private void initView(Bundle savedInstanceState) {
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mTitle.setText("外勤签到");

        out_sign = (Button) findViewById(R.id.out_sign);
        take_photo = (ImageView) findViewById(R.id.bt_takephoto);
        lv = (ListView) findViewById(R.id.out_sign_lv);
        mLocation = (TextView) findViewById(R.id.attend_out_location);

        mMapView = (MapView) findViewById(R.id.map_attend_out);
        // The MapView must get onCreate with the saved state before getMap is used in initMap.
        mMapView.onCreate(savedInstanceState);
        mList = new ArrayList<>();
        adapter = new AttendOutAdapter(this, mList);
        lv.setAdapter(adapter);

        // PermissionGen routes the outcome of request code 200 to the annotated initMap on grant
        // or PermissionERROR on denial.
        PermissionGen.needPermission(AttendOutActivity.this, 200, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @PermissionSuccess(requestCode = 200)
    private void initMap() {
        aMap = mMapView.getMap();
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        //定位图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_annotation));
        //精度圈边框的颜色
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        //精度圈填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(0f);
        aMap.setMyLocationStyle(myLocationStyle);
        //设置定位监听
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
    }
    @PermissionFail(requestCode = 200)
    private void PermissionERROR(){
        AppManager.getAppManager().finishActivity();
    }

    private void setListener() {
        out_sign.setOnClickListener(this);
        take_photo.setOnClickListener(this);
        //listview条目点击事件
        lv.setOnItemClickListener(clickListener);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // The client is created and started only once. A later activate call while it exists just
        // replaces mListener.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mlocationClient.setLocationListener(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //开始定位
            mlocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only fixes with error code 0 update the map and fields. A failed fix leaves the previous
        // address and coordinates in place.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                CircleOptions circleOptions = new CircleOptions();
                circleOptions.strokeColor(Color.argb(0, 0, 0, 0));
                circleOptions.fillColor(Color.argb(0, 0, 0, 0));

                // 获取定位坐标
                Double geoLat = amapLocation.getLatitude();
                Double geoLng = amapLocation.getLongitude();
                // Longitude comes first, and that order is reused in both the remark extra and the
                // sign-in address parameter.
                gps_LauLog = geoLng.toString() +","+ geoLat.toString();
                mAddress = amapLocation.getAddress().toString();
                mLocation.setText(mAddress);
                LatLng startPoint = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // The camera moves to each new fix at zoom 15, so the map follows the device.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startPoint, 15));
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_takephoto://拍摄相片
                // mAddress is null until the first successful fix. TextUtils.isEmpty treats both
                // null and "" as empty, so both block the action.
                if (TextUtils.isEmpty(mAddress)){
                    Toast.makeText(this, R.string.location, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(this, AttendRemarkActivity.class);
                // Sent as "lng,lat,address", the same format SignIn uses for its address
                // parameter.
                intent.putExtra("address", gps_LauLog+","+mAddress);
                intent.putExtra("isOut", true);
                startActivityForResult(intent, 0);
                break;
            case R.id.out_sign://外勤签到
                if (TextUtils.isEmpty(mAddress)){
                    Toast.makeText(this, R.string.location, Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    // The device id is read only after this permission request (code 100)
                    // succeeds, in getDeviceId_2.
                    PermissionGen.needPermission(AttendOutActivity.this, 100, Manifest.permission.READ_PHONE_STATE);
                }
                break;
        }
    }

    private String phone_id;
    /**
     * Sets phone_id before calling SignIn, because SignIn puts it into the request parameters.
     */
    @PermissionSuccess(requestCode = 100)
    private void getDeviceId_2(){
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phone_id = tm.getDeviceId();
        SignIn();
    }

    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(AttendOutActivity.this, AttendOutDetailsActivity.class);
            AttendOutBean bean = (AttendOutBean) parent.getAdapter().getItem(position);
            intent.putExtra("bean",bean);
            startActivity(intent);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The remark screen's result (code 0) replaces the whole list with the waiqin records from
        // the returned AttendBean.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            AttendBean bean = (AttendBean) data.getSerializableExtra("AttendBean");
            mList.clear();
            mList.addAll(bean.getWaiqin());
            adapter.notifyDataSetChanged();
        } else if (requestCode == 100 || requestCode == 200) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 100) {
                    getDeviceId_2();
                } else {
                    initMap();
                }
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
                // Only a missing location permission (code 200) closes the screen. A missing
                // phone-state permission just shows the toast.
                if(requestCode == 200){
                    PermissionERROR();
                }
            }
        }
    }

    /**
     * 获取签到记录
     */
    private void getRecored() {
        RequestParams params = new RequestParams();
        // Flag 1 with today's date requests the day's records. RequestDate parses the reply into
        // an AttendBean before onSuccess.
        params.put("flag", "1");
        params.put("time", DateUtils.getNowDate("yyyy-MM-dd"));
        RequestPost_Host("/app/attend/a/data.php", params, new RequestDate(AttendBean.class, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                AttendBean bean = (AttendBean) responseObj;

                // Only the waiqin list is shown. Records are appended to the list, not replaced.
                if (bean.getWaiqin()==null||bean.getWaiqin().size()==0){
                    return;
                }else {
                    mList.addAll(bean.getWaiqin());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
            }
        }));
    }

    private void SignIn() {
        RequestParams params = new RequestParams();
        // Flag 5 posts a field sign-in with today's date, the combined location string, an empty
        // remark, the device id and the device description.
        params.put("flag", "5");
        params.put("adate", DateUtils.getNowDate("yyyy-MM-dd"));
        params.put("address", gps_LauLog + "," + mAddress);
        params.put("remark", "");
        params.put("phone_id", phone_id);
        params.put("device", UtilsTool.getDevice2());

        RequestPost_Host("/app/attend/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject object = JSON.parseObject(responseObj.toString());
                String state = object.getString("state");
                // Only state "ok" counts as success. The list is then replaced by the reply's
                // waiqin array, and any other state shows the failure toast.
                if (state.equals("ok")) {
                    mList.clear();
                    JSONArray array = object.getJSONArray("waiqin");
                    mList.addAll(JSON.parseArray(array.toString(), AttendOutBean.class));
                    adapter.notifyDataSetChanged();
                    Toast.makeText(AttendOutActivity.this, "签到成功!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AttendOutActivity.this, "签到失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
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
        // The map is destroyed first, then the location client is destroyed and both client fields
        // are cleared so nothing keeps the old instance.
        mMapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }
    }


    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

}

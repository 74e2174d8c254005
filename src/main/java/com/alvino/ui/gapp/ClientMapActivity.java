/*
 * Shows a map of nearby formal or potential customers and a list of those within a chosen 2, 5 or
 * 10 km radius, nearest first. Startup builds the views, asks the server which customer type the
 * user may switch to, and requests coarse location. Once permission is granted, the map and a
 * one-shot location client start. The first fix sets startLatlng and touchFlag; after that, each
 * finished camera move re-centers the search on the map target and calls requestData. requestData
 * asks for the current customer type, and screenData filters the reply by distance from
 * startLatlng, redraws the markers and sorts the list with quickSort.
 */
package com.alvino.ui.gapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.ClientMapBean;
import com.alvino.model.ClientMapCompanyBean;
import com.alvino.ui.adapter.ClientMapAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.LogUtil;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionFail;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.util.ArrayList;
import java.util.List;

public class ClientMapActivity extends BaseActivity implements AMapLocationListener, LocationSource, OnClickListener {
    private MapView mapView;
    private AMap aMap;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Stays false until the first successful fix. While it is false, camera moves trigger no
     * request and onResume starts locating again.
     */
    private boolean touchFlag;
    /**
     * Search center: the device fix at first, then the map target after each camera move.
     * requestData does nothing while it is null.
     */
    private LatLng startLatlng;
    private LatLng endLatlng;
    private PopupWindow mPopupWindow;

    private ClientMapAdapter mClientMapadapter;
    /**
     * Backing list of the adapter, so list positions in the item click match entries here.
     * screenData refills it in place.
     */
    private ArrayList<ClientMapCompanyBean> mList;
    /**
     * Markers from the last screenData pass, kept so they can be removed before the next pass
     * draws new ones.
     */
    private List<Marker> mMarkers = new ArrayList<Marker>();
    private ClientMapBean mapBean;
    private TextView mTitle;
    private TextView mClient;
    private TextView two;
    private TextView five;
    private TextView ten;
    private TextView empty;
    private ListView lv;
    private int state = 0;//0 正式客户 1 潜在客户
    /**
     * Search radius in kilometres. screenData compares distances against num * 1000 metres, so 2
     * means 2000 m.
     */
    private int num = 5;
    private boolean isFirst = true;// listview第一次加载
    OnCameraChangeListener OnCameraChangeListener = new OnCameraChangeListener() {

        @Override
        public void onCameraChangeFinish(CameraPosition position) {
            // Ignored until the first fix has set touchFlag. After that, each finished pan or zoom
            // makes the map target the new center and reloads the list.
            if (touchFlag) {
                startLatlng = new LatLng(position.target.latitude, position.target.longitude);
                requestData();
            }
        }

        @Override
        public void onCameraChange(CameraPosition arg0) {

        }
    };
    private ProgressBar mBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gapp_client_map);
        initView(savedInstanceState);
        setListener();
        // Asks the server which customer type the user may switch to. The right title button only
        // gets text and a listener when the answer allows it.
        Request();
        // Request code 100 routes the outcome to initMap or PermissionERROR through the annotated
        // methods below, so the map is not set up before then.
        PermissionGen.needPermission(this, 100, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void initView(Bundle savedInstanceState) {
        // 0 shows formal customers and any other value potential ones; 0 applies when the caller
        // passes no state.
        state = getIntent().getIntExtra("state", 0);
        mBar = (ProgressBar) findViewById(R.id.client_map_pb);
        mTitle = (TextView) findViewById(R.id.textTitleName);
        if (state == 0) {
            mTitle.setText("附近五公里正式客户");
        } else {
            mTitle.setText("附近五公里潜在客户");
        }
        mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_arrow_down), null);
        empty = (TextView) findViewById(R.id.client_map_empty);
        lv = (ListView) findViewById(R.id.client_map_lv);
        mapView = (MapView) findViewById(R.id.client_map_map);// 获取地图对象的引用
        /**
         * 创建地图必须要有的逻辑（在实现地图activity的onCreate方法中调用）
         */
        mapView.onCreate(savedInstanceState);
    }

    private void setListener() {
        mList = new ArrayList<ClientMapCompanyBean>();
        mClientMapadapter = new ClientMapAdapter(ClientMapActivity.this, mList);
        lv.setAdapter(mClientMapadapter);

        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // mapBean is null until the first successful map.php reply, so clicks before then
                // do nothing. The position indexes mList, which the adapter displays.
                if (mapBean != null) {
                    IntentCreateGapp(mapBean.getGappid(), mList.get(position).getDid());
                }
            }
        });
        mTitle.setOnClickListener(this);
    }

    /**
     * 网络请求
     */
    private void Request() {
        RequestParams params = new RequestParams();
        RequestPost_Host("/gapp/gapp_auto/a/getCrmPriv.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject object = JSON.parseObject(responseObj.toString());
                // Only the opposite customer type is offered: from formal (0) the is_pcumtom flag
                // must equal "1", and from potential (1) the is_cumtom flag must. Otherwise
                // mClient stays null and the right title has no listener, so onClick never reaches
                // its mClient case.
                if (state == 0 && object.getString("is_pcumtom").equals("1")) {
                    mClient = (TextView) findViewById(R.id.textTitleRight);
                    mClient.setText("潜在客户");
                    mClient.setOnClickListener(ClientMapActivity.this);
                } else if (state == 1 && object.getString("is_cumtom").equals("1")) {
                    mClient = (TextView) findViewById(R.id.textTitleRight);
                    mClient.setText("正式客户");
                    mClient.setOnClickListener(ClientMapActivity.this);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }

    //初始化组件
    @PermissionSuccess(requestCode = 100)
    private void initMap() {
        // Runs only after location permission is granted. Before that aMap is null, and onResume
        // skips locating.
        aMap = mapView.getMap();
        aMap.setOnCameraChangeListener(OnCameraChangeListener);
        // 设置定位监听
        aMap.setLocationSource(this);
        // 设置默认定位按钮是否显示
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        location();
    }

    @PermissionFail(requestCode = 100)
    private void PermissionERROR() {// 权限被拒后关闭页面
        AppManager.getAppManager().finishActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-checks the location permission for request code 100. If it is granted the map starts;
        // otherwise a toast is shown and the page closes.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                initMap();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
                PermissionERROR();
            }
        }
    }

    private void location() {
        // Creates a client only when none exists. deactivate nulls it on pause, so a later call
        // builds a fresh one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置精度为高精度
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Requests one latest fix rather than continuous updates.
            mLocationOption.setOnceLocationLatest(true);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mlocationClient.startLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Restarts locating only when the map exists and no fix has arrived yet. After the first
        // fix, the center comes from camera moves instead.
        if (aMap != null && !touchFlag) {
            location();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops and releases the location client and drops the map listener. onResume restarts
        // locating if no fix has arrived yet.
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

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 means a valid fix. Other codes are only logged; startLatlng and
            // touchFlag stay unchanged, so nothing is requested.
            if (amapLocation.getErrorCode() == 0) {
                startLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // 显示系统小蓝点
                if (mListener != null) {
                    mListener.onLocationChanged(amapLocation);
                }
                // Centers the map on the fix at zoom level 15.
                CameraUpdate changeLatLng = CameraUpdateFactory.newLatLngZoom(startLatlng, 15);
                aMap.moveCamera(changeLatLng);
                // Set after the camera move, from here on camera callbacks drive requestData.
                touchFlag = true;
            } else {
                LogUtil.e("AmapErr", "Location ERR:" + amapLocation.getErrorCode());
            }
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulling the client lets location() build a new one on the next resume.
        mlocationClient = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight:// 右上角,潜在 正式
                // Switching the customer type resets the radius to 5 km and reloads around the
                // same center. The popup labels follow the new state the next time it opens.
                if (state == 0) {
                    num = 5;
                    state = 1;
                    this.mClient.setText("正式客户");
                    mTitle.setText("附近5公里潜在客户");
                } else {
                    num = 5;
                    state = 0;
                    this.mClient.setText("潜在客户");
                    mTitle.setText("附近5公里正式客户");
                }
                requestData();
                break;
            case R.id.textTitleName:// 左上角 2 ,5,10km
                showPop();
                break;
            default:
                break;
        }
    }

    /*
     * 创建popWindow
     */
    @SuppressLint("InflateParams")
    private void showPop() {
        // The popup and its three option listeners are built once and reused. Only colours and
        // labels are refreshed on each show.
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_clientmap, null);
            five = (TextView) view.findViewById(R.id.pop_clientmap_five);
            ten = (TextView) view.findViewById(R.id.pop_clientmap_ten);
            two = (TextView) view.findViewById(R.id.pop_clientmap_two);
            // 宽高包裹内容,则在代码中无需调用setWidth和setHeight
            mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            two.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    num = 2;
                    // Reloads only when the chosen label differs from the title, so picking the
                    // option already shown just closes the popup. num is set either way.
                    if (!((TextView) v).getText().equals(mTitle.getText())) {
                        requestData();
                    }
                    mTitle.setText(((TextView) v).getText());
                    mPopupWindow.dismiss();
                }
            });
            five.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    num = 5;
                    if (!((TextView) v).getText().equals(mTitle.getText())) {
                        requestData();
                    }
                    mTitle.setText(((TextView) v).getText());
                    mPopupWindow.dismiss();
                }
            });
            ten.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    num = 10;
                    if (!((TextView) v).getText().equals(mTitle.getText())) {
                        requestData();
                    }
                    mTitle.setText(((TextView) v).getText());
                    mPopupWindow.dismiss();
                }
            });
        }
        // Marks the current radius in red. Any num other than 5 or 2 is treated as 10.
        if (num == 5) {
            five.setTextColor(Color.RED);
            ten.setTextColor(Color.WHITE);
            two.setTextColor(Color.WHITE);
        } else if (num == 2) {
            two.setTextColor(Color.RED);
            five.setTextColor(Color.WHITE);
            ten.setTextColor(Color.WHITE);
        } else {
            ten.setTextColor(Color.RED);
            five.setTextColor(Color.WHITE);
            two.setTextColor(Color.WHITE);
        }

        if (state == 0) {
            five.setText("附近5公里正式客户");
            ten.setText("附近10公里正式客户");
            two.setText("附近2公里正式客户");
        } else {
            five.setText("附近5公里潜在客户");
            ten.setText("附近10公里潜在客户");
            two.setText("附近2公里潜在客户");
        }
        // Places the popup below the title bar, 50 dp plus the status bar height from the top,
        // centered horizontally.
        mPopupWindow.showAtLocation(mTitle, Gravity.TOP | Gravity.CENTER, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()) + DisplayUtil.getStatusBarHeight(this));
    }

    private void requestData() {
        // Without a center no distances can be computed, so calls before the first fix are
        // dropped.
        if (startLatlng == null) {
            return;
        }
        RequestParams params = new RequestParams();
        // Formal customers (state 0) are requested as type 2, potential ones as type 1.
        if (state == 0) {
            params.put("type", "2");
        } else {
            params.put("type", "1");
        }
        RequestPost_Host("/gapp/gapp_auto/a/map.php", params, new RequestDate(ClientMapBean.class, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                mBar.setVisibility(View.GONE);
                ClientMapActivity.this.mapBean = (ClientMapBean) responseObj;
                // A reply without data leaves the previous list and markers in place.
                if (mapBean == null || mapBean.getData() == null) {
                    return;
                }
                List<ClientMapCompanyBean> list = mapBean.getData();
                screenData(list);
            }

            @Override
            public void onFailure(Object reasonObj) {
                mBar.setVisibility(View.GONE);
                // The empty view is attached only once, on the first reply or failure, so the list
                // does not show as empty before any load has finished.
                if (isFirst) {
                    lv.setEmptyView(empty);
                    isFirst = false;
                }
            }
        }));
    }

    /**
     * 筛选数据
     */
    private void screenData(List<ClientMapCompanyBean> list) {
        /* 筛选附近信息 */
        mList.clear();
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(list.get(i).getLocation())) {
                continue;
            }
            // 判断是否在所选范围内
            double lat = Double.parseDouble(list.get(i).getLocation().split(",")[1]);
            double lon = Double.parseDouble(list.get(i).getLocation().split(",")[0]);
            endLatlng = new LatLng(lat, lon);
            // Straight-line distance in metres between the search center and this customer.
            float distance = AMapUtils.calculateLineDistance(startLatlng, endLatlng);
            // With num = 5, a customer 4200 m away is listed with range 4200, while one 5300 m
            // away is not.
            if (distance <= (num * 1000)) {
                list.get(i).setRange(distance);
                mList.add(list.get(i));
            }
            // A marker is added for every customer with a location, inside the radius or not. The
            // list holds only those within it.
            addMarker(list.get(i), endLatlng);// 显示所有的图钉
        }
        // Sorting by range puts the nearest customer first. Lists of zero or one entry need no
        // sort.
        if (mList.size() > 1) {
            quickSort(mList, 0, mList.size() - 1);
        }
        if (isFirst) {
            lv.setEmptyView(empty);
            isFirst = false;
        }
        mClientMapadapter.notifyDataSetChanged();
    }

    /**
     * 设置marker 标注
     */
    public void addMarker(ClientMapCompanyBean locationBean, LatLng latlng) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latlng);
        markerOption.title(locationBean.getName());
        markerOption.draggable(true);
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.mine_icon_foot));
        // The returned marker is kept in mMarkers so the next screenData pass can remove it.
        mMarkers.add(aMap.addMarker(markerOption));
    }

    /*****************
     * quickSort快速排序
     **************************/
    public void quickSort(ArrayList<ClientMapCompanyBean> mList, int low, int high) {
        // Sorts mList in place by ascending range between low and high inclusive, recursing on
        // each side of the pivot's final slot.
        if (low < high) {
            int middle = getMiddle(mList, low, high);
            quickSort(mList, low, middle - 1);
            quickSort(mList, middle + 1, high);
        }
    }

    public int getMiddle(ArrayList<ClientMapCompanyBean> mList, int low, int high) {
        // Takes the first element as pivot and fills holes from both ends: smaller ranges move
        // left, larger ones right, and the pivot drops into the last hole. Example: ranges
        // 300,100,500 become 100,300,500, and 1 is returned.
        ClientMapCompanyBean pivot = mList.get(low);
        float tmp = pivot.getRange();
        while (low < high) {
            // Ranges equal to the pivot stop neither scan, so they can end up on either side of
            // it.
            while (low < high && mList.get(high).getRange() >= tmp) {
                high--;
            }
            mList.set(low, mList.get(high));
            while (low < high && mList.get(low).getRange() <= tmp) {
                low++;
            }
            mList.set(high, mList.get(low));
        }
        mList.set(low, pivot);
        return low;
    }
}

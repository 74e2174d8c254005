/*
 * Shows a day's team member locations on an AMap 2D map together with the device's own position.
 * onCreate sets today's date and asks for the coarse location permission. Once it is granted,
 * initMap wires the map, which starts locating through activate, and requestData fetches that
 * day's positions and replaces all markers with circular avatar markers whose info windows are
 * drawn by getInfoWindow. The arrows, the date title and the today label change the shared date
 * field and refetch, and mLoadGeneration lets avatar loads left over from an older response be
 * dropped. The MapView lifecycle is forwarded from the activity's own lifecycle methods.
 */
package com.alvino.ui.content;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.LocationBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.UtilsTool;
import com.gartelio.datetimepacker.SelectTime;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionFail;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 地图
 */
public class SNSMapsActivity extends BaseActivity implements AMap.OnMarkerClickListener,AMapLocationListener,LocationSource,AMap.InfoWindowAdapter,View.OnClickListener {
	
	private MapView mMapView;
	private AMap aMap;//地图操作对象
	private LocationSource.OnLocationChangedListener mListener;//基础的位置变化监口
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
	private ImageView arrow_left;
	private ImageView arrow_right;
	private TextView calendar_title;
	private TextView text_toady;
	/**
	 * Selected day in yyyy-MM-dd form; every request and the date title use it, and the arrow
	 * buttons parse it back with that same pattern.
	 */
	private String date;
	private TextView mTitle;
	/**
	 * Counts successful responses; each addMarker captures the current value, so an avatar that
	 * finishes loading after a newer response has cleared the map is discarded instead of added.
	 */
	private int mLoadGeneration;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps_look);
		initView(savedInstanceState);
		// Starts on today; the same pattern is used wherever this field is parsed or compared, so
		// datePlus, ShowToady and the arrow cases all depend on it.
		date =DateUtils.getNowDate("yyyy-MM-dd");
		calendar_title.setText(date);
		// 由于android6.0的权限规定，需要动态获取位置信息
		PermissionGen.needPermission(this, 100, Manifest.permission.ACCESS_COARSE_LOCATION);
	}
    
	private void initView(Bundle savedInstanceState) {
		mTitle=(TextView) findViewById(R.id.textTitleName);
		mTitle.setText("团队地图");
		findViewById(R.id.statistic_comp_rl).setVisibility(View.VISIBLE);
		arrow_left=(ImageView) findViewById(R.id.statistic_comp_left);
		arrow_right=(ImageView)findViewById(R.id.statistic_comp_right);
		calendar_title=(TextView)findViewById(R.id.statistic_comp_calendar_title);
		text_toady=(TextView)findViewById(R.id.statistic_comp_calendar_text);
		mMapView=(MapView) findViewById(R.id.lookgps_map);
		// The MapView must get onCreate with the saved state before getMap is used; onResume,
		// onPause, onSaveInstanceState and onDestroy below forward the rest of its lifecycle.
		mMapView.onCreate(savedInstanceState);
		
		arrow_left.setOnClickListener(this);
		arrow_right.setOnClickListener(this);
		calendar_title.setOnClickListener(this);
		text_toady.setOnClickListener(this);
	}
	
	/**
	 * Runs when request 100 is denied and closes the screen, since the map setup and data loading
	 * run only after the permission is granted.
	 */
	@PermissionFail(requestCode = 100)
    private void PermissionERROR() {
        AppManager.getAppManager().finishActivity();
    }
	
	/**
	 * Called by PermissionGen when request 100 is granted and also from onActivityResult; the null
	 * check makes the map setup run once, while every call still fetches data for the current
	 * date.
	 */
	@PermissionSuccess(requestCode = 100)
	private void initMap() {
		if (aMap == null) {
			aMap = mMapView.getMap();
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_annotation));
			myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
			myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
			myLocationStyle.strokeWidth(0);
			aMap.setMyLocationStyle(myLocationStyle);
			// Registering this activity as the location source makes the map call activate when
			// the location layer is enabled below, and deactivate when it is turned off.
			aMap.setLocationSource(this);// 设置定位监听
			aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
			aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
			aMap.setOnMarkerClickListener(this);
            aMap.setInfoWindowAdapter(this);
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng arg0) {
					// Tapping empty map closes any open info window; only markers currently on
					// screen are checked.
					List<Marker> markers = aMap.getMapScreenMarkers();//拿到屏幕上的Marker
					for(int  i=0;i<markers.size();i++){
						if(markers.get(i).isInfoWindowShown()){
							markers.get(i).hideInfoWindow();
						}
					}
				}
			});
		}
		requestData(date);
	}
	
//==================================================================权限申请============================================================================================  
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {// 用户已经同意该权限
                initMap();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
                PermissionERROR();
            }
        }
    }
//===================================================================如果授权成功，请求数据和地图
    private void requestData(String time){
    		RequestParams params=new RequestParams();
			params.put("flag","9");
			params.put("date",time);
			DialogUtil.getInstance().showProgressDialog(this);
			RequestPost_Host("/app/foot/a/data.php",params, new RequestListener() {
				@Override
				public void onSuccess(Object responseObj) {
					// Bumped before the clear so that avatar loads still pending from the previous
					// response see a stale generation and skip adding their markers.
					mLoadGeneration++;
					aMap.clear();
					// The response text is parsed as a JSON array of LocationBean; a null or empty
					// list leaves the map cleared with no markers.
					final List<LocationBean> mList = JSONArray.parseArray(responseObj.toString(), LocationBean.class);
					if(mList!=null&&mList.size()>0){
						LatLng laylng;
						for(final LocationBean location:mList){
							// lat and lng arrive as strings; a value that is not a number makes
							// parseDouble throw NumberFormatException out of this callback, after
							// the map was already cleared.
							laylng = new LatLng(Double.parseDouble(location.getLat()), Double.parseDouble(location.getLng()));
							addMarker(location,laylng);
						}
					}
					DialogUtil.getInstance().dismissProgressDialog();
				}
				
				@Override
				public void onFailure(Object reasonObj) {
					DialogUtil.getInstance().dismissProgressDialog();
					ShowToast(getString(R.string.err_msg_upload));
				}
			});
    }
	
	/**
	 * Loads the avatar as a circle asynchronously and adds the marker only when the bitmap
	 * arrives, so markers appear in load-completion order rather than list order; the title holds
	 * the name and the snippet the place plus update time, both read back by render.
	 */
	public void addMarker(final LocationBean locationBean,LatLng latlng) {
		final String msg=locationBean.getLocation() + "\n更新于:" +locationBean.getTime();
		final int generation = mLoadGeneration;
		UtilsTool.imageload_Circle(mContext,locationBean.getAvatar(),new SimpleTarget<Bitmap>(){
			@Override
			public void onResourceReady(Bitmap resource,GlideAnimation<? super Bitmap> glideAnimation) {
				if (generation != mLoadGeneration) {
					return;
				}
				MarkerOptions markerOption = new MarkerOptions();  
				markerOption.position(latlng);
				markerOption.title(locationBean.getName()).snippet(msg);
				markerOption.draggable(true);
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(MatrixBitmap(resource)));
				aMap.addMarker(markerOption);
				LatLngBounds.Builder latlngBounder = new LatLngBounds.Builder();
				if(!latlngBounder.equals(latlng)){
					CameraUpdate changeLatLng = CameraUpdateFactory.newLatLngZoom(latlng, 18);
					aMap.moveCamera(changeLatLng);
				}
			}
		});
	}
	
	/*
	 * 修改缩放
	 */
	public Bitmap MatrixBitmap(Bitmap bitmap) {
	    // Scales width and height separately to 35 dp each, so a non-square avatar is stretched
	    // into a square; for example, if dip2px gives 70 px, a 140 by 100 bitmap gets factors 0.5
	    // and 0.7 and comes out 70 by 70.
	    int width = bitmap.getWidth();
	    int height = bitmap.getHeight();
	    int newWidth = DisplayUtil.dip2px(this, 35);
	    int newHeight =DisplayUtil.dip2px(this, 35);
	    // 计算缩小比例
	    float scaleWidth = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;

	    Matrix matrix = new Matrix();
	    matrix.postScale(scaleWidth, scaleHeight);
	    return Bitmap.createBitmap(bitmap, 0, 0, width, height,matrix, true);
	}
	
	
    
    @Override
    public boolean onMarkerClick(Marker marker) {
    		//默认为false点击marker.showInfoWindow显示
    		return false;
    }
//======================================================================定位成功后回调函数==================================================================
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
    	// The failure toast appears only when the map has deactivated the source or no location
    	// object came; a location with a nonzero error code passes this check and is not shown.
    	if (mListener != null && aMapLocation != null) {
			if (aMapLocation !=null && aMapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(aMapLocation);// 显示系统定位小蓝点
				LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());// 位置基本信息
				// Centres on the device at zoom 15; markers from requestData also move the camera
				// when their avatars load, so the final view depends on which callback comes last.
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));// 移动到当前位置
			}
		} else {
			Toast.makeText(mContext, "定位失败！",Toast.LENGTH_SHORT).show();
		}
    }
//==============================================================定位光标相关==============================================================================
    @Override
	public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
		// The map calls this when the location layer is enabled; the listener is kept so
		// onLocationChanged can feed the position dot.
		mListener = onLocationChangedListener;// 设置定位监听
		// Creating the client only when none exists keeps repeated activate calls from starting a
		// second client.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);// 初始化定位 
			mLocationOption = new AMapLocationClientOption();
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
			mLocationOption.setOnceLocationLatest(true);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.setLocationListener(this);// 设置定位监听
			// 开始定位
			mlocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		// With the listener cleared, any late callback takes the failure branch of
		// onLocationChanged; the client is stopped and destroyed so a later activate builds a
		// fresh one.
		mListener = null;
		if (mlocationClient != null) {// 销毁资源
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
			mlocationClient = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();// 重新绘制加载地图
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();// 暂停地图的绘制
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);// 保存地图当前的状态
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// The client may already be null if deactivate ran first, hence the check.
		if (null != mlocationClient) {
			mlocationClient.onDestroy();
			mlocationClient = null;//销毁定位客户端。
			mLocationOption = null;
		}
	}
//===================================================================infoWindow==========================================================================================	
	@Override
	public View getInfoWindow(Marker marker) {
		// Returning a non-null view here makes AMap use it as the whole info window, so
		// getInfoContents below is not consulted.
		View infoWindow = getLayoutInflater().inflate(R.layout.view_info_window, null);
		render(marker, infoWindow);
		return infoWindow;
	}
	/**
	 * 自定义infoWinow窗口
	 */
	private void render(Marker marker, View view) {
		// Title and snippet are the name and the place-plus-time string set in addMarker; a
		// missing title shows the no-location text and a missing snippet leaves the body empty.
		String title = marker.getTitle();
		String snippet = marker.getSnippet();
		TextView titleContent=(TextView) view.findViewById(R.id.tv_info);
		TextView titleName=(TextView) view.findViewById(R.id.tv_name);
		if (title != null) {
			SpannableString titleText = new SpannableString(title);
			titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,titleText.length(), 0);
			titleName.setText(titleText);
		} else {
			titleName.setText("暂无定位信息");
		}
		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);
			snippetText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,snippetText.length(), 0);
			titleContent.setText(snippetText);
		} else {
			titleContent.setText("");
		}
	}
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

//============================================================================日期筛选=====================================================================================
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//前一天
		case R.id.statistic_comp_left:
			// Parses the current date, steps one day back and refetches; Calendar arithmetic rolls
			// over month and year boundaries.
			date =datePlus(DateUtils.stringToDate(date, "yyyy-MM-dd"),-1);
			calendar_title.setText(date);
			ShowToady();
			DialogUtil.getInstance().showProgressDialog(this);
	  		requestData(date);
			break;
		//日历筛选
		case R.id.statistic_comp_calendar_title:
			SelectTime mTime=new SelectTime(this);
	  		// The chosen string becomes date as is, so it must be in yyyy-MM-dd for later arrow
	  		// steps and the today check to work.
	  		mTime.showTimerPicker(calendar_title,new SelectTime.OnOKListener() {
	  			@Override
	  			public void getData(String time) {
	  				date =time;
					ShowToady();
					requestData(time);
	  			}
	  		});
			break;
			//后一天
	 	case R.id.statistic_comp_right:
	 		// Same as the left arrow but one day forward; future days are not blocked.
	 		date =datePlus(DateUtils.stringToDate(date, "yyyy-MM-dd"),+1);
			calendar_title.setText(date);
			ShowToady();
			DialogUtil.getInstance().showProgressDialog(this);
	  		requestData(date);
			break;
	 	case R.id.statistic_comp_calendar_text:
	 		// Jumps back to today; the today label is hidden directly since the date is known to
	 		// match.
	 		date=DateUtils.getNowDate("yyyy-MM-dd");
	 		calendar_title.setText(date);
	 		text_toady.setVisibility(View.GONE);
			DialogUtil.getInstance().showProgressDialog(this);
	  		requestData(date);
			break;
		default:
			break;
		}
	}
	 /**
	  * Adds plus days, negative to go back, to base and formats the result; for example, -1 from
	  * the first of a month gives the last day of the previous month.
	  */
	 public String datePlus(Date base,int plus) {
		    Calendar cal = Calendar.getInstance();
		    cal.setTime(base);
		    cal.add(Calendar.DATE, plus); //加减天数
		    return DateUtils.getFormatDate(cal.getTime(),"yyyy-MM-dd");
	 }
	 
	 public void ShowToady(){
		// Compares the title's text, not the date field, with today, so it must run after the
		// title is updated; the label offering a jump to today is shown only on other days.
		if(calendar_title.getText().toString().equals(DateUtils.getNowDate("yyyy-MM-dd"))){
			text_toady.setVisibility(View.GONE);
		}else{
			text_toady.setVisibility(View.VISIBLE);
		}
	 }
}

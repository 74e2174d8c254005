/*
 * Shows one field check-in passed in the launching Intent under "bean": its remark, time, address
 * text, a grid of its photos and, when the address carries coordinates, a marker on an AMap 2D
 * map. onCreate runs initView, setListener and setData in that order, because setData writes into
 * the views initView finds and setMapMarker draws on the map initView obtains. The activity's
 * resume, pause, save and destroy callbacks are each passed on to the MapView. Tapping a photo
 * opens ImageActivity with every photo path and the tapped position.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.alvino.R;
import com.alvino.model.AttendOutBean;
import com.alvino.ui.adapter.NineGridVeiwAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.tool.ImageActivity;

/**
 * 签到的详情页面
 * 
 */
public class AttendOutDetailsActivity extends BaseActivity{

	private Context mContext;
	private TextView mTitle, mRemark, mAddress, mTime;
	/**
	 * mGps_LauLog holds the first two comma-separated parts of address joined as "first,second";
	 * setMapMarker reads the second part as latitude and the first as longitude.
	 */
	private String mGps_LauLog, address;
	private MapView mMapView;
	private AMap aMap;
	private AttendOutBean mBean;
	private GridView mGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attend_out_details);
		mContext = this;
		initView(savedInstanceState);
		setListener();
		setData();
	}

	private void initView(Bundle savedInstanceState) {
		mTitle = (TextView) findViewById(R.id.textTitleName);
		mTitle.setText("签到详情");
		mRemark = (TextView) findViewById(R.id.remark_details);
		mTime = (TextView) findViewById(R.id.time);
		mAddress = (TextView) findViewById(R.id.address);
		mGridView = (GridView) findViewById(R.id.attendout_img_gridView);

		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.map_out_details);
		// 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
		mMapView.onCreate(savedInstanceState);
		if (mMapView != null) {
			aMap = mMapView.getMap();
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void setListener() {
		
		// Consuming ACTION_MOVE keeps the grid from scrolling on its own, while down and up events
		// still pass through so item clicks keep working.
		mGridView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(MotionEvent.ACTION_MOVE == event.getAction()){
					return true;
				}else{
					return false;
				}
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Joins every photo's real path with a comma after each one, e.g. two photos give
				// "a.jpg,b.jpg,"; ImageActivity gets this string and the tapped position.
				StringBuffer pathStr = new StringBuffer();
				pathStr.delete(0, pathStr.length());
				for (int i = 0; i < mBean.getPic().size(); i++) {
					pathStr.append(mBean.getPic().get(i).getFile_real_path() + ",");
				}

				Intent intent = new Intent(mContext, ImageActivity.class);
				intent.putExtra("picurl", pathStr.toString());
				intent.putExtra("position", position);
				mContext.startActivity(intent);
			}
		});
	}

	private void setData() {
		// mBean must be set here before any grid tap, since the click listener reads its photo
		// list.
		mBean = (AttendOutBean) getIntent().getSerializableExtra("bean");
		address = mBean.getAddress_out();
		mRemark.setText(mBean.getRemark_out());
		mTime.setText(mBean.getAtime_out());
		// An address with at least three comma parts is read as "lng,lat,text", so
		// "113.2,23.1,Gate A" shows "Gate A" and later places a marker; with fewer parts the whole
		// string is shown and no marker is set.
		if (address.split(",").length >= 3) {
			mAddress.setText(address.split(",")[2]);
		}else {
			mAddress.setText(address);
		}
		
		// With no photos the grid is hidden.
		if (mBean.getPic() == null || mBean.getPic().size() == 0) {
			mGridView.setVisibility(View.GONE);
		}else {
			mGridView.setVisibility(View.VISIBLE);
			NineGridVeiwAdapter mGridVeiwAdapter = new NineGridVeiwAdapter(mBean.getPic(), mContext, 2);
			mGridView.setAdapter(mGridVeiwAdapter);
		}
		
		if (address.split(",").length >= 3) {
			// Rebuilds "lng,lat" from the first two parts, e.g. "113.2,23.1,Gate A" gives
			// "113.2,23.1".
			mGps_LauLog = address.split(",")[0].concat(",").concat(address.split(",")[1]);
			setMapMarker();
		}
	}

	private void setMapMarker() {
		if (address != null && mGps_LauLog != null) {
			MarkerOptions markerOption = new MarkerOptions();

			// For "113.2,23.1" this gives lat 23.1 and lng 113.2; a part that is not a number
			// makes parseDouble throw NumberFormatException.
			double lat = Double.parseDouble(mGps_LauLog.split(",")[1]);
			double lng = Double.parseDouble(mGps_LauLog.split(",")[0]);

			LatLng lanlon = new LatLng(lat, lng);
			markerOption.position(lanlon);
			markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_annotation));
			aMap.addMarker(markerOption);

			// Centres the map on the marker at zoom level 15.
			CameraUpdate changeLatLng = CameraUpdateFactory.newLatLngZoom(lanlon, 15);
			aMap.moveCamera(changeLatLng);
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The AMap MapView has to get each lifecycle call of its activity to manage its own
		// rendering and resources.
		mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}

/*
 * Runs as a sticky background service that gets a location fix every few minutes and posts it to
 * the footprint endpoint. onStartCommand resets the last footprint point from the intent extras.
 * It then either starts the location client directly or first asks the server for the interval.
 * Each fix goes to onLocationChanged, which either adds a point or refreshes the update time of
 * the last one. mStart and mFootid hold the last point and change only when the server answers
 * state "1" to an add. Every request goes through post, which appends the saved uid, token and app
 * version.
 */
package com.alvino.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.http.XutilsTool;
import com.alvino.utils.Cfg;
import com.alvino.utils.LogUtil;
import com.alvino.utils.UtilsTool;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 后台足迹：离开足迹页面后按设定间隔定位并上传，规则与足迹页面相同——
 * 离上一个足迹点超过 50 米时新增足迹点，否则更新上一个点的驻留时间。
 * 启动参数：time 定位间隔（分钟），lat/lon/id 上一个足迹点；SELF_START 为应用启动时自动开启，间隔取服务器设置。
 */
public class LocationService extends Service implements AMapLocationListener {

	/**
	 * Appended to the saved "host" value in post; every request here goes to this endpoint and
	 * differs only by its "flag" parameter.
	 */
	private static final String URL = "/app/foot/a/data.php";

	private AMapLocationClient mLocationClient;
	/**
	 * Last footprint point used for the 50 m test; while null, the next good fix always adds a new
	 * point.
	 */
	private Location mStart;
	/**
	 * Server id of the point that mStart describes, sent as "id" when only its update time is
	 * refreshed.
	 */
	private String mFootid;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cleared first so that a start without lat/lon extras begins with no reference point
		// instead of the one from an earlier start.
		mStart = null;
		mFootid = null;
		int time = 0;
		if (intent != null) {
			time = intent.getIntExtra("time", 0);
			// Both lat and lon must be present; if either is missing, mStart stays null and the id
			// is not read.
			if (intent.hasExtra("lat") && intent.hasExtra("lon")) {
				mStart = new Location("");
				mStart.setLatitude(intent.getDoubleExtra("lat", 0));
				mStart.setLongitude(intent.getDoubleExtra("lon", 0));
				mFootid = intent.getStringExtra("id");
			}
		}
		// A null intent (the system recreating the sticky service), the SELF_START flag, or a
		// missing or non-positive time all fall back to the server interval.
		if (intent == null || intent.getBooleanExtra("SELF_START", false) || time <= 0) {
			requestInterval();
		} else {
			startLocation(time);
		}
		return START_STICKY;
	}

	/** 从服务器取定位间隔（分钟），取不到时为 5 分钟 */
	private void requestInterval() {
		RequestParams params = new RequestParams();
		// Flag "6" asks for the interval, and the answer is read from the response's "time" field.
		params.put("flag", "6");
		post(params, new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				int time;
				try {
					// Any parse problem, such as a missing field or non-numeric text, is caught
					// and gives 5 minutes, the same as a failed request.
					time = Integer.parseInt(JSON.parseObject(responseObj.toString()).getString("time"));
				} catch (Exception e) {
					time = 5;
				}
				startLocation(time);
			}

			@Override
			public void onFailure(Object reasonObj) {
				startLocation(5);
			}
		});
	}

	private void startLocation(int minutes) {
		// A new start command replaces the running client, so two clients never report fixes at
		// once.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		mLocationClient = new AMapLocationClient(getApplicationContext());
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// Converts minutes to milliseconds; for example, 5 gives 300000 ms.
		option.setInterval(1000L * 60 * minutes);
		option.setGpsFirst(true);
		mLocationClient.setLocationOption(option);
		mLocationClient.setLocationListener(this);
		mLocationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Failed fixes are only logged: they neither add a point nor refresh the update time.
		if (location == null || location.getErrorCode() != 0) {
			LogUtil.e("LocationService", "Location ERR:" + (location == null ? "null" : location.getErrorCode()));
			return;
		}
		// Within 50 m of the last point, inclusive, only the dwell time is refreshed; farther
		// away, or with no point yet, a new point is posted.
		if (mStart != null && mStart.distanceTo(location) <= 50.0f) {
			updateTime(mFootid);
		} else {
			upLoadLocation(location);
		}
	}

	/** 新增足迹点 */
	private void upLoadLocation(final AMapLocation location) {
		RequestParams params = new RequestParams();
		params.put("flag", "1");
		// Seconds since the epoch, so a new point starts with equal create and update times.
		long time = System.currentTimeMillis() / 1000;
		params.put("create_time", String.valueOf(time));
		params.put("update_time", String.valueOf(time));
		params.put("lng", String.valueOf(location.getLongitude()));
		params.put("lat", String.valueOf(location.getLatitude()));
		params.put("location", location.getAddress());
		params.put("eid", Cfg.loadStr(this, "eid", ""));
		post(params, new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				JSONObject object = JSON.parseObject(responseObj.toString());
				// The new point becomes the reference only on state "1"; on any other state or a
				// failed request the old mStart stays, and the next fix is compared with it again.
				if ("1".equals(object.getString("state"))) {
					mFootid = object.getString("id");
					mStart = new Location(location);
				}
			}

			@Override
			public void onFailure(Object reasonObj) {
			}
		});
	}

	/** 更新足迹点的驻留时间 */
	private void updateTime(String id) {
		RequestParams params = new RequestParams();
		params.put("flag", "5");
		params.put("update_time", String.valueOf(System.currentTimeMillis() / 1000));
		params.put("id", id);
		post(params, new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
			}

			@Override
			public void onFailure(Object reasonObj) {
			}
		});
	}

	/** 与页面的 RequestPost_Host 相同：host + 路径，带 uid、token 和客户端版本 */
	private void post(RequestParams params, RequestListener listener) {
		// Credentials are read from saved settings on each call, so a changed login takes effect
		// on the next request.
		params.put("uid", Cfg.loadStr(this, "uid", ""));
		params.put("token", Cfg.loadStr(this, "tokens", ""));
		params.put("android_version", UtilsTool.getVersionName(this));
		XutilsTool.Post(Cfg.loadStr(this, "host", "") + URL, params, new RequestDate(listener));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the client so that no fixes arrive after the service is destroyed.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
	}
}

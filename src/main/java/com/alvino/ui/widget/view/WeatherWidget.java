/*
 * Shows a clock and the current temperature as rows of digit images, with city, weather text, a
 * weather icon and a plate-restriction row. The constructor inflates the layout and builds the
 * character-to-drawable map. It then fills the weather either from the JSON it is given or, when
 * AMap reports no data for the location, from an OpenWeatherMap request whose response is cached
 * for ten minutes. A minute-tick receiver redraws the clock; it is registered at construction and
 * at attach, and unregistered at detach.
 */
package com.alvino.ui.widget.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.CoordinateConverter;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.http.XutilsTool;
import com.alvino.model.WeatherBean;
import com.alvino.ui.content.WebActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DateUtils;
import com.alvino.utils.LogUtil;
import com.alvino.utils.UtilsTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WeatherWidget extends LinearLayout implements
        View.OnClickListener {

	/**
	 * Each child of these rows is one character slot; setViewImg paints child i with the image for
	 * character i.
	 */
	private LinearLayout ll_time;
	private LinearLayout ll_temperature;

	/**
	 * Its keys are the only characters setViewImg can draw: the digits, '-', ':', and the 't'
	 * suffix that getWeather appends to temperatures.
	 */
	private Map<Character, Integer> DrawMap;
	private TextView city;
	private TextView mlimit, mLimit1, mLimit2, mDate;

	private ImageView mImagevView;
	private View weatherWidget;
	public WeatherWidget(Context context, String response_json,AMapLocation loc) {
		super(context);
		// getView must run first because initMap writes into mDate. initMap must precede
		// getWeather and setViewImg because both read DrawMap.
		getView();
		initMap();
		if(!CoordinateConverter.isAMapDataAvailable(loc.getLatitude(), loc.getLongitude())){
			getAbroadWeather(String.valueOf(loc.getLatitude()),String.valueOf(loc.getLongitude()));
		}else{
			WeatherBean weatherBean = JSON.parseObject(response_json,
					WeatherBean.class);
			getWeather(weatherBean);
		}
		
		initFilter();
		// sdf only exists after initFilter, so the first clock draw has to come after it.
		setViewImg(sdf.format(new Date()));
	}

	private void getAbroadWeather(String lat ,String lon){
		// Reuse the cached response if it is less than 10 minutes old
		Long time = Cfg.loadLong(getContext(), "OpenWeather_time", 0L);
		// Both stamps are in seconds. For example, data saved at 1000 and read at 1500 gives 500 <
		// 600, so the cache is reused.
		if (System.currentTimeMillis() / 1000L - time < 600L) {
			setOpenWeather(Cfg.loadStr(getContext(), "OpenWeather_date", ""));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("lat", lat);
		params.put("lon", lon);
		String url = Cfg.loadStr(getContext(), "weather_url", "http://api.openweathermap.org/data/2.5/weather?appid=YOUR_OPENWEATHERMAP_APP_ID");
		// On success the time and raw body are stored before rendering, so calls within the next
		// 600 s skip the network. A failure changes neither the cache nor the view.
		XutilsTool.Post(url, params, new RequestDate(new RequestListener() {
			
			@Override
			public void onSuccess(Object reaponseObj) {
				Cfg.saveLong(getContext(), "OpenWeather_time",
						System.currentTimeMillis() / 1000L);
				Cfg.saveStr(getContext(), "OpenWeather_date", reaponseObj.toString());
				setOpenWeather(reaponseObj.toString());
				LogUtil.e("weather", reaponseObj.toString());
			}
			
			@Override
			public void onFailure(Object reasonObj) {
				
			}
		}));
	}

	private void setOpenWeather(String reaponseObj) {
		JSONObject jsons = JSON.parseObject(reaponseObj);
		WeatherBean  bean = new WeatherBean();
		// Kelvin to Celsius
		int temp =(int) (jsons.getJSONObject("main").getDouble("temp")-273.15);
		bean.setCur_temperature(String.valueOf(temp));
		// Empty, so the city line reads the city name, a space, then the description on the next
		// line.
		bean.setTemperature("");
		bean.setCity(jsons.getString("name"));
		// Only the first element of the weather array supplies the description and the icon code
		// used to build the image address.
		JSONObject objects  =  jsons.getJSONArray("weather").getJSONObject(0);
		bean.setWeather(objects.getString("description"));
		bean.setImg("http://openweathermap.org/img/w/" + objects.getString("icon")+".png");
		getWeather(bean);
	}

	private SimpleDateFormat sdf;

	@SuppressLint("SimpleDateFormat")
	private void initFilter() {
		if (DateUtils.is24Hours(getContext())) {
			// "HH" runs 00 to 23 and "hh" runs 01 to 12. Both always give five characters, with
			// ':' mapped to its own image.
			sdf = new SimpleDateFormat("HH:mm");
		} else {
			sdf = new SimpleDateFormat("hh:mm");
		}
		// Setting receiverRegistered here lets onAttachedToWindow skip a second registration of
		// the same receiver.
		getContext().registerReceiver(receiver,
				new IntentFilter(Intent.ACTION_TIME_TICK));
		receiverRegistered = true;
	}

	private boolean receiverRegistered;

	private RelativeLayout rl_temperature;

	public void getView() {
		weatherWidget = LayoutInflater.from(getContext()).inflate(
				R.layout.widget_today_weather, null);
		ll_time = (LinearLayout) weatherWidget.findViewById(R.id.ll_time);
		ll_temperature = (LinearLayout) weatherWidget
				.findViewById(R.id.ll_temperature);
		rl_temperature = (RelativeLayout) weatherWidget
				.findViewById(R.id.rl_temperature);
		city = (TextView) weatherWidget.findViewById(R.id.tv_cityT);
		mImagevView = (ImageView) weatherWidget
				.findViewById(R.id.iv_temperature);
		mlimit = (TextView) weatherWidget.findViewById(R.id.tv_limit);
		mLimit1 = (TextView) weatherWidget.findViewById(R.id.tv_limit1);
		mLimit2 = (TextView) weatherWidget.findViewById(R.id.tv_limit2);
		mDate = (TextView) weatherWidget.findViewById(R.id.tv_date);
		ll_time.setOnClickListener(this);
		ll_temperature.setOnClickListener(this);
		mImagevView.setOnClickListener(this);
		addView(weatherWidget);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_TIME_TICK arrives once per minute, so the clock is repainted each minute
			// while the receiver is registered.
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				if (weatherWidget != null) {
					setViewImg(sdf.format(new Date()));
				}
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	private void initMap() {
		DrawMap = new HashMap<Character, Integer>();
		DrawMap.put('0', R.drawable.ic_numb_0);
		DrawMap.put('1', R.drawable.ic_numb_1);
		DrawMap.put('2', R.drawable.ic_numb_2);
		DrawMap.put('3', R.drawable.ic_numb_3);
		DrawMap.put('4', R.drawable.ic_numb_4);
		DrawMap.put('5', R.drawable.ic_numb_5);
		DrawMap.put('6', R.drawable.ic_numb_6);
		DrawMap.put('7', R.drawable.ic_numb_7);
		DrawMap.put('8', R.drawable.ic_numb_8);
		DrawMap.put('9', R.drawable.ic_numb_9);
		DrawMap.put('-', R.drawable.ic_numb_minus);
		DrawMap.put('t', R.drawable.ic_numb_t);
		DrawMap.put(':', R.drawable.ic_numb_c);
		mDate.setText(DateUtils.getNowDate("MM月dd日") + " "
				+ DateUtils.getDayOfWeek());
	}

	public void getWeather(WeatherBean weatherBean) {
		// Temperatures are padded to three characters plus 't'. For example, "-5" becomes "-05t",
		// "7" becomes "07t", and "23" or "-12" just gain the suffix.
		if (weatherBean.getCur_temperature().length() < 3
				&& weatherBean.getCur_temperature().charAt(0) == '-') {
			setViewImg(ll_temperature, "-0"
					+ weatherBean.getCur_temperature().charAt(1) + "t");
		} else if(weatherBean.getCur_temperature().length()==1){
			setViewImg(ll_temperature, "0" + weatherBean.getCur_temperature() + "t");
		}else{
			setViewImg(ll_temperature, weatherBean.getCur_temperature() + "t");
		}

		city.setText(weatherBean.getCity() + " "
				+ weatherBean.getTemperature() + "\n"
				+ weatherBean.getWeather());
		UtilsTool
				.imageloadnormal(getContext(), mImagevView,
						weatherBean.getImg());

		/**
		 * 北京地区限行标识
		 */
		if (!weatherBean.getCity().equals("北京")) {
			// Outside 北京 all three restriction views are hidden.
			mLimit1.setVisibility(View.GONE);
			mLimit2.setVisibility(View.GONE);
			mlimit.setVisibility(View.GONE);
		} else {
			// The 不限行 value is shown as text in the second slot, and the first slot is hidden.
			if (weatherBean.getWeihao().equalsIgnoreCase("不限行")) {
				mlimit.setVisibility(View.VISIBLE);
				mLimit2.setVisibility(View.VISIBLE);
				mLimit2.setText(weatherBean.getWeihao());
				mLimit1.setVisibility(View.GONE);
			} else {
				// Weihao holds two numbers separated by a comma. For example, "3,8" puts "3" in
				// mLimit1 and "8" in mLimit2.
				String[] num = weatherBean.getWeihao().split(",");
				mlimit.setVisibility(View.VISIBLE);
				mLimit1.setVisibility(View.VISIBLE);
				mLimit2.setVisibility(View.VISIBLE);
				mLimit1.setText(num[0]);
				mLimit2.setText(num[1]);
			}
		}
	}

	public void setViewImg(String time) {
		setViewImg(ll_time, time);
	}

	/**
	 * Shows each character of the text as a digit image in the layout's children.
	 */
	public void setViewImg(LinearLayout local, String time) {
		// A null layout or empty text leaves the images untouched. Otherwise the layout needs at
		// least as many children as the text has characters.
		if (local != null && !TextUtils.isEmpty(time)) {
			for (int i = 0; i < time.length(); i++) {
				local.getChildAt(i).setBackgroundResource(
						DrawMap.get(time.charAt(i)));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The temperature row and the icon open the same weather page. The time row opens a
		// calendar page.
		switch (v.getId()) {
		case R.id.ll_temperature:
		case R.id.iv_temperature:
			getContext().startActivity(
					new Intent(getContext(), WebActivity.class).putExtra(
							"title", "天气").putExtra("url",
							"http://weather1.sina.cn/?vt=4"));
			break;
		case R.id.ll_time:
			getContext().startActivity(
					new Intent(getContext(), WebActivity.class).putExtra(
							"title", "万年历").putExtra("url",
							"http://rili.zhwnl.cn/"));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// After a detach the receiver is registered again, and the clock is redrawn at once to
		// catch up on ticks missed while detached.
		if (receiver != null && !receiverRegistered) {
			getContext().registerReceiver(receiver,
					new IntentFilter(Intent.ACTION_TIME_TICK));
			receiverRegistered = true;
			setViewImg(sdf.format(new Date()));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregistering stops ticks while detached. Clearing the flag lets the next attach
		// register again.
		if (receiver != null && receiverRegistered) {
			getContext().unregisterReceiver(receiver);
			receiverRegistered = false;
		}
	}
}

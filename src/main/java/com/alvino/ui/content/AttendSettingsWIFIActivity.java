/*
 * Lets the user pick which scanned Wi-Fi networks count for an attendance setting and returns them
 * to the caller. The setting arrives as the serialized "bean" extra, and the MAC addresses it
 * already holds decide which scan results start out checked. initData first reads the BSSID of the
 * current connection into netMac, then builds the list from the latest scan results, moves the
 * connected network to the top and passes netMac to the adapter. Tapping a row toggles its check,
 * and the title-bar confirm button returns the checked networks.
 */
package com.alvino.ui.content;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.AttendSettingDetailBean;
import com.alvino.model.AttendWIFIBean;
import com.alvino.ui.adapter.AttendWIFIAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttendSettingsWIFIActivity extends BaseActivity implements View.OnClickListener {
	/**标题**/
	private TextView tv_title,textTitleRight2;
	/**ListView控件**/
	private ListView lv_wifi;
	/**适配器**/
	private AttendWIFIAdapter adapter;
	/**考勤设置实体类**/
	private AttendSettingDetailBean wifiBean;
	/**扫描到的WiFi集合**/
	private List<AttendWIFIBean> listWifiBeans;
	/**当前连接WiFi的MAC地址**/
	private String netMac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		wifiBean = (AttendSettingDetailBean) getIntent().getSerializableExtra("bean");
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.textTitleName);
		tv_title.setText("选择WI-FI");
		lv_wifi = (ListView) findViewById(R.id.lv_listview);
		textTitleRight2 = (TextView) findViewById(R.id.textTitleRight2);
		textTitleRight2.setText("确定");
		textTitleRight2.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Must run before getlistWifiBeans, which compares each BSSID with netMac to move the
		// connected network to the front.
		getUseWIFI();
		adapter = new AttendWIFIAdapter(getlistWifiBeans(), this,netMac);
		lv_wifi.setAdapter(adapter);
		lv_wifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggles the check flag of the row's bean and redraws the list; nothing is
				// returned until confirm is pressed.
				AttendWIFIBean wifiBean = (AttendWIFIBean)parent.getAdapter().getItem(position);
				wifiBean.setBl_isCheak(!wifiBean.isBl_isCheak());
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 判断系统获取到的信息
	 * @return　返回系统获取到的信息集合
	 */
	public  List<AttendWIFIBean> getlistWifiBeans(){
		if (listWifiBeans == null) {
			listWifiBeans = new ArrayList<AttendWIFIBean>();
		}
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// getScanResults gives the last scan results held by the system; this method does not
		// start a new scan.
		final List<ScanResult> wifiServiceList = wifiManager.getScanResults();
		if(wifiServiceList == null){
			return listWifiBeans;
		}else{
			for (int i = 0; i < wifiServiceList.size(); i++) {
				AttendWIFIBean wifiBean = new AttendWIFIBean();
				wifiBean.setWifi_name(wifiServiceList.get(i).SSID);
				wifiBean.setRoute_Mac(wifiServiceList.get(i).BSSID);
				if(this.wifiBean == null || this.wifiBean.getWifi_addr() == null){
					wifiBean.setBl_isCheak(false);
				}else{
					// wifi_addr holds the saved MACs separated by commas; for example, "aa,bb"
					// with a scanned BSSID "bb" starts that row checked.
					String[] wifis = this.wifiBean.getWifi_addr().split(",");
					boolean bl= isSameMac(wifis,wifiBean.getRoute_Mac());
					wifiBean.setBl_isCheak(bl);

				}

				listWifiBeans.add(wifiBean);
			}
			// 当前连接的WiFi移到首位
			for (int i = 0; i < listWifiBeans.size(); i++) {
				// netMac is null when Wi-Fi is off, so equals fails for every row and the order
				// stays as scanned. A match is swapped with index 0.
				if(listWifiBeans.get(i).getRoute_Mac().equals(netMac)){
					AttendWIFIBean thisBean = listWifiBeans.get(0);
					listWifiBeans.set(0, listWifiBeans.get(i));
					listWifiBeans.set(i, thisBean);
				}
			}
			return listWifiBeans;
		}
	}

	/**
	 * 判断用户返回数据中是否有当前MAC
	 * @param wifis 已设置的MAC地址数组
	 * @param mac 要查找的MAC地址
	 * @return　返回True或者false
	 */
	public boolean isSameMac(String[] wifis,String mac){
		boolean bl_similar = false;
		for (int i = 0; i < wifis.length; i++) {
			// Matching is an exact, case-sensitive string comparison, so differently cased MAC
			// text does not match.
			if(wifis[i].equals(mac)){
				bl_similar = true;
				break;
			}
		}
		return bl_similar;
	}

	/**
	 * 获取用户当前wifi地址
	 */
	public void getUseWIFI(){
		WifiManager mWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// netMac is set only when Wi-Fi is enabled; otherwise it stays null.
		if (mWifi.isWifiEnabled()) {
			WifiInfo wifiInfo = mWifi.getConnectionInfo();
			netMac = wifiInfo.getBSSID();
		}
	}

	/**
	 * 此方法主要用来获取选中的WiFi集合
	 * @return　返回选中的WiFi集合
	 */
	private List<AttendWIFIBean> getSureBeans(){
		List<AttendWIFIBean> mbeans = new ArrayList<AttendWIFIBean>();
		for (int i = 0; i < listWifiBeans.size(); i++) {
			if (listWifiBeans.get(i).isBl_isCheak()) {
				// Each checked row is copied into a new bean holding only its MAC, name and
				// checked flag.
				AttendWIFIBean wifiBean = new AttendWIFIBean();
				wifiBean.setRoute_Mac(listWifiBeans.get(i).getRoute_Mac());
				wifiBean.setWifi_name(listWifiBeans.get(i).getWifi_name());
				wifiBean.setBl_isCheak(true);
				mbeans.add(wifiBean);
			}
		}
		return mbeans;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.textTitleRight2:
				List<AttendWIFIBean> mlist = getSureBeans();
				// getSureBeans always returns a list, so this branch always runs, and an empty
				// list is returned when nothing is checked.
				if (mlist != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The list is stored in a Bundle under "bean", and that Bundle is stored in
					// the intent under "bean", so the caller must read the bundle first and then
					// the serializable inside it.
					bundle.putSerializable("bean", (Serializable)mlist);
					intent.putExtra("bean", bundle);
					setResult(RESULT_OK, intent);
					AppManager.getAppManager().finishActivity(this);
				}
				break;
		}
	}

}

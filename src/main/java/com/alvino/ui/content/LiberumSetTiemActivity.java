/*
 * Edits a single "day" value for the pool: a refresh loads the current value with flag 3 into the
 * text field, and the save button posts the field with flag 2. When the reply's state is "1", the
 * screen sets result 1 and finishes, which LiberumActivity treats as a signal to reload its list
 * from offset 0. A failed save keeps the screen open with no result set.
 */
package com.alvino.ui.content;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshScrollView;

public class LiberumSetTiemActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ScrollView>{
	private PullToRefreshScrollView pScrollView;
	private TextView textTitleName;
	private TextView textTitleRight;
	private EditText et_timedate;
	private String day;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liberum_set_time_sl);
		init();
		setData();
	}
	
	private void init() {
		textTitleName = (TextView) findViewById(R.id.textTitleName);
		textTitleRight = (TextView) findViewById(R.id.textTitleRight);
		et_timedate = (EditText) findViewById(R.id.et_timedate);
		
		pScrollView = (PullToRefreshScrollView) findViewById(R.id.crm_ptsv);
		// Only pull from the top is enabled; every refresh goes through onRefresh to getJson.
		pScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pScrollView.setOnRefreshListener(this);
		// 刷新
		pScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pScrollView.setRefreshing(true);
			}
		}, 500);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		getJson();
	}
	
	private void setData() {
		textTitleName.setText("设置");
		textTitleRight.setText("保存"); 
		textTitleName.setOnClickListener(this);
		textTitleRight.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textTitleRight:
			submitChanges();
			break;
		default:
			break;
		}
	}
	
	
	private void getJson(){
		RequestParams params = new RequestParams();
		String eid=Cfg.loadStr(getApplicationContext(), "eid", "");
		params.put("flag", "3");
		params.put("eid", eid);
	 	
	 	RequestPost_Host("/app/gonghai/a/data.php", params,new RequestListener() {
			
			@Override
			public void onSuccess(Object responseObj) {
				JSONObject object = JSON.parseObject(responseObj.toString());
				// The reply must carry a "day" key; its value is shown as text and kept in day.
				day = object.get("day").toString();
				et_timedate.setText(day);
				pScrollView.onRefreshComplete();
			}
			
			@Override
			public void onFailure(Object reasonObj) {
				pScrollView.onRefreshComplete();
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}
 
	
	private void submitChanges(){
		
		// Only an empty field or the exact text "0" is refused; any other text is sent as typed
		// after trimming.
		day = et_timedate.getText().toString().trim();
		if(day.equals("")){
			ShowToast("不能为空");
		}else if(day.equals("0")){
			ShowToast("不能输入0");
		}else{
			RequestParams params = new RequestParams();
			params.put("flag", "2");
			String eid=Cfg.loadStr(getApplicationContext(), "eid", "");
			params.put("eid", eid);
			params.put("day", day);
		 	
		 	RequestPost_Host("/app/gonghai/a/data.php", params,new RequestListener() {
				
				@Override
				public void onSuccess(Object responseObj) {
					// Success means the reply's state equals "1"; setResult comes before
					// finishActivity so that the calling list sees result 1.
					if(JSON.parseObject(responseObj.toString()).getString("state").equals("1")){
					ShowToast("保存成功！");
					setResult(1);
					AppManager.getAppManager().finishActivity(LiberumSetTiemActivity.this);
					}else{
					ShowToast("保存失败！");
					}
				}
				@Override
				public void onFailure(Object reasonObj) {
					// On a network failure nothing is saved, and the screen stays open for another
					// try.
					ShowToast(getString(R.string.err_msg_upload));
				}
			});
		}
		
	 	
	}
	
	
}

/*
 * Shows one pool entry. The header is filled at once from the bean passed in the intent, then
 * refreshed from a flag 1 request keyed by customer_num. That reply also brings an "err" value and
 * an "arr" list of linked customers for the list view. The transfer button asks for confirmation,
 * then opens ClientCreateActivity with the entry's ids and the last err value. The intent must
 * carry the bean, because setData reads it before any request is made.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.LiberumBean;
import com.alvino.model.LiberumCustomer;
import com.alvino.ui.adapter.LiberumDetailAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.gapp.ClientCreateActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.MyDialogTool;

import java.util.ArrayList;
import java.util.List;

public class LiberumtDetailActivity extends BaseActivity implements View.OnClickListener{
private TextView textTitleName;
private TextView textTitleRight2;
private TextView tv_qianClientCore;
private TextView tv_qianClientName;
private TextView tv_mainpenson;
private TextView tv_tel;
private TextView tv_text;
private ListView lv_clientdetail;
private LiberumBean liberumBean;
private String customer_num;
private List<LiberumCustomer> linksLiberumCustomers = new ArrayList<LiberumCustomer>();
private LiberumDetailAdapter clientDetailAdapter;
private LinearLayout lly;
/**
 * Copied from the last detail reply; it stays null until that reply arrives, and is forwarded as
 * null if the user transfers earlier.
 */
private String err;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_liberum_detail);
	init();
	// setData runs before the request, so the header shows the intent's values while it is
	// pending; the success handler calls setData again with the server's values.
	setData();
	getJson();
}

private void init() {
	// customer_num keys the detail request, while the bean fills the header straight away.
	customer_num = getIntent().getStringExtra("customer_num");
	liberumBean = (LiberumBean) getIntent().getSerializableExtra("bean");
	tv_text = (TextView) findViewById(R.id.tv_text);
	lly = (LinearLayout) findViewById(R.id.lly_detail);
	textTitleName = (TextView) findViewById(R.id.textTitleName);
	textTitleRight2 = (TextView) findViewById(R.id.textTitleRight2);
	tv_qianClientCore = (TextView) findViewById(R.id.tv_qianClientCore);
	tv_qianClientName = (TextView) findViewById(R.id.tv_qianClientName);
	tv_mainpenson = (TextView) findViewById(R.id.tv_mainpenson);
	tv_tel = (TextView) findViewById(R.id.tv_tel);
	lv_clientdetail = (ListView) findViewById(R.id.lv_detail);
	clientDetailAdapter = new LiberumDetailAdapter(getApplicationContext());
	lv_clientdetail.setAdapter(clientDetailAdapter);
	
}

private void setData() {
	
	tv_qianClientCore.setText(liberumBean.getCustomer_num());
	tv_mainpenson.setText(liberumBean.getCustomer_name());
	tv_qianClientName.setText(liberumBean.getCustomer());
	tv_tel.setText(liberumBean.getCustomer_phone());
	
	textTitleName.setText("潜在客户详情");
	textTitleRight2.setText("转存");
	textTitleName.setOnClickListener(this);
	textTitleRight2.setOnClickListener(this);
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.textTitleRight2:
		btnClick();
		break;
	default:
		break;
	}
}

/**
 * The confirm callback starts the client-creation screen; the cancel callback only shows a toast.
 */
public  void btnClick(){
	MyDialogTool.showCustomDialog(this, "添加到自己的潜在客户中？",
			new MyDialogTool.DialogCallBack() {
		
		@Override
		public void setOnConfrimListener() {
			Intent intent = new Intent(mContext, ClientCreateActivity.class);
            intent.putExtra("gapp_id", "101014435185193603017236");
            intent.putExtra("gapp_name",  "潜在客户");
            intent.putExtra("err", err);
            intent.putExtra("id", liberumBean.getId());
            // uid comes from this screen's intent, as sent by the list screen, not from the bean.
            intent.putExtra("uid", getIntent().getStringExtra("uid"));
            intent.putExtra("customer_num", liberumBean.getCustomer_num());
            startActivity(intent);
		}
		@Override
		public void setOnCancelListener() {
			ShowToast("取消转存");
		}
	});
	
}

 
private void getJson(){
	RequestParams params = new RequestParams();
	String eid=Cfg.loadStr(getApplicationContext(), "eid", "");
	params.put("eid", eid);
	params.put("flag", "1");
	params.put("customer_num", customer_num);
 	
 	RequestPost_Host("/app/gonghai/a/data.php", params,new RequestListener() {
		
		@Override
		public void onSuccess(Object responseObj) {
			// Each of the four header keys must be present in the reply; their values overwrite
			// the bean, so the setData call at the end shows them.
			JSONObject jsonObj = JSON.parseObject(responseObj.toString());
			liberumBean.setCustomer_num(jsonObj.get("customer_num").toString());
			liberumBean.setCustomer(jsonObj.get("customer").toString());
			liberumBean.setCustomer_name(jsonObj.get("customer_name").toString());
			liberumBean.setCustomer_phone(jsonObj.get("customer_phone").toString());
			err = jsonObj.getString("err");
			// The "arr" array is parsed into a new list that replaces the earlier one.
			linksLiberumCustomers = JSON.parseArray(jsonObj.getJSONArray("arr").toString(), LiberumCustomer.class);
			// An element with empty customer_nums clears the list and shows the placeholder; since
			// clear() drops the size to 0, the loop stops after that element.
			for (int i = 0; i < linksLiberumCustomers.size(); i++) {	
				if (linksLiberumCustomers.get(i).getCustomer_nums().equals("")) {
					linksLiberumCustomers.clear();
					tv_text.setVisibility(View.VISIBLE);
				}else {
					lly.setVisibility(View.VISIBLE);
					tv_text.setVisibility(View.GONE);
				}
			}
			// The adapter gets the list even when it was cleared, so an entry without links shows
			// an empty list.
			clientDetailAdapter.setList(linksLiberumCustomers);
			clientDetailAdapter.notifyDataSetChanged();
			setData();
		}
		
		@Override
		public void onFailure(Object reasonObj) {
			ShowToast(getString(R.string.err_msg_upload));
		}
	});
}


 

}

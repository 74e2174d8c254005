/*
 * Shows a subordinate's yearly targets as a month-by-month list. The getEid and getUid extras go
 * to the adapter, while the uid extra is sent as getuid in the request. The response's detail
 * object is flattened into mouthBeans as month headers followed by their sum entries, and the
 * adapter is then refreshed.
 */
package com.alvino.ui.gapp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.MouthBean;
import com.alvino.ui.adapter.MyBranchYearDealAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class MyBranchDealActivity extends BaseActivity {
	private ImageView imageTitleBack;
	private TextView textTitleName;
	private Context mContext;
	private List<MouthBean> mouthBeans;
	private MyBranchYearDealAdapter adapter;
	private String sum;
	private String did;
	private String eid;
	private String uid;
	private String getuid;
	private ListView lv_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_branch_list);
		mContext = this;
		eid = getIntent().getStringExtra("getEid");
		uid = getIntent().getStringExtra("getUid");
		getuid = getIntent().getStringExtra("uid");
		mouthBeans = new ArrayList<>();
		init();
		getMouthJson();
	}

	private void init() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		textTitleName = (TextView) findViewById(R.id.textTitleName);
		imageTitleBack = (ImageView) findViewById(R.id.imageTitleBack);
		textTitleName.setText("年度目标");
		// The adapter gets the shared mouthBeans list, which starts empty and is filled by the
		// request callback.
		adapter = new MyBranchYearDealAdapter(mContext, mouthBeans, eid, uid);
		lv_list.setAdapter(adapter);
		// 返回键
		imageTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) mContext).CloseKeyBoard();
				AppManager.getAppManager().finishActivity();
			}
		});
	}

	private void getMouthJson() {
		RequestParams params = new RequestParams();
		params.put("getuid", getuid);
		params.put("flag", "2");
		RequestPost_Host("/gapp/gapp_auto/a/crm_target.php", params, new RequestListener() {

			@Override
			public void onSuccess(Object responseObj) {
				JSONObject jsonObject = JSON.parseObject(responseObj.toString());
				JSONObject mouthObject = jsonObject.getJSONObject("detail");
				// Expects detail to hold an array under each key from m1 to m12. Each month adds a
				// header bean (type false, num i), then one bean per entry (type true, with sum
				// and did). For example, m1 with two entries and m2 with none gives header 1,
				// entry, entry, header 2.
				for (int i = 1; i < 13; i++) {
					JSONArray array = (JSONArray) mouthObject.get("m" + String.valueOf(i));
					MouthBean bean = new MouthBean();
					bean.setNum(i);
					bean.setType(false);
					mouthBeans.add(bean);
					if (array.size() != 0) {
						for (int j = 0; j < array.size(); j++) {
							JSONObject objectbean = array.getJSONObject(j);
							MouthBean beansum = new MouthBean();
							// sum and did are fields, so after the loop they hold only the last
							// entry parsed.
							sum = objectbean.getString("sum");
							did = objectbean.getString("did");
							beansum.setSum(sum);
							beansum.setDid(did);
							beansum.setType(true);
							mouthBeans.add(beansum);
						}
					}
				}
				// init runs again here. It creates a new adapter over the filled list and rebinds
				// the back button before the notify call.
				init();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Object reasonObj) {
				// On failure only a toast is shown, and the list stays empty.
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}
}

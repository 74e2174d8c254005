package com.alvino.content;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.BaseActivity;
import com.alvino.R;
import com.alvino.adapter.MessageCenterFastPagerAdapter;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.MessageCenterBean;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.widget.view.LineGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷操作区
 */
public class MessageCenterFastActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private TextView titleName ;
	private LineGridView gridView;
	private List<MessageCenterBean> list;
	private MessageCenterFastPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "event_task");
		setContentView(R.layout.activity_message_center_fast);
		titleName = (TextView) findViewById(R.id.textTitleName);
		titleName.setText("快捷操作区");
		gridView = (LineGridView) findViewById(R.id.gridview);
		// A transparent selector removes the pressed highlight drawn over grid cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The list starts empty and is replaced wholesale by the parsed response in onSuccess.
		list = new ArrayList<MessageCenterBean>();
		getData();
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The bean is taken from the adapter rather than the list field, so it is exactly the
		// object shown at that position.
		MessageCenterBean centerBean = (MessageCenterBean) parent.getAdapter().getItem(position);
		// Switching on a String requires aid to be non-null, because a switch on a null String
		// throws NullPointerException.
		switch (centerBean.getAid()){
			case "10000001": //写邮件
				startActivity(new Intent(MessageCenterFastActivity.this, EmailWriteActivity.class));
				break;
			case "10000004": //创建日程
				startActivity(new Intent(MessageCenterFastActivity.this, ScheduleNewActivity.class));
				break;
			case "10000003": // 新建公告
				startActivity(new Intent(MessageCenterFastActivity.this, NoticeWriteActivity.class).putExtra("flag","1"));
				break;
			case "10000007": // 工作日志
				startActivity(new Intent(MessageCenterFastActivity.this, DailyNewActivity.class).putExtra("flag","2"));
				break;
			// These four aid values all go through IntentCreateGapp with the same arguments: the
			// bean's app and aid, true and 1.
			case "10002057":
				IntentCreateGapp(centerBean.getApp(), centerBean.getAid(),true, 1);
				break;
			case "10002060":
				IntentCreateGapp(centerBean.getApp(), centerBean.getAid(),true, 1);
				break;
			case "10002001":
				IntentCreateGapp(centerBean.getApp(), centerBean.getAid(),true, 1);
				break;
			case "10002090":
				IntentCreateGapp(centerBean.getApp(), centerBean.getAid(),true, 1);
				break;

			// Any aid not listed above opens MyTaskEditActivity with no extras.
			default:
				startActivity(new Intent(MessageCenterFastActivity.this, MyTaskEditActivity.class));
				break;
		}
	}

	/**
	 * 请求任务栏列表数据
	 */
	public void getData() {
		// The progress dialog is shown before the request, and both callbacks dismiss it.
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		// Each id comes from Cfg and falls back to an empty string when nothing is stored under
		// that key.
		params.put("pid", Cfg.loadStr(getApplicationContext(), "pid", ""));
		params.put("did", Cfg.loadStr(getApplicationContext(), "did", ""));
		params.put("uid", Cfg.loadStr(getApplicationContext(), "uid", ""));
		params.put("flag", "1");
		RequestPost_Host("/app/task_center/a/datav1.php", params, new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject jsonObject = JSON.parseObject(responseObj.toString());
				JSONArray array = jsonObject.getJSONArray("todoarray");
				// The field is reassigned, so the bean objects read in onItemClick are always the
				// ones from the latest response.
				list = JSON.parseArray(array.toString(), MessageCenterBean.class);
				// A fresh adapter is built for each response instead of updating the old one.
				adapter = new MessageCenterFastPagerAdapter(getApplicationContext(), list);
				gridView.setAdapter(adapter);
			}
			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}
}

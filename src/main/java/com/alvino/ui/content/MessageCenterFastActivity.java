package com.alvino.ui.content;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.MessageCenterBean;
import com.alvino.tool.view.LineGridView;
import com.alvino.ui.adapter.MessageCenterFastPagerAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterFastActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private TextView titleName;
	private LineGridView gridView;
	private MessageCenterFastPagerAdapter adapter;
	/**
	 * Starts empty and is replaced as a whole by the parsed list on each successful fetch; the new
	 * adapter is built over that replacement list.
	 */
	private List<MessageCenterBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records an analytics event each time the screen is created, before any view setup.
		MobclickAgent.onEvent(this, "event_task");
		setContentView(R.layout.activity_message_center_fast);
		titleName = (TextView) findViewById(R.id.textTitleName);
		titleName.setText("快捷操作区");

		gridView = (LineGridView) findViewById(R.id.gridview);
		// A transparent selector hides the default press highlight on grid cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		list = new ArrayList<MessageCenterBean>();
		getData();
		// The listener is set after getData starts, but the grid has no items to tap until the
		// asynchronous response installs an adapter.
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bean is read from the adapter currently on the grid rather than from the list field,
		// so it matches the cell the user sees.
		MessageCenterBean centerBean = (MessageCenterBean) parent.getAdapter().getItem(position);
		switch (centerBean.getAid()) {
		case "10000001":
			startActivity(new Intent(MessageCenterFastActivity.this, EmailWriteActivity.class));
			break;
		case "10000004":
			startActivity(new Intent(MessageCenterFastActivity.this, ScheduleNewActivity.class));
			break;
		case "10000003":
			startActivity(new Intent(MessageCenterFastActivity.this, NoticeWriteActivity.class).putExtra("flag", "1"));
			break;
		case "10000007":
			startActivity(new Intent(MessageCenterFastActivity.this, DailyNewActivity.class).putExtra("flag", "2"));
			break;
		// These four aid values share one path that passes the bean's app and aid to
		// IntentCreateGapp. Any aid not listed in the switch falls through to the task edit
		// screen.
		case "10002057":
		case "10002060":
		case "10002001":
		case "10002090":
			IntentCreateGapp(centerBean.getApp(), centerBean.getAid(), true, 1);
			break;
		default:
			startActivity(new Intent(MessageCenterFastActivity.this, MyTaskEditActivity.class));
			break;
		}
	}

	public void getData() {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams rp = new RequestParams();
		rp.put("pid", Cfg.loadStr(getApplicationContext(), "pid", ""));
		rp.put("did", Cfg.loadStr(getApplicationContext(), "did", ""));
		rp.put("uid", Cfg.loadStr(getApplicationContext(), "uid", ""));
		rp.put("flag", "1");
		RequestPost_Host("/app/task_center/a/datav1.php", rp, new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONArray array = JSON.parseObject(responseObj.toString()).getJSONArray("todoarray");
				list = JSON.parseArray(array.toString(), MessageCenterBean.class);
				adapter = new MessageCenterFastPagerAdapter(getApplicationContext(), list);
				gridView.setAdapter(adapter);
			}
			@Override
			public void onFailure(Object reasonObj) {
				// The progress dialog is dismissed on both success and failure, so it does not
				// stay up after the request ends.
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}
}

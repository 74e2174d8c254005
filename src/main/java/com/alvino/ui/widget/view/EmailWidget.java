/*
 * Lists the latest emails inside the inherited ListWidget frame, switching between the list and a
 * no-data label. The constructor stores the activity and JSON object, calls the inherited
 * setData(object) and then this class's setData(), and points tvMore at EmailActivity. Tapping an
 * email serializes the whole emailBean list to JSON and opens EmailDetailsActivity for a result
 * with request code 10.
 */
package com.alvino.ui.widget.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alvino.model.EmailBean;
import com.alvino.ui.content.EmailActivity;
import com.alvino.ui.content.EmailDetailsActivity;
import com.alvino.ui.widget.adapter.WidgetEmailAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新邮件 ListWidget
 * 
 * 
 */
public class EmailWidget extends ListWidget implements AdapterView.OnItemClickListener {

	public List<EmailBean> emailBean;
	public WidgetEmailAdapter mEmailAdapter;
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getContext().startActivity(
					new Intent(getContext(), EmailActivity.class));
		}
	};

	private JSONObject object;
	private Activity activity;

	public EmailWidget(Activity context, JSONObject object) {
		super(context);
		this.activity = context;
		this.object = object;
		setData(object);
		setData();
		tvMore.setOnClickListener(mOnClickListener);
	}

	/** 设置JSON数据 */
	public void setData() {
		try {
			// A missing or empty data_info array hides the list and shows tvNodata; emailBean and
			// mEmailAdapter then stay null.
			if (object.optJSONArray("data_info") == null
					|| object.getJSONArray("data_info").length() == 0) {

				listView.setVisibility(View.GONE);
				tvNodata.setVisibility(View.VISIBLE);

			} else {

				listView.setVisibility(View.VISIBLE);
				tvNodata.setVisibility(View.GONE);
				emailBean = JSON.parseArray(object.getString("data_info"),
						EmailBean.class);
				mEmailAdapter = new WidgetEmailAdapter(activity, emailBean);
				listView.setAdapter(mEmailAdapter);
				listView.setOnItemClickListener(this);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the contents of the existing list in place, so the adapter built in setData shows
	 * the new items after notifyDataSetChanged. It depends on setData having found data first.
	 */
	public void getEmailBean(List<EmailBean> emailBean) {
		this.emailBean.clear();
		this.emailBean.addAll(emailBean);
		mEmailAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(getContext(), EmailDetailsActivity.class);
		intent.putExtra("mtype", "rmail");
		intent.putExtra("realPosition", position);
		intent.putExtra("emailList", JSON.toJSONString(emailBean));
		activity.startActivityForResult(intent, 10);
	}

}

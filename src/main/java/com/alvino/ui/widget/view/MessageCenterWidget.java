/*
 * Lists the MessageBean entries of a JSON object's data_info array through
 * WidgetMessageCenterAdapter, or shows a no-data label when the array is absent or empty. The
 * header is set up by ListWidget first. Entry taps go to BaseActivity.IntentCreateGapp, and the
 * more label opens MessageCenterActivity.
 */
package com.alvino.ui.widget.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alvino.model.MessageBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.content.MessageCenterActivity;
import com.alvino.ui.widget.adapter.WidgetMessageCenterAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterWidget extends ListWidget implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private JSONObject object;
	private WidgetMessageCenterAdapter mMessageCenterAdapter;

	public MessageCenterWidget(Context context, JSONObject object) {
		super(context);
		this.object = object;
		setData(object);
		setData();
	}

	public void setData() {
		try {
			// optJSONArray yields null for an absent or non-array key, so getJSONArray is reached
			// only when a real array exists.
			if (object.optJSONArray("data_info") != null
					&& object.getJSONArray("data_info").length() != 0) {
				listView.setVisibility(View.VISIBLE);
				tvNodata.setVisibility(View.GONE);
				List<MessageBean> list = JSON.parseArray(
						object.getString("data_info"), MessageBean.class);

				mMessageCenterAdapter = new WidgetMessageCenterAdapter(list,
						getContext());

				listView.setAdapter(mMessageCenterAdapter);
				listView.setOnItemClickListener(this);
				// The more label gets its listener only when there is data, so with an empty array
				// it does nothing.
				tvMore.setOnClickListener(this);
			} else {
				listView.setVisibility(View.GONE);
				tvNodata.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Casts the context to BaseActivity, so the widget must be hosted by one.
		MessageBean leavebean = (MessageBean) parent
				.getItemAtPosition(position);
    	((BaseActivity) getContext()).IntentCreateGapp(leavebean.getGid(), leavebean.getDid(), false, 0);
	}

	@Override
	public void onClick(View v) {
		getContext().startActivity(
				new Intent(getContext(), MessageCenterActivity.class));

	}
}

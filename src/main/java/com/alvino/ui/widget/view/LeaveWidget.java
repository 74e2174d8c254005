/*
 * Shows the MessageBean entries of a JSON object's data_info array as a list under a header, or a
 * no-data label when the array is missing or empty. The constructor fills the header through
 * ListWidget first and then the list. Taps on entries or on the more label are passed to the
 * hosting BaseActivity.
 */
package com.alvino.ui.widget.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alvino.model.MessageBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.widget.adapter.WidgetLeaveAdapter;
import com.alvino.utils.Cfg;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveWidget extends ListWidget implements
        AdapterView.OnItemClickListener, View.OnClickListener {
	private Context mContext;
	private JSONObject object;
	private WidgetLeaveAdapter mLeaveAdapter;

	public LeaveWidget(Context context, JSONObject object) {
		super(context);
		mContext = context;
		this.object = object;
		setData(object);
		setData();
	}

	public void setData() {
		try {
			if (object.optJSONArray("data_info") != null
					&& object.getJSONArray("data_info").length() != 0) {
				listView.setVisibility(View.VISIBLE);
				tvNodata.setVisibility(View.GONE);
				List<MessageBean> LeaveBean = JSON.parseArray(object.getString("data_info"),
						MessageBean.class);
				// Casts the context to Activity, so this widget must be built with an Activity
				// context.
				mLeaveAdapter = new WidgetLeaveAdapter((Activity) getContext(),
						LeaveBean);
				listView.setAdapter(mLeaveAdapter);
				listView.setOnItemClickListener(this);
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
		MessageBean leavebean = (MessageBean) parent.getAdapter().getItem(
				position);
		// A stored is_admin of "1" opens IntentCreateGapp with gid and did; any other value opens
		// IntentListGapp with gid only.
		if(Cfg.loadStr(getContext(), "is_admin", "0").equals("1")){
			((BaseActivity)mContext).IntentCreateGapp(leavebean.getGid(), leavebean.getDid());
		}else{
			 ((BaseActivity)mContext).IntentListGapp(leavebean.getGid());
		}
		
	}

	/**
	 * Every click passes the same fixed id, whatever the list holds.
	 */
	@Override
	public void onClick(View v) {
		((BaseActivity)getContext()).IntentListGapp("101014453085051083747447");
	}
}

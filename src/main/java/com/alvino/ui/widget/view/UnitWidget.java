/*
 * Shows a two-column name/value list from the "data" array inside "data_info". Each element
 * becomes a Map for SimpleAdapter, which puts "name" into widget_unit_name and "value" into
 * widget_unit_value. The more button passes "data_info"'s "gapp_id" to
 * BaseActivity.IntentListGapp.
 */
package com.alvino.ui.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitWidget extends ListWidget {
	private JSONObject mObject;

	public UnitWidget(Context context, JSONObject bObject) {
		super(context);
		mObject = bObject;
		setData(mObject);
		setUnitData();
		// A transparent selector, so tapped rows show no highlight.
		listView.setSelector(getResources().getDrawable(R.color.transparent));
		tvMore.setOnClickListener(mOnClickListener);
	}

	private void setUnitData() {
		try {

			// optJSONObject returns null for a missing or non-object value; either case hides the
			// list and the more button.
			if (mObject.optJSONObject("data_info") != null
					&& !TextUtils.isEmpty(mObject.getString("data_info"))) {
				tvMore.setVisibility(View.VISIBLE);
				tvNodata.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
				// Each element is cast to a fastjson JSONObject, which implements Map<String,
				// Object>, so it can go straight into listmap. A non-object element makes the cast
				// throw.
				for (Object ob : JSON.parseArray(mObject.getJSONObject(
						"data_info").getString("data"))) {
					listmap.add(JSON.parseObject(((com.alibaba.fastjson.JSONObject) ob)
							.toString()));
				}

				SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(),
						listmap, R.layout.widget_item_unit, new String[] {
								"name", "value" }, new int[] {
								R.id.widget_unit_name,
								R.id.widget_unit_value });
				listView.setAdapter(simpleAdapter);
			} else {
				tvMore.setVisibility(View.GONE);
				tvNodata.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The gapp_id is read at click time; if the key is missing, the exception is printed
			// and nothing opens.
			try {
				((BaseActivity) UnitWidget.this.getContext())
						.IntentListGapp(mObject.getJSONObject("data_info")
								.getString("gapp_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}

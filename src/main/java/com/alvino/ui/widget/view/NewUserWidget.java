/*
 * Lists user entries from a JSON object's data_info array with a SimpleAdapter that binds the
 * uname, dname, uid, avatar and time keys to row views. A footer is added that opens UserActivity.
 * The header comes from ListWidget and the more label is hidden afterwards. Tapping a row opens
 * UserInfosActivity for that row's uid.
 */
package com.alvino.ui.widget.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.tool.view.CircleImageView;
import com.alvino.ui.content.UserActivity;
import com.alvino.ui.content.UserInfosActivity;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUserWidget extends ListWidget {
	private JSONObject mObject;

	public NewUserWidget(Context context, JSONObject object) {
		super(context);
		this.mObject = object;
		setData(object);
		setUserData();
		tvMore.setVisibility(View.GONE);
	}

	private void setUserData() {
		try {
			// An empty array still passes this check, because its string form is "[]", and the
			// result is an empty list.
			if (mObject.optJSONArray("data_info") != null
					&& !TextUtils.isEmpty(mObject.getString("data_info"))) {
				tvNodata.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();

				com.alibaba.fastjson.JSONArray array = JSON.parseArray(mObject.getString("data_info"));
				com.alibaba.fastjson.JSONObject o;
				for(Object obj : array){
					o = (com.alibaba.fastjson.JSONObject) obj;
					// Each element is reparsed from its text into a new fastjson JSONObject, which
					// is a Map and so fits SimpleAdapter's rows.
					listmap.add(JSON.parseObject(o.toString()));
				}
				SimpleAdapter simpleAdapter = new SimpleAdapter(
						getContext(),
						listmap,
						R.layout.widget_item_new_user,
						new String[] { "uname", "dname", "uid", "avatar",
								"time" },
						new int[] { R.id.widget_new_user_uname,
								R.id.widget_new_user_dname,
								R.id.widget_new_user_uid,
								R.id.widget_new_user_avatar,
								R.id.widget_new_user_time });
				// SimpleAdapter binds the target views in array order, so a row's name and uid are
				// stored in these fields before its avatar view is reached.
				simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
					private String name = "";
					private String uid = "";

					@Override
					public boolean setViewValue(View view, Object data,
							String textRepresentation) {
						// Returning false lets SimpleAdapter do its default text binding. Only the
						// avatar, loaded with the stored name and uid, is handled here.
						boolean doing = false;
						if (view.getId() == R.id.widget_new_user_uname) {
							name = textRepresentation;
						} else if (view.getId() == R.id.widget_new_user_uid) {
							uid = textRepresentation;
						} else if (view instanceof CircleImageView) {
							UtilsTool.imageload_Circle(getContext(),
									(CircleImageView) view, textRepresentation,
									name, uid);
							doing = true;
						}
						return doing;
					}
				});
				View view = LayoutInflater.from(getContext()).inflate(
						R.layout.widget_foot_new_user, null);
				view.findViewById(R.id.widget_foot_new_user_tv).setOnClickListener(
						mOnClickListener);
				// The footer is added before setAdapter, so the list wraps the adapter with footer
				// support.
				listView.addFooterView(view);
				listView.setAdapter(simpleAdapter);
				listView.setOnItemClickListener(mOnItemClickListener);
			} else {
				tvNodata.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			@SuppressWarnings("unchecked")
			Map<String, Object> m = (Map<String, Object>) parent
					.getItemAtPosition(position);
			// The footer row has no data item, so its position yields null here and the tap is
			// ignored.
			if (m == null) {
				return;
			}
			Intent in = new Intent(NewUserWidget.this.getContext(),
					UserInfosActivity.class);
			in.putExtra("uid", m.get("uid").toString());
			NewUserWidget.this.getContext().startActivity(in);
		}
	};
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NewUserWidget.this.getContext().startActivity(
					new Intent(NewUserWidget.this.getContext(),
							UserActivity.class));
		}
	};
}

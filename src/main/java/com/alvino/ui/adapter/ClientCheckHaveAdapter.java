/*
 * Shows the results of a duplicate check, one row per element of a fastjson JSONArray. Each row
 * shows custom_name after the label passed to the constructor, then the creator and the creation
 * time after fixed prefixes.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;

/**
 * 查重结果显示listview的adapter
 */
public class ClientCheckHaveAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private JSONArray jsonArray;
	private String name;

	public ClientCheckHaveAdapter(Context ctx, JSONArray jsonArray, String name) {
		super();
		this.jsonArray = jsonArray;
		inflater = LayoutInflater.from(ctx);
		this.name = name;

	}

	@Override
	public int getCount() {
		return jsonArray.size();
	}

	@Override
	public Object getItem(int position) {
		return jsonArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_client_checkhava, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_client_checkhave_name);
			holder.uid = (TextView) convertView.findViewById(R.id.item_client_checkhave_uid);
			holder.time = (TextView) convertView.findViewById(R.id.item_client_checkhave_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cast assumes each array element is a JSONObject; any other element type throws
		// ClassCastException.
		JSONObject object = (JSONObject) jsonArray.get(position);
		// For a missing key get returns null and String.valueOf turns it into the text "null", so
		// absent fields show as that word rather than failing.
		holder.name.setText(name + ":" + String.valueOf(object.get("custom_name")));
		holder.uid.setText("创建人：" + String.valueOf(object.get("create_uid")));
		holder.time.setText("创建时间：" + String.valueOf(object.get("create_time")));
		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private TextView uid;
		private TextView time;
	}

}

/*
 * Lists query options with a checkbox each, reading the name and check state at the same index of
 * two parallel lists.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvino.R;

import java.util.ArrayList;

/**
 * 查询选项列表：names 与 checks 下标一一对应
 */
public class GappQueryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<String> names;
	/**
	 * This list must be at least as long as names and hold no nulls, because each Boolean is
	 * unboxed for setChecked.
	 */
	private ArrayList<Boolean> checks;

	public GappQueryAdapter(Context context, ArrayList<String> names, ArrayList<Boolean> checks) {
		mInflater = LayoutInflater.from(context);
		this.names = names;
		this.checks = checks;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A row is inflated only when no recycled view is given, and its children are cached
			// in the tag.
			convertView = mInflater.inflate(R.layout.item_checkleft_list, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_chooseitem_name);
			holder.cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(names.get(position));
		// The list is kept by reference, so entries the caller flips here show in the row on the
		// next bind.
		holder.cb.setChecked(checks.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView name;
		CheckBox cb;
	}
}

/*
 * Shows map search results as rows with each place's title and snippet, plus a check box whose
 * state comes from a separate boolean list. The caller owns both lists and the adapter only keeps
 * references to them, so row i reads list element i and checks element i, and the two lists must
 * stay the same length. Rows are recycled through a ViewHolder kept in the view's tag.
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
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * 地点选择列表：地点名称与地址，checks 中同一下标为 true 的一项为选中
 */
public class GpsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PoiItem> list;
	private ArrayList<Boolean> checks;

	/**
	 * Keeps the caller's lists as they are, so later edits to them show up after
	 * notifyDataSetChanged.
	 */
	public GpsAdapter(Context context, ArrayList<PoiItem> list, ArrayList<Boolean> checks) {
		this.context = context;
		this.list = list;
		this.checks = checks;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gps, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.gps_item_title);
			holder.address = (TextView) convertView.findViewById(R.id.gps_item_address);
			holder.cb = (CheckBox) convertView.findViewById(R.id.gps_item_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(list.get(position).getTitle());
		holder.address.setText(list.get(position).getSnippet());
		// The box state is set from checks on every bind, so a tick made on screen is replaced the
		// next time the row is bound; the caller changes selection by editing checks and
		// refreshing.
		holder.cb.setChecked(checks.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView title, address;
		CheckBox cb;
	}
}

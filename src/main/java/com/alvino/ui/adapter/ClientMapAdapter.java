/*
 * Lists nearby customers with a name and a distance text built from range in meters.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.ClientMapCompanyBean;

import java.util.ArrayList;

/**
 * 客户地图 - 附近客户列表：客户名称与距离（range 单位为米，满 1000 米显示公里）
 */
public class ClientMapAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ClientMapCompanyBean> list;

	public ClientMapAdapter(Context context, ArrayList<ClientMapCompanyBean> list) {
		this.context = context;
		this.list = list;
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
		// A row is inflated only when no recycled view is given, and the ViewHolder tag saves
		// repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_client_map, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.client_map_item_name);
			holder.range = (TextView) convertView.findViewById(R.id.client_map_item_range);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The range is read once as a float and used for both the branch and the text.
		float range = list.get(position).getRange();
		holder.name.setText(list.get(position).getName());
		// 850.4 shows "850m" and 1234 shows "1.2km". 999.6 still takes the meter branch and rounds
		// to "1000m". String.format uses the default locale, so some locales print "1,2km".
		holder.range.setText(range < 1000 ? Math.round(range) + "m" : String.format("%.1fkm", range / 1000));
		return convertView;
	}

	class ViewHolder {
		TextView name, range;
	}
}

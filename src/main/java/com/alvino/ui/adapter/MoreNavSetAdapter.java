/*
 * Lists navigation categories, each as a name with a check box that mirrors the bean's selectflag.
 * The inflater is obtained once in the constructor and kept instead of a Context. This adapter
 * only reads the flag; to change a box, update the bean elsewhere and refresh the adapter.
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
import com.alvino.model.NavigationBean;

import java.util.ArrayList;

/**
 * 导航设置：每行一个导航分类，勾选表示显示在导航中
 */
public class MoreNavSetAdapter extends BaseAdapter {
	private ArrayList<NavigationBean> list;
	private LayoutInflater mInflater;

	public MoreNavSetAdapter(ArrayList<NavigationBean> list, Context context) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
			convertView = mInflater.inflate(R.layout.item_checkleft_list, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_chooseitem_name);
			holder.cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getTname());
		// The bean is the only source of the box state, so on-screen ticks not written back to
		// selectflag are lost when the row is rebound.
		holder.cb.setChecked(list.get(position).getSelectflag());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		CheckBox cb;
	}
}

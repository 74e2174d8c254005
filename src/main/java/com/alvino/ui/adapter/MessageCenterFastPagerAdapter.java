/*
 * Fills a grid of quick-action cells, each with an app icon loaded through UtilsTool.imageload and
 * the app's name. The list given to the constructor is read on each call, so changes to it show
 * after notifyDataSetChanged. A ViewHolder in the cell's tag avoids repeated view lookups.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.MessageCenterBean;
import com.alvino.utils.UtilsTool;

import java.util.List;

/**
 * 快捷操作区网格：每格一个应用的图标和名称
 */
public class MessageCenterFastPagerAdapter extends BaseAdapter {
	private Context context;
	private List<MessageCenterBean> list;

	public MessageCenterFastPagerAdapter(Context context, List<MessageCenterBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Reads the caller's list directly, so the list must be non-null when the adapter is
		// built.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_nav_grid, parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.app_item_iv2);
			holder.tv = (TextView) convertView.findViewById(R.id.app_item_tv4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, not only at inflation, so a recycled cell is given the image for its
		// new position.
		UtilsTool.imageload(context, holder.iv, list.get(position).getImg());
		holder.tv.setText(list.get(position).getAname());
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView tv;
	}
}

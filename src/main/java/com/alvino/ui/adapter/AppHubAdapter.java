/*
 * Feeds a grid of favourite items to an Android AdapterView, where each cell shows the item's
 * image through UtilsTool.imageload and its name from getAname. Cells are recycled through a
 * ViewHolder stored as the view's tag, so findViewById runs only when a new cell is inflated.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.FavorBean;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class AppHubAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes the caller makes to this list reach the grid only after
	 * notifyDataSetChanged is called on the adapter.
	 */
	private List<FavorBean> favorBeans;
	private Context context;

	public AppHubAdapter(Context context, List<FavorBean> favorBeans) {
		this.favorBeans = favorBeans;
		this.context = context;
	}

	@Override
	public int getCount() {
		return favorBeans.size();
	}

	@Override
	// 返回的数据
	public Object getItem(int position) {
		return favorBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list index doubles as the id, so ids stay stable only while the list order does not
		// change.
		return position;
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView1;
		TextView textView2;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;

		if (view == null) {
			viewHolder = new ViewHolder();
			view = View.inflate(context, R.layout.item_fav_grid, null);
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.app_item_iv2);
			viewHolder.textView2 = (TextView) view
					.findViewById(R.id.app_item_tv4);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();

		}
		UtilsTool.imageload(context,
				viewHolder.imageView, favorBeans.get(position).getImg());
		viewHolder.textView2.setText(favorBeans.get(position).getAname());
		return view;
	}

}

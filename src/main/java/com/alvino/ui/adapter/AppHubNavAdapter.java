/*
 * Supplies a grid of navigation entries, where each cell shows a NavBean's image and its tname
 * label. Views are recycled through a ViewHolder kept in the cell's tag.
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
import com.alvino.model.NavBean;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class AppHubNavAdapter extends BaseAdapter {
	/**
	 * Kept by reference and never modified by the adapter.
	 */
	private List<NavBean> navBean;
	private Context context;

	public AppHubNavAdapter(Context context, List<NavBean> navBean) {
		this.navBean = navBean;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Both branches yield the list size, so an empty list gives 0 cells and nothing is bound.
		return navBean.size() == 0 ? 0 : navBean.size();
	}

	@Override
	// 返回的数据
	public Object getItem(int position) {
		return navBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = View.inflate(context, R.layout.item_nav_grid, null);
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.app_item_iv2);
			viewHolder.textView = (TextView) view
					.findViewById(R.id.app_item_tv4);
			view.setTag(viewHolder);
		} else {
			// A recycled cell keeps its holder, so only the image and the text are rebound below,
			// for every position.
			viewHolder = (ViewHolder) view.getTag();

		}
        UtilsTool.imageload(context,viewHolder.imageView, navBean.get(position).getImg());

		viewHolder.textView.setText(navBean.get(position).getTname());
		return view;
	}

}

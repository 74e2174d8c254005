/*
 * Feeds a PinnedSectionListView from a flat list of GappBean items, where rows of type 1 act as
 * section headers and all other rows as entries. Each row's view type comes straight from its
 * bean. The list view asks isItemViewTypePinned which type to keep pinned at the top, and getView
 * fills one shared row layout differently for the two kinds.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.GappBean;
import com.alvino.tool.view.PinnedSectionListView;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class MyTaskPinnerAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * Held by reference, not copied, so the owner's later changes appear once notifyDataSetChanged
	 * is called.
	 */
	private List<GappBean> rightlist;
	private Context context;
	private LayoutInflater inflater;

	public MyTaskPinnerAdapter(Context context, List<GappBean> rightlist) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.rightlist = rightlist;
	}

	@Override
	public int getCount() {
		return rightlist.size();
	}

	@Override
	public GappBean getItem(int position) {
		return rightlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The bean's type is used as it is, so it must be 0 or 1: ListView requires every view type to
	 * be below getViewTypeCount, which is 2.
	 */
	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType();
	}

	@Override
	public int getViewTypeCount() {

		return 2;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {

		// type 1 is the pinned section header
		return viewType == 1;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_mytask_gapp, parent,
					false);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.mytask_gapp_ll);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.mytask_gapp_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.mytask_gapp_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GappBean bean = rightlist.get(position);
		// Both branches set icon visibility, text and background, so a recycled row that last
		// showed the other kind is fully reset.
		if (bean.getType() == 1) {
			holder.icon.setVisibility(View.GONE);
			holder.name.setText(bean.getTname());
			holder.layout.setBackgroundColor(context.getResources().getColor(
					R.color.backgroundColor));
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			UtilsTool.imageload(context, holder.icon, bean.getPic());
			holder.name.setText(bean.getName());
			holder.layout.setBackgroundColor(context.getResources().getColor(
					R.color.white));
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout layout;
		ImageView icon;
		TextView name;
	}
}

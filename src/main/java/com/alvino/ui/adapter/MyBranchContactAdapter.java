/*
 * Feeds a pinned-section contact list in which each Item is either a header row of type 1 or a
 * contact row. A header shows its text and stays pinned, while a contact row shows a user's
 * avatar, name and phone. The item's type drives both the view type and which half of the shared
 * row layout is visible. getPositionForSection lets an alphabet bar jump to the first item whose
 * text begins with the chosen letter.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.Item;
import com.alvino.tool.view.CircleImageView;
import com.alvino.tool.view.PinnedSectionListView;
import com.alvino.tool.view.QuickAlphabeticBar;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class MyBranchContactAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter, QuickAlphabeticBar.getSelectIndex {

	private List<Item> items;
	private LayoutInflater inflater;
	private Context mContext;

	public MyBranchContactAdapter(Context context, List<Item> items) {
		this.items = items;
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View converview, ViewGroup parent) {
		final Item item = getItem(position);
		ViewHolder holder;
		// One layout serves both kinds of row, so the holder caches both the header view and the
		// contact views.
		if (converview == null) {
			holder = new ViewHolder();
			converview = inflater.inflate(R.layout.item_contact_list, null);
			holder.icon = (CircleImageView) converview
					.findViewById(R.id.iv_contact_icon);
			holder.mtitle = (TextView) converview
					.findViewById(R.id.tv_contact_mtitle);
			holder.time = (TextView) converview
					.findViewById(R.id.tv_contact_time);
			holder.title = (TextView) converview
					.findViewById(R.id.tv_contact_title);
			holder.ll_title = (LinearLayout) converview
					.findViewById(R.id.ll_contact);
			converview.setTag(holder);
		} else {
			holder = (ViewHolder) converview.getTag();
		}
		// Both views are toggled on every bind because a recycled row may have shown the other
		// kind before.
		if (item.type == 1) {
			holder.ll_title.setVisibility(View.GONE);
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(item.text);
		} else {
			holder.ll_title.setVisibility(View.VISIBLE);
			holder.title.setVisibility(View.GONE);
			UtilsTool.imageload_Circle(mContext, holder.icon, item.userBean
					.getAvatar());
			holder.mtitle.setText(item.userBean.getName());
			holder.time.setText(item.userBean.getPhone());
		}
		return converview;
	}

	public class ViewHolder {
		LinearLayout ll_title;
		TextView title;
		CircleImageView icon;
		TextView mtitle;
		TextView time;
	}

	@Override
	public int getItemViewType(int position) {
		// The item type doubles as the view type, so it must be 0 or 1 to stay below
		// getViewTypeCount.
		return getItem(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	// '#' jumps to the top of the list
	@Override
	public int getPositionForSection(int section) {
		if ('#' == section) {
			return 0;
		} else {
			int count = getCount();
			// Scans in list order and returns the first match, so "B" gives the index of the first
			// item whose text starts with B, or -1 when none does. An empty text makes charAt
			// throw.
			for (int i = 0; i < count; i++) {
				char firstChar = getItem(i).text.charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}
		return -1;
	}
}

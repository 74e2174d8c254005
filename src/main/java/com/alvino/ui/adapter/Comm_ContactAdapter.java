/*
 * Backs the contact list and mixes three kinds of row chosen by Item.type. Type 1 is a section
 * header whose text is shown, and PinnedSectionListView pins it. Type 2 shows only a block that is
 * visible unless swison is "0". Any other type is a contact row with avatar, name and phone taken
 * from item.userBean. getPositionForSection serves QuickAlphabeticBar by finding the first row
 * whose text starts with the chosen character.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.Item;
import com.alvino.tool.view.CircleImageView;
import com.alvino.tool.view.QuickAlphabeticBar;
import com.alvino.utils.UtilsTool;
import com.alvino.tool.view.PinnedSectionListView;

import java.util.List;

/**
 * 通讯录列表的adapter
 */
public class Comm_ContactAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter,
		QuickAlphabeticBar.getSelectIndex {

	private List<Item> items;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * It is compared with "0" only while type 2 rows are bound, so it must be non-null whenever
	 * such a row exists.
	 */
	private String swison;

	public Comm_ContactAdapter(Context context, List<Item> item, String swison) {
		super();
		inflater = LayoutInflater.from(context);
		items = item;
		mContext = context;
		this.swison = swison;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Item item = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_contact_list, parent, false);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.iv_contact_icon);
			holder.mtitle = (TextView) convertView.findViewById(R.id.tv_contact_mtitle);
			holder.time = (TextView) convertView.findViewById(R.id.tv_contact_time);
			holder.title = (TextView) convertView.findViewById(R.id.tv_contact_title);
			holder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_contact);
			holder.rLayout = (RelativeLayout) convertView.findViewById(R.id.rlayout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each branch sets the visibility of all three containers, so no branch relies on the
		// state a reused view was left in.
		if (item.type == 1) {

			holder.rLayout.setVisibility(View.GONE);
			holder.ll_title.setVisibility(View.GONE);
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(item.text);

		} else if (item.type == 2) {

			if (swison.equals("0")) {
				holder.rLayout.setVisibility(View.GONE);
			} else {
				holder.rLayout.setVisibility(View.VISIBLE);
			}
			holder.ll_title.setVisibility(View.GONE);
			holder.title.setVisibility(View.GONE);

		} else {

			holder.rLayout.setVisibility(View.GONE);
			holder.ll_title.setVisibility(View.VISIBLE);
			holder.title.setVisibility(View.GONE);
			// Contact rows need a non-null userBean, whose avatar, name and uid go to the image
			// loader.
			UtilsTool.imageload_Circle(mContext, holder.icon, item.userBean.getAvatar(), item.userBean.getName(), item.userBean.getUid());
			holder.mtitle.setText(item.userBean.getName());
			holder.time.setText(item.userBean.getPhone());
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// The returned type must lie from 0 to getViewTypeCount() minus 1, so Item.type is limited
		// to 0, 1 or 2.
		return getItem(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows stay pinned at the top while the list scrolls.
		return viewType == 1;
	}

	public class ViewHolder {
		CircleImageView icon;
		TextView title, mtitle, time;
		LinearLayout ll_title;
		RelativeLayout rLayout;
	}

	@Override
	public int getPositionForSection(int section) {
		// 35 is '#', which maps to the top of the list
		if (35 != section) {
			int count = getCount();
			// A linear scan returns the first match. For section 65 ('A') it returns the index of
			// the first item whose text begins with 'A', or -1 if there is none.
			for (int i = 0; i < count; i++) {
				Item item = getItem(i);
				// Every item is read, contact rows included, so each item's text must be non-empty
				// or charAt throws. The comparison is exact and case-sensitive.
				char first = item.text.charAt(0);
				if (first == section) {
					return i;
				}
			}
			return -1;
		} else {
			return 0;
		}
	}

}

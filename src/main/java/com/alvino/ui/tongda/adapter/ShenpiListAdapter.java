/*
 * Renders a list of groups, each row a title above a grid of that group's entries, and passes a
 * tapped grid entry to the listener given at construction. Each row's GridView keeps one
 * ShenpiGridViewAdapter across recycling, which getView reloads with the current group's entries
 * instead of replacing it.
 */
package com.alvino.ui.tongda.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.tongda.bean.ShenpiListBean;
import com.alvino.ui.tongda.fragment.Shenpi_ForFlowFragment;

import java.util.List;

public class ShenpiListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShenpiListBean> mList;
	private Shenpi_ForFlowFragment.onGridViewItemClickForFlow mListener;
	public ShenpiListAdapter(Context context, List<ShenpiListBean> list,Shenpi_ForFlowFragment.onGridViewItemClickForFlow listener) {
		this.mContext = context;
		this.mList = list;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id no longer matches its group once the list is reordered
		// or shortened.
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated without a parent, so the root layout params of item_fav_list are not
			// applied; the lint warning for this is suppressed above.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fav_list, null);
			vh.groupTitle = (TextView) convertView
					.findViewById(R.id.group_title);
			vh.gv = (GridView) convertView.findViewById(R.id.fav_list_gv);
			vh.titleLeft = (TextView) convertView.findViewById(R.id.title_left);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.titleLeft.setVisibility(View.GONE);
		vh.groupTitle.setText(mList.get(position).getTitle());
		// A transparent selector hides the grid's press and focus highlight.
		vh.gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Replaced on every bind because the listener captures position; without this a recycled
		// row would report taps against the group it was first bound to.
		vh.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int itemPosition, long id) {
				mListener.onClick(mList.get(position).getApp().get(itemPosition));
			}
		});
		// A new row's grid has no adapter yet, while a recycled row's adapter is given the new
		// group's entries and notified so the grid redraws.
		if (vh.gv.getAdapter() == null) {
			ShenpiGridViewAdapter ga = new ShenpiGridViewAdapter(mContext, mList.get(position).getApp());
			vh.gv.setAdapter(ga);
		} else {
			ShenpiGridViewAdapter adapter = (ShenpiGridViewAdapter) vh.gv.getAdapter();
			adapter.setmList(mList.get(position).getApp());
			adapter.notifyDataSetChanged();
		}
		return convertView;
	}
	class ViewHolder {
		public TextView groupTitle;
		public GridView gv;
		public TextView titleLeft;
	}
}

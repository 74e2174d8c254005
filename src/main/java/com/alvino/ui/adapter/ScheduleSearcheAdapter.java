/*
 * Lists schedule search results, one ScheMegBean per row, and reuses rows through a holder kept in
 * the view tag. Each row shows a personal or work icon chosen from the entry's type, the message
 * text, and the begin and end dates.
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
import com.alvino.model.ScheMegBean;

import java.util.List;

public class ScheduleSearcheAdapter extends BaseAdapter {
	private List<ScheMegBean> messages;
	private LayoutInflater inflater;

	public ScheduleSearcheAdapter(Context context,
			List<ScheMegBean> resturantInfos) {
		inflater = LayoutInflater.from(context);
		// The list is kept by reference, so changes to it show only after the adapter is
		// refreshed.
		messages = resturantInfos;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public ScheMegBean getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across data changes.
		return position;
	}

	class ViewHolder {
		ImageView icon;
		TextView mtitle, time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with the parent but without attaching keeps the row's layout parameters.
			convertView = inflater.inflate(R.layout.item_sche_searchlist,
					parent, false);

			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_sche_icon);
			holder.mtitle = (TextView) convertView
					.findViewById(R.id.tv_sche_mtitle);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_sche_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ScheMegBean message = messages.get(position);
		// A type of "个人" (personal) gives the self icon; any other type gives the work icon.
		if (message.getDtype().equalsIgnoreCase("个人")) {
			holder.icon.setBackgroundResource(R.drawable.daily_self);
		} else {
			holder.icon.setBackgroundResource(R.drawable.daily_work);
		}
		holder.mtitle.setText(message.getMessage());
		// Shown as the begin date, a hyphen and the end date, with no spaces between them.
		holder.time.setText(message.getBegin_date() + "-"
				+ message.getEnd_date());
		return convertView;
	}

}

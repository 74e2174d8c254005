/*
 * Fills a schedule list in which each item is either a date header or a schedule entry, chosen by
 * the item's type field, and reuses row views through a holder stored in the view tag. Header rows
 * turn the item's yyyy-MM-dd title into a relative label for today, tomorrow or the day after, and
 * otherwise show the raw date. Entry rows show a personal or work icon, the message and its begin
 * and end times, or a placeholder when the message is empty. Every row's add button opens the
 * new-schedule screen.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.content.ScheduleNewActivity;
import com.alvino.ui.fragment.ScheduleListFragment;
import com.alvino.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Kept by reference as passed in, so the caller's list is what getCount and getItem read.
	 */
	private List<ScheduleListFragment.Item> items;
	
	public ScheduleAdapter(Context context, List<ScheduleListFragment.Item> items) {
		this.context=context;
		this.items=items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ScheduleListFragment.Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list is reordered or changed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only once; recycled rows get their holder back from the
		// tag and skip the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.item_sche_list, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_sche_linear);
			holder.layout2 = (LinearLayout) convertView.findViewById(R.id.ll_sche_linear2);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_sche_icon);
			holder.icon2 = (ImageView) convertView.findViewById(R.id.tv_sche_icon);
			holder.mtitle = (TextView) convertView.findViewById(R.id.tv_sche_mtitle);
			holder.mtitle2 = (TextView) convertView.findViewById(R.id.tv_sche_mytitle);
			holder.time = (TextView) convertView.findViewById(R.id.tv_sche_time);
			holder.title = (TextView) convertView.findViewById(R.id.tv_sche_title);
			holder.add2 = (ImageView) convertView.findViewById(R.id.tv_sche_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ScheduleListFragment.Item datail=getItem(position);
		// type 1: date header row, type 0: schedule entry row
		if(datail.type==1){
			holder.layout.setVisibility(View.GONE);
			holder.layout2.setVisibility(View.VISIBLE);
			// Header titles must be in yyyy-MM-dd form; today is formatted and parsed with the
			// same pattern so both dates are built the same way before comparing.
			Date oneDate=DateUtils.stringToDate(datail.title, "yyyy-MM-dd");
			Date twoDate=DateUtils.stringToDate(DateUtils.getNowDate("yyyy-MM-dd"), "yyyy-MM-dd");
			int days=DateUtils.daysBetween(oneDate, twoDate);
			// A difference of 0 is shown as today, -1 as tomorrow and -2 as the day after
			// tomorrow; any other value, such as a past date, shows the title text unchanged.
			if(days==0){
				holder.title.setText("今天");
			}else if(days==-1){
				holder.title.setText("明天");
			}else if(days==-2){
				holder.title.setText("后天");
			}else{
				holder.title.setText(datail.title);
			}
		}else if(datail.type==0){
			holder.layout.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.GONE);
			// An empty message gets the "no schedule yet" placeholder; the icon is made INVISIBLE
			// so it still takes its space, while the second icon and the time are removed.
			if (TextUtils.isEmpty(datail.message.getMessage())) {
				holder.icon.setVisibility(View.INVISIBLE);
				holder.icon2.setVisibility(View.GONE);
				holder.mtitle.setVisibility(View.GONE);
				holder.mtitle2.setVisibility(View.VISIBLE);
				holder.mtitle2.setText("暂无日程安排");
				holder.time.setVisibility(View.GONE);
			}else {
				// Every view is set visible again here because a recycled row may still be in the
				// placeholder state.
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon2.setVisibility(View.VISIBLE);
				// Only a type of "个人" (personal) gets the self icon; every other type gets the
				// work icon.
				if(datail.message.getDtype().equalsIgnoreCase("个人")){
					holder.icon.setBackgroundResource(R.drawable.daily_self);
				}else{
					holder.icon.setBackgroundResource(R.drawable.daily_work);
				}
				holder.mtitle.setVisibility(View.VISIBLE);
				holder.mtitle.setText(datail.message.getMessage());
				holder.mtitle2.setVisibility(View.GONE);
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText("开始:"+datail.message.getBegin_time()+"  结束:"+datail.message.getEnd_time());
			}
		}
		
		// A new listener is attached on each bind and replaces the previous one; the target screen
		// does not depend on the position.
		holder.add2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				context.startActivity(new Intent(context, ScheduleNewActivity.class));
			}
		});
		return convertView;
	}
	class ViewHolder {
		private LinearLayout  layout,layout2;
		private ImageView  icon,icon2,add2;
		private TextView mtitle,time,title,mtitle2;
	}
}

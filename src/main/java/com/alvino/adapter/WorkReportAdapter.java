/*
 * Binds a list of WorkReport entries to item_workreport rows, drawing each entry either as a gray
 * group header (when it has a kind) or as a name and number row with an optional arrow. getView
 * reuses rows through a ViewHolder kept in the row's tag. It attaches a click listener to the row
 * layout. For entries whose quanx is "1", the listener opens a client list, a web page, or a
 * notice, schedule or daily log screen, chosen by the entry's type and name.
 */
package com.alvino.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.content.DailyActivity;
import com.alvino.content.NoticeActivity;
import com.alvino.content.ScheduleActivity;
import com.alvino.content.WebActivity;
import com.alvino.gapp.ClientListActivity;
import com.alvino.model.WorkReport;

import java.util.List;

public class WorkReportAdapter extends BaseAdapter {

	private List <WorkReport> wrBeanList;
	private Activity mContext;
	
	public WorkReportAdapter(Activity mContext,List <WorkReport>  wrBeanList)
	{
		this.mContext = mContext;
		this.wrBeanList = wrBeanList;
	}
	
	@Override
	public int getCount() {
		// size() is never negative, so this is just the list size, and an empty list yields 0
		// rows.
		return (wrBeanList.size() >= 1) ? wrBeanList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return wrBeanList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is the position itself, so ids are not stable when the list contents change.
		return arg0;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			vh = new ViewHolder();
			// A null parent is why InflateParams is suppressed; the holder caches the five child
			// views so recycled rows skip findViewById.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_workreport,null);			
			vh.textView = (TextView) convertView.findViewById(R.id.wr_group_title);
			vh.tvName = (TextView) convertView.findViewById(R.id.wr_item_kind);
			vh.tvNum = (TextView) convertView.findViewById(R.id.wr_item_num);
			vh.icon_arrow_right = (ImageView) convertView.findViewById(R.id.icon_arrow_right);
			vh.rl = (RelativeLayout) convertView.findViewById(R.id.wr_rl);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Everything is hidden first because a recycled row may still show views from its previous
		// entry; each branch then reveals only what it needs.
		vh.tvName.setVisibility(View.GONE);
		vh.tvNum.setVisibility(View.GONE);
		vh.icon_arrow_right.setVisibility(View.GONE);
		vh.textView.setVisibility(View.GONE);
		// A non-null kind makes the row a section header showing only the gray title; otherwise it
		// is a detail row with name and number.
		if(wrBeanList.get(position).getKind() != null)
		{
			vh.textView.setVisibility(View.VISIBLE);
			vh.textView.setText(wrBeanList.get(position).getKind().toString());
			vh.textView.setBackgroundResource(R.color.gray2);
		}else{
			vh.tvName.setVisibility(View.VISIBLE);
			// The arrow appears only for quanx "1", the same test the click listener uses, so it
			// marks rows that react to taps.
			if(wrBeanList.get(position).getQuanx().equals("1")){
				vh.icon_arrow_right.setVisibility(View.VISIBLE);
				vh.icon_arrow_right.setImageResource(R.drawable.icon_arrow_right);
			}
			else{
				vh.icon_arrow_right.setVisibility(View.GONE);
			}
			vh.tvNum.setVisibility(View.VISIBLE);
			vh.tvName.setText(wrBeanList.get(position).getName().toString());
			vh.tvNum.setText(wrBeanList.get(position).getNum().toString());
		}
		// A new listener is built on every bind and captures the final position, replacing the one
		// left from the recycled row's previous entry.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				if("1".equals(wrBeanList.get(position).getQuanx()))
				{
					// Type "2" opens ClientListActivity with title and gapp_url, "1" opens
					// WebActivity with url and title, "3" picks a screen by exact name; any other
					// type or name does nothing.
					if(wrBeanList.get(position).getType().equals("2"))
					{
						Intent intent=new Intent();
						intent.setClass(mContext, ClientListActivity.class);
						intent.putExtra("title", wrBeanList.get(position).getName());
						intent.putExtra("gapp_url", wrBeanList.get(position).getUrl());
						mContext.startActivity(intent);
					}else if(wrBeanList.get(position).getType().equals("1"))
					{
						Intent intent=new Intent();
						intent.setClass(mContext, WebActivity.class);
						intent.putExtra("url", wrBeanList.get(position).getUrl());
						intent.putExtra("title", wrBeanList.get(position).getName());
						mContext.startActivity(intent);
					}else if(wrBeanList.get(position).getType().equals("3"))
					{
						if(wrBeanList.get(position).getName().equals("公告数"))
						{
							Intent intent=new Intent();
							intent.setClass(mContext, NoticeActivity.class);
							mContext.startActivity(intent);
						}
						else if(wrBeanList.get(position).getName().equals("日程数"))
						{
							Intent intent=new Intent();
							intent.setClass(mContext, ScheduleActivity.class);
							mContext.startActivity(intent);
						}
						else if(wrBeanList.get(position).getName().equals("工作日志数"))
						{
							Intent intent=new Intent();
							intent.setClass(mContext, DailyActivity.class);
							mContext.startActivity(intent);
						}
					}
				}
			}
		};
		vh.rl.setOnClickListener(onClickListener);
		return convertView;
	}
	
	/**
	 * Stored in the row's tag on first inflation and read back when the row is recycled.
	 */
	class ViewHolder{
		TextView textView;
		TextView tvName;
		TextView tvNum;
		ImageView icon_arrow_right;
		RelativeLayout rl;
	}
}

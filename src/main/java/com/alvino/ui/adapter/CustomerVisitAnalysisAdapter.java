/*
 * Lists customer visits, one AnalysisBean per row, with company name, address, visitor name and a
 * time label. The date part of each time is compared with strings built by getCurrentTime and
 * getYestodayTime, so recent visits show a today or yesterday label in its own colour and older
 * ones show the raw time.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.AnalysisBean;
import com.alvino.utils.LogUtil;

import java.util.Calendar;
import java.util.List;

public class CustomerVisitAnalysisAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<AnalysisBean> list;
	
	/**
	 * 构造
	 * 
	 * @param context
	 * @param list
	 */
	public CustomerVisitAnalysisAdapter(Context context,List<AnalysisBean> list){
		this.mContext = context;
		this.list = list;
	}
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AnalysisBean getItem(int position) {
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
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_customer_visit_list, null);
			holder.tv_kind = (TextView) convertView.findViewById(R.id.tv_kind3);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time3);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address3);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_kind.setText(list.get(position).getCompany_name());
		// getAddress() must be non-null because isEmpty is called on it; an empty address shows a
		// placeholder text.
		if(list.get(position).getAddress().isEmpty()){
			holder.tv_address.setText("暂无客户地址");
		}else{
			holder.tv_address.setText(list.get(position).getAddress());
		}
		
		// The text before the first space must equal the unpadded year-month-day string exactly.
		// The split runs again in the else-if, and a time with no space is compared whole.
		if(list.get(position).getTime().split(" ")[0].equals(getCurrentTime())){
			holder.tv_time.setText("今日拜访");
			// A colour is set in every branch so a reused row does not keep a previous row's red
			// or highlight colour.
			holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.red));
		}else if(list.get(position).getTime().split(" ")[0].equals(getYestodayTime())){
			holder.tv_time.setText("昨日拜访");
			holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.crm_target));
		}else{
			holder.tv_time.setText(list.get(position).getTime());
			holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
		}
		holder.tv_name.setText(list.get(position).getName());
		return convertView;
	}
	/**
	 * Calendar.MONTH is zero-based, hence the +1, and no part is zero-padded: month index 2 and
	 * day 5 give a string ending in "-3-5".
	 */
	public String getCurrentTime(){
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month =c.get(Calendar.MONTH)+1;
		int date =c.get(Calendar.DATE);//今天
		return year+"-"+month+"-"+date;
	}
	public  String getYestodayTime(){
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over month and year, so on the first day of a month this yields the
		// previous month's last day.
		c.add(Calendar.DATE, -1);//昨天
		int year = c.get(Calendar.YEAR);
		int month =c.get(Calendar.MONTH)+1;
		int date =c.get(Calendar.DATE);
		// This logs on every call, which is once or twice per bound row whose date is not today.
		LogUtil.e("hpp", year+"-"+month+"-"+date);
		return year+"-"+month+"-"+date;
	}
	
	
	class ViewHolder{
		TextView tv_address,tv_name,tv_time,tv_kind;
	}
	

}

/*
 * Lists daily entries, showing each entry's subject and content and choosing a work or personal
 * icon from its type field. Rows are recycled through a ViewHolder kept in the view's tag, and the
 * list passed to the constructor is read directly on each call.
 */
package com.alvino.ui.tongda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.tongda.bean.TongdaDailyBean;

import java.util.List;

public class TongdaDailyAdapter extends BaseAdapter {

	private List<TongdaDailyBean> noticeBeans;
	private Context context;

	public TongdaDailyAdapter(List<TongdaDailyBean> noticeBeans, Context context) {
		this.noticeBeans = noticeBeans;
		this.context = context;

	}

	@Override
	public int getCount() {
		return noticeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeBeans.get(position);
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
			// View.inflate with a null root does not apply the root layout params of
			// item_tddaily_list.
			convertView = View.inflate(context, R.layout.item_tddaily_list,
					null);
			holder.notice_title = (TextView) convertView
					.findViewById(R.id.from_nameText);
			holder.notice_con = (TextView) convertView
					.findViewById(R.id.contentText);
			holder.iv_work_per_flag = (ImageView) convertView
					.findViewById(R.id.work_imageview);
			holder.notice_isread = (ImageView) convertView
					.findViewById(R.id.read_flag_imageview);
			holder.notice_attach = (ImageView) convertView
					.findViewById(R.id.attachView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.notice_title.setText(noticeBeans.get(position).getSubject());
		holder.notice_con.setText(noticeBeans.get(position).getContent());
		// Type must be non-null; only "1" selects the work icon, and any other value, such as "0"
		// or "2", selects the personal one. Both branches set a background, so a recycled row
		// never keeps the previous entry's icon.
		if (noticeBeans.get(position).getType().equalsIgnoreCase("1")) {
			holder.iv_work_per_flag
					.setBackgroundResource(R.drawable.daily_work);
		} else {
			holder.iv_work_per_flag
					.setBackgroundResource(R.drawable.daily_self);
		}
		return convertView;
	}

	class ViewHolder {
		TextView notice_title;
		TextView notice_con;
		ImageView iv_work_per_flag;
		ImageView notice_isread;
		ImageView notice_attach;
	}

}

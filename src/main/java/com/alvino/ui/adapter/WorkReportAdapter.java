/*
 * Renders a flat list of work-report rows in which any item with a non-null kind is drawn as a
 * group header and every other item as a name, a count and an optional arrow, and it turns taps on
 * permitted rows into screen changes. getView reuses inflated rows through a ViewHolder kept in
 * the view tag, first hiding every widget and then showing only what the current item needs. Each
 * bind attaches a click listener that reads quanx, type and name of the item at that position to
 * pick the target activity.
 */
package com.alvino.ui.adapter;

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
import com.alvino.model.WorkReport;
import com.alvino.ui.content.DailyActivity;
import com.alvino.ui.content.NoticeActivity;
import com.alvino.ui.content.ScheduleActivity;
import com.alvino.ui.content.WebActivity;
import com.alvino.ui.gapp.ClientListActivity;

import java.util.List;

/**
 * 工作报告列表适配器
 */
public class WorkReportAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller's later edits to this list show up once
	 * notifyDataSetChanged is called; a null list makes getCount throw.
	 */
	private List<WorkReport> wrBeanList;
	private Activity mContext;

	public WorkReportAdapter(Activity mContext, List<WorkReport> wrBeanList) {
		this.mContext = mContext;
		this.wrBeanList = wrBeanList;
	}

	@Override
	public int getCount() {

		// Both branches return the same value, since a size below 1 can only be 0.
		return wrBeanList.size() >= 1 ? wrBeanList.size() : 0;

	}

	@Override
	public Object getItem(int position) {
		return wrBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the items
		// themselves.
		return position;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {

			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_workreport, null);
			vh.textView = (TextView) convertView.findViewById(R.id.wr_group_title);
			vh.tvName = (TextView) convertView.findViewById(R.id.wr_item_kind);
			vh.tvNum = (TextView) convertView.findViewById(R.id.wr_item_num);
			vh.icon_arrow_right = (ImageView) convertView.findViewById(R.id.icon_arrow_right);
			vh.rl = (RelativeLayout) convertView.findViewById(R.id.wr_rl);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A recycled convertView may last have shown a header or an item, so all four widgets are
		// reset before this item decides what to show.
		vh.tvName.setVisibility(View.GONE);
		vh.tvNum.setVisibility(View.GONE);
		vh.icon_arrow_right.setVisibility(View.GONE);
		vh.textView.setVisibility(View.GONE);

		if (wrBeanList.get(position).getKind() != null) { // 分组显示

			vh.textView.setVisibility(View.VISIBLE);
			vh.textView.setText("" + wrBeanList.get(position).getKind().toString());
			vh.textView.setBackgroundResource(R.color.gray2);

		} else { // 分组类别下的各分类
			vh.tvName.setVisibility(View.VISIBLE);

			// Non-header items must carry non-null quanx, name and num, or binding throws a
			// NullPointerException; only quanx "1" shows the arrow.
			if (wrBeanList.get(position).getQuanx().equals("1")) { // 是否有用户查看权限1查看
				vh.icon_arrow_right.setVisibility(View.VISIBLE);
				vh.icon_arrow_right.setImageResource(R.drawable.icon_arrow_right);
			} else {
				vh.icon_arrow_right.setVisibility(View.GONE);
			}

			vh.tvNum.setVisibility(View.VISIBLE);
			vh.tvName.setText("" + wrBeanList.get(position).getName().toString());
			vh.tvNum.setText("" + wrBeanList.get(position).getNum().toString());
		}
		// A new listener is built on every bind and captures the final position, so a recycled row
		// always acts on the item it currently shows.
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Header rows pass through the same check, so a tap on one does nothing unless it
				// also carries quanx "1".
				if ("1".equals(wrBeanList.get(position).getQuanx())) {

					// Once quanx is "1", type must be non-null; a type other than "1", "2" or "3"
					// makes the tap do nothing.
					if (wrBeanList.get(position).getType().equals("2")) { // 查看客户列表type=2列表项
						Intent intent = new Intent();
						intent.setClass(mContext, ClientListActivity.class);
						intent.putExtra("title", wrBeanList.get(position).getName());
						intent.putExtra("gapp_url", wrBeanList.get(position).getUrl());
						mContext.startActivity(intent);

					} else if (wrBeanList.get(position).getType().equals("1")) { // 跳转到网页type=1显示web
						Intent intent = new Intent();
						intent.setClass(mContext, WebActivity.class);
						intent.putExtra("url", wrBeanList.get(position).getUrl());
						intent.putExtra("title", wrBeanList.get(position).getName());
						mContext.startActivity(intent);

					} else if (wrBeanList.get(position).getType().equals("3")) { // type=3按名称跳转到对应模块

						// Names are matched exactly, so any other name under type 3 leaves the tap
						// without effect.
						if (wrBeanList.get(position).getName().equals("公告数")) {
							Intent intent = new Intent();
							intent.setClass(mContext, NoticeActivity.class);
							mContext.startActivity(intent);
						} else if (wrBeanList.get(position).getName().equals("日程数")) {
							Intent intent = new Intent();
							intent.setClass(mContext, ScheduleActivity.class);
							mContext.startActivity(intent);
						} else if (wrBeanList.get(position).getName().equals("工作日志数")) {
							Intent intent = new Intent();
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

	class ViewHolder {
		TextView textView, tvName, tvNum;
		ImageView icon_arrow_right;
		RelativeLayout rl;
	}
}

/*
 * Lists footprint records as rows with a round avatar, name, department and time. The list given
 * to the constructor is read directly, and rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.TraceBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.UtilsTool;

import java.util.List;

/**
 * 足迹查询列表：姓名生成的头像、姓名、部门、时间
 */
public class TraceAdapter extends BaseAdapter {
	private Context context;
	private List<TraceBean> list;

	public TraceAdapter(Context context, List<TraceBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_statistic_lv, parent, false);
			holder = new ViewHolder();
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.cb_chitem_iv);
			holder.name = (TextView) convertView.findViewById(R.id.tv_chitem_textView1);
			holder.dname = (TextView) convertView.findViewById(R.id.tv_chitem_textView2);
			holder.time = (TextView) convertView.findViewById(R.id.tv_chitem_textView5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TraceBean bean = list.get(position);
		// Passes null for the image address, so the avatar call gets only the name and uid to work
		// from.
		UtilsTool.imageload_Circle(context, holder.avatar, null, bean.getName(), bean.getUid());
		holder.name.setText(bean.getName());
		holder.dname.setText(bean.getDname());
		// Time is shown as the bean's string, with no formatting applied here.
		holder.time.setText(bean.getTime());
		return convertView;
	}

	class ViewHolder {
		CircleImageView avatar;
		TextView name, dname, time;
	}
}

/*
 * Lists topic beans, showing each topic name wrapped in # marks, so the name news is shown as
 * #news#. There is no view holder, so the text view is looked up on every bind.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.SNS_TopicBean;

import java.util.List;

/**
 * 话题列表：每行显示 #话题名#
 */
public class TopicListAdapter extends BaseAdapter {
	private Context context;
	private List<SNS_TopicBean> list;

	public TopicListAdapter(Context context, List<SNS_TopicBean> list) {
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
		// Reuses a recycled row when given one and inflates only when there is none.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_list, parent, false);
		}
		((TextView) convertView.findViewById(R.id.topic_item_name)).setText("#" + list.get(position).getTopic_name() + "#");
		return convertView;
	}
}

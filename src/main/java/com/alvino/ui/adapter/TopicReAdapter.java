/*
 * Shows a fixed array of recently used topic names in the same row layout as TopicListAdapter,
 * each wrapped in # marks.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvino.R;

/**
 * 最近使用的话题：每行显示 #话题名#，getItem 返回话题名
 */
public class TopicReAdapter extends BaseAdapter {
	private Context context;
	private String[] topics;

	public TopicReAdapter(Context context, String[] topics) {
		this.context = context;
		this.topics = topics;
	}

	@Override
	public int getCount() {
		return topics.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the bare name without the # marks, so click handlers get the plain topic text.
		return topics[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_list, parent, false);
		}
		((TextView) convertView.findViewById(R.id.topic_item_name)).setText("#" + topics[position] + "#");
		return convertView;
	}
}

/*
 * Backs a list of ConnectBean rows, each showing a name with an optional count in parentheses, an
 * optional icon and an add button. The constructor reads the JSON string cached under the key
 * "icon" through ACache and parses it once into a map. getView looks up each row's CONNECT_APP
 * value in that map. On a hit, it parses that entry's JSON, takes its "pic" value and hands it to
 * UtilsTool.imageload. Taps on the row body and on the add button go to the onNewTableCallBack,
 * with the row position.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.model.ConnectBean;
import com.alvino.ui.gapp.Utils_CustomView;
import com.alvino.utils.ACache;
import com.alvino.utils.UtilsTool;

import java.util.List;
import java.util.Map;

public class GappRelevanceAdapter extends BaseAdapter {

	private List<ConnectBean> mList;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Receives onItem and onAdd with the tapped row's position; it is called without a null check,
	 * so it must be set.
	 */
	private Utils_CustomView.onNewTableCallBack mOnNewTableCallBack;
	/**
	 * Icon entries keyed by app identifier; stays null when the cache holds no "icon" string, and
	 * then no row shows an icon.
	 */
	private Map<String, Object> map;

	public GappRelevanceAdapter(Context context, List<ConnectBean> list,
			Utils_CustomView.onNewTableCallBack onNewTableCallBack) {
		mContext = context;
		mList = list;
		mOnNewTableCallBack = onNewTableCallBack;
		this.inflater = LayoutInflater.from(mContext);
		String string = ACache.get(mContext.getApplicationContext()).getAsString("icon");
		if (!TextUtils.isEmpty(string)) {
			map = JSON.parseObject(string);

		}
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gapp_bottom_relevance,
					parent, false);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Hidden first because a recycled view may still show the previous row's icon; it becomes
		// visible again only when the map has an entry for this row.
		viewHolder.icon.setVisibility(View.GONE);
		if (map != null && map.size() != 0) {
			String gap = mList.get(position).getCONNECT_APP();
			if (map.containsKey(gap)) {
				viewHolder.icon.setVisibility(View.VISIBLE);
				UtilsTool.imageload(mContext, viewHolder.icon,
						JSON.parseObject(map.get(gap).toString()).getString("pic"));
			}
		}

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(mList.get(position).getCONNECT_APP_NAME());

		// For example, name "Orders" with count "3" renders as "Orders (3)"; a null or empty count
		// leaves just the name.
		if (!TextUtils.isEmpty(mList.get(position).getCount())) {
			stringBuilder.append(" (").append(mList.get(position).getCount())
					.append(")");
		}
		viewHolder.name.setText(stringBuilder.toString());

		// Listeners are rebuilt on each bind so a recycled view reports its current position, not
		// the one it was created for.
		viewHolder.content.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mOnNewTableCallBack.onItem(position);
			}
		});
		viewHolder.add.setBackgroundResource(R.drawable.gapp_icon_add);
		viewHolder.add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mOnNewTableCallBack.onAdd(position);
			}
		});

		return convertView;
	}

	class ViewHolder {
		private TextView name; // 标签文本
		private ImageView icon; // 标签小标
		private ImageView add; // 标签加号
		private RelativeLayout content;

		public ViewHolder(View convertView) {
			name = (TextView) convertView.findViewById(R.id.item_pop_gapp_name);
			icon = (ImageView) convertView.findViewById(R.id.item_pop_gapp_icon);
			add = (ImageView) convertView.findViewById(R.id.item_pop_gapp_add);
			content = (RelativeLayout) convertView.findViewById(R.id.item_pop_gapp_ll);
			// Storing the holder as the view's tag lets getView take it back when the view returns
			// as convertView.
			convertView.setTag(this);
		}
	}
}

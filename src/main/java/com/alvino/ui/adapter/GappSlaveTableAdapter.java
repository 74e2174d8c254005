/*
 * Lists ClientManageDetailBean rows as a table name with an optional count in parentheses and an
 * optional icon. The constructor parses the JSON cached under "icon" in ACache into a map once.
 * getView looks up each row's gapp_id there. On a hit, it parses the entry into an IconBean and
 * loads its pic through UtilsTool.imageload.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.model.ClientManageDetailBean;
import com.alvino.model.IconBean;
import com.alvino.utils.ACache;
import com.alvino.utils.UtilsTool;

import java.util.List;
import java.util.Map;

public class GappSlaveTableAdapter extends BaseAdapter {

	private List<ClientManageDetailBean> mList;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Null when the cached icon string is empty or absent; in that case getView does not touch the
	 * icon's visibility at all.
	 */
	private Map<String, Object> map;

	public GappSlaveTableAdapter(Context context,
			List<ClientManageDetailBean> list) {
		mContext = context;
		mList = list;
		this.inflater = LayoutInflater.from(mContext);
		String  string = ACache.get(mContext.getApplicationContext()).getAsString("icon");
		if(!TextUtils.isEmpty(string)){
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_gapp_bottom_item, parent, false);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if(map!=null&&map.size()!=0){
			String gap = mList.get(position).getGapp_id();
			// Visibility is set in both branches so a recycled view does not keep an icon from a
			// row that had one.
			if(map.containsKey(gap)){
				viewHolder.icon.setVisibility(View.VISIBLE);
				Object ocl = map.get(gap);
				IconBean bean =JSON.parseObject(ocl.toString(),
						IconBean.class);
				UtilsTool.imageload(mContext,viewHolder.icon,bean.getPic());
			} else {
				viewHolder.icon.setVisibility(View.GONE);
			}
		}

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(mList.get(position).getTab_name());

		if (!TextUtils.isEmpty(mList.get(position).getCount())) {
			// Produces, for example, "Contacts (12)" for count "12"; a null or empty count leaves
			// only the table name.
			stringBuilder.append(" (" + mList.get(position).getCount()+ ")");
		}
		viewHolder.name.setText(stringBuilder.toString());


		return convertView;
	}

	class ViewHolder {
		/**
		 * Only name and icon are looked up; the holder is stored as the view's tag so getView can
		 * reuse it.
		 */
		private TextView name,count;
		private ImageView icon;

		public ViewHolder(View convertView) {
			name = (TextView) convertView.findViewById(R.id.item_pop_gapp_name);
			icon = (ImageView) convertView.findViewById(R.id.item_pop_gapp_icon);
			convertView.setTag(this);
		}
	}
}

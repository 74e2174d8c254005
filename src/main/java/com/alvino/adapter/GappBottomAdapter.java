/*
 * Fills a popup's list with one row per ClientManageDetailBean. Each row shows its tab name, its
 * count in parentheses and, when the cached icon map has an entry for its gapp id, a loaded icon.
 * The map is parsed once in the constructor from the "icon" string held in ACache. Tapping a row
 * dismisses the popup and passes the row position to the callback.
 */
package com.alvino.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.model.ClientManageDetailBean;
import com.alvino.model.IconBean;
import com.alvino.utils.ACache;
import com.alvino.ui.gapp.Utils_CustomView;
import com.alvino.utils.UtilsTool;

import java.util.List;
import java.util.Map;

public class GappBottomAdapter extends BaseAdapter {
	private List<ClientManageDetailBean> mList;
	private Context mContext;
	private PopupWindow mPopupWindow;
	private Utils_CustomView.onListItemCallBack callback;
	private LayoutInflater inflater;
	/**
	 * Maps gapp id to icon JSON. It stays null when the cache holds no "icon" string. Each value
	 * is turned back into a string and parsed as an IconBean at bind time, and that bean's pic is
	 * loaded.
	 */
	private Map<String, Object> map;

	public GappBottomAdapter(Context mContext,
			List<ClientManageDetailBean> mList, PopupWindow mPopupWindow,
			Utils_CustomView.onListItemCallBack callback) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mPopupWindow = mPopupWindow;
		this.callback = callback;
		inflater = LayoutInflater.from(mContext);
		String string = ACache.get(mContext.getApplicationContext())
				.getAsString("icon");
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pop_gapp_bottom,
					parent, false);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When the map is null or empty, the icon's visibility is not set here, so a recycled row
		// keeps whatever its previous bind left.
		if (map != null && map.size() != 0) {
			String key = mList.get(position).getGapp_id();
			if (map.containsKey(key)) {
				holder.icon.setVisibility(View.VISIBLE);
				Object object = map.get(key);
				IconBean bean = JSON.parseObject(object.toString(),IconBean.class);
				UtilsTool.imageload(mContext, holder.icon, bean.getPic());
			} else {
				holder.icon.setVisibility(View.GONE);
			}
		}
		holder.count.setVisibility(View.VISIBLE);
		// The count is wrapped in parentheses, so 12 shows as "(12)". The count, add arrow and
		// line are set on every bind so that recycled rows all look the same.
		holder.count.setText("(" + mList.get(position).getCount() + ")");
		holder.name.setText(mList.get(position).getTab_name());
		holder.add.setBackgroundResource(R.drawable.icon_arrow_grey);
		holder.line.setVisibility(View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转
				mPopupWindow.dismiss();
				// The popup is dismissed before the callback runs. The callback receives only the
				// position, which indexes the list passed to this adapter.
				callback.onClick(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView add, icon;
		private TextView name, count;
		private View line;

		/**
		 * Looks up the row's views once and stores itself as the view's tag, which getView reads
		 * back when a view is reused.
		 */
		public ViewHolder(View view) {
			add = (ImageView) view.findViewById(R.id.item_pop_gapp_add);
			name = (TextView) view.findViewById(R.id.item_pop_gapp_name);
			count = (TextView) view.findViewById(R.id.item_pop_gapp_count);
			line = view.findViewById(R.id.item_pop_gapp_line);
			icon = (ImageView) view.findViewById(R.id.item_pop_gapp_icon);
			view.setTag(this);
		}
	}
}

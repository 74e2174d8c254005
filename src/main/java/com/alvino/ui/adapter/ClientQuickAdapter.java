/*
 * Lists ConnectBean entries, each with an icon, a name, a tappable body and an add button. The
 * constructor reads the "icon" entry from ACache once and parses it as a JSON map keyed by app
 * identifier. getView looks up getCONNECT_APP() in that map and parses the matching value as an
 * IconBean to load its picture. Taps on the body go to the callback's onItem and taps on the add
 * button go to its onAdd, both with the row position.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.model.ConnectBean;
import com.alvino.model.IconBean;
import com.alvino.ui.gapp.Utils_CustomView;
import com.alvino.utils.ACache;
import com.alvino.utils.UtilsTool;

import java.util.List;
import java.util.Map;

public class ClientQuickAdapter extends BaseAdapter {
	private List<ConnectBean> mConnectBeans;
	private LayoutInflater mInflater;
	private Context mContext;
	private Utils_CustomView.onNewTableCallBack mOnNewTableCallBack;
    /**
     * The map stays null when the cache has no "icon" entry or the entry is empty, and getView
     * checks for that before any lookup.
     */
    private Map<String, Object> map;

	public ClientQuickAdapter(Context context, List<ConnectBean> connectBean,
			Utils_CustomView.onNewTableCallBack mOnNewTableCallBack) {
		mContext = context;
		mConnectBeans = connectBean;
		this.mOnNewTableCallBack = mOnNewTableCallBack;
		mInflater = LayoutInflater.from(mContext);
        // The cache is read only here, so icon changes saved later appear only in a newly built
        // adapter.
        String s = ACache.get(mContext.getApplicationContext()).getAsString("icon");
        if(!TextUtils.isEmpty(s)){
            map = JSON.parseObject(s);
        }
	}

	@Override
	public int getCount() {
		return mConnectBeans.size();
	}

	@Override
	public ConnectBean getItem(int position) {
		return mConnectBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GViewHolder holder = null;
		if (convertView == null) {
			holder = new GViewHolder();
			convertView = mInflater.inflate(R.layout.item_gapp_quick, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.quick_icon);
			holder.tv = (TextView) convertView.findViewById(R.id.quick_name);
			holder.add = (ImageView) convertView.findViewById(R.id.quick_add);
			holder.quick_ll = (LinearLayout) convertView.findViewById(R.id.quick_ll);
			convertView.setTag(holder);
		} else {
			holder = (GViewHolder) convertView.getTag();
		}

        //设置icon
        holder.icon.setImageDrawable(null);
        // The drawable was cleared just above, so a recycled row shows no icon instead of the
        // previous app's icon when this lookup finds nothing.
        if(map != null && map.size() != 0){
            String s = mConnectBeans.get(position).getCONNECT_APP();
            if(map.containsKey(s)){
                // Each map value is turned back into a string and parsed into an IconBean on every
                // bind; the lookup is not cached.
                IconBean i = JSON.parseObject(map.get(s).toString(), IconBean.class);
                UtilsTool.imageload(mContext,holder.icon,i.getPic());
            }
        }

		holder.tv.setText(mConnectBeans.get(position).getCONNECT_APP_NAME());

		// Both listeners are replaced on every bind and capture the current final position, so a
		// recycled row reports the item it now shows.
		holder.quick_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnNewTableCallBack.onItem(position);
			}
		});

		holder.add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnNewTableCallBack.onAdd(position);
			}
		});

		return convertView;
	}

	class GViewHolder {
		ImageView icon, add;
		TextView tv;
		LinearLayout quick_ll;
	}
}

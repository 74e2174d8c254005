/*
 * Fills the app store grid with navigation entries, one cell per NavBean showing its image and
 * tname. When the list passed in is null, the constructor falls back to the AppBean cached under
 * the key appBean and uses its nav list. Every cell's image is sized to a square a quarter of the
 * screen width.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.AppBean;
import com.alvino.model.NavBean;
import com.alvino.utils.ACache;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.UtilsTool;

import java.util.List;

/**
 * 应用商店列表适配器
 */
public class AppStoreAdapter extends BaseAdapter {
	private List<NavBean> navBean;
	private Context context;

	public AppStoreAdapter(Context context, List<NavBean> navBean) {
		this.context = context;
		// This fallback relies on an AppBean having been cached earlier under the key appBean. The
		// cast fails if an object of any other type is stored there.
		if (navBean==null){//如果没数据读缓存
			AppBean appBean  = (AppBean) ACache.get(context.getApplicationContext()).getAsObject("appBean");
			navBean = appBean.getNav();
		}
		this.navBean = navBean;
	}

	@Override
	public int getCount() {
		return navBean.size();
	}

	@Override
	// 返回的数据
	public Object getItem(int position) {
		return navBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();

		if (view == null) {
			view = View.inflate(context, R.layout.item_appstore_gridview_item,
					null);
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.app_item_iv1);
			viewHolder.textView = (TextView) view
					.findViewById(R.id.app_item_tv1);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The size is reapplied on every bind, whether the cell is recycled or not. On a
		// 1080-pixel-wide screen the image becomes 270 by 270 pixels.
		int widthPixels = DisplayUtil.getScreenWidth(context);
		viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(
				widthPixels / 4, widthPixels / 4));
		// 设置图片
        UtilsTool.imageload(context,viewHolder.imageView, navBean
				.get(position).getImg());
		viewHolder.textView.setText(navBean.get(position).getTname());
		return view;
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;
	}
}

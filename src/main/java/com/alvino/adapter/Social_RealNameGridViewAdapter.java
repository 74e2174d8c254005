/*
 * Feeds a grid with SocialPics pictures, and every cell is a square whose side is fixed once in
 * the constructor. getView reuses rows through ViewHolder, which applies the square size only when
 * a row is first inflated. Each bind then loads the getPic value of that position into the cached
 * ImageView.
 */
package com.alvino.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvino.R;
import com.alvino.model.SocialPics;
import com.alvino.utils.DensityUtil;
import com.alvino.utils.UtilsTool;

import java.util.List;

/**
 * Shows SocialPics images as square cells that all share one side length, widthPixels.
 */
public class Social_RealNameGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<SocialPics> listRealNamePics;
	private int widthPixels;// 每张图片的边长(像素)

	public Social_RealNameGridViewAdapter(Context context, List<SocialPics> listrRealNamePics, int flag) {
		this.context = context;
		this.listRealNamePics = listrRealNamePics;
		
		/**
		 * 获取手机屏幕宽高(像素)
		 */
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// flag 1 splits the screen width, less 82dp, into three columns; any other flag uses a
		// fixed 80dp side. For example, if dip2px(82) gives 246 on a 1080-pixel-wide screen, each
		// side is (1080 - 246) / 3 = 278 px, and integer division drops the remainder.
		if (flag == 1) {
		 widthPixels = (dm.widthPixels - DensityUtil.dip2px(context, 82)) / 3;
		} else {
			widthPixels = DensityUtil.dip2px(context, 80);
		}
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so changes made by the caller show up only after the
		// caller notifies the adapter.
		return listRealNamePics.size();
	}

	@Override
	public Object getItem(int position) {
		return listRealNamePics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_social_item, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 加载图片
		UtilsTool.imageload(context, holder.imageView, listRealNamePics.get(position).getPic());

		return convertView;
	}

	/**
	 * ViewHolder优化汇总
	 */
	class ViewHolder {
		ImageView imageView;

		public ViewHolder(View convertView) {
			imageView = (ImageView) convertView.findViewById(R.id.iv_gridview_item);

			// The size is set here and nowhere else, so recycled rows keep the square computed in
			// the constructor.
			LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(widthPixels, widthPixels);
			imageView.setLayoutParams(LP);

			convertView.setTag(this);
		}

	}

	

}

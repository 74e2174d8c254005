/*
 * Adapts NavBean items to grid tiles that show an image loaded from getImg and the item's tname.
 * Each tile is sized to a third of the screen width less 40dp.
 */
package com.alvino.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.NavBean;
import com.alvino.utils.DensityUtil;
import com.alvino.app.Info;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class MyGridVeiw1 extends BaseAdapter {
	private List<NavBean> navBean;
	private Context context;

	public MyGridVeiw1(Context context, List<NavBean> navBean) {
		super();
		this.navBean = navBean;
		this.context = context;
	}

	@Override
	public int getCount() {

		return navBean.size();
	}

	@Override
	public Object getItem(int position) {

		return navBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_apphub_gridline_item,
					null);
			holder.imageView = (ImageView) view.findViewById(R.id.app_item_iv1);
			holder.textView = (TextView) view.findViewById(R.id.app_item_tv1);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Positions 0 to 2 are 10dp taller and get 10dp of top padding. With Info.widthPixels at
		// 1080 and dip2px giving 120 for 40dp and 30 for 10dp, each tile is 320 wide. The first
		// three are 390 high and later ones 360.
		if (position < 3) {
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					(Info.widthPixels - DensityUtil.dip2px(context, 40)) / 3,
					(Info.widthPixels / 3 + DensityUtil.dip2px(context, 10)));
			view.setLayoutParams(layoutParams); // 重新设置每次Item的高和宽
			view.setPadding(0, DensityUtil.dip2px(context, 10), 0, 0);
		} else {
			// Padding and size are set in both branches. Otherwise a view recycled from positions
			// 0 to 2 would keep its extra padding and height.
			view.setPadding(0, 0, 0, 0);
			view.setLayoutParams(new AbsListView.LayoutParams(
					(Info.widthPixels - DensityUtil.dip2px(context, 40)) / 3,
					(Info.widthPixels / 3)));
		}

		UtilsTool.imageload(context, holder.imageView, navBean.get(position)
				.getImg());
		holder.textView.setText(navBean.get(position).getTname());
		return view;
	}

	public class ViewHolder {
		ImageView imageView;
		TextView textView;
	}
}

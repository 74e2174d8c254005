/*
 * Shows the images picked for a new post in a grid of square cells. A trailing add-photo cell
 * appears until the list holds nine paths. Each image cell has a delete button that removes its
 * path from the list passed in and then calls itemClick.DelitemClick. This adapter does not call
 * notifyDataSetChanged.
 */
package com.alvino.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alvino.R;
import com.alvino.inferface.MySendItemClick;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class SNSImgAdapter extends BaseAdapter {

	private Activity mContext;
	private LayoutInflater mInflater;
	private List<String> mList;
	private int widthPixels;
	private MySendItemClick itemClick;

	public SNSImgAdapter(Activity mContext, List<String> mList, MySendItemClick itemClick) {
		this.mContext = mContext;
		this.mList = mList;
		this.itemClick = itemClick;
		mInflater = LayoutInflater.from(mContext);
		// Each cell side is (screen width − 35dp) / 4 with integer division. For example, a
		// 1080-px screen where 35dp is 105 px gives 975 / 4 = 243 px.
		widthPixels = (DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 35.0F)) / 4;
	}

	@Override
	public int getCount() {
		// Three images give four cells, including the add cell; nine give exactly nine cells with
		// no add cell.
		return mList.size() == 9 ? mList.size() : (mList.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		// Valid only for image positions below mList.size(); the add cell sits at index
		// mList.size().
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_newsay_picture, parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.newsay_picture_iv);
			holder.iv.setLayoutParams(new FrameLayout.LayoutParams(widthPixels, widthPixels));
			holder.del = (ImageView) convertView.findViewById(R.id.newsay_picture_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 判断最后一个item显示加号
		if (mList.size() != 9 && position == mList.size()) {
			holder.del.setVisibility(View.GONE);
			Glide.with(mContext).load(R.drawable.add_photo_icon_perss).into(holder.iv);
		} else {
			UtilsTool.imageload(mContext, holder.iv, mList.get(position));
			holder.del.setVisibility(View.VISIBLE);
			holder.del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Removes by the index captured at bind time, then lets the caller react
					// through DelitemClick.
					SNSImgAdapter.this.mList.remove(position);
					itemClick.DelitemClick();
				}
			});
		}
		return convertView;

	}

	class ViewHolder {
		private ImageView iv, del;
	}

}

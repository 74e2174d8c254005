/*
 * Shows the users who liked a post, each as a round avatar and a name. The list passed to the
 * constructor is read directly for count and rows. Rows are recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.LikesBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;

/**
 * 动态详情 - 点赞的人：头像和姓名
 */
public class SNSLinkesAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<LikesBean> mList;

	public SNSLinkesAdapter(Context mContext, ArrayList<LikesBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sns_likes, parent, false);
			holder = new ViewHolder();
			holder.picture = (CircleImageView) convertView.findViewById(R.id.sns_likes_item_picture);
			holder.name = (TextView) convertView.findViewById(R.id.sns_likes_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LikesBean bean = mList.get(position);
		// Passes the name and uid along with the avatar address; TraceAdapter makes the same call
		// with a null address.
		UtilsTool.imageload_Circle(mContext, holder.picture, bean.getAvatar(), bean.getName(), bean.getUid());
		holder.name.setText(bean.getName());
		return convertView;
	}

	class ViewHolder {
		CircleImageView picture;
		TextView name;
	}
}

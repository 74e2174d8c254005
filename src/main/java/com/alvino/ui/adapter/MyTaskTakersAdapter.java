/*
 * Shows users as circular avatars, optionally with a delete icon on each. Whether the icon appears
 * depends only on whether a WorkReportCallBackReplay was given. With a callback, tapping the icon
 * removes that user from the shared list and hands the list to the callback, which is then
 * responsible for refreshing the display.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.inferface.WorkReportCallBackReplay;
import com.alvino.model.UserBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class MyTaskTakersAdapter extends BaseAdapter {
	List<UserBean> mList;
	Context mContext;
	WorkReportCallBackReplay mCallBack;
	/**
	 * An instance field rather than a local, so it holds the holder of whichever row getView bound
	 * last.
	 */
	ViewHolder holder = null;

	public MyTaskTakersAdapter(List<UserBean> mList, Context mContext,
			WorkReportCallBackReplay mCallBack) {
		this.mContext = mContext;
		this.mList = mList;
		this.mCallBack = mCallBack;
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
	public View getView(final int position, View cView, ViewGroup parent) {
		if (cView == null) {
			holder = new ViewHolder();
			cView = LayoutInflater.from(mContext).inflate(
					R.layout.item_mytask_circle, null);
			holder.circle = (CircleImageView) cView
					.findViewById(R.id.iv_mytask_circle);
			holder.imageView = (ImageView) cView.findViewById(R.id.iv_del);
			holder.name = (TextView) cView.findViewById(R.id.name);
			cView.setTag(holder);
		} else {
			holder = (ViewHolder) cView.getTag();
		}
		// In callback mode the name TextView is not filled here; the name still reaches the avatar
		// loader below.
		if (mCallBack != null) {
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			holder.name.setText(mList.get(position).getName());
			holder.imageView.setVisibility(View.GONE);
		}
		if (mList.size() != 0) {
			UtilsTool.imageload_Circle(mContext, holder.circle, mList.get(position)
					.getAvatar(), mList.get(position)
					.getName(), mList.get(position).getUid());
		}
		// The listener is attached in both modes, but without a callback the icon is GONE, so the
		// click that uses mCallBack can only happen in callback mode. It removes the item at the
		// position captured at bind time and passes the changed list on; this adapter does not
		// call notifyDataSetChanged itself.
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mList.remove(position);
				mCallBack.setDate(mList);
			}
		});
		return cView;
	}

	class ViewHolder {
		CircleImageView circle;
		ImageView imageView;
		TextView name;
	}
	
	public int getData(){
		return mList.size();
	}
}

/*
 * Renders contact records: an avatar, a user name, a formatted time, an optional message and an
 * optional grid of attachments. The icon on each row reports taps back through the MyOnItemClick
 * passed in, as action 0 with the row position, so the owner decides what to do with them. Rows
 * are recycled through a tagged ViewHolder.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.inferface.MyOnItemClick;
import com.alvino.model.CrmRecordBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.DateUtils;
import com.alvino.utils.UtilsTool;

import java.util.List;

/***
 * 联系记录
 * 
 * 
 */
public class CRMRecordAdapter extends BaseAdapter {

	private Context mContext;
	private List<CrmRecordBean> mRecordBeanList;
	private LayoutInflater mInflater;
	private MyOnItemClick mItemClick;
	/**
	 * Replaced on every bind that shows a grid, so it refers to the adapter of the last such row.
	 */
	private MyAttachFileAdapter mAttachAdapter;

	public CRMRecordAdapter(Context context, List<CrmRecordBean> list,
			MyOnItemClick mItemClick) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mRecordBeanList = list;
		this.mItemClick = mItemClick;
	}

	@Override
	public int getCount() {
		return mRecordBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecordBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_crm_sale_record,
					null);
			mHolder.avatar = (CircleImageView) convertView
					.findViewById(R.id.sela_record_avatar);
			mHolder.name = (TextView) convertView
					.findViewById(R.id.sela_record_name);
			mHolder.icon = (ImageView) convertView
					.findViewById(R.id.sela_record_icon);
			mHolder.mGridView = (GridView) convertView
					.findViewById(R.id.sela_record_grid);
			mHolder.context = (TextView) convertView
					.findViewById(R.id.sela_record_context);
			mHolder.time = (TextView) convertView
					.findViewById(R.id.sela_record_time);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		CrmRecordBean mRecordBean = mRecordBeanList.get(position);
		UtilsTool.imageload_Circle(mContext, mHolder.avatar,
				mRecordBean.getAvatar());
		mHolder.name.setText(mRecordBean.getUname());
		mHolder.time.setText(DateUtils.getTime(mRecordBean.getTime()));

		// Rebound on each bind so the reported position matches the record now shown in this view.
		mHolder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mItemClick.onItemClick(0, position);
			}
		});

		// The grid is hidden only when the record has neither images nor words. If only words
		// exist, the grid is still shown, with an adapter built from the empty image list.
		if (mRecordBean.getImages().size() == 0
				&& mRecordBean.getWords().size() == 0) {
			mHolder.mGridView.setVisibility(View.GONE);
		} else {
			mHolder.mGridView.setVisibility(View.VISIBLE);
			mAttachAdapter = new MyAttachFileAdapter(mContext,
					mRecordBean.getImages());
			mHolder.mGridView.setAdapter(mAttachAdapter);
			// The grid is made non-clickable, unpressed and disabled so that its cells do not take
			// presses as a separate control.
			mHolder.mGridView.setClickable(false);
			mHolder.mGridView.setPressed(false);
			mHolder.mGridView.setEnabled(false);
		}
		// Visibility is set both ways so that a recycled row never shows an earlier record's
		// message.
		if (!TextUtils.isEmpty(mRecordBean.getMsg())) {
			mHolder.context.setVisibility(View.VISIBLE);
			mHolder.context.setText(mRecordBean.getMsg());
		} else {
			mHolder.context.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		private CircleImageView avatar;
		private TextView name;
		private ImageView icon;
		private GridView mGridView;
		private TextView context;
		private TextView time;
	}
}

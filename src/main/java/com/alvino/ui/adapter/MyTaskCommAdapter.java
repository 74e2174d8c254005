/*
 * Renders a task conversation as chat rows, using one of two layouts depending on whether the
 * message's uid matches the uid stored in Cfg. Each bind loads the sender's avatar, then switches
 * on the message type string: 0 shows plain text, 1 an image, 2 a file with name, size and icon, 3
 * a voice bubble and 4 a shared app with its picture and name. For types 1 to 3, the data field is
 * first parsed as a JSON array of FileBean and only its first entry is used. Each branch toggles
 * section visibility so a recycled row shows its own kind of content.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.model.FileBean;
import com.alvino.model.TogetherBean;
import com.alvino.tool.view.BubbleImageView;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.Cfg;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;
import java.util.List;

public class MyTaskCommAdapter extends BaseAdapter {

	private Context mContext;
	private List<TogetherBean> mList;
	private LayoutInflater mInflater;
	/**
	 * Shared across rows and replaced only when a bind parses a type 1, 2 or 3 message, so between
	 * such binds it still holds the files of the last one parsed.
	 */
	private List<FileBean> fileBeans = new ArrayList<FileBean>();

	public MyTaskCommAdapter(Context context, List<TogetherBean> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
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
	public int getViewTypeCount() {
		// Two view types let ListView hand back only a convertView inflated from the matching
		// layout.
		return 2;
	}

	/**
	 * Returns 0 or 1. A message whose uid matches the stored "uid" is type 0 and uses
	 * item_mytask_communicate_list, and every other message is type 1 and uses the
	 * left-side layout.
	 */
	@Override
	public int getItemViewType(int position) {
		TogetherBean bean = mList.get(position);
		if (bean.getUid().equals(Cfg.loadStr(mContext, "uid", "")))
			return 0;
		else
			return 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is picked once, at inflation. A recycled view keeps that layout, and it
			// comes back only for the same view type.
			convertView = mInflater.inflate(getItemViewType(position) == 0
					? R.layout.item_mytask_communicate_list
					: R.layout.item_mytask_left_communicate, parent,
					false);
			holder.comm_right = (LinearLayout) convertView
					.findViewById(R.id.ll_mytask_layout_r);
			holder.avatar_r = (CircleImageView) convertView
					.findViewById(R.id.mytask_creator_avatar_r);
			holder.icon_r = (ImageView) convertView
					.findViewById(R.id.iv_mytask_icon_r);
			holder.content_r = (TextView) convertView
					.findViewById(R.id.tv_mytask_talk_r);
			holder.filesize_r = (TextView) convertView
					.findViewById(R.id.tv_mytask_filesize_r);
			holder.chatImageView = (BubbleImageView) convertView
					.findViewById(R.id.chat_image_view);
			holder.voice_icon = (ImageView) convertView
					.findViewById(R.id.voice_icon);
			holder.voice_layout = (RelativeLayout) convertView
					.findViewById(R.id.voice_layout);
			holder.message_layout = (RelativeLayout) convertView
					.findViewById(R.id.message_layout);
			holder.message_content = (TextView) convertView
					.findViewById(R.id.message_content);
			holder.bubble_layout = (RelativeLayout) convertView
					.findViewById(R.id.bubble_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TogetherBean bean = mList.get(position);
		if (bean.getType().equals("1") || bean.getType().equals("2")
				|| bean.getType().equals("3")) {
			// The branches below check fileBeans for null and read only index 0, so a type 1 to 3
			// message needs at least one entry in its array.
			fileBeans = JSON.parseArray(bean.getData(), FileBean.class);
		}
		// 头像
		UtilsTool.imageload_Circle(mContext, holder.avatar_r,
				bean.getAvatar());
		if (bean.getType().equals("0")) {
			// Turning single-line off lets long text wrap over several lines.
			holder.message_content.setSingleLine(false);
			holder.message_content.setText(bean.getData());
			holder.message_content.setVisibility(View.VISIBLE);
			holder.comm_right.setVisibility(View.GONE);
			holder.voice_layout.setVisibility(View.GONE);
			holder.message_layout.setVisibility(View.VISIBLE);
			holder.bubble_layout.setVisibility(View.GONE);
		} else if (bean.getType().equals("1") && fileBeans != null) {
			// 图片
			if (getItemViewType(position) == 0)
				holder.chatImageView.setmOrientationMode(0);
			else
				holder.chatImageView.setmOrientationMode(1);
			// Own messages (view type 0) set orientation mode 0 and others set mode 1 just above.
			// The image then loads from the first file's real path at 320 by 320.
			UtilsTool.imageloadSize(mContext, holder.chatImageView, 320, 320,
					fileBeans.get(0).getFile_real_path());
			holder.chatImageView.setVisibility(View.VISIBLE);
			holder.bubble_layout.setVisibility(View.VISIBLE);
			holder.comm_right.setVisibility(View.GONE);
			holder.voice_layout.setVisibility(View.GONE);
			holder.message_layout.setVisibility(View.GONE);
			holder.message_content.setVisibility(View.GONE);
		} else if (bean.getType().equals("2") && fileBeans != null) {
			// 文件
			String end = fileBeans.get(0).getFile_mimetype();
			holder.content_r.setSingleLine();
			holder.content_r.setEllipsize(TextUtils.TruncateAt.END);
			holder.content_r.setText(fileBeans.get(0).getFile_name());
			holder.filesize_r.setText(fileBeans.get(0).getFile_size());
			// The file icon is chosen from the first file's mimetype through
			// UtilsTool.getDrawable.
			holder.icon_r.setImageResource(UtilsTool.getDrawable(end));
			holder.filesize_r.setVisibility(View.VISIBLE);
			holder.chatImageView.setVisibility(View.GONE);
			holder.bubble_layout.setVisibility(View.GONE);
			holder.comm_right.setVisibility(View.VISIBLE);
			holder.voice_layout.setVisibility(View.GONE);
			holder.message_layout.setVisibility(View.GONE);
			holder.message_content.setVisibility(View.GONE);
		} else if (bean.getType().equals("3") && fileBeans != null) {
			// 录音
			holder.bubble_layout.setVisibility(View.GONE);
			holder.comm_right.setVisibility(View.GONE);
			holder.voice_layout.setVisibility(View.VISIBLE);
			holder.message_layout.setVisibility(View.GONE);
			// The voice icon follows the side: ad0 for others' messages and ad0_r for the user's
			// own.
			if (getItemViewType(position) == 1)
				holder.voice_icon.setBackgroundResource(R.drawable.ad0);
			else
				holder.voice_icon.setBackgroundResource(R.drawable.ad0_r);
		} else if (bean.getType().equals("4")) {
			// 分享
			UtilsTool.imageload(mContext, holder.icon_r,
					bean.getGapp_pic());
			holder.content_r.setSingleLine();
			holder.content_r.setEllipsize(TextUtils.TruncateAt.END);
			holder.content_r.setText(bean.getGapp_name());
			holder.filesize_r.setVisibility(View.GONE);
			holder.bubble_layout.setVisibility(View.GONE);
			holder.comm_right.setVisibility(View.VISIBLE);
			holder.voice_layout.setVisibility(View.GONE);
			holder.message_layout.setVisibility(View.GONE);
			holder.message_content.setVisibility(View.GONE);
		}
		// A type outside 0 to 4, or a type 1 to 3 whose array parsed to null, matches no branch
		// and keeps whatever visibility the recycled view already had.
		return convertView;
	}

	class ViewHolder {
		TextView content_r, filesize_r, message_content;
		CircleImageView avatar_r;
		ImageView icon_r, voice_icon;
		LinearLayout comm_right;
		RelativeLayout bubble_layout, voice_layout, message_layout;
		BubbleImageView chatImageView;
	}

}

/*
 * Lists recorded voice and video approval items in swipeable rows, each with a delete action
 * revealed by swiping. generateView inflates item_gapp_voice, and fillValues binds a row found
 * inside the view it is given: the label, the icons and a delete handler that removes the backing
 * file and the list entry. The adapter keeps the list passed to its constructor and removes
 * entries from it directly, so deletions here also change the caller's list.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.VoiceBean;
import com.alvino.tool.swipe.BaseSwipeAdapter;
import com.alvino.tool.swipe.ZSwipeItem;
import com.alvino.utils.Cfg;
import com.gartelio.utils.FileUtil;

import java.io.File;
import java.util.List;

public class ApprovalVoiceAdapter extends BaseSwipeAdapter {
	private List<VoiceBean> mList;
	private Context mContext;
	/**
	 * Read once in the constructor, so a later change to the stored value shows only in a newly
	 * built adapter.
	 */
	private String name;

	public ApprovalVoiceAdapter(List<VoiceBean> list, Context ctx) {
		this.mList = list;
		this.mContext = ctx;
		this.name = Cfg.loadStr(mContext, "name", "");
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
	public int getSwipeLayoutResourceId(int position) {
		return R.id.voice_swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_gapp_voice, parent, false);
		return view;
	}

	@SuppressLint("NewApi")
	@Override
	public void fillValues(final int position, View convertView) {
		final ZSwipeItem swipeLayout = (ZSwipeItem) convertView.findViewById(getSwipeLayoutResourceId(position));
		LinearLayout delete = (LinearLayout) convertView.findViewById(R.id.voice_delete);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VoiceBean voiceBean = mList.get(position);
				File file = FileUtil.getFile(voiceBean.getPath());
				file.delete();
				swipeLayout.close();
				mList.remove(position);
				notifyDataSetChanged();
			}
		});
		TextView time = (TextView) convertView.findViewById(R.id.voice_tv);
		ImageView mImageView = (ImageView) convertView
				.findViewById(R.id.voice_iv);
		ImageView backgroundImageView = (ImageView) convertView
				.findViewById(R.id.background_image);
        mImageView.setBackgroundResource(R.drawable.ad0);
		// Only the first '|'-separated part of the path decides the kind. For "a.mp4|b.jpg" the
		// part "a.mp4" contains ".mp4", so the row is shown as video.
		if (mList.get(position).getPath().split("\\|")[0].contains(".mp4")) {
			time.setText(name+"的视频审批"+mList.get(position).getTime());
			backgroundImageView.setBackgroundResource(R.drawable.record_video);
			// Visibility is set in both branches because a recycled row may still carry the other
			// kind's state.
			mImageView.setVisibility(View.GONE);
		} else {
			time.setText(name+"的语音审批" + mList.get(position).getTime());
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setBackgroundResource(R.drawable.ad0);
			backgroundImageView.setBackgroundResource(R.drawable.record_voice);
		}

	}

}

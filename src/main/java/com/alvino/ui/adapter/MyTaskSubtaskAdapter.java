/*
 * Binds sub-task rows, each showing a manager avatar, the task name, a round gauge of completion
 * and a linear bar of elapsed schedule time. getView reuses rows through a ViewHolder that tags
 * itself onto the inflated view. Both indicators are then coloured by thresholds at 30 and 70, but
 * the two scales run in opposite directions: high completion is green, while high elapsed time is
 * red.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.MyTaskDetailBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.tool.view.RoundLoadProgressView;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class MyTaskSubtaskAdapter extends BaseAdapter {

	private List<MyTaskDetailBean> mList;

	private Context mContext;

	public MyTaskSubtaskAdapter(List<MyTaskDetailBean> mList, Context mContext) {
		this.mContext = mContext;
		this.mList = mList;
	}

	/**
	 * Swaps the backing list without notifying, so the caller must call notifyDataSetChanged for
	 * the rows to redraw.
	 */
	public void setList(List<MyTaskDetailBean> mList) {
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_subtask_listview, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyTaskDetailBean bean = mList.get(position);
		UtilsTool.imageload_Circle(mContext, holder.avater,
				bean.getManager_avatar());
		holder.tname.setText(bean.getTname());
		holder.works.setText(bean.getCompletion() + "%");
		// Completion is treated as a percentage on a 0 to 100 scale and shown both as text and on
		// the round gauge.
		holder.rlpv_subTask.setRoundMax(100);
		holder.rlpv_subTask.setRoundProgress(bean.getCompletion());
		// Up to 30 is red, 31 to 70 orange and above 70 green; the text and the gauge always get
		// the same colour.
		if (bean.getCompletion() <= 30) {
			holder.works.setTextColor(Color.argb(225, 223, 0, 36));
			holder.rlpv_subTask.setRoundProgressColor(Color
					.argb(225, 223, 0, 36));
		} else if (bean.getCompletion() > 30 && bean.getCompletion() <= 70) {
			holder.works.setTextColor(Color.argb(225, 255, 145, 70));
			holder.rlpv_subTask.setRoundProgressColor(Color.argb(225, 255, 145,
					70));
		} else if (bean.getCompletion() > 70) {
			holder.works.setTextColor(Color.argb(225, 64, 174, 153));
			holder.rlpv_subTask.setRoundProgressColor(Color.argb(225, 64, 174,
					153));
		}

		// Times arrive as numeric strings, and parseInt throws NumberFormatException on anything
		// else. ss is the time elapsed since begin, and gg is the whole span from begin to end.
		int ss = Integer.parseInt(bean.getNow_time())
				- Integer.parseInt(bean.getBegin_time());
		int gg = Integer.parseInt(bean.getEnd_time())
				- Integer.parseInt(bean.getBegin_time());

		Drawable Red = mContext.getResources().getDrawable(
				R.drawable.mytask_progress_red);
		Drawable Orange = mContext.getResources().getDrawable(
				R.drawable.mytask_progress_orange);
		Drawable Green = mContext.getResources().getDrawable(
				R.drawable.mytask_progress_green);

		// Past the end time the bar is set full and red. Otherwise elapsed over span is rounded to
		// a percentage: begin 1000, now 1600 and end 2000 give 600/1000, so 60 and the orange
		// drawable. A zero span with now equal to begin gives 0/0, which is NaN, and Math.round
		// turns that into 0.
		if (ss > gg) {
			holder.progressBar.setProgress(100);
			holder.progressBar.setProgressDrawable(Red);
		} else {
			int psize = Math.round((float) ss / (float) gg * 100);
			holder.progressBar.setProgress(psize);
			if (psize <= 30) {
				holder.progressBar.setProgressDrawable(Green);
			} else if (psize > 30 && psize <= 70) {
				holder.progressBar.setProgressDrawable(Orange);
			} else if (psize > 70) {
				holder.progressBar.setProgressDrawable(Red);
			}
		}
		return convertView;
	}

	class ViewHolder {
		private RoundLoadProgressView rlpv_subTask;
		private ProgressBar progressBar;
		private CircleImageView avater;
		private TextView tname;
		private TextView works;

		public ViewHolder(View convertView) {
			rlpv_subTask = (RoundLoadProgressView) convertView
					.findViewById(R.id.rlpv_subTask);
			progressBar = (ProgressBar) convertView.findViewById(R.id.pb_subTask);
			avater = (CircleImageView) convertView.findViewById(R.id.iv_subTask_headPic);
			tname = (TextView) convertView.findViewById(R.id.tv_tname);
			works = (TextView) convertView.findViewById(R.id.tv_subTask);
			convertView.setTag(this);
		}

	}
}

/*
 * Lists the subtasks of a task as MyTaskDetailBean rows. Each row shows its completion both on a
 * round progress view capped at 100 and on a bar, along with the manager avatar, tname and a
 * percent label. The first row gets a title background and every other row gets an item
 * background. ViewHolder caches the six child views in the row's tag.
 */
package com.alvino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.MyTaskDetailBean;
import com.alvino.utils.UtilsTool;
import com.alvino.tool.view.RoundLoadProgressView;

import java.util.List;

/**
 * 我的工作--我任务的-子任务列表
 * 
 */
public class SubtaskListAdapter extends BaseAdapter {
	private List<MyTaskDetailBean> mList;
	private Context mContext;

	/**
	 * Replaces only the reference and does not notify, so the caller must call
	 * notifyDataSetChanged afterwards for the list to redraw.
	 */
	public void setList(List<MyTaskDetailBean> mList) {
		this.mList = mList;
	}

	public SubtaskListAdapter(List<MyTaskDetailBean> mList, Context mContext) {
		super();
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
		if (mList.size() > 0) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subtask_listview, null);
				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The background is set on every bind because rows are recycled; without the else
			// branch, a reused first-row view would keep the title background.
			if(position == 0){
				holder.relat_subTask.setBackgroundResource(R.drawable.todayworks_myworkstitle);
			}else{
				holder.relat_subTask.setBackgroundResource(R.drawable.todayworks_myworkitem);
			}
			
			// 获取Bean值
			MyTaskDetailBean bean = mList.get(position);

			// 加载参数
			holder.rlpv_subTask.setRoundMax(100);

			int size = bean.getCompletion();

			holder.rlpv_subTask.setRoundProgress(size);
			holder.progressBar.setProgress(size);

			// 加载头像跟姓名
			UtilsTool.imageload(mContext, holder.avater, bean.getManager_avatar());
			holder.tname.setText(bean.getTname());

			// 加载工作量
			holder.works.setText(bean.getCompletion() + "%");
			return convertView;
		} else {
			return null;
		}
	}

	/**
	 * Built once per inflated row and stored as its tag, so later binds skip findViewById.
	 */
	class ViewHolder {
		private RelativeLayout relat_subTask;// 背景
		private RoundLoadProgressView rlpv_subTask;// 子任务总进度
		private ProgressBar progressBar;// 子任务单个Item进度
		private ImageView avater; // 子任务发布人头像
		private TextView tname;// 子任务发布人名字
		private TextView works;// 子任务总进度

		public ViewHolder(View convertView) {
			relat_subTask = (RelativeLayout) convertView.findViewById(R.id.relat_subTask);
			rlpv_subTask = (RoundLoadProgressView) convertView.findViewById(R.id.rlpv_subTask);
			progressBar = (ProgressBar) convertView.findViewById(R.id.pb_subTask);
			avater = (ImageView) convertView.findViewById(R.id.iv_subTask_headPic);
			tname = (TextView) convertView.findViewById(R.id.tv_tname);
			works = (TextView) convertView.findViewById(R.id.tv_subTask);
			convertView.setTag(this);
		}

	}
}

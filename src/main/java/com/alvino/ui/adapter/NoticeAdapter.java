/*
 * Lists notices in swipeable rows that show the sender, title, time and type, an unread dot, an
 * attachment mark and a pinned mark, with swipe actions to delete a notice or toggle its pinning.
 * The tag and unreleased strings, set by the owner before binding, change what every row offers: a
 * non-empty tag hides unread dots, tag manage shows delete on all rows, and unreleased 1 shows the
 * pin action. Each action first goes through show, which asks for confirmation and then calls
 * deleteNote or settingTOP.
 */
package com.alvino.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.MySendItemClick;
import com.alvino.model.NoticeBean;
import com.alvino.tool.swipe.BaseSwipeAdapter;
import com.alvino.tool.swipe.ZSwipeItem;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.MyDialogTool;

import java.util.List;

public class NoticeAdapter extends BaseSwipeAdapter {

	/**
	 * Must be a BaseActivity at runtime, because requests are sent through it by cast.
	 */
	private Activity mContext;

	private List<NoticeBean> noticeBeans;

	/**
	 * Reassigned on every fillValues call, so these always point at the views of the row filled
	 * most recently.
	 */
	private TextView notice_fname;
	private TextView notice_title;
	private TextView notice_date;
	private ImageView notice_isread;
	private ImageView notice_attach;
	private TextView notice_top;
	private TextView notice_type;
	private String unreleased;
	/**
	 * Only the three-argument constructor sets this, and settingTOP calls it on success, so
	 * pinning needs that constructor.
	 */
	private MySendItemClick ItemClick;
	
	private String tag;

	public NoticeAdapter(Activity mContext, List<NoticeBean> noticeBeans) {
		this.noticeBeans = noticeBeans;
		this.mContext = mContext;
	}

	public NoticeAdapter(Activity mContext, List<NoticeBean> noticeBeans,
			MySendItemClick itemClick) {
		this.mContext = mContext;
		this.noticeBeans = noticeBeans;
		this.ItemClick = itemClick;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getTag() {
		return tag;
	}

	public String getUnreleased() {
		return unreleased;
	}

	public void setUnreleased(String unreleased) {
		this.unreleased = unreleased;
	}

	@Override
	public int getCount() {
		return noticeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {

		return mContext.getLayoutInflater().inflate(
				R.layout.item_notice_list, parent, false);
	}

	@Override
	public void fillValues(final int position, View convertView) {

		final ZSwipeItem swipeItem = (ZSwipeItem) convertView
				.findViewById(R.id.swipe);
		LinearLayout delete = (LinearLayout) convertView
				.findViewById(R.id.ll_email_del);
		LinearLayout top = (LinearLayout) convertView.findViewById(R.id.ll_email_sign);

		notice_fname = (TextView) convertView.findViewById(R.id.from_nameText);
		notice_title = (TextView) convertView.findViewById(R.id.subjectText);
		notice_date = (TextView) convertView.findViewById(R.id.send_timeText);
		notice_type =(TextView) convertView.findViewById(R.id.tv_notice_codetype);
		notice_isread = (ImageView) convertView.findViewById(R.id.read_flag_imageview);
		notice_attach = (ImageView) convertView.findViewById(R.id.attachView);
		notice_top = (TextView) convertView.findViewById(R.id.notice_top);
		notice_fname.setText(noticeBeans.get(position).getFname());
		notice_title.setText(noticeBeans.get(position).getMtitle());
		notice_date.setText(noticeBeans.get(position).getStime2());
		notice_type.setText(noticeBeans.get(position).getType_name()+":");
		// Closes the swipe on every bind so that a recycled row never shows an earlier row's open
		// actions.
		swipeItem.close();

		// A top value of 1 marks a pinned notice: the badge shows and the action reads as unpin;
		// any other value shows pin.
		if (noticeBeans.get(position).getTop().equalsIgnoreCase("1")) {
			notice_top.setVisibility(View.VISIBLE);
			((TextView) top.getChildAt(0)).setText("取消置顶");
		} else {
			notice_top.setVisibility(View.GONE);
			((TextView) top.getChildAt(0)).setText("置顶");
		}
		// INVISIBLE rather than GONE keeps the space of the dot, so the row layout does not shift
		// between read and unread notices.
		if (noticeBeans.get(position).getRead().equalsIgnoreCase("1")|| !TextUtils.isEmpty(getTag())) {
			notice_isread.setVisibility(View.INVISIBLE);
		} else {
			notice_isread.setVisibility(View.VISIBLE);
		}
		if (noticeBeans.get(position).getHas_file().equalsIgnoreCase("1")) {
			notice_attach.setVisibility(View.VISIBLE);
		} else {
			notice_attach.setVisibility(View.INVISIBLE);
		}
		// Delete is offered on every row in manage mode; otherwise it is offered only when the
		// notice's fid matches the uid stored through Cfg.
		if(!TextUtils.isEmpty(getTag()) && getTag().equals("manage")){
			delete.setVisibility(View.VISIBLE);
		}else if(noticeBeans.get(position).getFid().equals(Cfg.loadStr(mContext, "uid", ""))){
			delete.setVisibility(View.VISIBLE);
		}else{
			delete.setVisibility(View.GONE);
		}
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				show(position,"del");
				swipeItem.close();
			}
		});
		// Pinning is offered only when unreleased is exactly 1; a null or empty value hides it.
		if (!TextUtils.isEmpty(getUnreleased())&&getUnreleased().equals("1")) {
			top.setVisibility(View.VISIBLE);
		} else {
			top.setVisibility(View.GONE);
		}
		top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current top value is read at click time, so the dialog asks to unpin a
				// pinned notice and to pin an unpinned one.
				if (noticeBeans.get(position).getTop().equalsIgnoreCase("1")) {
					show(position,"unreleased");
				} else {
					show(position,"released");
				}
				swipeItem.close();
			}
		});
	}

	/**
	 * Posts flag "1" with the notice id. The captured notice is removed from the list only when
	 * state is "ok".
	 */
	private void deleteNote(final int position) {
		final NoticeBean bean = noticeBeans.get(position);
		RequestParams params = new RequestParams();
		params.put("flag", "1");
		params.put("nid", noticeBeans.get(position).getNid());

		((BaseActivity) mContext).RequestPost_Host(
				"/app/notice_manage/a/data.php", params, new RequestDate( new RequestListener() {
					
					@Override
					public void onSuccess(Object responseObj) {
						if (JSON.parseObject(responseObj.toString()).getString(
								"state").equals("ok")) {

							noticeBeans.remove(bean);
							notifyDataSetChanged();
							Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(Object reasonObj) {
						Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT)
								.show();
					}
				}));
	}

	/**
	 * Sends flag 3 with the notice id and its current top value. Any reply reaching onSuccess
	 * triggers ItemClick.DelitemClick without checking state, which leaves the refresh to the
	 * owner; only onFailure shows an error toast.
	 */
	private void settingTOP(final int position) {

		RequestParams params = new RequestParams();
		params.put("flag", "3");
		params.put("top", noticeBeans.get(position).getTop());
		params.put("nid", noticeBeans.get(position).getNid());

		((BaseActivity) mContext).RequestPost_Host(
				"/app/notice_manage/a/data.php", params, new RequestListener() {

					@Override
					public void onSuccess(Object responseObj) {
						ItemClick.DelitemClick();
					}

					@Override
					public void onFailure(Object reasonObj) {
						Toast.makeText(mContext, R.string.err_msg_upload,
								Toast.LENGTH_SHORT).show();
					}
				});

	}
	
	    /**
	     * Picks the prompt from type, and an unknown type leaves it empty. On confirm, del deletes
	     * and every other type goes to settingTOP; cancel does nothing.
	     */
	    public void show(final int position,final String type) {
	    	String tip = "";
	    	if(type.equals("del")){
	    		tip = "是否删除该公告";
	    	}else if (type.equals("unreleased")) {
				tip = "确认要取消所选公告通知的置顶吗？";
			}else if(type.equals("released")) {
				tip = "确认要将所选公告通知设置为置顶吗？";
			}
	    	
	    	MyDialogTool.showCustomDialog(mContext, tip, new MyDialogTool.DialogCallBack() {
				
				@Override
				public void setOnConfrimListener() {
					if(type.equals("del")){
						deleteNote(position);
					}else{
						settingTOP(position);
					}
				}
				
				@Override
				public void setOnCancelListener() {
					
				}
			});
	    }

}

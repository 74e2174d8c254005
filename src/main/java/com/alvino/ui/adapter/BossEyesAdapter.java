/*
 * Feeds a list of BossBean rows into recycled item views, loading a round avatar and an app image
 * for each row through UtilsTool. Tapping a row's layout hands the item's app and app_did to the
 * hosting BaseActivity, so the adapter's context must be a BaseActivity. Tapping the down arrow
 * builds a new popup near that arrow with three actions: dial, write an email and chat. Each
 * action closes the popup once it has been handled. The popup lives in one field that each showPop
 * call replaces, so only the latest popup can be reached for dismissal.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alvino.R;
import com.alvino.model.BossBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.content.EmailWriteActivity;
import com.alvino.ui.rongIM.RongCloudEvent;
import com.alvino.utils.UtilsTool;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.ui.activity.RecyclerViewChatActivity;

import java.util.List;

/***
 * 老板之眼适配器
 * 
 * 
 */
@SuppressLint("InflateParams")
public class BossEyesAdapter extends BaseAdapter {

	private Context context;
	private List<BossBean> list;
	/**
	 * Holds the most recent popup; the click handlers built in showPop dismiss whatever this field
	 * holds at the time they run.
	 */
	private PopupWindow mPopupWindow;

	public BossEyesAdapter(Context context, List<BossBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_boss_eyes, null);
			holder = new ViewHolder(convertView);
		} else {
			// A recycled row carries its holder as a tag, which the ViewHolder constructor set.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_boss_name.setText(list.get(position).getUname());
		holder.tv_boss_content.setText(list.get(position).getTitle());
		holder.tv_content.setText(list.get(position).getSubject());
		holder.tv_boss_time.setText(list.get(position).getTime());
		UtilsTool.imageload_Circle(context, holder.civ_boss_headPic, list
				.get(position).getAvatar());
		UtilsTool.imageloadnormal(context, holder.image, list.get(position)
				.getApp_img());

		// Listeners are reattached on every bind because a recycled view would otherwise still
		// point at the position it was first bound to.
		holder.down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPop(v, position);
			}
		});

		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) context).IntentCreateGapp(list.get(position)
						.getApp(), list.get(position).getApp_did());
			}
		});

		return convertView;
	}

	/**
	 * Builds and shows a new popup for the row at position, placed relative to where the tapped
	 * view v sits on screen.
	 */
	private void showPop(View v, final int position) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_bossdialog, null);
		LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.layout1);
		LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.layout2);
		LinearLayout layout3 = (LinearLayout) view.findViewById(R.id.layout3);

		TextView view1 = (TextView) view.findViewById(R.id.tv_phone);
		TextView view2 = (TextView) view.findViewById(R.id.tv_email);
		TextView view3 = (TextView) view.findViewById(R.id.tv_chat);

		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set, even one wrapping no bitmap, so that the focus and
		// outside-touch settings can dismiss the popup on older platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(context
				.getResources(), (Bitmap) null));

		layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// An empty phone number shows a toast instead of opening the dialer; either way
				// the popup is dismissed afterwards.
				if (list.get(position).getPhone().isEmpty()) {
					Toast.makeText(context, "电话号码不存在", Toast.LENGTH_SHORT).show();

				} else {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + list.get(position).getPhone()));
					// NEW_TASK lets the intent start from a context that is not an activity, and
					// EXCLUDE_FROM_RECENTS keeps the dialer out of the recent tasks list.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(intent);
				}
				mPopupWindow.dismiss();
			}
		});
		layout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EmailWriteActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				// EmailWriteActivity receives a fixed chooseintent of 2 plus the row's user name
				// and user id.
				intent.putExtra("chooseintent", 2);
				intent.putExtra("user_name", list.get(position).getUname());
				intent.putExtra("user_id", list.get(position).getUid());
				context.startActivity(intent);
				mPopupWindow.dismiss();
			}
		});
		layout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uid = list.get(position).getUid().toString();
				String name = list.get(position).getUname().toString();

				// ChatConst.isUseIM picks the chat screen. If it is set, RecyclerViewChatActivity
				// gets the uid under userName and the display name under useRealName. Otherwise
				// RongCloudEvent opens its chat with the same uid and name, which requires context
				// to be a BaseActivity.
				if(ChatConst.isUseIM)
				{
					Intent it = new Intent(context, RecyclerViewChatActivity.class);
					it.putExtra("userName", uid);
					it.putExtra("chatflag", 1);
					it.putExtra("useRealName", name);
					context.startActivity(it);
				}else
				{
					RongCloudEvent.getInstance().starChatActivity(
							(BaseActivity) context, 0, uid, name);
				}

				mPopupWindow.dismiss();
			}
		});

		int[] location = new int[2];
		v.getLocationOnScreen(location);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		// x is four times the view's left edge, minus three screen widths, minus 20, and y is 18
		// pixels above the view's top. For example, a view at (1000, 400) on a 1080-wide screen
		// gives 4000 - 3240 - 20 = 740, so the popup lands at (740, 382).
		mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] * 4
				- width * 3 - 20, location[1] - 18);
	}

	/**
	 * Looks up each row widget once and stores itself as the view's tag, which the recycle branch
	 * of getView reads back.
	 */
	class ViewHolder {
		private TextView tv_boss_name;
		private ImageView image;
		private TextView tv_boss_content;
		private TextView tv_content;
		private CircleImageView civ_boss_headPic;
		private TextView tv_boss_time;
		private ImageView down;
		private LinearLayout layout;

		public ViewHolder(View v) {
			tv_boss_name = (TextView) v.findViewById(R.id.tv_boss_name);
			tv_boss_content = (TextView) v.findViewById(R.id.tv_boss_content);
			tv_content = (TextView) v.findViewById(R.id.tv_content);
			civ_boss_headPic = (CircleImageView) v
					.findViewById(R.id.civ_boss_headPic);
			tv_boss_time = (TextView) v.findViewById(R.id.tv_boss_time);
			down = (ImageView) v.findViewById(R.id.down);
			image = (ImageView) v.findViewById(R.id.image);
			layout = (LinearLayout) v.findViewById(R.id.layout);
			v.setTag(this);
		}
	}
}

/*
 * Renders a feed of SNSBean posts in a list. Each row shows avatar, name, time, comment and like
 * counters, a delete button, text content, an optional linked-app card or topic-highlighted text,
 * and a picture grid. Taps either start activities, through the MainTabActivity for results with
 * request codes 2 and 3 or through the context, or report back through DeleteInterface and
 * IntentApp. A like tap updates the bean in place before reporting it. The constructor needs a
 * MainTabActivity context and a cached "userBean", and getView reads both for every row.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.alvino.model.SNSBean;
import com.alvino.model.SNS_ConnectBean;
import com.alvino.model.UserBean;
import com.alvino.tool.ninegridview.NineGridView;
import com.alvino.tool.ninegridview.NineGridViewAdapter;
import com.alvino.tool.view.CircleImageView;
import com.alvino.tool.view.HightLightTextView;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.ui.content.ContactInfoActivity;
import com.alvino.ui.content.SNSDetailsActivity;
import com.alvino.ui.content.SNSWriteCommentActivity;
import com.alvino.ui.content.TopicActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.AndroidEmoji;
import com.alvino.utils.DateUtils;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;

@SuppressLint({ "InflateParams", "ResourceAsColor" })
public class SNSAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SNSBean> mList;
	private IntentApp intentApp;
	private LayoutInflater inflater;
	private DeleteInterface mDetele;
	private UserBean userBean;
	private MainTabActivity tabActivity;
	// Holds only the grid adapter of the most recently bound row; each bind with pictures replaces
	// it.
	private NineGridViewAdapter adapter;

	public SNSAdapter(Context mContext, ArrayList<SNSBean> mList, IntentApp intentApp, DeleteInterface delete) {
		this.mContext = mContext;
		this.mList = mList;
		this.intentApp = intentApp;
		this.mDetele = delete;
		inflater = LayoutInflater.from(mContext);
		// The cast throws ClassCastException unless the context is a MainTabActivity. The
		// startActivityForResult calls go through this reference, so results arrive in that
		// activity.
		tabActivity = (MainTabActivity) mContext;
		// Read once from ACache at construction; the delete-button check in getView calls getUid
		// and getIs_admin on it for every row.
		userBean = (UserBean) ACache.get(mContext.getApplicationContext()).getAsObject("userBean");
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A freshly inflated row gets a ViewHolder, whose constructor stores itself as the view's
		// tag; recycled rows get it back through getTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sns_list, parent, false);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SNSBean snsBean = mList.get(position);
		// 头像
		UtilsTool.imageload_Circle(mContext, holder.picture, snsBean.getAvatar());
		// 名字
		holder.name.setText(snsBean.getName());
		// 时间
		holder.time.setText(DateUtils.getTime(snsBean.getTime()));
        holder.time.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
		// 头像点击
		holder.picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ContactInfoActivity.class);
				intent.putExtra("uid", snsBean.getUid());
				intent.putExtra("name", snsBean.getName());
				mContext.startActivity(intent);
			}
		});
		// 评论按钮
		Drawable mDrawable ;
		// A non-null count other than "0" shows the count and opens the details screen. Otherwise
		// the placeholder label appears and the comment writer opens instead.
		if (snsBean.getComment_num() != null && !snsBean.getComment_num().equals("0")) {
			mDrawable = mContext.getResources().getDrawable(R.drawable.sns_comment_ok);
			holder.comment.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
			holder.comment.setText(snsBean.getComment_num());
			holder.comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, SNSDetailsActivity.class);
					intent.putExtra("data", snsBean);
					intent.putExtra("position", position);
					// The position travels in the extras, so MainTabActivity can map the
					// request-code-2 result back to this row.
					tabActivity.startActivityForResult(intent, 2);
				}
			});
		} else {
			mDrawable = mContext.getResources().getDrawable(R.drawable.sns_comment_no);
			holder.comment.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
			holder.comment.setText("评论");
            holder.comment.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
			holder.comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, SNSWriteCommentActivity.class);
					intent.putExtra("wid", snsBean.getWid());
					intent.putExtra("flag", 4);
					intent.putExtra("position", position);
					// Extras carry the post wid, flag 4 and the row position; the result returns
					// under request code 3.
					tabActivity.startActivityForResult(intent, 3);
				}
			});
		}

		// 删除按钮
		if (snsBean.getUid().equals(userBean.getUid()) || userBean.getIs_admin().equals("1")) {
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDetele.ShowPop(position);
				}
			});
		} else {
			holder.delete.setVisibility(View.GONE);
		}

		// 点赞
		if (snsBean.getIs_like().equals("null") || snsBean.getIs_like().equals("0")) {
			mDrawable = mContext.getResources().getDrawable(R.drawable.sns_praise_no);
			holder.praise.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
		} else {
			mDrawable = mContext.getResources().getDrawable(R.drawable.sns_praise_ok);
			holder.praise.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
		}
		// A null or "0" like_num shows the gray placeholder; otherwise the count string is shown
		// as is.
		if (snsBean.getLike_num() == null || snsBean.getLike_num().equals("0")) {
			holder.praise.setText("赞");
			holder.praise.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
		} else {
			holder.praise.setText(snsBean.getLike_num());
		}

		holder.praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The liked state is read from the drawable currently shown, by comparing its
				// constant state with a fresh sns_praise_no, not from snsBean. A null like_num
				// counts as 0; otherwise it must parse as an int, or this throws.
				Drawable.ConstantState current = mContext.getResources().getDrawable(R.drawable.sns_praise_no).getConstantState();
				Drawable[] drawables = ((TextView) v).getCompoundDrawables();
				int size = snsBean.getLike_num() == null ? 0 : Integer.parseInt(snsBean.getLike_num());

				// For example, with like_num "5" and the not-liked icon shown, the count becomes
				// 6, the icon switches and is_like becomes "1". A second tap brings it back to 5
				// and "0".
				if (drawables[0].getCurrent().getConstantState().equals(current)) {
					((TextView) v).setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.sns_praise_ok), null, null, null);
					size++;
					snsBean.setLike_num(size + "");
					snsBean.setIs_like("1");
				} else {
					((TextView) v).setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.sns_praise_no), null, null, null);
					size--;
					snsBean.setLike_num(size + "");
					snsBean.setIs_like("0");
				}
				// When the count returns to 0 after an unlike, the label reverts to the
				// placeholder text.
				if (snsBean.getLike_num().equals("0")) {
					((TextView) v).setText("赞");

				} else {
					((TextView) v).setText(snsBean.getLike_num());
				}
				// The bean is already updated locally when the change is reported through
				// DeleteDeta with flag "2".
				mDetele.DeleteDeta(position, "2");
			}
		});

		// message1 不为空时优先使用
		final String message = snsBean.getMessage();
		final String trim = snsBean.getMessage1();
		String content = message;
		if (!TextUtils.isEmpty(trim)) {
			content = trim;
		}

		// 判断是否有关联应用
		if (snsBean.getConnect_app() != null && !snsBean.getConnect_app().equals("[]")) {
			holder.high_content.setVisibility(View.VISIBLE);
			holder.relativeLayout.setVisibility(View.VISIBLE);
			holder.lL_content.setVisibility(View.VISIBLE);
			holder.lL_content.setBackgroundColor(mContext.getResources().getColor(R.color.bossgray));
			holder.content.setText(AndroidEmoji.ensure(UtilsTool.decode(content.substring(content.lastIndexOf("#") + 1, content.length()))));
			holder.high_content.setText(content.substring(0, content.lastIndexOf("#") + 1));
			holder.high_content.setOnLinkClickListener(new HightLightTextView.OnLinkClickListener() {

				@Override
				public void onTopicClick(String title) {
					// A topic tap only opens TopicActivity when the post has topics, passing the
					// whole bean and the tapped title.
					if (snsBean.getTopic().size() != 0) {
						Intent i = new Intent(mContext, TopicActivity.class);
						i.putExtra("data", snsBean);
						i.putExtra("title", title);
						mContext.startActivity(i);
					}
				}
			});
			// connect_app is parsed by fastjson as one SNS_ConnectBean object. Its image fills the
			// card icon, and a card tap hands the bean and the post to intentApp.
			final SNS_ConnectBean connectBean = JSON.parseObject(snsBean.getConnect_app(), SNS_ConnectBean.class);
			// 应用的图标
			UtilsTool.imageload(mContext, holder.icon, connectBean.getApp_img());
			holder.lL_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intentApp.getintentapp(connectBean, snsBean);
				}
			});
		} else {
			// Without a linked app the card background turns white. Posts with topics show the
			// whole decoded text in the highlight view and hide the card. Other posts show plain
			// text in the card, and tapping the card opens details.
			holder.relativeLayout.setVisibility(View.GONE);
			holder.lL_content.setBackgroundColor(mContext.getResources().getColor(R.color.white));

			if (snsBean.getTopic().size() != 0) {
				holder.lL_content.setVisibility(View.GONE);
				holder.high_content.setVisibility(View.VISIBLE);
				holder.high_content.setText(AndroidEmoji.ensure(UtilsTool.decode(content)));
				holder.high_content.setOnLinkClickListener(new HightLightTextView.OnLinkClickListener() {

					@Override
					public void onTopicClick(String title) {
						if (snsBean.getTopic().size() != 0) {
							Intent i = new Intent(mContext, TopicActivity.class);
							i.putExtra("data", snsBean);
							i.putExtra("title", title);
							mContext.startActivity(i);
						}
					}
				});
			} else {
				holder.lL_content.setVisibility(View.VISIBLE);
				holder.high_content.setVisibility(View.GONE);
				holder.content.setText(AndroidEmoji.ensure(UtilsTool.decode(content)));
				holder.lL_content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, SNSDetailsActivity.class);
						intent.putExtra("data", snsBean);
						intent.putExtra("position", position);
						tabActivity.startActivityForResult(intent, 2);

					}
				});
			}
		}
		// 图片加载
		int size = snsBean.getPic().size();
		if (size != 0) {
			holder.iv.setVisibility(View.GONE);
			holder.mGridView.setVisibility(View.VISIBLE);
			adapter = new NineGridViewAdapter(mContext,snsBean.getPic());
			holder.mGridView.setAdapter(adapter);
		} else {
			holder.iv.setVisibility(View.GONE);
			holder.mGridView.setVisibility(View.GONE);
		}
		// item点击
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SNSDetailsActivity.class);
				intent.putExtra("data", snsBean);
				intent.putExtra("position", position);
				tabActivity.startActivityForResult(intent, 2);
			}
		});
		return convertView;
	}

	// Caches each row's child views so a recycled row skips findViewById; the tag is set at the
	// end of the constructor.
	class ViewHolder {
		private CircleImageView picture;
		private TextView name, time, content, comment, praise;
		private ImageView iv, delete, icon;
		private NineGridView mGridView;
		private RelativeLayout relativeLayout;
		private LinearLayout lL_content;
		/**
		 * 话题高亮显示的内容
		 */
		private HightLightTextView high_content;

		public ViewHolder(View view) {
			iv = (ImageView) view.findViewById(R.id.sns_item_iv);
			picture = (CircleImageView) view.findViewById(R.id.sns_item_picture);
			name = (TextView) view.findViewById(R.id.sns_item_name);
			content = (TextView) view.findViewById(R.id.sns_item_content);
			time = (TextView) view.findViewById(R.id.sns_item_time);
			comment = (TextView) view.findViewById(R.id.sns_item_comment);
			praise = (TextView) view.findViewById(R.id.sns_item_praise);
			delete = (ImageView) view.findViewById(R.id.sns_item_del);
			mGridView = (NineGridView) view.findViewById(R.id.sns_item_gridView);
			icon = (ImageView) view.findViewById(R.id.sns_item_icon);
			lL_content = (LinearLayout) view.findViewById(R.id.sns_item_ll_content);
			high_content = (HightLightTextView) view.findViewById(R.id.high_sns_item_content);
			relativeLayout = (RelativeLayout) view.findViewById(R.id.rl);

			view.setTag(this);
		}
	}

	// ShowPop is called from the delete button with the row position; DeleteDeta is called from
	// the like button with flag "2".
	public interface DeleteInterface {
		void DeleteDeta(int position, String flag);

		void ShowPop(int position);
	}

	public interface IntentApp {
		/**
		 * Receives the parsed linked-app bean together with the post it belongs to.
		 */
		void getintentapp(SNS_ConnectBean connectBean, SNSBean SNSBean);
	}
}

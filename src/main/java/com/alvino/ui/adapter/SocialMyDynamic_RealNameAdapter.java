/*
 * Binds a list of SocialEnterBean posts to list rows, reusing each inflated row through a
 * ViewHolder kept in the row's tag. getView fills the texts, VIP badge and avatar, and shows
 * either one large picture or a 2- or 3-column picture grid. It wires taps that open ImageActivity
 * with a comma-joined URL string, open the business card screen, or call back into the owning
 * fragment to delete or show detail. setListNameBeans and cbRepaly must both run before rows are
 * drawn or tapped, and grid cell widths are computed once from the screen width in the
 * constructor.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.inferface.CallBackReplay;
import com.alvino.model.SocialComments;
import com.alvino.model.SocialEnterBean;
import com.alvino.model.SocialPics;
import com.alvino.model.SocialPraisePeople;
import com.alvino.tool.view.CircleImageView;
import com.alvino.tool.view.MyGridView;
import com.alvino.ui.content.SocialBusinessCardActivity;
import com.alvino.ui.fragment.SocialMyDynamic_RealNameFragment;
import com.alvino.ui.tool.ImageActivity;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.UtilsTool;

import java.util.List;

/**
 * Implementing CallBackReplay is how the owning fragment hands itself in, since the delete and
 * detail taps call methods only that fragment type has.
 */
public class SocialMyDynamic_RealNameAdapter extends BaseAdapter implements
		CallBackReplay {
	private Context context;
	private List<SocialEnterBean> listNameBeans;
	private SocialMyDynamic_RealNameFragment myDynamicItemFragment;
	private String StyleTag;
	/**
	 * A quarter of the screen width less 63dp; if DisplayUtil.dip2px gives 189 for 63, a
	 * 1080-pixel screen gives (1080-189)/4 = 222 pixels.
	 */
	private int widthNine;// 九宫格
	/**
	 * A third of the same remaining width; on the screen above, (1080-189)/3 = 297 pixels.
	 */
	private int widthFour;// 四宫格
	/**
	 * One buffer is shared by every row's click handlers, so each handler empties it before
	 * building its URL string.
	 */
	private StringBuffer sb_picsPath;

	public SocialMyDynamic_RealNameAdapter(Context context, String StyleTag) {
		this.context = context;
		this.StyleTag = StyleTag;
		sb_picsPath = new StringBuffer();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		widthNine = (dm.widthPixels - DisplayUtil.dip2px(context, 63)) / 4;
		widthFour = (dm.widthPixels - DisplayUtil.dip2px(context, 63)) / 3;
	}

	/**
	 * Inserts at the head of the list set by setListNameBeans, which must already be set; the
	 * adapter does not refresh itself, so the caller must call notifyDataSetChanged.
	 */
	public void addFirst(SocialEnterBean nameBean) {
		listNameBeans.add(0, nameBean);
	}

	public void addLast(SocialEnterBean nameBean) {
		listNameBeans.add(nameBean);
	}

	/**
	 * Keeps the caller's list object itself, so addFirst and addLast change that same list.
	 */
	public void setListNameBeans(List<SocialEnterBean> listNameBeans) {
		this.listNameBeans = listNameBeans;
	}

	@Override
	public int getCount() {
		return listNameBeans.size() != 0 ? listNameBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listNameBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when addFirst inserts a post.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row gets its holder from the constructor, which also stores it as the tag; a
		// recycled row gives it back from that tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_social_enterlist, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every view state is reset on each bind, because a recycled row still carries the
		// settings of the post it showed before.
		holder.tv_job.setVisibility(View.VISIBLE);
		/** 姓名 */
		holder.tv_name.setText(listNameBeans.get(position).getName());
		/** 内容 */
		holder.tv_values.setText(listNameBeans.get(position).getMessage());
		/** 发送时间 */
		holder.tv_date.setText(listNameBeans.get(position).getDate());
		/** 评论数 */
		holder.tv_comments.setText(listNameBeans.get(position)
				.getComment_num());
		/** 赞的数量 */
		holder.tv_praise.setText(listNameBeans.get(position).getLike_num());

		/** 公司名称 */
		holder.tv_company.setText(listNameBeans.get(position).getPname());
		/** 职位 */
		holder.tv_job.setText(listNameBeans.get(position).getEname());

		/** vip */
		holder.iv_social_vip
				.setImageResource(getVipDrawable(listNameBeans.get(position)
						.getVip()));

		/** 删除框 */
		holder.tv_delete.setVisibility(View.VISIBLE);
		// The listener captures this bind's position and post id; the fragment must have been set
		// through cbRepaly before the first tap.
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDynamicItemFragment.deleteMyDynamicItemValues(listNameBeans
						.get(position).getQwid(), position);
			}
		});
		/** 一张图时显示大图，多张图时显示宫格 */
		if (listNameBeans.get(position).getlistPics() != null
				&& listNameBeans.get(position).getlistPics().size() == 1) {// 为1
			// Exactly one picture is shown large instead of in a grid.
			UtilsTool
					.imageload(
							context,
							holder.iv_bigPicture,
							listNameBeans.get(position).getlistPics().get(0)
									.getPic());// 图片URL
			holder.iv_bigPicture.setVisibility(View.VISIBLE);
			holder.gv_socialEnterPics.setVisibility(View.GONE);
		} else if (listNameBeans.get(position).getlistPics() != null
				&& listNameBeans.get(position).getlistPics().size() >= 5) {// 五张及以上
			// Five or more pictures use three columns three cells wide plus 2dp; six pictures give
			// two full rows of three.
			Social_EnterGridViewAdapter srngvAdapter = new Social_EnterGridViewAdapter(
					context, listNameBeans.get(position).getlistPics(), 1);
			holder.gv_socialEnterPics.setNumColumns(3);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(widthNine * 3
					+ DisplayUtil.dip2px(context, 2), LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.gv_socialEnterPics.setLayoutParams(param);
			srngvAdapter.setWidthPixels(9);
			holder.gv_socialEnterPics.setAdapter(srngvAdapter);
			holder.gv_socialEnterPics.setVisibility(View.VISIBLE);
			holder.iv_bigPicture.setVisibility(View.GONE);
		} else if (listNameBeans.get(position).getlistPics() != null
				&& listNameBeans.get(position).getlistPics().size() < 5) {// 少于五张
			// This branch also takes an empty, non-null list; two to four pictures use two
			// columns, so four give a 2x2 grid.
			Social_EnterGridViewAdapter srngvAdapter = new Social_EnterGridViewAdapter(
					context, listNameBeans.get(position).getlistPics(), 1);
			holder.gv_socialEnterPics.setNumColumns(2);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(widthFour * 2
					+ DisplayUtil.dip2px(context, 2), LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.gv_socialEnterPics.setLayoutParams(param);

			srngvAdapter.setWidthPixels(4);
			holder.gv_socialEnterPics.setVisibility(View.VISIBLE);
			holder.iv_bigPicture.setVisibility(View.GONE);
			holder.gv_socialEnterPics.setAdapter(srngvAdapter);
		} else {
			// Reached only when the picture list is null, so both picture views are hidden.
			holder.iv_bigPicture.setVisibility(View.GONE);
			holder.gv_socialEnterPics.setVisibility(View.GONE);
		}
		// The click listener reads the row index back from the grid's tag, so the tag must be
		// refreshed on every bind of a recycled row.
		holder.gv_socialEnterPics.setTag(position);// 点击时据此取出所在条目
		holder.gv_socialEnterPics
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int positionItem, long id) {
						// Without this reset, a second tap would append to the URLs of the first.
						sb_picsPath.delete(0, sb_picsPath.length());
						int num = (Integer) parent.getTag();
						// Joins every picture URL with commas and no trailing comma, so pictures
						// a, b, c give "a,b,c", and the tapped cell index is sent as "position".
						for (int i = 0; i < listNameBeans.get(num).getlistPics()
								.size(); i++) {
							sb_picsPath.append(listNameBeans.get(num)
									.getlistPics().get(i).getPic());
							if (i != listNameBeans.get(num).getlistPics()
									.size() - 1) {
								sb_picsPath.append(",");
							}
						}
						Intent intent = new Intent(context, ImageActivity.class);
						intent.putExtra("picurl", sb_picsPath.toString());
						intent.putExtra("position", positionItem);
						context.startActivity(intent);

					}

				});

		holder.iv_bigPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sb_picsPath.delete(0, sb_picsPath.length());
				// Unlike the grid path, this string keeps a trailing comma, so picture a gives
				// "a,". The image is visible only when the list has exactly one picture.
				sb_picsPath.append(listNameBeans.get(position).getlistPics()
						.get(0).getPic()
						+ ",");
				Intent intent = new Intent(context, ImageActivity.class);
				intent.putExtra("picurl", sb_picsPath.toString());
				intent.putExtra("position", 0);
				context.startActivity(intent);
			}
		});
		/** 赞 */
		initPraise(position, holder.tv_praise);

		// Tapping the text opens the post detail through the fragment, tagged with the
		// "RealNameFragment" name.
		holder.tv_values.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDynamicItemFragment.initOnClickToDetail(position,
						"RealNameFragment");
			}
		});

		// This row-wide listener does nothing, so a tap elsewhere on the row starts no action.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		/** 头像 */
		UtilsTool.imageload_Circle(context, holder.civ_headPic, listNameBeans
				.get(position).getHeadPicture());
		holder.civ_headPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The whole post bean goes in as the "cardItem" extra, which requires
				// SocialEnterBean to be Serializable or Parcelable.
				context.startActivity(new Intent(context,
						SocialBusinessCardActivity.class).putExtra(
						"cardItem", listNameBeans.get(position)));
			}
		});
		/** 评论面板不显示 */
		holder.linear_panel.setVisibility(View.GONE);

		// The comment panel was hidden just above, so this screen never shows comments even though
		// the holder looks up their views.
		return convertView;
	}

	/**
	 * Opens the business card for a commenter, sending the comment bean as "panelCardItem".
	 */
	public void enterPanelPraiseUserDetail(SocialComments SCBean) {
		context.startActivity(new Intent(context,
				SocialBusinessCardActivity.class)
				.putExtra("panelCardItem", SCBean));

	}

	/** 初始化赞色 */
	public void initPraise(int position, View v) {
		((TextView) v).setText(listNameBeans.get(position).getLike_num()
				.toString());// 初始化赞的个数
		// "0" draws the un-praised icon and "1" the praised one. Any other value leaves the icon
		// unchanged and asks the list to redraw.
		if (listNameBeans.get(position).getIs_like().equals("0")) {// 没有赞过
			((TextView) v).setCompoundDrawablesWithIntrinsicBounds(context
					.getResources().getDrawable(R.drawable.social_praise_no),
					null, null, null);
		} else if (listNameBeans.get(position).getIs_like().equals("1")) { // 已经赞
			((TextView) v).setCompoundDrawablesWithIntrinsicBounds(context
					.getResources().getDrawable(R.drawable.social_praise_yes),
					null, null, null);
		} else {
			notifyDataSetChanged();
		}
	}

	@Override
	public void cbRepaly(Fragment fragment) {
		// The cast requires the fragment to be a SocialMyDynamic_RealNameFragment, or a
		// ClassCastException is thrown.
		this.myDynamicItemFragment = (SocialMyDynamic_RealNameFragment) fragment;
	}

	public SpannableStringBuilder getPanel_praise(int position) {
		// Builds e.g. names A and B with like count "12" into "A,B," and then "A,B等12人"; with no
		// names the result is an empty string.
		String panel_praise = "";
		for (SocialPraisePeople praisePeople : listNameBeans.get(position)
				.getlistSPP()) {
			panel_praise += praisePeople.getName() + ",";
		}
		if (!panel_praise.equals("")) {
			panel_praise = panel_praise.substring(0,
					panel_praise.length() - 1);
			panel_praise += "等" + listNameBeans.get(position).getLike_num()
					+ "人";
		}
		return changeTextColor(panel_praise,listNameBeans.get(position).getLike_num());
	}

	/** 改变点赞颜色 */
	public SpannableStringBuilder changeTextColor(String str, String size) {
		// The span colours the tail made of 等, the count and 人; for "A,B等12人" (length 7, count
		// "12") it starts at 7-2-2 = 3.
		SpannableStringBuilder spanText = new SpannableStringBuilder(str);
		if (!str.equals("")) {// 有点赞的时候
			// One digit plus 等 and 人 make three characters, so "A等5人" is coloured from index 1. An
			// empty count string matches neither branch and gets no colour.
			if (size.length() == 1) {// 一位数
				spanText.setSpan(new ForegroundColorSpan(0xff798b9a),
						str.length() - 3, str.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (size.length() > 1) {//两位数以上
				spanText.setSpan(new ForegroundColorSpan(0xff798b9a),
						str.length() - size.length() - 2, str.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spanText;
	}

	/** 根据用户vip判断显示的图标 */
	public int getVipDrawable(String vip) {
		// Values "1" to "5" pick their own badge; any other value falls back to the first badge.
		int drawableId = R.drawable.vip_01;
		if (vip.equals("1")) {
			drawableId = R.drawable.vip_01;
		} else if (vip.equals("2")) {
			drawableId = R.drawable.vip_02;
		} else if (vip.equals("3")) {
			drawableId = R.drawable.vip_03;
		} else if (vip.equals("4")) {
			drawableId = R.drawable.vip_04;
		} else if (vip.equals("5")) {
			drawableId = R.drawable.vip_05;
		}
		return drawableId;
	}

	@SuppressWarnings("unused")
	class ViewHolder {
		/**
		 * Finds each child view once per inflated row, so rebinding a recycled row needs no
		 * further lookups.
		 */
		private TextView tv_name, tv_company, tv_values,
				tv_comments, tv_date, tv_praise, tv_comment1, tv_comment2,
				tv_comment3, tv_job, tv_delete;
		private ImageView iv_bigPicture;
		private CircleImageView civ_headPic;
		private MyGridView gv_socialEnterPics;
		private LinearLayout linear_panel;
		private View mView;
		private ImageView iv_social_vip;
		private TextView[] textViews;

		public ViewHolder(View view) {

			tv_delete = (TextView) view.findViewById(R.id.tv_delete);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setVisibility(View.VISIBLE);
			tv_company = (TextView) view.findViewById(R.id.tv_company);
			tv_company.setVisibility(View.VISIBLE);
			mView=view.findViewById(R.id.view);
			mView.setVisibility(View.VISIBLE);
			tv_values = (TextView) view.findViewById(R.id.tv_values);
			tv_comments = (TextView) view.findViewById(R.id.tv_comments);
			tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_praise = (TextView) view.findViewById(R.id.tv_praise);

			iv_bigPicture = (ImageView) view.findViewById(R.id.iv_bigPicture);
			// The large picture is capped at two nine-grid cells square; with widthNine at 222
			// that is 444 pixels.
			iv_bigPicture.setMaxWidth(widthNine * 2);
			iv_bigPicture.setMaxHeight(widthNine * 2);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(widthNine * 2,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			iv_bigPicture.setLayoutParams(param);

			civ_headPic = (CircleImageView) view.findViewById(R.id.civ_headPic);
			civ_headPic.setVisibility(View.VISIBLE);
			gv_socialEnterPics = (MyGridView) view
					.findViewById(R.id.gv_socialPics);

			tv_job = (TextView) view.findViewById(R.id.tv_job);
			linear_panel = (LinearLayout) view.findViewById(R.id.linear_panel);

			tv_comment1 = (TextView) view.findViewById(R.id.tv_comment1);
			tv_comment2 = (TextView) view.findViewById(R.id.tv_comment2);
			tv_comment3 = (TextView) view.findViewById(R.id.tv_comment3);
			textViews = new TextView[] { tv_comment1, tv_comment2, tv_comment3 };

			iv_social_vip = (ImageView) view.findViewById(R.id.iv_social_vip);
			// Storing the holder as the tag is what lets getView recover it from a recycled row.
			view.setTag(this);
		}

	}

}

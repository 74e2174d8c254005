/*
 * Binds a list of SocialEnterBean posts to rows of the item_social_enterlist layout, filling the
 * text fields, a like icon, and either one large image or a grid of thumbnails sized from the
 * screen width. The list must be given through setlistCryptonymBeans, and the owning fragment
 * through cbRepaly, before rows are bound or tapped, because getView and its listeners read both.
 * Picture taps join the post's picture paths into one comma-separated string and open
 * ImageActivity. Delete and row taps go back to the fragment with the row position, and ViewHolder
 * caches each row's views on the row so recycled rows skip the lookups.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.inferface.CallBackReplay;
import com.alvino.inferface.SocialInterfaceCallBackDeleteItem;
import com.alvino.model.SocialEnterBean;
import com.alvino.model.SocialPics;
import com.alvino.tool.view.CircleImageView;
import com.alvino.tool.view.MyGridView;
import com.alvino.ui.fragment.SocialMyDynamic_CryptonymFragment;
import com.alvino.ui.tool.ImageActivity;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class SocialMyDynamic_CryptonymAdapter extends BaseAdapter implements
		CallBackReplay {
	private List<SocialEnterBean> listCryptonymBeans;
	private int widthNine;
	private int widthFour;
	private Context context;
	/**
	 * Reused by every picture click across all rows; each click clears it before appending, so no
	 * paths carry over from an earlier click.
	 */
	private StringBuffer sb_picsPath;
	private SocialInterfaceCallBackDeleteItem cbDeleteItem;
	
	private SocialMyDynamic_CryptonymFragment cryptonymFragment;
	

	
	public SocialMyDynamic_CryptonymAdapter(Context context) {
		this.context=context;
		sb_picsPath=new StringBuffer();
		
		

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Screen width minus a 63dp margin, split into cells. For example, at 1080px wide with the
		// margin converting to 189px, this gives 891/4 = 222 with integer division, and the next
		// line gives 891/3 = 297.
		widthNine = (dm.widthPixels - DisplayUtil.dip2px(context, 63)) / 4;
		widthFour = (dm.widthPixels - DisplayUtil.dip2px(context, 63)) / 3;
		
		// Removes the entry at the given index from the shared list and refreshes the rows, so
		// later positions shift down by one.
		cbDeleteItem=new SocialInterfaceCallBackDeleteItem() {
			
			@Override
			public void remove(int position) {
				listCryptonymBeans.remove(position);
				notifyDataSetChanged();
			}
		};
		
	}
	
	/**
	 * Neither add method refreshes the view, so the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void addFirst(SocialEnterBean bean) {
		listCryptonymBeans.add(0,bean);
	}

	public void addLast(SocialEnterBean bean) {
		listCryptonymBeans.add(bean);
	}
	
	/**
	 * Keeps the caller's list object itself, so later changes made through either reference are
	 * seen by both.
	 */
	public void setlistCryptonymBeans(List<SocialEnterBean> listCryptonymBeans) {
			this.listCryptonymBeans = listCryptonymBeans;
	}

	@Override
	public int getCount() {
		return listCryptonymBeans.size() != 0 ? listCryptonymBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listCryptonymBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id no longer matches the same post after an insert or
		// removal.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, set in the ViewHolder
		// constructor, so only fresh rows are inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_social_enterlist, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(listCryptonymBeans.get(position).getName());
		holder.tv_values.setText(listCryptonymBeans.get(position).getMessage());
		holder.tv_date.setText(listCryptonymBeans.get(position).getDate());
		holder.tv_comments.setText(listCryptonymBeans.get(position)
				.getComment_num());
		holder.tv_praise.setText(listCryptonymBeans.get(position).getLike_num());

		// Exactly one picture shows the big image. Five or more use a 3-column grid, and 0 to 4
		// use a 2-column grid. A null list hides both views.
		holder.iv_bigPicture.setVisibility(View.GONE);
		// Both views are hidden first so a recycled row never keeps the picture layout of the post
		// it showed before.
		holder.gv_realNamePics.setVisibility(View.GONE);
		if (listCryptonymBeans.get(position).getlistPics() != null
				&& listCryptonymBeans.get(position).getlistPics().size() == 1) {
			UtilsTool.imageload(context, holder.iv_bigPicture,listCryptonymBeans.get(position).getlistPics().get(0).getPic());
			holder.iv_bigPicture.setVisibility(View.VISIBLE);
			holder.gv_realNamePics.setVisibility(View.GONE);
		} else if (listCryptonymBeans.get(position).getlistPics() != null
				&& listCryptonymBeans.get(position).getlistPics().size()>=5) {
			Social_EnterGridViewAdapter srngvAdapter = new Social_EnterGridViewAdapter(
					context,listCryptonymBeans.get(position).getlistPics(),1);
			holder.gv_realNamePics.setNumColumns(3);
			// The grid is three cells plus 2dp wide, for example 3 × 222 = 666px plus the 2dp.
			holder.gv_realNamePics.setLayoutParams(new LinearLayout.LayoutParams(
					widthNine * 3 + DisplayUtil.dip2px(context, 2), LinearLayout.LayoutParams.WRAP_CONTENT));
			srngvAdapter.setWidthPixels(9);
			holder.gv_realNamePics.setAdapter(srngvAdapter);
			holder.gv_realNamePics.setVisibility(View.VISIBLE);
			holder.iv_bigPicture.setVisibility(View.GONE);

		}else if (listCryptonymBeans.get(position).getlistPics() != null
				&& listCryptonymBeans.get(position).getlistPics().size() < 5) {

			Social_EnterGridViewAdapter srngvAdapter = new Social_EnterGridViewAdapter(
					context,listCryptonymBeans.get(position).getlistPics(),1);
			holder.gv_realNamePics.setNumColumns(2);
			// Two columns use the wider cell, for example 2 × 297 = 594px plus 2dp.
			holder.gv_realNamePics.setLayoutParams(new LinearLayout.LayoutParams(
					widthFour * 2 + DisplayUtil.dip2px(context, 2), LinearLayout.LayoutParams.WRAP_CONTENT));
			srngvAdapter.setWidthPixels(4);
			holder.gv_realNamePics.setVisibility(View.VISIBLE);
			holder.iv_bigPicture.setVisibility(View.GONE);
			holder.gv_realNamePics.setAdapter(srngvAdapter);
		} 
		
		// The position is stored on the grid at every bind so the click listener reads the row the
		// recycled view shows now, not the one it was first made for.
		holder.gv_realNamePics.setTag(position);
		holder.gv_realNamePics.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positionItem, long id) {
				
				sb_picsPath.delete(0, sb_picsPath.length());
				
				// Here parent is the grid itself, so its tag is the row position set just above.
				int num=(Integer) parent.getTag();
				// Joins every picture path of that post with commas between them, with none after
				// the last; the tapped cell index goes along as the start position.
				for (int i = 0; i < listCryptonymBeans.get(num)
						.getlistPics().size(); i++) {
					sb_picsPath.append(listCryptonymBeans
							.get(num).getlistPics().get(i).getPic());
					if (i != listCryptonymBeans.get(num)
							.getlistPics().size() - 1) {
						sb_picsPath.append(",");
					}

				}
				Intent intent = new Intent(
						context, ImageActivity.class);
				intent.putExtra("picurl", sb_picsPath.toString());
				intent.putExtra("position", positionItem);
				context.startActivity(intent);
				
			}
		});

		holder.iv_bigPicture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sb_picsPath.delete(0, sb_picsPath.length());
				// The single path is sent with a trailing comma and start position 0.
				sb_picsPath.append(listCryptonymBeans.get(position).getlistPics().get(0).getPic()+",");
				Intent intent = new Intent(
						context, ImageActivity.class);
				intent.putExtra("picurl", sb_picsPath.toString());
				intent.putExtra("position", 0);
				
				context.startActivity(intent);
			}
		});
		holder.tv_delete.setVisibility(View.VISIBLE);
		holder.tv_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the post's Qwid and the row position to the fragment, which handles the
				// removal.
				cryptonymFragment.deleteMyDynamicItemValues(listCryptonymBeans.get(position).getQwid(), position);
			}
		});
		// The like icon is set after the text so the drawable matches this post's Is_like value.
		initPraise(position, holder.tv_praise);
		
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cryptonymFragment.initOnClickToDetail(position, "CryptonymFragment");
			}
		});
		
		return convertView;
	}

	/**
	 * Inner class so the constructor can read the adapter's widthNine for the large image size.
	 */
	class ViewHolder {
		private LinearLayout linear_iv_gv;// 图片或者是GridViews

		private TextView tv_name;// 名字
		private TextView tv_job;// 职位
		private TextView tv_company;// 公司
		private View mView;// 分割线
		private TextView tv_values;// 内容
		private TextView tv_comments;// 评论数
		private TextView tv_date;// 日期
		private TextView tv_praise;// 赞

		private ImageView iv_bigPicture;// 单图显示的图片
		private LinearLayout.LayoutParams params;// 单图显示的图片的布局参数

		private CircleImageView civ_headPic;// 头像
		private MyGridView gv_realNamePics;
		private TextView tv_delete;

	
		public ViewHolder(View view) {
			linear_iv_gv = (LinearLayout) view.findViewById(R.id.linear_iv_gv);
			// These visibility and layout settings are the same for every row, so they are applied
			// once when the row is created rather than on every bind.
			linear_iv_gv.setGravity(Gravity.CENTER);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setVisibility(View.VISIBLE);
			tv_job = (TextView) view.findViewById(R.id.tv_job);
			tv_job.setVisibility(View.GONE);
			tv_company = (TextView) view.findViewById(R.id.tv_company);
			tv_company.setVisibility(View.VISIBLE);
			mView = view.findViewById(R.id.view);
			mView.setVisibility(View.GONE);
			tv_values = (TextView) view.findViewById(R.id.tv_values);
			tv_comments = (TextView) view.findViewById(R.id.tv_comments);
			tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_praise = (TextView) view.findViewById(R.id.tv_praise);

			iv_bigPicture = (ImageView) view.findViewById(R.id.iv_bigPicture);
			// The large image is at most two grid cells wide and high, for example 444px when
			// widthNine is 222.
			iv_bigPicture.setMaxWidth(widthNine * 2);
			iv_bigPicture.setMaxHeight(widthNine * 2);
			params = new LinearLayout.LayoutParams(
					widthNine * 2,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity=Gravity.CENTER;
			iv_bigPicture.setLayoutParams(params);
			
			civ_headPic = (CircleImageView) view.findViewById(R.id.civ_headPic);
			civ_headPic.setVisibility(View.GONE);
			gv_realNamePics = (MyGridView) view.findViewById(R.id.gv_socialPics);
			
			
			tv_delete = (TextView) view.findViewById(R.id.tv_delete);

			// Stored on the row view so getView can get this holder back when the view is
			// recycled.
			view.setTag(this);
		}
	}
	public void initPraise(int i, View v) {
		// "0" shows the empty like icon and "1" the filled one; any other value sets no icon and
		// asks the list to redraw instead.
		if (listCryptonymBeans.get(i).getIs_like().equals("0")) {
			((TextView) v).setCompoundDrawablesWithIntrinsicBounds(context
					.getResources().getDrawable(R.drawable.social_praise_no),
					null, null, null);
		} else if (listCryptonymBeans.get(i).getIs_like().equals("1")) {
			((TextView) v).setCompoundDrawablesWithIntrinsicBounds(context
					.getResources().getDrawable(R.drawable.social_praise_yes),
					null, null, null);
		} else {
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void cbRepaly(Fragment fragment) {
		// The cast assumes the caller passes a SocialMyDynamic_CryptonymFragment, and any other
		// fragment type throws ClassCastException here. The delete and row-click listeners in
		// getView use this field.
		this.cryptonymFragment = (SocialMyDynamic_CryptonymFragment) fragment;
		
	}
}

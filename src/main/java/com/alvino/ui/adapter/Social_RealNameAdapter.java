/*
 * Binds a list of social posts to rows inflated from one layout, using a ViewHolder stored in each
 * row's tag so recycled rows skip view lookups. getView fills each row from the SocialEnterBean at
 * that position: text, a relative date, a single large picture or a two- or three-column picture
 * grid, a praise line and up to three comment previews. Clicks either start activities directly
 * with values from the bean, or call back into the hosting SocialActivity and the
 * SocialRealNameFragment registered through cbRepaly. Praise toggles and deletions change the
 * shared bean list in place and then call notifyDataSetChanged, so the list is the single state
 * all rows read.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvino.R;
import com.alvino.inferface.CallBackAdminPermissionBL;
import com.alvino.inferface.CallBackReplay;
import com.alvino.inferface.SocialInterfaceCallBackDeleteItem;
import com.alvino.model.SocialComments;
import com.alvino.model.SocialEnterBean;
import com.alvino.model.SocialPics;
import com.alvino.model.SocialPraisePeople;
import com.alvino.tool.view.CircleImageView;
import com.alvino.tool.view.MyGridView;
import com.alvino.ui.content.SocialActivity;
import com.alvino.ui.content.SocialBusinessCardActivity;
import com.alvino.ui.fragment.SocialRealNameFragment;
import com.alvino.ui.tool.ImageActivity;
import com.alvino.utils.AndroidEmoji;
import com.alvino.utils.Cfg;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.UtilsTool;

import java.util.Date;
import java.util.List;

/**
 * Needs setListNameBeans before the list view asks for rows and cbRepaly before any row click that
 * reaches realNameFragment; the context must be a SocialActivity, because the menu button casts it
 * to one.
 */
@SuppressLint("ResourceAsColor")
public class Social_RealNameAdapter extends BaseAdapter implements CallBackReplay {

	private Context context;
	private List<SocialEnterBean> listNameBeans;
	private SocialRealNameFragment realNameFragment;
	/**
	 * Width of one cell in the three-column grid used for five or more pictures; the ViewHolder
	 * also sizes the single large picture from it.
	 */
	private int widthNine;
	/**
	 * Width of one cell in the two-column grid used for two to four pictures.
	 */
	private int widthFour;
	/**
	 * One buffer shared by every row's picture click handler; each handler empties it before
	 * building its comma-separated path list.
	 */
	private StringBuffer sb_picsPath;
	private NoUnderlineSpan mNoUnderlineSpan;
	/**
	 * Passed to SocialActivity.showPop; remove(flag) treats flag as a row index into
	 * listNameBeans, drops that post and redraws the list.
	 */
	private SocialInterfaceCallBackDeleteItem cbDeleteItem;

	public Social_RealNameAdapter(Context context) {
		this.context = context;
		this.sb_picsPath = new StringBuffer();
		mNoUnderlineSpan = new NoUnderlineSpan();
		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Screen width minus 63 dp, split into four or three parts with integer division. Example:
		// if widthPixels is 1080 and dip2px(63) returns 189, widthNine = 891 / 4 = 222 and
		// widthFour = 891 / 3 = 297.
		widthNine = (dm.widthPixels - DisplayUtil.dip2px(context, 63)) / 4;
		widthFour = (dm.widthPixels - DisplayUtil.dip2px(context, 63)) / 3;
		cbDeleteItem = new SocialInterfaceCallBackDeleteItem() {
			
			@Override
			public void remove(int flag) {
				listNameBeans.remove(flag);
				notifyDataSetChanged();
			}
		};
	}
	
	// 加入集合第一
	public void addFirst(SocialEnterBean nameBean) {
		// Neither add method calls notifyDataSetChanged, so the caller must refresh the view after
		// adding.
		listNameBeans.add(0, nameBean);
	}
	// 加入集合尾部
	public void addLast(SocialEnterBean nameBean){
		listNameBeans.add(nameBean);
	}

	/**
	 * Keeps the caller's list object itself, so the add methods, the delete callback and the
	 * praise updates all change that same list.
	 */
	public void setListNameBeans(List<SocialEnterBean> listNameBeans) {
		this.listNameBeans = listNameBeans;
	}


	@Override
	public int getCount() {
		// Throws if setListNameBeans has not been called, since listNameBeans starts as null.
		if(listNameBeans.size() != 0){
			return listNameBeans.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return listNameBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row gets a ViewHolder, whose constructor stores it in the row's tag; a recycled
		// row reads that holder back, so every field below must be reset on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_social_enterlist, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners created below capture this row's bean and
		// position.
		final SocialEnterBean socialEnterBean = listNameBeans.get(position);
		
		holder.tv_job.setVisibility(View.VISIBLE);
		holder.tv_name.setText(socialEnterBean.getName());
		// A non-empty message1 is decoded and passed through AndroidEmoji.ensure; otherwise the
		// plain message field is shown as is.
		if(!TextUtils.isEmpty(socialEnterBean.getMessage1())){
			 holder.tv_values.setText(AndroidEmoji.ensure(UtilsTool
			.decode(socialEnterBean.getMessage1())));
		 }else{
			holder.tv_values.setText(socialEnterBean.getMessage());
		 }
		holder.tv_date.setText(socialEnterBean.getDate());
		holder.tv_comments.setText(socialEnterBean.getComment_num());
			holder.tv_praise.setText(socialEnterBean.getLike_num());
			holder.tv_company.setText(socialEnterBean.getPname());
			holder.tv_job.setText(socialEnterBean.getEname());
			holder.iv_social_vip
					.setImageResource(getVipDrawable(socialEnterBean.getVip().toString()));
			// Both dates are parsed with only the day pattern, so day counts calendar days between
			// the post date and today.
			Date date1 = DateUtils.stringToDate(socialEnterBean.getDate(), "yyyy-MM-dd");
			Date date2 = DateUtils.stringToDate(DateUtils.getNowDate("yyyy-MM-dd"), "yyyy-MM-dd");
			int day = DateUtils.daysBetween(date1, date2);

			if (day == 0) {
				// Same day shows only the text after the first space in the date string; with no
				// space, indexOf gives -1, the substring starts at 0, and the whole string is
				// shown.
				holder.tv_date.setText(socialEnterBean.getDate().substring(socialEnterBean.getDate().indexOf(" ") + 1));
			} else if (day == 1) {
				holder.tv_date.setText("昨天");
			} else {
				holder.tv_date.setText(day + "天前");
			}

			holder.iv_pd_menu.setVisibility(View.VISIBLE);
			holder.iv_pd_menu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((SocialActivity) context).adminPermission(new CallBackAdminPermissionBL() {

						@Override
						public void boolCBAP(String[] admins, boolean addBlackListAdmin) {
							// If the stored uid appears in the admin list, the menu opens with
							// both permission flags true and the rest of the checks are skipped.
							for (int i = 0; i < admins.length; i++) {
								if (admins[i].equals(Cfg.loadStr(context, "uid", ""))) {
									((SocialActivity) context).showPop(socialEnterBean.getQwid(), position, true, true,
											cbDeleteItem, Social_RealNameAdapter.this, socialEnterBean.getUid());
									return;
								}
							}
							// With no admins the menu opens with the first flag false. Otherwise
							// the first flag is true only when the current user wrote the post or
							// the stored eid equals the fixed value, and the second flag is the
							// server's addBlackListAdmin.
							if (admins.length == 0 || admins == null) {
								((SocialActivity) context).showPop(socialEnterBean.getQwid(), position, false, addBlackListAdmin,
										cbDeleteItem, Social_RealNameAdapter.this, socialEnterBean.getUid());
							} else {
								if (Cfg.loadStr(context, "uid", "").equals(socialEnterBean.getUid())) {
									((SocialActivity) context).showPop(socialEnterBean.getQwid(), position, true, addBlackListAdmin,
											cbDeleteItem, Social_RealNameAdapter.this, socialEnterBean.getUid());
								} else {
									if (Cfg.loadStr(context, "eid", "").equals("101000001")) {
										((SocialActivity) context).showPop(socialEnterBean.getQwid(), position, true, addBlackListAdmin,
												cbDeleteItem, Social_RealNameAdapter.this, socialEnterBean.getUid());
									} else {
										((SocialActivity) context).showPop(socialEnterBean.getQwid(), position, false, addBlackListAdmin,
												cbDeleteItem, Social_RealNameAdapter.this, socialEnterBean.getUid());
									}
								}
							}

						}
					});
				}
			});
			// Exactly one picture shows the large image and hides the grid.
			if (socialEnterBean.getlistPics() != null && socialEnterBean.getlistPics().size() == 1) {
				UtilsTool.imageload(context, holder.iv_bigPicture, socialEnterBean.getlistPics().get(0).getPic());
				holder.iv_bigPicture.setVisibility(View.VISIBLE);
				holder.gv_socialEnterPics.setVisibility(View.GONE);
			} else if (socialEnterBean.getlistPics() != null && socialEnterBean.getlistPics().size() >= 5) {
				Social_EnterGridViewAdapter srngvAdapter = new Social_EnterGridViewAdapter(context, socialEnterBean.getlistPics(),
						1);
				holder.gv_socialEnterPics.setNumColumns(3);
				holder.gv_socialEnterPics.setLayoutParams(
						new LinearLayout.LayoutParams(widthNine * 3 + DisplayUtil.dip2px(context, 2), LinearLayout.LayoutParams.WRAP_CONTENT));
				srngvAdapter.setWidthPixels(9);
				holder.gv_socialEnterPics.setAdapter(srngvAdapter);
				holder.gv_socialEnterPics.setVisibility(View.VISIBLE);
				holder.iv_bigPicture.setVisibility(View.GONE);
			} else if (socialEnterBean.getlistPics() != null && socialEnterBean.getlistPics().size() < 5) {
				Social_EnterGridViewAdapter srngvAdapter = new Social_EnterGridViewAdapter(context, socialEnterBean.getlistPics(),
						1);
				holder.gv_socialEnterPics.setNumColumns(2);
				holder.gv_socialEnterPics.setLayoutParams(
						new LinearLayout.LayoutParams(widthFour * 2 + DisplayUtil.dip2px(context, 2), LinearLayout.LayoutParams.WRAP_CONTENT));
				srngvAdapter.setWidthPixels(4);
				holder.gv_socialEnterPics.setVisibility(View.VISIBLE);
				holder.iv_bigPicture.setVisibility(View.GONE);
				holder.gv_socialEnterPics.setAdapter(srngvAdapter);
			} else {
				holder.iv_bigPicture.setVisibility(View.GONE);
				holder.gv_socialEnterPics.setVisibility(View.GONE);
			}
			// The position is rewritten on every bind, so the item click handler reads the current
			// row from the grid's tag even after the row has been recycled.
			holder.gv_socialEnterPics.setTag(position);
			holder.gv_socialEnterPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int positionItem, long id) {
					// Builds every picture path of the tapped post, joined by commas with no
					// trailing comma, and passes the index of the tapped cell as the starting
					// picture.
					sb_picsPath.delete(0, sb_picsPath.length());
					int num = (Integer) parent.getTag();
					for (int i = 0; i < listNameBeans.get(num).getlistPics().size(); i++) {
						sb_picsPath.append(listNameBeans.get(num).getlistPics().get(i).getPic());
						if (i != listNameBeans.get(num).getlistPics().size() - 1) {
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
					// For the single large picture the path list is that one path followed by a
					// comma, and the starting index is always 0.
					sb_picsPath.append(socialEnterBean.getlistPics().get(0).getPic() + ",");
					Intent intent = new Intent(context, ImageActivity.class);
					intent.putExtra("picurl", sb_picsPath.toString());
					intent.putExtra("position", 0);
					context.startActivity(intent);
				}
			});
			// 点赞初始化
			initPraise(position, holder.tv_praise);

			// The listener is attached only to tv_praise, so the switch always takes the tv_praise
			// case.
			holder.tv_praise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.tv_praise:
						statePraise(position, v);
						break;
					default:
						break;
					}
				}
			});
			// A tap on the post text and a tap on the row itself both open the detail view for
			// this position.
			holder.tv_values.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					realNameFragment.initOnClickToDetail(position, "RealNameFragment");
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					realNameFragment.initOnClickToDetail(position, "RealNameFragment");
				}
			});
			// The name and uid are passed along with the picture URL to the circular image loader.
			UtilsTool.imageload_Circle(context, holder.civ_headPic, socialEnterBean.getHeadPicture(), socialEnterBean.getName(),
					socialEnterBean.getUid());
			holder.civ_headPic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SocialBusinessCardActivity.class);
					intent.putExtra("cardItem", socialEnterBean);
					intent.putExtra("flag", "RealNameFragment");
					context.startActivity(intent);
				}
			});
			// Readies the reply input in the fragment first, then tells it which post the reply is
			// for.
			holder.tv_comments.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					realNameFragment.initReplay();
					realNameFragment.transmit(position);
				}
			});

			// The panel is hidden only when both the praise list and the comment list are null.
			// Otherwise each list that is not null is read.
			if (socialEnterBean.getlistSPP() == null && socialEnterBean.getListSC() == null) {
				holder.linear_panel.setVisibility(View.GONE);
			} else {
				holder.linear_panel.setVisibility(View.VISIBLE);

				if (socialEnterBean.getlistSPP() != null && socialEnterBean.getlistSPP().size() > 0) {
					holder.tv_panel_praise.setText(getPanel_praise(position));
					holder.tv_panel_praise.setVisibility(View.VISIBLE);
				} else {
					holder.tv_panel_praise.setVisibility(View.GONE);
				}
				if (socialEnterBean.getListSC() != null && socialEnterBean.getListSC().size() > 0) {
					showPanel_Comments(holder.textViews, socialEnterBean.getListSC());
				} else {
					for (int i = 0; i < holder.textViews.length; i++) {
						holder.textViews[i].setVisibility(View.GONE);
					}
				}
				// comment_num must be a numeric string, or parseInt throws; counts of four or more
				// show the "all comments" link with the count in its text.
				if (Integer.parseInt(socialEnterBean.getComment_num()) < 4) {
					holder.tv_panel_allComment.setVisibility(View.GONE);
				} else {
					holder.tv_panel_allComment.setVisibility(View.VISIBLE);
					holder.tv_panel_allComment.setText("查看全部" + socialEnterBean.getComment_num() + "条评论");
				}
			}
			holder.tv_panel_allComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					realNameFragment.initOnClickToDetail(position, "RealNameFragment");
				}
			});
		return convertView;
	}

	public void showPanel_Comments(TextView[] textviews, final List<SocialComments> listComments) {
		// Hides all three preview views first, so a recycled row never keeps a preview from an
		// earlier post.
		for (int i = 0; i < textviews.length; i++) {
			textviews[i].setVisibility(View.GONE);
		}
		// At most three previews are shown: with five comments j is 3, with two comments j is 2.
		final int j= listComments.size()>3?3:listComments.size();
		for (int i = 0; i < j; i++) {
			final SocialComments SCBeans = listComments.get(i);
			textviews[i].setVisibility(View.VISIBLE);
			// LinkMovementMethod is what lets the ClickableSpan on the commenter's name receive
			// taps.
			textviews[i].setMovementMethod(LinkMovementMethod.getInstance());
			textviews[i]
					.setText(AndroidEmoji.ensure(changePanel_Comments(getPanel_Comments(listComments.get(i)), SCBeans)));
		}
	}

	public String getPanel_Comments(SocialComments comment) {
		// Only the space-stripped copy is checked; a name that is null or made only of spaces is
		// overwritten on the model itself, so later reads see the placeholder name.
		String name = comment.getName() == null ? null : comment.getName().replace(" ", "");
		if (name == null || name.length() == 0 || " ".equals(name)) {
			comment.setName("未知用户");
		}
		String str = null;
		if(!TextUtils.isEmpty(comment.getMessage1())){
			str = UtilsTool
				.decode(comment.getMessage1());
		}else{
			str = comment.getMessage();
		}
		// The result is the name, a colon and the message; changePanel_Comments relies on this
		// colon to find where the name ends.
		return comment.getName().toString() + ":" + str;
	}

	public SpannableString changePanel_Comments(String str, final SocialComments SCBeans) {
		// The name span ends at the first colon, so if a name itself contains a colon, only the
		// part before it is clickable and colored.
		String[] strs = str.split(":");
		int nameLength = strs[0].length();
		SpannableString spanString = new SpannableString(str);
		spanString.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				enterPanelPraiseUserDetail(SCBeans);
			}
		}, 0, nameLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// All three spans cover the same range: the name becomes tappable, uses the link color
		// without an underline, and is drawn in a fixed ARGB color.
		spanString.setSpan(mNoUnderlineSpan, 0, nameLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(0xff447dc0), 0, nameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spanString;
	}

	public void enterPanelPraiseUserDetail(SocialComments SCBean) {
		// Opens the business card screen with the comment object under a different extra key from
		// the one the head picture uses.
		context.startActivity(new Intent(context, SocialBusinessCardActivity.class).putExtra("panelCardItem", SCBean));
	}

	/**
	 * 点赞
	 * 
	 * @param position
	 */
	public void statePraise(int position, View v) {
		// The praise request goes to the fragment before the local toggle, and is sent even when
		// is_like is neither "0" nor "1", in which case nothing local changes.
		realNameFragment.sendPraise(listNameBeans.get(position).getQwid());
		if (listNameBeans.get(position).getIs_like().equals("0")) {// 点赞
			((TextView) v).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.social_praise_yes),
					null, null, null);
			// like_num must parse as an integer; the incremented count is written back as a string
			// and a praiser entry named after the stored "name" value is appended.
			int praise = Integer.parseInt(listNameBeans.get(position).getLike_num());
			praise += 1;
			listNameBeans.get(position).setIs_like("1");
			listNameBeans.get(position).setLike_num("" + praise);
			((TextView) v).setText("" + praise);
			SocialPraisePeople spp = new SocialPraisePeople();
			spp.setName(Cfg.loadStr(context, "name", ""));
			listNameBeans.get(position).getlistSPP().add(spp);
			notifyDataSetChanged();
			Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
		} else if (listNameBeans.get(position).getIs_like().equals("1")) {// 取消点赞
			((TextView) v).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.social_praise_no),
					null, null, null);
			int praise = Integer.parseInt(listNameBeans.get(position).getLike_num());
			praise -= 1;
			listNameBeans.get(position).setIs_like("0");
			listNameBeans.get(position).setLike_num("" + praise);
			((TextView) v).setText("" + praise);
			// Removes every praiser entry whose name matches the stored name; i-- makes the next
			// pass check the element that moved into the freed index.
			for (int i = 0; i < listNameBeans.get(position).getlistSPP().size(); i++) {
				if (listNameBeans.get(position).getlistSPP().get(i).getName().equals(Cfg.loadStr(context, "name", ""))) {
					listNameBeans.get(position).getlistSPP().remove(listNameBeans.get(position).getlistSPP().get(i));
					i--;
				}
			}
			Toast.makeText(context, "取消点赞", Toast.LENGTH_SHORT).show();
			notifyDataSetChanged();
		}

	}

	/**
	 * 点赞数与点赞状态初始化
	 * 
	 * @param position
	 */

	public void initPraise(int position, View v) {
		((TextView) v).setText(listNameBeans.get(position).getLike_num().toString());
		// Sets the count text and picks the drawable from is_like; any value other than "0" or "1"
		// leaves the drawable unchanged and asks for a redraw.
		if (listNameBeans.get(position).getIs_like().equals("0")) {
			((TextView) v).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.social_praise_no),
					null, null, null);
		} else if (listNameBeans.get(position).getIs_like().equals("1")) {
			((TextView) v).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.social_praise_yes),
					null, null, null);
		} else {
			notifyDataSetChanged();
		}
	}

	@Override
	public void cbRepaly(Fragment f) {
		// The fragment passed in must be a SocialRealNameFragment, or the cast throws.
		this.realNameFragment = (SocialRealNameFragment) f;
	}

	/**
	 * 获取点赞人列表
	 * 
	 * @param position
	 * @return
	 */

	public SpannableStringBuilder getPanel_praise(int position) {
		// Joins the praiser names with commas, drops the last comma, and adds "等", like_num and
		// "人". Example: names A and B with like_num "12" give "A,B等12人"; an empty praiser list
		// leaves the string empty, so no span is added.
		String panel_praise = "";
		for (SocialPraisePeople spp : listNameBeans.get(position).getlistSPP()) {
			panel_praise += spp.getName() + ",";
		}
		if (!panel_praise.equals("")) {
			panel_praise = panel_praise.substring(0, panel_praise.length() - 1);
			panel_praise += "等" + listNameBeans.get(position).getLike_num() + "人";
		}
		return changeTextColor(panel_praise, listNameBeans.get(position).getLike_num());
	}

	/**
	 * 点赞人列表末尾的人数着色
	 * 
	 * @param str
	 * @param like_Num
	 * @return
	 */

	public SpannableStringBuilder changeTextColor(String str, String like_Num) {
		SpannableStringBuilder sb = new SpannableStringBuilder(str);
		if (!str.equals("")) {
			// The colored tail is "等", the count and "人": 3 characters for a one-digit count, 4
			// for a two-digit count, and so on. So like_num must be the same value that getPanel_praise
			// appended.
			if (like_Num.length() == 1) {
				sb.setSpan(new ForegroundColorSpan(0xff798b9a), str.length() - 3, (str.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (like_Num.length() > 1) {
				// For "A,B等12人" (length 7) with like_Num "12", the span runs from 7 - 2 - 2 = 3 to
				// 7, which covers "等12人".
				sb.setSpan(new ForegroundColorSpan(0xff798b9a), str.length() - like_Num.length() - 2, (str.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sb;
	}

	/**
	 * 返回vip图片的识别ID
	 * 
	 * @return
	 */
	public int getVipDrawable(String vip) {
		// Values "1" to "5" map to the five VIP drawables; any other string falls back to the
		// first one.
		int vipId = R.drawable.vip_01;
		if (vip.equals("1")) {
			vipId = R.drawable.vip_01;
		} else if (vip.equals("2")) {
			vipId = R.drawable.vip_02;
		} else if (vip.equals("3")) {
			vipId = R.drawable.vip_03;
		} else if (vip.equals("4")) {
			vipId = R.drawable.vip_04;
		} else if (vip.equals("5")) {
			vipId = R.drawable.vip_05;
		}
		return vipId;
	}

	/**
	 * 自定义下划线
	 * 
	 *
	 */
	class NoUnderlineSpan extends UnderlineSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			// Keeps the paint's link color but turns off the underline for the range it covers.
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Holds a row's child views so a recycled row can be rebound without calling findViewById
	 * again.
	 */
	class ViewHolder {
		private TextView tv_name;
		private TextView tv_company;
		private View mView;
		private TextView tv_values;
		private ImageView iv_bigPicture;
		private CircleImageView civ_headPic;
		private TextView tv_comments;
		private TextView tv_date;
		private TextView tv_praise;
		private MyGridView gv_socialEnterPics;
		private TextView tv_job;
		private LinearLayout linear_panel;
		private TextView tv_panel_praise;
		private TextView tv_comment1;
		private TextView tv_comment2;
		private TextView tv_comment3;
		private TextView tv_panel_allComment;
		private TextView[] textViews;
		private ImageView iv_pd_menu;
		private ImageView iv_social_vip;

		public ViewHolder(View mView) {
			tv_name = (TextView) mView.findViewById(R.id.tv_name);
			tv_name.setVisibility(View.VISIBLE);
			tv_company = (TextView) mView.findViewById(R.id.tv_company);
			tv_company.setVisibility(View.VISIBLE);
			this.mView = mView.findViewById(R.id.view);
			this.mView.setVisibility(View.VISIBLE);
			tv_values = (TextView) mView.findViewById(R.id.tv_values);
			tv_comments = (TextView) mView.findViewById(R.id.tv_comments);
			tv_date = (TextView) mView.findViewById(R.id.tv_date);
			tv_praise = (TextView) mView.findViewById(R.id.tv_praise);
			iv_bigPicture = (ImageView) mView.findViewById(R.id.iv_bigPicture);
			// The large picture is limited to a square two grid cells wide.
			iv_bigPicture.setMaxWidth(widthNine * 2);
			iv_bigPicture.setMaxHeight(widthNine * 2);
			iv_bigPicture.setLayoutParams(new LinearLayout.LayoutParams(widthNine * 2, LinearLayout.LayoutParams.WRAP_CONTENT));
			civ_headPic = (CircleImageView) mView.findViewById(R.id.civ_headPic);
			civ_headPic.setVisibility(View.VISIBLE);
			gv_socialEnterPics = (MyGridView) mView.findViewById(R.id.gv_socialPics);

			tv_job = (TextView) mView.findViewById(R.id.tv_job);
			linear_panel = (LinearLayout) mView.findViewById(R.id.linear_panel);
			tv_panel_praise = (TextView) mView.findViewById(R.id.tv_panel_praise);
			tv_panel_allComment = (TextView) mView.findViewById(R.id.tv_panel_allComment);
			tv_comment1 = (TextView) mView.findViewById(R.id.tv_comment1);
			tv_comment2 = (TextView) mView.findViewById(R.id.tv_comment2);
			tv_comment3 = (TextView) mView.findViewById(R.id.tv_comment3);
			textViews = new TextView[] { tv_comment1, tv_comment2, tv_comment3 };
			iv_pd_menu = (ImageView) mView.findViewById(R.id.iv_pd_menu);
			iv_social_vip = (ImageView) mView.findViewById(R.id.iv_social_vip);
			// The parameter mView hides the field of the same name, so lookups and this tag use
			// the row root, while the field holds only the child with id view.
			mView.setTag(this);
		}
	}

}

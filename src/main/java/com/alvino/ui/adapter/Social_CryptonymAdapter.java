/*
 * Binds a list of SocialEnterBean posts to list rows, showing the author, the text, a relative
 * date, a VIP badge, a single picture or a picture grid, a like counter and a grey panel with the
 * likers and up to three comments. getView fills a recycled ViewHolder row and wires its clicks.
 * The admin menu goes through SocialActivity; detail, reply and like requests go to the fragment
 * stored by cbRepaly; pictures open ImageActivity; names and avatars open
 * SocialBusinessCardActivity. setlistCryptonymBeans and cbRepaly must be called before the list is
 * shown or clicked. Likes change the bean in place, and notifyDataSetChanged then redraws the
 * rows.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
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
import com.alvino.ui.fragment.SocialCryptonymFragment;
import com.alvino.ui.tool.ImageActivity;
import com.alvino.utils.AndroidEmoji;
import com.alvino.utils.Cfg;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.UtilsTool;

import java.util.Date;
import java.util.List;

@SuppressLint("InflateParams")
public class Social_CryptonymAdapter extends BaseAdapter implements CallBackReplay {
	/**
	 * Context used for inflating, resources, stored config and starting activities; the menu
	 * handler casts it to SocialActivity, so it must be that activity.
	 */
	private Context context;
	/**
	 * Backing list owned by the caller and changed in place by delete, like and add calls; it
	 * stays null until setlistCryptonymBeans is called.
	 */
	private List<SocialEnterBean> listNameBeans;

	/**
	 * Cell width for grids of four or fewer pictures, computed in the constructor as one third of
	 * the usable width.
	 */
	private int widthFour;
	/**
	 * Cell width for grids of five or more pictures, one quarter of the usable width; it also
	 * sizes the single big picture to two cells.
	 */
	private int widthNine;

	private NoUnderlineSpan mNoUnderlineSpan;
	/**
	 * Shared buffer for the comma-joined picture URLs; every click handler clears it before use,
	 * so only the last click's content is kept.
	 */
	private StringBuffer sb_picsPath;
	/**
	 * Fragment set through cbRepaly; the detail, reply and like handlers call into it, so it must
	 * be set before any of those clicks.
	 */
	private SocialCryptonymFragment realNameFragment;

	/**
	 * Handed to SocialActivity.showPop so a row can be removed by its position and the list
	 * redrawn.
	 */
	private SocialInterfaceCallBackDeleteItem cbDeleteItem;

	/**
	 * Computes the two cell widths from the screen width minus a 63dp margin. For example, on a
	 * 1080 px screen where 63dp converts to 189 px, 891 / 4 gives widthNine = 222 and 891 / 3
	 * gives widthFour = 297, using integer division.
	 */
	public Social_CryptonymAdapter(Context mcontext) {
		context = mcontext;
		sb_picsPath = new StringBuffer();
		mNoUnderlineSpan = new NoUnderlineSpan();
		int widthPixels = DisplayUtil.getScreenWidth(context);
		widthNine = (widthPixels - DisplayUtil.dip2px(context, 63)) / 4;
		widthFour = (widthPixels - DisplayUtil.dip2px(context, 63)) / 3;
		cbDeleteItem = new SocialInterfaceCallBackDeleteItem() {
			@Override
			public void remove(int position) {
				listNameBeans.remove(position);
				notifyDataSetChanged();
			}
		};

	}

	/**
	 * Inserts at the top without refreshing; the caller must call notifyDataSetChanged afterwards.
	 */
	public void addFirst(SocialEnterBean nameBean) {
		listNameBeans.add(0, nameBean);
	}

	/**
	 * Appends without refreshing, like addFirst.
	 */
	public void addLast(SocialEnterBean nameBean) {
		listNameBeans.add(nameBean);
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes from either side are shared.
	 */
	public void setlistCryptonymBeans(List<SocialEnterBean> listNameBeans) {
		this.listNameBeans = listNameBeans;
	}

	@Override
	public int getCount() {
		return listNameBeans.size() != 0 ? listNameBeans.size() : 0;
	}

	@Override
	public void cbRepaly(Fragment fragment) {
		realNameFragment = (SocialCryptonymFragment) fragment;
	}

	@Override
	public Object getItem(int position) {
		return listNameBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_social_enterlist, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SocialEnterBean socialEnterBean = listNameBeans.get(position);

		holder.tv_job.setVisibility(View.VISIBLE);
		holder.tv_name.setText(socialEnterBean.getName());
		// 防止textview显示原始js 加了AndroidEmoji.ensure
		if (!TextUtils.isEmpty(socialEnterBean.getMessage1())) {
			// Prefers the encoded message1 field, decoded by UtilsTool, and falls back to the
			// plain message when message1 is empty.
			holder.tv_values.setText(AndroidEmoji.ensure(UtilsTool.decode(socialEnterBean.getMessage1())));
		} else {
			holder.tv_values.setText(socialEnterBean.getMessage());
		}
		holder.tv_date.setText(socialEnterBean.getDate());
		holder.tv_comments.setText(socialEnterBean.getComment_num());// 先展示评论
		holder.tv_praise.setText(socialEnterBean.getLike_num());// 再处理点赞
		holder.tv_company.setText(socialEnterBean.getPname());

		holder.tv_job.setText(socialEnterBean.getEname());
		holder.iv_social_vip.setImageResource(getVipDrawable(socialEnterBean.getVip().toString()));

		// 处理时间 逻辑
		Date date1 = DateUtils.stringToDate(socialEnterBean.getDate(), "yyyy-MM-dd");
		// Both dates are parsed with the day-only pattern, so daysBetween counts calendar days,
		// and the time of day is ignored.
		Date date2 = DateUtils.stringToDate(DateUtils.getNowDate("yyyy-MM-dd"), "yyyy-MM-dd");
		int daysBetween = DateUtils.daysBetween(date1, date2);
		if (daysBetween == 0) {
			// 今天 显示日期-->time
			holder.tv_date.setText(socialEnterBean.getDate().substring((socialEnterBean.getDate().indexOf(" ") + 1)));
		} else if (daysBetween == 1) {
			// 昨天
			holder.tv_date.setText("昨天");
		} else {
			// 之前-->天前
			holder.tv_date.setText(daysBetween + "天前");
		}

		holder.iv_pd_menu.setVisibility(View.VISIBLE);
		// The menu first asks SocialActivity for the admin uid list, then picks the showPop flags
		// inside the callback.
		holder.iv_pd_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SocialActivity) context).adminPermission(new CallBackAdminPermissionBL() {
					@Override
					public void boolCBAP(String[] admins, boolean addBlackListAdmin) {
						// If the stored login uid appears in the admin list, the menu opens with
						// both permission flags set to true, and the checks below are skipped.
						for (int i = 0; i < admins.length; i++) {
							if (admins[i].equals(Cfg.loadStr(context, "uid", ""))) {
								((SocialActivity) context).showPop(socialEnterBean.getQwid(), position, true, true, cbDeleteItem, Social_CryptonymAdapter.this, socialEnterBean.getUid());// 登录人是管理员
								return;
							}
						}

						// Without an admin match, the second flag comes from the callback's
						// addBlackListAdmin. The third argument is true only for the post's author
						// or the fixed eid value below.
						if (admins.length == 0 || admins == null) {
							((SocialActivity) context).showPop(socialEnterBean.getQwid(), position, false, addBlackListAdmin, cbDeleteItem, Social_CryptonymAdapter.this, socialEnterBean.getUid());
						} else if (Cfg.loadStr(context, "uid", "").equals(socialEnterBean.getUid())) { // 登录人是发布人
							((SocialActivity) context).showPop(socialEnterBean.getQwid(), position, true, addBlackListAdmin, cbDeleteItem, Social_CryptonymAdapter.this, socialEnterBean.getUid());
						} else if (Cfg.loadStr(context, "eid", "").equals("101000001")) { // 登录人属于管理企业
							((SocialActivity) context).showPop(socialEnterBean.getQwid(), position, true, addBlackListAdmin, cbDeleteItem, Social_CryptonymAdapter.this, socialEnterBean.getUid());
						} else {
							// 拉黑
							((SocialActivity) context).showPop(socialEnterBean.getQwid(), position, false, addBlackListAdmin, cbDeleteItem, Social_CryptonymAdapter.this, socialEnterBean.getUid());
						}
					}
				});
			}
		});

		// Picture layout by count: exactly one picture uses the big image view; five or more use a
		// three-column grid; any smaller count, including an empty non-null list, uses a
		// two-column grid; a null list hides both.
		if (socialEnterBean.getlistPics() != null && socialEnterBean.getlistPics().size() == 1) {
			UtilsTool.imageload(context, holder.iv_bigPicture, socialEnterBean.getlistPics().get(0).getPic());
			holder.iv_bigPicture.setVisibility(View.VISIBLE);
			holder.gv_socialEnterPics.setVisibility(View.GONE);
		}

		else if (socialEnterBean.getlistPics() != null && socialEnterBean.getlistPics().size() >= 5) {

			Social_EnterGridViewAdapter srngvAdapter = new Social_EnterGridViewAdapter(context, socialEnterBean.getlistPics(), 1);
			holder.gv_socialEnterPics.setNumColumns(3);
			// The grid width is three cells plus 2dp. With the example widths this is 222 * 3 plus
			// the converted 2dp.
			holder.gv_socialEnterPics.setLayoutParams(new android.widget.LinearLayout.LayoutParams(widthNine * 3 + DisplayUtil.dip2px(context, 2), LinearLayout.LayoutParams.WRAP_CONTENT));
			srngvAdapter.setWidthPixels(9);
			holder.gv_socialEnterPics.setAdapter(srngvAdapter);
			holder.gv_socialEnterPics.setVisibility(View.VISIBLE);
			holder.iv_bigPicture.setVisibility(View.GONE);

		} else if (socialEnterBean.getlistPics() != null && socialEnterBean.getlistPics().size() < 5) {
			Social_EnterGridViewAdapter srngvAdapter = new Social_EnterGridViewAdapter(context, socialEnterBean.getlistPics(), 1);
			holder.gv_socialEnterPics.setNumColumns(2);
			holder.gv_socialEnterPics.setLayoutParams(new android.widget.LinearLayout.LayoutParams(widthFour * 2 + DisplayUtil.dip2px(context, 2), LinearLayout.LayoutParams.WRAP_CONTENT));
			srngvAdapter.setWidthPixels(4);
			holder.gv_socialEnterPics.setVisibility(View.VISIBLE);
			holder.iv_bigPicture.setVisibility(View.GONE);
			holder.gv_socialEnterPics.setAdapter(srngvAdapter);
		} else {
			holder.iv_bigPicture.setVisibility(View.GONE);
			holder.gv_socialEnterPics.setVisibility(View.GONE);
		}
		// The row position is stored on the grid so its item click handler can read which post was
		// tapped from the parent view.
		holder.gv_socialEnterPics.setTag(position);
		holder.gv_socialEnterPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int positionItem, long id) {
				// Builds a comma-separated URL list for every picture of the tapped post; for
				// example, pictures a, b and c give "a,b,c". It passes that list and the tapped
				// index to ImageActivity.
				sb_picsPath.delete(0, sb_picsPath.length());
				// 得到点击哪条内容的id
				int num = (Integer) parent.getTag();
				for (int i = 0; i < listNameBeans.get(num).getlistPics().size(); i++) {
					sb_picsPath.append(listNameBeans.get(num).getlistPics().get(i).getPic());
					// 如果不是最后一张图片 加一个逗号，进行分割

					if (i != listNameBeans.get(num).getlistPics().size() - 1) {
						sb_picsPath.append(",");
					}
				}

				Intent intent = new Intent(context, ImageActivity.class);
				intent.putExtra("picurl", sb_picsPath.toString());// 进行图片地址的传递
				intent.putExtra("position", positionItem);
				context.startActivity(intent);
			}
		});
		holder.iv_bigPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sb_picsPath.delete(0, sb_picsPath.length());
				// The single-picture case passes one URL followed by a comma, with start index 0.
				sb_picsPath.append(socialEnterBean.getlistPics().get(0).getPic() + ",");
				Intent intent = new Intent(context, ImageActivity.class);
				intent.putExtra("picurl", sb_picsPath.toString());// 进行图片地址的传递
				intent.putExtra("position", 0);
				context.startActivity(intent);
			}
		});

		// 给爱心设置点击事件
		initPraise(position, holder.tv_praise);
		// The handler acts only when the view id is R.id.tv_praise, which is the id of the view it
		// is attached to.
		holder.tv_praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_praise:
					statePraise(position, v);
					break;
				}
			}
		});

		holder.tv_values.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到详情页面
				realNameFragment.initOnClickToDetail(position, "CryptonymFragment");
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到详情页面
				realNameFragment.initOnClickToDetail(position, "CryptonymFragment");
			}
		});

		// 加载头像
		UtilsTool.imageload_Circle(context, holder.civ_headPic, socialEnterBean.getHeadPicture(), socialEnterBean.getName(), socialEnterBean.getUid());
		// 点击头像进入名片界面
		holder.civ_headPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SocialBusinessCardActivity.class);
				intent.putExtra("cardItem", socialEnterBean);
				intent.putExtra("flag", "CryptonymFragment");
				context.startActivity(intent);
			}
		});
		// 点击评论按钮 添加评论信息 并且焦点直接跳转到评论输入框
		holder.tv_comments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				realNameFragment.initReplay();
				realNameFragment.transmit(position);
			}
		});

		// The panel is hidden only when both the likers list and the comments list are null; empty
		// lists still show the panel, with its inner parts hidden.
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
			List<SocialComments> listCom = socialEnterBean.getListSC();
			if (listCom != null && listCom.size() > 0) {
				showPanel_Comments(holder.textViews, listCom);
			} else {
				for (int i = 0; i < holder.textViews.length; i++) {
					holder.textViews[i].setVisibility(View.GONE);
				}
			}
			// Comment_num must be a numeric string, or parseInt throws. The "view all" link
			// appears from four comments up, when there are more than the three panel lines.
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
				// Unlike the other detail clicks in this row, this one passes "RealNameFragment"
				// as the source tag.
				realNameFragment.initOnClickToDetail(position, "RealNameFragment");
			}
		});
		return convertView;
	}

	/**
	 * 设置灰板评论
	 * 
	 * @param textviews
	 * @param listComments
	 */
	public void showPanel_Comments(TextView[] textviews, List<SocialComments> listComments) {
		// Hides all three comment lines first, then shows at most three, so a recycled row keeps
		// no leftover lines. LinkMovementMethod is needed for the name span to receive clicks.
		for (int i = 0; i < textviews.length; i++) {
			textviews[i].setVisibility(View.GONE);
		}
		int j = listComments.size();
		if (j > 3) {
			j = 3;
		}
		for (int i = 0; i < j; i++) {
			textviews[i].setVisibility(View.VISIBLE);
			textviews[i].setMovementMethod(LinkMovementMethod.getInstance());
			textviews[i].setText(AndroidEmoji.ensure(changePanel_Comments(getPanel_Comments(listComments.get(i)), listComments.get(i))));
		}
	}

	/**
	 * 设置灰板评论姓名
	 * 
	 * @param comments
	 * @return
	 */
	public String getPanel_Comments(SocialComments comments) {
		// Changes the bean itself: a name that is null or blank after removing spaces is replaced
		// with "未知用户". A non-blank name is shown with its spaces kept. The result has the form
		// name:content.
		String cont;
		// 截取评论中间的空格如果有
		String name = comments.getName() == null ? null : comments.getName().replace(" ", "");
		if (name == null || name.length() == 0 || " ".equals(name)) {
			comments.setName("未知用户");
		}
		// 判断edit string 获取message1
		if (!TextUtils.isEmpty(comments.getMessage1())) {
			cont = UtilsTool.decode(comments.getMessage1());
		} else {
			cont = comments.getMessage();
		}
		return comments.getName().toString() + ":" + cont; // 评论显示--->谁:评论
	}

	/**
	 * 通过截取评论名字进行加色处理
	 * 
	 * @param str
	 * @return
	 */
	public SpannableString changePanel_Comments(String str, final SocialComments SCBeans) {
		// The span covers only the text before the first colon, so a name that itself contains a
		// colon is only partly colored and clickable.
		String[] strs = str.split(":");
		// 取得名字 截取名字个数
		int nameLength = strs[0].length();
		SpannableString spanString = new SpannableString(str);

		ClickableSpan clickSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				enterPanelPraiseUserDetail(SCBeans);
			}
		};

		// Three spans over the same name range: a click span that opens the commenter's card, one
		// that removes the underline, and a blue foreground color.
		spanString.setSpan(clickSpan, 0, nameLength, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		// 去掉下划线
		spanString.setSpan(mNoUnderlineSpan, 0, nameLength, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(0xff447dc0), 0, nameLength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	// 没有下划线
	class NoUnderlineSpan extends UnderlineSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}
	}

	/**
	 * 进入名片界面(灰板点击事件)
	 * 
	 * @param SCBean
	 */
	public void enterPanelPraiseUserDetail(SocialComments SCBean) {
		// Passes the comment bean under the "panelCardItem" key, whereas the avatar click passes
		// the post under "cardItem".
		context.startActivity(new Intent(context, SocialBusinessCardActivity.class).putExtra("panelCardItem", SCBean));
	}

	/**
	 * 点赞的方法
	 */
	public void statePraise(int position, View v) {
		// The like request is sent to the fragment first; the local state then toggles right away
		// without waiting for a result. Is_like must be "0" or "1", Like_num numeric and
		// getlistSPP non-null.
		realNameFragment.sendPraise(listNameBeans.get(position).getQwid());
		if (listNameBeans.get(position).getIs_like().equals("0")) {
			((TextView) v).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.social_praise_yes), null, null, null);
			// Liking raises the count by one, for example from "4" to "5", and adds an entry named
			// after the stored login name, so the panel shows it at once.
			int praise = Integer.parseInt(listNameBeans.get(position).getLike_num()) + 1;
			listNameBeans.get(position).setIs_like("1");
			listNameBeans.get(position).setLike_num(praise + "");
			((TextView) v).setText(praise + "");
			// 给点赞人物列表添加一个人 始终为登录人的姓名
			SocialPraisePeople spp = new SocialPraisePeople();
			spp.setName(Cfg.loadStr(context, "name", ""));
			listNameBeans.get(position).getlistSPP().add(spp);
			// 将数据集赋值为当前最新状态的值
			notifyDataSetChanged();
			Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
		} else if (listNameBeans.get(position).getIs_like().equals("1")) {
			((TextView) v).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.social_praise_no), null, null, null);
			// Unliking lowers the count by one and removes every liker entry whose name equals the
			// stored login name.
			int praise = Integer.parseInt(listNameBeans.get(position).getLike_num()) - 1;
			listNameBeans.get(position).setIs_like("0");
			listNameBeans.get(position).setLike_num(praise + "");
			((TextView) v).setText(praise + "");
			// 给点赞人物列表添取消一个人
			for (int i = 0; i < listNameBeans.get(position).getlistSPP().size(); i++) {
				if (listNameBeans.get(position).getlistSPP().get(i).getName().equals(Cfg.loadStr(context, "name", ""))) {
					listNameBeans.get(position).getlistSPP().remove(listNameBeans.get(position).getlistSPP().get(i));
					// Stepping back after a removal rechecks the element that has shifted into the
					// current index, so adjacent matches are not skipped.
					i--;
				}
			}
			Toast.makeText(context, "取消点赞", Toast.LENGTH_SHORT).show();
			// 将数据集赋值为当前最新状态的值
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化赞
	 * 
	 * @param position
	 * @param v
	 */
	public void initPraise(int position, View v) {
		((TextView) v).setText(listNameBeans.get(position).getLike_num().toString());
		// Sets the counter text and the heart icon from Is_like; for any other value the icon is
		// left as is, and the list is asked to redraw.
		if (listNameBeans.get(position).getIs_like().equals("0")) {
			((TextView) v).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.social_praise_no), null, null, null);
		} else if (listNameBeans.get(position).getIs_like().equals("1")) {
			((TextView) v).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.social_praise_yes), null, null, null);
		} else {
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 设置灰板点赞人数
	 * 
	 * @param position
	 * @return
	 */
	public SpannableStringBuilder getPanel_praise(int position) {
		// Joins the likers' names with commas, drops the trailing comma and appends the like
		// count. For example, A and B with Like_num "2" give "A,B等2人". An empty likers list gives
		// an empty string.
		String panel_praise = "";
		for (SocialPraisePeople praisePeople : listNameBeans.get(position).getlistSPP()) {
			panel_praise = panel_praise + praisePeople.getName() + ",";
		}
		if (!panel_praise.equals("")) {
			panel_praise = panel_praise.substring(0, panel_praise.length() - 1);
			panel_praise = panel_praise + "等" + listNameBeans.get(position).getLike_num() + "人";
		}
		return changeTextColor(panel_praise, listNameBeans.get(position).getLike_num());
	}

	/***
	 * 截取获取字的人数进行加色
	 * 
	 * @param str
	 * @return
	 */
	public SpannableStringBuilder changeTextColor(String str, String size) {
		// Colors only the count tail of the likers line and leaves an empty string uncolored. The
		// start index assumes the string ends with "等", the count and "人", as built by
		// getPanel_praise.
		SpannableStringBuilder stylePraise = null;
		stylePraise = new SpannableStringBuilder(str);
		if (!str.equals("")) {
			// Colors the tail that holds the count. With one digit the last 3 chars, "等5人", are
			// colored; with more digits one more each, so "等12人" is fully covered.
			if (size.length() == 1) {
				stylePraise.setSpan(new ForegroundColorSpan(0xff798b9a), str.length() - 3, str.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (size.length() > 1) {
				stylePraise.setSpan(new ForegroundColorSpan(0xff798b9a), str.length() - size.length() - 2, str.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return stylePraise;
	}

	/**
	 * Caches the row's child views and stores itself as the row's tag, so getView can reuse it
	 * through getTag.
	 */
	class ViewHolder {
		private ImageView iv_bigPicture;
		private TextView tv_date;
		private TextView tv_name;
		private TextView tv_comments;
		private TextView tv_praise;
		private TextView tv_values;
		private MyGridView gv_socialEnterPics;
		private CircleImageView civ_headPic;
		private TextView tv_job;
		private TextView tv_company;
		private LinearLayout linear_panel;
		private TextView tv_panel_praise;
		private TextView tv_panel_allComment;
		private TextView tv_comment1, tv_comment2, tv_comment3;
		private TextView[] textViews;

		private ImageView iv_pd_menu;// 管理
		private ImageView iv_social_vip;
		private View mView;

		public ViewHolder(View view) {
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setVisibility(View.VISIBLE);
			tv_company = (TextView) view.findViewById(R.id.tv_company);
			tv_company.setVisibility(View.VISIBLE);
			mView = view.findViewById(R.id.view);
			mView.setVisibility(View.VISIBLE);
			tv_values = (TextView) view.findViewById(R.id.tv_values);
			tv_comments = (TextView) view.findViewById(R.id.tv_comments);
			tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_praise = (TextView) view.findViewById(R.id.tv_praise);
			iv_bigPicture = (ImageView) view.findViewById(R.id.iv_bigPicture);
			// 设置宽高
			iv_bigPicture.setMaxWidth(widthNine * 2);
			iv_bigPicture.setMaxHeight(widthNine * 2);
			iv_bigPicture.setLayoutParams(new LinearLayout.LayoutParams(widthNine * 2, LinearLayout.LayoutParams.WRAP_CONTENT));
			civ_headPic = (CircleImageView) view.findViewById(R.id.civ_headPic);
			civ_headPic.setVisibility(View.VISIBLE);
			gv_socialEnterPics = (MyGridView) view.findViewById(R.id.gv_socialPics);
			tv_job = (TextView) view.findViewById(R.id.tv_job);
			// 初始化灰板
			linear_panel = (LinearLayout) view.findViewById(R.id.linear_panel);
			tv_panel_praise = (TextView) view.findViewById(R.id.tv_panel_praise);
			tv_panel_allComment = (TextView) view.findViewById(R.id.tv_panel_allComment);
			tv_comment1 = (TextView) view.findViewById(R.id.tv_comment1);
			tv_comment2 = (TextView) view.findViewById(R.id.tv_comment2);
			tv_comment3 = (TextView) view.findViewById(R.id.tv_comment3);
			// Grouped in display order so showPanel_Comments can fill them by index.
			textViews = new TextView[] { tv_comment1, tv_comment2, tv_comment3 };
			iv_pd_menu = (ImageView) view.findViewById(R.id.iv_pd_menu);
			iv_social_vip = (ImageView) view.findViewById(R.id.iv_social_vip);
			view.setTag(this);
		}
	}

	/**
	 * 图标id
	 * 
	 * @param string
	 * @return
	 */

	public int getVipDrawable(String string) {
		// Maps VIP level strings "1" to "5" to their badge drawables; any other value falls back
		// to the level-one badge.
		int num = R.drawable.vip_01;
		if (string.equals("1")) {
			num = R.drawable.vip_01;
		} else if (string.equals("2")) {
			num = R.drawable.vip_02;
		} else if (string.equals("3")) {
			num = R.drawable.vip_03;
		} else if (string.equals("4")) {
			num = R.drawable.vip_04;
		} else if (string.equals("5")) {
			num = R.drawable.vip_05;
		}
		return num;
	}

}

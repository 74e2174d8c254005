/*
 * Shows one social post handed in through the launch intent's extras, as either a real-name or an
 * anonymous bean chosen by the "state" extra, with a header of text, avatar, pictures and praise
 * names above a ListView of comments and replies. initData picks the bean, sets NICK to "1" or "0"
 * and fills the header; obtainData posts flag "5", and JsonDetail flattens each comment and its
 * replies into listValue, which feeds the adapter. Commenting, replying, deleting and praising
 * each post a request, adjust the bean's counters and reload. Changes are written as extras onto
 * the launch intent, which onBackPressed returns as the result.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.SocialInterfaceCallBackDeleteItem2;
import com.alvino.inferface.SocialInterfaceCallBackReplyCommentUser;
import com.alvino.inferface.SoicalInterfaceCallBackIntoBusinessCard;
import com.alvino.model.SocialComments;
import com.alvino.model.SocialDetailValue;
import com.alvino.model.SocialEnterBean;
import com.alvino.model.SocialPraisePeople;
import com.alvino.tool.view.CircleImageView;
import com.alvino.tool.view.MyGridView;
import com.alvino.ui.adapter.Social_DetailAdapter;
import com.alvino.ui.adapter.Social_EnterGridViewAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AndroidEmoji;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.MyDialogTool.DialogCallBack;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 正文界面
 */

@SuppressLint("NewApi")
public class SocialDetailsActivity extends BaseActivity {

	private ListView lv_socialDetail;
	private Social_DetailAdapter adapter;
	private TextView tv_titleCenterValues, tv_sendReview_detail,
			tv_detailComments, tv_detailPraise, tv_detailpanel_praise;
	private TextView tv_name, tv_date, tv_values;
	private MyGridView gv_socialEnterPics_values;
	private ImageView iv_bigPicture;
	private CircleImageView civ_headPic;
	private EditText et_replay_detail;
	/**
	 * Header row inflated in initSet and added to the ListView; the post's own views are found on
	 * the activity.
	 */
	private View headView;
	/**
	 * Only one of these is set, chosen by the "state" extra; the other stays null, so every use
	 * branches on NICK or "state" first.
	 */
	private SocialEnterBean realNameBean, cryptonymBean;
	/**
	 * The launching intent, reused as the result: extras put on it here are what the caller
	 * receives in onBackPressed.
	 */
	private Intent intent;
	private Bundle bundle;
	/**
	 * "1" for the real-name bean, "0" for the anonymous one; sent as is_nick and used everywhere
	 * to pick which bean to update.
	 */
	private String NICK;
	/**
	 * Screen width minus a 63dp margin, split in 4 or 3 with integer division; with 891 px left,
	 * widthNine is 222 and widthFour is 297.
	 */
	private int widthNine, widthFour;
	/**
	 * Flat list of comments, each followed by its replies, built by JsonDetail; null until the
	 * first response, which obtainData uses to tell a reload.
	 */
	private List<SocialDetailValue> listValue;
	private RelativeLayout relat_alpha_detail;
	/**
	 * strDetailValues holds the input with spaces removed; tqwid, tcid and ttid hold the reply
	 * target chosen through the adapter.
	 */
	private String strDetailValues, tqwid, tcid, ttid;
	private RelativeLayout reviewContainer_detail;
	private LinearLayout linear_detailpanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_details3);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Widths are computed before initData, because setInitRealName and setInitCryptonym size
		// the picture grid from them.
		widthNine = (dm.widthPixels - DisplayUtil.dip2px(
				SocialDetailsActivity.this, 63)) / 4;
		widthFour = (dm.widthPixels - DisplayUtil.dip2px(
				SocialDetailsActivity.this, 63)) / 3;
		// initSet must run first: initData and the header fillers use the views and the adapter it
		// creates.
		initSet();
		initData();
	}

	public void initSet() {
		lv_socialDetail = (ListView) findViewById(R.id.lv_socialDetail);
		headView = View.inflate(this, R.layout.item_social_head_list, null);
		// The header is added here, before the adapter is attached in obtainData; older ListView
		// versions reject addHeaderView after setAdapter.
		lv_socialDetail.addHeaderView(headView);
		/* 点赞面板 */
		tv_detailpanel_praise = (TextView) findViewById(R.id.tv_detailPanel_praise);
		linear_detailpanel = (LinearLayout) findViewById(R.id.linear_detailPanel);

		// Callbacks are attached below and in initData, but the adapter only reaches the list once
		// the first response arrives.
		adapter = new Social_DetailAdapter(this);

		et_replay_detail = (EditText) findViewById(R.id.et_replay_detail3);
		reviewContainer_detail = (RelativeLayout) findViewById(R.id.reviewContainer_detail3);
		tv_sendReview_detail = (TextView) findViewById(R.id.tv_sendReview_detail3);
		tv_detailPraise = (TextView) findViewById(R.id.tv_detailPraise);
		tv_detailComments = (TextView) findViewById(R.id.tv_detailComments);
		relat_alpha_detail = (RelativeLayout) findViewById(R.id.relat_alpha_detail3);

		tv_titleCenterValues = (TextView) findViewById(R.id.textTitleName);
		tv_titleCenterValues.setVisibility(View.VISIBLE);
		tv_titleCenterValues.setText("商业圈正文");

		tv_name = (TextView) findViewById(R.id.tv_detail_name);
		tv_date = (TextView) findViewById(R.id.tv_detail_date);
		tv_values = (TextView) findViewById(R.id.tv_detail_values);
		civ_headPic = (CircleImageView) findViewById(R.id.civ_headPic);
		gv_socialEnterPics_values = (MyGridView) findViewById(R.id.gv_socialEnterPics_values);
		iv_bigPicture = (ImageView) findViewById(R.id.iv_detail_bigPicture);

		// Opens the reply screen for this post with request code 1; onActivityResult counts the
		// new comment and reloads when it returns "ok".
		tv_detailComments.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SocialDetailsActivity.this,
						SocialDetailsReplayActivity.class);
				if (bundle.getString("state").equals("RealNameFragment")) {
					intent.putExtra("name", realNameBean.getName());
					intent.putExtra("qwid", realNameBean.getQwid());
				} else {
					intent.putExtra("name", cryptonymBean.getName());
					intent.putExtra("qwid", cryptonymBean.getQwid());
				}
				startActivityForResult(intent, 1);
			}
		});

		tv_sendReview_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isSendType false posts a new comment on the post; true replies to the comment
				// picked through the adapter's replyComment callback.
				if (!isSendType) {
					sendReview(et_replay_detail, SocialDetailsActivity.this, 0,
							NICK);
				} else {
					postHttpReplyCommentUser(tqwid, tcid, ttid);
				}

			}
		});

		relat_alpha_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the dim overlay toggles the input panel, which closes it since the
				// overlay only shows while the panel is open.
				initReplay();
			}
		});

		// 删除评论
		adapter.setOnCommentsDeleteClickListener(new SocialInterfaceCallBackDeleteItem2() {
			@Override
			public void remove(final int position, final String flag,
					final String id_type, final String id) {
				// Only the confirm button reaches deleteComments; cancel does nothing.
				MyDialogTool.showCustomDialog(SocialDetailsActivity.this,
						"是否确定删除该回复内容？", new DialogCallBack() {
							@Override
							public void setOnConfrimListener() {
								deleteComments(position, flag, id_type, id);
							}

							@Override
							public void setOnCancelListener() {
							}
						});
			}
		});

		// 回复评论
		adapter.setOnReplyCommentUser(new SocialInterfaceCallBackReplyCommentUser() {

			@Override
			public void replyComment(String qwid, String cid, String tid) {
				// The target ids stay stored until the next pick; isSendType switches the send
				// button to the reply path, and initReplay toggles the panel.
				tqwid = qwid;
				tcid = cid;
				ttid = tid;
				isSendType = true;
				initReplay();
			}
		});
	}

	/**
	 * Posts id under the key id_type, with flag and the stored uid; on success it reloads with
	 * position 1, which makes obtainData lower comment_num, and drops the row at position from the
	 * current listValue.
	 */
	public void deleteComments(final int position, final String flag,
			final String id_type, final String id) {
		// An empty uid is sent when none is stored.
		final String uid = Cfg.loadStr(SocialDetailsActivity.this, "uid", "");
		DialogUtil.getInstance().showProgressDialog(SocialDetailsActivity.this);
		RequestParams params = new RequestParams();
		params.put(id_type, id);
		params.put("flag", flag);
		RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", uid, params, new RequestDate(
				new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						if (NICK.equals("1")) {
							obtainData("5", NICK, realNameBean.getQwid(), 1);
						} else if (NICK.equals("0")) {
							obtainData("5", NICK, cryptonymBean.getQwid(), 1);
						}
						listValue.remove(position);
					}

					@Override
					public void onFailure(Object reasonObj) {
						ShowToast(getString(R.string.err_msg_upload));
						DialogUtil.getInstance().dismissProgressDialog();
					}
				}));

	}

	public void initData() {
		intent = getIntent();
		bundle = intent.getExtras();
		// Only "RealNameFragment" and "CryptonymFragment" are handled; each branch loads comments
		// with position 0, sets NICK and fills the header.
		if (bundle.getString("state").equals("RealNameFragment")) {
			realNameBean = (SocialEnterBean) bundle
					.getSerializable("showContent");
			obtainData("5", "1", realNameBean.getQwid(), 0);
			// The praise panel shows only when the praise list has names; an empty list hides both
			// the text and its container.
			if (realNameBean.getlistSPP().size() != 0) {
				linear_detailpanel.setVisibility(View.VISIBLE);
				tv_detailpanel_praise.setText(getPanel_praise(realNameBean));
				tv_detailpanel_praise.setVisibility(View.VISIBLE);
			} else {
				tv_detailpanel_praise.setVisibility(View.GONE);
				linear_detailpanel.setVisibility(View.GONE);
			}
			NICK = "1";
			setInitRealName();
		} else if (bundle.getString("state").equals("CryptonymFragment")) {
			cryptonymBean = (SocialEnterBean) bundle
					.getSerializable("showContent");
			obtainData("5", "0", cryptonymBean.getQwid(), 0);
			if (cryptonymBean.getlistSPP().size() != 0) {
				linear_detailpanel.setVisibility(View.VISIBLE);
				tv_detailpanel_praise.setText(getPanel_praise(cryptonymBean));
				tv_detailpanel_praise.setVisibility(View.VISIBLE);
			} else {
				tv_detailpanel_praise.setVisibility(View.GONE);
				linear_detailpanel.setVisibility(View.GONE);
			}
			NICK = "0";
			setInitCryptonym();
		}

		// Only the real-name mode opens a business card, copying the tapped row's avatar, name and
		// uid into a SocialComments passed as "panelCardItem"; the anonymous branch does nothing.
		adapter.setOnBusinessCardValues(new SoicalInterfaceCallBackIntoBusinessCard() {
			@Override
			public void setBusinessCardValues(int position) {
				if (NICK.equals("1")) {
					SocialComments comment = new SocialComments();
					comment.setAvatar(listValue.get(position).getAvatar());
					comment.setName(listValue.get(position).getName());
					comment.setUid(listValue.get(position).getUid());
					startActivity(new Intent(SocialDetailsActivity.this,
							SocialBusinessCardActivity.class).putExtra(
							"panelCardItem", comment));
				} else if (NICK.equals("0")) {

				}
			}
		});
	}

	/**
	 * Joins praise names with commas, drops the trailing comma and appends the count: names A and
	 * B with like_num "2" give "A,B等2人". No names leave the string empty and uncoloured.
	 */
	public SpannableStringBuilder getPanel_praise(SocialEnterBean bean) {
		String panel_praise = "";
		for (SocialPraisePeople spp : bean.getlistSPP()) {
			panel_praise += spp.getName() + ",";
		}
		if (!panel_praise.equals("")) {
			panel_praise = panel_praise.substring(0,
					panel_praise.length() - 1);
			panel_praise = panel_praise + "等" + bean.getLike_num() + "人";
		}
		return changeTextColor(panel_praise, bean.getLike_num());
	}

	public SpannableStringBuilder changeTextColor(String str, String num) {
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		if (!str.equals("")) {
			// The span covers the "等N人" tail. That is 3 chars for a one-digit count and the count's
			// length plus 2 otherwise, so "A,B等12人" colours "等12人". The empty check keeps the span start
			// from going negative when nobody has praised.
			if (num.length() == 1) {
				// For "A,B等7人" (length 7) and num "7", the span runs from index 4 to 7; an empty
				// num matches neither branch and adds no span.
				builder.setSpan(
						new ForegroundColorSpan(0xff798b9a),
						str.length() - 3, str.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (num.length() > 1) {
				builder.setSpan(
						new ForegroundColorSpan(0xff798b9a),
						str.length() - num.length() - 2, str.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	/**
	 * Posts flag, is_nick and qwid without a uid; the response path depends on boo_FristObtainData
	 * and on position.
	 */
	public void obtainData(final String flag, final String is_nick,
			final String qwid, final int position) {
		RequestParams params = new RequestParams();
		params.put("flag", flag);
		params.put("is_nick", is_nick);
		params.put("qwid", qwid);
		RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", params, new RequestDate(
				new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						// First-load path: parse, hand the list to the adapter, clear the flag and
						// attach the adapter to the list.
						if (boo_FristObtainData) {
							if (flag.equals("5")) {
								// Taken before JsonDetail, which assigns listValue itself; a
								// non-null list here means onActivityResult reset the flag for a
								// reload, so the bean's comments and the result extras are
								// refreshed too.
								boolean reload = listValue != null;
								listValue = JsonDetail(responseObj.toString(),
										flag);
								adapter.setListBean(listValue);
								boo_FristObtainData = false;
								if (reload) {
									if (NICK.equals("1")) {
										circulationCommentsBean(realNameBean);
										intent.putExtra("socialRealNameCommentsValues", realNameBean);
									} else if (NICK.equals("0")) {
										intent.putExtra("socialCryptonymCommentsNum", cryptonymBean.getComment_num());
									}
								}
							}
							// Attached on every first-path response, so a reload after the reply
							// screen resets the list's adapter.
							lv_socialDetail.setAdapter(adapter);
						} else {
							// Position 1 marks a reload after a deletion,
							// and lowers comment_num by one first. comment_num must parse as an
							// integer or this throws.
							if (position == 1) {
								if (NICK.equals("1")) {
									realNameBean
											.setComment_num(""
													+ (Integer
															.parseInt(realNameBean
																	.getComment_num()) - 1));
									tv_detailComments.setText(realNameBean
											.getComment_num());
									tv_detailPraise.setText(realNameBean
											.getLike_num());
									circulationCommentsBean(realNameBean);
									intent.putExtra("socialRealNameCommentsValues",realNameBean);
								} else if (NICK.equals("0")) {
									cryptonymBean
											.setComment_num(""
													+ (Integer
															.parseInt(cryptonymBean
																	.getComment_num()) - 1));
									tv_detailComments.setText(cryptonymBean
											.getComment_num());
									tv_detailPraise.setText(cryptonymBean
											.getLike_num());
									intent.putExtra("socialCryptonymCommentsNum", cryptonymBean.getComment_num());
								}
								listValue = JsonDetail(responseObj.toString(),
										flag);
								adapter.setListBean(listValue);
								adapter.notifyDataSetChanged();
							} else {
								if (NICK.equals("1")) {
									intent.putExtra("socialRealNameCommentsValues",realNameBean);
								} else if (NICK.equals("0")) {
									intent.putExtra("socialCryptonymCommentsNum", cryptonymBean.getComment_num());
								}
								listValue = JsonDetail(responseObj.toString(),
										flag);
								if (NICK.equals("1")) {
									circulationCommentsBean(realNameBean);
								}
								adapter.setListBean(listValue);
								adapter.notifyDataSetChanged();
							}
							// Closes the progress dialog opened by sendReview,
							// postHttpReplyCommentUser or deleteComments; the first-load path
							// never opens one.
							DialogUtil.getInstance().dismissProgressDialog();
						}
					}

					@Override
					public void onFailure(Object reasonObj) {
						ShowToast(getString(R.string.err_msg_upload));
						DialogUtil.getInstance().dismissProgressDialog();
					}
				}));
	}

	/**
	 * Rebuilds the bean's comment list from every row of listValue, replies included, copying
	 * name, message, avatar, cid, qwid, time and uid; rid, tid, tName and message1 are left out.
	 * listValue must be non-null.
	 */
	public void circulationCommentsBean(SocialEnterBean bean) {
		List<SocialComments> comArrayList = new ArrayList<SocialComments>();

		for (int i = 0; i < listValue.size(); i++) {
			SocialComments comments = new SocialComments();

			comments.setName(listValue.get(i).getName());
			comments.setMessage(listValue.get(i).getMessage());
			comments.setAvatar(listValue.get(i).getAvatar());
			comments.setCid(listValue.get(i).getCid());
			comments.setQwid(listValue.get(i).getQwid());
			comments.setTime(listValue.get(i).getTime());
			comments.setUid(listValue.get(i).getUid());

			comArrayList.add(comments);
		}
		bean.setListSC(comArrayList);
	}

	/**
	 * The response must be a JSON array. Besides returning the list, this assigns the listValue
	 * field; a flag other than "5" or "10" returns the current list unchanged.
	 */
	public List<SocialDetailValue> JsonDetail(String responseInfo,
			final String flag) {
		JSONArray jsarr = JSON.parseArray(responseInfo);
		if (flag == "5") {
			listValue = new ArrayList<SocialDetailValue>();

			// Each comment is followed by its replies, so comments c1 with one reply and c2 with
			// none give three rows: c1, r1, c2. Every comment object needs a "reply" array.
			for (int i = 0; i < jsarr.size(); i++) {
				JSONObject jsobj = jsarr.getJSONObject(i);
				SocialDetailValue bean = new SocialDetailValue();

				bean.setQwid(jsobj.getString("qwid"));
				bean.setUid(jsobj.getString("uid"));
				bean.setCid(jsobj.getString("cid"));
				bean.setAvatar(jsobj.getString("avatar"));
				bean.setMessage(jsobj.getString("message"));
				bean.setMessage1(jsobj.getString("message1"));
				bean.setName(jsobj.getString("name"));
				bean.setTime(jsobj.getString("time"));

				listValue.add(bean);

				JSONArray jsarrReply = jsobj.getJSONArray("reply");

				for (int j = 0; j < jsarrReply.size(); j++) {
					SocialDetailValue bean2 = new SocialDetailValue();
					JSONObject jsobjReply = jsarrReply.getJSONObject(j);

					bean2.setQwid(jsobjReply.getString("qwid"));
					bean2.setRid(jsobjReply.getString("rid"));
					bean2.setCid(jsobjReply.getString("cid"));
					bean2.setUid(jsobjReply.getString("uid"));
					bean2.setAvatar(jsobjReply.getString("avatar"));
					bean2.setName(jsobjReply.getString("name"));
					bean2.setTid(jsobjReply.getString("tid"));
					// The target name is stored ready to show: tname "Li" becomes "@Li:".
					bean2.settName("@" + jsobjReply.getString("tname") + ":");
					bean2.settAvatar(jsobjReply.getString("tavatar"));
					bean2.setMessage(jsobjReply.getString("message"));
					bean2.setMessage1(jsobjReply.getString("message1"));
					bean2.setTime(jsobjReply.getString("time"));

					listValue.add(bean2);
				}
			}
		} else if (flag == "10") {
			// Flag "10" rows carry only uid, avatar and name, with no reply nesting.
			listValue = new ArrayList<SocialDetailValue>();
			for (int i = 0; i < jsarr.size(); i++) {
				JSONObject jsobj = jsarr.getJSONObject(i);
				SocialDetailValue bean = new SocialDetailValue();
				bean.setUid(jsobj.getString("uid"));
				bean.setAvatar(jsobj.getString("avatar"));
				bean.setName(jsobj.getString("name"));
				listValue.add(bean);
			}
		}
		return listValue;
	}

	public void setInitRealName() {
		tv_name.setText(realNameBean.getName().toString());
		tv_date.setText(realNameBean.getDate().toString());
		tv_detailComments.setText(realNameBean.getComment_num());
		tv_detailPraise.setText(realNameBean.getLike_num());
		initPraise(realNameBean.getIs_like());
		// message1 is preferred, decoded through UtilsTool.decode and AndroidEmoji.ensure;
		// otherwise the plain message shows; with neither the text view is hidden.
		if (!TextUtils.isEmpty(realNameBean.getMessage1()))
			tv_values.setText(AndroidEmoji.ensure(UtilsTool
					.decode(realNameBean.getMessage1())));
		else {
			if (!TextUtils.isEmpty(realNameBean.getMessage()))
				tv_values.setText(realNameBean.getMessage());
			else
				tv_values.setVisibility(View.GONE);
		}
		civ_headPic.setVisibility(View.VISIBLE);
		UtilsTool.imageload_Circle(SocialDetailsActivity.this, civ_headPic,
				realNameBean.getHeadPicture(), realNameBean.getName(),
				realNameBean.getUid());

		// More than four pictures use 3 columns sized widthNine*3 plus 2dp; two to four use 2
		// columns sized widthFour*2 plus 2dp; one shows the single large image; none leaves both
		// views as the layout set them.
		if (realNameBean.getlistPics().size() > 1) {
			gv_socialEnterPics_values.setVisibility(View.VISIBLE);
			iv_bigPicture.setVisibility(View.GONE);
			if (realNameBean.getlistPics().size() > 4) {
				gv_socialEnterPics_values.setNumColumns(3);
				gv_socialEnterPics_values
						.setAdapter(new Social_EnterGridViewAdapter(
								SocialDetailsActivity.this,
								realNameBean.getlistPics(), 9));
				gv_socialEnterPics_values
						.setLayoutParams(new LinearLayout.LayoutParams(
								widthNine
										* 3
										+ DisplayUtil
												.dip2px(
														SocialDetailsActivity.this,
														2),
								ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				gv_socialEnterPics_values.setNumColumns(2);
				gv_socialEnterPics_values
						.setAdapter(new Social_EnterGridViewAdapter(
								SocialDetailsActivity.this,
								realNameBean.getlistPics(), 4));
				gv_socialEnterPics_values
						.setLayoutParams(new LinearLayout.LayoutParams(widthFour
								* 2
								+ DisplayUtil.dip2px(SocialDetailsActivity.this,
										2),
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		} else if (realNameBean.getlistPics().size() == 1) {
			gv_socialEnterPics_values.setVisibility(View.GONE);
			iv_bigPicture.setVisibility(View.VISIBLE);
			UtilsTool.imageload(mContext, iv_bigPicture, realNameBean
					.getlistPics().get(0).getPic());
		}

		// The praise button toggles through statePraise, which flips the bean's state and icon on
		// each tap.
		tv_detailPraise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				statePraise(tv_detailPraise, realNameBean);
			}
		});
	}

	// cryptonymBean
	public void setInitCryptonym() {
		// Fills the header from the anonymous bean with the same text fallback and picture rules
		// as setInitRealName.
		tv_name.setText(cryptonymBean.getName());
		tv_date.setText(cryptonymBean.getDate());
		tv_detailComments.setText(cryptonymBean.getComment_num());
		initPraise(cryptonymBean.getIs_like());
		tv_detailPraise.setText(cryptonymBean.getLike_num());
		if (!TextUtils.isEmpty(cryptonymBean.getMessage1()))
			tv_values.setText(AndroidEmoji.ensure(UtilsTool
					.decode(cryptonymBean.getMessage1().toString())));
		else {
			if (!TextUtils.isEmpty(cryptonymBean.getMessage()))
				tv_values.setText(cryptonymBean.getMessage().toString());
			else
				tv_values.setVisibility(View.GONE);
		}
		civ_headPic.setVisibility(View.VISIBLE);
		UtilsTool.imageload_Circle(SocialDetailsActivity.this, civ_headPic,
				cryptonymBean.getHeadPicture(), cryptonymBean.getName(),
				cryptonymBean.getUid());

		if (cryptonymBean.getlistPics().size() > 1) {
			gv_socialEnterPics_values.setVisibility(View.VISIBLE);
			iv_bigPicture.setVisibility(View.GONE);
			if (cryptonymBean.getlistPics().size() > 4) {
				gv_socialEnterPics_values.setNumColumns(3);
				gv_socialEnterPics_values
						.setAdapter(new Social_EnterGridViewAdapter(
								SocialDetailsActivity.this,
								cryptonymBean.getlistPics(), 9));
				gv_socialEnterPics_values
						.setLayoutParams(new LinearLayout.LayoutParams(
								widthNine
										* 3
										+ DisplayUtil
												.dip2px(
														SocialDetailsActivity.this,
														2),
								ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				gv_socialEnterPics_values.setNumColumns(2);
				gv_socialEnterPics_values
						.setAdapter(new Social_EnterGridViewAdapter(
								SocialDetailsActivity.this,
								cryptonymBean.getlistPics(), 4));
				gv_socialEnterPics_values
						.setLayoutParams(new LinearLayout.LayoutParams(widthFour
								* 2
								+ DisplayUtil.dip2px(SocialDetailsActivity.this,
										2),
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		} else if (cryptonymBean.getlistPics().size() == 1) {
			gv_socialEnterPics_values.setVisibility(View.GONE);
			iv_bigPicture.setVisibility(View.VISIBLE);
			UtilsTool.imageload(mContext, iv_bigPicture, cryptonymBean
					.getlistPics().get(0).getPic());
		}
		tv_detailPraise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				statePraise(tv_detailPraise, cryptonymBean);
			}
		});
	}

	public void initPraise(String is_like) {
		// "0" shows the not-praised icon; any other value shows the praised one.
		if (is_like.equals("0")) {
			tv_detailPraise.setCompoundDrawablesWithIntrinsicBounds(
					getDrawable(R.drawable.social_praise_no), null, null, null);
		} else {
			tv_detailPraise.setCompoundDrawablesWithIntrinsicBounds(
					getDrawable(R.drawable.social_praise_yes), null, null, null);
		}
	}

	@Override
	public void back(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// The result carries whatever extras this screen put on the launch intent: comment values
		// or count, and praiseState.
		setResult(RESULT_OK, intent);
		// Closes through AppManager rather than super.onBackPressed, after the result has been
		// set.
		AppManager.getAppManager().finishActivity(this);
	}

	public void initReplay() {
		// Toggles the input panel: from GONE it shows the overlay and panel on top, focuses the
		// field and toggles the keyboard; from VISIBLE it hides both and the keyboard. INVISIBLE
		// matches neither branch.
		if (reviewContainer_detail.getVisibility() == View.GONE) {
			relat_alpha_detail.setVisibility(View.VISIBLE);
			relat_alpha_detail.bringToFront();
			reviewContainer_detail.setVisibility(View.VISIBLE);
			reviewContainer_detail.bringToFront();
			et_replay_detail.setFocusable(true);
			et_replay_detail.setFocusableInTouchMode(true);
			et_replay_detail.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else if (reviewContainer_detail.getVisibility() == View.VISIBLE) {
			reviewContainer_detail.setVisibility(View.GONE);
			relat_alpha_detail.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_replay_detail.getWindowToken(), 0);
		}
	}

	public void sendReview(final EditText et, final Context context,
			final int position, final String NICK) {
		// Spaces are stripped only to test for blank input ("  " gives the toast); the message
		// sent is the raw text, spaces included.
		strDetailValues = et.getText().toString().replace(" ", "");
		if (!strDetailValues.equals("") && strDetailValues.length() != 0) {
			RequestParams params = new RequestParams();
			params.put("flag", "4");
			// Posts flag "4" with the stored uid, or null when none is stored; the NICK parameter
			// shadows the field.
			final String uid = Cfg.loadStr(SocialDetailsActivity.this, "uid",
					null);
			if (NICK.equals("1")) {
				params.put("qwid", realNameBean.getQwid().toString());
			} else if (NICK.equals("0")) {
				params.put("qwid", cryptonymBean.getQwid().toString());
			}
			params.put("message", et.getText().toString());
			DialogUtil.getInstance().showProgressDialog(
					SocialDetailsActivity.this);
			RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", uid, params, new RequestDate(
					new RequestListener() {
						@Override
						public void onSuccess(Object responseObj) {
							// On success the panel closes, comment_num goes up by one (it must
							// parse as an integer), and a position-0 reload dismisses the progress
							// dialog.
							initReplay();
							if (NICK.equals("1")) {
								realNameBean
										.setComment_num(""
												+ (Integer
														.parseInt(realNameBean
																.getComment_num()) + 1));
								tv_detailComments.setText(realNameBean
										.getComment_num());
								obtainData("5", "1", realNameBean.getQwid(), 0);
							} else if (NICK.equals("0")) {
								cryptonymBean
										.setComment_num(""
												+ (Integer
														.parseInt(cryptonymBean
																.getComment_num()) + 1));
								tv_detailComments.setText(cryptonymBean
										.getComment_num());
								obtainData("5", "0",
										cryptonymBean.getQwid(), 0);
							}
							et_replay_detail.setText("");
							ShowToast("回复成功");
						}

						@Override
						public void onFailure(Object reasonObj) {
							DialogUtil.getInstance().dismissProgressDialog();
							ShowToast("回复失败");
						}
					}));
		} else {
			Toast.makeText(SocialDetailsActivity.this, "请填写内容~",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void statePraise(View v, SocialEnterBean bean) {
		// The old praiseState is cleared so the result carries only the latest toggle; the request
		// is sent before the local state flips, and the result is not awaited.
		intent.removeExtra("praiseState");
		sendPraise(bean.getQwid());
		if (bean.getIs_like().equals("0")) {
			((TextView) v)
					.setCompoundDrawablesWithIntrinsicBounds(
							getDrawable(R.drawable.social_praise_yes), null,
							null, null);
			// Praising adds one, like_num "3" becoming "4", and adds the stored user name to the
			// praise list.
			int praise = Integer.parseInt(bean.getLike_num()) + 1;
			bean.setIs_like("1");
			bean.setLike_num("" + praise);
			((TextView) v).setText("" + praise);

			SocialPraisePeople spp = new SocialPraisePeople();
			spp.setName(Cfg.loadStr(SocialDetailsActivity.this, "name", ""));
			bean.getlistSPP().add(spp);
			if (bean.getlistSPP().size() != 0) {
				linear_detailpanel.setVisibility(View.VISIBLE);
				tv_detailpanel_praise.setText(getPanel_praise(bean));
				tv_detailpanel_praise.setVisibility(View.VISIBLE);
			} else {
				tv_detailpanel_praise.setVisibility(View.GONE);
				linear_detailpanel.setVisibility(View.GONE);
			}
			intent.putExtra("praiseState", "1");
			Toast.makeText(SocialDetailsActivity.this, "点赞 +1",
					Toast.LENGTH_SHORT).show();
		} else if (bean.getIs_like().equals("1")) {
			((TextView) v).setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.social_praise_no),
					null, null, null);
			// Unpraising subtracts one and removes every praise entry whose name equals the stored
			// user name.
			int praise = Integer.parseInt(bean.getLike_num()) - 1;
			bean.setIs_like("0");
			bean.setLike_num("" + praise);
			((TextView) v).setText("" + praise);
			for (int i = 0; i < bean.getlistSPP().size(); i++) {
				if (bean.getlistSPP()
						.get(i)
						.getName()
						.equals(Cfg.loadStr(SocialDetailsActivity.this, "name",
								""))) {
					bean.getlistSPP().remove(bean.getlistSPP().get(i));
					// Removal shifts later entries down one place, so stepping back keeps the next
					// entry from being skipped.
					i--;
				}
			}
			if (bean.getlistSPP().size() != 0) {
				linear_detailpanel.setVisibility(View.VISIBLE);
				tv_detailpanel_praise.setText(getPanel_praise(bean));
				tv_detailpanel_praise.setVisibility(View.VISIBLE);
			} else {
				tv_detailpanel_praise.setVisibility(View.GONE);
				linear_detailpanel.setVisibility(View.GONE);
			}
			intent.putExtra("praiseState", "0");
			Toast.makeText(SocialDetailsActivity.this, "取消点赞",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts flag "19" with the given uid both as a parameter and as the request's uid.
	 */
	public void postHttpAddBlackList(String uid) {
		DialogUtil.getInstance().showProgressDialog(SocialDetailsActivity.this);
		RequestParams params = new RequestParams();
		params.put("flag", "19");
		params.put("uid", uid);
		RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", uid, params, new RequestDate(
				new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						ShowToast("已被添加到黑名单~");
					}

					@Override
					public void onFailure(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
					}
				}));
	}

	/**
	 * Called only from statePraise, which has already updated the screen.
	 */
	public void sendPraise(String qwid) {
		RequestParams params = new RequestParams();
		params.put("flag", "2");
		params.put("qwid", qwid);
		// A RequestDate without a listener: nothing runs on success or failure.
		RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", params, new RequestDate(null));
	}

	// 回复评论
	public void postHttpReplyCommentUser(String qwid, String cid, String tid) {
		// Same blank check as sendReview; with no qwid or cid stored it returns silently before
		// any dialog opens.
		strDetailValues = et_replay_detail.getText().toString().replace(" ", "");
		if (!strDetailValues.equals("") && strDetailValues.length() != 0) {
			if (qwid == null || cid == null) {
				return;
			}
			DialogUtil.getInstance().showProgressDialog(
					SocialDetailsActivity.this);
			RequestParams params = new RequestParams();
			// Posts flag "6" with qwid, message, cid and tid, without a uid.
			params.put("flag", "6");
			params.put("qwid", qwid);
			params.put("message", et_replay_detail.getText().toString());
			params.put("cid", cid);
			params.put("tid", tid);
			RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", params, new RequestDate(
					new RequestListener() {
						@Override
						public void onSuccess(Object responseObj) {
							// A reply counts like a comment: one more, then reload.
							if (NICK.equals("1")) {
								realNameBean.setComment_num("" + (Integer.parseInt(realNameBean.getComment_num()) + 1));
								tv_detailComments.setText(realNameBean.getComment_num());
								obtainData("5", NICK,
										realNameBean.getQwid(), 0);
							} else if (NICK.equals("0")) {
								cryptonymBean.setComment_num("" + (Integer.parseInt(cryptonymBean.getComment_num()) + 1));
								tv_detailComments.setText(cryptonymBean.getComment_num());
								obtainData("5", NICK,
										cryptonymBean.getQwid(), 0);
							}
							// Resetting isSendType makes the next send a new comment; initReplay
							// then closes the panel.
							isSendType = false;
							initReplay();
						}

						@Override
						public void onFailure(Object reasonObj) {
							DialogUtil.getInstance().dismissProgressDialog();

						}
					}));
		} else {
			Toast.makeText(SocialDetailsActivity.this, "请填写内容~",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 回复状态
	private boolean isSendType = false;
	// 第一次获取详情
	private boolean boo_FristObtainData = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent li) {
		super.onActivityResult(requestCode, resultCode, li);
		// The request code is not checked; a RESULT_OK intent must carry a "data" extra.
		if (resultCode == RESULT_OK) {
			String state = li.getStringExtra("data");
			if (state.equals("ok")) {
				if (bundle.getString("state").equals("RealNameFragment")) {
					realNameBean
							.setComment_num(""
									+ (Integer.parseInt(realNameBean
											.getComment_num()) + 1));
					tv_detailComments.setText(realNameBean.getComment_num());
					// Resetting the flag sends the reload through obtainData's first-load path,
					// which, since listValue already exists, refreshes the result extras.
					boo_FristObtainData = true;
					obtainData("5", "1", realNameBean.getQwid(), 0);
				} else {
					cryptonymBean.setComment_num(""
							+ (Integer
									.parseInt(cryptonymBean.getComment_num()) + 1));
					tv_detailComments.setText(cryptonymBean.getComment_num());
					boo_FristObtainData = true;
					obtainData("5", "0", cryptonymBean.getQwid(), 0);
				}
			}
		}
	}
}

/*
 * Shows the detail page of one social feed post passed in through the intent: the author, the
 * time, text with highlighted topics, one image or an image grid, an optional linked-app card, and
 * a list that switches between comments and likes. onCreate binds views, then listeners, then
 * fills everything from the SNSBean; onResume and pull gestures page comments through
 * requestPraiseData with flag "5", while flag "10" loads likes and flag "2" sends the current
 * user's like toggle. The backing lists mList and mLikesBeans are changed in place under their
 * adapters, and num, curid, isFlag, isLike and praiseFlag carry the state between clicks and
 * network callbacks. onBackPressed hands the position, comment count and like state back to the
 * caller.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.CommentBean;
import com.alvino.model.FileBean;
import com.alvino.model.KnowCdataBean;
import com.alvino.model.LikesBean;
import com.alvino.model.NoticeBean;
import com.alvino.model.ReplyBean;
import com.alvino.model.SNSBean;
import com.alvino.model.SNS_ConnectBean;
import com.alvino.model.TraceBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.tool.view.HightLightTextView;
import com.alvino.tool.view.MyGridView;
import com.alvino.tool.view.MyListView;
import com.alvino.ui.adapter.NineGridVeiwAdapter;
import com.alvino.ui.adapter.SNSDetailsAdapter;
import com.alvino.ui.adapter.SNSLinkesAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.tool.ImageActivity;
import com.alvino.utils.AndroidEmoji;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.UtilsTool;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshScrollView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNSDetailsActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView>
{

	private Context mContext;

	private CircleImageView mIcon;
	/** 名称 */
	private TextView mName;
	/** 时间 */
	private TextView mTime;
	/** 标题 */
	private TextView mTitle;
	/** app图标 */
	private ImageView mComment_icon;
	/** app布局 */
	private LinearLayout mComment_ll;
	/** 动态内容 */
	private TextView mContent;
	/** 评论 */
	private TextView mComment;
	/** 评论点击事件 */
	private ImageView mComment_iv;
	/** 赞 */
	private TextView mPraise;
	/** 赞的点击事件 */
	private ImageView mPraise_iv;
	/** 动态图片 */
	private ImageView mPicture;
	/**
	 * The post from the "data" extra; its like fields are rewritten by like toggles and returned
	 * on back.
	 */
	private SNSBean mBean;

	/** 左箭头 */
	private ImageView mLeft_jt;
	/** 右箭头 */
	private ImageView mRight_jt;

	/** 动态多图网格展示 */
	private MyGridView mGridView;
	/** 评论列表 */
	private MyListView mListView;
	/** 下拉刷新展示滚动视图 */
	private PullToRefreshScrollView mPullToRefreshScrollView;
	/** 评论列表适配器 */
	private SNSDetailsAdapter snsDetailsAdapter;
	/** 点赞列表适配器 */
	private SNSLinkesAdapter snsLinkesAdapter;
	/** 点赞数据源 */
	private ArrayList<LikesBean> mLikesBeans;
	/** 评论数据源 */
	private ArrayList<ReplyBean> mList;

	/** 拼接的图片路径 */
	private StringBuffer pathStr;
	/**
	 * The post's index in the caller, echoed back in the result and sent to ImageActivity when the
	 * single picture is tapped.
	 */
	private int position;
	private RelativeLayout rLayout;
	private HightLightTextView high_content;

	/**
	 * The last page of top-level comments parsed from a flag "5" response.
	 */
	private ArrayList<CommentBean> list;

	/**
	 *  是否是点赞列表 true为点赞列表 默认false
	 */
	private boolean praiseFlag = false;
	/**
	 * Whether the current user likes the post; it starts from is_like "1" and flips on each press
	 * of the like icon.
	 */
	private boolean isFlag = false;
	/**
	 * Becomes true only after a flag "10" likes request succeeds; from then on, like counts come
	 * from mLikesBeans instead of like_num.
	 */
	private boolean isLike = false;
	/**
	 * The comment count shown and returned as com_num; it counts top-level comments in the loaded
	 * pages, not their replies.
	 */
	private int num;
	/**
	 * 80dp converted to pixels and used as the width of one grid column when sizing the image
	 * grid.
	 */
	private int widthPixels;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sns_details);
		mContext = this;
		// At a density of 2.0, for example, this is 160 px.
		widthPixels = DisplayUtil.dip2px(mContext, 80);
		initView();
		setListener();
		setData();
	}

	private void initView()
	{
		mIcon = (CircleImageView) findViewById(R.id.sns_details_picture);
		mTitle = (TextView) findViewById(R.id.textTitleName);
		mTitle.setText("动态详情");
		mName = (TextView) findViewById(R.id.sns_details_name);
		mTime = (TextView) findViewById(R.id.sns_details_time);
		mComment_icon = (ImageView) findViewById(R.id.sns_details_icon);
		mComment_ll = (LinearLayout) findViewById(R.id.sns_details_ll);
		mContent = (TextView) findViewById(R.id.sns_details_content);
		mComment = (TextView) findViewById(R.id.sns_details_comment);
		mPraise = (TextView) findViewById(R.id.sns_details_praise);
		mComment_iv = (ImageView) findViewById(R.id.sns_details_comment_iv);
		mPraise_iv = (ImageView) findViewById(R.id.sns_details_praise_iv);
		mPicture = (ImageView) findViewById(R.id.sns_details_iv);
		mLeft_jt = (ImageView) findViewById(R.id.sns_details_left_jiantou);
		mRight_jt = (ImageView) findViewById(R.id.sns_details_right_jiantou);
		mGridView = (MyGridView) findViewById(R.id.sns_details_gridView);
		mListView = (MyListView) findViewById(R.id.sns_details_lv);
		rLayout = (RelativeLayout) findViewById(R.id.rl);
		high_content = (HightLightTextView) findViewById(R.id.high_sns_item_content);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sns_details_sv);
		// BOTH lets a pull-down reload the first comment page and a pull-up fetch the next one.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshScrollView.setOnRefreshListener(this);
		// Only the end (pull-up) loading layout gets the custom pull label.
		final ILoadingLayout endLabels = mPullToRefreshScrollView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.text_pull_up));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Resets the paging offset and reloads the first comment page on every resume, so
		// returning from SNSWriteCommentActivity shows fresh comments; setData has already set
		// mBean, because onCreate runs before onResume.
		curid = 0;
		requestPraiseData("getlist", "", mBean.getUid(), "5");
	}

	private void setData()
	{
		mBean = (SNSBean) getIntent().getSerializableExtra("data");
		position = getIntent().getIntExtra("position", 0);
		pathStr = new StringBuffer();
		mLikesBeans = new ArrayList<LikesBean>();
		mList = new ArrayList<ReplyBean>();
		UtilsTool.imageload_Circle(this, mIcon, mBean.getAvatar());
		mName.setText(mBean.getName());
		mTime.setText(DateUtils.getTime(mBean.getTime()));
		mComment.setText("评论  " + mBean.getComment_num());
		mPraise.setText("赞  " + mBean.getLike_num());
		// Only "1" counts as liked; any other value leaves isFlag false and the default icon.
		if (mBean.getIs_like().equals("1")) // 是否点过赞
		{
			isFlag = true;
			mPraise_iv.setImageResource(R.drawable.sns_praise_ok);
		}
		// One image uses the single ImageView, exactly four use a 2-column grid, two, three or
		// five and more use 3 columns, and zero hides both.
		int size = mBean.getPic().size();
		if (size == 1)
		{
			mPicture.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
			UtilsTool.imageload(mContext, mPicture, mBean.getPic().get(0)
					.getFile_real_path());
		}
		else if (size > 1)
		{
			mPicture.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			if (size == 4)
			{
				mGridView.setNumColumns(2);
				// With widthPixels 160 at a density of 2.0, two columns give 320 + 4 = 324 px, and
				// three columns below give 480 + 8 = 488 px.
				mGridView.setLayoutParams(new LinearLayout.LayoutParams(
						(widthPixels * 2)
								+ DisplayUtil.dip2px(mContext, 2),
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			else
			{
				mGridView.setNumColumns(3);
				mGridView.setLayoutParams(new LinearLayout.LayoutParams(
						(widthPixels * 3)
								+ DisplayUtil.dip2px(mContext, 4),
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			NineGridVeiwAdapter mGridVeiwAdapter = new NineGridVeiwAdapter(mBean
					.getPic(), mContext, 2);
			mGridView.setAdapter(mGridVeiwAdapter);
		}
		else
		{
			mPicture.setVisibility(View.GONE);
			mGridView.setVisibility(View.GONE);
		}
		String strings = mBean.getMessage();
		// message1 takes priority over message whenever it is non-empty.
		if (!TextUtils.isEmpty(mBean.getMessage1()))
		{
			strings = mBean.getMessage1();
		}
		// connect_app holds JSON text, and "[]" means no app is linked.
		if (mBean.getConnect_app() != null
				&& !mBean.getConnect_app().equals("[]")) // 有关联应用
		{
			rLayout.setVisibility(View.VISIBLE);
			mContent.setVisibility(View.VISIBLE);
			// The text is split at its last '#': "#a##b#hi" puts "#a##b#" in the highlight view
			// and "hi" in mContent. With no '#', lastIndexOf gives -1, so the highlight gets ""
			// and mContent gets the whole string.
			high_content.setText(strings.substring(0, strings
					.lastIndexOf("#") + 1));
			mContent.setText(AndroidEmoji.ensure(UtilsTool.decode(strings
					.substring(strings.lastIndexOf("#") + 1, strings.length()))));
			high_content.setOnLinkClickListener(new HightLightTextView.OnLinkClickListener()
			{

				@Override
				public void onTopicClick(String topic)
				{
					// A topic tap opens TopicActivity only when the post carries at least one
					// topic.
					if (mBean.getTopic().size() != 0)
					{
						Intent intent = new Intent(mContext, TopicActivity.class);
						intent.putExtra("data", mBean);
						intent.putExtra("title", topic);
						mContext.startActivity(intent);
					}
				}
			});
			// Parsed once here and captured by the click listener below, so each tap reuses the
			// same bean.
			final SNS_ConnectBean connectBean = JSON.parseObject(mBean
					.getConnect_app(), SNS_ConnectBean.class);
			UtilsTool.imageload(mContext, mComment_icon, connectBean.getApp_img());
			mComment_ll.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					getintentapp(connectBean, mBean);
				}
			});
		}
		else
		{
			// Without a linked app, the whole decoded text goes to the highlight view and mContent
			// stays hidden.
			rLayout.setVisibility(View.GONE);
			mComment_ll.setVisibility(View.GONE);
			high_content.setText(AndroidEmoji.ensure(UtilsTool
					.decode(strings)));
			high_content.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
		}
		// Both adapters wrap lists that are later filled in place; the comments adapter is shown
		// first.
		snsDetailsAdapter = new SNSDetailsAdapter(mContext, mList);
		snsLinkesAdapter = new SNSLinkesAdapter(mContext, mLikesBeans);
		mListView.setAdapter(snsDetailsAdapter);
	}

	/**
	 * Opens whatever the linked app points to. priv "0" only shows a toast. "task" and "foot" open
	 * a screen directly, "notice" and "knowledge_center" first fetch their record behind a
	 * progress dialog, and any other app type goes to a BaseActivity helper.
	 */
	protected void getintentapp(SNS_ConnectBean snsconnectBean, SNSBean snsBean)
	{
		if (snsconnectBean.getPriv().equals("0"))
		{
			ShowToast("您暂无权限查看此条信息");
		}
		else
		{
			RequestParams params = new RequestParams();
			switch (snsconnectBean.getApp())
			{
			case "task":
				startActivity(new Intent(this, MyTaskDetailActivity.class).
						putExtra("tid", snsconnectBean.getApp_id()));
				break;
			case "foot": // 同事足迹的一条数据
				TraceBean traceBean = new TraceBean();
				// The post's date-time is reduced to a date-only string for the trace screen.
				String time = DateUtils.StringToFormat(snsBean.getTime(),
						"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
				traceBean.setTime(time);
				traceBean.setUid(snsBean.getUid());
				traceBean.setName(snsBean.getName());
				startActivity(new Intent(this, TraceActivity.class).putExtra(
						"data", traceBean));
				break;
			case "notice":
				params.put("ntype", "get");
				params.put("nid", snsconnectBean.getApp_id());
				DialogUtil.getInstance().showProgressDialog(this);
				RequestPost_Host("/app/notice/a/data.php", params,
						new RequestListener()
						{

							@Override
							public void onSuccess(Object responseObj)
							{
								DialogUtil.getInstance().dismissProgressDialog();
								try
								{
									JSONObject jsonObj = new JSONObject(
											responseObj.toString());
									JSONObject objData = jsonObj
											.getJSONObject("data");
									NoticeBean noticeBean = JSON.parseObject(
											objData.toString(),
											NoticeBean.class);
									Intent intent = new Intent();
									intent.setClass(SNSDetailsActivity.this,
											NoticeDetailActivity.class);
									intent.putExtra("noticebean", noticeBean);
									// The attachment list is added to the intent only when
									// has_file equals "1"; otherwise NoticeDetailActivity gets no
									// "noticeinfo" extra.
									if (objData.get("has_file").equals("1"))
									{
										JSONArray arrayFile_info = objData
												.getJSONArray("file_info");
										intent.putExtra("noticeinfo",
												(Serializable) JSON.parseArray(
														arrayFile_info
																.toString(),
														FileBean.class));
									}
									startActivity(intent);
								} catch (JSONException e)
								{
									ShowToast(getString(R.string.err_msg_upload));
								}
							}

							@Override
							public void onFailure(Object reasonObj)
							{
								DialogUtil.getInstance()
										.dismissProgressDialog();
								ShowToast(getString(R.string.err_msg_upload));
							}
						});
				break;
			case "knowledge_center":
				params.put("cid", snsconnectBean.getApp_id());
				DialogUtil.getInstance().showProgressDialog(this);
				RequestPost_Host("/app/knowledge_center/a/show_data.php",
						params, new RequestListener()
						{
							@Override
							public void onSuccess(Object responseObj)
							{
								DialogUtil.getInstance().dismissProgressDialog();
								com.alibaba.fastjson.JSONObject object = JSON
										.parseObject(responseObj.toString());
								// state "1" means success; any other response shows the server's
								// message instead of opening the file.
								if (object.containsKey("state")
										&& object.getString("state").equals(
												"1"))
								{
									KnowCdataBean cdataBean = JSON.parseObject(
											object.getString("cdata"),
											KnowCdataBean.class);
									startActivity(new Intent(mContext,
											KnowFileActivity.class).putExtra(
											"bean", cdataBean).putExtra(
											"has_down", "1"));
								}
								else
								{
									ShowToast(object.getString("message"));
								}
							}

							@Override
							public void onFailure(Object reasonObj)
							{
								DialogUtil.getInstance().dismissProgressDialog();
								ShowToast(getString(R.string.err_msg_upload));
							}
						});

				break;
			default:
				// Admins ("1" in the stored is_admin, default "0") open the specific record;
				// everyone else opens that app's list.
				if (Cfg.loadStr(getApplicationContext(), "is_admin", "0")
						.equals("1"))
				{
					((BaseActivity) mContext).IntentCreateGapp(
							snsconnectBean.getApp(), snsconnectBean.getApp_id());
				}
				else
				{
					((BaseActivity) mContext).IntentListGapp(snsconnectBean
							.getApp());
				}
				break;
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setListener()
	{
		mComment.setOnClickListener(this);
		mPraise.setOnClickListener(this);
		mComment_iv.setOnClickListener(this);
		mPraise_iv.setOnClickListener(this);
		mPicture.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The buffer is cleared first because it is shared with the grid listener; a
				// single image is sent as its path with a trailing comma.
				pathStr.delete(0, pathStr.length());
				pathStr.append(mBean.getPic().get(0).getFile_real_path()
						+ ",");
				Intent intent = new Intent(mContext, ImageActivity.class);
				intent.putExtra("picurl", pathStr.toString());
				intent.putExtra("position", position);
				mContext.startActivity(intent);
			}
		});
		mGridView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Consuming move events keeps the grid from handling drags itself, while down and
				// up still reach it, so item clicks keep working.
				return MotionEvent.ACTION_MOVE == event.getAction();
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				pathStr.delete(0, pathStr.length());
				// All paths are joined with commas and no trailing comma, for example "a,b,c", and
				// the clicked index (the parameter hiding the field) picks the image to show
				// first.
				for (int i = 0; i < mBean.getPic().size(); i++)
				{
					pathStr.append(mBean.getPic().get(i).getFile_real_path());
					if (i != mBean.getPic().size() - 1)
					{
						pathStr.append(",");
					}
				}
				Intent intent = new Intent(mContext, ImageActivity.class);
				intent.putExtra("picurl", pathStr.toString());
				intent.putExtra("position", position);
				mContext.startActivity(intent);
			}
		});
		mIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, ContactInfoActivity.class);
				intent.putExtra("uid", mBean.getUid());
				intent.putExtra("name", mBean.getName());
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Sends the same result as the system back key.
	 */
	public void back(View v)
	{
		onBackPressed();
	}

	@Override
	public void onBackPressed()
	{
		// com_num comes from num, and like_num and is_like come from mBean as changed by the like
		// toggles.
		Intent data = new Intent();
		data.putExtra("position", position);
		data.putExtra("com_num", num);
		data.putExtra("like_num", mBean.getLike_num());
		data.putExtra("is_like", mBean.getIs_like());
		setResult(RESULT_OK, data);
		// Finishes through AppManager instead of calling super.onBackPressed.
		AppManager.getAppManager().finishActivity(SNSDetailsActivity.this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The comments tab disables its own label, swaps the comments adapter back in and allows
		// pulls both ways.
		case R.id.sns_details_comment:
			mComment.setEnabled(false);
			mPraise.setEnabled(true);
			mListView.setAdapter(snsDetailsAdapter);
			mLeft_jt.setVisibility(View.VISIBLE);
			mRight_jt.setVisibility(View.GONE);
			praiseFlag = false;
			mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
			break;
		case R.id.sns_details_praise:
			mComment.setEnabled(true);
			mPraise.setEnabled(false);
			// isLike records that the likes list has been fetched once. The first time, the flag
			// "10" request sets the likes adapter when it succeeds while the likes tab is showing.
			if (isLike) // 当点过一次 记录为true
			{
				mListView.setAdapter(snsLinkesAdapter);
			}
			else
			{
				requestPraiseData("", "", mBean.getUid(), "10");
			}
			mLeft_jt.setVisibility(View.GONE);
			mRight_jt.setVisibility(View.VISIBLE);
			praiseFlag = true;
			// In the likes tab only a pull-down is allowed, and onPullDownToRefresh just ends it
			// there.
			mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			break;
		case R.id.sns_details_comment_iv:
			Intent intent = new Intent(this, SNSWriteCommentActivity.class);
			intent.putExtra("wid", mBean.getWid());
			intent.putExtra("flag", 4);
			startActivity(intent);
			break;
		case R.id.sns_details_praise_iv:
			// Until the likes list has been loaded, the count starts from like_num. After that, the
			// count is the size of mLikesBeans.
			if (!isLike) // 当点过一次 记录为true
			{
				// Example: with like_num "3" and not yet liked, a press shows 4 and sets is_like
				// "1"; a second press goes back to 3.
				int like_num = mBean.getLike_num() == null ? 0 : Integer.parseInt(mBean.getLike_num());
				if (!isFlag) // false 未点过赞
				{
					like_num++;
					mPraise.setText("赞 " + like_num);
					isFlag = true;
					mBean.setIs_like("1");
					mPraise_iv.setImageResource(R.drawable.sns_praise_ok);
				}
				else
				{
					like_num--;
					mPraise.setText("赞 " + like_num);
					isFlag = false;
					mBean.setIs_like("0");
					mPraise_iv.setImageResource(R.drawable.sns_praise_no);
				}
				mBean.setLike_num(like_num + "");
				// The same flag "2" request is sent for like and unlike with the current user's
				// uid; its response isn't read, and a failure only shows a toast while the local
				// change stays.
				requestPraiseData("", "", Cfg.loadStr(this, "uid", ""), "2");
			}
			else
			{
				if (isFlag) // true 点过赞了
				{
					// Removes only the first entry whose uid matches the stored user uid.
					for (int i = 0; i < mLikesBeans.size(); i++)
					{
						if (mLikesBeans.get(i)
								.getUid()
								.equals(Cfg.loadStr(this, "uid", "")))
						{
							mLikesBeans.remove(i);
							break;
						}
					}
					// The adapter is refreshed only while the likes tab is showing; otherwise it
					// reads the changed list when it is set again.
					if (praiseFlag)
					{
						snsLinkesAdapter.notifyDataSetChanged();
					}
					mPraise.setText("赞 " + mLikesBeans.size());
					isFlag = false;
					mBean.setIs_like("0");
					mPraise_iv.setImageResource(R.drawable.sns_praise_no);
				}
				else
				{
					LikesBean mLikesBean = new LikesBean();
					mLikesBean.setUid(Cfg.loadStr(this, "uid", ""));
					mLikesBean.setName(Cfg.loadStr(this, "name", ""));
					mLikesBean.setAvatar(Cfg.loadStr(this, "avatar", ""));
					mLikesBeans.add(mLikesBean);
					if (praiseFlag)
					{
						snsLinkesAdapter.notifyDataSetChanged();
					}
					mPraise.setText("赞 " + mLikesBeans.size());
					isFlag = true;
					mBean.setIs_like("1");
					mPraise_iv.setImageResource(R.drawable.sns_praise_ok);
				}
				// Keeps like_num equal to the list size, so the result returned on back matches
				// the visible count.
				mBean.setLike_num(mLikesBeans.size() + "");
				requestPraiseData("", "", Cfg.loadStr(this, "uid", ""), "2");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Comment paging offset, stepped by 10 per pull-up and moved back by 10 when a "getmore" page
	 * is empty or fails.
	 */
	private int curid = 0;

	/**
	 * flag "5" with type "getlist" or "getmore" loads comments, "10" loads likes, and "2" sends a
	 * like toggle. The curid parameter hides the field, which is why the callbacks write
	 * SNSDetailsActivity.this.curid.
	 */
	private void requestPraiseData(String type, String curid, String uid, String flag)
	{
		RequestParams params = new RequestParams();
		params.put("ouid", uid);
		params.put("flag", flag); // 2 赞
		params.put("wid", mBean.getWid()); // 动态的wid
		params.put("curid", curid); // 分页偏移
		params.put("type", type); // 拉取的数据 评论:getlist 更多:getmore
		params.put("eid", Cfg.loadStr(getApplicationContext(), "eid", ""));
		RequestPost_Host("/app/wechatv1/a/wechat.php", params,
				new RequestListener()
				{
					@Override
					public void onSuccess(Object responseObj)
					{
						if (flag.equals("5"))
						{
							list = (ArrayList<CommentBean>) JSON.parseArray(
									responseObj.toString(), CommentBean.class);
							if (list != null)
							{
								if (type.equals("getlist"))
								{
									mList.clear();
									// A first-page load replaces the comment list and resets num
									// to the page size.
									num = list.size();
								}
								else
								{
									if (list.size() == 0)
									{
										// For example, an empty page at offset 20 moves curid back
										// to 10, so the next pull-up asks for 20 again.
										SNSDetailsActivity.this.curid -= 10;
										Toast.makeText(mContext,
												"亲~没有更多数据了!",
												Toast.LENGTH_SHORT).show();
										mPullToRefreshScrollView
												.onRefreshComplete();
										return;
									}
									num += list.size();
								}
								mComment.setText("评论  " + num);
								// Comments are flattened together with their replies before being
								// appended.
								mList.addAll(sortData(list));
								snsDetailsAdapter.notifyDataSetChanged();
								mPullToRefreshScrollView.onRefreshComplete();
							}
						}
						else if (flag.equals("10"))
						{
							ArrayList<LikesBean> list = (ArrayList<LikesBean>) JSON
									.parseArray(responseObj.toString(),
											LikesBean.class);
							// The list is replaced in place so that snsLinkesAdapter, which holds
							// this list, sees the new data.
							mLikesBeans.clear();
							mLikesBeans.addAll(list);
							isLike = true;
							if (praiseFlag)
							{
								mListView.setAdapter(snsLinkesAdapter);
							}
						}
					}

					@Override
					public void onFailure(Object reasonObj)
					{
						ShowToast(getString(R.string.err_msg_upload));
						if (flag.equals("5"))
						{
							if (type.equals("getmore"))
							{
								// Undoes the offset step taken in onPullUpToRefresh, so the same
								// page is asked for next time.
								SNSDetailsActivity.this.curid -= 10;
							}
							mPullToRefreshScrollView.onRefreshComplete();
						}
					}
				});
	}

	// 把CommentBean中的reply中获取出来 转换成ReplyBean集合
	private ArrayList<ReplyBean> sortData(ArrayList<CommentBean> list)
	{
		// Each comment becomes a ReplyBean followed by its own replies: comment A with replies r1
		// and r2, then comment B, gives [A, r1, r2, B].
		ArrayList<ReplyBean> mReplyBeans = new ArrayList<ReplyBean>();
		for (int i = 0; i < list.size(); i++)
		{
			CommentBean mCommentBean = list.get(i);
			ReplyBean mReplyBean = new ReplyBean();
			mReplyBean.setCid(mCommentBean.getCid());
			mReplyBean.setWid(mCommentBean.getWid());
			mReplyBean.setUid(mCommentBean.getUid());
			mReplyBean.setAvatar(mCommentBean.getAvatar());
			mReplyBean.setName(mCommentBean.getName());
			mReplyBean.setNname(mCommentBean.getNname());
			mReplyBean.setMessage(mCommentBean.getMessage());
			mReplyBean.setMessage1(mCommentBean.getMessage1());
			mReplyBean.setTime(mCommentBean.getTime());
			// 因为评论没有被评论者的姓名 所以添上个空的 主要好统一集合
			mReplyBean.setTname("");
			mReplyBeans.add(mReplyBean);
			mReplyBeans.addAll(mCommentBean.getReply());
		}
		return mReplyBeans;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
	{
		// In the comments tab this reloads the first page and resets the offset; in the likes tab
		// it only stops the spinner.
		if (!praiseFlag)
		{
			requestPraiseData("getlist", "", mBean.getUid(), "5");
			curid = 0;
		}
		else
		{
			mPullToRefreshScrollView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
	{
		if (!praiseFlag)
		{
			// The first pull-up sends "10", the second "20", and so on.
			curid += 10;
			requestPraiseData("getmore", curid + "", mBean.getUid(), "5");
		}
	}
	/**
	 *  评论数减一  
	 */
	public void upDateNum()
	{
		// Lowers num, so com_num returned on back drops too.
		num = num - 1;
		mComment.setText("评论" + num);
	}
}

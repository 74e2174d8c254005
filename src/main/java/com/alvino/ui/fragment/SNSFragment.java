/*
 * Shows a team feed of posts in a pull-to-refresh list whose header holds the user's profile and a
 * topic input box. On creation it shows the last cached feed from ACache. A full refresh resets
 * paging, fetches the default topic and reloads the first page. Pulling up fetches later pages by
 * offset, stepping curid by ten and rolling it back when a page is empty or fails. Posts are
 * published from the header box and deleted through a bottom popup that dims the window, and
 * linked app entries open task, trace, notice or knowledge screens or hand off to the host
 * activity. The first visible appearance starts an automatic refresh once the guide preferences
 * report both header views as displayed.
 */
package com.alvino.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.FileBean;
import com.alvino.model.KnowCdataBean;
import com.alvino.model.NoticeBean;
import com.alvino.model.SNSBean;
import com.alvino.model.SNS_ConnectBean;
import com.alvino.model.TraceBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.ui.adapter.SNSAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.KnowFileActivity;
import com.alvino.ui.content.MyTaskDetailActivity;
import com.alvino.ui.content.NoticeDetailActivity;
import com.alvino.ui.content.SNSMapsActivity;
import com.alvino.ui.content.SNSNewSayActivity;
import com.alvino.ui.content.TraceActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.Cfg;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.UtilsTool;
import com.gartelio.guide.preferences.PreferencesManager;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class SNSFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, SNSAdapter.IntentApp, SNSAdapter.DeleteInterface {
	private View view;
	private ListView mListView;
	private ImageView SNSmap;
	private TextView mTitle;
	/** 相机 */
	public TextView mCamera;
	public EditText et_search;
	private SNSAdapter adapter;
	private PullToRefreshListView pListView;
	/**
	 * Backing list handed to the adapter in setData, so it is only mutated in place (clear,
	 * addAll, remove) and never reassigned.
	 */
	private ArrayList<SNSBean> mList; // 适配器list
	private Context mContext;
	private PopupWindow mPopupWindow;
	private PopupWindow mPopupWindow2;
	private TextView name, sign, click;
	private CircleImageView mIcon;
	/**
	 * Holds the most recently parsed page, or the parsed cache at startup.
	 */
	private ArrayList<SNSBean> list;
	private ACache mACache;
	/**
	 * Guards the automatic refresh in setUserVisibleHint so it runs only once per fragment
	 * instance.
	 */
	private boolean isFirst = true;
	/**
	 * Offset sent with the next "getmore" request. It starts at 10 because the first page is
	 * requested with an empty offset. For example, after a refresh the first pull-up sends "10"
	 * and moves this to 20.
	 */
	private int curid = 10;// 参数id

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host activity; later code casts it to Activity and BaseActivity.
		mContext = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MobclickAgent.onEvent(getActivity(), "event_myFavorite");

		// The inflated view is kept across onCreateView calls so listeners and data survive.
		// Because a view can have only one parent, it is detached from its previous parent before
		// being returned again.
		if (view == null) {
			view = initView(inflater, container);
			setListener();
			setData();
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@SuppressLint("InflateParams")
	private View initView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.fragment_tab_sns, container, false);

		SNSmap = (ImageView) view.findViewById(R.id.imageTitleBack);
		SNSmap.setBackgroundResource(R.drawable.ic_title_map);
		SNSmap.setOnClickListener(this);
		
		mTitle = (TextView) view.findViewById(R.id.textTitleName);
		mTitle.setText("团队");

		mCamera = (TextView) view.findViewById(R.id.textTitleRight2);
		mCamera.setBackgroundResource(R.drawable.ic_title_camera);

		pListView = (PullToRefreshListView) view
				.findViewById(R.id.sns_listview);
		// BOTH enables pull-down refresh and pull-up loading of more rows.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);

		// Only the bottom (pull-up) loading layout gets the custom pull label.
		ILoadingLayout endLabels1 = pListView
				.getLoadingLayoutProxy(false, true);
		endLabels1.setPullLabel(getString(R.string.text_pull_up));

		mListView = pListView.getRefreshableView();

		// 列表头
		View topView = LayoutInflater.from(mContext).inflate(
				R.layout.item_sns_head, null);
		et_search = (EditText) topView.findViewById(R.id.editText1);
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The text colour is reset on every focus change, gained or lost.
				et_search.setTextColor(getResources().getColor(
						R.color.textcolor_black));
				if (hasFocus) {
					Editable etext = et_search.getText();
					// Moves the caret past any prefilled topic so typing continues after it.
					Selection.setSelection(etext, etext.length());
				}
			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the send action publishes. Returning false lets the editor's default
				// handling still run.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					if (!TextUtils.isEmpty(et_search.getText().toString())
							&& et_search.getText().toString().length() != 0) {
						requestTopic(et_search.getText().toString());
					}
				}
				return false;
			}
		});
		name = (TextView) topView.findViewById(R.id.sns_head_name);
		mIcon = (CircleImageView) topView.findViewById(R.id.sns_head_tuxiang);
		sign = (TextView) topView.findViewById(R.id.sns_head_sign);
		// The header is added here, before setData attaches the adapter, since older ListView
		// versions accept header views only before an adapter is set.
		mListView.addHeaderView(topView);

		return view;
	}

	private void setData() {
		mList = new ArrayList<SNSBean>();
		// The fragment is passed as both the IntentApp and the DeleteInterface callback.
		adapter = new SNSAdapter(getActivity(), mList, this, this);
		pListView.setAdapter(adapter);

		mACache = ACache.get(getActivity());
		// Only full reloads in requestData write this key. When it is absent the list stays empty
		// until a refresh completes.
		String data = mACache.getAsString("snsCache");
		if (data != null) {
			list = (ArrayList<SNSBean>) JSON
					.parseArray(data, SNSBean.class);
			mList.addAll(list);
			adapter.notifyDataSetChanged();
		}
	}

	private void setListener() {
		mCamera.setOnClickListener(this);
		pListView.setOnRefreshListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads the profile on every start so changes made on other screens show when returning.
		refreshInfos();
	}

	/**
	 * 刷新个人信息
	 */
	public void refreshInfos() {
		UtilsTool.imageload_Circle(mContext, mIcon,
				Cfg.loadStr(getActivity(), "avatar", ""));
		name.setText(Cfg.loadStr(getActivity(), "name", ""));
		// Falls back to a fixed placeholder sign when no sign is stored.
		if (TextUtils.isEmpty(Cfg.loadStr(getActivity(), "sign", ""))) {
			sign.setText("这个人很懒，什么都没留下");
		} else {
			sign.setText(Cfg.loadStr(getActivity(), "sign", ""));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageTitleBack:
			Intent intent1=new Intent(mContext,SNSMapsActivity.class);
			startActivity(intent1);

			break;
		case R.id.textTitleRight2:
			Intent intent = new Intent(mContext, SNSNewSayActivity.class);
			// Started through the activity, so the result with request code 1 reaches the host
			// activity's onActivityResult, not this fragment's.
			getActivity().startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 重新加载数据
	 */
	public void refeshData() {
		// Does the same as a pull-down: resets paging, reloads the default topic and requests the
		// first page.
		curid = 10;
		sendText();
		requestData("", "");
	}

	public void upDateComAndLike(Intent data) {
		// If the extra is missing, position defaults to 0, and the first post is the one
		// overwritten.
		int pos = data.getIntExtra("position", 0);
		int com_num = data.getIntExtra("com_num", 0);
		mList.get(pos).setLike_num(data.getStringExtra("like_num"));
		mList.get(pos).setComment_num(com_num + "");
		mList.get(pos).setIs_like(data.getStringExtra("is_like"));
		adapter.notifyDataSetChanged();
	}

	public void updateCommentNum(Intent data) {
		int pos = data.getIntExtra("position", 0);
		// The stored count is a string, so it is parsed and incremented, e.g. "4" becomes "5". A
		// non-numeric value throws NumberFormatException.
		int comment_num = Integer.parseInt(mList.get(pos).getComment_num()) + 1;
		mList.get(pos).setComment_num(comment_num + "");
		adapter.notifyDataSetChanged();
	}

	// 向下刷新数据，在头部呈现数据
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		curid = 10;
		sendText();
		requestData("", "");
	}

	// 向上刷新数据，在底部加载更多数据
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Sends the current offset, then advances it. For example, curid 10 sends "10" and becomes
		// 20. The response handler subtracts 10 again on an empty page or failure, so the next
		// pull retries the same offset.
		requestData("getmore", curid + "");
		curid = curid + 10;
	}

	/**
	 * 请求数据
	 */
	private void requestData(final String type, String curid) {
		RequestParams params = new RequestParams();
		params.put("flag", "1");
		params.put("eid", Cfg.loadStr(getActivity(), "eid", ""));
		// An empty type means a full reload that replaces the list; "getmore" appends a page.
		params.put("type", type);
		params.put("curid", curid);

		RequestPost_Host("/app/wechatv1/a/wechat.php", params, new RequestDate(
				new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						// The whole response body is parsed as an array of SNSBean.
						list = (ArrayList<SNSBean>) JSON.parseArray(responseObj.toString(), SNSBean.class);
						// On a full reload the raw response is cached for the next start, and the
						// list is cleared so the new page replaces the old rows.
						if (type.equals("")) {
							mACache.put("snsCache", responseObj.toString());
							mList.clear();
						} else {
							// On an empty page the offset advance is undone, a toast is shown and
							// the spinner stops, leaving the list unchanged.
							if (list.size() == 0) {
								SNSFragment.this.curid = SNSFragment.this.curid - 10;
								Toast.makeText(mContext, "亲~没有更多数据了!",
										Toast.LENGTH_SHORT).show();
								pListView.onRefreshComplete();
								return;
							}

						}
						mList.addAll(list);
						adapter.notifyDataSetChanged();
						pListView.onRefreshComplete();
					}

					@Override
					public void onFailure(Object reasonObj) {
						// Only paging requests advanced curid, so only they roll it back.
						if (!type.equals("")) {
							SNSFragment.this.curid = SNSFragment.this.curid - 10;
						}
						pListView.onRefreshComplete();
					}
				}));
	}

	// 自动刷新动画 setRefreshing
	public void setRefreshinData() {
		// Posted with a 500 ms delay on the list's queue; setRefreshing(true) puts the list into
		// its refreshing state from code.
		pListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pListView.setRefreshing(true);
			}
		}, 500);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can be called before onCreateView, so the null check skips the work while the views
		// are not yet inflated.
		if (isVisibleToUser && et_search != null) {
			PreferencesManager prefrences = new PreferencesManager(
					getActivity());
			boolean et_search_show = prefrences.isDisplayed(et_search.getId()
					+ "");
			boolean mCamera_show = prefrences
					.isDisplayed(mCamera.getId() + "");
			// Once both guides are recorded as displayed, the first visible appearance starts the
			// automatic refresh. Otherwise the host shows the search-box guide (also passing the
			// camera), or the camera guide if only that one is pending.
			if (et_search_show && mCamera_show) {
				if (isFirst) {
					setRefreshinData();
					isFirst = false;
				}
			} else {
				if (!et_search_show) {
					((MainTabActivity) getActivity()).setGuide("在这里快速发表动态吧",
							et_search, mCamera);
				} else if (!mCamera_show) {
					((MainTabActivity) getActivity()).setGuide("点击相机发表动态",
							mCamera, null);
				}
			}
		}
	}

	/**
	 * 默认话题
	 */
	private String default_topic;

	private void sendText() {
		RequestParams params = new RequestParams();
		params.put("flag", "12");
		RequestPost_Host("/app/wechatv1/a/wechat.php", params, new RequestDate(
				new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						// The topic is wrapped, e.g. "news" becomes "#news# ", and put in the box.
						// The caret moves to the end even when no topic arrives.
						String str = JSON.parseObject(responseObj.toString()).getString("deafult_topic");
						if (!TextUtils.isEmpty(str)) {
							default_topic = "#" + str + "# ";
							et_search.setText(default_topic);
						}
						Editable etext = et_search.getText();
						Selection.setSelection(etext, etext.length());
					}

					@Override
					public void onFailure(Object reasonObj) {
						// Also stops the spinner, since this request runs alongside the feed
						// request during a refresh.
						pListView.onRefreshComplete();
					}
				}));
	}

	/**
	 * 发表话题
	 */
	private void requestTopic(String extString) {
		RequestParams params = new RequestParams();
		params.put("flag", "3");
		// The text is sent as typed, including any default topic prefix.
		params.put("message", extString);
		RequestPost_Host("/app/wechatv1/a/wechat.php", params, new RequestDate(
				new RequestListener() {

					@Override
					public void onSuccess(Object responseObj) {
						// When state is "ok", the list is set refreshing so the feed reloads, and
						// the box is reset to the default topic. Any other state shows the failure
						// toast.
						if (JSON.parseObject(responseObj.toString()).get("state") .equals("ok")) {
							pListView.setRefreshing(true);
							adapter.notifyDataSetChanged();
							((BaseActivity) mContext).ShowToast("发表成功!");
							et_search.setText(default_topic);
							Editable etext = et_search.getText();
							Selection.setSelection(etext, etext.length());
						} else {
							ShowToast("发表失败!");
						}
					}

					@Override
					public void onFailure(Object reasonObj) {
						ShowToast(getString(R.string.err_msg_upload));
						pListView.onRefreshComplete();
					}
				}));
	}

	/**
	 * 删除朋友圈发布
	 */
	@Override
	public void DeleteDeta(final int position, final String flag) {
		// The post is captured before the request so the later removal targets this object by
		// equality, not whatever row then sits at position.
		final SNSBean post = mList.get(position);
		RequestParams params = new RequestParams();
		params.put("flag", flag);
		params.put("wid", post.getWid());
		RequestPost_Host("/app/wechatv1/a/wechat.php", params,
				new RequestListener() {

					@Override
					public void onSuccess(Object responseObj) {
						// Only flag "7" removes the row locally. Other flags send the request and
						// leave the list unchanged. The post is the one captured when deletion
						// was requested.
						if (flag.equals("7")) {
							mList.remove(post);
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(Object reasonObj) {
						// A failure only shows a toast; the list is left as it was.
						Toast.makeText(mContext, R.string.err_msg_upload,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 弹出删除框
	 */
	@Override
	public void ShowPop(final int position) {
		View view = View.inflate(mContext, R.layout.pop_socialaddblacklist,
				null);
		// A new popup is built on each call. This local variable shadows the same-named field.
		final PopupWindow mPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);// 让窗口获取焦点,
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);// 设置动画效果
		mPopupWindow.setOutsideTouchable(true);// 响应外部点击事件
		mPopupWindow.setOnDismissListener(new popOnDismissListener());// 设置退出监听
		// Dims the host window to half opacity. The dismiss listener restores it however the popup
		// closes, including outside touches.
		backgroundAlpha(0.5f);// 背景变暗
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 透明
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 20, 20);

		View view2 = view.findViewById(R.id.line1);
		View view3 = view.findViewById(R.id.line2);
		Button delete = (Button) view.findViewById(R.id.pop_social_delete);
		Button softly_house = (Button) view
				.findViewById(R.id.pop_social_tip_off);
		Button softlouse_two = (Button) view
				.findViewById(R.id.pop_social_blacklist);
		Button cancel = (Button) view.findViewById(R.id.pop_social_cancel);

		// Only the delete and cancel buttons stay visible; the other actions and their separator
		// lines are hidden.
		softly_house.setVisibility(View.GONE);
		softlouse_two.setVisibility(View.GONE);
		view2.setVisibility(View.GONE);
		view3.setVisibility(View.GONE);
		delete.setVisibility(View.VISIBLE);

		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
				// Flag "7" is the one for which DeleteDeta removes the row locally after success.
				DeleteDeta(position, "7");
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 *            屏幕透明度0.0-1.0 1表示完全不透明
	 */
	public void backgroundAlpha(float bgAlpha) {
		// The alpha applies to the whole host activity window, so mContext must be an Activity.
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		((Activity) mContext).getWindow().setAttributes(lp);
	}

	/** 弹框关闭时恢复背景透明度 */
	class popOnDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Restores full opacity after a dismissal by outside touch or back, paths that bypass
			// the button handlers.
			backgroundAlpha(1f);
		}
	}

	/**
	 * 跳转联动webapp
	 */
	@Override
	public void getintentapp(SNS_ConnectBean bean, SNSBean snsBean_connect) {
		// 判断是否有查看权限
		if (bean.getPriv().equals("0")) {
			ShowToast("您暂无权限查看此条信息");
		} else {
			// Each branch dispatches on the linked app type string to a different screen or
			// request.
			switch (bean.getApp()) {// 判断联动app类型
			case "task":
				startActivity(new Intent(getActivity(), MyTaskDetailActivity.class)
						.putExtra("tid", bean.getApp_id()));
				break;
			case "foot":
				TraceBean bean1 = new TraceBean();
				// Keeps only the day part of a "yyyy-MM-dd HH:mm:ss" post time for the trace
				// screen.
				String time = DateUtils.StringToFormat(
						snsBean_connect.getTime(), "yyyy-MM-dd HH:mm:ss",
						"yyyy-MM-dd");
				bean1.setTime(time);
				bean1.setUid(snsBean_connect.getUid());
				bean1.setName(snsBean_connect.getName());
				startActivity(new Intent(getActivity(), TraceActivity.class)
						.putExtra("data", bean1));
				break;
			case "notice":
				RequestParams params = new RequestParams();
				params.put("ntype", "get");
				params.put("nid", bean.getApp_id());
				// The progress dialog is dismissed on both success and failure.
				DialogUtil.getInstance().showProgressDialog(getContext());
				RequestPost_Host("/app/notice/a/data.php", params, new RequestDate(
						new RequestListener() {
							@Override
							public void onSuccess(Object responseObj) {
								DialogUtil.getInstance().dismissProgressDialog();
								JSONObject objs = null;
								try {
									objs = new JSONObject(responseObj.toString());
									JSONObject objData = objs.getJSONObject("data");
									NoticeBean mdata = JSON.parseObject((objData.toString()),
											NoticeBean.class);
									Intent intent = new Intent();
									intent.setClass(getActivity(),
											NoticeDetailActivity.class);
									intent.putExtra("noticebean", mdata);
									// Attachments are passed only when has_file is "1"; file_info
									// is then parsed into a FileBean list.
									if (objData.get("has_file").equals("1")) {
										JSONArray arrayFile_info = objData
												.getJSONArray("file_info");
										intent.putExtra("noticeinfo",
												(Serializable) JSON.parseArray(
														arrayFile_info.toString(), FileBean.class));
									}
									startActivity(intent);
								} catch (Exception e) {
									ShowToast(getString(R.string.err_msg_upload));
								}

							}

							@Override
							public void onFailure(Object reasonObj) {
								DialogUtil.getInstance().dismissProgressDialog();
								ShowToast(getString(R.string.err_msg_upload));
							}
						}));
				break;
			case "knowledge_center":
				DialogUtil.getInstance().showProgressDialog(getContext());
				RequestParams par = new RequestParams();
				par.put("cid", bean.getApp_id());
				RequestPost_Host("/app/knowledge_center/a/show_data.php", par,
						new RequestDate(new RequestListener() {
							@Override
							public void onSuccess(Object responseObj) {
								DialogUtil.getInstance().dismissProgressDialog();
								com.alibaba.fastjson.JSONObject object = JSON.parseObject((responseObj
										.toString()));
								// Only state "1" opens the file screen; otherwise the server's
								// message is shown.
								if (object.containsKey("state")
										&& object.getString("state").equals("1")) {
									KnowCdataBean cdataBean = JSON.parseObject(
											object.getString("cdata"),
											KnowCdataBean.class);

									startActivity(new Intent(
											getActivity(),
											KnowFileActivity.class).putExtra(
											"bean", cdataBean).putExtra(
											"has_down", "1"));
								} else {
									ShowToast(object.getString("message"));
								}
							}

							@Override
							public void onFailure(Object reasonObj) {
								DialogUtil.getInstance().dismissProgressDialog();
								ShowToast(getString(R.string.err_msg_upload));
							}
						}));
				break;
			default:
				// Other app types are handled by the host BaseActivity. Admins ("is_admin" "1") go
				// to the create screen with the app id; everyone else goes to the list for that
				// app type.
				if (Cfg.loadStr(getActivity(), "is_admin", "0")
						.equals("1")) {// 判断人员是否具有管理员权限
					((BaseActivity) mContext).IntentCreateGapp(bean.getApp(),
							bean.getApp_id());// 管理员权限，采用跳转到创建项目界面
				} else {
					((BaseActivity) mContext).IntentListGapp(bean.getApp());// 跳转到app列表
				}
				break;
			}
		}
	}

}

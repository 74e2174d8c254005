/*
 * Shows a pull-to-refresh feed of posts and lets the user reply to one. Posts come from
 * CryptonymSQLiteOpenHelper on first display, or else from a POST with flag 1 to the shared
 * endpoint. getJsonListCryptonym parses each response into SocialEnterBean objects held in
 * listCryptonymBeans, which the adapter renders. The first load that finds the list empty builds
 * the adapter and list view through initSet; later pull-downs replace the list and pull-ups append
 * to it. transmit records which post a reply targets, initReplay toggles the reply box and
 * keyboard, and opening a post's details stores its position so onActivityResult can apply the
 * counts the detail screen returns.
 */
package com.alvino.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.database.CryptonymSQLiteOpenHelper;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.SocialComments;
import com.alvino.model.SocialEnterBean;
import com.alvino.model.SocialPics;
import com.alvino.model.SocialPraisePeople;
import com.alvino.ui.adapter.Social_CryptonymAdapter;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.SocialDetailsActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialCryptonymFragment extends BaseFragment{

	private PullToRefreshListView pullToRefreshListView;
	private Social_CryptonymAdapter adapter;
	/**
	 * Inflated once and kept across onCreateView calls, so the list, adapter and listeners survive
	 * the fragment's view being rebuilt.
	 */
	private View view;
	/**
	 * Reply text being sent; the success callback reads this field, not the EditText, which it
	 * clears.
	 */
	private String strValues;
	private List<SocialEnterBean> listCryptonymBeans;
	/**
	 * Paging cursor sent as curid on pull-up. It starts at 8 and grows by 8 per non-empty page, so
	 * the second pull-up sends 16.
	 */
	private int nums = 8 ;
	private TextView tv_sendReview;
	private EditText et_replay;
	private RelativeLayout reviewContainer;
	private RelativeLayout relat_alpha;
	/**
	 * Post index the send button replies to; it is set only through transmit and starts at 0.
	 */
	private int sendPosition;

	/**
	 * Bundle key for the bean handed to SocialDetailsActivity.
	 */
	public static final String SHOW_CONTENT = "showContent";
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its state are built only on the first call; later calls return the cached
		// view.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_social_realname, null);
			listCryptonymBeans = new ArrayList<SocialEnterBean>();
			tv_sendReview = (TextView) view.findViewById(R.id.tv_sendReview);
			et_replay  = (EditText) view.findViewById(R.id.et_replay);
			reviewContainer = (RelativeLayout) view.findViewById(R.id.reviewContainer);
			relat_alpha =(RelativeLayout) view.findViewById(R.id.relat_alpha);
			reviewContainer.setVisibility(View.GONE);
			// With no stored posts the list view stays unset until the network response reaches
			// InitData's last branch, which calls initSet; otherwise stored posts are shown at
			// once.
			if (CryptonymSQLiteOpenHelper.getHelper(getActivity(), listCryptonymBeans).findAll() == null || CryptonymSQLiteOpenHelper.getHelper(getActivity(), listCryptonymBeans).findAll().size() == 0) {
				InitData("", "");
			}else {
				listCryptonymBeans = CryptonymSQLiteOpenHelper.getHelper(getActivity(), listCryptonymBeans).findAll();
				initSet(view);
			}
		}
		// A cached view may still be attached to the previous container, and Android throws when a
		// view that already has a parent is added again, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	
	@Override
	public void onStart() {
		// The emptiness check skips the case where the first load has not answered yet and adapter
		// is still null.
		if(!listCryptonymBeans.isEmpty()) {
			adapter.notifyDataSetChanged();
		}
		super.onStart();
	}
	
	/**
	 * Reloads from the start with an empty type. nums is reset right after the request is queued;
	 * the response on this path never touches nums.
	 */
	public void refreshData() {
		InitData("", "");
		nums = 8;
	}
	
	/**
	 * Creates the adapter over the current list, passes it this fragment, and wires refresh, send
	 * and overlay listeners.
	 */
	public void initSet(View view){
		adapter = new Social_CryptonymAdapter(getActivity());
		adapter.cbRepaly(this);
		adapter.setlistCryptonymBeans(listCryptonymBeans);
		pullToRefreshListView  = (PullToRefreshListView) view.findViewById(R.id.plv_realName);
		// BOTH enables pull-down reload and pull-up paging, handled by the listener below.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setAdapter(adapter);
		// Only the footer (pull-up) labels are customized.
		ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.text_pull_up));
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				InitData("getmore",""+nums);
			}
		});
		tv_sendReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendReview(et_replay,getActivity(),sendPosition);
			}
		});
		// Tapping the dim overlay calls initReplay, which hides the box when it is showing.
		relat_alpha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initReplay();
			}
		});
	}
	
	public void transmit(int position){
		sendPosition = position;
	}
	
	public void sendReview(EditText editText,Context context,final int position){
		//提交回复的内容判断
		strValues = editText.getText().toString().replace(" ", "");
		if (strValues.equals("") || strValues.length() == 0) {
			ShowToast("请填写内容~");
		} else {
			strValues = editText.getText().toString();
			DialogUtil.getInstance().showProgressDialog(getContext());
			RequestParams params = new RequestParams();
			params.put("flag", "4");
			// position must index listCryptonymBeans; an out-of-range index throws before any
			// request is sent.
			params.put("qwid", listCryptonymBeans.get(position).getQwid().toString());
			params.put("message",strValues);
			RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", params, new RequestDate(new RequestListener() {
				@Override
				public void onSuccess(Object responseObj) {
					DialogUtil.getInstance().dismissProgressDialog();
					// initReplay toggles, so this closes the reply box and keyboard when they are
					// showing.
					initReplay();
					//添加一个回复的item
					SocialComments comments = new SocialComments();
					// The local comment uses the signed-in user's stored name, avatar and uid, so
					// fields such as cid and time stay unset until the list is reloaded.
					comments.setName(Cfg.loadStr(getActivity(), "name", ""));
					comments.setMessage(strValues);
					comments.setAvatar(Cfg.loadStr(getActivity(), "avatar", ""));
					comments.setUid(Cfg.loadStr(getActivity(), "uid", ""));
					// comment_num is kept as a string and parsed to add one, e.g. "3" becomes "4";
					// a non-numeric count throws NumberFormatException.
					listCryptonymBeans.get(position).getListSC().add(comments);
					//回复成功，回复人数+1
					listCryptonymBeans.get(position).setComment_num(
							(Integer.parseInt(listCryptonymBeans.get(position).getComment_num())+1) + "");
					//数据发生改变，刷新界面；
					adapter.notifyDataSetChanged();
					et_replay.setText("");
					ShowToast("回复成功");
				}
				@Override
				public void onFailure(Object reasonObj) {
					DialogUtil.getInstance().dismissProgressDialog();
					ShowToast(getString(R.string.err_msg_upload));
				}
			}));
		}
	}
	
	//是否显示回复空间
	public void initReplay() {
		// Only GONE and VISIBLE are set on the box in this code, so one branch runs on each call.
		if (reviewContainer.getVisibility() == View.GONE) {
			relat_alpha.setVisibility(View.VISIBLE);
			reviewContainer.setVisibility(View.VISIBLE);
			reviewContainer.bringToFront();// 置于最上层
			et_replay.setFocusable(true);
			et_replay.setFocusableInTouchMode(true);
			et_replay.requestFocus();//获取焦点 光标出现
			InputMethodManager inputManager = (InputMethodManager)
					getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's current state rather than forcing it open.
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else if (reviewContainer.getVisibility() == View.VISIBLE) {
			reviewContainer.setVisibility(View.GONE);
			relat_alpha.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_replay.getWindowToken(),0);
		}
	}
	
	//网络接入数据
	public void InitData(final String type,String num) {
		// type is empty for a full reload and "getmore" for paging, with curid carrying nums.
		RequestParams params = new RequestParams();
		params.put("flag", "1");
		params.put("is_nick", "0");
		// host falls back to null when nothing is stored.
		params.put("host", Cfg.loadStr(getActivity(), "host", null));
		params.put("type", type);
		params.put("curid", num);
		RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", params,
				new RequestDate(new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						// A pull-up page. nums is raised before parsing and lowered back on an
						// empty page, so a cursor of 16 is still 16 after an empty result.
						if(!type.isEmpty()) {
							nums = nums + 8;
							List<SocialEnterBean> list = getJsonListCryptonym(responseObj.toString());
							if (list.size() != 0) {
								// addAll mutates the list the adapter already holds, so a notify
								// is enough.
								listCryptonymBeans.addAll(list);
							}else if (list.size() == 0) {
								nums = nums - 8;
								ShowToast("亲~这是最后一条动态了~");
							}
							adapter.notifyDataSetChanged();
							pullToRefreshListView.onRefreshComplete();
						} else if (listCryptonymBeans.size() > 0) {
							// Reload with posts already shown: the parsed list is a new object, so
							// the adapter, which still holds the old one, must be given it.
							listCryptonymBeans = getJsonListCryptonym(responseObj.toString());
							adapter.setlistCryptonymBeans(listCryptonymBeans);
							pullToRefreshListView.onRefreshComplete();
							adapter.notifyDataSetChanged();
						}else {
							// First load: nothing was shown yet, so initSet now creates the
							// adapter and list view.
							listCryptonymBeans = getJsonListCryptonym(responseObj.toString());
							initSet(view);
						}
					}
					@Override
					public void onFailure(Object reasonObj) {
						// Dismisses the progress dialog.
						DialogUtil.getInstance().dismissProgressDialog();
						// Before the first page the list view is not looked up yet.
						if (pullToRefreshListView != null) pullToRefreshListView.onRefreshComplete();
					}
				}));
	}
	//解析json串
	public List<SocialEnterBean> getJsonListCryptonym(String results) {
		List<SocialEnterBean> list = new ArrayList<SocialEnterBean>();
		try {
			// A malformed body, including an empty string, throws JSONException here, and an empty
			// list is returned.
			JSONArray array = new JSONArray(results);
			for (int i = 0; i < array.length(); i++) {
				JSONObject objData = array.getJSONObject(i);
				SocialEnterBean CryptonymBean = new SocialEnterBean();
				// getString throws on a missing key and ends parsing; posts completed before it
				// stay in the list, and the failing one is dropped because it is added only at the
				// end.
				CryptonymBean.setQwid(objData.getString("qwid"));
				CryptonymBean.setUid(objData.getString("uid"));
				CryptonymBean.setName(objData.getString("name"));
				CryptonymBean.setMessage(objData.getString("message"));
				CryptonymBean.setMessage1(objData.getString("message1"));
				CryptonymBean.setDate(objData.getString("time"));
				CryptonymBean.setComment_num(objData.getString("comment_num"));//评论人数
				CryptonymBean.setIs_like(objData.getString("is_like"));// 是否点过赞
				CryptonymBean.setLike_num(objData.getString("like_num"));// 点赞人数
				CryptonymBean.setPname(objData.getString("pname"));
				CryptonymBean.setEname(objData.getString("ename"));
				CryptonymBean.setVip(objData.getString("vip"));
				CryptonymBean.setHeadPicture(objData.getString("avatar"));
				// 获得图片数组
				JSONArray arrayPics = objData.getJSONArray("pic");
				List<SocialPics> listPics = new ArrayList<SocialPics>(); // 添加到list<>里面去
				for (int j = 0; j < arrayPics.length(); j++) {
					JSONObject objPics = arrayPics.getJSONObject(j);
					SocialPics realNamePics = new SocialPics();
					realNamePics.setPic(objPics.getString("file_real_path"));
					listPics.add(realNamePics);
				}
				CryptonymBean.setlistPics(listPics);
				
				// 获得评论
				JSONArray arrayComment = objData.getJSONArray("comment");
				List<SocialComments> listComments = new ArrayList<SocialComments>();
				for (int j = 0; j < arrayComment.length(); j++) {
					JSONObject objComment = arrayComment.getJSONObject(j);
					SocialComments comments = new SocialComments();
					comments.setUid(objComment.getString("uid"));
					comments.setQwid(objComment.getString("qwid"));
					comments.setCid(objComment.getString("cid"));
					comments.setName(objComment.getString("name"));
					comments.setAvatar(objComment.getString("avatar"));
					comments.setMessage(objComment.getString("message"));
					comments.setMessage1(objComment.getString("message1"));
					comments.setTime(objComment.getString("time"));
					comments.setReplay(objComment.getString("reply"));
					listComments.add(comments);
				}
				CryptonymBean.setListSC(listComments);
				
				// 点赞人对象集合
				JSONArray arraySPP = objData.getJSONArray("like");
				List<SocialPraisePeople> listSPP = new ArrayList<SocialPraisePeople>();
				for (int j = 0; j < arraySPP.length(); j++) {
					JSONObject objSPP = arraySPP.getJSONObject(j);
					SocialPraisePeople praisePeople = new SocialPraisePeople();
					praisePeople.setUid(objSPP.getString("uid"));
					praisePeople.setName(objSPP.getString("name"));
					praisePeople.setAvatar(objSPP.getString("avatar"));
					listSPP.add(praisePeople);
				}
				CryptonymBean.setlistSPP(listSPP);
				
				list.add(CryptonymBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Index of the post last opened in details; onActivityResult applies returned values to this
	 * index.
	 */
	private int positionPraiseItem;
	
	public void initOnClickToDetail(int position,String fragmentStyle) {
		Bundle bundle = new Bundle();
		positionPraiseItem = position;//点击给点赞时的位置。
		// The bean goes over as a serialized extra; changes come back only through the result
		// extras read in onActivityResult.
		bundle.putSerializable(SHOW_CONTENT, listCryptonymBeans.get(position));
		bundle.putString("state", fragmentStyle);
		bundle.putString("card", "");
		// Request code 1 is the one onActivityResult checks.
		startActivityForResult(new Intent(getActivity(),
				SocialDetailsActivity.class).putExtras(bundle),1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; any result carrying data is applied.
		if(requestCode == 1 && data != null) {
			String praiseState = data.getStringExtra("praiseState");
			// An unchanged like state must not move the count; the comment count below is applied
			// either way.
			if(praiseState != null && !praiseState.equals(listCryptonymBeans.get(positionPraiseItem).getIs_like())) {
				listCryptonymBeans.get(positionPraiseItem).setIs_like(praiseState);
				// With like_num "5", state "1" gives "6" and "0" gives "4"; any other state
				// updates is_like and leaves the count unchanged.
				if(praiseState.equals("0")) {
					int praise = Integer.parseInt(listCryptonymBeans.get(positionPraiseItem).getLike_num())-1;
					listCryptonymBeans.get(positionPraiseItem).setLike_num(praise+"");
				}else if(praiseState.equals("1")){
					int praise = Integer.parseInt(listCryptonymBeans.get(positionPraiseItem).getLike_num())+1;
					listCryptonymBeans.get(positionPraiseItem).setLike_num(praise+"");
				}
				adapter.notifyDataSetChanged();
			}String commentsNum =(String)data.getSerializableExtra("socialCryptonymCommentsNum");
			if(commentsNum != null) {
				listCryptonymBeans.get(positionPraiseItem).setComment_num(commentsNum);
				adapter.notifyDataSetChanged();
			}
		}
	}

	//向服务器发送点赞。
	public void sendPraise(String qwid) {
		// flag 2 marks a like for qwid. The outcome is shown only as a toast; the local list is
		// not changed here.
		RequestParams params = new RequestParams();
		params.put("flag", "2");//点赞
		params.put("qwid", qwid);
		RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", params,
				new RequestDate(new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						ShowToast("点赞成功");
					}
					@Override
					public void onFailure(Object reasonObj) {
						ShowToast("点赞失败");
					}
				}));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the list held by the field. The adapter shares that list unless a refresh
		// replaced it. The cached view outlives the fragment's view, so this waits for the fragment.
		listCryptonymBeans.clear();
	}
}

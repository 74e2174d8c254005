/*
 * Shows the current user's own posts in a pull-to-refresh list and keeps that list in step with
 * the server and the detail screen. On first view creation it fills listCryptonym from
 * RealNameSQLiteOpenHelper's cache, or else requests the first page. Pulling down reloads the
 * first page, and pulling up requests the next page at offset nums. InitData parses replies with
 * getJsonListRealName and then either replaces or extends listCryptonym before notifying the
 * shared adapter. Delete requests, opening a post in SocialDetailsActivity, and the like and
 * comment changes returned from it (request code 1, tracked through positionPraiseItem) all edit
 * the same list in place.
 */
package com.alvino.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvino.R;
import com.alvino.database.RealNameSQLiteOpenHelper;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.SocialEnterBean;
import com.alvino.model.SocialPics;
import com.alvino.ui.adapter.SocialMyDynamic_CryptonymAdapter;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.SocialDetailsActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.MyDialogTool;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialMyDynamic_CryptonymFragment extends BaseFragment {

	private PullToRefreshListView pullToRefreshListView;
	private SocialMyDynamic_CryptonymAdapter adapter;
	private List<SocialEnterBean> listCryptonym;
	/**
	 * Index of the post last opened in detail; onActivityResult uses it to write the returned like
	 * and comment values back to that item.
	 */
	private int positionPraiseItem;

	private View view;
	public static final String TAG = "SocialRealNameFragment";

	/**
	 * Paging cursor sent as curid on pull-up. Each successful non-empty page adds 8, so the first
	 * pull-up sends 8 and the next sends 16. An empty page undoes the add, and a pull-down resets
	 * it to 8.
	 */
	private int nums = 8;

	@Override
	public void onAttach(Activity activity) {// Fragment与Activity相关联时调用
		super.onAttach(activity);
	}

	@Override
	public void onStart() {// 启动Fragment时调用
		super.onStart();
		// onCreateView runs before onStart and creates listCryptonym, so the list is never null
		// here.
		if (!listCryptonym.isEmpty()) {
			adapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached in a field, so the list, adapter and first load are set up
		// only once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_social_cryptonym, null);
			initView(view);
			adapter = new SocialMyDynamic_CryptonymAdapter(getActivity());
			adapter.cbRepaly(this);
			listCryptonym = new ArrayList<SocialEnterBean>();
			// A non-empty cached list is shown without a network call; otherwise the first page is
			// requested with an empty type and cursor.
			if (RealNameSQLiteOpenHelper.getHelper(getActivity(), listCryptonym)
					.findAll() != null
					&& RealNameSQLiteOpenHelper.getHelper(getActivity(), listCryptonym)
							.findAll().size() != 0) {
				listCryptonym = RealNameSQLiteOpenHelper.getHelper(getActivity(),
						listCryptonym).findAll();
				initSet(listCryptonym);
			} else {
				InitData("", "");
			}

		}

		// The cached view may still be attached to the container from an earlier onCreateView, and
		// Android will not add a view that already has a parent.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	public void refreshData() {// 刷新数据
		InitData("", "");
		nums = 8;
	}

	public void initView(View view) {
		// 下拉刷新
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.plv_cryptonym);
		// 设置刷新 视图

		ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel(getString(R.string.text_pull_up));

		// BOTH turns on pull-down refresh and pull-up paging, which trigger the two listener
		// methods below.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {// 下拉刷新
																			// 上拉加载更多
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {// 下拉刷新
																		// (第一次刷新出来的数据)
						nums = 8;
						InitData("", "");
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {// 上拉加载更多
																		// (初始为最新更新的数据)
						InitData("getmore", nums + "");
					}

				});
	}

	// 加载请求数据
	public void initSet(List<SocialEnterBean> listCryptonym) {
		adapter.setlistCryptonymBeans(listCryptonym);
		// The adapter is attached again on each call, so initSet also works as the first binding
		// of data to the list.
		pullToRefreshListView.setAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		listCryptonym.clear();
		adapter.notifyDataSetChanged();
	}

	// 请求网络数据
	public void InitData(final String type, String num) {
		// An empty type asks for the first page, which replaces the list. The type "getmore" with
		// num as curid asks for the next page, which is appended.
		RequestParams params = new RequestParams();
		params.put("flag", "11");
		params.put("is_nick", "0");
		params.put("uid", Cfg.loadStr(getActivity(), "uid", null));
		params.put("type", type);
		params.put("curid", num);
		RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", params, new RequestDate(
				new RequestListener() {

					@Override
					public void onSuccess(Object responseObj) {
						// Only the paging path changes nums. The reply is parsed before nums is
						// checked, and an empty parse rolls the earlier += 8 back.
						if (!type.isEmpty()) {
							nums += 8;
							List<SocialEnterBean> list = getJsonListRealName(responseObj
									.toString());

							if (list.size() != 0) {
								listCryptonym.addAll(list);
							} else if (list.size() == 0) {
								nums -= 8;
								ShowToast("亲~这是最后一条动态了~");
							}
							adapter.notifyDataSetChanged();
							pullToRefreshListView.onRefreshComplete();
						} else {
							// If the list already holds items, the new page becomes the adapter's
							// data. Otherwise initSet binds the adapter to the list view for the
							// first time.
							if (listCryptonym.size() > 0 && listCryptonym != null) {
								listCryptonym = getJsonListRealName(responseObj.toString());
								adapter.setlistCryptonymBeans(listCryptonym);
								pullToRefreshListView.onRefreshComplete();
								adapter.notifyDataSetChanged();
							} else {
								listCryptonym = getJsonListRealName(responseObj.toString());
								initSet(listCryptonym);
								pullToRefreshListView.onRefreshComplete();
							}

						}

					}

					@Override
					public void onFailure(Object reasonObj) {

						ShowToast(getString(R.string.err_msg_upload));
						// The adapter is bound again with whatever list is held, so the list view
						// still shows data after a failed first load. The refresh indicator is
						// also stopped.
						initSet(listCryptonym);
						pullToRefreshListView.onRefreshComplete();
					}
				}));
	}

	/**
	 * 删除自己的动态
	 * 
	 * @param qwid
	 * @param position
	 */
	public void deleteMyDynamicItemValues(final String qwid, final int position) {
		// Only the confirm button sends the delete request; cancel does nothing.
		MyDialogTool.showCustomDialog(getActivity(), "是否确定删除这条动态？",
				new MyDialogTool.DialogCallBack() {

					@Override
					public void setOnConfrimListener() {
						postHttpDeleteMyDynamic(qwid, position);
					}

					@Override
					public void setOnCancelListener() {
					}
				});
	}

	/**
	 * 删除自己的动态请求
	 * 
	 * @param qwid
	 * @param position
	 */
	public void postHttpDeleteMyDynamic(String qwid, final int position) {
		DialogUtil.getInstance().showProgressDialog(getContext(), "正在删除，请稍等~");
		RequestParams params = new RequestParams();
		params.put("flag", "7");
		params.put("uid", Cfg.loadStr(getActivity(), "uid", null));
		params.put("qwid", qwid);
		RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", params, new RequestDate(
				new RequestListener() {
					public void onSuccess(Object responseObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						// The post is removed from the local list only after the server call
						// succeeds, using the position captured when the dialog was opened. The
						// response body is not inspected.
						listCryptonym.remove(position);
						adapter.setlistCryptonymBeans(listCryptonym);
						adapter.notifyDataSetChanged();
						ShowToast("删除成功");
					}

					public void onFailure(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						ShowToast(getString(R.string.err_msg_upload));
					}
				}));
	}

	/**
	 * Expects a JSON array of post objects, each with the keys read below and a pic array. A
	 * missing key or malformed text throws JSONException, which is caught, so the posts parsed
	 * before the error are returned. That can be an empty list, which the paging path treats as
	 * the last page.
	 */
	public List<SocialEnterBean> getJsonListRealName(String results) {
		List<SocialEnterBean> list = new ArrayList<SocialEnterBean>();
		try {
			JSONArray array = new JSONArray(results);
			for (int i = 0; i < array.length(); i++) {
				JSONObject objData = array.getJSONObject(i);
				SocialEnterBean realNameBean = new SocialEnterBean();
				realNameBean.setQwid(objData.getString("qwid"));
				realNameBean.setUid(objData.getString("uid"));
				realNameBean.setHeadPicture(objData.getString("avatar"));
				realNameBean.setName(objData.getString("name"));
				realNameBean.setMessage(objData.getString("message"));
				realNameBean.setDate(objData.getString("time"));
				realNameBean.setComment_num(objData.getString("comment_num"));
				realNameBean.setIs_like(objData.getString("is_like"));
				realNameBean.setLike_num(objData.getString("like_num"));
				realNameBean.setPname(objData.getString("pname"));
				realNameBean.setEname(objData.getString("ename"));
				realNameBean.setVip(objData.getString("vip"));

				JSONArray arrayPics = objData.getJSONArray("pic");
				List<SocialPics> listPics = new ArrayList<SocialPics>();
				// Each picture object gives only its file_real_path, and a post with an empty pic
				// array gets an empty picture list.
				for (int j = 0; j < arrayPics.length(); j++) {
					JSONObject objPics = arrayPics.getJSONObject(j);
					SocialPics realNamePics = new SocialPics();
					realNamePics.setPic(objPics.getString("file_real_path"));
					listPics.add(realNamePics);
				}
				realNameBean.setlistPics(listPics);

				list.add(realNameBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 转发
	 * 
	 * @param position
	 */
	public void transmit(int position) {

	}

	/**
	 * 点击item条目跳到详情
	 */
	public void initOnClickToDetail(int position, String fragmentStyle) {
		Bundle bundle = new Bundle();
		// Request code 1 is matched in onActivityResult, and the position is kept so that the
		// result can be applied to this same item.
		positionPraiseItem = position;
		bundle.putSerializable("showContent", listCryptonym.get(position));
		bundle.putString("state", fragmentStyle);
		startActivityForResult(
				new Intent(getActivity(), SocialDetailsActivity.class)
						.putExtras(bundle), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so a result with request code 1 is applied whatever screen
		// outcome it reports.
		if (requestCode == 1) {
			String str = data.getStringExtra("praiseState");
			if (str != null) {
				// An unchanged praise state leaves the count; the comment values below are
				// applied either way.
				if (!str.equals(listCryptonym.get(positionPraiseItem).getIs_like())) {

					listCryptonym.get(positionPraiseItem).setIs_like(str);
					// Example: is_like "0", like_num "5" and returned "1" gives is_like "1" and
					// like_num "6". A returned "0" lowers the count by one instead, and any other
					// value changes is_like without touching the count.
					if (str.equals("0")) {

						int praise = Integer.parseInt(listCryptonym
								.get(positionPraiseItem).getLike_num());
						praise--;
						listCryptonym.get(positionPraiseItem).setLike_num(praise + "");
					} else if (str.equals("1")) {
						int praise = Integer.parseInt(listCryptonym
								.get(positionPraiseItem).getLike_num());
						praise++;
						listCryptonym.get(positionPraiseItem).setLike_num(praise + "");
					}

					adapter.notifyDataSetChanged();
				}
			}

			// When the detail screen returns a post, its comment list and comment count replace
			// those of the opened item.
			SocialEnterBean enterBean = (SocialEnterBean) data
					.getSerializableExtra("socialRealNameCommentsValues");
			if (enterBean != null) {

				listCryptonym.get(positionPraiseItem).setListSC(enterBean.getListSC());
				listCryptonym.get(positionPraiseItem).setComment_num(
						enterBean.getComment_num());

				adapter.notifyDataSetChanged();
			}
		}
	}

}

/*
 * Lists one user's dynamics in a pull-to-refresh list. Pulling down reloads the first page, and
 * pulling up asks for more starting at the offset held in nums. getData posts flag 11 with is_nick
 * for the uid from the intent, and getJson turns the JSON array reply into SocialEnterBean items
 * with their picture lists. arrayList is the list handed to the adapter: it is replaced on reload
 * and appended to on load-more.
 */
package com.alvino.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alvino.BaseActivity;
import com.alvino.R;
import com.alvino.adapter.SocialEnterpriseOthersAdapter;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.SocialEnterBean;
import com.alvino.model.SocialPics;
import com.alvino.utils.DialogUtil;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：社交模块-企业动态：别人企业动态
 * 
 *
 */
@SuppressLint("NewApi")
public class SocialEnterpriseOthersActivity extends BaseActivity  {
	private PullToRefreshListView listView;
	private SocialEnterpriseOthersAdapter adapter;
	private List<SocialEnterBean> arrayList;
	private TextView titleName;
	/**
	 * Offset sent as curid on the next load-more. It grows by 8 for each non-empty page and is
	 * reset to 8 on reload.
	 */
	private int nums = 8;
	private String uid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_enterprise_other);
		initView();
		getData("", "");
	}

	private void initView() {
		uid = getIntent().getStringExtra("uidStr");
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		titleName = (TextView) findViewById(R.id.textTitleName);
		titleName.setText(this.getIntent().getStringExtra("name") + "的动态");
		arrayList = new ArrayList<SocialEnterBean>();
		// Only the bottom (pull-up) loading layout gets the custom pull label.
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.text_pull_up));
		listView.setMode(PullToRefreshBase.Mode.BOTH); // 下拉刷新和上拉加载
		adapter = new SocialEnterpriseOthersAdapter(this, getIntent().getStringExtra("flag"));
		adapter.setListNameBeans(arrayList);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reset before the reload so the next pull-up starts again from 8.
				nums = 8;
				getData("", "");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData("getmore", nums + "");
			}
		});
	}

	public void getData(final String type, String num) {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("flag", "11");
		params.put("is_nick", "1");
		// An empty type means a first-page reload; only load-more sends type and curid.
		if (!type.isEmpty()) {
			params.put("type", type);
			params.put("curid", num);
		}
		RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", uid, params, new RequestDate(new RequestListener() {
					public void onSuccess(Object responseObj) {
						if (!type.isEmpty()) {
							// Example: with nums at 8, curid 8 is sent. A page of 5 items makes
							// nums 16. An empty page adds and then removes 8, leaving nums at 8
							// and showing the last-item toast. A reply that fails to parse also
							// gives an empty list and lands in that branch.
							nums = nums + 8;
							List<SocialEnterBean> list = getJson(responseObj.toString());
							if(list.size()!= 0){
								arrayList.addAll(list);
							}else if (list.size() == 0) {
								nums = nums - 8;
								ShowToast("亲~这是最后一条动态了~");
							}
							adapter.notifyDataSetChanged();
						} else {
							try {
								arrayList.clear();
								// 获取json
								arrayList = getJson(responseObj.toString());
								adapter.setListNameBeans(arrayList);
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Both callbacks end the refresh animation and dismiss the dialog;
						// otherwise the list would stay in its loading state.
						listView.onRefreshComplete();
						DialogUtil.getInstance().dismissProgressDialog();
					}

					@Override
					public void onFailure(Object reasonObj) {
						ShowToast(getString(R.string.err_msg_upload));
						listView.onRefreshComplete();
						DialogUtil.getInstance().dismissProgressDialog();
					}
				}));
	}

	// qwid 动态id uid 动态发布者id avatar 头像 name 名字 message 内容 pic 动态发布图片 time 时间
	// comment_num 评论数 is_like 是否喜欢 like_num喜欢数 pname 公司名字 ename 职位
	// vip 是否vip
	public List<SocialEnterBean> getJson(String results) {
		
		List<SocialEnterBean> list = new ArrayList<SocialEnterBean>();
		JSONArray array;
		try {
			// getString and getJSONArray throw when a key is missing. The catch then keeps the
			// items parsed before the failing one and drops that item and the rest. A reply that
			// is not an array gives an empty list.
			array = new JSONArray(results);
			for (int i = 0; i < array.length(); i++) {
				JSONObject objData = array.getJSONObject(i);
				SocialEnterBean realNameBean = new SocialEnterBean();
				realNameBean.setQwid(objData.getString("qwid"));
				realNameBean.setUid(objData.getString("uid"));
				realNameBean.setHeadPicture(objData.getString("avatar"));
				realNameBean.setName(objData.getString("name"));
				realNameBean.setMessage(objData.getString("message"));
				realNameBean.setMessage1(objData.getString("message1"));
				realNameBean.setDate(objData.getString("time"));
				realNameBean.setComment_num(objData.getString("comment_num"));
				realNameBean.setIs_like(objData.getString("is_like"));
				realNameBean.setLike_num(objData.getString("like_num"));
				realNameBean.setPname(objData.getString("pname"));
				realNameBean.setEname(objData.getString("ename"));
				realNameBean.setVip(objData.getString("vip"));
				JSONArray arrayPics = objData.getJSONArray("pic");
				List<SocialPics> listPics = new ArrayList<SocialPics>();
				for (int j = 0; j < arrayPics.length(); j++) {
					JSONObject objPics = arrayPics.getJSONObject(j);
					SocialPics realNamePics = new SocialPics();
					// Only file_real_path is kept from each pic entry.
					realNamePics.setPic(objPics.getString("file_real_path"));
					listPics.add(realNamePics);
				}
				realNameBean.setlistPics(listPics);
				list.add(realNameBean);
			}
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}

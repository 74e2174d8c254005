/*
 * Shows a company attendance summary (attended over total, a round progress and a grid of
 * categories) above a paged list of BossBean rows, both filled from one post to
 * "/app/boss/a/datav1.php". requestData is the single request path: type "" for the first load,
 * "search" when the search text changes, and "getmore" for pull-up paging. The first two replace
 * mList, while "getmore" appends to it. curid is the paging offset shared by the pull-up listener
 * and the failure callback, and a pull-down clears the search text so that mWatcher issues a fresh
 * search.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.Attend_Statistic_CompanyBean;
import com.alvino.model.BossBean;
import com.alvino.tool.view.MyListView;
import com.alvino.tool.view.RoundLoadProgressView;
import com.alvino.ui.adapter.BossEyesAdapter;
import com.alvino.ui.adapter.StatisticAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.DisplayUtil;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;

public class BossEyesActivity extends BaseActivity {

	private TextView titleName;
	private PullToRefreshScrollView scrollView;
	private GridView gridView;
	private MyListView myListView;
	private BossEyesAdapter adapter;
	private ArrayList<BossBean> list;
	private ArrayList<BossBean> mList;
	private TextView statistic_num;
	private RoundLoadProgressView progressView;
	private StatisticAdapter statisticAdapter;
	private Attend_Statistic_CompanyBean companyBeen;

	/**
	 * Offset sent as "curnum" on the next pull-up: the first pull-up sends 10 and leaves 20, a
	 * search resets it to 10, and a failed "getmore" moves it back by 10.
	 */
	private int curid = 10;
	private TextView search;
	/**
	 * Last search text, reused on pull-up; null until the search field first changes.
	 */
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boss_eyes);
		initView();
		setData();
	}

	private void initView() {
		titleName = (TextView) findViewById(R.id.textTitleName);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.boss_eye_scroll);
		titleName.setText("老板千里眼");
		search = (TextView) findViewById(R.id.et_search);
		search.addTextChangedListener(mWatcher);
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);

		scrollView.setOnRefreshListener(listener2);
		myListView = (MyListView) findViewById(R.id.boss_eye_listview);

		statistic_num = (TextView) findViewById(R.id.statistic_comp_num);

		progressView = (RoundLoadProgressView) findViewById(R.id.statistic_comp_progress);
		progressView.setStyle(1);
		progressView.setRoundWidth(DisplayUtil.dip2px(this, 3));
		progressView.setRoundProgressColor(getResources().getColor(R.color.today_blue));
		gridView = (GridView) findViewById(R.id.statistic_comp_gv);
		gridView.setOnItemClickListener(onItemClickListener);
	}

	private void setData() {
		mList = new ArrayList<>();
		adapter = new BossEyesAdapter(this, mList);
		myListView.setAdapter(adapter);
		DialogUtil.getInstance().showProgressDialog(this);
		requestData("", "", "");
	}

	/**
	 * Needs companyBeen set by a response. Example: chuqinrenshu "45" and user_all "60" show
	 * "45/60" and a progress of 45 out of 60; Integer.valueOf throws on a non-numeric count. The
	 * grid adapter is built once and refreshed on later responses.
	 */
	private void initData() {
		statistic_num.setText(companyBeen.getChuqinrenshu() + "/" + companyBeen.getUser_all());
		progressView.setRoundMax(Integer.valueOf(companyBeen.getUser_all()));
		progressView.setRoundProgress(Integer.valueOf(companyBeen.getChuqinrenshu()));
		if (statisticAdapter == null) {
			statisticAdapter = new StatisticAdapter(this);
			statisticAdapter.setDate(Integer.valueOf(companyBeen.getUser_all()), companyBeen.getData());
			gridView.setAdapter(statisticAdapter);
		} else {
			statisticAdapter.setDate(Integer.valueOf(companyBeen.getUser_all()), companyBeen.getData());
			statisticAdapter.notifyDataSetChanged();
		}
	}

	private void requestData(final String type, String cuid, String keyword) {
		RequestParams params = new RequestParams();
		params.put("curnum", cuid);
		params.put("flag", "1");
		params.put("type", type);
		params.put("keyword", keyword);
		RequestPost_Host("/app/boss/a/datav1.php", params, new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				JSONObject object = JSON.parseObject(responseObj.toString());
				companyBeen = JSON.parseObject(object.getJSONObject("attend").toString(),
						Attend_Statistic_CompanyBean.class);
				// The summary is refreshed by every successful response, including pull-up pages.
				initData();
				list = (ArrayList<BossBean>) JSON.parseArray(object.getJSONArray("boss").toString(), BossBean.class);
				// An empty page on "getmore" only ends the refresh and returns, so the list is
				// left as it was.
				if (type.equals("") || type.equals("search")) {
					mList.clear();
				} else {
					if (list.size() == 0) {

						ShowToast("亲~没有更多数据了!");
						scrollView.onRefreshComplete();
						return;
					}
				}

				mList.addAll(list);
				adapter.notifyDataSetChanged();
				scrollView.onRefreshComplete();
				DialogUtil.getInstance().dismissProgressDialog();
			}

			@Override
			public void onFailure(Object reasonObj) {
				if (type.equals("getmore")) {
					// Undoes the advance made in onPullUpToRefresh, so the next pull-up retries
					// the same offset.
					curid = curid - 10;
				}
				DialogUtil.getInstance().dismissProgressDialog();
				scrollView.onRefreshComplete();
				ShowToast(getResources().getString(R.string.err_msg_upload));
			}
		});
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// A category whose count is "0" has nobody to list; otherwise its name and remark go
			// to the details screen with type "0".
			if (companyBeen.getData().get(position).getNum().equals("0")) {
				ShowToast("没有人员");
			} else {
				Intent intent = new Intent(BossEyesActivity.this, AttendStatisticDetailsActivity.class);
				intent.putExtra("title", companyBeen.getData().get(position).getSname());
				intent.putExtra("data", companyBeen.getData().get(position).getRemark());
				intent.putExtra("type", "0");
				startActivity(intent);
			}

		}
	};

	TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Runs after every edit, so each keystroke sends a search request with an empty
			// curnum.
			curid = 10;
			keyword = editable.toString();
			requestData("search", "", keyword);
		}
	};

	PullToRefreshBase.OnRefreshListener2<ScrollView> listener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			// No request is made here directly: clearing the text fires mWatcher, which sends a
			// search with an empty keyword.
			search.setText("");

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			// The request carries the current offset, then curid advances by 10 for the following
			// pull-up.
			requestData("getmore", curid + "", keyword);
			curid = curid + 10;
		}
	};

}

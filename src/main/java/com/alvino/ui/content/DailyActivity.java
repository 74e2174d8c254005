/*
 * Shows work-log entries in a pull-to-refresh list. The list is paged in steps of 10 through the
 * curid offset, filtered by the personal or company tab held in gtype, and optionally filtered by
 * a search keyword. Every load goes through requestData, which posts to the log endpoint and
 * either replaces the shared mList (loadlist) or appends a page to it (getmore). curid is advanced
 * before a getmore reply arrives, and it is rolled back by 10 when that page is empty, returns a
 * non-ok state or fails. Checking the first tab starts the initial load, and returning from the
 * new-entry or detail screens triggers a refresh.
 */
package com.alvino.ui.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.DailyBean;
import com.alvino.tool.view.ClearEditText;
import com.alvino.ui.adapter.DailyAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class DailyActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private RadioGroup rg_type;
	private RadioButton rb_self, rb_work;
	private PullToRefreshListView pListView; // 下拉刷新列表
	private TextView mTitle;
	private TextView mAddTV;
	private DailyAdapter adapter;
	private ArrayList<DailyBean> mList;
	private ClearEditText mDailySearch;
	private TextView tv_nodata;
	/**
	 * Sent as gtype with every request and passed to each new DailyAdapter.
	 */
	private String gtype = "0";  //"0" 个人,  "1" 公司
	/**
	 * The offset sent with the next getmore request. It is reset to 10 whenever the list reloads
	 * from the start and raised by 10 after each pull-up.
	 */
	private int curid = 10;
	/**
	 * Ensures the no-data view is attached on the first successful parse, or on any failure,
	 * rather than at startup.
	 */
	private boolean isFirst= true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily);
		initView();
		setListener();
		setData();
	}

	private void initView() {
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		mTitle = (TextView) findViewById(R.id.textTitleName);
		mAddTV = (TextView) findViewById(R.id.textTitleRight);
		mDailySearch = (ClearEditText) findViewById(R.id.et_search);
		pListView = (PullToRefreshListView) findViewById(R.id.daily_listview);
		// BOTH lets pull-down reload the list and pull-up fetch more; a keyword search switches
		// the mode to DISABLED.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		mTitle.setText("工作日志");
		mAddTV.setBackgroundResource(R.drawable.ic_title_add);
		rg_type = (RadioGroup) findViewById(R.id.rg_daily_type);
		rb_self = (RadioButton) findViewById(R.id.rb_self_daily);
		rb_work = (RadioButton) findViewById(R.id.rb_work_daily);
		// Only the labels for the pull-up (end) direction are changed.
		ILoadingLayout endLabels = pListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.text_pull_up));
	}

	private void setListener() {
		mAddTV.setOnClickListener(this);
		pListView.setOnRefreshListener(this);
		pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DailyActivity.this,
						DailyDetailActivity.class);
				// The clicked position is one ahead of the mList index, so position 1 maps to
				// mList.get(0).
				intent.putExtra("data", mList.get(position - 1));
				// Entries whose uid differs from the stored uid open read-only. The detail screen
				// treats a missing IsEdit extra as true.
				if (!mList.get(position - 1).getUid()
						.equals(Cfg.loadStr(getApplicationContext(), "uid", null))) {
					intent.putExtra("IsEdit", false);
				}
				// Request 101 makes onActivityResult refresh the list on return, whatever the
				// result code.
				startActivityForResult(intent, 101);
			}
		});
		mDailySearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action with non-empty text sends a request. It sends an empty
				// curid, so a keyword result is a single load with paging turned off.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						&& !TextUtils.isEmpty(mDailySearch.getText().toString())) {
					DialogUtil.getInstance().showProgressDialog(
							DailyActivity.this);
					requestData("loadlist", "",
							mDailySearch.getText().toString());
					if (TextUtils.isEmpty(mDailySearch.getText().toString())) {
						pListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						pListView.setMode(PullToRefreshBase.Mode.DISABLED);
					}

					CloseKeyBoard();
				}
				return false;
			}
		});

		mDailySearch
				.setDrawableStateListener(new ClearEditText.DrawableStateListener() {

					@Override
					public void getClearIconVisible() {

						DialogUtil.getInstance().showProgressDialog(
								DailyActivity.this);
						curid = 10;
						requestData("loadlist", "", "");
						pListView.setMode(PullToRefreshBase.Mode.BOTH);

						// 打开或关闭软键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// 得到InputMethodManager的实例
						if (imm.isActive()) {
							// 如果开启
							imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
									InputMethodManager.HIDE_NOT_ALWAYS);
							// 关闭软键盘，开启方法相同，这个方法是切换开启与关闭状态的
						}
					}
				});
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching tab resets paging and reloads the list. gtype is set before
				// requestData reads it into the request.
				curid = 10;
				if (checkedId == R.id.rb_self_daily) {
					gtype = "0";
					DialogUtil.getInstance().showProgressDialog(mContext);
					requestData("loadlist", "", "");
				} else if(checkedId == R.id.rb_work_daily){
					gtype = "1";
					DialogUtil.getInstance().showProgressDialog(mContext);
					requestData("loadlist", "", "");
				}
			}
		});
	}

	private void setData() {
		mList = new ArrayList<DailyBean>();
		adapter = new DailyAdapter(mList, this, gtype);
		pListView.setAdapter(adapter);
		// Because the listener is registered earlier in setListener, checking the first tab here
		// starts the initial load, provided the tab was not already checked.
		rb_self.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textTitleRight:
			Intent intent = new Intent(DailyActivity.this, DailyNewActivity.class);
			// Request 100 refreshes the list only when the new-entry screen returns RESULT_OK.
			intent.putExtra("flag", "2");
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}

	/**
	 * The curid parameter shadows the field. The parameter is the offset string sent to the
	 * server, while the field is adjusted through DailyActivity.this.curid.
	 */
	private void requestData(final String type, String curid, String keyword) {
		RequestParams params = new RequestParams();
		params.put("flag", "1");
		params.put("type", type);
		params.put("gtype", gtype);
		params.put("keyword", keyword); // 搜索内容
		params.put("curid", curid);
		RequestPost_Host("/app/daily/a/data.php", params, new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject object = JSON.parseObject(responseObj.toString());
				// Any state other than ok rolls a getmore back by 10 and only ends the refresh
				// animation.
				if (object.getString("state").equals("ok")) {
					JSONArray array = JSON.parseObject(responseObj.toString())
							.getJSONArray("data");
					ArrayList<DailyBean> list = (ArrayList<DailyBean>) JSON
							.parseArray(array.toString(), DailyBean.class);
					if (list != null) {
						// A loadlist empties mList before adding the new entries. A getmore with
						// zero items undoes the pull-up's +10 and returns without touching the
						// list. For example, a pull-up at 20 sends "20" and moves curid to 30; the
						// empty reply moves it back to 20, so the same offset is asked for again
						// next time.
						if (type.equals("loadlist")) {
							mList.removeAll(mList);
						} else {
							if (list.size() == 0) {
								DailyActivity.this.curid -= 10;
								ShowToast("亲~没有更多数据了!");
								pListView.onRefreshComplete();
								return;
							}
						}

						mList.addAll(list);

						// Rebuilt on a "loadlist" with the current gtype so the adapter matches the selected tab.
						if (type.equals("loadlist")) {
							adapter = new DailyAdapter(mList, DailyActivity.this,
									gtype);
							pListView.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();

						pListView.onRefreshComplete();
						if (isFirst) {
							pListView.setEmptyView(tv_nodata);
							isFirst = false;
						}
					}
				} else {
					if (type.equals("getmore")) {
						DailyActivity.this.curid -= 10;
					}
					pListView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(Object reasonObj) {
				// On failure, the empty view is attached, the dialog is closed, and a getmore
				// offset is rolled back so the same page is requested again.
				pListView.setEmptyView(tv_nodata);
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getResources().getString(R.string.err_msg_upload));
				if (type.equals("getmore")) {
					DailyActivity.this.curid -= 10;
				}
				pListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		curid = 10;
		requestData("loadlist", "", "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The current offset is sent, and curid then advances by 10 without waiting for the reply;
		// requestData undoes this if the page is empty or fails. For example, curid 10 sends "10"
		// and becomes 20.
		requestData("getmore", curid + "", "");
		curid += 10;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 101 refreshes on any result code, while request 100 refreshes only on RESULT_OK.
		if (resultCode == RESULT_OK || requestCode == 101) {
			switch (requestCode) {
			case 100:
			case 101:
				// Returning from a saved new entry (request 100) or from a detail, which may have
				// been edited (101), starts a refresh so the list shows the entries as saved.
				pListView.setRefreshing(true);
				break;
			default:
				break;
			}
		}
	}
}

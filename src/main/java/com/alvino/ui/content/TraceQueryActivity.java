/*
 * Lists trace records in a pull-to-refresh list with keyword search, paging in steps of ten
 * through curid. The scope sent as "app" is 1, 2 or 3, titled personal, department and all traces.
 * A caller may fix the scope with an int "type" extra. Otherwise a permission request (flag 8)
 * reads the "all" and "part" flags, and if either is "1" the right title text becomes a button
 * that opens a popup to switch scope. Each scope switch resets curid and reloads from the first
 * page.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.TraceBean;
import com.alvino.tool.view.ClearEditText;
import com.alvino.ui.adapter.TraceAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.DisplayUtil;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TraceQueryActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView pListView;
	private TraceAdapter adapter;
	private List<TraceBean> mList;
	private Context mContext;
	private ClearEditText mEditText;
	private boolean isShow = true;
	private TextView mScreen;
	private PopupWindow mPopupWindow;
	private TextView allToot;
	private TextView mTitle;
	/**
	 * The permission flags stay "0" until the permission reply arrives; app starts at the personal
	 * scope "1".
	 */
	private String all = "0", part = "0", app = "1";

	/**
	 * Offset for the next pull-up request; it is reset to 10 whenever the list is reloaded from
	 * the start.
	 */
	private int curid = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trace_query);
		mContext = this;
		initView();
		setOnClickListener();
	
		if(getIntent().hasExtra("type")){
			// Any int is sent as app, but only 2 and 3 change the title; other values keep the
			// personal title.
			app = String.valueOf(getIntent().getIntExtra("type", 2));
			if (app.equals("2")) {
				mTitle.setText("部门足迹查询");
			} else if (app.equals("3")) {
				mTitle.setText("全部足迹查询");
			}
		}else{
			// The permission is asked only when no scope is fixed, so with a "type" extra the
			// selector button is never wired.
			requestPermission();
		}
		// The first page is requested at once with no keyword, without waiting for the permission
		// reply.
		request("", "", "");
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.textTitleName);
		mTitle.setText("个人足迹查询");
		mEditText = (ClearEditText) findViewById(R.id.query_traceinfo_search);
		pListView = (PullToRefreshListView) findViewById(R.id.query_traceinfo_plistview);
	}

	private void setOnClickListener() {
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit reloads the first page filtered by the keyword. Pull-down sends an
				// empty keyword.
				curid = 10;
				request("", "", s.toString());
			}
		});

		mList = new ArrayList<TraceBean>();
		adapter = new TraceAdapter(mContext, mList);
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setAdapter(adapter);
		pListView.setOnRefreshListener(this);
		pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, TraceActivity.class);
				// the pull-to-refresh header occupies position 0
				intent.putExtra("data", mList.get(position - 1));
				startActivity(intent);
			}
		});
		// Only the pull-up label is customised; the pull-down labels keep the library defaults.
		ILoadingLayout endLabels = pListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.text_pull_up));
	}

	@SuppressLint({ "InflateParams", "RtlHardcoded" })
	private void showPop() {
		// The popup is built once and later calls only show it again, so the visibility of the
		// "all" option is fixed by the flags at first opening.
		if (mPopupWindow == null) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.pop_foot, null);
			allToot = (TextView) view.findViewById(R.id.pw_all_foot);
			TextView dpFoot = (TextView) view.findViewById(R.id.pw_department_foot);
			TextView selfFoot = (TextView) view.findViewById(R.id.pw_self_foot);

			mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));

			// Without the "all" permission, the all-traces option and its divider line are hidden.
			if (all.equals("0")) {
				allToot.setVisibility(View.GONE);
				view.findViewById(R.id.pw_foot_line).setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(
						0,
						(int) TypedValue
								.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP,
										10,
										getResources().getDisplayMetrics()),
						0,
						(int) TypedValue
								.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP,
										05,
										getResources().getDisplayMetrics()));
			}

			// Each option sets the title and scope, resets the offset, closes the popup and
			// reloads the first page with no keyword.
			allToot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTitle.setText("全部足迹查询");
					app = "3";
					curid = 10;
					mPopupWindow.dismiss();
					request("", "", "");
				}
			});

			dpFoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTitle.setText("部门足迹查询");
					app = "2";
					curid = 10;
					mPopupWindow.dismiss();
					request("", "", "");
				}
			});

			selfFoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTitle.setText("个人足迹查询");
					app = "1";
					curid = 10;
					mPopupWindow.dismiss();
					request("", "", "");
				}
			});
		}
		// Anchors the popup at the top right, 10dp from the right edge and 50dp plus the status
		// bar height below the top. mScreen is set only by the permission reply, which is also
		// what wires the click that calls this method.
		mPopupWindow.showAtLocation(mScreen,
				Gravity.RIGHT | Gravity.TOP,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,
						getResources().getDisplayMetrics()),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50,
						getResources().getDisplayMetrics()) + DisplayUtil
						.getStatusBarHeight(mContext));

	}

	/**
	 * A progress dialog is shown for every request and dismissed in both callbacks. The curid
	 * parameter shadows the field, which is why the callbacks write TraceQueryActivity.this.curid.
	 */
	private void request(final String type, String curid, String keyword) {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("flag", "2");
		params.put("type", type);
		params.put("curid", curid);
		params.put("app", app);
		params.put("keywords", keyword);
		RequestPost_Host("/app/foot/a/data.php", params,
				new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						isShow = false;
						List<TraceBean> list = JSONArray.parseArray(responseObj.toString(),TraceBean.class);
						// A null parse result leaves the list as it is but still ends the refresh.
						if (list != null) {
							if (type.equals("")) {
								mList.clear();
							} else {
								// An empty appended page rolls the offset back by 10, for example
								// from 30 to 20, so the next pull-up repeats that offset.
								if (list.size() == 0) {
									TraceQueryActivity.this.curid = TraceQueryActivity.this.curid - 10;
									ShowToast("亲~没有更多数据了!");
									pListView.onRefreshComplete();
									return;
								}
							}
							mList.addAll(list);
							adapter.notifyDataSetChanged();
						}
						pListView.onRefreshComplete();
					}

					@Override
					public void onFailure(Object reasonObj) {
						ShowToast(getString(R.string.err_msg_upload));
						DialogUtil.getInstance().dismissProgressDialog();
						// Only a failed append rolls back the offset; a failed reload keeps it.
						if (!type.equals("")) {
							TraceQueryActivity.this.curid = TraceQueryActivity.this.curid - 10;
						}
						pListView.onRefreshComplete();
					}
				});
	}

	private void requestPermission() {
		RequestParams params = new RequestParams();
		params.put("flag", "8");
		RequestPost_Host("/app/foot/a/data.php", params,
				new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						// The reply is a JSON object whose "all" and "part" strings replace the
						// default "0" flags.
						JSONObject object = JSON.parseObject(responseObj.toString());
						all = object.getString("all");
						part = object.getString("part");

						if (all.equals("1") || part.equals("1")) {
							mScreen = (TextView) findViewById(R.id.textTitleRight2);
							mScreen.setText("选择类型");
							mScreen.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showPop();
								}
							});
						}
					}
					@Override
					public void onFailure(Object reasonObj) {
						
					}
				});
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets the offset and reloads the first page; the list is replaced only when the reply
		// arrives.
		curid = 10;
		request("", "", "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up keeps the current keyword, so appended pages follow the same filter. The offset
		// is sent first and then advanced by 10.
		request("getmore", curid + "", mEditText.getText().toString());
		curid = curid + 10;
	}
}

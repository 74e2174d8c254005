/*
 * Shows a pageable, searchable list of records for one app id fetched from a server endpoint, and
 * also works as a picker that hands a chosen row back to its caller. onCreate reads intent extras
 * and wires the pull-to-refresh list. onResume, the pull gestures and the search box then all
 * funnel into requestData, whose flag chooses plain listing ("2"), keyword search ("4") or an
 * advanced query passed in by intent ("5"). Each response replaces or extends mList, the adapter's
 * backing list, and re-applies the title-bar permissions. curid holds the next page offset, and
 * rflag decides whether returning to the screen reloads.
 */
package com.alvino.ui.gapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.ClientManageBean;
import com.alvino.model.ClientManageDataBean;
import com.alvino.model.GappItemBean;
import com.alvino.tool.view.ClearEditText;
import com.alvino.ui.adapter.GappClientManageAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ClientListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,TextWatcher,View.OnClickListener {

	private TextView mTitle;
	private TextView mNew;
	private TextView mSelect;
	// 搜索框
	private ClearEditText mSearch;
	// 添加客户
	private Button mAdd;
	// 无数据时的提示
	private TextView mEmptyTV;
	private LinearLayout mEmptyLl;
	// 随机读取的string数组
	private String strSay[];

	private PullToRefreshListView pListView;
	private GappClientManageAdapter adapter;
	private ArrayList<ClientManageDataBean> mList;

	private ClientManageBean bean;
	private ArrayList<GappItemBean> itemBeans;

	private String gapp_id = "";
	private String tableid = "";
	/**
	 * Next paging offset sent on pull-up. Each fresh load resets it to 10, and it moves back by 10
	 * when an appended page comes back empty or a "getmore" request fails.
	 */
	private int curid = 10;
	/**
	 * When true the screen is a picker: the adapter shows selection state and the title bar offers
	 * a confirm button instead of search or add.
	 */
	private boolean aflag = false;
	private String col_form = "";
	private String col_id = "";
	/**
	 * Whether onResume reloads. It is cleared when data arrives through the "managelist" extra or
	 * when a child screen returns RESULT_OK.
	 */
	private boolean rflag = true;
	/**
	 * Reused across searches to build the comma-joined column list. It keeps its last content, so
	 * a search on an empty list resends the previous columns.
	 */
	private StringBuilder builder = new StringBuilder();

	/**
	 * Makes onTextChanged ignore its first callback.
	 */
	private boolean isFirst = true;
	/**
	 * Keyword of the last submitted search; empty means the list shows unfiltered data.
	 */
	private String currentEditText = "";
	// 是否高级查询发起的请求
	private boolean high_query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gapp_client_manage);
		initView();
		initDate();
	}

	private void initView() {
		// The value of the "gapp_url" extra is sent as "gapp_id" in every request and passed on to
		// child screens.
		gapp_id = getIntent().getStringExtra("gapp_url");
		aflag = getIntent().getBooleanExtra("aflag", false);
		col_form = getIntent().getStringExtra("COL_FROM");
		col_id = getIntent().getStringExtra("col_id");
		mTitle = (TextView) findViewById(R.id.textTitleName);
		mSelect = (TextView) findViewById(R.id.textTitleRight);
		mNew = (TextView) findViewById(R.id.textTitleRight2);
		mSearch = (ClearEditText) findViewById(R.id.client_manage_serch);
		mAdd = (Button) findViewById(R.id.client_manage_add);
		mEmptyTV = (TextView) findViewById(R.id.client_manage_empty_content);
		mEmptyLl = (LinearLayout) findViewById(R.id.client_manage_empty);
		pListView = (PullToRefreshListView) findViewById(R.id.client_manage_plistview);
		// BOTH lets pull-down reload the first page and pull-up load the next one.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Only the bottom (pull-up) loading layout gets the custom pull label.
		ILoadingLayout endLabels = pListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.text_pull_up));

	}

	private void initDate() {

		mTitle.setText(getIntent().getStringExtra("title"));
		// 读取随机语句
		strSay = getResources().getStringArray(R.array.XiaoZhuo);
		mEmptyTV.setText(randomSay());
		setSearchListener();

		mList = new ArrayList<ClientManageDataBean>();
		adapter = new GappClientManageAdapter(mList, mContext);
		adapter.setDisplay(aflag);
		pListView.setOnRefreshListener(this);
		pListView.setAdapter(adapter);
		pListView.setOnItemClickListener(mOnItemClickListener);

		// A caller can hand over an already fetched result, which is shown directly. rflag is
		// cleared so the first onResume does not fetch it again.
		if (getIntent() != null && getIntent().hasExtra("managelist")) {
			rflag = false;
			mList.clear();
			bean = (ClientManageBean) getIntent().getSerializableExtra(
					"managelist");
			title(bean.getGNAME(), bean.getPriv_info().getIS_NEW(), bean
					.getPriv_info().getIS_QUERY());
			mList.addAll(bean.getData());
			adapter.notifyDataSetChanged();
		}
		
		// A "where" extra switches reloads to the advanced-query request (flag "5"), which sends
		// that extra and the "tableid" extra as they are.
		if (getIntent() != null && getIntent().hasExtra("where")) {
			high_query = true;
		}

	}

	public void setSearchListener() {
		mSearch.addTextChangedListener(this);
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search key with non-empty text starts a search. Returning false leaves
				// the editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!TextUtils.isEmpty(mSearch.getText().toString())) {
						currentEditText = mSearch.getText().toString();
						DialogUtil.getInstance().showProgressDialog(
								ClientListActivity.this);
						curid = 10;
						// Empty type and curid mark a fresh search whose result replaces the list.
						requestData("", "4", "", mSearch.getText().toString());
						pListView.setMode(PullToRefreshBase.Mode.BOTH);
						CloseKeyBoard();
					}
				}

				return false;
			}
		});

		// Fires from the clear icon. If a search was active, it drops the keyword and reloads the
		// unfiltered first page.
		mSearch.setDrawableStateListener(new ClearEditText.DrawableStateListener() {
					@Override
					public void getClearIconVisible() {
						if (!currentEditText.equals("")) {
							currentEditText = "";
							DialogUtil.getInstance().showProgressDialog(ClientListActivity.this);
							curid = 10;
							requestData("getlist", "2", "", "");
							pListView.setMode(PullToRefreshBase.Mode.BOTH);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm.isActive()) {
								// toggleSoftInput flips the keyboard state rather than only hiding
								// it.
								imm.toggleSoftInput(
										InputMethodManager.SHOW_IMPLICIT,
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}
					}
				});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so this is the initial load as well. A non-empty
		// search box re-runs the search regardless of rflag.
		if (TextUtils.isEmpty(mSearch.getText().toString())) {
			if(rflag && high_query) {
				// 高查发起请求
				DialogUtil.getInstance().showProgressDialog(this);
				requestData("", "5", "", "");
			} else if (rflag && !high_query) {
				// 不由新增发起的请求
				DialogUtil.getInstance().showProgressDialog(this);
				curid = 10;
				requestData("getlist", "2", "", "");
			}
		} else {
			DialogUtil.getInstance().showProgressDialog(this);
			curid = 10;
			requestData("", "4", "", mSearch.getText().toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful return from a child screen, the next onResume skips the reload.
		if (resultCode == RESULT_OK) {
			rflag = false;
		} else {
			rflag = true;
		}
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(ClientListActivity.this,
					ClientDetailActivity.class);
			intent.putExtra("gapp_id", gapp_id);
			intent.putExtra("gapp_name", mTitle.getText().toString());
			// The refreshable list counts a leading header row, so position - 1 indexes mList.
			intent.putExtra("did", mList.get(position - 1).getDID());
			// Permission flags come from bean, which is either the handed-over result or the
			// latest response.
			intent.putExtra("is_edit", bean.getPriv_info().getIS_EDIT());
			intent.putExtra("is_delete", bean.getPriv_info().getIS_DELETE());
			intent.putExtra("is_new", bean.getPriv_info().getIS_NEW());
			intent.putExtra("aflag", aflag);
			intent.putExtra("gapp_edit", bean.getPriv_info()
					.getCOL_NOT_VIEW_READ());
			// The result code reaches onActivityResult and decides whether the next onResume
			// reloads.
			startActivityForResult(intent, 1);
		}
	};

	private void title(String title, String is_new, String is_query) {
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}

		// title() runs after every response, so these listeners and visibilities are applied again
		// each time.
		if (is_query.equals("1")) {
			mSelect.setBackgroundResource(R.drawable.ic_title_search);
			mSelect.setOnClickListener(this);
		}

		if (aflag) {
			mNew.setText("完成");
			mNew.setOnClickListener(this);
			mSelect.setVisibility(View.GONE);
		} else {
			// The add button appears for any is_new other than "0" outside picker mode. Nothing
			// here hides it again.
			if (!is_new.equals("0")) {
				mAdd.setVisibility(View.VISIBLE);
				mAdd.setOnClickListener(this);
			}
		}

	}

	/**
	 * type decides how the response is merged: "getlist" or empty replaces mList, and anything
	 * else (here "getmore") appends and treats an empty page as the end. curid is sent as given
	 * and is empty for a first page.
	 */
	private void requestData(final String type, String flag, String curid,String keyword) {
		RequestParams params = new RequestParams();
		params.put("flag", flag);
		params.put("gapp_id", gapp_id);
		if (flag.equals("4")) {
			params.put("curid", curid);
			params.put("type", type);
			params.put("keyword", keyword);
		
			// A keyword search sends the table id and the columns whose is_title is "1", both
			// taken from the first loaded row. For example, colids A ("1"), B ("0") and C ("1")
			// give where "A,C" once the trailing comma is cut.
			if (mList.size() != 0) {
				itemBeans = (ArrayList<GappItemBean>) mList.get(0).getITEM();
				builder.setLength(0);
				for (int j = 0; j < itemBeans.size(); j++) {
					if (itemBeans.get(j).getIs_title().equals("1")) {
						builder.append(itemBeans.get(j).getColid() + ",");
					}
				}
				tableid = mList.get(0).getTAB_ID();
				params.put("tableid", mList.get(0).getTAB_ID());
				if(builder.length() > 0) {
					params.put("where",builder.substring(0, builder.length() - 1).toString());
				} else {
					params.put("where", "");
				}
			} else {
				// With nothing loaded, the tableid and builder left by an earlier search are
				// reused. Before any search, both values are empty.
				params.put("tableid", tableid);
				if(builder.length() > 0) {
					params.put("where", builder.substring(0, builder.length() - 1).toString());
				} else {
					params.put("where", "");
				}
			}
		} else if(flag.equals("2")) {
			params.put("curid", curid);
			params.put("type", type);
		} else if (flag.equals("5")){
			// The advanced query ignores curid and type.
			params.put("where", getIntent().getStringExtra("where"));
			params.put("tableid", getIntent().getStringExtra("tableid"));
		}
		
		RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params,new RequestDate(ClientManageBean.class,
								new RequestListener() {

									@Override
									public void onSuccess(Object responseObj) {
										DialogUtil.getInstance()
												.dismissProgressDialog();
										bean = (ClientManageBean) responseObj;
										title(bean.getGNAME(), bean
												.getPriv_info().getIS_NEW(),
												bean.getPriv_info()
														.getIS_QUERY());
										if (bean.getData() != null) {

											ArrayList<ClientManageDataBean> list = (ArrayList<ClientManageDataBean>) bean
													.getData();
											if (type.equals("getlist")
													|| TextUtils.isEmpty(type)) {
												mList.clear();
											} else {
												// Example: a pull-up has moved curid to 20 after
												// requesting offset 10, and that page is empty, so
												// curid goes back to 10 and the next pull-up asks
												// for offset 10 again.
												if (list.size() == 0) {
													ClientListActivity.this.curid -= 10;
													ShowToast("亲~没有更多数据了!");
													pListView.onRefreshComplete();
													return;
												}
											}
											mList.addAll(list);
											adapter.notifyDataSetChanged();
											pListView.onRefreshComplete();
											// The empty-state view is attached only after a
											// successful load, so the hint does not show during
											// the first fetch.
											pListView.setEmptyView(mEmptyLl);

										}
									}

									@Override
									public void onFailure(Object reasonObj) {
										DialogUtil.getInstance()
												.dismissProgressDialog();
										// Only "getmore" undoes the advance made in
										// onPullUpToRefresh; fresh loads reset curid anyway.
										if (type.equals("getmore")) {
											ClientListActivity.this.curid -= 10;
										}
										pListView.onRefreshComplete();
										ShowToast(getString(R.string.err_msg_upload));
									}
								}));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down discards paging and reloads from the start in whichever mode is active.
		curid = 10;
		if (TextUtils.isEmpty(mSearch.getText().toString())) {
			if (high_query) {
				requestData("", "5", "", "");
			} else {
				requestData("getlist", "2", "", "");
			}
		} else {
			// The branch depends on the box text, but the request uses the last submitted keyword.
			requestData("", "4", "", currentEditText);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The current curid is sent and then advanced; after a fresh load, pull-up requests offset
		// 10 and leaves curid at 20. In advanced-query mode the type is empty, so the list is
		// replaced. If a keyword was submitted but the box is now empty, nothing is requested, yet
		// curid still advances.
		if (TextUtils.isEmpty(currentEditText)) {
			if (high_query) {
				requestData("", "5", "", "");
			} else {
				requestData("getmore", "2", String.valueOf(curid), "");
			}
		} else {
			if (!TextUtils.isEmpty(mSearch.getText().toString())) {
				requestData("getmore", "4", String.valueOf(curid),
						currentEditText);
			}
		}
		curid += 10;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (isFirst) {
			isFirst = false;
		} else {
			// Erasing the box after a search returns to the unfiltered list, the same as the clear
			// icon.
			if (!currentEditText.equals("")) {
				if (TextUtils.isEmpty(mSearch.getText().toString())) {
					currentEditText = "";
					DialogUtil.getInstance().showProgressDialog(
							ClientListActivity.this);
					curid = 10;
					requestData("getlist", "2", "", "");
					pListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Opens the create screen with the edit-visibility flag; its result goes to
		// onActivityResult.
		case R.id.client_manage_add:
			intent = new Intent(ClientListActivity.this,
					ClientCreateActivity.class);
			intent.putExtra("gapp_id", gapp_id);
			intent.putExtra("gapp_name", mTitle.getText().toString());
			intent.putExtra("gapp_edit", bean.getPriv_info()
					.getCOL_NOT_VIEW_EDIT());
			startActivityForResult(intent, 1);
			break;
		case R.id.textTitleRight:
			// A condition saved in Cfg under "gselect" opens the condition screen with it.
			// Otherwise the user first chooses a condition.
			String select = Cfg.loadStr(getApplicationContext(), "gselect",
					null);
			Intent intent2 = new Intent();
			if (select != null) {
				intent2.setClass(ClientListActivity.this,
						ClientCondActivity.class);
				intent2.putExtra("gselect", select);
				intent2.putExtra("gselect_id",
						Cfg.loadStr(getApplicationContext(), "gselect_id", null));
				intent2.putExtra("gselect_tabid",
						Cfg.loadStr(getApplicationContext(), "gselect_tabid",
								null));
			} else {
				intent2.setClass(ClientListActivity.this,
						ClientCondSelectActivity.class);
				intent2.putExtra("gapp_id", gapp_id);
			}
			startActivity(intent2);
			break;
		case R.id.textTitleRight2:
			boolean ischoose = true;
			// The first row with selectflag set is returned. col_form lists column numbers; "2,5",
			// for example, looks up items COL2 and COL5 and collects their values in that order,
			// skipping any that are not found.
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getSelectflag()) {
					ischoose = false;
					intent = new Intent();
					if (!TextUtils.isEmpty(col_form)) {
						String[] dInts = col_form.split(",");
						List<GappItemBean> dBeans = mList.get(i).getITEM();
						ArrayList<String> data = new ArrayList<String>();
						for (int j = 0; j < dInts.length; j++) {
							String coid = "COL" + dInts[j];
							for (int k = 0; k < dBeans.size(); k++) {
								if (coid.equals(dBeans.get(k).getColid())) {
									data.add(dBeans.get(k).getColvalue());
									break;
								}
							}
						}
						intent.putExtra("col_id", col_id);
						intent.putStringArrayListExtra("data", data);
					}
					intent.putExtra("did", mList.get(i).getDID());
					setResult(RESULT_OK, intent);
					// The result is set before the activity is finished through AppManager.
					AppManager.getAppManager().finishActivity(ClientListActivity.this);
					break;
				}
			}
			// This toast shows only when no row was selected.
			if (ischoose) {
				ShowToast("您还没有选择数据");
			}
			break;
		}
	}

	// 随机加载小啄的话
	public String randomSay() {
		Random random = new Random();
		// nextInt(3) picks one of the first three entries of the array.
		return strSay[random.nextInt(3)];
	}

}

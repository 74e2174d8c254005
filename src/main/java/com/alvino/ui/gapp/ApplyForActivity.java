/*
 * Shows one gapp's application records in two tabs, in progress and finished, each with its own
 * cached list, paging offset and loaded flag. Tab changes, the search box, pull gestures and
 * results from ApplyForCreateActivity all end in requestData, which posts either a plain list
 * request (flag "8") or a keyword search (flag "10") to the datav3 endpoint. Its success callback
 * stores the response in bean, shows the add button when IS_NEW is "1", then replaces or appends
 * the list of the requested tab. Item taps and the add button open ApplyForCreateActivity with
 * request code 1, and its result reloads the in-progress tab.
 */
package com.alvino.ui.gapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.ClientManageBean;
import com.alvino.model.ClientManageDataBean;
import com.alvino.model.GappItemBean;
import com.alvino.tool.view.ClearEditText;
import com.alvino.tool.view.ClearEditText.DrawableStateListener;
import com.alvino.ui.adapter.GappClientManageAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DialogUtil;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshBase.Mode;
import com.gartelio.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Random;

/**
 * 
 * 我要申请列表
 * 
 */
public class ApplyForActivity extends BaseActivity 
		implements OnRefreshListener2<ListView>, TextWatcher, OnClickListener{

	private PullToRefreshListView pListView;
	private RadioGroup rg;
	private RadioButton rb_go, rb_over;
	private TextView mTitle, mEmptyTV;
	private Button mAdd;
	private ClearEditText mSearch;
	/**
	 * Read from the "gapp_url" extra; sent as gapp_id in every request and passed on to
	 * ApplyForCreateActivity.
	 */
	private String gapp_id = "";
	/**
	 * Cached comma-terminated title column ids for search requests on each tab, for example
	 * "3,7,"; built once from a tab's first record and never cleared afterwards.
	 */
	private StringBuilder goBuilder = new StringBuilder();
	private StringBuilder overBuilder = new StringBuilder();
	private ArrayList<GappItemBean> itemBeans;
	/**
	 * Last parsed response; its priv_info drives the add button and the extras for
	 * ApplyForCreateActivity, so item and add clicks rely on a response having arrived first.
	 */
	private ClientManageBean bean;
	//分页获取数据的ID
	private int goCurid = 10, overCurid = 10;
	//当前状态分类
	private int state = 0;
	private GappClientManageAdapter adapter;
	private ArrayList<ClientManageDataBean> mGoList, mOverList;
	//判断是不是获取过了任务
	private boolean goFlag, overFlag;
	/**
	 * Shared by onSuccess, which attaches the empty view once, and onTextChanged, which ignores
	 * the first change; whichever runs first clears it for both.
	 */
	private boolean isFirst = true;
	//空界面布局
	private LinearLayout mEmptyLl;
	//空界面显示的语录
	private String[] strSay;
	/**
	 * Keyword of the last submitted search; empty means the plain list is shown, and pull-up uses
	 * it to choose between list paging and search paging.
	 */
	private String currentEditText = "";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gapp_client_manage);
		initView();
		initDate();
		setlistener();
		// Runs after setlistener so that the checked-change handler for the going tab is in place
		// to issue the first load.
		rb_go.performClick();
	}
	
	private void initView() {
		rg = (RadioGroup) findViewById(R.id.client_manage_rg);
		rg.setVisibility(View.VISIBLE);
		rb_go = (RadioButton) findViewById(R.id.rb_going);
		rb_over = (RadioButton) findViewById(R.id.rb_over);
		mTitle = (TextView) findViewById(R.id.textTitleName);
		mAdd = (Button) findViewById(R.id.client_manage_add);
		mEmptyTV = (TextView) findViewById(R.id.client_manage_empty_content);
		mEmptyLl = (LinearLayout) findViewById(R.id.client_manage_empty);
		mSearch = (ClearEditText) findViewById(R.id.client_manage_serch);
		pListView = (PullToRefreshListView) findViewById(R.id.client_manage_plistview);
		// BOTH enables pull-down (reload from the start) and pull-up (next page); only the pull-up
		// end gets a custom label.
		pListView.setMode(Mode.BOTH);
		ILoadingLayout endLabels = pListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.text_pull_up));
	}
	
	private void initDate() {
		gapp_id = getIntent().getStringExtra("gapp_url");
		mTitle.setText(getIntent().getStringExtra("title"));
		
		//随机选择一条语录
		strSay = getResources().getStringArray(R.array.XiaoZhuo);
		// strSay must be loaded before randomSay indexes into it.
		mEmptyTV.setText(randomSay());
		
		mGoList = new ArrayList<ClientManageDataBean>();
		mOverList = new ArrayList<ClientManageDataBean>();
		adapter = new GappClientManageAdapter(mContext);
		// The adapter starts on mGoList; tab switches and responses later swap which list it
		// shows.
		adapter.setmList(mGoList);
		pListView.setAdapter(adapter);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is used for both the item and the add screen; on OK the going tab is
		// reloaded, directly if it is showing, otherwise by switching to it.
		if(requestCode == 1 && resultCode == RESULT_OK) {
			if(rb_go.isChecked()) {
				goCurid = 10;
				requestData("getlist", "8", "", "", "0");
			}else {
				// Clearing goFlag makes the checked-change handler fetch again instead of showing
				// the cached going list.
				goFlag = false;
				goCurid = 10;
				rb_go.performClick();
			}
		}else if(resultCode == RESULT_CANCELED) {
			// A cancel from any request code also returns the user to a freshly loaded going tab.
			if(rb_over.isChecked()) {
				goFlag = false;
				goCurid = 10;
				rb_go.performClick();
			}else {
				goCurid = 10;
				requestData("getlist", "8", "", "", "0");
			}
		}
	}
	
	private void setlistener() {
		pListView.setOnRefreshListener(this);
		setSearchListener();
		
		pListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows exist only after a successful response, so bean is already set when this
				// runs.
				ClientManageDataBean datebean = (ClientManageDataBean) parent.getItemAtPosition(position);
					Intent intent = new Intent(mContext, ApplyForCreateActivity.class);
					intent.putExtra("gapp_id", gapp_id);
					intent.putExtra("gapp_name", mTitle.getText().toString());
					intent.putExtra("is_new", bean.getPriv_info().getIS_NEW());
					intent.putExtra("is_create", false);
					intent.putExtra("gapp_edit", bean.getPriv_info().getCOL_NOT_VIEW_READ());
					intent.putExtra("state", state);
					intent.putExtra("did", datebean.getDID());
					// Flow style "2" adds the row's cid, step and zstep so the detail screen can
					// continue that flow.
					if(bean.getPriv_info().getFLOW_STYLE().equals("2")) {
						intent.putExtra("ISFlowInner", true);
						intent.putExtra("cid", datebean.getCID());
						intent.putExtra("step", datebean.getSTEP());
						intent.putExtra("zstep", datebean.getZSTEP());
					}
					startActivityForResult(intent, 1);
			}
		});
		
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rb_going) {
					state = 0;
					// The flag is set as soon as the request is sent, not when it succeeds, so
					// later switches back show the cached list.
					if(!goFlag) {
						DialogUtil.getInstance().showProgressDialog(ApplyForActivity.this);
						requestData("getlist", "8", "", "", "0");
						goFlag = true;
					}else{
						adapter.setmList(mGoList);
						adapter.notifyDataSetChanged();
					}
				}else {
					state = 1;
					if(!overFlag) {
						DialogUtil.getInstance().showProgressDialog(ApplyForActivity.this);
						requestData("getlist", "8", "", "", "1");
						overFlag = true;
					}else{
						adapter.setmList(mOverList);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	/**
	 * 设置搜索后的查询监听
	 */
	public void setSearchListener() {
		mSearch.addTextChangedListener(this);
		mSearch.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search key with non-empty text submits; the paging offset of the
				// current tab restarts at 10.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						&& !TextUtils.isEmpty(mSearch.getText().toString())) {
					//点击确定后做的事情
					currentEditText = mSearch.getText().toString();
					if(state == 0) {
						goCurid = 10;
					}else {
						overCurid = 10;
					}
					// 点击后就显示出自己的进度对话框
					DialogUtil.getInstance().showProgressDialog(
							ApplyForActivity.this);
					requestData("", "10", "", mSearch.getText().toString(),
							String.valueOf(state));

					pListView.setMode(Mode.BOTH);
					CloseKeyBoard();

				}
				// Returning false lets the default editor action handling run as well.
				return false;
			}
		});
		//监听ClearText工具条上的方法来获取是否被点击
		mSearch.setDrawableStateListener(new DrawableStateListener() {
					@Override
					public void getClearIconVisible() {
						// Unless currentEditText holds "2", clearing the box drops the search and
						// reloads the plain list of the current tab.
						if (!currentEditText.equals("2")) {
							currentEditText = "";
							DialogUtil.getInstance().showProgressDialog(
									ApplyForActivity.this);
							requestData("getlist", "8", "", "",
									String.valueOf(state));
							pListView.setMode(Mode.BOTH);
							//当点击清除时自动将软键盘隐藏掉
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				            if (imm.isActive()) {
				                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,  
				                           InputMethodManager.HIDE_NOT_ALWAYS);  
				            }
						}
					}
				});
	}
	
	/**
	 * Flag "10" sends keyword, state, type, curid and a where list of title column ids; any other
	 * flag sends only curid, type and state. In onSuccess, type "getlist" or empty replaces the
	 * tab's list and any other type appends to it, while the state string picks which tab list
	 * receives the data.
	 */
	private void requestData(String type, String flag, String curid,
			String keyword, final String state) {
		RequestParams params = new RequestParams();
		params.put("flag", flag);
		params.put("gapp_id", gapp_id);
		if(flag.equals("10")) {
			params.put("keyword", keyword);
			params.put("type", "4");
			params.put("state", state);
			params.put("type", type);
			params.put("curid", curid);
			if(this.state == 0) {
				// The builder's trailing comma is cut off: ids 3 and 7 give "3,7," and then where
				// "3,7"; with no cache and no records, where is empty.
				if(goBuilder.length() > 0) {
					params.put("where", goBuilder.substring(0,goBuilder.length() - 1).toString());
				}else {
					if(mGoList.size() == 0) {
						params.put("where", "");
					}else {
						itemBeans = (ArrayList<GappItemBean>) mGoList.get(0).getITEM();
						for(int j = 0; j < itemBeans.size(); j++) {
							if(itemBeans.get(j).getIs_title().equals("1")) {
								goBuilder.append(itemBeans.get(j).getColid() + ",");
							}
						}
						params.put("where", goBuilder.length() > 0 ? goBuilder.substring(0,goBuilder.length() - 1).toString() : "");
					}
				}
			}else {
				if(overBuilder.length() > 0) {
					params.put("where", overBuilder.substring(0,overBuilder.length() - 1).toString());
				}else {
					if(mOverList.size() == 0) {
						params.put("where", "");
					}else {
						itemBeans = (ArrayList<GappItemBean>) mOverList.get(0).getITEM();
						for(int j = 0; j < itemBeans.size(); j++) {
							if(itemBeans.get(j).getIs_title().equals("1")) {
								overBuilder.append(itemBeans.get(j).getColid() + ",");
							}
						}
						params.put("where", overBuilder.length() > 0 ? overBuilder.substring(0,overBuilder.length() - 1).toString() : "");
					}
				}
			}
		}else {
			params.put("curid", curid);
			params.put("type", type);
			params.put("state", state);
		}
		// Every callback dismisses the progress dialog first, including for requests that never
		// showed one.
		RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params, new RequestListener() {
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				bean = JSON.parseObject(responseObj.toString(), ClientManageBean.class);
				if(bean.getPriv_info().getIS_NEW().equals("1")) {
					mAdd.setVisibility(View.VISIBLE);
					mAdd.setOnClickListener(ApplyForActivity.this);
				}
				ArrayList<ClientManageDataBean> list = (ArrayList<ClientManageDataBean>) bean.getData();
				if(bean.getData() != null) {
					// Paging requests that return nothing undo the offset step from
					// onPullUpToRefresh and stop without touching the list.
					if(!type.equals("getlist") && !TextUtils.isEmpty(type)) {
						if(list.size() == 0) {
							// Example: pull-up sent curid 10 and raised goCurid to 20; an empty
							// page brings it back to 10 so the next pull asks for the same page.
							if(ApplyForActivity.this.state == 0) {
								goCurid = goCurid - 10;
							}else {
								overCurid = overCurid - 10;
							}
							Toast.makeText(ApplyForActivity.this, "亲~没有更多数据了!", Toast.LENGTH_SHORT).show();
							pListView.onRefreshComplete();
							return;
						}
					}else {
						if(state.equals("0")) {
							mGoList.clear();
						}else {
							mOverList.clear();
						}
					}
					// The captured state string, not the current field, chooses the list, so a
					// late response still lands in the tab it was requested for.
					if(state.equals("0")) {
						mGoList.addAll(list);
						adapter.setmList(mGoList);
					}else {
						mOverList.addAll(list);
						adapter.setmList(mOverList);
					}
					if(isFirst) {
						isFirst = false;
						// The empty view is attached only after the first result when isFirst is
						// still set, so the empty layout does not appear before any data is known.
						pListView.setEmptyView(mEmptyLl);
					}
					adapter.notifyDataSetChanged();
					pListView.onRefreshComplete();
				}
			}
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				// Only failed "getmore" requests roll back the offset; failed reloads keep the
				// offset at 10.
				if(type.equals("getmore")) {
					if(state.equals("0")) {
						goCurid = goCurid - 10;
					}else {
						overCurid = overCurid - 10;
					}
				}
				pListView.onRefreshComplete();
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}
	
	/**
	 * Pull-down restarts paging at 10 and repeats either the plain list or the last submitted
	 * keyword.
	 */
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(state == 0) {
			goCurid = 10;
		}else {
			overCurid = 10;
		}
		if(TextUtils.isEmpty(mSearch.getText().toString())) {
			requestData("getlist", "8", "", "", String.valueOf(state));
		}else {
			requestData("", "10", "", currentEditText, String.valueOf(state));
		}
	}

	/**
	 * The current offset is sent, then raised by 10: the first pull-up sends curid 10 and leaves
	 * goCurid at 20; rollbacks in requestData undo the step when nothing comes back.
	 */
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(state == 0) {
			if(TextUtils.isEmpty(currentEditText)) {
				requestData("getmore", "8", String.valueOf(goCurid), "", String.valueOf(state));
			}else {//在搜索状态中上拉获取
				requestData("getmore", "10", String.valueOf(goCurid), mSearch.getText().toString(), String.valueOf(state));
			}
			goCurid += 10;
		}else {
			if(TextUtils.isEmpty(currentEditText)) {
				requestData("getmore", "8", String.valueOf(overCurid), "", String.valueOf(state));
			}else {//在搜索状态中上拉获取
				requestData("getmore", "10", String.valueOf(overCurid), mSearch.getText().toString(), String.valueOf(state));
			}
			overCurid += 10;
		}
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(isFirst) {
			isFirst = false;
		}else {
			// When a submitted search exists and the box has just been emptied, the search is
			// dropped and a keyword request with the empty text replaces the list.
			if(!currentEditText.equals("") && TextUtils.isEmpty(mSearch.getText().toString())) {
				currentEditText = "";
				DialogUtil.getInstance().showProgressDialog(ApplyForActivity.this);
				requestData("", "10", "", s.toString(), String.valueOf(state));
				pListView.setMode(Mode.BOTH);
			}
		}
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	public void afterTextChanged(Editable s) {
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.client_manage_add:
			Intent intent = new Intent(mContext, ApplyForCreateActivity.class);
			intent.putExtra("gapp_id", gapp_id);
			intent.putExtra("gapp_name", mTitle.getText().toString());
			intent.putExtra("is_new", bean.getPriv_info().getIS_NEW());
			intent.putExtra("is_create", true);
			intent.putExtra("gapp_edit", bean.getPriv_info().getCOL_NOT_VIEW_EDIT());
			if(bean.getPriv_info().getFLOW_STYLE().equals("2")) {
				intent.putExtra("ISFlowInner", true);
				intent.putExtra("cid", "");
				intent.putExtra("step", "");
				intent.putExtra("zstep", "");
			}
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 得到随机语句
	 * @return
	 */
	public String randomSay() {
		Random ram = new Random();
			// nextInt(3) yields 0, 1 or 2, so the XiaoZhuo array needs at least three entries.
			int ran = ram.nextInt(3);
		return strSay[ran];
	}
}

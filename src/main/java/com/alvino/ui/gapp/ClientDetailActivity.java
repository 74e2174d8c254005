/*
 * Shows one record of a configurable app as a form that the server describes, and lets the user
 * edit and save it, delete it, or move on to its slave tables, related records, a new schedule and
 * its workflow steps. The storage permission request (code 100) gates the first load: on success,
 * requestData("1") fetches the structure and createTable builds the form. createTable then adds
 * the slave-table, related-data, schedule and workflow panels and fires the count requests.
 * customViewUtils holds the live field values (getMap) and a snapshot (second map) that the back,
 * slave-table, related-data and schedule paths compare against to detect unsaved edits. Those
 * navigation paths offer to save first and refresh the snapshot after a successful save. tab_id is
 * only known after the structure response, so saves and deletes depend on createTable having run.
 */
package com.alvino.ui.gapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.ClientManageDetailBean;
import com.alvino.model.ConnectBean;
import com.alvino.model.FlowChartBean;
import com.alvino.model.GappTableBean;
import com.alvino.model.MainTableBean;
import com.alvino.model.NewItemBean;
import com.alvino.model.UserBean;
import com.alvino.tool.audioview.MediaManager;
import com.alvino.tool.view.MyGridView;
import com.alvino.tool.view.MyListView;
import com.alvino.ui.adapter.ApplyForCreateActivityAdapter;
import com.alvino.ui.adapter.ClientQuickAdapter;
import com.alvino.ui.adapter.GappRelevanceAdapter;
import com.alvino.ui.adapter.GappSlaveTableAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.content.AppStoreListActivity;
import com.alvino.ui.content.ScheduleNewActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.DisplayUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.MyDialogTool;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionFail;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles taps on the two title-bar buttons; other clickable views get their own listeners.
 */
public class ClientDetailActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	/**
	 * mLayout receives the generated form columns; mLayout_pop stacks the slave-table,
	 * related-data, schedule and workflow panels in the order they are added; mLayout_quick stays
	 * hidden until the record has related apps.
	 */
	private LinearLayout mLayout, mLayout_pop,mLayout_quick;
	/**
	 * Both adapters are handed back through AdapterCallBack when customViewUtils builds the lists,
	 * and are kept only so the count requests can refresh them.
	 */
	private GappRelevanceAdapter relevanceAdapter;
	private GappSlaveTableAdapter mAdapter;
	private MainTableBean mainTableBean;
	/**
	 * mList holds the column definitions and mConnect the related-app definitions, both taken from
	 * the structure response; the count requests write into the ConnectBean and
	 * ClientManageDetailBean objects in place.
	 */
	private ArrayList<NewItemBean> mList;
	private ArrayList<ConnectBean> mConnect;
	private List<ClientManageDetailBean> detail;

	private TextView mTitle, mDelete, mEdit, mSlaveTable_Num;
	private MyGridView mGridView_quick;

	/**
	 * tab_id stays empty until createTable copies it from the structure response, so the first
	 * request sends an empty tableid; url is overwritten by every requestData call.
	 */
	private String gapp_id = "", url = "", tab_id = "", did = "", is_edit = "",
			is_delete = "",is_new="";
	/**
	 * Column ids from the comma-separated gapp_edit extra; createTable skips any column whose id
	 * equals "COL" plus one of these, e.g. "3,7" hides COL3 and COL7.
	 */
	private String gapp_edit[];
	/**
	 * When aflag is true the edit button only closes the screen, the delete button is never wired,
	 * and the back and slave-table/related-data paths skip the unsaved-changes prompt.
	 */
	private boolean aflag;
	private Utils_CustomView customViewUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gapp_create);
		mContext = this;
		initView();
		initDate();
		PermissionGen.needPermission(this, 100,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private void initView() {
		mLayout = (LinearLayout) findViewById(R.id.ll_gapp);
		mLayout_pop = (LinearLayout) findViewById(R.id.ll_gapp_pop);
		mDelete = (TextView) findViewById(R.id.textTitleRight);
		mEdit = (TextView) findViewById(R.id.textTitleRight2);
		mTitle = (TextView) findViewById(R.id.textTitleName);
		customViewUtils = new Utils_CustomView(mContext);
		
		
		mLayout_quick=(LinearLayout) findViewById(R.id.gapp_quick);
		mGridView_quick=(MyGridView) findViewById(R.id.gapp_quick_grid);
		mSlaveTable_Num=(TextView) findViewById(R.id.gapp_slavetable_num);
	}

	/**
	 * Reads the launch extras; is_edit and is_delete use "1" to mean allowed, and a button whose
	 * text is left empty has no listener.
	 */
	private void initDate() {
		mTitle.setText(getIntent().getStringExtra("gapp_name"));
		gapp_id = getIntent().getStringExtra("gapp_id");
		did = getIntent().getStringExtra("did");
		is_delete = getIntent().getStringExtra("is_delete");
		is_edit = getIntent().getStringExtra("is_edit");
		is_new = getIntent().getStringExtra("is_new");
		aflag = getIntent().getBooleanExtra("aflag", false);

		if (getIntent().hasExtra("gapp_edit")) {
			gapp_edit = getIntent().getStringExtra("gapp_edit").split(",");
		}

		// The edit button's text doubles as the form state: "编辑" means read-only, "完成" means
		// editing; onClick and isDifferentToMap both read it.
		if (aflag) {
			mEdit.setText("完成");
			mEdit.setOnClickListener(this);
		} else {
			if (is_edit.equals("1")) {
				mEdit.setText("编辑");
				mEdit.setOnClickListener(this);
			} else {
				mEdit.setText("");
			}
			if (is_delete.equals("1")) {
				mDelete.setText("删除");
				mDelete.setOnClickListener(this);
			} else {
				mDelete.setText("");
			}
		}
	}

	/** 进入页面请求,获取数据 */
	@PermissionSuccess(requestCode = 100)
	private void Request() {
		requestData("1", null);
	}

	/** 进入页面请求,权限没有通过请求 */
	@PermissionFail(requestCode = 100)
	private void PermissionERROR() {
		AppManager.getAppManager().finishActivity();
	}

	/**
	 * Request code 100 re-checks the storage permission and loads the data if it is now granted;
	 * below API 23 only the toast is shown. Every other result is forwarded to customViewUtils so
	 * fields that launched other screens receive their results.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                int state = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);  
                if(state == PackageManager.PERMISSION_GRANTED)  { 
                	Request();
                } 
                else{
                	ShowToast(getString(R.string.rc_permission_grant_needed));
                }
            }
            else{
            	ShowToast(getString(R.string.rc_permission_grant_needed));
            }
		} else {
			customViewUtils.callBackData(requestCode, resultCode, data);
		}
	}
	
	/**
	 * When coming back from a child screen, counts are reloaded only if createTable has already
	 * filled the slave-table or related-app lists.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		
		if(detail!=null && detail.size()!=0)
			requestSlaveTableNum();
		
		if(mConnect!=null && mConnect.size()!=0)
			requestRelevanceNum();
	}

	/**
	 * The edit button has three behaviours: with aflag it closes; reading "编辑" it enters edit
	 * mode; otherwise it saves with flag "0" once required fields pass. Entering edit mode copies
	 * the current values into the snapshot only the first time, so later comparisons measure
	 * change against the values present when editing first began.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textTitleRight2:
			if (aflag) {
				AppManager.getAppManager().finishActivity(this);
			} else if (mEdit.getText().toString().equals("编辑")) {
				if (customViewUtils.getSecondMap() == null) {
					customViewUtils.setSecondMap(new LinkedHashMap<String, String>());
					customViewUtils.getSecondMap().putAll(customViewUtils.getMap());
				}
				
				mEdit.setText("完成");
				customViewUtils.setUsable();
			} else {
				if (customViewUtils.isMustFillIn())
					requestData("0", null);
			}
			break;
		case R.id.textTitleRight:
			// Deletion is sent with flag "3" only after confirmation; cancelling does nothing.
			MyDialogTool.showCustomDialog(mContext, "你确定删除吗?", new MyDialogTool.DialogCallBack() {
						@Override
						public void setOnConfrimListener() {
							requestData("3", null);
						}

						@Override
						public void setOnCancelListener() {
						}
					});
			break;
		default:
			break;
		}
	}

	/** 返回 */
	@Override
	public void back(View v) {
		this.handleBack();
	}

	@Override
	public void onBackPressed() {
		this.handleBack();
	}

	/**
	 * Unsaved edits are detected by comparing current values with the snapshot, given the button
	 * state; confirming the prompt discards them. Both exits report RESULT_OK, so the caller
	 * cannot tell a discarded edit from an unchanged record.
	 */
	private void handleBack() {
		if (!aflag
				&& customViewUtils.isDifferentToMap(mEdit.getText().toString())) {
			MyDialogTool.showCustomDialog(mContext, "是否退出编辑?",
					new MyDialogTool.DialogCallBack() {
						@Override
						public void setOnConfrimListener() {
							setResult(RESULT_OK);
							AppManager.getAppManager()
									.finishActivity(ClientDetailActivity.this);
						}

						@Override
						public void setOnCancelListener() {
						}
					});
		} else {
			setResult(RESULT_OK);
			AppManager.getAppManager().finishActivity(this);
		}
	}

	/**
	 * flag "0" saves the form, "3" deletes the record, and any other flag loads the structure
	 * (with an extra variant when the launch intent has "isflag"). When listener is non-null, a
	 * successful save or delete calls it instead of setting the result and closing; this is how
	 * the save-then-navigate prompts continue. The progress dialog shown here is dismissed in both
	 * callbacks.
	 */
	private void requestData(final String flag, final Utils_CustomView.onRequestCallBack listener) {
		
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("flag", flag);
		params.put("op", "edit");
		params.put("tableid", tab_id);

		if (flag.equals("0")) {
			// The map returned by getMap gets tableid and did added and automatic_id removed
			// before it is serialized as the "main" parameter.
			Map<String, String> map = customViewUtils.getMap();
			map.put("tableid", tab_id);
			map.put("did", did);

			// 判断是否有"编号列",如果有就干掉
			if (map.containsKey("automatic_id"))
				map.remove("automatic_id");

			// 图片
			ArrayList<String> picList = customViewUtils.getPicList();
			if (picList != null && picList.size() > 0) {
				// Images are sent as file0, file1, … in list order.
				for (int i = 0; i < picList.size(); i++) {
					params.put("file" + i, FileUtil.getFile(picList.get(i)));
				}
			}

			// 附件
			ArrayList<String> attList = customViewUtils.getAttList();
			if (attList != null && attList.size() > 0) {
				for (int i = 0; i < attList.size(); i++) {
					if (attList.get(i).startsWith("http"))
						continue;
					
					params.put("file06" + i, FileUtil.getFile(attList.get(i)));
				}
			}

			params.put("charset", "utf-8");
			params.put("main", JSONArray.toJSONString(map));
			params.put("gid", gapp_id);
			url = "/gapp/gapp_auto/a/submitv3.php";
			
		} else if (flag.equals("3")) { // 删除
			
			params.put("did", did);
			params.put("tableid", tab_id);
			params.put("gapp_id", gapp_id);
			url = "/gapp/gapp_auto/a/datav3.php";
			
		} else if(getIntent().hasExtra("isflag")){
			
			params.put("flag","1");
			params.put("gapp_id", gapp_id);
			params.put("op", "edit");
			params.put("create_time","");
			params.put("create_uid","");
			params.put("did", did);
			url = "/gapp/gapp_auto/a/datav3.php";
			
		} else {
			// 获取表结构
			params.put("gapp_id", gapp_id);
			params.put("did", did);
			url = "/gapp/gapp_auto/a/datav3.php";
		}

		RequestPost_UpLoadFile(url, params, new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				// The basic-info block is revealed on any successful response, including save and
				// delete responses.
				findViewById(R.id.gapp_basic).setVisibility(View.VISIBLE);
				try {
					// time_out "0" lets the user continue after a warning; "1" means the daily
					// limit is used up and offers the store screen (extra name = 3) or closes; any
					// other value builds the form directly.
					if (flag.equals("1")) { // 获取表结构

						final JSONObject object = JSON.parseObject(responseObj
								.toString());
						String time_out = object.getJSONObject("main").getString("time_out");
						
						if(time_out.equals("0")){
							MyDialogTool.showCustomDialog(mContext, "试用版/月付版/年付版过期后，每天只能新建一条数据", "继续新建", getString(R.string.text_cancel), new MyDialogTool.DialogCallBack() {
								
								@Override
								public void setOnConfrimListener() {
									GappTableBean bean = JSON.parseObject(object.toString(),
											GappTableBean.class);
									createTable(bean);
								}
								
								@Override
								public void setOnCancelListener() {
									AppManager.getAppManager().finishActivity(ClientDetailActivity.this);
								}
							});
						}else if(time_out.equals("1")){
							MyDialogTool.showCustomDialog(mContext, "试用版/月付版/年付版过期后，每天只能新建一条数据，您已经新建了一条，不能继续新建", "立即购买", getString(R.string.text_cancel), new MyDialogTool.DialogCallBack() {
								
								@Override
								public void setOnConfrimListener() {
									Intent intent=new Intent(mContext, AppStoreListActivity.class);
									intent.putExtra("name", 3);
									startActivity(intent);
									AppManager.getAppManager().finishActivity(ClientDetailActivity.this);
								}
								
								@Override
								public void setOnCancelListener() {
									AppManager.getAppManager().finishActivity(ClientDetailActivity.this);
								}
							});
						}else{
							GappTableBean bean = JSON.parseObject(object.toString(),
									GappTableBean.class);
							createTable(bean);
						}
					} else {
						// Save and delete responses carry a "state"; "ok" (any case) returns "del"
						// plus the caller's position for deletes, or "edit" for saves, in the
						// result intent.
						JSONObject object = JSON.parseObject(responseObj.toString());
						String state = object.getString("state");
						Intent intent = new Intent();
						if (state.equalsIgnoreCase("ok")) {
							String str;
							if (flag.equals("3")){
								intent.putExtra("data", "del");
								if(getIntent().hasExtra("position"))
									intent.putExtra("position", getIntent().getIntExtra("position", -1));
								
								str="删除成功";
							}else{
								intent.putExtra("data", "edit");
								str="编辑成功";
							}

							ShowToast(str);
							
							if (listener != null)
								listener.onHandlerData();
							else {
								setResult(RESULT_OK, intent);
								AppManager.getAppManager().finishActivity(ClientDetailActivity.this);
							}
						} else { //主表或附表有失败
							// A "file_error" state shows the server's own msg instead of the
							// generic failure text.
							if(state.equals("file_error")){
								ShowToast(object.getString("msg"));
							}else {
								String str;
								if (flag.equals("3"))
									str = "删除失败";
								else
									str = "编辑失败";
								ShowToast(str);
							}
						}
					}
					
				} catch (Exception e) { //权限错误
					MyDialogTool.showSigleDialog(mContext, "您没权限查看或数据已被删除", true, new MyDialogTool.DialogCallBack() {
						
						@Override
						public void setOnConfrimListener() {
							AppManager.getAppManager().finishActivity(ClientDetailActivity.this);
						}
						
						@Override
						public void setOnCancelListener() {}
					});
				}
			}

			@Override
			public void onFailure(Object reasonObj) {
				// Network failure keeps the screen open; only a toast is shown.
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}

	// 创建界面
	private void createTable(final GappTableBean bean) {
		mainTableBean = bean.getMain();
		tab_id = mainTableBean.getTab_id();
		customViewUtils.setGapp_name(bean.getMain().getGapp_name());
		customViewUtils.setDid(did);
		customViewUtils.setGapp_id(gapp_id);
		// The casts assume the bean returns ArrayList instances.
		mList = (ArrayList<NewItemBean>) mainTableBean.getItem();
		mConnect = (ArrayList<ConnectBean>) mainTableBean.getConnect_array();

		customViewUtils.formula(mList);//计算公式
		
		//创建基础数据
		for (int i = 0; i < mList.size(); i++) {
			//判断是否提交过
			if(!hasCOL_ID(mList.get(i).getCOL_ID())){
				mLayout.addView(customViewUtils.createColumn(mList.get(i)));// 创建模块
				mLayout.addView(customViewUtils.createLineView());
			}
		}
		
		detail = bean.getDetail();
		if (detail != null && detail.size() != 0) {
			showSlaveTable();//从表动态添加
			requestSlaveTableNum();
		}
		
		if (mConnect != null && mConnect.size() != 0) { 
			showQuick(); 	   //快捷添加
			showRelevance();   //关联数据
			showSchedule();    //添加日程
			requestRelevanceNum();
		}

		// The workflow request also dismisses the progress dialog on completion.
		getData();

		customViewUtils.setDisable(); // 所有都不可用

		// This extra opens the screen straight into edit mode by simulating a tap on the edit
		// button, which goes through onClick.
		if(getIntent().hasExtra("crm_sale_detail_edit"))
			mEdit.performClick();
	}
	
	//判断是否包含提交字段
	private boolean hasCOL_ID(String col_id) {
		if (gapp_edit != null && gapp_edit.length > 0) {
			for (int j = 0; j < gapp_edit.length; j++) {
				if (col_id.equalsIgnoreCase("COL" + gapp_edit[j])) {
					return true;
				}
			}
		}
		return false;
	}
	
	// 从表
	private void showSlaveTable() {
		//处理从表数据,如果只有一个从表,则直接显示
		if(detail.size()==1){
			StringBuilder builder=new StringBuilder();
			builder.append(detail.get(0).getTab_name());
			if(!TextUtils.isEmpty(detail.get(0).getCount()))
				builder.append(" ("+detail.get(0).getCount()+")");
			
			mSlaveTable_Num.setVisibility(View.VISIBLE);
			mSlaveTable_Num.setText(builder.toString());
			mSlaveTable_Num.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CheckSlaveTable(0);
				}
			});
		}
		
		// The list view is added for any number of slave tables; its adapter is captured so
		// requestSlaveTableNum can refresh it.
		View view = customViewUtils.SlaveTableView(detail,new Utils_CustomView.AdapterCallBack() {
			@Override
			public void getAdapter(Object object) {
				mAdapter = (GappSlaveTableAdapter) object;
			}
		},new Utils_CustomView.onListItemCallBack() {
			@Override
			public void onClick(int position) {
				CheckSlaveTable(position);
			}
		});
		
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, DisplayUtil.dip2px(mContext, 10));
		view.setLayoutParams(params);
		mLayout_pop.addView(view);
	}
	
	//检查从表
	private void CheckSlaveTable(final int position) {
		if (customViewUtils.isMustFillIn()) {
			if (!aflag
					&& customViewUtils
							.isDifferentToMap(mEdit.getText().toString())) {
				MyDialogTool.showCustomDialog(mContext, "是否保存?", "保存",
						"不保存", new MyDialogTool.DialogCallBack() {
							@Override
							public void setOnConfrimListener() {
								requestData("0", new Utils_CustomView.onRequestCallBack() {
									@Override
									public void onHandlerData() {
										// After a successful save the snapshot is replaced with
										// the saved values, so returning here does not report the
										// same edits as unsaved again.
										if (customViewUtils.getSecondMap() == null) {
											customViewUtils.setSecondMap(new LinkedHashMap<String, String>());
											customViewUtils.getSecondMap().putAll(customViewUtils.getMap());
										} else {
											customViewUtils.getSecondMap().clear();
											customViewUtils.getSecondMap().putAll(customViewUtils.getMap());
										}
										
										IntentSlaveTable(position);
									}
								});
							}
							@Override
							public void setOnCancelListener() {}
						});
			} else {
				IntentSlaveTable(position);
			}
		}
	}
	
	/**
	 * The slave table's item list is passed as Serializable, so its runtime type must implement
	 * Serializable; the caller's permission flags are forwarded unchanged.
	 */
	private void IntentSlaveTable(int position){
		Intent intent=new Intent(mContext, GappSlaveTableDetail.class);
		intent.putExtra("data", (Serializable)detail.get(position).getItem());
		intent.putExtra("title", detail.get(position).getTab_name());
		intent.putExtra("tableid", detail.get(position).getTab_id());
		intent.putExtra("gapp_id", gapp_id);
		intent.putExtra("is_delete", is_delete);
		intent.putExtra("is_edit", is_edit);
		intent.putExtra("is_new", is_new);
		intent.putExtra("did", did);
		startActivity(intent);
	}
	
	
	//快捷添加
	private void showQuick(){
		mLayout_quick.setVisibility(View.VISIBLE);
		
		mGridView_quick.setAdapter(new ClientQuickAdapter(mContext, mConnect, new Utils_CustomView.onNewTableCallBack() {

			@Override
			public void onItem(int position) {
				RelevanceClick(position, false);
			}

			@Override
			public void onAdd(int position) {
				RelevanceClick(position, true);
			}
		}));
	}

	// 关联数据
	private void showRelevance() {
		mLayout_pop.addView(customViewUtils.RelevanceView(mConnect,new Utils_CustomView.AdapterCallBack() {
			@Override
			public void getAdapter(Object object) {
				relevanceAdapter = (GappRelevanceAdapter) object;
			}
		},new Utils_CustomView.onNewTableCallBack() {
			@Override
			public void onItem(int position) {
				RelevanceClick(position, false);
			}

			@Override
			public void onAdd(int position) {
				RelevanceClick(position, true);
			}
		}));
	}
	
	
	//关联数据
	private void RelevanceClick(final int position, final boolean mboolean) {
		if (customViewUtils.isMustFillIn()) {
			if (!aflag && customViewUtils.isDifferentToMap(mEdit.getText().toString())) {
				MyDialogTool.showCustomDialog(mContext, "是否保存?", "保存","不保存", new RelevanceCallBack(position, mboolean));
			} else {
				IntentRelevance(position,mboolean);
			}
		}
	}
	
	
	/**
	 * With mBoolean false, opens the related app's list filtered by its CONNECT_COLUMN matching
	 * the current value of the first COL_FROM column; with true, opens a create screen prefilled
	 * from every COL_FROM column.
	 */
	private void IntentRelevance(int position,boolean mBoolean){
		Intent intent = new Intent();
		
		if(!mBoolean){
			HashMap<String, String> map = new LinkedHashMap<String, String>();
			String col_id="COL"+mConnect.get(position).getCONNECT_COLUMN();
			
			//拿到连接中的第一个数值
			String value=customViewUtils.getMap().get("COL"+mConnect.get(position).getCOL_FROM().split(",")[0]);
			// Values of the form "id|label" send only the id part, e.g. "12|Alice" becomes "12";
			// other values, including empty or null, are sent unchanged.
			if(!TextUtils.isEmpty(value) && value.split("\\|").length>1)
				map.put("value", value.split("\\|")[0]);
			else
				map.put("value", value);
			map.put("col_id", col_id);
			map.put("condition", "2");

			intent.setClass(mContext, ClientListActivity.class);
			intent.putExtra("gapp_url", mConnect.get(position).getCONNECT_APP());	//对应app的id
			intent.putExtra("title", mConnect.get(position).getCONNECT_APP_NAME()); //对应app的名称
			// The filter is wrapped in brackets, so the list screen receives a one-element JSON
			// array.
			intent.putExtra("where", "["+JSONArray.toJSONString(map)+"]");			//条件
			intent.putExtra("tableid",mConnect.get(position).getCONNECT_TABLE());
		}else{
			ArrayList<String> list=new ArrayList<String> ();
			// One entry per COL_FROM column in the same order; a column missing from the map
			// contributes "", and "id|label" contributes only the id.
			String phones[] = mConnect.get(position).getCOL_FROM().split(",");
			for (String phone : phones) {
				String COL_ID = "COL" + phone;
				String value;
				if (customViewUtils.getMap().containsKey(COL_ID))
					value = customViewUtils.getMap().get(COL_ID);
				else
					value = "";
				
				if (value.split("\\|").length > 1)
					list.add(value.split("\\|")[0]);
				else
					list.add(value);
			}
			
			intent.setClass(mContext, ClientCreateActivity.class);
			intent.putExtra("gapp_id",mConnect.get(position).getCONNECT_APP() );
			intent.putExtra("gapp_name",mConnect.get(position).getCONNECT_APP_NAME());
			intent.putExtra("col_id", "COL"+mConnect.get(position).getCONNECT_COLUMN());
			intent.putExtra("must_data", list);
		}
		
		mContext.startActivity(intent);
	}

	/**
	 * Unlike the other navigation gates, this one ignores aflag and uses the argument-less
	 * comparison.
	 */
	private void showSchedule() {
		View view = View.inflate(mContext, R.layout.item_gapp_schedule, null);
		RelativeLayout schedule = (RelativeLayout) view
				.findViewById(R.id.pop_gapp_schedule);
		
		schedule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (customViewUtils.isMustFillIn()) {
					if (customViewUtils.isDifferentToMap()) {
						MyDialogTool.showCustomDialog(mContext, "是否保存?","保存", "不保存", scheduleCallBack);
					} else {
						IntentSchedule();
					}
				}
			}
		});

		mLayout_pop.addView(view);
	}
	
	/**
	 * The schedule links to the second column (index 1) and its current value, so mList must hold
	 * at least two columns.
	 */
	private void  IntentSchedule(){
		LinkedHashMap<String, String> map=customViewUtils.getMap();
		String col_id=mList.get(1).getCOL_ID();
		String col_value=map.get(col_id);
		
		Intent intent=new Intent(mContext,ScheduleNewActivity.class);
		intent.putExtra("gapp_id", gapp_id);
        intent.putExtra("col_id", col_id);
        intent.putExtra("col_value", col_value);
        intent.putExtra("value_id", did);
        startActivity(intent);
	}
	
	/**
	 * Carries the tapped position and mode across the save dialog; once the save succeeds it
	 * refreshes the snapshot and then navigates.
	 */
	class RelevanceCallBack implements MyDialogTool.DialogCallBack {
		int position;
		boolean mBoolean;

		public RelevanceCallBack(int position, boolean mboolean) {
			this.position = position;
			mBoolean = mboolean;
		}
		
		@Override
		public void setOnConfrimListener() {
			requestData("0", new Utils_CustomView.onRequestCallBack() {
				@Override
				public void onHandlerData() {
					if (customViewUtils.getSecondMap() == null) {
						customViewUtils.setSecondMap(new LinkedHashMap<String, String>());
						customViewUtils.getSecondMap().putAll(customViewUtils.getMap());
					} else {
						customViewUtils.getSecondMap().clear();
						customViewUtils.getSecondMap().putAll(customViewUtils.getMap());
					}
					
					IntentRelevance(position,mBoolean);
				}
			});
		}
		@Override
		public void setOnCancelListener() {}
	}

	/**
	 * Same save, snapshot-refresh, navigate sequence as RelevanceCallBack, ending in the schedule
	 * screen.
	 */
	MyDialogTool.DialogCallBack scheduleCallBack = new MyDialogTool.DialogCallBack() {
		@Override
		public void setOnConfrimListener() {
			requestData("0", new Utils_CustomView.onRequestCallBack() {
				@Override
				public void onHandlerData() {
					if (customViewUtils.getSecondMap() == null) {
						customViewUtils.setSecondMap(new LinkedHashMap<String, String>());
						customViewUtils.getSecondMap().putAll(customViewUtils.getMap());
					} else {
						customViewUtils.getSecondMap().clear();
						customViewUtils.getSecondMap().putAll(customViewUtils.getMap());
					}
					IntentSchedule();
				}
			});
		}
		@Override
		public void setOnCancelListener() {
		}
	};
	
	//请求从表数字
	private void requestSlaveTableNum() {
		RequestParams params = new RequestParams();
		params.put("did", did);
		params.put("flag", "12");

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < detail.size(); i++) {
			if (i != detail.size() - 1) {
				builder.append(detail.get(i).getTab_id());
				builder.append(",");
			} else {
				builder.append(detail.get(i).getTab_id());
			}
		}

		params.put("tableid", builder.toString());

		RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params,new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						Map<String, Object> map = JSON
								.parseObject(responseObj.toString());
						// Tables absent from the response get count "0", so the label always shows
						// a number after this request.
						for (int i = 0; i < detail.size(); i++) {
							String tab_id = detail.get(i).getTab_id();
							if (map.containsKey(tab_id)) {
								Object object = map.get(tab_id);
								String str=JSON.parseObject(object.toString()).getString("count");
								detail.get(i).setCount(String.valueOf(str));
							} else {
								detail.get(i).setCount(String.valueOf(0));
							}
							
						}
						
						//处理从表数据,如果只有一个从表,则直接显示
						if(detail.size()==1){
							StringBuilder builder=new StringBuilder();
							builder.append(detail.get(0).getTab_name());
							if(!TextUtils.isEmpty(detail.get(0).getCount()))
								builder.append(" ("+detail.get(0).getCount()+")");
							
							mSlaveTable_Num.setText(builder.toString());
						}
						
						// The adapter is present only once showSlaveTable has run; requests from
						// onRestart therefore refresh the list too.
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Object reasonObj) {
						ShowToast(getString(R.string.err_msg_upload));
					}
				});
	}

	/** 关联数字 */
	private void requestRelevanceNum() {
		RequestParams params = new RequestParams();
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < mConnect.size(); i++) {
			String phones[] = mConnect.get(i).getCOL_FROM().split(",");
			// The value starts as "COL" plus the first COL_FROM id and is replaced by the id part
			// of that column's loaded COL_VALUE when mList has such a column; otherwise the "COLn"
			// text itself is sent. It uses loaded values, not unsaved edits.
			String col_id = "COL" + phones[0];
			for (int k = 0; k < mList.size(); k++) {
				if (mList.get(k).getCOL_ID().equals(col_id))
					col_id = mList.get(k).getCOL_VALUE().split("\\|")[0];
			}

			builder.append(mConnect.get(i).getCONNECT_APP()).append(",")
					.append(mConnect.get(i).getCONNECT_COLUMN()).append(",")
					.append(col_id);
			if (i != mConnect.size() - 1) {
				builder.append("|");
			}
		}

		params.put("data", builder.toString());
		params.put("flag", "14");

		RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params,new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				// Counts are matched by data_gid to CONNECT_APP, so several related entries
				// pointing to the same app all receive the same number.
				JSONArray array = JSONArray.parseArray(responseObj.toString());
				for (int i = 0; i < array.size(); i++) {
					for (int j = 0; j < mConnect.size(); j++) {
						JSONObject object = array.getJSONObject(i);
						if (object.getString("data_gid").equals(mConnect.get(j).getCONNECT_APP())) {
							String num = object.getString("data_num");
							mConnect.get(j).setCount(String.valueOf(num));
						}
					}
				}

				if (relevanceAdapter != null)
					relevanceAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Object reasonObj) {
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}

	/** 工作流步骤 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("flag", "9");
		params.put("ktype", "2");
		params.put("gapp_id", gapp_id);
		params.put("mdid", did);
		RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params,new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						ArrayList<FlowChartBean> chartBeans = (ArrayList<FlowChartBean>) JSONArray
								.parseArray(responseObj.toString(),FlowChartBean.class);
						
						// state为0或2的步骤不显示,第1步且state为0的除外
						ArrayList<FlowChartBean> copyChartBeans = new ArrayList<FlowChartBean>();
						// A step is kept if it is step "1" with state "0", or its state is neither
						// "0" nor "2"; e.g. states 0,0,1,2 for steps 1–4 keep steps 1 and 3.
						for (int i = 0; i < chartBeans.size(); i++) {
							String state = chartBeans.get(i).getState();

							if (chartBeans.get(i).getStep().equals("1")&& state.equals("0")) {
								copyChartBeans.add(chartBeans.get(i));
							} else if (!state.equals("0") && !state.equals("2")) {
								copyChartBeans.add(chartBeans.get(i));
							}
						}

						// The workflow panel is added only when at least one step survives the
						// filter.
						if (copyChartBeans.size() != 0) {
							getGappApply(copyChartBeans);
						}
					}

					@Override
					public void onFailure(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						ShowToast(getString(R.string.err_msg_upload));
					}
				});

	}

	/**
	 * The adapter gets the user list parsed from the "addressbook" cache entry together with the
	 * filtered steps; the panel is appended after any panels already in mLayout_pop.
	 */
	public void getGappApply(ArrayList<FlowChartBean> copyChartBeans) {
		View myView = View.inflate(mContext, R.layout.view_gapp_applay, null);
		MyListView myListView = (MyListView) myView.findViewById(R.id.mylistview);
		List<UserBean> userBeans = JSON.parseArray(ACache.get(
				getApplicationContext()).getAsString("addressbook"),UserBean.class);
		ApplyForCreateActivityAdapter mApplyAdapter = new ApplyForCreateActivityAdapter(mContext,copyChartBeans, userBeans);
		myListView.setAdapter(mApplyAdapter);
		myListView.setOnItemClickListener(itemClickListener);

		mLayout_pop.addView(myView);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (parent.getAdapter().getItemViewType(position) == 0) {
			}
		}
	};

	/**
	 * Playback through the shared MediaManager pauses, resumes and is released together with this
	 * screen's lifecycle.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MediaManager.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MediaManager.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MediaManager.release();
	}
}

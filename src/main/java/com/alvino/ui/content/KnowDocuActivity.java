/*
 * Lists the subfolders and documents of one knowledge-center folder and lets the user go down into
 * subfolders, jump back up, reload, create and delete entries. Each listing comes from a POST in
 * getJson, which turns the response into maps keyed by "filetype" and "file" (folders first, then
 * files) and pushes them, with the folder bean, onto mPathList. The header view's two bars appear
 * once the user leaves the root, and they jump back by reusing listings already stored on that
 * stack rather than asking the server again. sdataBean tracks the folder on screen and supplies
 * the id for refresh, creation and the delete permission check.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.KnowCdataBean;
import com.alvino.model.KnowSdataBean;
import com.alvino.ui.adapter.KnowDuctAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.MyDialogTool;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KnowDocuActivity extends BaseActivity implements KnowDuctAdapter.DelItem{
	private PullToRefreshListView pListView;
	private ListView mListView;
	private TextView toptext,add_text;
	private View view;
	private RelativeLayout top1,top2;
	/**
	 * True while the header view is not attached; guards addHeaderView so the header is added only
	 * once and re-armed when the view returns to the root.
	 */
	private boolean showheader=true;
	/**
	 * Current folder; set from the intent, then replaced on each folder click and each back jump.
	 */
	private KnowSdataBean sdataBean;
	// folder navigation stack: each entry holds the folder bean and its listing
	private List<Map<String, Object>> mPathList=new ArrayList<Map<String, Object>>();
	private PopupWindow mPopupWindow;
	private View popupWindow_view;
	private int size=0;
	private HashSet<String> CheckPath;
	private KnowDuctAdapter mDuctAdapter;
	/**
	 * Sent with every list request and handed to the adapter and the create screens; together with
	 * is_admin "0", the value "1" hides the create button.
	 */
	private String ktype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_know_docu);
		Intent intent=getIntent();
		ktype=intent.getStringExtra("ktype");
		sdataBean=(KnowSdataBean) intent.getSerializableExtra("sdataBean");
		initView();
		setlistener();
		// Index 1 shows the progress dialog and pushes the result, so this first call makes the
		// start folder the stack's entry 0.
		getJson(sdataBean.getSid(),1);
	}
	void initView() {
		toptext=(TextView) findViewById(R.id.textTitleName);
		add_text = (TextView) findViewById(R.id.textTitleRight);
		pListView=(PullToRefreshListView) findViewById(R.id.pullListView);
		view=View.inflate(this, R.layout.item_know_list_top,null);
		top1=(RelativeLayout) view.findViewById(R.id.rl_know_top1);
		top2=(RelativeLayout) view.findViewById(R.id.rl_know_top2);

		toptext.setText(sdataBean.getSname());
		add_text.setText("新建");

	}
	void setlistener() {
		add_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});

		// Taken here because itemClickListener and getJson both work on this inner ListView.
		mListView= pListView.getRefreshableView();
		pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Index 2 replaces the top stack entry instead of pushing and skips the progress
				// dialog, since the pull indicator is already visible.
				getJson(sdataBean.getSid(),2);
			}
		});
		top1.setOnClickListener(top1Listener);
		top2.setOnClickListener(top2Listener);
		mListView.setOnItemClickListener(itemClickListener);
		// A missing is_admin loads as "", so the button stays visible unless the stored value is
		// exactly "0" and ktype is "1".
		if (Cfg.loadStr(this,"is_admin","").equals("0")&&ktype.equals("1")) {
			add_text.setVisibility(View.GONE);
		}else{
			add_text.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * Returns to the start folder by showing the listing kept in entry 0, with no network call, so
	 * it shows that listing as last loaded.
	 */
	View.OnClickListener top1Listener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
				Map<String, Object> item=mPathList.get(0);
				ArrayList<Map<String, Object>> itemlist=(ArrayList<Map<String, Object>>) item.get("itemlist");
				mListView.setAdapter(mDuctAdapter=new KnowDuctAdapter(KnowDocuActivity.this, itemlist,KnowDocuActivity.this, ktype));
				sdataBean=(KnowSdataBean) item.get("itembean");
				toptext.setText(sdataBean.getSname());
				mListView.removeHeaderView(view);
				// Removes from the end down to index 1 so only entry 0 is left; e.g. size 3
				// removes index 2, then 1.
				for (int i = mPathList.size()-1; i >=1; i--) {
					mPathList.remove(i);
				}
				showheader=true;

		}
	};
	/**
	 * Goes up one level: pops the current folder and shows its parent's stored listing. E.g.
	 * [root, A, B] becomes [root, A] and the header stays; [root, A] becomes [root] and the header
	 * is removed.
	 */
	View.OnClickListener top2Listener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
				mPathList.remove(mPathList.size()-1);
				if (mPathList.size()==1) {
					mListView.removeHeaderView(view);
					showheader=true;
				}
			    Map<String, Object> item=mPathList.get(mPathList.size()-1);
				ArrayList<Map<String, Object>> itemlist=(ArrayList<Map<String, Object>>) item.get("itemlist");
				mListView.setAdapter(mDuctAdapter=new KnowDuctAdapter(KnowDocuActivity.this, itemlist,KnowDocuActivity.this, ktype));
				sdataBean=(KnowSdataBean) item.get("itembean");
				toptext.setText(sdataBean.getSname());
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 10 is what both create options in showWindow use; after 500 ms the list is put into
		// refreshing state, which fires onRefresh and reloads the current folder.
		if (requestCode==10&&resultCode==RESULT_OK) {
			pListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					pListView.setRefreshing(true);
				}
			}, 500);

		}

	}

	AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// parent.getAdapter() rather than mDuctAdapter, so positions stay right once a header
			// row sits above the items.
			Map<String,Object> map=(Map<String,Object>) parent.getAdapter().getItem(position);
			if (((String)map.get("filetype")).equalsIgnoreCase("folder")) {
				if (showheader) {
					mListView.addHeaderView(KnowDocuActivity.this.view);
					showheader=false;
				}
				// sdataBean and the title switch before the load; if parsing the response fails,
				// getJson restores them from the stack top.
				sdataBean=(KnowSdataBean) map.get("file");
				getJson(sdataBean.getSid(),1);
				toptext.setText(sdataBean.getSname());

			}else{               
				// Documents open in KnowFileActivity with the current folder's has_down value.
				Intent intent=new Intent();
				intent.setClass(KnowDocuActivity.this, KnowFileActivity.class);
				intent.putExtra("bean", (KnowCdataBean)map.get("file"));
				intent.putExtra("has_down", sdataBean.getHas_down());
				startActivity(intent);
			}
		}
	};
	/**
	 * Loads folder sid. Index 1 means navigation (dialog, push a new stack entry); any other value
	 * means refresh (replace the top entry).
	 */
	private void getJson(String sid,final int index) {
		if (index==1) {
			DialogUtil.getInstance().showProgressDialog(KnowDocuActivity.this);
		}
		RequestParams params=new RequestParams();
		params.put("eid",Cfg.loadStr(getApplicationContext(),"eid",""));
		params.put("dtype","refresh");
		params.put("flag", "loadlist");
		params.put("ktype", ktype);
		params.put("pid", sid);
		RequestPost_Host("/app/knowledge_center/a/data.php", params,new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				try {
					   JSONObject object=new JSONObject(responseObj.toString());
					   Map<String, Object> map;
					   ArrayList<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
					   // optJSONArray returns null when the key is missing or not an array, so
					   // either part may be absent and the list may end up empty.
					   if (object.optJSONArray("sdata")!=null) {
						   List<KnowSdataBean> listbean=JSON.parseArray(object.getJSONArray("sdata").toString(), KnowSdataBean.class);
						   for (int i = 0; i < listbean.size(); i++) {
							map=new HashMap<String, Object>();
							map.put("filetype", "folder");
							map.put("file",listbean.get(i));
							list.add(map);
						   }
					   }
					   if (object.optJSONArray("cdata")!=null) {
						   List<KnowCdataBean>	cdatalist=JSON.parseArray(object.getJSONArray("cdata").toString(), KnowCdataBean.class);
							for (int j = 0; j < cdatalist.size(); j++) {
								map=new HashMap<String, Object>();
								map.put("filetype", "file");
								map.put("file",cdatalist.get(j));
								list.add(map);
							}
					   }
					   // The adapter and the stack entry below share this same list object.
					   mDuctAdapter=new KnowDuctAdapter(KnowDocuActivity.this, list,KnowDocuActivity.this,ktype);
					   mListView.setAdapter(mDuctAdapter);
					  Map<String, Object> mPathItem=new HashMap<String, Object>();
					  mPathItem.put("itembean", sdataBean);
					  mPathItem.put("itemlist", list);
					  if (index==1) {
						  mPathList.add(mPathItem);
					  }else{
						  mPathList.set(mPathList.size()-1, mPathItem);
					  }
				} catch (Exception e) {
					e.printStackTrace();
					// Navigation parse failure: roll sdataBean and title back to the entry still
					// on top, and drop the header if that is the start folder.
					if (index==1&&!mPathList.isEmpty()) {
						sdataBean=(KnowSdataBean) mPathList.get(mPathList.size()-1).get("itembean");
						toptext.setText(sdataBean.getSname());
						if (mPathList.size()==1) {
							mListView.removeHeaderView(KnowDocuActivity.this.view);
							showheader=true;
						}
					}
				}
				// Runs after success or a parse failure alike, so the pull indicator and dialog
				// are closed either way.
				pListView.onRefreshComplete();
				DialogUtil.getInstance().dismissProgressDialog();
			}
			@Override
			public void onFailure(Object reasonObj) {
				pListView.onRefreshComplete();
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}
	/**
	 * Adapter callback. A has_manage of "0" on the current folder blocks deletion, and null counts
	 * as allowed. The request sends flag "3" with id used as the parameter name and sid as its
	 * value.
	 */
	@Override
	public void ondelitem(String id,String sid,final ArrayList<Map<String, Object>> list,final int position) {
		if (sdataBean.getHas_manage()!=null&&sdataBean.getHas_manage().equals("0")) {
			MyDialogTool.showSigleDialog(KnowDocuActivity.this, "您没有权限删除文件！", getString(R.string.text_right), false);
		}else{
			final Map<String, Object> item = list.get(position);
			RequestParams params=new RequestParams();
			params.put("flag","3");
			params.put(id,sid);

			RequestPost_Host("/app/knowledge_center/a/add.php", params,
					new RequestListener() {

						@Override
						public void onSuccess(Object responseObj) {
							// The map captured before the request is removed by equality rather
							// than by index.
							if (JSON.parseObject(responseObj.toString()).getString("state").equals("ok")) {
								// The entry is removed only when the server answers state "ok".
								list.remove(item);
								mDuctAdapter.notifyDataSetChanged();
								ShowToast("删除成功");
							}
							DialogUtil.getInstance().dismissProgressDialog();
						}

						@Override
						public void onFailure(Object reasonObj) {
							DialogUtil.getInstance().dismissProgressDialog();
							ShowToast(getString(R.string.err_msg_upload));
						}
					});
		}

	}
	@SuppressLint("InflateParams")
	private void showWindow(View parent) {
		popupWindow_view = View.inflate(this, R.layout.pop_know_create, null);
		LinearLayout folder=(LinearLayout) popupWindow_view.findViewById(R.id.ll_konw_cfolder);
		LinearLayout file=(LinearLayout) popupWindow_view.findViewById(R.id.ll_know_cfile);
		mPopupWindow = new PopupWindow(popupWindow_view,
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.showAsDropDown(parent, 5, 5);
		folder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 Intent intent=new Intent(KnowDocuActivity.this,KnowCreateDocuActivity.class);
				 intent.putExtra("stype", ktype);
				 intent.putExtra("pid", sdataBean.getSid());
				 startActivityForResult(intent, 10);
				mPopupWindow.dismiss();


			}
		});
		file.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(KnowDocuActivity.this, KnowCreateFileActivity.class);
				intent.putExtra("stype", ktype);
				intent.putExtra("pid", sdataBean.getSid());
				startActivityForResult(intent, 10);
				mPopupWindow.dismiss();
			}
		});
	}

}

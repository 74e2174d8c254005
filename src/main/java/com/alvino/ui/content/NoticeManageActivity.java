/*
 * Shows a pull-to-refresh list of notices for management, switching between published ("1") and
 * unpublished ("0") notices with a radio group and narrowing them with a search box. Every list
 * request goes through getJson, which posts to the notice endpoint. With no listener given, its
 * default callback replaces or extends noticeBeans, the list the adapter shows. Tapping a row
 * fetches that notice with ntype "get" and opens the editor or the detail screen, depending on the
 * current status. The radio listener, the pull listeners and the text watcher all share
 * sflag_status, isQuery and keyword.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.MySendItemClick;
import com.alvino.model.FileBean;
import com.alvino.model.NoticeBean;
import com.alvino.ui.adapter.NoticeAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DialogUtil;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoticeManageActivity extends BaseActivity implements MySendItemClick{
	private TextView toptext,righttext;
	private RadioButton read,unread;
	private RadioGroup mRadioGroup;
	private NoticeAdapter noticeAdapter;
	private PullToRefreshListView pListView;
	private ListView mListView;
	private RelativeLayout linearLayout;
	private List<NoticeBean> noticeBeans;
	
	private final String ntype_refresh = "refresh";			//刷新
	private final String flag_loadlist = "loadlist";		//加载
	private final String flag_getmore = "getmore";			//加载更多
	private final String sflag_unread = "0";				//未发布公告
	private final String sflag_read = "1";					//已发布公告
	/**
	 * Always holds one of the two constants above, which lets mRequestListener compare it by
	 * reference.
	 */
	private String sflag_status = sflag_read;				//默认显示已发布公告
	private EditText searchView;
	/**
	 * Set by the text watcher once the search text changes; while true, pull-up and tab switches
	 * keep sending the keyword.
	 */
	private boolean isQuery = false;		
	private String keyword = null;

	@Override
	@SuppressLint({"ResourceAsColor" })
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily);
		initView();
		setListener();
		// Called after setListener, because the group's change listener this can trigger uses
		// noticeBeans and noticeAdapter, which setListener creates.
		read.setChecked(true);
	}
	void initView(){
		toptext= (TextView)findViewById(R.id.textTitleName);
		righttext = (TextView)findViewById(R.id.textTitleRight);
		mRadioGroup = (RadioGroup)findViewById(R.id.rg_daily_type);
		read    = (RadioButton)findViewById(R.id.rb_self_daily);
		unread  = (RadioButton)findViewById(R.id.rb_work_daily);
		pListView = (PullToRefreshListView)findViewById(R.id.daily_listview);
		linearLayout = (RelativeLayout)findViewById(R.id.daily_empty_list);
		searchView = (EditText)findViewById(R.id.et_search);
	}
	void setListener(){
		toptext.setText(getString(R.string.notice_text_manage));
		righttext.setBackgroundResource(R.drawable.ic_title_add);
		righttext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NoticeManageActivity.this,NoticeWriteActivity.class);
				// Opened with flag "1" here; rows of unpublished notices open the same screen with
				// flag "2" in mRequestListener.
				intent.putExtra("flag", "1");
				startActivity(intent);
			}
		});
		read.setText("已发布");
		unread.setText("未发布");
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rb_self_daily)
				{
					//已发布公告
					sflag_status = sflag_read;
				}
				else if(checkedId == R.id.rb_work_daily)
				{
					//未发布公告
					sflag_status = sflag_unread;
					// Only the switch to unpublished empties the list at once; on the switch to
					// published, the old rows stay until the response clears them, because size is
					// null.
					noticeBeans.clear();
					noticeAdapter.notifyDataSetChanged();
				}
				pListView.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.GONE);
				// The keyword is sent only during an active search, so switching tabs keeps the
				// filter.
				getJson(ntype_refresh,flag_loadlist,sflag_status,isQuery ? keyword : null,null,null,null);
			}
		});
		searchView.addTextChangedListener(textWatcher);
		mListView = pListView.getRefreshableView();
		// The adapter keeps this same list instance, so each change to it is followed by
		// notifyDataSetChanged.
		noticeBeans = new ArrayList<NoticeBean>();
		noticeAdapter = new NoticeAdapter(NoticeManageActivity.this, noticeBeans,this);
		noticeAdapter.setTag("manage");
		mListView.setAdapter(noticeAdapter);
		mListView.setOnItemClickListener(itemClickListener);
		
		// BOTH turns on pull-down, which reloads from the start, and pull-up, which loads more.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(isQuery){
					isQuery = false;
					// Setting the text also runs the text watcher, which sends its own load with
					// the empty keyword.
					searchView.setText("");
				}
				getJson(ntype_refresh,flag_loadlist,sflag_status,null,null,null,null);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(isQuery){
					// curid carries the current row count as the offset; a non-null size makes the
					// callback append rather than replace.
					getJson(ntype_refresh,flag_getmore,sflag_status,keyword,getsize(),null,null);
				}else{
					getJson(ntype_refresh,flag_getmore,sflag_status,null,getsize(),null,null);
				}
			}
		});
		// Only the pull-up (end) labels get custom text.
		ILoadingLayout endLabels = pListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.text_pull_up));
	}
	
	private void getJson(String ntype,String flag,String sflag,String keyword,String size,String nid,RequestListener back){
		RequestParams params = new RequestParams();
		
		params.put("ntype", ntype);
		params.put("flag", flag);
		params.put("sflag", sflag);
		params.put("keyword", keyword);
		params.put("curid", size);
		params.put("nid", nid);
		
		// A caller-supplied listener gets the raw response; otherwise the default handler below
		// updates the list.
		if(back != null){
			RequestPost_Host("/app/notice_manage/a/data.php", params, back);
		}else{
			RequestPost_Host("/app/notice_manage/a/data.php", params, new RequestListener() {
				
				@Override
				public void onSuccess(Object responseObj) {
					// Drops a search response whose keyword no longer matches the field. For
					// example, the reply for "a" is ignored once the user has typed "ab".
					if(keyword != null && !keyword.equals(NoticeManageActivity.this.keyword)){
						return;
					}
					JSONObject object = JSON.parseObject(responseObj.toString());
					if(object.getString("state").equalsIgnoreCase("ok")){
						pListView.setVisibility(View.VISIBLE);
						linearLayout.setVisibility(View.GONE);
						JSONArray array = object.getJSONArray("data");
						List<NoticeBean> noticeBean = JSON.parseArray(array.toString(), NoticeBean.class);
						// A null size means a first-page load, so old rows are removed. With 20
						// rows shown, a pull-up sends curid "20" and the new rows are added after
						// them.
						if(size == null){
							noticeBeans.removeAll(noticeBeans);
						}
						// Tells the adapter which status the rows belong to before they are shown.
						noticeAdapter.setUnreleased(sflag_status);
						noticeBeans.addAll(noticeBean);
						noticeAdapter.notifyDataSetChanged();
					}else if (object.getString("state").equalsIgnoreCase("no")){
						pListView.setVisibility(View.GONE);
						linearLayout.setVisibility(View.VISIBLE);
					}else if (object.getString("state").equalsIgnoreCase("nodata")){
						ShowToast("没有更多数据了!");
						pListView.onRefreshComplete();
						return;
					}
					pListView.onRefreshComplete();
					DialogUtil.getInstance().dismissProgressDialog();
				}
				
				@Override
				public void onFailure(Object reasonObj) {
					pListView.onRefreshComplete();
					ShowToast(getString(R.string.err_msg_upload));
					DialogUtil.getInstance().dismissProgressDialog();
				}
			});
		}
		
	}
	/**
	 * Returns the row count as a string for curid, or "0" when the list is null or empty; 15 rows
	 * give "15".
	 */
	private String getsize(){
		String size = "0";
		if(noticeBeans != null && noticeBeans.size() != 0){
			int i = noticeBeans.size();
			size = String.valueOf(i);
		}
		return size;
	}
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {


		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Uses the id the adapter reports, not position, as the index into noticeBeans.
			int realPosition = (int) id;
			// Marks the row read on the client before fetching it. The redraw that follows would
			// jump the list, so the next lines restore the first visible row and its pixel offset.
			if(noticeBeans.get(realPosition).getRead().equalsIgnoreCase("0")){
				noticeBeans.get(realPosition).setRead("1");
				noticeAdapter.notifyDataSetChanged();
				// 刷新后保持列表的滚动位置
				View v = mListView.getChildAt(0);
				mListView.setSelectionFromTop(mListView.getFirstVisiblePosition(), v == null ? 0 : v.getTop());
			}
			// Only ntype and nid are set, and the reply goes to mRequestListener instead of the
			// list handler.
			getJson("get", null, null, null, null, noticeBeans.get(realPosition).getNid(),mRequestListener);
		}
	};
	RequestListener mRequestListener = new RequestListener() {
		
		@Override
		public void onSuccess(Object responseObj) {
			JSONObject object = JSON.parseObject(responseObj.toString());
			if(!"ok".equalsIgnoreCase(object.getString("state"))){
				ShowToast(getString(R.string.err_msg_over));
			}else{
				JSONObject object2 = object.getJSONObject("data");
				NoticeBean noticeBean = JSON.parseObject(object2.toString(), NoticeBean.class);
				
				Intent intent = new Intent();
				intent.putExtra("noticebean", noticeBean);	
				// Unpublished notices open in the editor for changes; published ones open
				// read-only details.
				if(sflag_status == sflag_unread){
					intent.setClass(NoticeManageActivity.this,NoticeWriteActivity.class);
					intent.putExtra("flag", "2");
				}else{
					intent.setClass(NoticeManageActivity.this,NoticeDetailActivity.class);
				}
				// When the notice has files, their list is parsed from file_info and passed along
				// as "noticeinfo".
				if(object2.get("has_file").equals("1")){
					intent.putExtra("noticeinfo", (Serializable)JSON.parseArray(object2.getJSONArray("file_info").toString(), FileBean.class));
				}
				startActivity(intent);
			}
			DialogUtil.getInstance().dismissProgressDialog();
		}
		
		@Override
		public void onFailure(Object reasonObj) {
			ShowToast(getString(R.string.err_msg_upload));
			DialogUtil.getInstance().dismissProgressDialog();
		}
	};
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		@SuppressLint("DefaultLocale")
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit clears the rows and reloads page one for the new text. An empty string
			// still counts as a query.
			keyword = s.toString();
			noticeBeans.clear();
			noticeAdapter.notifyDataSetChanged();
			isQuery = true;
			getJson(ntype_refresh,flag_loadlist,sflag_status,keyword,null,null,null);
		}
	};
	@Override
	public void DelitemClick() {
		pListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						pListView.setRefreshing(true);
					}
				},500);
	}
}

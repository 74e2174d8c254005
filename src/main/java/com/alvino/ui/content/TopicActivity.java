/*
 * Shows the posts of one topic in a pull-to-refresh list and lets the user post into that topic
 * from a text field. The topic comes from the launching intent: its title is matched against the
 * topic list of the passed SNSBean to find topic_id, which every list request sends. Pages load in
 * steps of ten through curid. A request with an empty type replaces the list, a "getmore" request
 * appends, and a failed or empty append rolls curid back. Two public methods patch a single row
 * from a result intent without reloading.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.SNSBean;
import com.alvino.ui.adapter.TopicAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.Cfg;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class TopicActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

	private PullToRefreshListView pListView;
	private TopicAdapter adapter;
	private ArrayList<SNSBean> mList;
	private Context mContext;
	 private TextView mTitle;
	 private ListView mListView;
	 private EditText et_search;
	 private SNSBean snsBean;
	private String topic_id;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		mContext = this;
		init();
		setData();
		pListView.setOnRefreshListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		requestData("","");
	}
	
	/**
	 * Offset for the next pull-up request. The first page is fetched with an empty offset, so the
	 * first append asks for 10, and every reset returns the field to 10.
	 */
	private int curid = 10;
	
	@SuppressLint("ResourceAsColor")
	private void init() {
		
		et_search = (EditText) findViewById(R.id.et_search);
		
		mTitle = (TextView) findViewById(R.id.textTitleName);
		snsBean = (SNSBean) getIntent().getSerializableExtra("data");
		title = getIntent().getStringExtra("title");
		
		mTitle.setText(title);
		
		// Scans every topic and keeps the id of the last one whose name equals the title. With no
		// match, topic_id stays null and is still put into each list request.
		for (int i = 0; i < snsBean.getTopic().size(); i++) {
			if(snsBean.getTopic().get(i).getTopic_name_str().equals(title)){
				topic_id = snsBean.getTopic().get(i).getTopic_id();
			}
		}
		
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the field is prefilled with the topic title and the cursor moved to its
				// end, so typed text follows the title. The window is also set to keep the soft
				// keyboard hidden.
				if(hasFocus){
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

					et_search.setText(title);
					Editable etext = et_search.getText();
					Selection.setSelection(etext, etext.length());
				}else{
					et_search.setHint("参与此话题讨论");
				}
			}
		});
		
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME send action or a hardware Enter key posts the field's whole text,
                // title included. Returning true consumes the event; any other action returns
                // false and is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                		(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                	requestTopic(et_search.getText().toString());
                    return true;
                }
                return false;
            }
        });

		pListView = (PullToRefreshListView) findViewById(R.id.sns_listview);
		// BOTH enables pull-down, which reloads from the start, and pull-up, which fetches the
		// next page; only the pull-up label is customised.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout endLabels = pListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.text_pull_up));
		// Half a second after setup the list is switched into its refreshing state.
		pListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pListView.setRefreshing(true);
			}
		}, 500);
		mListView = pListView.getRefreshableView();
	}

	private void setData() {
		mList = new ArrayList<SNSBean>();
		adapter = new TopicAdapter(mContext,mList);
		pListView.setAdapter(adapter);
		requestData("","");
	}

	/**
	 * Restarts paging: curid goes back to 10 and the first page is requested, which replaces the
	 * list on success.
	 */
	public void refeshData(){
		curid = 10;
		requestData("","");
	}
	
	/**
	 * Copies the like count, comment count and like state from a result intent to the row at the
	 * "position" extra, which defaults to 0. The index is used directly on mList, so it must be a
	 * list index rather than a list-view position.
	 */
	public void upDateComAndLike(Intent data) {
		int pos = data.getIntExtra("position", 0);
		int com_num = data.getIntExtra("com_num", 0);
		mList.get(pos).setLike_num(data.getStringExtra("like_num"));
		mList.get(pos).setComment_num(com_num+"");
		mList.get(pos).setIs_like(data.getStringExtra("is_like"));
		adapter.notifyDataSetChanged();
	}

	public void updateCommentNum(Intent data) {
		int pos = data.getIntExtra("position", 0);
		// The stored count must be a decimal string, or parseInt throws; it is parsed, incremented
		// and stored back, so "4" becomes "5".
		int comment_num = Integer.parseInt(mList.get(pos).getComment_num()) + 1;
		mList.get(pos).setComment_num(comment_num+"");
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Posts the text as a message with flag 3 and the saved uid. The reply is read as a JSON
	 * object, and only a "state" field equal to "ok" counts as success.
	 */
	private void requestTopic(String extString) {
		RequestParams params = new RequestParams();
		params.put("uid", Cfg.loadStr(getApplicationContext(), "uid", ""));
		params.put("flag", "3");
		params.put("message", extString);

		RequestPost_Host("/app/wechatv1/a/wechat.php", params, new RequestListener() {

			@Override
			public void onSuccess(Object responseObj) {
                if (JSON.parseObject(responseObj.toString()).get("state").equals("ok")) {
					pListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							pListView.setRefreshing(true);
						}
					}, 500);
					ShowToast("发表成功!");
					// After a successful post the field is reset to the name of the first topic in
					// the SNSBean, with the cursor at its end.
					et_search.setText(snsBean.getTopic().get(0).getTopic_name_str());
					Editable etext = et_search.getText();
					Selection.setSelection(etext, etext.length());
				} else {
					ShowToast("发表失败!");
				}
                pListView.onRefreshComplete();
			}
			
			@Override
			public void onFailure(Object reasonObj) {
				pListView.onRefreshComplete();
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}
	
	/**
	 * type "" loads the first page and replaces the list; "getmore" appends the page at offset
	 * curids. Callers advance curid before the reply arrives, so the callbacks must undo that
	 * advance when no page comes back.
	 */
	private void requestData(final String type,final String curids) {
		RequestParams params = new RequestParams();
		params.put("topic_id", topic_id);
		params.put("eid", Cfg.loadStr(getApplicationContext(), "eid", ""));
		params.put("flag", "1");
		params.put("type", type);
		params.put("curid", curids);
		
		RequestPost_Host("/app/wechatv1/a/wechat.php", params,
				new RequestListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object responseObj) {
						ArrayList<SNSBean> list = (ArrayList<SNSBean>) JSON.parseArray(responseObj.toString(), SNSBean.class);
						if (type.equals("")) {
							mList.clear();
						} else {
							// An empty appended page means the end was reached. curid goes back by
							// 10, for example from 30 to 20, so the next pull-up asks for the same
							// offset again.
							if (list.size() == 0) {
								curid = curid - 10;
								Toast.makeText(mContext, "亲~没有更多数据了!", Toast.LENGTH_SHORT).show();
								pListView.onRefreshComplete();
								return;
							} 
						}
						mList.addAll(list);
						adapter.notifyDataSetChanged();
						pListView.onRefreshComplete();
					}

					@Override
					public void onFailure(Object reasonObj) {
						// Only a failed append undoes the offset; a failed reload leaves curid
						// unchanged.
						if (type.equals("getmore")) {
							curid = curid - 10;
						}
						pListView.onRefreshComplete();
					}
				});
		
		
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		curid =10;
		requestData("","");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The current offset is sent first and only then advanced: with curid 10 the request asks
		// for "10" and curid becomes 20.
		requestData("getmore", curid + "");
		curid = curid + 10;
	}

	
}

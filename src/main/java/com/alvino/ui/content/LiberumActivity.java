/*
 * Shows a paged list of pool entries from data.php with flag 5, and switches to search results
 * with flag 6 when the search field holds text. Each reply is parsed into mList and appended to
 * listAllBeans, which is what the adapter shows, while num counts the rows received so far and
 * becomes the offset for the next pull-up page. Pull-down resets num and the accumulated rows and
 * empties the search field, leaving any reload to the text watcher. Tapping a row opens the detail
 * screen; admins also get a settings screen, and a successful save there reloads the list through
 * onActivityResult.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.LiberumBean;
import com.alvino.ui.adapter.LiberumAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.Cfg;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LiberumActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Holds only the rows of the latest reply; each parse replaces it, while listAllBeans keeps
	 * every row handed to the adapter.
	 */
	private List<LiberumBean> mList = new ArrayList<LiberumBean>();
	private PullToRefreshListView pListView;
	private ListView mListView;
	private LiberumAdapter clientAdapter;
	/**
	 * Running count of rows received since the last reset, sent as "number" on pull-up; after
	 * pages of 10 and 10 rows it is 20, so the next request asks from 20.
	 */
	private int num = 0;
	private TextView tv_text;
	private List<LiberumBean> listAllBeans = new ArrayList<LiberumBean>();
	/**
	 * Last text typed into the search field; it is null until the first edit, and
	 * TextUtils.isEmpty treats null and "" alike as list mode.
	 */
	private String keyword = null;
	private EditText editView;
	private TextView textTitleRight;
	private TextView textTitleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liberum);
		
		init();
		setData();
		
		// setData has already requested offset 0. With iflag 5 the lists are cleared before its
		// answer comes.
		if (getIntent().getIntExtra("iflag", 0)==5) {
			mList.clear();
			listAllBeans.clear();
		}
	}
	 
	/**
	 * Must run before setData, because setData and getJson use the views and the adapter created
	 * here.
	 */
	private void init() {
		tv_text = (TextView) findViewById(R.id.tv_text);
		textTitleName = (TextView) findViewById(R.id.textTitleName);
		textTitleRight = (TextView) findViewById(R.id.textTitleRight);
		editView = (EditText) findViewById(R.id.et_search);
		pListView = (PullToRefreshListView) findViewById(R.id.pullListView);
		mListView = pListView.getRefreshableView();
		editView.addTextChangedListener(textWatcher);
		pListView.setOnItemClickListener(itemClickListener);
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(listener2);
		// The arguments (false, true) select only the end (pull-up) loading layout, so only that
		// label is replaced.
		ILoadingLayout endLabels = pListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.text_pull_up));
		clientAdapter = new LiberumAdapter(getApplicationContext());
		mListView.setAdapter(clientAdapter);
	}
	
	private void setData() {
		textTitleName.setText("潜在客户公海");
		// loadStr defaults to "", so a missing is_admin value hides the settings link, as any
		// value other than "1" does.
		if (Cfg.loadStr(getApplicationContext(), "is_admin", "").equals("1")) {
			textTitleRight.setText("设置"); 
			textTitleRight.setOnClickListener(this);	
		}
		textTitleName.setOnClickListener(this);
		getJson(0);
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // LiberumSetTiemActivity sets result 1 only after a successful save. The first page is
		 // then loaded again, and the offset starts over.
		 if (resultCode == 1) {
			 listAllBeans.clear();
			 num = 0;
			 getJson(0);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textTitleRight:
			Intent intent = new Intent(this, LiberumSetTiemActivity.class);
			// onActivityResult checks only the result code, so the request code 0 is not relied
			// on.
			startActivityForResult(intent, 0);
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Posts eid, flag 5 and the offset; on success the reply text is parsed as a JSON array of
	 * LiberumBean.
	 */
	private void getJson(final int number){
		RequestParams params = new RequestParams();
		String eid = Cfg.loadStr(getApplicationContext(), "eid", "");
		params.put("eid", eid);
		params.put("flag", "5");
		params.put("number",number+"");
		RequestPost_Host("/app/gonghai/a/data.php", params, new RequestListener() {
		
	@Override
			public void onSuccess(Object responseObj) {
				if(mList.size()>0){
					mList.clear();
					listAllBeans.addAll(mList);
				}
				mList = JSON.parseArray(responseObj.toString(), LiberumBean.class);
				// num grows by the size of every page parsed, including an empty one, which adds
				// 0.
				num = num + mList.size();
				// An empty first page shows the placeholder text; an empty later page only shows a
				// toast and keeps the rows already shown.
				if (mList.size() == 0) {
					if (number != 0) {
						ShowToast("亲~没有更多数据了!");
					}else {
						tv_text.setVisibility(View.VISIBLE);
					}
				}else if(mList.size()>0){
					tv_text.setVisibility(View.GONE);
					// The page is appended and the adapter is given the whole accumulated list,
					// not just the new page.
					listAllBeans.addAll(mList);
					clientAdapter.setList(listAllBeans);
					clientAdapter.notifyDataSetChanged();
				}
				// Both callbacks end the refresh, so the pull indicator closes whether the request
				// works or fails.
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
	 * Sends the trimmed search text as "content" with flag 6; the caller has already emptied both
	 * lists.
	 */
	private void getSearchJson(String textString){
        RequestParams params = new RequestParams();

        String eid=Cfg.loadStr(getApplicationContext(), "eid", "");
        params.put("eid", eid);
        params.put("flag","6");
        params.put("content",textString.toString().trim());

        RequestPost_Host("/app/gonghai/a/data.php", params,new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
            	// The answer to an earlier text is dropped: its rows would join the current ones.
            	if (!textString.equals(keyword)) return;
            	if(mList.size()>0){
                    mList.clear();
                    listAllBeans.addAll(mList);
                    }
            	mList = JSON.parseArray(responseObj.toString(), LiberumBean.class);
                num = num + mList.size();
                if (mList.size() < 0) { 
                	tv_text.setVisibility(View.VISIBLE);
                } else {
                	// With no hits a toast is shown, and the adapter still receives listAllBeans,
                	// which the watcher emptied before this request.
                	if (mList.size()==0) {
                		ShowToast("亲~没有更多数据了!");
					}
                	tv_text.setVisibility(View.GONE);
                	listAllBeans.addAll(mList);
                	clientAdapter.setList(listAllBeans);
                	clientAdapter.notifyDataSetChanged();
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
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// The item is taken from the adapter view rather than by indexing listAllBeans, so the
        	// list view resolves the position itself.
        	LiberumBean bean = (LiberumBean) parent
                    .getItemAtPosition(position);
        	Intent intent = new Intent(getApplicationContext(),LiberumtDetailActivity.class);
        	// The detail screen reads customer_num, bean and uid from these extras; the bean goes
        	// as a Serializable extra.
        	intent.putExtra("customer_num", bean.getCustomer_num());
        	intent.putExtra("bean", bean);
        	intent.putExtra("id", bean.getId());
        	intent.putExtra("uid", bean.getUid());
        	intent.putExtra("isflag", 1);
        	startActivity(intent);
			
		}
    };
	
	PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        	// Resets the offset and the accumulated rows before the field is emptied, so the
        	// reload that follows starts from offset 0.
        	num=0;
        	listAllBeans.clear();
        	editView.setText("");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull up asks for the page that starts after everything received so far. A search
            // answers with all its hits at once, so under a search it only ends the pull.
            if (TextUtils.isEmpty(keyword)) {
                getJson(num);
            } else {
                pListView.onRefreshComplete();
            }
        }
    };
    
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        @SuppressLint("DefaultLocale")
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // keyword is set before any request, so getSearchJson's stale-answer check compares
            // each reply with the newest text; each edit empties both lists and loads again.
            keyword = s.toString();
        	mList.clear();
        	listAllBeans.clear();
            if (!keyword.isEmpty()) {
            	getSearchJson(keyword);
            } else {
               getJson(0);
            }
        }
    };
	
}

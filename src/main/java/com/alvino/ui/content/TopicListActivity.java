/*
 * Lets the user pick a topic, returns it to the caller as "#name# " in the "topic_name" result
 * extra, then finishes. Topics come from three places: a server list (flag 11), free text typed in
 * the search field, or a recent-topics list. The recent list is read from the "topic" preference,
 * where names are joined by "|". Picks from the server list or the field are written to the front
 * of that preference; picks from the recent list are not.
 */
package com.alvino.ui.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.SNS_TopicBean;
import com.alvino.ui.adapter.TopicListAdapter;
import com.alvino.ui.adapter.TopicReAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;

import java.util.ArrayList;
import java.util.List;

public class TopicListActivity extends BaseActivity {

	private TopicListAdapter adapter;
	private List<SNS_TopicBean> sns_TopicBeans;
	private ListView listView;
	private EditText et_search;
	private LinearLayout lly;
	private ListView lv_topiclist;
	private String str = "";
	/**
	 * Holds the recent names split from the preference. Until a preference exists it holds three
	 * null entries, which the save loop skips as empty.
	 */
	private String[] nString = new String[3];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_list);
		sns_TopicBeans = new ArrayList<SNS_TopicBean>();
		
		init();
		getTopicJson();
		
		str = Cfg.loadStr(TopicListActivity.this, "topic", "");
		// The recent-topics block is made visible and filled only when the preference is
		// non-empty.
		if (!TextUtils.isEmpty(str)) {
			lly.setVisibility(View.VISIBLE);
			nString = str.split("\\|");
			TopicReAdapter topicReAdapter=new TopicReAdapter(TopicListActivity.this, nString);
			lv_topiclist.setAdapter(topicReAdapter);
			lv_topiclist.setOnItemClickListener(itemClickListener);
		}
	}
	private void init() {
		et_search = (EditText) findViewById(R.id.et_search);
		lly = (LinearLayout) findViewById(R.id.lly);
		lv_topiclist = (ListView) findViewById(R.id.lv_topiclist);
		adapter = new TopicListAdapter(TopicListActivity.this, sns_TopicBeans);
			
		listView = (ListView) findViewById(R.id.lv_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row's topic name is returned and also saved as the newest recent
				// topic.
				SNS_TopicBean sns_TopicBean = (SNS_TopicBean) parent.getItemAtPosition(position);
				setTopic(true, sns_TopicBean.getTopic_name());
			}
		});
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

					Editable etext = et_search.getText();
					Selection.setSelection(etext, etext.length());
				}else{
					et_search.setHint("参与此话题评论");
				}
			}
		});
		
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	// 4 is the value of EditorInfo.IME_ACTION_SEND, and empty text is ignored.
            	// Returning false leaves the event to default handling even after a topic is
            	// chosen.
            	if (actionId == 4 && !TextUtils.isEmpty(et_search.getText().toString())) {
            		setTopic(true ,et_search.getText().toString());
				}
                return false;
            }
        });
	}
	
	/**
	 * With "a|b|c" stored, choosing "d" saves "d|a|b". A name already in the list is not removed,
	 * so choosing "a" saves "a|a|b".
	 */
	private void setTopic(Boolean save,String topic) {
		if(save){
			// store the chosen topic first, followed by at most two earlier ones
			StringBuilder m=new StringBuilder();
			m.append(topic);
			for (int i = 0; i < nString.length; i++) {
				if(i>1){
					break;
				}
				if(!TextUtils.isEmpty(nString[i])){
					m.append("|"+nString[i]);
				}
			}
			Cfg.saveStr(mContext, "topic", m.toString());
		}
		Bundle bundle = new Bundle();
		// The name is wrapped in # marks with a trailing space before it is returned.
		bundle.putString("topic_name", "#" + topic + "# ");
		setResult(Activity.RESULT_OK,new Intent().putExtras(bundle));
		AppManager.getAppManager().finishActivity(TopicListActivity.this);
	}

	AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Recent-list rows are plain strings and are returned without rewriting the
			// preference.
			setTopic(false, (String) parent.getItemAtPosition(position));
		}
	};
	
	private void getTopicJson() {
		RequestParams params = new RequestParams();
		params.put("flag", "11");
		RequestPost_Host("/app/wechatv1/a/wechat.php", params, new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						// The parsed list replaces the field, then init() runs again, building a
						// new adapter over that list and reattaching the list and field listeners.
						sns_TopicBeans = JSON.parseArray(responseObj.toString(), SNS_TopicBean.class);
						init();
						adapter.notifyDataSetChanged();
					}
	
					@Override
					public void onFailure(Object reasonObj) {
						// On failure the topic list stays empty, but the field and the recent list
						// still work.
						ShowToast(getString(R.string.err_msg_upload));
					}
				});
	}
}

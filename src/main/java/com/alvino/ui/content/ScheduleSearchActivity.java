/*
 * Shows a searchable list of schedule entries fetched from the calendar endpoint. Each edit in the
 * search box clears the shown rows and requests entries for the new keyword. The response callback
 * either rebuilds the adapter over the returned beans or shows the no-data layout. Tapping a row
 * opens the schedule screen with the chosen bean. The list field is shared by the callback, the
 * text watcher and the item click, so row positions index whichever list was applied last.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.ScheMegBean;
import com.alvino.ui.adapter.ScheduleSearcheAdapter;
import com.alvino.ui.base.BaseActivity;

import java.util.List;

/** 搜索界面 **/
public class ScheduleSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Replaced wholesale by each accepted ok response and emptied in place while a new keyword is
	 * pending; null until the first ok response arrives.
	 */
	private List<ScheMegBean> messages; // 数据源
	private ScheduleSearcheAdapter scheAdapter; // 适配器
	private ListView mlistview; // listview
	private TextView toptext; // title text
	private EditText search; // editext
	private LinearLayout linearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_edittext);
		// Keeps the keyboard closed when the screen opens, even though the layout contains the
		// search box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
		getJson(null);
	}
	
	void initView() {
		toptext = (TextView) findViewById(R.id.textTitleName);
		toptext.setText(getString(R.string.sche_text_search));
		linearLayout = (LinearLayout) findViewById(R.id.ll_nodata);
		mlistview = (ListView) findViewById(R.id.lv_listview);
		search = (EditText) findViewById(R.id.et_search);
		mlistview.setOnItemClickListener(this);
		search.addTextChangedListener(textWatcher);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs right after onCreate and again on every return to the front, so the list is fetched
		// each time; a keyword already typed is reused here.
		String keyword = search.getText().toString();
		getJson(keyword.length() > 0 ? keyword : null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(ScheduleSearchActivity.this,
				ScheduleNewActivity.class);
		intent.putExtra("schedule", messages.get(position));
		intent.putExtra("flag", 1);
		startActivity(intent);
	}

	TextWatcher textWatcher = new TextWatcher() {

		@SuppressLint("DefaultLocale")
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Emptying the current list first removes stale rows while the request for the new
			// text is in flight; before any response, messages is still null and nothing is
			// cleared.
			if (messages != null) {
				messages.clear();
				if (scheAdapter != null) {
					scheAdapter.notifyDataSetChanged();
				}
			}
			// Every edit fires a request, so typing three letters sends three requests; the check
			// in onSuccess drops all but the one matching the final text.
			getJson(s.toString());
		}
	};

	private void getJson(final String keyword) {
		RequestParams params = new RequestParams();
		params.put("ctype", "get");
		params.put("flag", "loadlist");
		params.put("keyword", keyword);
		this.RequestPost_Host("/app/calendar/a/data.php", params,
				new RequestListener() {

					@Override
					public void onSuccess(Object responseObj) {
						// A null keyword stands for the empty box. Replies whose keyword no longer
						// equals the box text are ignored: a reply for "me" that arrives after the
						// box reads "meet" is dropped, so an out-of-order reply cannot overwrite
						// newer results.
						String current = search.getText().toString();
						if (!current.equals(keyword == null ? "" : keyword)) {
							return;
						}
						JSONObject object = JSON.parseObject(responseObj
								.toString());
						String state = object.getString("state");
						// Any state other than ok, compared ignoring case, hides the list and
						// shows the no-data layout; the previous messages list is kept.
						if ("ok".equalsIgnoreCase(state)) {
							mlistview.setVisibility(View.VISIBLE);
							linearLayout.setVisibility(View.GONE);
							JSONArray array = object.getJSONArray("data");
							messages = JSON.parseArray(array.toString(),
									ScheMegBean.class);
							scheAdapter = new ScheduleSearcheAdapter(
									ScheduleSearchActivity.this, messages);
							mlistview.setAdapter(scheAdapter);
							scheAdapter.notifyDataSetChanged();
						}else{
							mlistview.setVisibility(View.GONE);
							linearLayout.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(Object reasonObj) {
						ShowToast(getString(R.string.err_msg_upload));
					}
				});
	}

}

/*
 * Checks one column value of a gapp for duplicates: it posts the value with gapp_id and col_id and
 * lists the matching rows, which come back as a JSON array. The app, column and an optional
 * starting value come from intent extras. A non-empty "text" extra starts a search at once, and
 * each search key press in the input runs another. Each reply either sets a new list adapter or,
 * when empty or failed, shows the no-data view in place of the list.
 */
package com.alvino.ui.gapp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.tool.view.ClearEditText;
import com.alvino.ui.adapter.ClientCheckHaveAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DialogUtil;

/**
 * 客户查重
 */

public class ClientCheckHaveActivity extends BaseActivity {

	private TextView title;
	private ListView mListview;
	private ClientCheckHaveAdapter checkHaveAdapter;
	private ClearEditText editText;
	/**
	 * All five are intent extras; text is only the starting value, and later searches read the
	 * input field.
	 */
	private String gapp_name, gapp_id, col_id, col_name, text;
	private LinearLayout ll_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_edittext);
		// initView must run first because initData writes the title into the bound view.
		initView();
		initData();
		if (!TextUtils.isEmpty(text)) {
			getData(text);
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.textTitleName);
		mListview = (ListView) findViewById(R.id.lv_listview);
		editText = (ClearEditText) findViewById(R.id.et_search);
		editText.setOnEditorActionListener(actionListener);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
	}

	private void initData() {
		gapp_name = getIntent().getStringExtra("gapp_name");
		gapp_id = getIntent().getStringExtra("gapp_id");
		col_id = getIntent().getStringExtra("col_id");
		col_name = getIntent().getStringExtra("col_name");
		text = getIntent().getStringExtra("text");
		title.setText(col_name + "查重");
	}

	TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			// Only the IME search action triggers a query. The emptiness check uses the untrimmed
			// text, so input of only spaces passes it and is sent trimmed to an empty value.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				if (!TextUtils.isEmpty(editText.getText().toString())) {
					getData(editText.getText().toString().trim());
					CloseKeyBoard();
				}
			}

			// Returning false lets the editor's default action handling still run.
			return false;
		}
	};

	private void getData(String text) {
		// The progress dialog is dismissed in both callbacks, so it closes on success and on
		// failure alike.
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("gapp_id", gapp_id);
		params.put("col_id", col_id);
		params.put("value", text);
		params.put("flag", "22");
		RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params,
				new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						JSONArray array = JSON.parseArray(responseObj.toString());

						// A null or empty array shows the no-data view, and any match builds a
						// fresh adapter in place of the previous one.
						if (array != null && array.size() > 0) {
							mListview.setVisibility(View.VISIBLE);
							ll_nodata.setVisibility(View.GONE);
							checkHaveAdapter = new ClientCheckHaveAdapter(
									ClientCheckHaveActivity.this, array,
									gapp_name);
							mListview.setAdapter(checkHaveAdapter);
						} else {
							mListview.setVisibility(View.GONE);
							ll_nodata.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onFailure(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						mListview.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.VISIBLE);

					}
				});
	}

}

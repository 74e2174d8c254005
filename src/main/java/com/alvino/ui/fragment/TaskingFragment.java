/*
 * Lists tasks fetched from the server with aflag set to "0", filtered by the text in a search box.
 * A request goes out on every resume and on every text change, carrying the current keyword plus
 * fixed flag values. The reply, expected as a JSON array, becomes TaskBean objects for the
 * adapter. An empty list, a parse error or a failed request hides the list and shows the no-data
 * layout. Selecting a row starts the task detail screen with the row's tid, and a progress dialog
 * covers each request until either callback closes it.
 */
package com.alvino.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.TaskBean;
import com.alvino.ui.adapter.TodayTaskAdapter;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.MyTaskDetailActivity;
import com.alvino.utils.DialogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TaskingFragment extends BaseFragment implements AdapterView.OnItemClickListener ,TextWatcher{
	
	/**
	 * Captured in onAttach so that onCreateView and onItemClick have a context to build the
	 * adapter and the Intent.
	 */
	private Activity activity;
	
	private LinearLayout notData;
	private ListView listView;
	private TodayTaskAdapter TTAdapter;
	private EditText editText;

	/**
	 * Holds the latest search text for getJson. It is empty until the user types, and it survives
	 * pause and resume, so a reload repeats the last search.
	 */
	private String keyword = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_listview_edittext, container, false);
		editText = (EditText)view.findViewById(R.id.et_search);
		// Registers this fragment as the watcher, which makes every keystroke reach onTextChanged
		// and start a request.
		editText.addTextChangedListener(TaskingFragment.this);
		
		notData = (LinearLayout) view.findViewById(R.id.ll_nodata);
		listView = (ListView)view.findViewById(R.id.lv_listview);
		listView.setSelector(R.color.transparent);
		TTAdapter = new TodayTaskAdapter(activity,"flag");
		listView.setOnItemClickListener(this);
		listView.setAdapter(TTAdapter);

		return view;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Must be assigned first, since getJson takes the keyword from this field. Deleting one
		// character from "abc" sends a new request with "ab".
		keyword = String.valueOf(s);
		getJson();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the list whenever the fragment resumes, so changes made on the detail screen
		// show on return.
		getJson();
	}
	
	
	private void getJson(){
		DialogUtil.getInstance().showProgressDialog(getContext());
		
		RequestParams params = new RequestParams();
		params.put("keyword", keyword);
		params.put("flag", "0");
		// aflag 为 1 时表示已完成,其它为未完成
		params.put("aflag", "0");
		RequestPost_Host("/app/task/a/data.php",params, new RequestListener() {

			@Override
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				String result = responseObj.toString();
				try {
					// Only a top-level JSON array parses. Any other reply throws, and the no-data
					// layout is shown with an error message.
					JSONArray array = new JSONArray(result);
					// The array is turned back into a string and mapped by fastjson onto TaskBean
					// fields.
					List<TaskBean> taskList = JSON.parseArray(array.toString(), TaskBean.class);
					// Only a non-empty list replaces the adapter contents. Otherwise the old rows
					// stay in the adapter but the ListView is hidden.
					if(taskList.size()!=0){
						TTAdapter.setList(taskList);
						notData.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}else{
						listView.setVisibility(View.GONE);
						notData.setVisibility(View.VISIBLE);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					notData.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					ShowToast(getString(R.string.err_msg_upload));
				}
			}
			
			@Override
			public void onFailure(Object reasonObj) {
				notData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				DialogUtil.getInstance().dismissProgressDialog();
				// The dialog is closed here as well as in onSuccess, so it closes whichever way
				// the request ends.
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row object comes from the adapter attached to the ListView and must be a TaskBean
		// for the cast to succeed.
		TaskBean taskBean = (TaskBean) parent.getAdapter().getItem(position);
		startActivity(new Intent(activity,MyTaskDetailActivity.class).putExtra("tid", taskBean.getTid()));
	}



}

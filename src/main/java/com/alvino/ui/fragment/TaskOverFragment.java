/*
 * Shows a searchable list of tasks fetched from the server with aflag set to "1". The server is
 * queried on every resume and on every change to the search box, with the box text sent as
 * keyword. The JSON array reply is turned into TaskBean objects and handed to the adapter. When
 * the reply is empty, unparseable or failed, the list is hidden and the no-data layout is shown
 * instead. Tapping a row opens the task detail screen with that task's tid, and each request shows
 * a progress dialog that both callbacks dismiss.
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

public class TaskOverFragment extends BaseFragment implements AdapterView.OnItemClickListener ,TextWatcher {

	/**
	 * Set in onAttach, which runs before onCreateView, so the adapter and the detail Intent get a
	 * non-null context.
	 */
	private Activity activity;
	
	private LinearLayout notData;
	private ListView listView;
	private TodayTaskAdapter TTAdapter;
	private EditText editText;
	
	/**
	 * Search text sent with each request. It starts empty, so the first load on resume sends an
	 * empty keyword, and it keeps the last typed value across resumes.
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
		// From here on, each edit to the search box triggers a request through onTextChanged.
		editText.addTextChangedListener(TaskOverFragment.this);
		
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
		// Stored before getJson runs because getJson reads the field. Typing "ab" sends two
		// requests, first with "a" and then with "ab", and nothing here cancels the earlier one.
		keyword = String.valueOf(s);
		getJson();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads every time the fragment comes back into view, for example after the detail
		// screen closes, using the last keyword.
		getJson();
	}
	
	
	private void getJson(){
		DialogUtil.getInstance().showProgressDialog(getContext());
		
		RequestParams params = new RequestParams();
		params.put("keyword", keyword);
		params.put("flag", "0");
		params.put("aflag", "1");
		RequestPost_Host("/app/task/a/data.php",params, new RequestListener() {
			
			@Override
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				String result = responseObj.toString();
				try {
					// The response must be a top-level JSON array. Anything else throws, and the
					// no-data layout is shown with an error message, the dialog already closed.
					JSONArray array = new JSONArray(result);
					// The parsed array is serialized back to text and parsed again by fastjson
					// into TaskBean objects.
					List<TaskBean> taskList = JSON.parseArray(array.toString(), TaskBean.class);
					// On an empty list the adapter is not updated, and hiding the ListView keeps
					// any earlier rows out of view.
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
				// getString needs the fragment to be attached, so the toast is skipped when the
				// failure arrives after the fragment was detached.
				if (isAdded()) ShowToast(getString(R.string.err_msg_upload));		
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the row from the ListView's own adapter and casts it, so the adapter must hold
		// TaskBean items.
		TaskBean taskBean = (TaskBean) parent.getAdapter().getItem(position);
		startActivity(new Intent(activity,MyTaskDetailActivity.class).putExtra("tid", taskBean.getTid()));
	}


}

/*
 * Shows tasks from the "data_info" JSON array, parsed into TaskBean objects for TodayTaskAdapter.
 * The constructor runs the inherited setData(JSONObject), then setTaskData, then attaches the
 * buttons. The more and new buttons open their activities, and tapping a row opens its task detail
 * by tid.
 */
package com.alvino.ui.widget.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alvino.model.TaskBean;
import com.alvino.ui.adapter.TodayTaskAdapter;
import com.alvino.ui.content.MyTaskDetailActivity;
import com.alvino.ui.content.MyTaskEditActivity;
import com.alvino.ui.content.TodayTaskActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//任务widget
public class TaskWidget extends ListWidget implements AdapterView.OnItemClickListener {
	private TodayTaskAdapter TTAdapter;
	private JSONObject object;

	public TaskWidget(Context context, JSONObject bObject) {
		super(context);
		object = bObject;
		setData(object);
		setTaskData();
		tvMore.setOnClickListener(moreclick);
		tvNew.setOnClickListener(addclick);
	}

	View.OnClickListener moreclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			TaskWidget.this.getContext().startActivity(
					new Intent(TaskWidget.this.getContext(),
							TodayTaskActivity.class));
		}
	};

	View.OnClickListener addclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			TaskWidget.this.getContext().startActivity(
					new Intent(TaskWidget.this.getContext(),
							MyTaskEditActivity.class));
		}
	};

	public void setTaskData() {
		try {
			// optJSONArray returns null both when the key is missing and when it is not an array,
			// so either case shows the no-data view. getJSONArray only runs after that check.
			if (object.optJSONArray("data_info") != null
					&& object.getJSONArray("data_info").length() != 0) {
				tvNodata.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				TTAdapter = new TodayTaskAdapter(TaskWidget.this.getContext(),
						"");
				listView.setAdapter(TTAdapter);
				listView.setOnItemClickListener(this);
				// getString on an array value returns its JSON text, which SetTask re-parses with
				// fastjson.
				SetTask(object.getString("data_info"));
			} else {
				tvNodata.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces the adapter's whole list and refreshes it; the list view is made visible again.
	 */
	private void SetTask(String task) {

		List<TaskBean> list = JSON.parseArray(task, TaskBean.class);
		TTAdapter.setList(list);
		TTAdapter.notifyDataSetChanged();
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TaskBean taskBean = (TaskBean) parent.getItemAtPosition(position);
		// Compares against the literal text "null", so rows whose tid is that string do not open a
		// detail screen.
		if (!taskBean.getTid().equals("null")) {
			Intent intent = new Intent(TaskWidget.this.getContext(),
					MyTaskDetailActivity.class);
			intent.putExtra("tid", taskBean.getTid());
			TaskWidget.this.getContext().startActivity(intent);
		}
	}
}

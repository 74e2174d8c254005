/*
 * Shows plan entries as a list inside the ListWidget frame, built from a JSON object whose
 * "data_info" string holds an object with "am" and "pm" arrays. The constructor hands the object
 * to the inherited setData(JSONObject). setData() then switches between the list and the no-data
 * view, wires the more and new buttons, and calls SetPlan. SetPlan parses both halves into planAM
 * and planPM and joins them, morning first, into the adapter's list. The first entry of each half
 * has its type overwritten with "am" or "pm", and its original type is kept in typeAM/typePM so
 * onItemClick can restore it before routing a tapped entry by code type, path or app id.
 */
package com.alvino.ui.widget.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alvino.model.FavorBean;
import com.alvino.model.PlanBean;
import com.alvino.model.ScheMegBean;
import com.alvino.ui.activity.MainTabActivity;
import com.alvino.ui.content.AttendActivity;
import com.alvino.ui.content.MyTaskDetailActivity;
import com.alvino.ui.content.SNSMapsActivity;
import com.alvino.ui.content.ScheduleActivity;
import com.alvino.ui.content.ScheduleNewActivity;
import com.alvino.ui.content.TraceActivity;
import com.alvino.ui.widget.adapter.WidgetTodayPlanAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

public class PlanWidget extends ListWidget implements AdapterView.OnItemClickListener {

	private WidgetTodayPlanAdapter TPAdapter;
	private JSONObject object;
	/**
	 * Concatenation of planAM followed by planPM, handed to the adapter; replaced by a new list on
	 * every SetPlan call.
	 */
	public List<PlanBean> listTP;
	public List<PlanBean> planAM, planPM;
	/**
	 * Single-entry attribute map sent with every analytics event in onItemClick; it is filled
	 * after setData() runs, which is fine because only item taps read it.
	 */
	private Map<String, String> map;
	/**
	 * Original types of the first morning and afternoon entries, saved before SetPlan overwrites
	 * them; meaningful only while the matching list is non-empty.
	 */
	private String typeAM, typePM;

	public PlanWidget(Context context, JSONObject mObject) {
		super(context);
		object = mObject;
		setData(mObject);
		setData();
		map = new HashMap<String, String>();
		map.put("type2", "今日事");
	}

	/**
	 * An empty "data_info" string and any JSONException both end in the no-data state. That
	 * includes a missing key, or SetPlan failing on a missing "am" or "pm". The more and new
	 * buttons get listeners only on the data path.
	 */
	public void setData() {
		try {
			if (!object.getString("data_info").isEmpty()) {
				tvNodata.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.setDividerHeight(0);

				// Bottom padding of 10dp, converted to pixels for the current screen density.
				listView.setPadding(0, 0, 0,
						DensityUtil.dip2px(10.0F));
				TPAdapter = new WidgetTodayPlanAdapter(
						PlanWidget.this.getContext());
				listView.setAdapter(TPAdapter);
				listView.setOnItemClickListener(PlanWidget.this);
				tvMore.setOnClickListener(moreclick);
				tvNew.setOnClickListener(addclick);
				SetPlan(object.getString("data_info"));
			} else {
				tvNodata.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			tvNodata.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	View.OnClickListener moreclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			PlanWidget.this.getContext().startActivity(
					new Intent(PlanWidget.this.getContext(),
							ScheduleActivity.class));
		}
	};

	View.OnClickListener addclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			PlanWidget.this.getContext().startActivity(
					new Intent(PlanWidget.this.getContext(),
							ScheduleNewActivity.class));
		}
	};

	/**
	 * The local object shadows the field. Example: am holds two entries typed "2" and "3", and pm
	 * holds one typed "1". The result is listTP = [am0 typed "am", am1 typed "3", pm0 typed "pm"],
	 * with typeAM = "2" and typePM = "1".
	 */
	private void SetPlan(String plan) throws JSONException {
		JSONObject object = new JSONObject(plan);
		planAM = JSON.parseArray(object.getString("am"), PlanBean.class);
		planPM = JSON.parseArray(object.getString("pm"), PlanBean.class);
		listTP = new ArrayList<PlanBean>();
		// If a half is empty, its saved type keeps any earlier value; onItemClick checks the size
		// before using it.
		if (planAM.size() != 0) {
			// setType replaces the entry's own type, so the original is kept for onItemClick.
			typeAM = planAM.get(0).getType();
			planAM.get(0).setType("am");
		}
		if (planPM.size() != 0) {
			typePM = planPM.get(0).getType();
			planPM.get(0).setType("pm");
		}

		listTP.addAll(planAM);
		listTP.addAll(planPM);
		// The notify call must follow setList so the list view redraws with the new rows.
		TPAdapter.setList(listTP);
		TPAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PlanBean planBean = (PlanBean) parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		// Entries that carry a code type are copied into a FavorBean and opened as an app, unless
		// their path names a built-in screen.
		if (planBean.getCode_type() != null) {
			FavorBean favorBean = new FavorBean();
			favorBean.setAid(planBean.getApp_id());
			favorBean.setAname(planBean.getName());
			favorBean.setCode_type(planBean.getCode_type());
			favorBean.setImg(planBean.getImg());
			favorBean.setPath_url(planBean.getPath());
			favorBean.setTid(planBean.getId());
			String type = planBean.getType();
			// Identity comparison (==) matches exactly the two objects whose type SetPlan
			// overwrote, so the "2" check sees their real type. Example: tapping planAM.get(0)
			// with typeAM "2" sets code type "1" and path "FIRST_APP".
			if (planAM.size() != 0 && planBean == planAM.get(0)) {
				type = typeAM;
			} else if (planPM.size() != 0 && planBean == planPM.get(0)) {
				type = typePM;
			}
			if ("2".equals(type)) {
				favorBean.setCode_type("1");
				favorBean.setPath_url("FIRST_APP");
			}
			// The paths "foot" and "sns_map" open their activities directly; any other path passes
			// the FavorBean to MainTabActivity.IntentApp.
			if (planBean.getPath().equals("foot")) {
				intent.setClass(getContext(), TraceActivity.class);
				getContext().startActivity(intent);
			} else if (planBean.getPath().equals("sns_map")) {
				intent.setClass(getContext(), SNSMapsActivity.class);
				getContext().startActivity(intent);
			} else
				((MainTabActivity) PlanWidget.this.getContext()).IntentApp(
						favorBean, "type2", "今日事", 3);

		} else if (planBean.getApp_id().equals("10000004")) {
			// Entries without a code type are routed by app id. Here the entry's data JSON
			// supplies "type", where "0" picks the first label and anything else the second, plus
			// begin and end times. ScheduleNewActivity then opens with flag 1.
			ScheMegBean scheMegBean = new ScheMegBean();
			scheMegBean.setDid(planBean.getId());
			scheMegBean.setMessage(planBean.getName());
			com.alibaba.fastjson.JSONObject jsonobjectdata = JSON
					.parseObject(planBean.getData());
			if (jsonobjectdata.getString("type").equals("0")) {
				scheMegBean.setDtype("个人");
			} else {
				scheMegBean.setDtype("工作");
			}
			scheMegBean.setBegin_date(jsonobjectdata.getString("begin_time"));
			scheMegBean.setEnd_date(jsonobjectdata.getString("end_time"));
			intent.setClass(PlanWidget.this.getContext(),
					ScheduleNewActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("schedule", scheMegBean);
			PlanWidget.this.getContext().startActivity(intent);
			// Each routed branch records an analytics event carrying the shared map and the value
			// 3.
			MobclickAgent.onEventValue(getContext(), "event_mySchedule", map, 3);
		} else if (planBean.getApp_id().equals("10000010")) {
			intent.setClass(getContext(), AttendActivity.class);
			getContext().startActivity(intent);
			MobclickAgent.onEventValue(getContext(), "event_attendance", map, 3);
		} else if (planBean.getApp_id().equals("10002006")) {
			// split takes a regex, so the bar is escaped. The part after the bar becomes the first
			// argument and the part before it the second: "abc|42" gives IntentCreateGapp("42",
			// "abc"). The id must contain a bar, or list[1] throws.
			String[] list = planBean.getId().split("\\|");
			((MainTabActivity) PlanWidget.this.getContext())
					.IntentCreateGapp(list[1], list[0]);
		} else if (planBean.getApp_id().equals("10002086")) {
			String[] list = planBean.getId().split("\\|");
			((MainTabActivity) PlanWidget.this.getContext())
					.IntentCreateGapp(list[1], list[0]);
		} else if (planBean.getApp_id().equals("1")) {
			intent.setClass(PlanWidget.this.getContext(),
					MyTaskDetailActivity.class);
			// The entry id is passed as "tid" to the task detail screen.
			intent.putExtra("tid", planBean.getId());
			PlanWidget.this.getContext().startActivity(intent);
			MobclickAgent.onEventValue(getContext(), "event_task_detail", map, 3);
		} else if (planBean.getApp_id().equals("4")) {
			((MainTabActivity) PlanWidget.this.getContext()).checkVersion();
		}
	}
}

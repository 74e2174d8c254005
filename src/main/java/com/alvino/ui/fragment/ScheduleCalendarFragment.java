/*
 * Shows a month calendar and, under it, the schedule list for one chosen day. When the view is
 * created and after each month step, it posts the first day of the shown month to the server. It
 * stores each returned day's non-empty message array in the map, keyed by that day's date string,
 * and marks those days on the calendar. A day tap parses that day's array from the map into beans
 * for the list, and a list-row tap opens the schedule screen with that bean. The map is the only
 * link between the two steps, so a tap finds entries only from the latest month response.
 */
package com.alvino.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.ScheMegBean;
import com.alvino.tool.view.MyListView;
import com.alvino.ui.adapter.ScheduleSearcheAdapter;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.ScheduleNewActivity;
import com.gartelio.calendar.CalendarInfo;
import com.gartelio.calendar.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周期表
 */
public class ScheduleCalendarFragment extends BaseFragment implements
        View.OnClickListener, CalendarView.OnItemClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Builds the keys used to look up the map, so a lookup only hits when the server's cal_date
     * string has the same zero-padded year-month-day form.
     */
    private SimpleDateFormat format;
    private ImageButton calendarleft;
    private ImageButton calendarright;
    private CalendarView calendarView;
    private TextView calendartitle;
    private MyListView myListView;
    /**
     * Beans for the selected day; SignIn replaces this list on each call.
     */
    private List<ScheMegBean> list = new ArrayList<>();

    /**
     * Filled by GetRecord and read by SignIn; cleared on each month load, so it only holds the
     * shown month.
     */
    private Map<String, JSONArray> Map = new HashMap<>();//存放日期和每日的schaMsgbean的map

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_calendar,
                container, false);

        // initView must run first, because initData uses the calendar and title views it finds.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        calendarleft = (ImageButton) view.findViewById(R.id.sche_calendarLeft);
        calendarright = (ImageButton) view
                .findViewById(R.id.sche_calendarRight);
        calendartitle = (TextView) view.findViewById(R.id.sche_calendarCenter);
        calendarView = (CalendarView) view.findViewById(R.id.sche_calendar);
        calendarView.setSelectMore(false); // 单选
        calendarView.setWriteWeek(true);

        myListView = (MyListView) view.findViewById(R.id.sche_list);

        calendarleft.setOnClickListener(this);
        calendarright.setOnClickListener(this);

        calendarView.setOnItemClickListener(this);
    }

    private void initData() {
        // Set here, before any day tap or GetRecord response can use it.
        format = new SimpleDateFormat("yyyy-MM-dd");
        // The calendar opens on the current month.
        calendarView.setCalendarData(new Date());// 根据任一日期生成改月的日历
        // getYearAndmonth gives a year-month string; its two parts become the title as year, 年,
        // month, 月.
        String[] ya = calendarView.getYearAndmonth().split("-");
        calendartitle.setText(ya[0] + "年" + ya[1] + "月");
        // Appending "-01" makes the request date the first day of the shown month.
        GetRecord(calendarView.getYearAndmonth() + "-01");

    }

    /**
     * 加载这个月的所有日程信息
     */
    private void GetRecord(String date) {
        RequestParams params = new RequestParams();
        params.put("flag", "1");
        params.put("date", date);
        RequestPost_Host("/app/calendar/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // Each element is expected to have a cal_date string and a cal_message array.
                JSONArray jsonarray = JSON.parseArray(responseObj.toString());
                // This local list of decorated days hides the field of the same name.
                List<CalendarInfo> list = new ArrayList<CalendarInfo>();
                // Without this, days from the month shown before would stay in the map.
                Map.clear();
                for (int i = 0; i < jsonarray.size(); i++) {
                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                    String[] date = jsonObject.getString("cal_date").split("-");
                    JSONArray jsonarray2 = jsonObject.getJSONArray("cal_message");
                    // Days with no messages are neither stored nor marked, and cal_date must split
                    // into exactly three parts.
                    if (jsonarray2.size() != 0 && date != null && date.length == 3) {
                        Map.put(jsonObject.getString("cal_date"), jsonarray2);

                        // Integer.valueOf throws NumberFormatException if a part is not numeric.
                        list.add(new CalendarInfo(Integer.valueOf(date[0]), Integer.valueOf(date[1]), Integer.valueOf(date[2])));
                    }
                    // This runs after every element, so once the selected date's entry is stored,
                    // the list is rebuilt for it on this pass and each later one.
                    if (Map.containsKey(format.format(calendarView.getSelectedEndDate()))) {
                        SignIn(format.format(calendarView.getSelectedEndDate()));
                    }
                }
                // The calendar marks are replaced once, after the whole response is read.
                calendarView.setDecorList(list);
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sche_calendarRight:
                // clickRightMonth moves the calendar forward and returns the new year-month
                // string.
                String[] RightMonth = calendarView.clickRightMonth().split("-");
                calendartitle.setText(RightMonth[0] + "年" + RightMonth[1] + "月");
                // This is read after the move, so the request targets the newly shown month.
                GetRecord(calendarView.getYearAndmonth() + "-01");
                break;

            case R.id.sche_calendarLeft:
                String[] LeftMonth = calendarView.clickLeftMonth().split("-");
                calendartitle.setText(LeftMonth[0] + "年" + LeftMonth[1] + "月");
                GetRecord(calendarView.getYearAndmonth() + "-01");
                break;

            default:
                break;
        }
    }


    @Override
    public void OnItemClick(Date selectedStartDate, Date selectedEndDate,
                            Date downDate) {
        // Only the tapped day, downDate, is used; the start and end dates are ignored.
        SignIn(format.format(downDate));

    }

    /**
     * 显示所选日期的日程列表
     */
    private void SignIn(String format) {
        // If the map has no entry, the list stays empty and the new adapter shows no rows.
        list.clear();
        if (Map.containsKey(format)) {
            // The field now points to a new list from fastjson rather than refilling the cleared
            // one.
            list = JSON.parseArray(Map.get(format).toString(),ScheMegBean.class);
        }
        myListView.setAdapter(new ScheduleSearcheAdapter(getActivity(), list));
        myListView.setOnItemClickListener(this);

    }


    /**
     * 跳转某一日的详细日程
     *
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is built from ScheMegBean objects in SignIn, so the cast matches.
        ScheMegBean schemsg = (ScheMegBean) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), ScheduleNewActivity.class);
        intent.putExtra("schedule", schemsg);
        intent.putExtra("flag", 1);
        startActivity(intent);
    }

}

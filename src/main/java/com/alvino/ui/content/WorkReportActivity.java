/*
 * Shows monthly work-report statistics, either the user's own ("me") or the whole company's
 * ("all"), for a year-month string. Every load goes through getJson. It posts flag, name_where and
 * name_time, then JsonData turns the response array into WorkReport rows with section-header rows
 * inserted. The results replace the list and its adapter. Loads are triggered on start, by the
 * radio buttons, by pull-down and pull-up, by both picker buttons and by each later onResume. Each
 * trigger uses the current time and where fields.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.WorkReport;
import com.alvino.tool.view.TimeSelectView;
import com.alvino.ui.adapter.WorkReportAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DialogUtil;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 工作报告
 *
 */
public class WorkReportActivity extends BaseActivity {
    private TextView toptext;
    private PullToRefreshListView pListView;
    private List<WorkReport> wrBeanList;
    private WorkReportAdapter adapter;
    private TextView nextText;
    private PopupWindow popupWindow;
    private View popupWindow_view;
    private TextView sure;
    private TextView cencle;
    private TimeSelectView timeSelectView;
    /**
     * Copied from the picker on confirm; true means a year and month chosen there should be used.
     */
    private Boolean rflag = false;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_workreport);
        // Must run before initView, which writes time into nextText; otherwise time would still be
        // null there.
        getSysTime();//得到当前时间
        initView();
        // setChecked does not fire the click listener, so the default "me" list is loaded
        // explicitly on the next line.
        mine.setChecked(true);
        getJson(time,flag,where);//默认显示我的日报

    }

    private TextView righttext;
    private RadioButton company, mine;

    void initView() {
        toptext = (TextView) findViewById(R.id.textTitleName);
        nextText = (TextView) findViewById(R.id.textTitle_next);
        nextText.setText(time);
        toptext.setText(R.string.workReport_text_all);
        righttext = (TextView) findViewById(R.id.textTitleRight);
        righttext.setBackgroundResource(R.drawable.ic_title_wrtime);
        company = (RadioButton) findViewById(R.id.wr_company);
        mine = (RadioButton) findViewById(R.id.wr_mine);

        pListView = (PullToRefreshListView) findViewById(R.id.plistview);
        pListView.setScrollbarFadingEnabled(true);
        // Both pull directions call getJson with the same arguments, so pulling up reloads the
        // same month instead of appending more rows.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener);
        // The (false, true) arguments return the labels for the end (pull-up) side only.
        ILoadingLayout endLabels = pListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.text_pull_up));

        /*
         * 日期选择
		 */
        righttext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                initPopuptWindow(arg0);
            }
        });
        mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                where = "me";
                // Switching between "me" and "all" resets the month to the current one.
                time = getSysTime();
                nextText.setText(time);
                getJson(time, flag, where);
            }
        });
        company.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                time = getSysTime();
                nextText.setText(time);
                where = "all";
                getJson(time, flag, where);
            }
        });

    }

    /**
     * 上拉、下拉监听器
     */
    PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 下拉刷新
            getJson(time, flag, where);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 上拉加载
            getJson(time, flag, where);
        }
    };

    /**
     * Format is year-month with no zero padding, so March ends in "-3".
     */
    private String time;
    private String where = "me";// me表示我的 all表示全公司
    /**
     * Never reassigned here, so every request sends flag "1".
     */
    private String flag = "1";

    public void getJson(String name_time, String flag, String where) {
        DialogUtil.getInstance().showProgressDialog(this);
        /* name_where: me=我的 all=全公司	name_time 格式：年-月 */
        RequestParams params = new RequestParams();
        params.put("flag", flag);
        params.put("name_where", where);
        params.put("name_time", name_time);

        RequestPost_Host("/app/work_briefing/a/data.php?", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                JsonData(responseObj.toString());
                // Each response builds a fresh list and a new adapter rather than appending to the
                // previous rows.
                adapter = new WorkReportAdapter(WorkReportActivity.this, wrBeanList);
                pListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Called on both success and failure so the pull indicator always stops.
                pListView.onRefreshComplete();
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                pListView.onRefreshComplete();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }


    /**
     * Header rows are inserted before array elements 0, 9, 15 and 20. Elements 0–8 therefore fall
     * under "CRM", 9–14 under "OA", 15–19 under "考勤" and 20 onward under "审批". An array of 9 or
     * fewer elements gets only the first header. Header rows carry only a kind. Elements named
     * "月度签单数" add no row, but they still count toward these index positions.
     */
    public void JsonData(String data) {
        wrBeanList = new ArrayList<WorkReport>();
        JSONArray array = JSON.parseArray(data);
        for (int i = 0; i < array.size(); i++) {
            if (i == 0) {
                WorkReport wReport = new WorkReport();
                wReport.setKind("CRM");
                wrBeanList.add(wReport);
            } else if (i == 9) {
                WorkReport wReport = new WorkReport();
                wReport.setKind("OA");
                wrBeanList.add(wReport);
            } else if (i == 15) {
                WorkReport wReport = new WorkReport();
                wReport.setKind("考勤");
                wrBeanList.add(wReport);
            } else if (i == 20) {
                WorkReport wReport = new WorkReport();
                wReport.setKind("审批");
                wrBeanList.add(wReport);
            }

            JSONObject object = array.getJSONObject(i);
            String name = object.getString("name");
            if (!name.equals("月度签单数")) {
                WorkReport wReport = new WorkReport();
                String num = object.getString("num");
                String type = object.getString("type");
                String url = object.getString("url");
                String quanx = object.getString("quanx");
                wReport.setName(name);
                wReport.setNum(num);
                wReport.setType(type);
                wReport.setUrl(url);
                wReport.setQuanx(quanx);
                wrBeanList.add(wReport);
            }
        }
    }


    public String getSysTime() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. The result is also stored in the time field,
        // not just returned.
        time = "" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH)+1);
        return time;
    }

    private Boolean isFirst = true;

    @Override
    protected void onResume() {
        super.onResume();

        // onCreate already loaded once, so only the first resume is skipped. Every later return to
        // this screen reloads with the current time and where.
        if (isFirst) {
            isFirst = false;
        }else{
            getJson(time, flag, where);
        }
    }

    /**
     * 时间选择器
     *
     * @param view
     */
    @SuppressLint("ResourceAsColor")
    public void initPopuptWindow(View view) {
        popupWindow_view = View.inflate(this, R.layout.pop_workreport_time, null);
        // The focusable flag, together with the background drawable set below, lets a touch
        // outside the popup dismiss it.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimBottom); // 设置动画
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        sure = (TextView) popupWindow_view.findViewById(R.id.sure);
        cencle = (TextView) popupWindow_view.findViewById(R.id.cancle);
        timeSelectView = (TimeSelectView) popupWindow_view.findViewById(R.id.time_select);
        Calendar.getInstance();

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                rflag = timeSelectView.getRflag();//调用TimeSelectView 里用get方法去获取是否是返回
                // A true flag takes the picker's year and month, joined the same way as
                // getSysTime. A false flag falls back to the current month. Either way the popup
                // closes and the list reloads.
                if (rflag) {
                    time = timeSelectView.getYearPicker().getValue() + "-"
                            + timeSelectView.getMonthPicker().getValue();
                    nextText.setText(time + "");

                    // Cleared so a later confirm reads a fresh value from the picker.
                    rflag = false;
                    popupWindow.dismiss();
                } else {
                    time = getSysTime();
                    nextText.setText(time + "");
                    popupWindow.dismiss();
                }
                getJson(time, flag, where);
            }
        });
        cencle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel resets the label to the current month and loads that month's list.
                time = getSysTime().toString();
                nextText.setText(time + "");
                popupWindow.dismiss();
                getJson(time, flag, where);
            }
        });

    }
}

/*
 * Shows a pull-to-refresh dashboard of widgets for one category, chosen by the "tid" extra, with
 * the list of widgets decided by the server. Each load goes through the scroll view's refreshing
 * state: onRefresh calls getWidgetData. Its success handler clears the layout, builds one widget
 * per array entry through getLayout, saves the first entry's background number and puts the shared
 * edit panel back at the bottom. The panel's ring opens WidgetSetActivity. Results from that
 * screen and others come back through onActivityResult, which either starts a new refresh or
 * passes new mail data to the mail widget. Both places that set the background take the index from
 * the saved "bg_count" string.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.EmailBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.widget.view.AttendWidget;
import com.alvino.ui.widget.view.CompanyNewsWidget;
import com.alvino.ui.widget.view.ContraceWidget;
import com.alvino.ui.widget.view.CrmCustomWidget;
import com.alvino.ui.widget.view.CrmMonthWidget;
import com.alvino.ui.widget.view.CrmPotentialWidget;
import com.alvino.ui.widget.view.CrmReportWidget;
import com.alvino.ui.widget.view.CrmReturnMoneyWidget;
import com.alvino.ui.widget.view.CrmSubordinateWidget;
import com.alvino.ui.widget.view.EmailWidget;
import com.alvino.ui.widget.view.GridTWidget;
import com.alvino.ui.widget.view.GridWidget;
import com.alvino.ui.widget.view.LeaveWidget;
import com.alvino.ui.widget.view.MonthSaleWidget;
import com.alvino.ui.widget.view.NewUserWidget;
import com.alvino.ui.widget.view.NoticeWidget;
import com.alvino.ui.widget.view.PurchaseWidget;
import com.alvino.ui.widget.view.SaleWidget;
import com.alvino.ui.widget.view.UnitWidget;
import com.alvino.utils.Cfg;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshScrollView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppHubNavOfficeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ScrollView>, View.OnClickListener {

    private LinearLayout layout;
    private TextView title;
    private PullToRefreshScrollView scrollView;
    /**
     * todayeditWidget is inflated once in initSet and added back after every rebuild of layout;
     * ringView is the settings button inside it.
     */
    private View ringView, todayeditWidget;
    private TextView mWidgetNum;
    private TextView count_day;
    private TextView nodata;
    /**
     * Set only when a response contains a "mail" entry, and it keeps pointing at the last mail
     * widget built even after layout is cleared.
     */
    private EmailWidget emailWidget;

    /**
     * Category id from the launching intent; it is sent as the "type" request parameter and passed
     * on to WidgetSetActivity.
     */
    private String mTid;
    private LinearLayout bgLayout;
    /**
     * Eight backgrounds, indexed by the saved "bg_count" value minus one, so that value must be 1
     * to 8; the default "5" picks widget_tab_bg5, and a server "bg" of "3" picks bg[2],
     * widget_tab_bg3.
     */
    private int[] bg = {R.drawable.widget_tab_bg1, R.drawable.widget_tab_bg2, R.drawable.widget_tab_bg3, R.drawable.widget_tab_bg4,
            R.drawable.widget_tab_bg5, R.drawable.widget_tab_bg6, R.drawable.widget_tab_bg7, R.drawable.widget_tab_bg8};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apphubnav_office);

        mTid = getIntent().getStringExtra("tid");
        initSet();
    }

    public void initSet() {
        layout = (LinearLayout) findViewById(R.id.today_scrollview_layout);
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText(getIntent().getStringExtra("name"));
        nodata = (TextView) findViewById(R.id.nodata);
        nodata.setOnClickListener(this);
        bgLayout = (LinearLayout) findViewById(R.id.today_layout);
        // Applies the background saved by the previous load before any response arrives, falling
        // back to "5" when nothing is saved.
        bgLayout.setBackgroundResource(bg[Integer.valueOf(Cfg.loadStr(this, "bg_count", "5")) - 1]);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.today_scrollview);
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(this);
        // Starts the first load 500 ms after setup; showing the refreshing state is how this class
        // starts a load, and onRefresh is the only caller of getWidgetData.
        scrollView.postDelayed(new Runnable() {

            @Override
            public void run() {

                scrollView.setRefreshing(true);
            }
        }, 500);

        //小部件编辑界面
        todayeditWidget = LayoutInflater.from(this).inflate(R.layout.widget_today_edit, null);
        //隐藏入职天数
        todayeditWidget.findViewById(R.id.service_days).setVisibility(View.GONE);
        count_day = (TextView) todayeditWidget.findViewById(R.id.count_day);
        // The saved "server_word" string is parsed as HTML, so tags in it format the text instead
        // of being shown.
        count_day.setText(Html.fromHtml(Cfg.loadStr(this, "server_word", "")));

        ringView = todayeditWidget.findViewById(R.id.ringView);
        ringView.setOnClickListener(this);
        // Filled from the first response entry's "count" on each non-empty load.
        mWidgetNum = (TextView) todayeditWidget.findViewById(R.id.count_widget);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 600 is the one onClick uses for WidgetSetActivity; only result code 5 with a
        // "data" extra of "ok" reloads the widgets, and any other result leaves the screen as it
        // is.
        if (requestCode == 600 && resultCode == 5) {
            if (data.getStringExtra("data").equals("ok")) {
                refreash();
            }
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            //小部件数据刷新
            refreash();
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            //邮件数据刷新
            String emailList = data.getExtras().getString("emailList");
            // The returned "emailList" extra holds JSON array text, which fastjson parses into
            // EmailBean objects.
            List<EmailBean> emailBean = JSON.parseArray(emailList, EmailBean.class);
            // emailWidget exists only if the last response had a "mail" entry. A result for
            // request 10 (EmailWidget's) therefore assumes the mail widget was built.
            emailWidget.getEmailBean(emailBean);
        }
    }


    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Runs when the scroll view enters its refreshing state, which is how both a user pull and
        // refreash lead to a load.
        getWidgetData();
    }

    public void refreash() {
        // Posting puts the work on the UI thread's queue behind pending work; scrolling to the top
        // keeps the refresh header visible while the widgets reload.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.setRefreshing(true);
                scrollView.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.ringView:
                // Opens the widget settings for the same category; its result comes back as
                // request 600 in onActivityResult.
                intent.setClass(this, WidgetSetActivity.class);
                intent.putExtra("tid", mTid);
                startActivityForResult(intent, 600);
                break;
            //刷新
            case R.id.nodata:
                // This is the retry text that onFailure shows; tapping it hides the text and
                // enters the refreshing state again after the same 500 ms delay used at startup.
                nodata.setVisibility(View.GONE);
                scrollView.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        scrollView.setRefreshing(true);
                    }
                }, 500);
                break;

        }
    }


    //请求小部件数据
    public void getWidgetData() {
        RequestParams params = new RequestParams();

        // flag, city and pid are sent as fixed values; only type changes, and it comes from mTid.
        params.put("flag", "1");
        params.put("type", mTid);
        params.put("city", "北京");
        params.put("pid", 1);

        RequestPost_Host("/app/widget/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // Hidden before parsing, so any successful reply, even one that fails to parse,
                // clears an earlier failure message.
                nodata.setVisibility(View.GONE);
                try {
                    JSONArray array = new JSONArray(responseObj.toString());
                    // Old widgets are removed only after the array parses, so a parse error leaves
                    // the previous widgets on screen; removing everything also detaches
                    // todayeditWidget, which lets it be added again below.
                    layout.removeAllViews();
                    String count = "";
                    // An empty array adds no widgets and leaves both bg_count and the count text
                    // unchanged, so only the edit panel shows.
                    if (array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            getLayout(array.getJSONObject(i));
                        }
                        // Only the first entry supplies the background number and widget count;
                        // for example, a first entry with "bg":"2" saves "2" and then picks bg[1].
                        count = array.getJSONObject(0).getString("bg");
                        mWidgetNum.setText(array.getJSONObject(0).getString("count"));
                        Cfg.saveStr(AppHubNavOfficeActivity.this, "bg_count", count);
                    }
                    // Reads the saved value back instead of using count directly, so an empty
                    // array still gets a valid background.
                    bgLayout.setBackgroundResource(bg[Integer.valueOf(Cfg.loadStr(AppHubNavOfficeActivity.this, "bg_count", "5")) - 1]);
                    // The edit panel is always added after every widget, so it sits at the bottom.
                    layout.addView(todayeditWidget);
                    scrollView.onRefreshComplete();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A View can have only one parent. A parse failure before removeAllViews
                    // leaves todayeditWidget attached, so it is added only when it is detached. A
                    // failure partway through the loop can leave some new widgets shown above it.
                    if (todayeditWidget.getParent() == null) {
                        layout.addView(todayeditWidget);
                    }
                    scrollView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // Shows the nodata text, whose click handler starts another load.
                scrollView.onRefreshComplete();
                nodata.setVisibility(View.VISIBLE);
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    /**
     * Maps the entry's "data" value to one widget type and appends it, so widgets appear in array
     * order; an unknown value adds nothing, and a missing "data" key throws JSONException to the
     * caller's catch.
     */
    public void getLayout(JSONObject jsonObject) throws JSONException {
        switch (jsonObject.getString("data")) {
            case "mail":
                // Kept in a field so that onActivityResult can push new mail data into it.
                emailWidget = new EmailWidget(this, jsonObject);
                layout.addView(emailWidget);
                break;
            case "notice":
                NoticeWidget noticeWidget = new NoticeWidget(this, jsonObject);
                layout.addView(noticeWidget);
                break;
            case "gs_item":
                AttendWidget attendWidget = new AttendWidget(this, jsonObject);
                layout.addView(attendWidget);
                break;
            case "ht_item":
                ContraceWidget contractWidget = new ContraceWidget(this, jsonObject);
                layout.addView(contractWidget);
                break;
            case "qj_item":
                LeaveWidget leaveWidget=new LeaveWidget(this,jsonObject);
                layout.addView(leaveWidget);
                break;
            case "crm_potential":
                //@潜在
                CrmPotentialWidget crmPotentialWidget =new CrmPotentialWidget(this,jsonObject);
                layout.addView(crmPotentialWidget);
                break;
            case "crm_subordinate":
                //@下属
                CrmSubordinateWidget crmSubordinateWidget = new CrmSubordinateWidget(this, jsonObject);
                layout.addView(crmSubordinateWidget);
                break;
            case "crm_returnedmoney":
                //@回款
                CrmReturnMoneyWidget crmReturnMoneyWidget =new CrmReturnMoneyWidget(this,jsonObject);
                layout.addView(crmReturnMoneyWidget);
                break;
            case "crm_report":
                //@报告总结
                CrmReportWidget crmReportWidget =new CrmReportWidget(this,jsonObject);
                layout.addView(crmReportWidget);
                break;
            case "crm_custom":
                //@客户
                CrmCustomWidget crmCustomWidget=new CrmCustomWidget(this,jsonObject);
                layout.addView(crmCustomWidget);
                break;
            case "crm_month":
                //@本月
                CrmMonthWidget crmMonthWidget =new CrmMonthWidget(this,jsonObject);
                layout.addView(crmMonthWidget);
                break;
            case "crm_item":
            case "cg_item":
            case "kc_item":
            case "xs_item":
            case "cw_item":
            case "xz_item":
            case "hr_item":
            case "xtgl_item":
            case "jczx_item":
                //@表个gridView
                GridWidget gridWidget=new GridWidget(this,jsonObject);
                layout.addView(gridWidget);
                break;
            case "cg_month":
            case "xsh_month":
            case "kc_month":
            case "cw_month":
                //@本月表
                GridTWidget tWidget=new GridTWidget(this,jsonObject);
                layout.addView(tWidget);
                break;
            case "jczx_new":
                //@最新信息
                CompanyNewsWidget companyNewsWidget =new CompanyNewsWidget(this,jsonObject);
                layout.addView(companyNewsWidget);
                break;
            case "cg_new":
                //@最新采购
                PurchaseWidget purchaseWidget =new PurchaseWidget(this,jsonObject);
                layout.addView(purchaseWidget);
                break;
            case "xsh_pay":
                //@回款
                SaleWidget saleWidget = new SaleWidget(this, JSON.parseObject(jsonObject.toString()));
                layout.addView(saleWidget);
                break;
            case "cw_unit":
                //@本单位费用
                UnitWidget unitWidget= new UnitWidget(this,jsonObject);
                layout.addView(unitWidget);
                break;
            case "xtgl_newinfo":
                //@最新人员
                NewUserWidget newUserWidget= new NewUserWidget(this,jsonObject);
                layout.addView(newUserWidget);
                break;
            case "kcm_month":
            case "kcs_month":
                //@本月进销存
                MonthSaleWidget monthSaleWidget= new MonthSaleWidget(this,JSON.parseObject(jsonObject.toString()));
                layout.addView(monthSaleWidget);
                break;
        }
    }
}

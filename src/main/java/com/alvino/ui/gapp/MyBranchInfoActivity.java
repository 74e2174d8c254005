/*
 * Shows a CRM portal for the subordinate user whose id arrives in the "getUid" extra. onCreate
 * binds the views, creates the shared CrmBean and the grid's backing list, then sends two POST
 * requests: crm_target.php for the monthly update total and crmPortal.php for the index, report,
 * custom_follow and dshk sections. Each section of the portal response is parsed on its own and
 * handed to a matching setter that fills its views and registers click listeners only where that
 * section's priv is "1". Those clicks open client list or detail screens and set isRefresh, so
 * that onResume reloads the portal on return; pull-to-refresh also reloads it. setFormatUnit turns
 * every money amount into a number plus a 元 or 万元 unit.
 */
package com.alvino.ui.gapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.CrmBean;
import com.alvino.model.CrmCompanyBean;
import com.alvino.model.CrmDshkBean;
import com.alvino.model.CrmFollowBean;
import com.alvino.model.CrmIndexBean;
import com.alvino.model.CrmReportBean;
import com.alvino.model.CrmTwoBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.ui.adapter.CRMAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.LogUtil;
import com.alvino.utils.UtilsTool;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshScrollView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * CRM下属门户界面
 *
 */
public class MyBranchInfoActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {
    private Context mContext;
    /**
     * Read again from the "getUid" extra by each request, then passed on as "uid" when the monthly
     * update row is clicked.
     */
    private String uid;
    private CircleImageView iv_contact_info_icon;//头像
    private TextView crm_item_title_tv, tv_MyBranchName, crm_item7_zong_num, crm_item_zong_num;
    //title
    private TextView textTitleName, tv_qh, crm_item7_update;
    private GridView gv_item;
    private PullToRefreshScrollView pScrollView;
    /**
     * Shared container filled section by section in the portal callback; onClick reads these
     * sections back when building intents.
     */
    private CrmBean mBean;
    /**
     * Backing list of mCRMAdapter; it is cleared and refilled in place, never replaced, so the
     * adapter keeps seeing the same list object.
     */
    private ArrayList<CrmTwoBean> reportList;
    private CRMAdapter mCRMAdapter;
    private TextView mChartMonth;//本月指标月份
    private TextView mbMoney, ycMoney, hkMoney, cjMoney;//目标、预测、回款、成交金额
    private ImageView mbIv, ycIv, hkIv, cjIv;//目标、预测、成交、回款类型图标iv
    private ImageView mHideView;
    private TextView mbRatio, ycRatio, cjRatio, hkRatio;//目标、预测、成交、回款比例

    private TextView returnsNum, returnsName, returnsMoney, returnsMUnit, returnsCMoney, returnsCMUnit;//待收回款
    private RelativeLayout retunsTitle;

    private TextView fpNum, fpCompanyName, fpTime, fpTimeName;

    private RelativeLayout fpTitle;

    private TextView mbUnit, ycUnit, cjUnit, hkUnit;

    private RotateAnimation startAnimation, stopAnimation;
    /**
     * Set by grid clicks and by every click handled in onClick; once true it stays true until
     * crm_hide_view is clicked, so onResume keeps reloading the portal on each return.
     */
    private boolean isRefresh = false;
    /**
     * Raw "zong_num" string from the monthly target response; an empty or missing value is shown
     * as 0.
     */
    private String nearSum;
    /**
     * Only items whose priv is "1" react; the placeholder items built when the report section is
     * empty carry priv "0", so tapping them does nothing. The item's gapp id is sent to
     * ClientListActivity under the key "gapp_url".
     */
    AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (reportList.get(position).getPriv().equals("1")) {//有权限
                isRefresh = true;//刷新标志位
                Intent intent = new Intent();
                intent.setClass(mContext, ClientListActivity.class);
                intent.putExtra("gapp_url", reportList.get(position).getGapp_id());
                intent.putExtra("title", reportList.get(position).getGapp_name());
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_branch_info);

        // init uses mContext to load the avatar, so it has to be assigned first.
        mContext = this;
        init();
        // setdata must run before either request, because the response callbacks write into mBean,
        // reportList and the adapter that it creates.
        setdata();
        getNearJson();
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        pScrollView.setFocusableInTouchMode(true);
        // onResume also runs straight after onCreate, so the monthly total is requested twice when
        // the screen opens, and once more on every return to it.
        getNearJson();
        // The portal itself is reloaded only after a click has set isRefresh, which keeps it
        // current after the user returns from a screen opened from here.
        if (isRefresh) {
            requestData();
        }
    }

    /**
     * 绑定数据
     */
    private void init() {
        tv_MyBranchName = (TextView) findViewById(R.id.tv_MyBranchName);
        crm_item7_zong_num = (TextView) findViewById(R.id.crm_item7_zong_num);
        crm_item7_update = (TextView) findViewById(R.id.crm_item7_update);
        crm_item7_update.setOnClickListener(this);
        textTitleName = (TextView) findViewById(R.id.textTitleName);
        crm_item_title_tv = (TextView) findViewById(R.id.crm_item_title_tv);
        tv_qh = (TextView) findViewById(R.id.tv_qh);
        crm_item_zong_num = (TextView) findViewById(R.id.crm_item_zong_num);
        gv_item = (GridView) findViewById(R.id.crm_item2_gv);
        gv_item.setSelector(new ColorDrawable(Color.TRANSPARENT));
        iv_contact_info_icon = (CircleImageView) findViewById(R.id.iv_contact_info_icon);
        pScrollView = (PullToRefreshScrollView) findViewById(R.id.crm_ptsv);
        pScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pScrollView.setOnRefreshListener(this);
        // 自动刷新
        pScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pScrollView.setRefreshing(true);
            }
        }, 500);

        mChartMonth = (TextView) findViewById(R.id.crm_item_right_month);
        mbMoney = (TextView) findViewById(R.id.crm_item_left_mbm);
        ycMoney = (TextView) findViewById(R.id.crm_item_left_ycm);
        hkMoney = (TextView) findViewById(R.id.crm_item_left_hkm);
        cjMoney = (TextView) findViewById(R.id.crm_item_left_cjm);

        mbIv = (ImageView) findViewById(R.id.crm_item_right_mb);
        ycIv = (ImageView) findViewById(R.id.crm_item_right_yc);
        hkIv = (ImageView) findViewById(R.id.crm_item_right_hk);
        cjIv = (ImageView) findViewById(R.id.crm_item_right_cj);

        mHideView = (ImageView) findViewById(R.id.crm_hide_view);
        mbRatio = (TextView) findViewById(R.id.crm_item_right_mbp);
        ycRatio = (TextView) findViewById(R.id.crm_item_right_ycp);
        hkRatio = (TextView) findViewById(R.id.crm_item_right_hkp);
        cjRatio = (TextView) findViewById(R.id.crm_item_right_cjp);
        mbUnit = (TextView) findViewById(R.id.crm_item_left_mbunit);
        ycUnit = (TextView) findViewById(R.id.crm_item_left_ycunit);
        cjUnit = (TextView) findViewById(R.id.crm_item_left_cjunit);
        hkUnit = (TextView) findViewById(R.id.crm_item_left_hkunit);

        returnsNum = (TextView) findViewById(R.id.crm_item5_title_num);
        returnsName = (TextView) findViewById(R.id.crm_item5_company_name);
        returnsMoney = (TextView) findViewById(R.id.crm_item5_money);
        returnsCMoney = (TextView) findViewById(R.id.crm_item5_cmonry);
        returnsCMUnit = (TextView) findViewById(R.id.crm_item5_cmunit);
        returnsMUnit = (TextView) findViewById(R.id.crm_item5_unit);

        retunsTitle = (RelativeLayout) findViewById(R.id.crm_item5_title_rl);
        fpTitle = (RelativeLayout) findViewById(R.id.crm_item4_title_rl);

        fpNum = (TextView) findViewById(R.id.crm_item4_title_num);
        fpCompanyName = (TextView) findViewById(R.id.crm_item4_company_name);
        fpTime = (TextView) findViewById(R.id.crm_item4_time);
        fpTimeName = (TextView) findViewById(R.id.crm_item4_timename);

        mHideView.setOnClickListener(this);
        textTitleName.setText("下属门户");
        crm_item_title_tv.setText("本月指标");
        tv_qh.setOnClickListener(this);

        // Requires a "flag" extra. Only the value "myMbranch" fills the header avatar and name
        // from the "pic" and "name" extras; any other value leaves the header as the layout
        // defines it.
        if (getIntent().getStringExtra("flag").equals("myMbranch")) {
            UtilsTool.imageload_Circle(mContext, iv_contact_info_icon, getIntent().getStringExtra("pic"));
            tv_MyBranchName.setText(getIntent().getStringExtra("name"));
        }

    }

    private void setdata() {
        mBean = new CrmBean();
        reportList = new ArrayList<CrmTwoBean>();
        // The adapter holds reportList itself, so later changes go through clear/add on the same
        // list followed by notifyDataSetChanged.
        mCRMAdapter = new CRMAdapter(this, reportList);
        gv_item.setAdapter(mCRMAdapter);
        gv_item.setOnItemClickListener(gridItemClickListener);

        // Both rotations turn about the view's centre (0.5, 0.5) over 300 ms; fillAfter keeps the
        // view at its end angle, 180° for the first and 360° for the second.
        startAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        startAnimation.setDuration(300);
        startAnimation.setFillAfter(true);
        stopAnimation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        stopAnimation.setDuration(300);
        stopAnimation.setFillAfter(true);
    }

    /**
     * CRM门户底部实体
     *
     * @param mBean
     */
    private void setReportData(CrmBean mBean) {
        // Icons are set here from local drawables, replacing whatever res_id the parsed beans
        // carried. The six beans are then added in a fixed order that matches the placeholder list
        // in requestData, so the grid position of each report is the same in both cases.
        reportList.clear();
        CrmReportBean reportBean = mBean.getReport();
        reportBean.getQzkh().setRes_id(R.drawable.crm_report_qzkh);
        reportBean.getKhgl().setRes_id(R.drawable.crm_report_khgl);
        reportBean.getXsxs().setRes_id(R.drawable.crm_report_xsxs);
        reportBean.getKhht().setRes_id(R.drawable.crm_report_khht);
        reportBean.getKhfk().setRes_id(R.drawable.crm_report_khfk);
        reportBean.getKhhf().setRes_id(R.drawable.crm_report_khhf);
        reportList.add(reportBean.getQzkh());
        reportList.add(reportBean.getKhgl());
        reportList.add(reportBean.getKhht());
        reportList.add(reportBean.getKhfk());
        reportList.add(reportBean.getKhhf());
        reportList.add(reportBean.getXsxs());
        mCRMAdapter.notifyDataSetChanged();
    }

    /**
     * 网络相关
     */
    private void requestData() {
        RequestParams params = new RequestParams();
        // The same getUid extra is read again each time, so repeated refreshes always query the
        // same subordinate.
        uid = getIntent().getStringExtra("getUid");
        params.put("getuid", uid);

        RequestPost_Host("/gapp/gapp_auto/a/crmPortal.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                //解析json数据
                JSONObject object = JSON.parseObject(responseObj.toString());
                // Each section is bound on its own. A section missing from the response leaves its
                // views showing the previous values, except the report grid, which falls back to
                // placeholders.
                String indexStr = object.getString("index");//指标
                String reportStr = object.getString("report");//报表
                String cfStr = object.getString("custom_follow");//客户跟进数据
                String dshkStr = object.getString("dshk");//待收回款
                if (!TextUtils.isEmpty(indexStr)) {
                    CrmIndexBean indexBean = JSON.parseObject(indexStr, CrmIndexBean.class);
                    mBean.setIndex(indexBean);
                    setIndexData(mBean);
                }

                if (!TextUtils.isEmpty(reportStr)) {            //返回数据，给予绑定
                    CrmReportBean report = JSON.parseObject(reportStr, CrmReportBean.class);
                    mBean.setReport(report);
                    setReportData(mBean);
                } else {  //没有返回数据，自己添加假数据
                    reportList.clear();
                    // Runs for i = 0 to 5 inclusive, giving exactly six placeholder cells in the
                    // same order and with the same icons as setReportData.
                    for (int i = 0; i <= 5; i++) {
                        CrmTwoBean bean = new CrmTwoBean();
                        if (i == 0) {
                            bean.setGapp_name("潜在客户");
                            bean.setRes_id(R.drawable.crm_report_qzkh);
                        } else if (i == 1) {
                            bean.setGapp_name("正式客户");
                            bean.setRes_id(R.drawable.crm_report_khgl);
                        } else if (i == 2) {
                            bean.setGapp_name("客户合同");
                            bean.setRes_id(R.drawable.crm_report_khht);
                        } else if (i == 3) {
                            bean.setGapp_name("客户反馈");
                            bean.setRes_id(R.drawable.crm_report_khfk);
                        } else if (i == 4) {
                            bean.setGapp_name("客户回访");
                            bean.setRes_id(R.drawable.crm_report_khhf);
                        } else if (i == 5) {
                            bean.setGapp_name("客户投诉");
                            bean.setRes_id(R.drawable.crm_report_xsxs);
                        }
                        // Id, count and priv are all "0", so the cells show a zero count and the
                        // grid click listener ignores them.
                        bean.setGapp_id("0");
                        bean.setNum("0");
                        bean.setPriv("0");
                        reportList.add(bean);
                    }
                    mCRMAdapter.notifyDataSetChanged();
                }
                if (!TextUtils.isEmpty(cfStr)) {
                    CrmFollowBean custom_follow = JSON.parseObject(cfStr, CrmFollowBean.class);
                    mBean.setCustom_follow(custom_follow);
                    setFollowUpData(mBean);
                }
                if (!TextUtils.isEmpty(dshkStr)) {
                    CrmDshkBean dshk = JSON.parseObject(dshkStr, CrmDshkBean.class);
                    mBean.setDshk(dshk);
                    setReturnsData(mBean);
                }
                // 刷新完成
                pScrollView.onRefreshComplete();
            }

            @Override
            public void onFailure(Object reasonObj) {
                // 刷新完成
                pScrollView.onRefreshComplete();
            }
        });
    }

    /**
     * CRM门户待收回款数据对应
     *
     * @param mBean
     */
    private void setReturnsData(CrmBean mBean) {
        List<CrmCompanyBean> data = mBean.getDshk().getData();
        // Shows the entry count, e.g. "3笔", before any of the amounts are parsed.
        returnsNum.setText(data.size() + "笔");
        float sum = 0;
        float num = 0;
        CrmCompanyBean bean = null;
        // One pass both sums every yue and keeps the entry with the largest yue above 0; because
        // the test is strict, the first of several equal maxima is kept. Example: yues "300",
        // "15000", "-20" give a sum of 15280 and pick the second entry, shown as "1.52" 万元 total
        // and "1.50" 万元 largest.
        for (int i = 0; i < data.size(); i++) {
            if (num < Float.parseFloat(data.get(i).getYue())) {
                bean = data.get(i);
                num = Float.parseFloat(data.get(i).getYue());
            }
            sum += Float.parseFloat(data.get(i).getYue());
        }
        // When no entry has a positive balance, zero totals in 元 and a "暂无公司回款" placeholder are
        // shown instead of a company name.
        if (bean != null) {
            setFormatUnit(returnsMoney, returnsMUnit, sum);
            setFormatUnit(returnsCMoney, returnsCMUnit, Double.valueOf(bean.getYue()));
            returnsName.setText(bean.getName());
        } else {
            returnsMoney.setText("0");
            returnsCMoney.setText("0");
            returnsMUnit.setText("元");
            returnsCMUnit.setText("元");
            returnsName.setText("暂无公司回款");
        }

        // did is copied into a final local so the anonymous listener can use it. The name opens
        // the detail screen of the largest entry only when such an entry exists and the section's
        // priv is "1".
        if (bean != null && mBean.getDshk().getPriv().equals("1")) {
            final String did = bean.getDid();
            returnsName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ClientDetailActivity.class);
                    intent.putExtra("gapp_id", mBean.getDshk().getGapp_id());
                    intent.putExtra("gapp_name", mBean.getDshk().getGapp_name());
                    intent.putExtra("did", did);
                    intent.putExtra("is_edit", "1");
                    intent.putExtra("is_delete", "1");
                    intent.putExtra("is_new", "1");
                    startActivity(intent);
                }
            });
        }
        // The title row goes to onClick's crm_item5_title_rl case, which lists all entries of this
        // section.
        if (mBean.getDshk().getPriv().equals("1")) {
            retunsTitle.setOnClickListener(this);
        }
    }

    /**
     * CRM门户跟进更数据对应
     *
     * @param mBean
     */
    private void setFollowUpData(CrmBean mBean) {
        // The string "0" stands for "none" in both name and time. The company name is made
        // clickable only when priv is "1" and a real name is present, because onClick uses its did
        // to open a detail screen.
        if (mBean.getCustom_follow().getPriv().equals("1")) {
            fpTitle.setOnClickListener(this);
            if (!mBean.getCustom_follow().getName().equals("0")) {
                fpCompanyName.setOnClickListener(this);
            }
        }
        fpNum.setText(mBean.getCustom_follow().getNum() + "个");

        if (!mBean.getCustom_follow().getName().equals("0")) { //客户姓名
            fpCompanyName.setText(mBean.getCustom_follow().getName());
        } else {
            fpCompanyName.setText("暂无跟进中的客户");
        }

        // The time and its label are hidden together when the server sends "0", so no empty "time"
        // caption is left on screen.
        if (!mBean.getCustom_follow().getTime().equals("0")) { //客户时间
            fpTime.setVisibility(View.VISIBLE);
            fpTimeName.setVisibility(View.VISIBLE);
            fpTime.setText(mBean.getCustom_follow().getTime());
        } else {
            fpTime.setVisibility(View.GONE);
            fpTimeName.setVisibility(View.GONE);
        }
        fpTime.setText(mBean.getCustom_follow().getTime());
    }

    /**
     * 本月更新
     */
    private void getNearJson() {
        // 网络请求
        RequestParams params = new RequestParams();
        uid = getIntent().getStringExtra("getUid");
        params.put("getuid", uid);
        // flag "1" is sent with the uid; only zong_num is read from the reply.
        params.put("flag", "1");
        RequestPost_Host("/gapp/gapp_auto/a/crm_target.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // 解析json数据
                JSONObject object = JSON.parseObject(responseObj.toString());
                // Example: "25000" is shown as "2.50" 万元 and "20000" as "2" 万元. An empty or
                // missing value goes through the 0 branch and shows "0" 元. On failure a toast is
                // shown and the previous total stays on screen.
                nearSum = object.getString("zong_num");
                if (TextUtils.isEmpty(nearSum)) {
                    setFormatUnit(crm_item7_zong_num, crm_item_zong_num, 0);
                } else {
                    setFormatUnit(crm_item7_zong_num, crm_item_zong_num, Double.parseDouble(nearSum));
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
            }
        });

    }

    /**
     * 设置指标数据
     *
     * @param mBean
     */
    private void setIndexData(CrmBean mBean) {
        // getMonth is treated as zero-based, hence the +1. The label runs from the 1st to today,
        // e.g. "3月1日-3月15日".
        int day = DateUtils.getDayOfMonth();
        int month = DateUtils.getMonth() + 1;
        mChartMonth.setText(month + "月1日-" + month + "月" + day + "日");

        DecimalFormat df = new DecimalFormat("#,##0.##");
        double mb = 0, yc = 0, cj = 0, hk = 0;
        // An empty sum leaves that amount at 0 instead of passing an empty string to parseDouble.
        if (!TextUtils.isEmpty(mBean.getIndex().getTarget().getSum())) {
            mb = Double.parseDouble(mBean.getIndex().getTarget().getSum());
        }
        if (!TextUtils.isEmpty(mBean.getIndex().getForecast().getSum())) {
            yc = Double.parseDouble(mBean.getIndex().getForecast().getSum());
        }
        if (!TextUtils.isEmpty(mBean.getIndex().getDeal().getSum())) {
            cj = Double.parseDouble(mBean.getIndex().getDeal().getSum());
        }
        if (!TextUtils.isEmpty(mBean.getIndex().getReturns().getSum())) {
            hk = Double.parseDouble(mBean.getIndex().getReturns().getSum());
        }
        // Each amount and its unit become clickable only when that metric's priv is "1"; the
        // matching onClick cases read gapp id and name from the same metric.
        if (mBean.getIndex().getTarget().getPriv().equals("1")) {
            mbMoney.setOnClickListener(this);
            mbUnit.setOnClickListener(this);
        }
        if (mBean.getIndex().getForecast().getPriv().equals("1")) {
            ycMoney.setOnClickListener(this);
            ycUnit.setOnClickListener(this);
        }
        if (mBean.getIndex().getDeal().getPriv().equals("1")) {
            cjMoney.setOnClickListener(this);
            cjUnit.setOnClickListener(this);
        }
        if (mBean.getIndex().getReturns().getPriv().equals("1")) {
            hkMoney.setOnClickListener(this);
            hkUnit.setOnClickListener(this);
        }
        // 格式化金额显示
        setFormatUnit(mbMoney, mbUnit, mb);
        setFormatUnit(ycMoney, ycUnit, yc);
        setFormatUnit(cjMoney, cjUnit, cj);
        setFormatUnit(hkMoney, hkUnit, hk);

        boolean flag = false;
        // A zero target would make the ratios divide by zero, so 10000 is used in its place and
        // flag marks the substitution. Example: yc = 5000 with no target shows "50%".
        if (mb == 0) {
            mb = 10000;
            flag = true;
        }
        DecimalFormat df2 = new DecimalFormat("0%");
        // The ratios are fractions of the target, and the "0%" pattern multiplies them by 100.
        // Example: cj 7500 against mb 10000 shows "75%".
        double ycp = yc / mb, cjp = cj / mb, hkp = hk / mb;
        ycRatio.setText(df2.format(ycp));
        cjRatio.setText(df2.format(cjp));
        hkRatio.setText(df2.format(hkp));
        int dp_30 = DisplayUtil.dip2px(mContext, 30);
        // max is the largest of the four values, and at least mb, so each bar below is a fraction
        // of 200 dp with the tallest metric at full height.
        double max = 0;
        if (max <= mb) {
            max = mb;
        }
        if (max <= yc) {
            max = yc;
        }
        if (max <= cj) {
            max = cj;
        }
        if (max <= hk) {
            max = hk;
        }
        LogUtil.e("dxf", "-画图最大值-" + max);

        LayoutParams params, params1, params2, params3;
        // The target bar is 20 dp with "0%" when no target was given. A real target whose bar
        // would fall below 20 dp gets 30 dp instead, and otherwise it is 200 × mb/max dp, both
        // labelled "100%".
        if (flag || 200 * (mb / max) < 20) {
            if (flag) {
                mbRatio.setText("0%");
                params = new LayoutParams(dp_30, DisplayUtil.dip2px(mContext, 20));
            } else {
                mbRatio.setText("100%");
                params = new LayoutParams(dp_30, DisplayUtil.dip2px(mContext, 30));
            }
        } else {
            mbRatio.setText("100%");
            params = new LayoutParams(dp_30, DisplayUtil.dip2px(mContext, (float) (200 * (mb / max))));
        }

        // Bars that are zero or below 20 dp are raised to 20 dp so they stay visible. Example: mb
        // 50000, yc 20000, cj 4000, hk 0 give max 50000 and bars of 200, 80, 20 and 20 dp.
        if (yc == 0 || 200 * (yc / max) < 20) {
            params1 = new LayoutParams(dp_30, DisplayUtil.dip2px(mContext, 20));
        } else {
            params1 = new LayoutParams(dp_30, DisplayUtil.dip2px(mContext, (float) (200 * (yc / max))));
        }
        if (cj == 0 || 200 * (cj / max) < 20) {
            params2 = new LayoutParams(dp_30, DisplayUtil.dip2px(mContext, 20));
        } else {
            params2 = new LayoutParams(dp_30, DisplayUtil.dip2px(mContext, (float) (200 * (cj / max))));
        }
        if (hk == 0 || 200 * (hk / max) < 20) {
            params3 = new LayoutParams(dp_30, DisplayUtil.dip2px(mContext, 20));
        } else {
            params3 = new LayoutParams(dp_30, DisplayUtil.dip2px(mContext, (float) (200 * (hk / max))));
        }
        mbIv.setLayoutParams(params);
        ycIv.setLayoutParams(params1);
        cjIv.setLayoutParams(params2);
        hkIv.setLayoutParams(params3);

    }

    /**
     * 转换目标显示
     *
     * @param numTextView
     * @param unitTextView
     * @param money
     */
    private void setFormatUnit(TextView numTextView, TextView unitTextView, double money) {
        DecimalFormat df;
        // Amounts above 10000 are shown in 万元; exactly 10000 stays "10,000" 元. Whole multiples
        // drop decimals (30000 → "3"); others keep two decimals rounded down (12345 → "1.23",
        // never "1.24").
        if (money > 10000) {
            if (money % 10000 == 0) //不显示小数点
                df = new DecimalFormat("#,##0");
            else {
                df = new DecimalFormat("#,##0.00");
                df.setRoundingMode(RoundingMode.FLOOR); // 向下舍入
            }
            numTextView.setText(df.format(money / 10000));
            unitTextView.setText("万元");
        } else if (money >= 0) {
            df = new DecimalFormat("#,##0");
            numTextView.setText(df.format(money));
            unitTextView.setText("元");
        } else {
            // Negative amounts bypass formatting and show the raw double, e.g. -1500 → "-1500.0".
            numTextView.setText(String.valueOf(money));
            unitTextView.setText("元");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Set before the switch so that returning from any screen opened here reloads the portal
        // in onResume; the crm_hide_view case sets it back to false.
        isRefresh = true;//刷新标志位
        switch (v.getId()) {
            case R.id.tv_qh:
                Intent intent2 = new Intent(mContext, MyBranchActivity.class);
                // Opens the subordinate picker with isflag 1.
                intent2.putExtra("isflag", 1);
                startActivity(intent2);
                break;
            case R.id.crm_hide_view:
                isRefresh = false;//刷新标志位
                break;
            case R.id.crm_item_left_mbm:
            case R.id.crm_item_left_mbunit:
                intent.setClass(mContext, ClientListActivity.class);
                // These cases are reached only through listeners registered in setIndexData,
                // setFollowUpData or setReturnsData, after the matching mBean section has been
                // set, so the getters here read parsed data.
                intent.putExtra("gapp_url", mBean.getIndex().getTarget().getGapp_id());
                intent.putExtra("title", mBean.getIndex().getTarget().getGapp_name());
                startActivity(intent);
                break;
            case R.id.crm_item_left_ycm:
            case R.id.crm_item_left_ycunit:
                intent.setClass(mContext, ClientListActivity.class);
                intent.putExtra("gapp_url", mBean.getIndex().getForecast().getGapp_id());
                intent.putExtra("title", mBean.getIndex().getForecast().getGapp_name());
                startActivity(intent);
                break;
            case R.id.crm_item_left_cjm:
            case R.id.crm_item_left_cjunit:
                intent.setClass(mContext, ClientListActivity.class);
                intent.putExtra("gapp_url", mBean.getIndex().getDeal().getGapp_id());
                intent.putExtra("title", mBean.getIndex().getDeal().getGapp_name());
                startActivity(intent);
                break;
            case R.id.crm_item_left_hkm:
            case R.id.crm_item_left_hkunit:
                intent.setClass(mContext, ClientListActivity.class);
                intent.putExtra("gapp_url", mBean.getIndex().getReturns().getGapp_id());
                intent.putExtra("title", mBean.getIndex().getReturns().getGapp_name());
                startActivity(intent);
                break;
            case R.id.crm_item4_title_rl:
                intent.setClass(mContext, ClientListActivity.class);
                intent.putExtra("gapp_url", mBean.getCustom_follow().getGapp_id());
                intent.putExtra("title", mBean.getCustom_follow().getGapp_name());
                startActivity(intent);
                break;
            case R.id.crm_item4_company_name:
                intent.setClass(mContext, ClientDetailActivity.class);
                intent.putExtra("gapp_id", mBean.getCustom_follow().getGapp_id());
                intent.putExtra("gapp_name", mBean.getCustom_follow().getGapp_name());
                // The did comes from the follow-up section; the three "1" flags go to
                // ClientDetailActivity under is_edit, is_delete and is_new, exactly as the
                // largest-balance link in setReturnsData sends them.
                intent.putExtra("did", mBean.getCustom_follow().getDid());
                intent.putExtra("is_edit", "1");
                intent.putExtra("is_delete", "1");
                intent.putExtra("is_new", "1");
                startActivity(intent);
                break;
            case R.id.crm_item5_title_rl:
                intent.setClass(mContext, ClientListActivity.class);
                intent.putExtra("gapp_url", mBean.getDshk().getGapp_id());
                intent.putExtra("title", mBean.getDshk().getGapp_name());
                startActivity(intent);
                break;
            case R.id.crm_item7_update:
                Intent intent1 = new Intent(mContext, MyBranchDealActivity.class);
                // uid was set by the requests started in onCreate and is passed on under the key
                // "uid".
                intent1.putExtra("uid", uid);
                startActivity(intent1);
                break;

        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A pull only reloads the portal sections; the monthly total is refreshed by onResume
        // instead.
        requestData();
    }
}

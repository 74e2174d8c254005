/*
 * Renders a month-to-date sales card with four figures: target, forecast, deal and returned
 * payment. Each is shown as an amount, a unit and a bar whose height is scaled against the largest
 * figure. The constructor calls getView, which inflates the layout once and binds every view;
 * setData then fills the header and hands the "data_info" string to setCrmMonthData. That method
 * parses it into crmIndexBean, which is kept because onClick later reads the matching gapp id and
 * name from it to open ClientListActivity. Click listeners are attached only to figures whose priv
 * equals "1", so onClick only sees those views.
 */
package com.alvino.ui.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.model.CrmIndexBean;
import com.alvino.ui.gapp.ClientListActivity;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.LogUtil;
import com.alvino.utils.UtilsTool;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CrmMonthWidget extends LinearLayout implements View.OnClickListener {
    private LayoutInflater mInflater;
    private View Widget;
    private TextView Title;
    private ImageView ImageView;
    private TextView More;
    private JSONObject object;
    private TextView mChartMonth;
    private TextView mbMoney;
    private TextView ycMoney;
    private TextView hkMoney;
    private TextView cjMoney;
    private ImageView mbIv;
    private ImageView ycIv;
    private ImageView hkIv;
    private ImageView cjIv;
    private ImageView mHideView;
    private TextView mbRatio;
    private TextView ycRatio;
    private TextView hkRatio;
    private TextView cjRatio;
    private TextView mbUnit;
    private TextView ycUnit;
    private TextView cjUnit;
    private TextView hkUnit;

    /**
     * Assigned in setCrmMonthData before any listener is attached, so onClick can rely on it being
     * set.
     */
    private CrmIndexBean crmIndexBean;

    public CrmMonthWidget(Context context, JSONObject object) {
        super(context);
        this.object = object;
        getView();
    }

    @SuppressLint("NewApi")
    public void getView() {
        // Only the first call inflates; later lookups reuse the same tree.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(getContext());
            Widget = mInflater.inflate(R.layout.widget_crm_mouth, null);
        }
        Title = (TextView) Widget.findViewById(R.id.title);
        ImageView = (ImageView) Widget.findViewById(R.id.image);
        More = (TextView) Widget.findViewById(R.id.more);

        View view = Widget.findViewById(R.id.crm_item_title_rl);
        // The section's own title row is hidden; the card header shows the title instead.
        view.setVisibility(GONE);

        mChartMonth = (TextView) Widget.findViewById(R.id.crm_item_right_month);
        mbMoney = (TextView) Widget.findViewById(R.id.crm_item_left_mbm);
        ycMoney = (TextView) Widget.findViewById(R.id.crm_item_left_ycm);
        hkMoney = (TextView) Widget.findViewById(R.id.crm_item_left_hkm);
        cjMoney = (TextView) Widget.findViewById(R.id.crm_item_left_cjm);
        mbIv = (ImageView) Widget.findViewById(R.id.crm_item_right_mb);
        ycIv = (ImageView) Widget.findViewById(R.id.crm_item_right_yc);
        hkIv = (ImageView) Widget.findViewById(R.id.crm_item_right_hk);
        cjIv = (ImageView) Widget.findViewById(R.id.crm_item_right_cj);
        mHideView = (ImageView) Widget.findViewById(R.id.crm_hide_view);
        mbRatio = (TextView) Widget.findViewById(R.id.crm_item_right_mbp);
        ycRatio = (TextView) Widget.findViewById(R.id.crm_item_right_ycp);
        hkRatio = (TextView) Widget.findViewById(R.id.crm_item_right_hkp);
        cjRatio = (TextView) Widget.findViewById(R.id.crm_item_right_cjp);
        mbUnit = (TextView) Widget.findViewById(R.id.crm_item_left_mbunit);
        ycUnit = (TextView) Widget.findViewById(R.id.crm_item_left_ycunit);
        cjUnit = (TextView) Widget.findViewById(R.id.crm_item_left_cjunit);
        hkUnit = (TextView) Widget.findViewById(R.id.crm_item_left_hkunit);
        setData();
        addView(Widget);
    }


    public void setData() {
        try {
            UtilsTool.imageload(getContext(), ImageView, object.getString("img"));
            Title.setText(object.getString("name").toString());
            // The header arrow is hidden because navigation goes through the individual figures.
            More.setVisibility(GONE);
            // If "data_info" is missing, getString throws, the catch prints the trace, and the
            // figures keep their layout defaults.
            setCrmMonthData(object.getString("data_info"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setCrmMonthData(String data) {
        // Parsing happens once per setData call; every later step in this method reads the four
        // sub-objects of this bean.
        crmIndexBean = JSON.parseObject(data, CrmIndexBean.class);

        int dayOfMonth = DateUtils.getDayOfMonth();
        int month = DateUtils.getMonth();
        month = month + 1;
        // The label spans from the first day of the current month to today's day of the month,
        // with the month value shifted by one before display.
        mChartMonth.setText(month + "月1日-" + month + "月" + dayOfMonth + "日");
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");

        /**
         * 指标金额
         */
        double zbje = 0;
        /**
         * 预测金额
         */
        double ycje = 0;
        /**
         * 成交金额
         */
        double cjje = 0;
        /**
         * 回款金额
         */
        double hkje = 0;
        // An empty or null sum leaves the amount at 0 instead of being parsed.
        if (!TextUtils.isEmpty(crmIndexBean.getTarget().getSum())) {
            zbje = Double.parseDouble(crmIndexBean.getTarget().getSum());
        }
        if (!TextUtils.isEmpty(crmIndexBean.getForecast().getSum())) {
            ycje = Double.parseDouble(crmIndexBean.getForecast().getSum());
        }
        if (!TextUtils.isEmpty(crmIndexBean.getDeal().getSum())) {
            cjje = Double.parseDouble(crmIndexBean.getDeal().getSum());
        }
        if (!TextUtils.isEmpty(crmIndexBean.getReturns().getSum())) {
            hkje = Double.parseDouble(crmIndexBean.getReturns().getSum());
        }

        /**
         * 判断有无权限
         */
        if (crmIndexBean.getTarget().getPriv().equals("1")) {
            // Amount and unit of the same figure share one listener, so tapping either opens the
            // same list; without priv "1" both stay inert.
            mbMoney.setOnClickListener(this);
            mbUnit.setOnClickListener(this);
        }
        if (crmIndexBean.getForecast().getPriv().equals("1")) {
            ycMoney.setOnClickListener(this);
            ycUnit.setOnClickListener(this);
        }
        if (crmIndexBean.getDeal().getPriv().equals("1")) {
            cjMoney.setOnClickListener(this);
            cjUnit.setOnClickListener(this);
        }
        if (crmIndexBean.getReturns().getPriv().equals("1")) {
            hkMoney.setOnClickListener(this);
            hkUnit.setOnClickListener(this);
        }

        /**
         * 设置金额文字和单位
         */
        setFormatUnit(mbMoney, mbUnit, zbje);
        setFormatUnit(ycMoney, ycUnit, ycje);
        setFormatUnit(cjMoney, cjUnit, cjje);
        setFormatUnit(hkMoney, hkUnit, hkje);
        // The amounts were formatted before the target may be replaced below, so a zero target
        // still shows as 0 元.
        boolean mbIsZero = false;
        /**
         * 判断目标是不是为0
         */
        if (zbje == 0) {
            // A zero target is replaced with 10000 only to avoid dividing by zero in the ratios;
            // mbIsZero keeps the real case so the target label can still read 0%. With target 0
            // and forecast 5000, the forecast ratio becomes 5000 / 10000 = 50%.
            zbje = 10000;
            mbIsZero = true;
        }
        /**
         * 计算百分比
         */
        DecimalFormat df = new DecimalFormat("0%");
        // Each ratio is its figure over the target; the "0%" pattern multiplies by 100 and rounds,
        // so 12345 / 50000 = 0.2469 shows as 25%.
        double ycbfb = ycje / zbje;
        double cjbfb = cjje / zbje;
        double hkbfb = hkje / zbje;
        ycRatio.setText(df.format(ycbfb));
        cjRatio.setText(df.format(cjbfb));
        hkRatio.setText(df.format(hkbfb));

        // Every bar has the same fixed width of 30dp; only the heights below vary.
        int dp = DisplayUtil.dip2px(getContext(), 30);
        /**
         * 柱状图片的布局参数
         */
        RelativeLayout.LayoutParams layoutParams1;
        RelativeLayout.LayoutParams layoutParams2;
        RelativeLayout.LayoutParams layoutParams3;
        RelativeLayout.LayoutParams layoutParams4;
        /**
         * 判断哪个金额最大
         */
        double max = 0;
        // max starts at 0 and ends as the largest of the four amounts, including a substituted
        // target, so after a zero target it is at least 10000.
        if (max <= zbje) {
            max = zbje;
        }

        if (max <= ycje) {
            max = ycje;
        }

        if (max <= cjje) {
            max = cjje;
        }

        if (max <= hkje) {
            max = hkje;
        }
        LogUtil.e("dxf", "-画图最大值-" + max);
        /**
         * 如果目标金额为0或高度过小，使用固定高度
         */
        if (mbIsZero || ((zbje / max) * 200 < 20)) {
            // The largest figure maps to 200dp and each bar gets (amount / max) * 200 dp. A zero
            // target gets 20dp and "0%"; a nonzero target under 20dp is raised to 30dp but still
            // reads "100%". For example, target 50000 with max 50000 gives 200dp, while target
            // 4000 against max 50000 gives 16dp and falls back to 30dp.
            if (mbIsZero) {
                mbRatio.setText("0%");
                layoutParams1 = new RelativeLayout.LayoutParams(dp,
                        DisplayUtil.dip2px(getContext(), 20));
            } else {
                mbRatio.setText("100%");
                layoutParams1 = new RelativeLayout.LayoutParams(dp,
                        DisplayUtil.dip2px(getContext(), 30));
            }
        } else {
            mbRatio.setText("100%");
            layoutParams1 = new RelativeLayout.LayoutParams(dp,
                    DisplayUtil.dip2px(getContext(), (float) ((zbje / max) * 200)));
        }
        /**
         * 预测的高度
         */
        if ((ycje == 0) || (((ycje / max) * 200) < 20)) {
            // Zero or tiny forecasts get a 20dp floor so the bar stays visible; forecast 25000
            // against max 50000 would instead get 100dp.
            layoutParams2 = new RelativeLayout.LayoutParams(dp,
                    DisplayUtil.dip2px(getContext(), 20));
        } else {
            /**
             * 最大金额对应200dp，按比例计算画图高度
             */
            layoutParams2 = new RelativeLayout.LayoutParams(dp,
                    DisplayUtil.dip2px(getContext(), (float) ((ycje / max) * 200)));
        }
        /**
         * 成交的高度
         */
        if ((cjje == 0) || (((cjje / max) * 200) < 20)) {
            // Same 20dp floor and 200dp scale as the forecast bar, applied to the deal amount.
            layoutParams3 = new RelativeLayout.LayoutParams(dp,
                    DisplayUtil.dip2px(getContext(), 20));
        } else {
            layoutParams3 = new RelativeLayout.LayoutParams(dp,
                    DisplayUtil.dip2px(getContext(), (float) ((cjje / max) * 200)));
        }
        /**
         * 回款的高度
         */
        if ((hkje == 0) || (((hkje / max) * 200) < 20)) {
            // Same 20dp floor and 200dp scale, applied to the returned amount.
            layoutParams4 = new RelativeLayout.LayoutParams(dp,
                    DisplayUtil.dip2px(getContext(), 20));
        } else {
            layoutParams4 = new RelativeLayout.LayoutParams(dp,
                    DisplayUtil.dip2px(getContext(), (float) ((hkje / max) * 200)));
        }
        // The new params carry only width and height, so they replace any RelativeLayout rules
        // these images had from the layout file.
        mbIv.setLayoutParams(layoutParams1);
        ycIv.setLayoutParams(layoutParams2);
        cjIv.setLayoutParams(layoutParams3);
        hkIv.setLayoutParams(layoutParams4);
    }

    /**
     * 设置金额文字和单位
     */
    private void setFormatUnit(TextView textView, TextView textView1, double money) {
        // Amounts above 10000 are shown in units of ten thousand with the 万元 unit. An exact
        // multiple such as 30000 shows "3". Any other amount keeps two decimals truncated by
        // FLOOR, so 12345.67 shows "1.23".
        if (money > 10000) {
            DecimalFormat decimalFormat;

            /**
             * 保留两位小数
             */
            if (money % 10000 == 0) {
                decimalFormat = new DecimalFormat("#,##0");
            } else {
                decimalFormat = new DecimalFormat("#,##0.00");
                decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            }
            textView.setText(decimalFormat.format(money / 10000));
            textView1.setText("万元");
        } else if (money >= 0) {
            /**
             * 金额不超过10000，无小数点
             */
            DecimalFormat decimalFormat = new DecimalFormat("#,##0");
            // Amounts from 0 up to and including 10000 print as whole yuan with grouping, so
            // exactly 10000 shows "10,000 元"; fractions are rounded with DecimalFormat's default
            // HALF_EVEN mode.
            textView.setText(decimalFormat.format(money));
            textView1.setText("元");
        } else {
            /**
             * 其他情况
             */
            textView.setText(String.valueOf(money));
            textView1.setText("元");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Each pair of cases covers one figure's amount and unit views and opens
        // ClientListActivity with that figure's gapp id and name taken from crmIndexBean.
        switch (v.getId()) {
            case R.id.crm_item_left_mbm:
            case R.id.crm_item_left_mbunit:
                intent.setClass(getContext(), ClientListActivity.class);
                intent.putExtra("gapp_url", crmIndexBean.getTarget().getGapp_id());
                intent.putExtra("title", crmIndexBean.getTarget().getGapp_name());
                getContext().startActivity(intent);
                break;
            case R.id.crm_item_left_ycm:
            case R.id.crm_item_left_ycunit:

                intent.setClass(getContext(), ClientListActivity.class);
                intent.putExtra("gapp_url", crmIndexBean.getForecast().getGapp_id());
                intent.putExtra("title", crmIndexBean.getForecast().getGapp_name());
                getContext().startActivity(intent);
                break;
            case R.id.crm_item_left_cjm:
            case R.id.crm_item_left_cjunit:
                intent.setClass(getContext(), ClientListActivity.class);
                intent.putExtra("gapp_url", crmIndexBean.getDeal().getGapp_id());
                intent.putExtra("title", crmIndexBean.getDeal().getGapp_name());
                getContext().startActivity(intent);
                break;
            case R.id.crm_item_left_hkm:
            case R.id.crm_item_left_hkunit:
                intent.setClass(getContext(), ClientListActivity.class);
                intent.putExtra("gapp_url", crmIndexBean.getReturns().getGapp_id());
                intent.putExtra("title", crmIndexBean.getReturns().getGapp_name());
                getContext().startActivity(intent);
                break;
        }
    }
}

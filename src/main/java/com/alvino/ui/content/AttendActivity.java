/*
 * Shows the mobile attendance screen: a date line, the user's sign-in type, and up to six sign-in
 * buttons built from settings fetched from the server with flag 8. The parsed settings are kept in
 * selfSettings and copied into three parallel arrays (switchx, time, commute) indexed 0–5. Each
 * button's tag holds its slot number 1–6, which maps back into those arrays. Tapping a button
 * opens the sign-in screen with the slot number and settings, but only when the current time falls
 * inside that slot's allowed window. Returning from the settings screen clears the buttons and
 * fetches the settings again.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AttendSettingBean;
import com.alvino.tool.view.FlowLayout;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.DisplayUtil;

import org.xutils.common.util.DensityUtil;

/**
 * Acts as the click listener for the title-bar texts, the field sign-in and statistics icons, and
 * the refresh text; the slot buttons use the separate clickListener below.
 */
public class AttendActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private TextView mMySignIn;
    private TextView mSeting;
    private LinearLayout mAttend_ll;
    private TextView mAttend_refresh;
    private TextView mTime;
    private TextView mType;
    private ImageView mAttend_out;
    private ImageView mAttend_statistic;
    private AttendSettingBean selfSettings;
    private FlowLayout mFixGridLayout;
    /**
     * Usable row width in pixels for the sign-in buttons, set in initView as screen width minus
     * 60dp. For example, a 1080px screen at density 3 gives 1080 - 180 = 900.
     */
    private int mFixGrid_width;
    /**
     * Each array index i holds slot i+1. All three arrays are filled together in
     * setDisplayedButtons and read by isValidSignInTime through the button tag.
     */
    String[] switchx = new String[6];       //0=不显示，1=显示
    String[] time = new String[6];      //签到时间
    String[] commute = new String[6];       //1=上班，否则为下班

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend);

        initView();
        setListener();
        // The date is formatted with a Chinese year-month-day pattern, followed by a tab and the
        // weekday from DateUtils.
        String day = DateUtils.getNowDate("yyyy年MM月dd日")+"\t "+ DateUtils.getDayOfWeek();
        mTime.setText(day);

        // Runs after initView, because the response callbacks use mAttend_ll, mAttend_refresh,
        // mType and the flow layout.
        getSettingsData();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mMySignIn = (TextView) findViewById(R.id.textTitleRight);
        mSeting = (TextView) findViewById(R.id.textTitleRight2);

        mTitle.setText("手机签到");
        mMySignIn.setText("我的签到");
        // The settings entry is shown and wired up only when the stored is_admin value is "1". The
        // "" default means a user with no stored flag is treated as a non-admin.
        String admin = Cfg.loadStr(this, "is_admin", "");
        if (admin.equals("1")) {
            mSeting.setVisibility(View.VISIBLE);
            mSeting.setText("设置");
            mSeting.setOnClickListener(this);
        }

        mAttend_ll = (LinearLayout) findViewById(R.id.attend_ll);
        mAttend_refresh = (TextView) findViewById(R.id.attend_refresh);
        mTime = (TextView) findViewById(R.id.attend_time);
        mType = (TextView) findViewById(R.id.attend_type);
        mAttend_out = (ImageView) findViewById(R.id.attend_out);
        mAttend_statistic = (ImageView) findViewById(R.id.attend_statistic);
        mFixGridLayout = (FlowLayout) findViewById(R.id.attend_sign_fixgrid);
        mFixGrid_width = DisplayUtil.getScreenWidth(this) - DensityUtil.dip2px(60);
    }

    private void setListener() {
        mMySignIn.setOnClickListener(this);
        mAttend_out.setOnClickListener(this);
        mAttend_statistic.setOnClickListener(this);
        mAttend_refresh.setOnClickListener(this);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageTitleBack:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.textTitleRight:
                Intent intent = new Intent(this, AttendRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.attend_out:
                startActivity(new Intent(this, AttendOutActivity.class));
                break;
            case R.id.attend_statistic:
                startActivity(new Intent(this, AttendStatisticActivity.class));
                break;
            case R.id.attend_refresh:
                getSettingsData();
                break;
            case R.id.textTitleRight2:
                // Request code 10 is the one onActivityResult watches to rebuild the buttons.
                startActivityForResult(new Intent(this, AttendSettingsActivity.class), 10);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the settings are reloaded whenever the settings screen
        // returns, even if it was cancelled.
        if (requestCode == 10) {
            //设置返回，重新加载数据
            mFixGridLayout.removeAllViews();
            getSettingsData();
        }
    }

    /**
     * 判断当前时间，是否在可以签到的时间
     *
     * @param mtime   签到时间
     * @param commute 1=上班，否则为下班
     * @return 是否可以签到
     */
    private boolean isValidSignInTime(String mtime, String commute) {
        boolean result = false;
        // The current time is cut down to HH:mm and parsed with the same pattern as the slot time,
        // so both values share the same base date and can be compared directly in seconds.
        long nTime = DateUtils.stringToDate(DateUtils.getNowDate("HH:mm"), "HH:mm").getTime()/1000;
        //签到时间为空，直接签到
        if (mtime.isEmpty()) {
            result = true;
        } else {
            // Worked example: slot 09:00 on-duty with worktime_f "00:30" and worktime_b "01:00"
            // gives a window from 08:30 to 10:00. Both ends are inclusive, so 10:00 itself still
            // passes.
            long mSignInTime = DateUtils.stringToDate(mtime, "HH:mm").getTime()/1000;
            long startTime, endTime;
            // Only commute "1" uses the on-duty margins (worktime_f/b). Any other value, including
            // an empty one, uses the off-duty margins (workafter_f/b).
            if (commute.equals("1")) { //上班
                startTime = mSignInTime - totalSec(selfSettings.getWorktime_f());
                endTime = mSignInTime + totalSec(selfSettings.getWorktime_b());

            } else { //下班
                startTime = mSignInTime - totalSec(selfSettings.getWorkafter_f());
                endTime = mSignInTime + totalSec(selfSettings.getWorkafter_b());
            }
            if (startTime <= nTime  && nTime <= endTime) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 将{time}格式的时间，转换为秒
     *
     * @param time 格式{12：40}
     * @return 秒
     */
    private long totalSec(String time) {
        // Example: "12:40" gives 12*3600 + 40*60 = 45600 seconds.
        long result = 0;
        int hours = 0;
        try {
            String[] my = time.split(":");
            hours = Integer.parseInt(my[0]);
            int minutes = Integer.parseInt(my[1]);
            result = hours * 3600 + minutes * 60;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // If the minutes part is not numeric, only the already parsed hours count, so "2:x"
            // gives 7200. If the hours part fails, hours is still 0 and the result is 0.
            result =hours*3600+0;
        }
        return result;
    }

    private void getSettingsData() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        // flag selects the operation on the shared attend endpoint. Flag 8 returns the settings.
        params.put("flag", "8");

        RequestPost_Host("/app/attend/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                // On success the button area is shown and the refresh text is hidden. onFailure
                // does the reverse, so refresh is only offered after a failed load.
                mAttend_ll.setVisibility(View.VISIBLE);
                mAttend_refresh.setVisibility(View.GONE);

                String str = responseObj.toString();
                //处理switch，因关键字问题，后面需变成switchx
                String temp = str.replaceFirst("switch", "switchx");
                // replaceFirst renames only the first occurrence of the text "switch" in the raw
                // response. That key must therefore come before any other "switch" text for it to
                // map onto the bean's switchx property.
                selfSettings = JSON.parseObject(temp, AttendSettingBean.class);
                setDisplayedButtons(selfSettings);
                mType.setText("您的签到类型：" + selfSettings.getTitle());
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                mAttend_ll.setVisibility(View.GONE);
                mAttend_refresh.setVisibility(View.VISIBLE);

                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    /**
     * 处理从后台获取的签到数据
     *
     * @param bean 签到设置
     */
    @SuppressLint("NewApi")
    private void setDisplayedButtons(AttendSettingBean bean) {
        // The field sign-in icon is shown only when is_out is "1".
        if (bean.getIs_out().equals("1")) {
            mAttend_out.setVisibility(View.VISIBLE);
        } else {
            mAttend_out.setVisibility(View.GONE);
        }
        switchx[0] = bean.getSwitchx().getSwi_1();
        time[0] = bean.getTime().getAtime1();
        commute[0] = bean.getWork().getCommute_1();
        switchx[1] = bean.getSwitchx().getSwi_2();
        time[1] = bean.getTime().getAtime2();
        commute[1] = bean.getWork().getCommute_2();
        switchx[2] = bean.getSwitchx().getSwi_3();
        time[2] = bean.getTime().getAtime3();
        commute[2] = bean.getWork().getCommute_3();
        switchx[3] = bean.getSwitchx().getSwi_4();
        time[3] = bean.getTime().getAtime4();
        commute[3] = bean.getWork().getCommute_4();
        switchx[4] = bean.getSwitchx().getSwi_5();
        time[4] = bean.getTime().getAtime5();
        commute[4] = bean.getWork().getCommute_5();
        switchx[5] = bean.getSwitchx().getSwi_6();
        time[5] = bean.getTime().getAtime6();
        commute[5] = bean.getWork().getCommute_6();

        // Only slots whose switch is "1" get a view, so a child's position in the layout can
        // differ from its slot. The tag set below keeps the real slot number.
        for (int i = 0; i < switchx.length; i++) {
            if (switchx[i].equals("1")) {
                View view = View.inflate(this, R.layout.item_attend_sign,null);

                // Each button takes half the row minus the layout's horizontal spacing, so two fit
                // per row. For example, width 900 and spacing 20 give 440px by 60dp.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((mFixGrid_width - mFixGridLayout.getHorizontalSpacing())/2, DensityUtil.dip2px(60));
                view.setLayoutParams(params);
                view.setTag(i + 1);
                view.setOnClickListener(clickListener);

                LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_attend_bg);
                // commute "1" (on duty) gets the red background, the first icon and an on-duty
                // label. Every other value gets the blue background, the second icon and an
                // off-duty label.
                layout.setBackgroundResource(commute[i].equals("1") ? R.drawable.bg_sign_red : R.drawable.bg_sign_blue);

                ImageView icon = (ImageView) view.findViewById(R.id.iv_attend_icon);
                icon.setBackgroundResource(commute[i].equals("1") ? R.drawable.attend_sign1 : R.drawable.attend_sign2);

                TextView attend = (TextView) view.findViewById(R.id.tv_attend_time);
                attend.setText(commute[i].equals("1") ? "上班:(" + time[i] + ")" : "下班:(" + time[i] + ")");

                mFixGridLayout.addView(view);
            }
        }

        //数量为奇数时，最后一个占满整行
        if (mFixGridLayout.getChildCount() % 2 != 0) {
            // With an odd count, the last button is widened to the full row. For example, with
            // three enabled slots the third gets all 900px.
            View view = mFixGridLayout.getChildAt(mFixGridLayout.getChildCount() - 1);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mFixGrid_width, DensityUtil.dip2px(60));
            view.setLayoutParams(params);
        }

    }

    /**
     * Handles taps on the slot buttons. The tag is an Integer, so toString yields "1" to "6". Any
     * other tag falls through the switch and does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getTag().toString()) {
                case "1":
                case "2":
                case "3":
                case "4":
                case "5":
                case "6":
                    // Subtracting 1 from the tag turns slot 1–6 back into the array index 0–5 for
                    // that slot's time and commute type.
                    if (isValidSignInTime(time[Integer.parseInt(v.getTag().toString()) - 1], commute[Integer.parseInt(v.getTag().toString()) - 1])) {
                        Intent intent = new Intent(AttendActivity.this, AttendSignInActivity.class);
                        // The slot number is passed as a string under aflag, together with the
                        // whole settings bean, so the sign-in screen does not fetch them again.
                        intent.putExtra("aflag", v.getTag().toString());
                        intent.putExtra("selfSetting", selfSettings);
                        startActivity(intent);
                    } else {
                        Toast.makeText(AttendActivity.this, "未到签到时间", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}

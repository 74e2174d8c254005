/*
 * Shows the details of one subtask on a pull-to-refresh screen. It first renders a bean passed in
 * the launching Intent, or an empty one if none was passed, then loads the task from the server
 * and renders it again. Pull-to-refresh and a successful return from the edit screen repeat that
 * load. Each reply replaces the shared subTaskBean field, and the click handlers read that field,
 * so they always act on the latest data. The edit link is greyed out unless the current user id
 * equals the task's manager.
 */
package com.alvino.ui.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.MyTaskDetailBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.tool.view.MyGridView;
import com.alvino.tool.view.RoundLoadProgressView;
import com.alvino.ui.adapter.MyTaskTakersAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.UtilsTool;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshScrollView;

public class MySubTaskActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    private Context mContext;
    private ImageView back;
    private TextView title, edit, progressText, creater, manager, theme,
            startTime, endTime, tv_emergency, mytask_description;
    private CircleImageView createrAvatar;
    private RoundLoadProgressView roundProgressBar;
    private ProgressBar horizontalProgressBar;
    private ImageView iv_emergency;
    /**
     * uid is the viewing user, compared with the manager in refreshViews; ptid is only forwarded
     * to the edit screen.
     */
    private String uid, ptid;
    private MyTaskDetailBean subTaskBean;
    private MyGridView taker_gv;
    private MyTaskTakersAdapter takersAdapter;
    private PullToRefreshScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytask_detail);
        mContext = this;
        Intent intent = getIntent();
        // A missing extra falls back to an empty bean, so the first render and the tid sent by
        // getTask come from that empty object.
        subTaskBean = (MyTaskDetailBean) intent.getSerializableExtra("subTaskBean");
        if (subTaskBean == null)
            subTaskBean = new MyTaskDetailBean();
        ptid = intent.getStringExtra("ptid");
        uid = intent.getStringExtra("uid");
        // Views must be found before listeners are attached to them. refreshViews comes after
        // setOnClickListener because attaching a click listener makes a view clickable again,
        // which would undo the edit link being disabled.
        initViews();
        setOnClickListener();
        refreshViews();
        // The dialog is shown only here, but both getTask callbacks dismiss it, so a dismiss also
        // runs after every pull-to-refresh reply.
        DialogUtil.getInstance().showProgressDialog(this);
        getTask();
    }

    /**
     * Requests the task by the tid of the current bean with flag "3". The reply is parsed into a
     * MyTaskDetailBean.
     */
    private void getTask() {
        RequestParams params = new RequestParams();
        params.put("flag", "3");
        params.put("tid", subTaskBean.getTid());
        RequestPost_Host("/app/task/a/data.php", params, new RequestDate(MyTaskDetailBean.class, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The whole bean is replaced rather than merged, so fields missing from the reply
                // do not keep their old values.
                subTaskBean = (MyTaskDetailBean) responseObj;
                refreshViews();
                scrollView.onRefreshComplete();
                DialogUtil.getInstance().dismissProgressDialog();

            }

            @Override
            public void onFailure(Object reasonObj) {
                // Both callbacks end the refresh animation and close the dialog, so the screen
                // never stays in a loading state whichever way the request ends.
                scrollView.onRefreshComplete();
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        }));

    }

    private void setOnClickListener() {
        createrAvatar.setOnClickListener(onClickListener);
        back.setOnClickListener(onClickListener);
        edit.setOnClickListener(onClickListener);

    }

    /**
     * Binds the shared detail layout and hides its subtask, comment and comment-input sections,
     * which this screen does not use.
     */
    private void initViews() {
        back = (ImageView) findViewById(R.id.imageTitleBack);
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText("子任务");
        edit = (TextView) findViewById(R.id.textTitleRight);
        edit.setText(R.string.text_mytask_edit);
        manager = (TextView) findViewById(R.id.mytask_manager);
        creater = (TextView) findViewById(R.id.mytask_name);
        theme = (TextView) findViewById(R.id.mytask_topic);
        createrAvatar = (CircleImageView) findViewById(R.id.mytask_head_avatar);
        roundProgressBar = (RoundLoadProgressView) findViewById(R.id.rlpv_myTask_progress);
        progressText = (TextView) findViewById(R.id.tv_myTask_progress);
        startTime = (TextView) findViewById(R.id.mytask_start_time);
        endTime = (TextView) findViewById(R.id.mytask_end_time);
        horizontalProgressBar = (ProgressBar) findViewById(R.id.pb_myTask);
        iv_emergency = (ImageView) findViewById(R.id.mytask_emergency_checkbox);
        tv_emergency = (TextView) findViewById(R.id.mytask_emergency_text);
        mytask_description = (TextView) findViewById(R.id.mytask_description);
        taker_gv = (MyGridView) findViewById(R.id.mytask_takers_gv);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.mytask_detail_scrollview);
        // Only pulling down from the top triggers onRefresh, and onRefresh simply calls getTask
        // again.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(this);
        findViewById(R.id.rl_subtask).setVisibility(View.GONE);
        findViewById(R.id.ll_comm).setVisibility(View.GONE);
        findViewById(R.id.ll_commInput).setVisibility(View.GONE);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getTask();
    }

    /**
     * Renders every field of subTaskBean. It runs once before the network reply and again after
     * each successful load.
     */
    private void refreshViews() {
        // Nothing here re-enables the link, so once it is disabled it stays disabled for the life
        // of the activity.
        if (subTaskBean == null || !subTaskBean.getManager().equals(uid)) {
            edit.setClickable(false);
            edit.setTextColor(Color.parseColor(getString(R.color.gray3)));
        }
        UtilsTool.imageload_Circle(mContext, createrAvatar, subTaskBean.getManager_avatar());
        manager.setText("负责人：" + subTaskBean.getManager_name());
        creater.setText("创建人：" + subTaskBean.getCreater_name());
        theme.setText("任务主题：" + subTaskBean.getTname());
        // Completion is treated as a percentage, because the ring's maximum is fixed at 100. For
        // example, 50 falls in the second branch (over 30, up to 70), and the label and the ring
        // share that colour.
        progressText.setText(subTaskBean.getCompletion() + "%");
        roundProgressBar.setRoundMax(100);
        roundProgressBar.setRoundProgress(subTaskBean.getCompletion());
        if (subTaskBean.getCompletion() <= 30) {
            progressText.setTextColor(Color.argb(0xE1, 0xdf, 0x00, 0x24));
            roundProgressBar.setRoundProgressColor(Color.argb(0xE1, 0xdf, 0x00, 0x24));
        } else if (subTaskBean.getCompletion() > 30 && subTaskBean.getCompletion() <= 70) {
            progressText.setTextColor(Color.argb(0xE1, 0xff, 0x91, 0x46));
            roundProgressBar.setRoundProgressColor(Color.argb(0xE1, 0xff, 0x91, 0x46));
        } else if (subTaskBean.getCompletion() > 70) {
            progressText.setTextColor(Color.argb(0xE1, 0x40, 0xae, 0x99));
            roundProgressBar.setRoundProgressColor(Color.argb(0xE1, 0x40, 0xae, 0x99));
        }
        // Only the first ten characters of each display time are kept, so both strings must be at
        // least ten characters long.
        startTime.setText(subTaskBean.getBegin_time_show().substring(0, 10));
        endTime.setText(subTaskBean.getEnd_time_show().substring(0, 10));
        // All three times are parsed as integers in the same unit. For example, begin 1000, now
        // 1600 and end 2000 give useTime 600 and length 1000.
        int useTime = Integer.parseInt(subTaskBean.getNow_time()) - Integer.parseInt(subTaskBean.getBegin_time());
        int length = Integer.parseInt(subTaskBean.getEnd_time()) - Integer.parseInt(subTaskBean.getBegin_time());
        Drawable Red = mContext.getResources().getDrawable(R.drawable.mytask_progress_red);
        Drawable Orange = mContext.getResources().getDrawable(R.drawable.mytask_progress_orange);
        Drawable Green = mContext.getResources().getDrawable(R.drawable.mytask_progress_green);
        // Once now is past the end, the bar is pinned at 100 with the red drawable, whatever the
        // ratio would have been.
        if (useTime > length) {
            horizontalProgressBar.setProgress(100);
            horizontalProgressBar.setProgressDrawable(Red);
        } else {
            // Elapsed share of the planned span, rounded. With the numbers above, 600 / 1000 * 100
            // = 60, which selects the orange drawable. Low elapsed time is green here, the reverse
            // of the completion colours.
            int psize = Math.round((float) useTime / (float) length * 100);
            horizontalProgressBar.setProgress(psize);
            if (psize <= 30)
                horizontalProgressBar.setProgressDrawable(Green);
            else if (psize > 30 && psize <= 70)
                horizontalProgressBar.setProgressDrawable(Orange);
            else if (psize > 70)
                horizontalProgressBar.setProgressDrawable(Red);
        }
        // Levels 0, 1 and 2 each set a label and a checkbox image. Any other value leaves both
        // views as they were.
        switch (subTaskBean.getLevel()) {
            case 0:
                tv_emergency.setText("普通");
                iv_emergency.setImageResource(R.drawable.checkbox_green_selected);
                break;
            case 1:
                tv_emergency.setText("紧急");
                iv_emergency.setImageResource(R.drawable.checkbox_orange_selected);
                break;
            case 2:
                tv_emergency.setText("非常紧急");
                iv_emergency.setImageResource(R.drawable.checkbox_red_selected);
                break;
        }
        this.mytask_description.setText(subTaskBean.getTdesc());
        // A fresh adapter is built on every render so the grid shows the taker list of the current
        // bean.
        takersAdapter = new MyTaskTakersAdapter(subTaskBean.getTaker_info(), mContext, null);
        taker_gv.setAdapter(takersAdapter);
        taker_gv.setOnItemClickListener(takerClickListener);
    }

    /**
     * One listener serves the back button, the edit link and the manager avatar, told apart by
     * view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageTitleBack:
                    AppManager.getAppManager().finishActivity(MySubTaskActivity.class);
                    break;
                case R.id.textTitleRight:
                    Intent intent = new Intent(MySubTaskActivity.this, MyTaskEditActivity.class);
                    // The current bean goes to the edit screen, and request code 1 ties its result
                    // to the reload in onActivityResult.
                    intent.putExtra("myTaskBean", subTaskBean);// 跳转编辑页面传对象
                    intent.putExtra("ptid", ptid);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.mytask_head_avatar:
                    Intent infoIntent = new Intent(mContext, ContactInfoActivity.class);
                    infoIntent.putExtra("uid", subTaskBean.getManager());
                    infoIntent.putExtra("name", subTaskBean.getManager_name());
                    startActivity(infoIntent);
                    break;
            }
        }
    };
    /**
     * Maps a tapped grid position back to the same index in the bean's taker list.
     */
    AdapterView.OnItemClickListener takerClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent(mContext, ContactInfoActivity.class);
            // The position indexes the list the adapter was built from, so the two must stay in
            // the same order.
            intent.putExtra("uid", subTaskBean.getTaker_info().get(position).getUid());
            intent.putExtra("name", subTaskBean.getTaker_info().get(position).getName());
            startActivity(intent);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from request code 1, the edit screen, triggers a reload. Cancelled
        // edits keep the shown data.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                getTask();
            }
        }
    }
}

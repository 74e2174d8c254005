/*
 * Shows two swipeable pages for one application, identified by the "gapp_id" and "did" intent
 * extras: a list of flow messages with playable clips, and a second list built from another
 * response. onCreate wires the pager and tabs, builds both list pages, and then posts two requests
 * to one endpoint that differ only in flag "9" and "11". The first response is expanded so that
 * each audio clip gets its own row. Tapping a clip row either opens a video screen or plays the
 * sound with an animated icon. The tab text views and the pager stay in step through the
 * page-change listener and the click handler, and MediaManager follows the activity's pause,
 * resume and destroy.
 */
package com.alvino.ui.gapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.FlowChartBean;
import com.alvino.model.UserBean;
import com.alvino.tool.audioview.MediaManager;
import com.alvino.ui.adapter.ApplyForMoreAdapter;
import com.alvino.ui.adapter.ApplyForMoreVoiceAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.tool.VideoPlayActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ApplyForMoreActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;

    private ViewPager vp;
    private TextView apply_msg;
    private TextView apply_chart;

    /**
     * Holds the two ListViews that pAdapter serves by position: index 0 is the message list and
     * index 1 is the second list.
     */
    private ArrayList<View> views;

    private ListView lv1;
    private ListView lv2;

    /**
     * Backing list shared with adapter1 and read by the click listener using the tapped row's
     * position. Rows are appended, never cleared, so the order of adds is the order shown.
     */
    private ArrayList<FlowChartBean> chartBeans;

    private ApplyForMoreVoiceAdapter adapter1;
    private ApplyForMoreAdapter adapter2;
    private ACache mACache;
    /**
     * Both ids are overwritten in initView with the intent extras, which are null when the extra
     * is absent.
     */
    private String gapp_id = "";
    private String did = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gapp_applyfor_more);
        mContext = this;
        initView();
        initDate();
        // Only callBack1 dismisses this dialog, so it tracks the flag "9" request alone.
        DialogUtil.getInstance().showProgressDialog(this);
        requestData("9", callBack1);
        requestData("11", callBack2);
    }

    private void initView() {
        // These must be read before requestData runs, because every request sends them.
        gapp_id = getIntent().getStringExtra("gapp_id");
        did = getIntent().getStringExtra("did");
        vp = (ViewPager) findViewById(R.id.applyfor_vp);
        apply_msg = (TextView) findViewById(R.id.rb_flow_message);
        apply_chart = (TextView) findViewById(R.id.rb_flowchart);
        // With only two pages, a limit of 2 keeps both attached, so destroyItem is not reached in
        // normal swiping.
        vp.setOffscreenPageLimit(2);
        vp.setOnPageChangeListener(pageChangeListener);
        vp.setAdapter(pAdapter);
        // Resets both tabs to the unselected look, then highlights the first page's tab.
        changeTextViewColor();
        changeSelectedTabState(0);
        apply_chart.setOnClickListener(this);
        apply_msg.setOnClickListener(this);
    }

    @SuppressLint("InflateParams")
    private void initDate() {
        chartBeans = new ArrayList<FlowChartBean>();
        mACache = ACache.get(getApplicationContext());
        // Parses the cached "addressbook" JSON string into users for the voice adapter.
        List<UserBean> userBeans = JSON.parseArray(mACache.getAsString("addressbook"), UserBean.class);
        adapter1 = new ApplyForMoreVoiceAdapter(getApplicationContext(), chartBeans, userBeans);
        views = new ArrayList<View>();
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_applyfor_more, null);
        lv1 = (ListView) view1.findViewById(R.id.applyfor_more_lv);
        lv1.setAdapter(adapter1);
        lv1.setOnItemClickListener(itemClickListener);
        // The pager hosts the ListView found inside the inflated layout, not the layout's root.
        views.add(lv1);
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.item_applyfor_more, null);
        lv2 = (ListView) view2.findViewById(R.id.applyfor_more_lv);
        // lv2 gets its adapter only once callBack2 succeeds.
        views.add(lv2);
    }

	@SuppressLint("NewApi")
    private void changeTextViewColor() {
        apply_msg.setTextColor(getResources().getColor(R.color.title_button_white));
        apply_msg.setBackgroundResource(R.drawable.apphub_top_left);
        apply_chart.setTextColor(getResources().getColor(R.color.title_button_white));
        apply_chart.setBackgroundResource(R.drawable.apphub_top_right);
    }

    /**
     * Positions other than 0 and 1 change nothing.
     */
    private void changeSelectedTabState(int position) {
        switch (position) {
            case 0:
                apply_msg.setTextColor(getResources().getColor(R.color.title_button_blue));
                apply_msg.setBackgroundResource(R.drawable.apphub_top_left_focused);
                break;
            case 1:
                apply_chart.setTextColor(getResources().getColor(R.color.title_button_blue));
                apply_chart.setBackgroundResource(R.drawable.apphub_top_right_focused);
                break;
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            changeTextViewColor();
            changeSelectedTabState(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Fixed two-page adapter over prebuilt views. The view is its own key, so isViewFromObject
     * compares by identity.
     */
    PagerAdapter pAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position), position);
            return views.get(position);
        }
    };

    /**
     * Posts mdid, gapp_id and ktype "2" to the same path; only flag and the callback vary per
     * call.
     */
    private void requestData(String flag, RequestListener callback) {
        RequestParams params = new RequestParams();
        params.put("mdid", did);
        params.put("flag", flag);
        params.put("gapp_id", gapp_id);
        params.put("ktype", "2");
        RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params, callback);
    }

    /**
     * Icon of the row whose animation was started last; it is reset to drawable ad0 when another
     * clip row is tapped or a sound completes.
     */
    private View animView;

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only rows whose adapter view type isn't 0 react to taps.
            if (parent.getAdapter().getItemViewType(position) != 0) {
                if (animView != null) {
                    animView.setBackgroundResource(R.drawable.ad0);
                    animView = null;
                }
                // A clip's audio is "url|time", and the part before the first '|' is the URL. For
                // example, "a.mp4|12" opens VideoPlayActivity with that URL as "path", while
                // "b.amr|5" is played as sound.
                if (chartBeans.get(position).getAudio().split("\\|")[0].contains(".mp4")) {
                    Intent intent = new Intent(mContext, VideoPlayActivity.class);
                    intent.putExtra("path", chartBeans.get(position).getAudio().split("\\|")[0]);
                    startActivity(intent);
                } else {
                    animView = view.findViewById(R.id.flowchart_msg_record_iv);
                    animView.setBackgroundResource(R.drawable.animation_play_anim);
                    AnimationDrawable anim = (AnimationDrawable) animView.getBackground();
                    anim.start();
                    MediaManager.playSound(chartBeans.get(position).getAudio().split("\\|")[0], new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Resets whichever icon animView refers to when playback finishes.
                            if (animView != null) {
                                animView.setBackgroundResource(R.drawable.ad0);
                            }
                        }
                    });
                }
            }
        }
    };

    RequestListener callBack1 = new RequestListener() {

        @Override
        public void onSuccess(Object responseObj) {
            DialogUtil.getInstance().dismissProgressDialog();
            // A record with empty audio is added as is. Otherwise its audio is "urls|times" with
            // comma lists in matching order, and it needs a '|' and at least as many times as
            // urls, or the indexing throws.
            ArrayList<FlowChartBean> beans1 = (ArrayList<FlowChartBean>) JSONArray.parseArray(responseObj.toString(), FlowChartBean.class);
            for (int index = 0; index < beans1.size(); index++) {
                if (TextUtils.isEmpty(beans1.get(index).getAudio())) {
                    chartBeans.add(beans1.get(index));
                } else {
                    FlowChartBean bean1 = beans1.get(index);
                    String name = beans1.get(index).getCur_app_user();
                    String utime = beans1.get(index).getUtime();
                    String[] audio = bean1.getAudio().split("\\|");
                    String[] urls = audio[0].split(",");
                    String[] times = audio[1].split(",");
                    // The original record stays as a row with its audio cleared, followed by its
                    // clip rows.
                    bean1.setAudio("");
                    chartBeans.add(bean1);
                    for (int i = 0; i < urls.length; i++) {
                        FlowChartBean bean2 = new FlowChartBean();
                        // For example, "u1,u2|3,7" yields rows "u1|3" and "u2|7", both carrying
                        // the same cur_app_user.
                        bean2.setAudio(urls[i] + "|" + times[i]);
                        bean2.setCur_app_user(name);
                        chartBeans.add(bean2);
                        // Only the last clip gets the record's utime; earlier clips get "".
                        // Setting it after the add still shows, because the list holds this same
                        // object.
                        if (i == urls.length - 1) {
                            bean2.setUtime(utime);
                        } else {
                            bean2.setUtime("");
                        }
                    }
                }
            }
            // adapter1 already wraps chartBeans, so notifying it is enough to refresh lv1.
            adapter1.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Object reasonObj) {
            DialogUtil.getInstance().dismissProgressDialog();
            // On failure the message list stays as it was and an error toast is shown.
            ShowToast(getString(R.string.err_msg_upload));
        }
    };

    RequestListener callBack2 = new RequestListener() {

        @Override
        public void onSuccess(Object responseObj) {
            // Builds a fresh adapter from the raw JSON array; on failure lv2 keeps no adapter.
            adapter2 = new ApplyForMoreAdapter(mContext, JSON.parseArray(responseObj.toString()));
            lv2.setAdapter(adapter2);
            adapter2.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Object reasonObj) {

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses any playing clip while the screen is hidden, and onResume continues it.
        MediaManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the media player once the screen is gone.
        MediaManager.release();
    }

    @Override
    public void onClick(View v) {
        // Changes only the page; onPageSelected then restyles the tabs.
        switch (v.getId()) {
            case R.id.rb_flow_message:
                vp.setCurrentItem(0);
                break;
            case R.id.rb_flowchart:
                vp.setCurrentItem(1);
                break;
        }
    }
}

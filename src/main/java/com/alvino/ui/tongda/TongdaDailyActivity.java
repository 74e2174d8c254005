/*
 * Shows two switchable lists of work-log entries, the user's own logs and other people's, fetched
 * page by page from a remote endpoint and shown in a pull-to-refresh list. The radio group selects
 * the log type, stored in sflag_status, and each switch clears the shared dailyBeans list before
 * loading the first page. A pull-down reloads from the start, while a pull-up sends the current
 * item count so the response is appended. Tapping an entry opens a detail screen with the entry's
 * id, and the title-bar button opens the write screen.
 */
package com.alvino.ui.tongda;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.tongda.adapter.TongdaDailyAdapter;
import com.alvino.ui.tongda.bean.TongdaDailyBean;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TongdaDailyActivity extends BaseActivity {

    private TextView toptext, righttext;
    private RadioGroup mRadioGroup;
    private RadioButton otherlog, mylog;
    /**
     * Type codes sent as the "dtype" request parameter: "2" is used for mylog and "1" for
     * otherlog, even though the names read the other way round.
     */
    private final String sflag_send = "2";
    private final String sflag_other = "1";
    /**
     * Holds whichever of the two codes is currently selected, so that refreshes and item clicks
     * use the active tab; the initial "1" is replaced by "2" as soon as onCreate checks mylog.
     */
    private String sflag_status = "1";
    private PullToRefreshListView pListView;
    private LinearLayout linearLayout;
    private ListView mListView;
    /**
     * Backing list shared with the adapter; it is cleared, replaced or appended in place so the
     * adapter sees every change after notifyDataSetChanged.
     */
    private List<TongdaDailyBean> dailyBeans;
    private TongdaDailyAdapter tongdaMailAdapter1;
    private String oa_id;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_td_email);
        initView();
        setListener();
        // Must follow setListener: checking the button fires the check-change listener, which uses
        // dailyBeans and the adapter created there and starts the first load with type "2".
        mylog.setChecked(true);
    }

    void initView() {
        toptext = (TextView) findViewById(R.id.textTitleName);
        righttext = (TextView) findViewById(R.id.textTitleRight);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_tongdamail_type);
        otherlog = (RadioButton) findViewById(R.id.rb_send_tongdamail);
        mylog = (RadioButton) findViewById(R.id.rb_receive_tongdamail);
        pListView = (PullToRefreshListView) findViewById(R.id.tongdamail_listview);
        linearLayout = (LinearLayout) findViewById(R.id.tongdamail_empty_list);
//        中文设置
        otherlog.setText("他人日志");
        mylog.setText("我的日志");
        // Falls back to an empty string when no id has been stored; the value is sent with every
        // request and passed to both child screens.
        oa_id = Cfg.loadStr(getApplicationContext(), "td_oaid", "");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After a 500 ms delay, puts the list into its refreshing state when the user returns to
        // this screen, for example from the write screen.
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pListView.setRefreshing(true);
            }
        }, 500);
    }

    void setListener() {
        toptext.setText("工作日志");
        righttext.setBackgroundResource(R.drawable.ic_title_add);
        righttext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TongdaDailyActivity.this, TongdaDailyWriteActivity.class);
                intent.putExtra("oaid", oa_id);
                startActivity(intent);
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // The progress dialog is dismissed in both getJson callbacks.
                DialogUtil.getInstance().showProgressDialog(TongdaDailyActivity.this);
                // rb_send_tongdamail is the otherlog button and rb_receive_tongdamail is mylog, so
                // each branch empties the list and reloads page one for its own type.
                if (id == R.id.rb_send_tongdamail) {
                    sflag_status = sflag_other;
                    dailyBeans.clear();
                    tongdaMailAdapter1.notifyDataSetChanged();
                    pListView.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                    getJson("1", sflag_other, "0");
                } else if (id == R.id.rb_receive_tongdamail) {
                    sflag_status = sflag_send;
                    dailyBeans.clear();
                    tongdaMailAdapter1.notifyDataSetChanged();
                    pListView.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                    getJson("1", sflag_send, "0");
                }
            }
        });
        mListView = pListView.getRefreshableView();
        dailyBeans = new ArrayList<TongdaDailyBean>();
        tongdaMailAdapter1 = new TongdaDailyAdapter(dailyBeans, this);
        mListView.setAdapter(tongdaMailAdapter1);
        mListView.setOnItemClickListener(itemClickListener);
        // BOTH enables the pull-down handler (reload) and the pull-up handler (next page) below.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getJson("1", sflag_status, "0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging uses the item count as the offset: with 20 entries loaded, num is "20"
                // and the returned entries are appended after them.
                getJson("1", sflag_status, getsize());
            }
        });
        // The arguments (false, true) select the end (pull-up) loading layout, so only the pull-up
        // label changes.
        ILoadingLayout endLabels = pListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.text_pull_up));
    }


    /**
     * flag is "1" in every call here; size "0" means the results replace the list, and any other
     * value means they are appended.
     */
    private void getJson(String flag, String dtype, final String size) {
        RequestParams params = new RequestParams();
        params.put("oa_id", oa_id);
        params.put("flag", flag);
        params.put("dtype", dtype);
        params.put("num", size);
        RequestPost_TD("/general/gos/h5/daily/a/data.php", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject object = JSON.parseObject(responseObj.toString());
                if (object.getString("state").equalsIgnoreCase("ok")) {
                    pListView.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                    JSONArray array = object.getJSONArray("daily");
                    List<TongdaDailyBean> dailyBean = JSON.parseArray(array.toString(), TongdaDailyBean.class);
                    // A first-page response replaces the list, so a pull-down refresh does not
                    // duplicate entries already shown.
                    if (size.equals("0")) {
                        dailyBeans.removeAll(dailyBeans);
                    }
                    dailyBeans.addAll(dailyBean);
                    tongdaMailAdapter1.notifyDataSetChanged();
                } else if (object.getString("state").equalsIgnoreCase("no") && dailyBeans.size() == 0) {
                    pListView.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                } else if (object.getString("state").equalsIgnoreCase("no") && dailyBeans.size() > 0) {
                    ShowToast("没有更多数据了!");
                    pListView.onRefreshComplete();
                    return;
                }
                DialogUtil.getInstance().dismissProgressDialog();
                pListView.onRefreshComplete();
            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
                DialogUtil.getInstance().dismissProgressDialog();
                pListView.onRefreshComplete();
            }
        }));
    }


    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TongdaDailyBean bean = (TongdaDailyBean) parent.getAdapter().getItem(position);
            Intent intent = new Intent(TongdaDailyActivity.this, TongdaMailDetailActivity.class);
            intent.putExtra("iflag", 1);
            // Only the "2" type (mylog) adds iflag_formy, letting the detail screen tell the
            // user's own logs apart from other people's.
            if (sflag_status.equalsIgnoreCase("2")) {
                intent.putExtra("iflag_formy", 1);
            }
            intent.putExtra("oaid", oa_id);
            intent.putExtra("diaid", bean.getDia_id());
            startActivity(intent);
        }
    };

    /**
     * Returns the number of loaded entries as a string, or "0" when the list is null or empty,
     * which makes a pull-up on an empty list act like a fresh load.
     */
    private String getsize() {
        String size = "0";
        if (dailyBeans != null && dailyBeans.size() != 0) {
            int i = dailyBeans.size();
            size = String.valueOf(i);
        }

        return size;
    }
}

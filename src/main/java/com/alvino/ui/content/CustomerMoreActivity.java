/*
 * Lists visit detail rows for the time and oid passed in the intent, paged by an integer index
 * sent as "type". Each pull-up requests the next index and appends the returned detail_info rows
 * to mList, the list backing the adapter. Typing in the search box switches to search mode: the
 * text is stored as keywords, the index is reset to 0, the list is cleared and a new request is
 * sent. While keywords is non-empty, pull-up sends no request. A failed paging request steps the
 * index back, so the next pull asks for the same page again.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AnalysisBean;
import com.alvino.ui.adapter.CustomerVisitAnalysisAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DialogUtil;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户拜访明细界面 <br>
 */
public class CustomerMoreActivity extends BaseActivity {

    /**
     * mList holds every row shown and is owned by the adapter; arrayList holds only the most
     * recently parsed page.
     */
    private ArrayList<AnalysisBean> mList;
    private List<AnalysisBean> arrayList;
    private CustomerVisitAnalysisAdapter adapter;
    private PullToRefreshListView pListView;
    private TextView titleName, textView;
    private EditText editView;
    private String time = "";
    private String getSoid = "";
    /**
     * Page index sent as "type". It starts at 0, rises by one per pull-up in paging mode and
     * returns to 0 on each search change.
     */
    private int type = 0;
    /**
     * An empty string means paging mode; any text means search mode.
     */
    private String keywords = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_more);
        initView();
        setData();
    }

    private void setData() {
        // Both intent values are sent unchanged with every request.
        time = getIntent().getStringExtra("time");
        getSoid = getIntent().getStringExtra("oid");
        mList = new ArrayList<>();
        adapter = new CustomerVisitAnalysisAdapter(this, mList);
        pListView.setAdapter(adapter);
        // The first load asks for index 0 with empty keywords.
        requestData("" + type);
    }

    private void initView() {
        pListView = (PullToRefreshListView) findViewById(R.id.boss_eye_listview);
        titleName = (TextView) findViewById(R.id.textTitleName);
        textView = (TextView) findViewById(R.id.no_data);
        editView = (EditText) findViewById(R.id.et_search);
        pListView.setScrollbarFadingEnabled(true);
        // Only pull-up is enabled, and onPullDownToRefresh is empty, so refreshing is never
        // triggered by pulling down.
        pListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pListView.setOnRefreshListener(listener2);
        editView.addTextChangedListener(textWatcher);
        titleName.setText("拜访明细");
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is offset by one, so position 1 maps to mList index 0 and to
                // that row's gid and did.
                IntentCreateGapp(mList.get(position - 1).getGid(), mList.get(position - 1).getDid());
            }
        });
    }

    /**
     * The parameter shadows the field, which is why onFailure reaches the field through
     * CustomerMoreActivity.this.type.
     */
    private void requestData(String type) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("time", time);
        params.put("oid", getSoid);
        params.put("type", type);
        params.put("keywords", keywords);
        RequestPost_Host("/app/crm_custom_analysis/a/data.php", params, new RequestListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        JSONObject object = JSON.parseObject(responseObj.toString());
                        arrayList = JSON.parseArray(object.getJSONArray("detail_info").toString(), AnalysisBean.class);
                        // In search mode the old rows are cleared before adding, so results
                        // replace the list; in paging mode pages accumulate.
                        if (!keywords.isEmpty()) {
                            mList.clear();
                        }
                        // An empty page in search mode shows the emptied list and a "nothing
                        // found" toast. In paging mode it keeps the current rows and says there is
                        // no more data. The index is not stepped back here, so after an empty page
                        // 3 the next pull asks for 4.
                        if (arrayList.size() == 0) {
                            if (!keywords.isEmpty()) {
                                mList.addAll(arrayList);
                                adapter.notifyDataSetChanged();
                                ShowToast("亲~没有找到搜索数据!");
                            } else {
                                ShowToast("亲~没有更多数据了!");
                            }
                            pListView.onRefreshComplete();
                            DialogUtil.getInstance().dismissProgressDialog();
                        } else {
                            mList.addAll(arrayList);
                            adapter.notifyDataSetChanged();
                            pListView.onRefreshComplete();
                            DialogUtil.getInstance().dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // Only paging failures above index 0 step back. For example, a pull from 2
                        // to 3 that fails resets the index to 2, so the next pull requests 3
                        // again.
                        if (keywords.isEmpty() && CustomerMoreActivity.this.type > 0) {
                            CustomerMoreActivity.this.type--;
                        }
                        pListView.onRefreshComplete();
                        DialogUtil.getInstance().dismissProgressDialog();
                        ShowToast(getResources().getString(R.string.err_msg_upload));
                    }
                }

        );
    }

    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // In search mode a pull-up only closes the refresh indicator.
            if (keywords.isEmpty()) {
                type++;
                requestData("" + type);
            } else {
                pListView.onRefreshComplete();
            }
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };
    TextWatcher textWatcher = new TextWatcher() {
        @SuppressLint("DefaultLocale")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box also runs this path: keywords becomes empty, and paging restarts
            // from index 0 with an emptied list.
            keywords = s.toString();
            type = 0;
            mList.clear();
            adapter.notifyDataSetChanged();
            // Every text change sends a request with the first page index and no delay.
            requestData("" + type);
        }
    };

}

/*
 * Shows one paged, searchable list of workflow items, picked by the iflag extra (1 to-do, 2
 * started by me, 3 transferred), and opens a tapped item in WebForFlowActivity. Three inputs load
 * data through getJson: the initial load, pull-to-refresh in both directions, and edits to the
 * search box. Each posts the current offset, search flag and keyword to the path chosen in
 * setListener. Each call bumps requestSeq, and a callback whose number is no longer current
 * returns at once, so only the newest response changes the shared noticeBeans list.
 */
package com.alvino.ui.tongda;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.tongda.adapter.ShenpiDetailAdapter;
import com.alvino.ui.tongda.bean.ShenpiDetailBean;
import com.alvino.utils.Cfg;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ShenpiDetailActivity extends BaseActivity {
	
	private PullToRefreshListView pListView;
	private ListView mListView;
    private ShenpiDetailAdapter noticeAdapter;
	private List<ShenpiDetailBean> noticeBeans;
    private TextView toptext;
	private EditText searchView;
	private LinearLayout linearLayout;
	private final String ntype_refresh = "refresh";
	/**
	 * Stays 0 when the extra is missing, and then no branch in setListener matches, so url stays
	 * empty and the title is not set.
	 */
	private int iflag;

    SharedPreferences sp;
	private boolean isQuery = false;
	private String keyword = null;
	/**
	 * Counts every getJson call, and the latest value marks the only request whose reply may be
	 * applied.
	 */
	private int requestSeq = 0;
	boolean isItem = false;
	String url = "";
	
	@SuppressLint("ResourceAsColor") @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_td_shenpi_detail);

        getIflag();

	    initView();

	    setListener();


	}
    private void getIflag() {
        iflag = getIntent().getIntExtra("iflag", 0);
    }
	
	void initView() {
        toptext = (TextView) findViewById(R.id.textTitleName);
        pListView = (PullToRefreshListView) findViewById(R.id.daily_listview);
        linearLayout = (LinearLayout) findViewById(R.id.daily_empty_list);
        searchView = (EditText) findViewById(R.id.et_search);
    }
	
	void setListener() {
        if(iflag==1){
            toptext.setText("待办工作");
            url = "/general/gos/h5/flow/index_1.php";
        }else if(iflag==2){
            toptext.setText("我发起的");
            url = "/general/gos/h5/flow/thisme.php";
        }else if(iflag==3){
            toptext.setText("已转交的");
            url = "/general/gos/h5/flow/transfer.php";
        }
	    searchView.addTextChangedListener(textWatcher);
	    mListView = pListView.getRefreshableView();
	    noticeBeans = new ArrayList<ShenpiDetailBean>();
	    noticeAdapter = new ShenpiDetailAdapter(noticeBeans,ShenpiDetailActivity.this);
	    mListView.setAdapter(noticeAdapter);
	    // Mode BOTH turns on both pull-down (reload from the start) and pull-up (load the next
	    // page).
	    mListView.setOnItemClickListener(itemClickListener);
	    pListView.setMode(PullToRefreshBase.Mode.BOTH);
	    
	    pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

	        @Override
	        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The watcher is detached while the box is cleared because setText would otherwise
                // fire afterTextChanged and start a keyword search with an empty keyword.
                if (isQuery) {
                    isQuery = false;
                    searchView.removeTextChangedListener(textWatcher);
                    searchView.setText("");
                    searchView.addTextChangedListener(textWatcher);
                }
                noticeBeans.clear();
                noticeAdapter.notifyDataSetChanged();
                getJson("0", "0","");
	        }

	        @Override
	        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (isQuery) {
                    // The offset is the number of rows already shown, so with 20 rows the next
                    // page is asked for from "20", keeping the keyword while a search is active.
                    getJson(getsize(), "1", keyword);
                } else {
                    getJson(getsize(), "0","");
                }
            }
	    });
	    pListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        getJson("0", "0","");
	}
	
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@SuppressLint("DefaultLocale")
		@Override
		public void afterTextChanged(Editable s) {
			// Every edit, including one that clears the box, starts a fresh search from offset "0"
			// with flag "1", and the old rows are dropped first.
			keyword = s.toString();
			noticeBeans.clear();
			noticeAdapter.notifyDataSetChanged();
			isQuery = true;
            getJson("0", "1", keyword);
		}
	};
	
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener () {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
            // The row is read from the adapter instead of noticeBeans so the position maps to what
            // the list shows.
            ShenpiDetailBean bean = (ShenpiDetailBean) parent.getAdapter().getItem(position);
            Intent intent = new Intent();
            intent.setClass(ShenpiDetailActivity.this, WebForFlowActivity.class);
            intent.putExtra("aid", "000000011");
            intent.putExtra("title",bean.getFlow_name());
            intent.putExtra("url", bean.getUrl());
            startActivity(intent);
		}
	};

    private void getJson(String BEGPAGE_SIZE, String search, String keyword) {
        // If the box gets "a" and then "ab", the first request holds 1 and the second 2. When
        // reply 1 arrives, requestSeq is 2, so it is ignored, and only reply 2 fills the list.
        final int seq = ++requestSeq;
        final RequestParams params = new RequestParams();
        params.put("flag", search);
        params.put("LID", Cfg.loadStr(this, "td_oaid", ""));
        params.put("keyword", keyword);
        params.put("BEGPAGE_SIZE", BEGPAGE_SIZE);
        RequestPost_TD(url, params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // A stale reply returns before onRefreshComplete. The newest request's callback is
                // the one that ends the refresh spinner.
                if (seq != requestSeq) {
                    return;
                }
                JSONObject obj = JSON.parseObject(responseObj.toString());
                // State "1" means no data and shows the empty view. State "2" means the page is
                // past the end, so the rows already loaded are kept. Any other state appends the
                // "data" array.
                if (obj.getString("state").equalsIgnoreCase("1")) {
                    pListView.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                } else if (obj.getString("state").equalsIgnoreCase("2")) {
                    Toast.makeText(ShenpiDetailActivity.this, "没有更多数据了！", Toast.LENGTH_SHORT).show();
                    pListView.onRefreshComplete();
                    return;
                } else {
                    pListView.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                    JSONArray data = obj.getJSONArray("data");
                    List<ShenpiDetailBean> noticeBean = JSON.parseArray(data.toString(), ShenpiDetailBean.class);
                    noticeBeans.addAll(noticeBean);
                    noticeAdapter.notifyDataSetChanged();
                }
                pListView.onRefreshComplete();
            }

            @Override
            public void onFailure(Object reasonObj) {
                if (seq != requestSeq) {
                    return;
                }
                ShowToast(getString(R.string.err_msg_upload));
                // A failure empties the list, so a failed page load also hides the rows loaded
                // before it.
                noticeBeans.clear();
                noticeAdapter.notifyDataSetChanged();
                pListView.onRefreshComplete();
            }
        }));
    }

    private String getsize() {
        // Returns "0" for a null or empty list, and otherwise the row count as text, used as the
        // offset of the next page.
        String size = "0";
        if (noticeBeans != null && noticeBeans.size() != 0) {
            int i = noticeBeans.size();
            size =String.valueOf(i);
        }
        return size;
    }

}

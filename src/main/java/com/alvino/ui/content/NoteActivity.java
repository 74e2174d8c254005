/*
 * Shows the notes from the note endpoint in a pull-to-refresh list with a search box, paging ten
 * at a time through curid. onResume, pull-down and every change of the search text reload from
 * offset 0 with "loadlist". Pull-up adds 10 to curid and asks for "getmore", undoing that step
 * when the page comes back empty or the request fails. requestData's reply handler discards
 * "loadlist" replies whose keyword no longer matches the search box, replaces the list on
 * "loadlist" and appends on "getmore". Tapping a row opens NoteNewActivity with flag "3" and that
 * note; the add button in the title opens it with flag "2".
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.NoteBean;
import com.alvino.ui.adapter.NoteAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DialogUtil;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class NoteActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView mTitleTV, mAddTV;
    private EditText mSearchEditText;
    private PullToRefreshListView pListView;
    private NoteAdapter adapter;
    private ArrayList<NoteBean> mList;
    /**
     * Offset of the last requested page, stepped by 10: 0, 10, 20 and so on.
     */
    private int curid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        initView();
        setListener();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the list is reloaded after a note is created or
        // edited in NoteNewActivity.
        DialogUtil.getInstance().showProgressDialog(this);
        requestData("loadlist", "", mSearchEditText.getText().toString());
        this.curid = 0;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTitleTV = (TextView) findViewById(R.id.textTitleName);
        mAddTV = (TextView) findViewById(R.id.textTitleRight);
        pListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        pListView.setScrollbarFadingEnabled(true);
        mSearchEditText = (EditText) findViewById(R.id.et_search);
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        mTitleTV.setText("便签");
        mAddTV.setBackgroundResource(R.drawable.ic_title_add);
        // (false, true) picks only the end labels, which are shown when pulling up to load more.
        ILoadingLayout endLabels = pListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.text_pull_up));
    }

    /**
     * 控件监听
     */
    private void setListener() {
        mTitleTV.setOnClickListener(this);
        mAddTV.setOnClickListener(this);
        pListView.setOnRefreshListener(this);
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NoteActivity.this, NoteNewActivity.class);
                intent.putExtra("flag", "3");
                // The pull-to-refresh list puts a header row ahead of the items, so position 1 is
                // mList index 0.
                intent.putExtra("data", mList.get(position - 1));
                startActivity(intent);
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke resets paging and starts a new load; replies for older text are
                // dropped in requestData.
                curid = 0;
                requestData("loadlist", "", s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * 设置默认数据
     */
    private void setData() {
        mList = new ArrayList<NoteBean>();
        adapter = new NoteAdapter(mList, this);
        pListView.setAdapter(adapter);
        pListView.setEmptyView(findViewById(R.id.ll_nodata));
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled; a click on the title reaches this method and does
        // nothing.
        switch (v.getId()) {
            case R.id.textTitleRight:
                Intent intent = new Intent(this, NoteNewActivity.class);
                intent.putExtra("flag", "2");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.curid = 0;
        requestData("loadlist", "", mSearchEditText.getText().toString());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // After two pull-ups curid is 20, sent as the string "20".
        this.curid += 10;
        requestData("getmore", "" + this.curid, mSearchEditText.getText().toString());
    }

    /**
     * @param type    获取数据的类型
     * @param curid   每页的起始数
     * @param keyWord 关键字
     */
    private void requestData(final String type, String curid, final String keyWord) {
        RequestParams params = new RequestParams();
        params.put("flag", "1");
        params.put("ntype", "getlist");
        params.put("type", type);
        params.put("curid", curid);
        params.put("keyword", keyWord);
        RequestPost_Host("/app/note/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // Only "loadlist" replies are checked against the current search text; a "getmore"
                // reply is appended whatever the keyword.
                if (type.equals("loadlist") && !keyWord.equals(mSearchEditText.getText().toString())) {
                    return;
                }
                ArrayList<NoteBean> resultList = (ArrayList<NoteBean>) JSON.parseArray(responseObj.toString(), NoteBean.class);
                // When parsing yields null, the list is left unchanged, but the refresh indicator
                // and dialog are still closed below.
                if (resultList != null) {
                    if (type.equals("loadlist")) {
                        // Clears mList in place, keeping the same instance that setData gave the
                        // adapter.
                        mList.removeAll(mList);
                    } else {
                        if (resultList.size() == 0) {
                            // Rolls back the page step, so curid 30 goes back to 20 and the next
                            // pull-up asks for offset 30 again.
                            NoteActivity.this.curid -= 10;
                            Toast.makeText(NoteActivity.this, "亲~没有更多数据了!", Toast.LENGTH_SHORT).show();
                            pListView.onRefreshComplete();
                            return;
                        }
                    }
                    mList.addAll(resultList);
                    adapter.notifyDataSetChanged();
                }
                pListView.onRefreshComplete();
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                // Only "getmore" advanced curid before the request, so only it needs the step
                // undone.
                if (type.equals("getmore")) {
                    NoteActivity.this.curid -= 10;
                }
                pListView.onRefreshComplete();
                ShowToast(getString(R.string.err_msg_upload));
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }
}

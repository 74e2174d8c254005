/*
 * Lets the user pick one string from a searchable list and returns it to the caller. The choices
 * come from the "msg" extra split on "|". mList and mBooleans are parallel lists shared with
 * GappQueryAdapter: index i of mBooleans is the selected state of index i of mList. Typing
 * rebuilds both lists, a tap toggles one selection, and "完成" returns col_id with the chosen
 * string.
 */
package com.alvino.ui.gapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvino.R;
import com.alvino.ui.adapter.GappQueryAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;

import java.util.ArrayList;

/**
 * 查询界面
 *
 */
public class GappQueryActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView mTitleTV, mComplete;
    private EditText mSearch;
    private ListView mListView;
    /**
     * col_id is passed back unchanged in the result so the caller can tell which field the answer
     * belongs to.
     */
    private String msg = "", col_id = "";
    private String[] mStrings;

    private ArrayList<String> mList;
    private ArrayList<Boolean> mBooleans;
    private GappQueryAdapter mQueryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_edittext);
        // setListener runs before setdata creates the lists. This works because the text watcher
        // uses them only when the text later changes.
        inteView();
        setListener();
        setdata();
    }

    private void inteView() {
        mComplete = (TextView) findViewById(R.id.textTitleRight);
        mComplete.setText("完成");
        mTitleTV = (TextView) findViewById(R.id.textTitleName);
        mTitleTV.setText("查询");
        mSearch = (EditText) findViewById(R.id.et_search);
        mListView = (ListView) findViewById(R.id.lv_listview);
    }

    private void setListener() {
        mComplete.setOnClickListener(this);
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both lists are rebuilt from the full mStrings array, which clears any earlier
                // selection. For example, items "apple", "grape" and "pear" with input "ap" leave
                // "apple" and "grape". The match is a case-sensitive substring test.
                mList.clear();
                mBooleans.clear();
                if (!TextUtils.isEmpty(s.toString())) {
                    for (int i = 0; i < mStrings.length; i++) {
                        if (mStrings[i].contains(s.toString())) {
                            mList.add(mStrings[i]);
                            mBooleans.add(false);
                        }
                    }
                } else {
                    // Clearing the search box restores every item, unselected.
                    for (int i = 0; i < mStrings.length; i++) {
                        mList.add(mStrings[i]);
                        mBooleans.add(false);
                    }
                }
                mQueryAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setdata() {
        mContext = this;
        msg = getIntent().getStringExtra("msg");//查询的数据源
        col_id = getIntent().getStringExtra("col_id");
        // The "|" is escaped because split takes a regular expression; "A|B|C" gives three items.
        // An empty msg gives one empty item.
        mStrings = msg.split("\\|");
        mBooleans = new ArrayList<Boolean>();
        mList = new ArrayList<String>();
        for (int i = 0; i < mStrings.length; i++) {
            mBooleans.add(false);
            mList.add(mStrings[i]);
        }

        mQueryAdapter = new GappQueryAdapter(this, mList, mBooleans);
        mListView.setAdapter(mQueryAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Single choice: tapping the selected item clears it, and tapping another item selects
            // it and clears all the others.
            for (int i = 0; i < mBooleans.size(); i++) {
                if (i == position) {
                    mBooleans.set(i, !mBooleans.get(i));
                } else {
                    mBooleans.set(i, false);
                }
            }
            mQueryAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 完成
            case R.id.textTitleRight:
                // i is declared outside the loop so the check after it can tell whether a
                // selection was found. The inner break leaves only the for loop, and then i is
                // below the size.
                int i = 0;
                for (; i < mBooleans.size(); i++) {
                    if (mBooleans.get(i)) {
                        Intent data = new Intent();
                        data.putExtra("col_id", col_id);
                        // The name comes from the filtered mList at the same index as the selected
                        // flag.
                        data.putExtra("name", mList.get(i));
                        setResult(RESULT_OK, data);
                        AppManager.getAppManager().finishActivity(this);
                        break;
                    }
                }
                if (i >= mBooleans.size()) {
                    Toast.makeText(mContext, "您还没有选择", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

}

/*
 * Lets the user pick OA users from a list fetched from the mail data endpoint, with name search, a
 * select-all toggle and a Complete action. Users selected earlier arrive in the "userBeanPeo"
 * extra and are re-checked by id once the list loads. Complete collects the checked users of the
 * full list and returns them as the "user" result extra, but only when the "request" extra is 1 or
 * 2.
 */
package com.alvino.ui.tongda;

import android.content.Intent;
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
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.tongda.adapter.TongdaChooseProAdapter;
import com.alvino.ui.tongda.bean.TongdaMailChoosePeoBean;
import com.alvino.utils.AppManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通达OA：选择人员
 */
public class TongdaMainChoosePeoActivity extends BaseActivity {

    private EditText editText;
    private ListView listView;
    /**
     * userBeans is the full server list; searchBeanPeo holds the current search matches;
     * userBeanPeo is the incoming selection and later the returned one. The search list holds the
     * same bean objects, so checks made while filtering survive.
     */
    private List<TongdaMailChoosePeoBean> userBeans, searchBeanPeo, userBeanPeo;
    private TongdaChooseProAdapter adapter;// listview的适配器
    private TextView righttext, righttext2, toptext;
    /**
     * Only values 1 and 2 make Complete return a result and close the screen.
     */
    private int requestcode = 0;
    /**
     * Tracks the select-all toggle so the same button alternates between checking and unchecking
     * everything.
     */
    private boolean isall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_edittext);

        userBeans = new ArrayList<TongdaMailChoosePeoBean>();
        searchBeanPeo = new ArrayList<TongdaMailChoosePeoBean>();
        requestcode = getIntent().getIntExtra("request", 0);
        // When the caller sent no selection, an empty list is used so later loops need no null
        // checks.
        userBeanPeo = (List<TongdaMailChoosePeoBean>) getIntent().getSerializableExtra("userBeanPeo");
        if (userBeanPeo == null) {
            userBeanPeo = new ArrayList<TongdaMailChoosePeoBean>();
        }

        if (requestcode == 2 || requestcode == 1) {
            for (int i = 0; i < userBeans.size(); i++) {
                for (int j = 0; j < userBeanPeo.size(); j++) {
                    if (userBeans.get(i).getUser_id()
                            .equals(userBeanPeo.get(j).getUser_id())) {
                        userBeans.get(i).setIschecked(true); // 选中
                        break;
                    }
                }
            }
        }

        initView();
        // Called after initView because the response callback uses the adapter created there.
        getJson();
    }

    void initView() {
        toptext = (TextView) findViewById(R.id.textTitleName);
        toptext.setText(getString(R.string.select_pepople));
        righttext2 = (TextView) findViewById(R.id.textTitleRight2);
        righttext2.setText(R.string.text_complete);
        righttext2.setOnClickListener(rightcomplete);
        righttext = (TextView) findViewById(R.id.textTitleRight);
        righttext.setText(R.string.chooseall);
        righttext.setOnClickListener(rightchoose); // 全选

        editText = (EditText) findViewById(R.id.et_search);
        editText.addTextChangedListener(textWatcher); // edittext监听
        listView = (ListView) findViewById(R.id.lv_listview);
        listView.setOnItemClickListener(itemClickListener);
        adapter = new TongdaChooseProAdapter(this);
        adapter.setListUserBeans(userBeans);
        listView.setAdapter(adapter);
    }

    View.OnClickListener rightchoose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The toggle acts on the full list, even while a search filter is showing, and swaps
            // the button label between select all and cancel.
            if (isall) {
                for (int i = 0; i < userBeans.size(); i++) {
                    userBeans.get(i).setIschecked(false);
                }
                isall = false;
                righttext.setText(R.string.chooseall);
            } else {
                for (int i = 0; i < userBeans.size(); i++) {
                    userBeans.get(i).setIschecked(true);
                }
                isall = true;
                righttext.setText(R.string.text_cancel);
            }
            adapter.notifyDataSetChanged();
        }
    };

    View.OnClickListener rightcomplete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The incoming selection is discarded and rebuilt from the checked beans, in server
            // list order.
            if (userBeanPeo != null && userBeanPeo.size() > 0) {
                userBeanPeo.clear();
            }
            if (userBeanPeo == null) {
                userBeanPeo = new ArrayList<TongdaMailChoosePeoBean>();
            }

            for (int i = 0; i < userBeans.size(); i++) {
                if (userBeans.get(i).isIschecked()) {
                    userBeanPeo.add(userBeans.get(i));
                }
            }
            ResultFinish();
        }
    };

    // 获取ListView数据
    private void getJson() {
        RequestParams params = new RequestParams();
        // Flag "4" requests the user list; its "email" array is parsed into
        // TongdaMailChoosePeoBean items.
        params.put("flag", "4");
        RequestPost_TD("/general/gos/h5/mail/a/data.php", params, new RequestDate(
                new RequestListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        JSONObject object = JSON.parseObject(responseObj.toString());
                        if (object.getString("state").equalsIgnoreCase("ok")) {
                            // Replaces the list reference, so the adapter must be given the new
                            // list, not just notified.
                            userBeans = JSON.parseArray(object.getString("email")
                                    .toString(), TongdaMailChoosePeoBean.class);
                            resetData(); // 重置
                            adapter.setListUserBeans(userBeans);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                    }
                }));
    }

    // 重置数据
    public void resetData() {
        // Each incoming user that is still checked marks every server entry with the same id,
        // compared case-insensitively; e.g. a checked "A12" checks server entry "a12".
        for (int i = 0; i < userBeanPeo.size(); i++) {
            for (int j = 0; j < userBeans.size(); j++) {
                if (userBeans.get(j).getUser_id().equalsIgnoreCase(userBeanPeo.get(i).getUser_id())
                        && (userBeanPeo.get(i).isIschecked())) {
                    userBeans.get(j).setIschecked(true);
                }
            }
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the adapter's current list, which may be the filtered one;
            // toggling changes the shared bean.
            TongdaMailChoosePeoBean b = (TongdaMailChoosePeoBean) parent.getAdapter().getItem(position);
            b.setIschecked(!b.isIschecked());
            adapter.notifyDataSetChanged();
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        //这个方法是当编辑框内的内容改变就触发
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // Filtering is a case-sensitive substring match on the user name. No matches hide the
            // list (INVISIBLE), and clearing the text restores the full list.
            if (!arg0.toString().isEmpty()) {
                searchBeanPeo.clear();
                for (int i = 0; i < userBeans.size(); i++) {
                    if (userBeans.get(i).getUser_name().contains(arg0.toString())) {
                        searchBeanPeo.add(userBeans.get(i));
                        adapter.setListUserBeans(searchBeanPeo);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Set again after the loop so that zero matches still shows the now-empty search
                // list.
                adapter.setListUserBeans(searchBeanPeo);
                adapter.notifyDataSetChanged();
                if (searchBeanPeo.isEmpty()) {
                    listView.setVisibility(View.INVISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                }
            } else {
                listView.setVisibility(View.VISIBLE);
                adapter.setListUserBeans(userBeans);
                adapter.notifyDataSetChanged();
            }
        }

        // 这个方法是当编辑框内的内容改变前触发
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        // 这个方法是当编辑框内的内容改变后触发
        @Override
        public void afterTextChanged(Editable arg0) {

        }
    };

    /*
     * 选中人员回传
     */
    public void ResultFinish() {
        // For any other request code nothing happens, and the screen stays open.
        if (requestcode == 1 || requestcode == 2) {
            Intent intent = new Intent();
            intent.putExtra("user", (Serializable) userBeanPeo);
            setResult(RESULT_OK, intent);
            // Closes the screen through AppManager after the result has been set.
            AppManager.getAppManager().finishActivity(TongdaMainChoosePeoActivity.this);
        }
    }

}

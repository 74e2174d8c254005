/*
 * Shows the tasks still in progress, sending aflag 0, in a list the user can filter by typing.
 * getJson is the single loader. It runs from onResume and from every text change, posts the stored
 * keyword, and keeps a progress dialog up until the reply. A non-empty array of TaskBean goes into
 * the adapter; an empty array, a parse error or a request failure shows the no-data layout
 * instead. Row taps read the bean back from the adapter and open its detail screen by tid.
 */
package com.alvino.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alvino.BaseFragment;
import com.alvino.R;
import com.alvino.adapter.TodayTaskAdapter;
import com.alvino.content.MyTaskDetailActivity;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.TaskBean;
import com.alvino.utils.DialogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TaskingFragment  extends BaseFragment implements AdapterView.OnItemClickListener, TextWatcher {

    /**
     * Captured in onAttach, which runs before onCreateView, so the adapter and the click handler
     * can both use it.
     */
    private Activity activity;
    private ListView listView;
    private EditText editText;
    private LinearLayout notData;
    private TodayTaskAdapter TTAdapter;
    /**
     * Empty until the user types, so the first request on resume carries an empty keyword; the
     * value survives later resumes.
     */
    private String keyword = "";


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview_edittext, container, false);

        /** 搜索输入框 */
        editText = view.findViewById(R.id.et_search);
        // Each edit of the search box, character by character, fires onTextChanged and therefore a
        // fresh request.
        editText.addTextChangedListener(this);

        /** 没有搜索到结果的布局 */
        notData = view.findViewById(R.id.ll_nodata);

        listView = view.findViewById(R.id.lv_listview);
        listView.setSelector(R.color.transparent);

        TTAdapter = new TodayTaskAdapter(activity, "flag");
        listView.setOnItemClickListener(this);
        listView.setAdapter(TTAdapter);
        return view;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the full current text; deleting the last character of "ab" triggers a request with
        // "a".
        keyword = s.toString();
        getJson();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here means returning from the detail screen refreshes the list.
        getJson();
    }

    private void getJson() {
        // Both callbacks below dismiss this dialog, so it does not stay up after either outcome.
        DialogUtil.getInstance().showProgressDialog(getContext());
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("flag", "0");
        //进行中：aflag = 0，已完成：aflag = 1
        params.put("aflag", "0");
        RequestPost_Host("/app/task/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONArray array = null;
                try {
                    // Parsing through JSONArray first makes a non-array response throw
                    // JSONException; the dialog is already dismissed by then, and the catch shows
                    // the no-data layout with an error message.
                    array = new JSONArray(responseObj.toString());
                    List<TaskBean> beans = JSON.parseArray(array.toString(), TaskBean.class);
                    // Zero items leaves the adapter's previous list untouched and just hides it
                    // behind the no-data layout.
                    if (beans.size() != 0) {
                        TTAdapter.setList(beans);
                        notData.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.GONE);
                        notData.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    ShowToast(getString(R.string.err_msg_upload));
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failed request ends in the same state as a parse error: list hidden, no-data
                // layout shown, error toast.
                notData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter at the tapped position and is cast to TaskBean, matching
        // what setList was given.
        TaskBean bean = (TaskBean) parent.getAdapter().getItem(position);
        // The detail screen receives only the task's tid as the extra.
        startActivity(new Intent(activity, MyTaskDetailActivity.class).putExtra("tid", bean.getTid()));
    }
}

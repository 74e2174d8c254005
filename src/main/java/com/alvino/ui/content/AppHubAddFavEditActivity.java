/*
 * Lets the user review the ticked apps passed in as JSON from AppHubAddFavActivity, untick some,
 * and submit the rest. Submitting posts the checked aids with flag 1 to the same endpoint. On
 * success it closes both itself and the add screen. Pressing back instead returns the edited list
 * as "objectLists" with RESULT_OK, which the add screen reads under request code 100 to copy the
 * check states back.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AddFavBean;
import com.alvino.model.AppBean;
import com.alvino.ui.adapter.AppHubFavAddAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.fragment.AppHub_FavFragment;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;

import java.util.List;

public class AppHubAddFavEditActivity extends BaseActivity implements View.OnClickListener {

    private TextView textTitle,textRight;

    private ListView listView;

    private List<AddFavBean> objectLists;

    private AppHubFavAddAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        initView();
    }

    private void initView(){
        objectLists = JSON.parseArray(getIntent().getStringExtra("list"),AddFavBean.class);
        listView = (ListView) findViewById(R.id.lv_listview);
        textRight = (TextView) findViewById(R.id.textTitleRight2);
        textTitle = (TextView) findViewById(R.id.textTitleName);
        textTitle.setText("已选中应用");
        textRight.setText("提交");
        textRight.setOnClickListener(this);
        // The extra argument 1 selects a different adapter mode than the add screen uses.
        adapter = new AppHubFavAddAdapter(this,objectLists,1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textTitleRight2:
                StringBuilder id_arr = new StringBuilder();
                // Joins the checked aids with a trailing comma, for example "12,15,"; with nothing
                // checked an empty string is sent.
                for (int i = 0; i < objectLists.size(); i++) {
                    if (objectLists.get(i).checked) {
                        id_arr.append(objectLists.get(i).getAid()).append(",");
                    }
                }
                DialogUtil.getInstance().showProgressDialog(this);
                getJson(sendBack, id_arr.toString());
                break;
            default:
                break;
        }
    }

    /**
     * @note 网络请求，提交选中的 id 序列
     */
    private void getJson(RequestDate listener, String aids) {
        RequestParams params = new RequestParams();

        // The joined string is never "1", because it ends in a comma or is empty, so this screen
        // always posts aid_str with flag 1.
        if (!aids.equals("1")) {
            params.put("aid_str", aids);
            params.put("flag", "1");
        } else {
            params.put("flag", "2");
        }
        RequestPost_Host("/app/home/a/data.php", params, listener);
    }


    RequestDate sendBack = new RequestDate(AppBean.class, new RequestListener() {

        @Override
        public void onSuccess(Object responseObj) {
            AppBean appBean = (AppBean) responseObj;
            if (appBean.getState() != null && appBean.getState().equals("1")) {
                ShowToast(appBean.getMsg());
                ACache.get(getApplicationContext()).put("appBean", appBean);
                AppHub_FavFragment.refreshList();
                DialogUtil.getInstance().dismissProgressDialog();
                AppManager.getAppManager().finishActivity(AppHubAddFavEditActivity.this);
                // The add screen is closed as well, so the user returns past both screens after a
                // successful submit.
                AppManager.getAppManager().finishActivity(AppHubAddFavActivity.class);
            } else if (appBean.getState() != null
                    && appBean.getState().equals("0")) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(appBean.getMsg());
            }
        }

        @Override
        public void onFailure(Object reasonObj) {
            DialogUtil.getInstance().dismissProgressDialog();
            ShowToast(getString(R.string.err_msg_upload));
        }

    });

    @Override
    public void back(View view) {
        onBackPressed();
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AddFavBean favBean = (AddFavBean) parent.getAdapter().getItem(position);
            boolean checked = favBean.checked;
            if(!checked){
                favBean.checked = true;
            }else{
                favBean.checked = false;
            }
            // Rows are matched by id, so the toggled state is written onto every row sharing the
            // clicked row's id.
            for (int i = 0; i < objectLists.size(); i++) {
                if (objectLists.get(i).getId() == favBean.getId()) {
                    objectLists.get(i).setChecked(favBean.checked);
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Returns the whole list, including rows the user unticked here, so the caller can update
        // each one by id.
        intent.putExtra("objectLists", com.alibaba.fastjson.JSON.toJSONString(objectLists));
        setResult(RESULT_OK, intent);
        AppManager.getAppManager().finishActivity(this);
    }
}

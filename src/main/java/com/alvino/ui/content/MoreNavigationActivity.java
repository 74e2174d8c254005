/*
 * Lets the user pick which navigation entries appear, using one endpoint in two modes. Mode 0 runs
 * on create: it sends no parameters, loads the NavigationBean list into mList and marks the
 * entries whose tids are in the comma-separated "navbean" string from Cfg. Tapping a row flips its
 * selection. The title-bar submit joins the selected tids into tid_arr and sends mode 1. A reply
 * with state "1" triggers a refresh of AppHub_NavFragment's list, saves the returned nav tids back
 * to "navbean", caches the parsed AppBean and closes the screen.
 */
package com.alvino.ui.content;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AppBean;
import com.alvino.model.NavBean;
import com.alvino.model.NavigationBean;
import com.alvino.ui.adapter.MoreNavSetAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.fragment.AppHub_NavFragment;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreNavigationActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;
    private TextView mComplete;
    private Context mContext;
    private TextView mTitleTV;
    /**
     * The adapter is built around mList itself, so rows update whenever mList changes and
     * notifyDataSetChanged is called.
     */
    private MoreNavSetAdapter adapter;

    private ArrayList<NavigationBean> mList;
    private  StringBuilder builder;
    /**
     * The submit click sets tid_arr just before it calls requestData(1), which is the only reader
     * of it.
     */
    private String tid_arr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        inteView();
        // The views must be bound first, because setdata attaches the adapter and listeners to
        // them.
        setdata();
    }

    private void inteView() {
        mComplete = (TextView) findViewById(R.id.textTitleRight);
        mComplete.setText("提交");
        mTitleTV = (TextView) findViewById(R.id.textTitleName);
        mTitleTV.setText("导航设置");
        mListView = (ListView) findViewById(R.id.lv_listview);
    }

    private void setdata() {
        // mContext has to be set before requestData runs, because the success callback uses it for
        // Cfg and toasts.
        mContext = this;
        mList = new ArrayList<>();
        adapter = new MoreNavSetAdapter(mList, this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(itemClickListener);
        mComplete.setOnClickListener(this);
          requestData(0);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            NavigationBean bean = (NavigationBean) arg0.getAdapter().getItem(arg2);
            bean.setSelectflag(!bean.getSelectflag());
            //切换对应的选中状态并更新
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight:
                // A new builder is made on every click. For example, if the selected tids are "3"
                // and "7", the builder holds "3,7," and the trailing comma is cut, giving "3,7".
                builder=new StringBuilder();
                for (int i = 0; i < mList.size(); i++) {
                   if ( mList.get(i).getSelectflag() ){
                     builder.append(mList.get(i).getTid() + ",");
                   }
                }
              // If nothing is selected, tid_arr is "" and that empty value is still sent.
              if (builder==null||builder.length()==0){
                  tid_arr="";
              }else
              {
                  tid_arr=builder.substring(0,builder.length()-1);
              }
                requestData(1);
                break;
        }
    }
    /**
     * The final flag lets the shared callback tell the initial load (0) from a save (1).
     */
    private void requestData(final int flag) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        // Only a save sends tid_arr. The load posts empty params.
        if (flag==1){
            params.put("tid_arr",tid_arr);
        }
        RequestPost_Host("/app/home/a/set.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {

                if (flag==0) {
                    // A load reply is a JSON array, and its beans are appended to the list the
                    // adapter shows.
                    mList.addAll(JSON.parseArray(responseObj.toString(), NavigationBean.class));
                    String s = Cfg.loadStr(mContext, "navbean", "");
                    // Pre-selects the saved entries. For example, a saved value of "3,7" marks the
                    // beans with tid "3" and "7". The inner break stops at the first matching bean
                    // for each saved tid.
                    if (!s.equals("")) {
                        String[] s1 = s.split(",");
                        for (int i = 0; i < s1.length; i++) {
                            for (int j = 0; j < mList.size(); j++) {
                                if (s1[i].equals(mList.get(j).getTid())) {
                                    mList.get(j).setSelectflag(true);
                                    break;
                                }
                            }

                        }

                    }
                    adapter.notifyDataSetChanged();
                }else {
                    JSONObject jsonObject= JSON.parseObject(responseObj.toString());
                    // A missing state key counts as a failure, just like any value other than "1".
                    if (jsonObject.containsKey("state") && jsonObject.getString("state").equals("1")){
                        Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                        AppHub_NavFragment.refreshList();
                        // The same reply is parsed again as an AppBean. Its nav tids are joined
                        // with commas and no trailing comma, so tids 2 and 5 give "2,5". This
                        // server-returned list, not tid_arr, is what the next load uses to
                        // pre-select entries.
                        AppBean appBean = JSON.parseObject(responseObj.toString(), AppBean.class);
                        List<NavBean> nav = appBean.getNav();
                        String navstr="";
                        for (int i = 0; i <nav.size() ; i++) {
                            navstr+=nav.get(i).getTid();
                            if (i<nav.size()-1){
                                navstr+=",";
                            }
                        }
                        Cfg.saveStr(getApplicationContext(),"navbean",navstr);
                        // 缓存应用列表数据
                        ACache.get(getApplicationContext()).put("appBean",appBean);
                        AppManager.getAppManager().finishActivity(MoreNavigationActivity.this);
                    }else {
                        Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }
                // The dialog is dismissed here after both branches of a successful reply, and in
                // onFailure otherwise.
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }
}

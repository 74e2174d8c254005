/*
 * Lists knowledge-center entries in two tabs, personal documents and the shared library, with
 * folders placed before files. Checking a tab sets file_status, the add button's visibility and
 * whether the adapter allows deletion, then getJson reloads the shared list that KnowAdapter
 * displays. Tapping an entry opens a folder or file screen. The add button opens a popup whose
 * folder option starts a create screen for a result; a successful result, or a confirmed delete,
 * reloads the current tab.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.KnowCdataBean;
import com.alvino.model.KnowSdataBean;
import com.alvino.ui.adapter.KnowAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文库首页
 *
 *
 */


public class KnowActivity extends BaseActivity implements View.OnClickListener,
        KnowAdapter.DelItem {
    private ListView mListView;
    private RadioButton mydocument, konwledgebase;
    /**
     * Status codes per tab ("2" my documents, "1" library). file_status holds the current one and
     * is sent as ktype and stype.
     */
    private String mydocument_status = "2";
    private String knowledgebase_status = "1";
    private String file_status;

    private PopupWindow mPopupWindow;
    private View popupWindow_view;
    private RadioGroup rg_type;
    private TextView toptext, add_text;
    /**
     * Whether KnowAdapter offers deletion. It is true on my documents, and on the library only
     * when is_admin is "1".
     */
    private boolean isdel = false;
    private KnowAdapter knowAdapter;
    /**
     * Shared by reference with KnowAdapter, so it is cleared and refilled in place. Each map has
     * "filetype" ("folder" or "file") and "file" (a KnowSdataBean or a KnowCdataBean
     * respectively).
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know);
        initView();
        // initView's setChecked(true) has already fired the tab listener, which set this same
        // value and started the first load.
        file_status = knowledgebase_status;
    }

    private void initView() {
        toptext = (TextView) findViewById(R.id.textTitleName);
        add_text = (TextView) findViewById(R.id.textTitleRight2);
        rg_type = (RadioGroup) findViewById(R.id.rg_know_type);
        rg_type.setOnCheckedChangeListener(onCheckedChangeListener);
        mydocument = (RadioButton) findViewById(R.id.bt_konwledge_mydocument);
        konwledgebase = (RadioButton) findViewById(R.id.bt_konwledge_konwledgebase);
        mListView = (ListView) findViewById(R.id.gv_konwledge);
        mListView.setOnItemClickListener(clickListener);
        knowAdapter = new KnowAdapter(this, list, this);
        mListView.setAdapter(knowAdapter);

        // Checking the library here fires onCheckedChangeListener. That is why the adapter, both
        // radio buttons and add_text are assigned above this line, and it is what triggers the
        // first load.
        konwledgebase.setChecked(true);
        toptext.setText(getString(R.string.knowledge_text));
        add_text.setBackgroundResource(R.drawable.ic_title_add);
        add_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight2:
                showWindow(v);
                break;
        }
    }

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup arg0, int checkedId) {
            // The dialog opened here is dismissed by getJson's callbacks.
            DialogUtil.getInstance().showProgressDialog(KnowActivity.this);
            if (checkedId == mydocument.getId()) {
                file_status = mydocument_status;
                add_text.setVisibility(View.VISIBLE);
                isdel = true;
                knowAdapter.setDel(isdel);
                // ktype and ctype both equal the tab's status code. Every load in this screen uses
                // pid "0".
                getJson("2", "2", "0");
            } else if (checkedId == konwledgebase.getId()) {
                file_status = knowledgebase_status;
                // Only an is_admin value of "1" allows adding and deleting in the library. A
                // missing setting counts as not admin.
                if (Cfg.loadStr(KnowActivity.this, "is_admin", "").equals("1")) {
                    add_text.setVisibility(View.VISIBLE);
                    isdel = true;
                } else {
                    add_text.setVisibility(View.GONE);
                    isdel = false;
                }
                knowAdapter.setDel(isdel);
                getJson("1", "1", "0");
            }

        }
    };

    /**
     * item监听
     */
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The map's "filetype" picks the target screen. A folder gets the tab status as ktype
            // plus its KnowSdataBean; a file gets its KnowCdataBean and an empty has_down.
            Map<String, Object> map = (Map<String, Object>) parent
                    .getAdapter().getItem(position);
            String filetype = (String) map.get("filetype");
            Intent intent = new Intent();
            if (filetype.equalsIgnoreCase("folder")) {
                intent.setClass(KnowActivity.this, KnowDocuActivity.class);
                intent.putExtra("ktype", file_status);
                intent.putExtra("sdataBean", (KnowSdataBean) map.get("file"));
            } else {
                intent.setClass(KnowActivity.this, KnowFileActivity.class);
                intent.putExtra("bean", (KnowCdataBean) map.get("file"));
                intent.putExtra("has_down", "");
            }
            startActivity(intent);
        }
    };

    /**
     * Posts eid from settings with dtype=refresh and flag=loadlist. On success it rebuilds list
     * with sdata entries as folders ahead of cdata entries as files. A key that is missing or not
     * an array is skipped, since optJSONArray returns null.
     */
    private void getJson(String ktype, String ctype, String pid) {
        RequestParams params = new RequestParams();
        params.put("eid", Cfg.loadStr(getApplicationContext(), "eid", ""));
        params.put("dtype", "refresh");
        params.put("flag", "loadlist");
        params.put("ctype", ctype);
        params.put("ktype", ktype);
        params.put("pid", pid);

        RequestPost_Host("/app/knowledge_center/a/data.php", params,
                new RequestListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        // Clearing first means a parse error shows only entries added before the
                        // error, never the previous tab's entries.
                        list.clear();

                        try {
                            JSONObject object = new JSONObject(responseObj
                                    .toString());
                            if (object.optJSONArray("sdata") != null) {
                                List<KnowSdataBean> sdataBeans = JSON
                                        .parseArray(object.getJSONArray("sdata")
                                                .toString(), KnowSdataBean.class);
                                for (int i = 0; i < sdataBeans.size(); i++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("filetype", "folder");
                                    map.put("file", sdataBeans.get(i));
                                    list.add(map);
                                }
                            }

                            if (object.optJSONArray("cdata") != null) {
                                List<KnowCdataBean> cdataBeans = JSON
                                        .parseArray(object.getJSONArray("cdata")
                                                .toString(), KnowCdataBean.class);
                                for (int i = 0; i < cdataBeans.size(); i++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("filetype", "file");
                                    map.put("file", cdataBeans.get(i));
                                    list.add(map);
                                }
                            }
                            // The adapter gets the tab status before redrawing the rebuilt list.
                            knowAdapter.setStatus(file_status);
                            knowAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            LogUtil.e("Konw", e.toString());
                            knowAdapter.notifyDataSetChanged();
                        } catch (com.alibaba.fastjson.JSONException e) {
                            LogUtil.e("Konw", e.toString());
                            knowAdapter.notifyDataSetChanged();
                        }
                        // Closes the dialog opened by whichever caller started this load, after
                        // either the success or the error path.
                        DialogUtil.getInstance().dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Object reasonObj) {

                        // On failure the list is emptied and redrawn, so no stale entries stay on
                        // screen.
                        list.clear();
                        knowAdapter.notifyDataSetChanged();
                        DialogUtil.getInstance().dismissProgressDialog();
                        ShowToast(getString(R.string.err_msg_upload));

                    }
                });
    }

    @Override
    public void ondelitem(final String id, String sid) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("flag", "3");
        params.put(id, sid);

        RequestPost_Host("/app/knowledge_center/a/add.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {

                com.alibaba.fastjson.JSONObject object = JSON.parseObject(responseObj.toString());
                String state = object.getString("state");
                if (!TextUtils.isEmpty(state)) {
                    if (state.equals("ok")) {
                        getJson(file_status, file_status, "0");
                    }
                }

                // The reload starts before this dismiss, so it runs with no progress dialog of its
                // own.
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();

                ShowToast(getString(R.string.err_msg_upload));

            }
        });

    }

    @SuppressLint("InflateParams")
    private void showWindow(View parent) {
        // The popup and its views are built anew on each tap of the add button.
        popupWindow_view = View.inflate(this, R.layout.pop_know_create, null);
        LinearLayout folder = (LinearLayout) popupWindow_view
                .findViewById(R.id.ll_konw_cfolder);
        LinearLayout file = (LinearLayout) popupWindow_view
                .findViewById(R.id.ll_know_cfile);
        // The file option is hidden, leaving only the folder option visible.
        file.setVisibility(View.GONE);
        // 创建一个PopuWidow对象
        mPopupWindow = new PopupWindow(popupWindow_view,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // 使其聚集
        mPopupWindow.setFocusable(true);
        // 设置允许在外点击消失
        mPopupWindow.setOutsideTouchable(true);
        // mPopupWindow 背景设置
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // A background drawable lets outside touches and back dismiss the popup on older platform
        // versions.
        mPopupWindow.setBackgroundDrawable(dw);

        // Drops below the add button, offset 5 px right and 5 px down.
        mPopupWindow.showAsDropDown(parent, 5, 5);

        // 设置按钮监听
        folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(KnowActivity.this,
                        KnowCreateDocuActivity.class);
                // The create screen gets the current tab status and pid "0". Request code 10 is
                // matched in onActivityResult.
                intent.putExtra("stype", file_status);
                intent.putExtra("pid", "0");
                startActivityForResult(intent, 10);
                mPopupWindow.dismiss();
            }
        });

        file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(KnowActivity.this,
                        KnowCreateFileActivity.class);
                intent.putExtra("stype", file_status);
                intent.putExtra("pid", "0");
                startActivityForResult(intent, 10);
                mPopupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 10 with RESULT_OK reloads. The dialog shown here is closed by getJson's
        // callbacks.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            DialogUtil.getInstance().showProgressDialog(KnowActivity.this);
            getJson(file_status, file_status, "0");

        }
    }
}

/*
 * Builds a dynamic record form from a server definition, lets the user fill it in, and first
 * creates and then edits that record on the server. Loading waits for the storage permission: its
 * grant calls requestData with flag "1", and the response goes to createTable, which renders the
 * columns through the shared Utils_CustomView helper and appends the sub-table, linked-app and
 * schedule panels. The isFirst flag and the did id are shared by every method and switch saves
 * from creating to editing once a save that carries a callback succeeds. Sub-table rows entered
 * before that point live only in slaveMap and are uploaded with the create request.
 */
package com.alvino.ui.gapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.CamCardBean;
import com.alvino.model.ClientManageDetailBean;
import com.alvino.model.ConnectBean;
import com.alvino.model.GappTableBean;
import com.alvino.model.MainTableBean;
import com.alvino.model.NewItemBean;
import com.alvino.model.TableRowBean;
import com.alvino.tool.view.MyGridView;
import com.alvino.ui.adapter.ClientQuickAdapter;
import com.alvino.ui.adapter.GappRelevanceAdapter;
import com.alvino.ui.adapter.GappSlaveTableAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.content.AppStoreListActivity;
import com.alvino.ui.content.LiberumActivity;
import com.alvino.ui.content.ScheduleNewActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.DisplayUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.MyDialogTool;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionFail;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements OnClickListener only for the title-bar save button; every other view gets its own
 * anonymous listener.
 */
public class ClientCreateActivity extends BaseActivity implements OnClickListener {

    private Context mContext;
    private TextView mTitle, mSave;
    private LinearLayout mLayout, mLayout_pop, mLayout_quick;
    private MyGridView mGridView_quick;
    /**
     * gapp_id comes from the intent, while tab_id and did are filled from server responses; url is
     * rewritten by each requestData call before it posts.
     */
    private String gapp_id = "", url = "", tab_id = "", did = "";
    private GappSlaveTableAdapter mAdapter;
    private GappRelevanceAdapter relevanceAdapter;
    /**
     * Row data last returned by the local sub-table editor (request code 5); it is passed back to
     * that editor as "data1" on the next visit.
     */
    private ArrayList<ArrayList<NewItemBean>> list;
    /**
     * Sub-table rows entered before the record exists, keyed by sub-table id; a create request
     * (flag "0") serializes the whole map as the "list" parameter.
     */
    private HashMap<String, ArrayList<TableRowBean>> slaveMap;
    /**
     * Main-table column definitions in display order; IntentSchedule reads index 1 as the linking
     * column, and the relevance count request reads values from here.
     */
    private ArrayList<NewItemBean> mList;
    /**
     * Linked-app definitions; a non-empty list enables the quick grid, the relevance panel and the
     * relevance count requests.
     */
    private ArrayList<ConnectBean> mConnect;
    /**
     * Sub-table definitions; counts are written back into these beans, and the sub-table adapter
     * displays them.
     */
    private ArrayList<ClientManageDetailBean> detail;
    private TextView mSlaveTable_Num;
    /**
     * Becomes true only when a save that carries a callback succeeds; from then on save,
     * sub-table, relevance and schedule actions edit the existing record by did instead of
     * creating one.
     */
    private boolean isFirst = false;
    protected static final String TAG = ClientCreateActivity.class.getSimpleName();
    private Utils_CustomView customViewUtils;
    /**
     * Column numbers taken from the "gapp_edit" extra; in the default branch of createTable the
     * matching columns are not rendered.
     */
    private String[] gapp_edit;
    /**
     * Values parsed from the "err" extra; the err branch of createTable reads positions 0 to 9 of
     * this array.
     */
    private JSONArray array;
    private MainTableBean mainTableBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gapp_create);
        mContext = this;
        slaveMap = new HashMap<>();
        mLayout = (LinearLayout) findViewById(R.id.ll_gapp);
        mLayout_pop = (LinearLayout) findViewById(R.id.ll_gapp_pop);
        mSave = (TextView) findViewById(R.id.textTitleRight);
        mSave.setText("保存");
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mLayout_quick = (LinearLayout) findViewById(R.id.gapp_quick);
        mGridView_quick = (MyGridView) findViewById(R.id.gapp_quick_grid);
        mSlaveTable_Num = (TextView) findViewById(R.id.gapp_slavetable_num);
        customViewUtils = new Utils_CustomView(mContext);
        // getStringExtra returns null when the extra is absent, so the empty default set in the
        // field declaration is replaced either way.
        gapp_id = getIntent().getStringExtra("gapp_id");
        mTitle.setText(getIntent().getStringExtra("gapp_name"));
        if (getIntent().hasExtra("err")) {
            array = JSON.parseArray(getIntent().getStringExtra("err"));
        }
        if (getIntent().hasExtra("gapp_edit")) {
            // For example, "12,34" gives {"12","34"}, which hides columns COL12 and COL34 (see
            // hasCOL_ID).
            gapp_edit = getIntent().getStringExtra("gapp_edit").split(",");
        }
        // Only the save button is wired here; the form loads later, in Request, after the
        // permission result arrives.
        mSave.setOnClickListener(this);
        /**
         * 动态权限申请
         */
        PermissionGen.needPermission(ClientCreateActivity.this, 100, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs once request 100 (storage) is granted: it shows the progress dialog and loads the form
     * definition with flag "1".
     */
    @PermissionSuccess(requestCode = 100)
    private void Request() {
        DialogUtil.getInstance().showProgressDialog(this);
        requestData("1", null);
    }

    /**
     * A denial closes this screen through AppManager, so the form never loads.
     */
    @PermissionFail(requestCode = 100)
    private void PermissionERROR() {
        AppManager.getAppManager().finishActivity();
    }

    /**
     * Three kinds of results are handled: a storage re-check (100), rows from the local sub-table
     * editor (5), and all other codes, which go to the form helper's callBackData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // The grant is checked directly here; when granted, the form loads just as after a
            // normal grant; otherwise only a toast shows and the form stays empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Request();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            // With RESULT_OK, "savedata" replaces the rows kept for that sub-table id, and an
            // empty list removes the entry so it is not uploaded.
            String id = data.getStringExtra("tableid");
            ArrayList<TableRowBean> saveList = (ArrayList<TableRowBean>) data.getSerializableExtra("savedata");
            list = (ArrayList<ArrayList<NewItemBean>>) data.getSerializableExtra("data");
            if (saveList.size() != 0) {
                slaveMap.put(id, saveList);
            } else {
                slaveMap.remove(id);
            }
        } else {
            customViewUtils.callBackData(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen refreshes the counts, but only when the form defines
        // sub-tables or linked apps.
        if (detail != null && detail.size() != 0)
            requestSlaveTableNum();
        if (mConnect != null && mConnect.size() != 0)
            requestRelevanceNum();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight:
                // When isFirst is true the record already exists, so saving sends an edit (flag
                // "2"); otherwise it creates the record (flag "0"). Both paths first require
                // isMustFillIn to pass, so an incomplete form sends nothing.
                if (isFirst) {
                    if (customViewUtils.isMustFillIn()) {
                        DialogUtil.getInstance().showProgressDialog(this, getString(R.string.loadsend));
                        requestData("2", null);
                    }
                } else {
                    if (customViewUtils.isMustFillIn()) {
                        DialogUtil.getInstance().showProgressDialog(this, getString(R.string.loadsend));
                        // With the err extra, submitChanges runs only after the save succeeds.
                        if (getIntent().hasExtra("err")) {
                            requestData("0", new Utils_CustomView.onRequestCallBack() {
                                @Override
                                public void onHandlerData() {
                                    submitChanges();
                                }
                            });
                        } else {
                            // Without a callback, a successful create closes the screen in
                            // requestData.
                            requestData("0", null);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void back(View v) {
        // The title-bar back view and the hardware back key both go through the same
        // unsaved-changes check in back().
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void submitChanges() {
        // Runs after a successful create that was opened with the "err" extra. If the stored user
        // id equals the "uid" extra, it posts flag "4" with customer_num, eid, uid and id to a
        // second endpoint and continues only when state is "1"; for any other user it skips the
        // post and navigates at once.
        RequestParams params = new RequestParams();
        String eid = Cfg.loadStr(getApplicationContext(), "eid", "");
        String userId = Cfg.loadStr(getApplicationContext(),"uid","");
        String uid = getIntent().getStringExtra("uid");
        if (userId.equals(uid)){
            String customer_num = getIntent().getStringExtra("customer_num");
            String id = getIntent().getStringExtra("id");
            params.put("customer_num", customer_num);
            params.put("flag", "4");
            params.put("eid", eid);
            params.put("uid", uid);
            params.put("id", id);

            RequestPost_Host("/app/gonghai/a/data.php", params, new RequestListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    // The state is compared as the string "1"; any other value leaves this screen
                    // open.
                    if (JSON.parseObject(responseObj.toString()).get("state").equals("1")){
                        Intent intent = new Intent(mContext, LiberumActivity.class);
                        // Both branches open LiberumActivity with iflag 5 and then close this
                        // screen.
                        intent.putExtra("iflag",5);
                        startActivity(intent);
                        AppManager.getAppManager().finishActivity();
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    // On a transport failure the progress dialog is dismissed and the upload error
                    // toast appears; the screen stays open.
                    DialogUtil.getInstance().dismissProgressDialog();
                    ShowToast(getString(R.string.err_msg_upload));
                }
            });
        }else {
            startActivity(new Intent(mContext,LiberumActivity.class).putExtra("iflag",5));
            AppManager.getAppManager().finishActivity();
        }
    }

    /**
     * 监测退出
     */
    private void back() {
        // isDifferentToMap reports unsaved edits, and only then does a confirmation dialog appear;
        // the empty cancel callback keeps the user on the form.
        if (customViewUtils.isDifferentToMap()) {
            MyDialogTool.showCustomDialog(mContext, "是否退出编辑?", new MyDialogTool.DialogCallBack() {
                @Override
                public void setOnConfrimListener() {
                    if (!isFirst)
                        setResult(RESULT_OK);
                    AppManager.getAppManager().finishActivity(ClientCreateActivity.this);
                }

                @Override
                public void setOnCancelListener() {
                }
            });
        } else {
            // The caller receives RESULT_OK in every case: when isFirst is true, the successful
            // save in requestData has already set it.
            if (!isFirst)
                setResult(RESULT_OK);
            AppManager.getAppManager().finishActivity(ClientCreateActivity.this);
        }
    }

    /**
     * 加载表单、新建或编辑请求
     */
    private void requestData(final String flag, final Utils_CustomView.onRequestCallBack listener) {

        // The flag selects the request: "1" loads the form definition, "0" creates the record, and
        // "2" edits the record identified by did. One response handler parses a definition for "1"
        // and a state object for the others. If a listener is given, it runs after a successful
        // save instead of closing the screen.
        RequestParams params = new RequestParams();
        if (flag.equals("0")) {
            params.put("op", "add");
            params.put("flag", flag);
            Map<String, String> requestMap = customViewUtils.getMap();
            // tableid goes into the main JSON and is also sent as a separate parameter.
            requestMap.put("tableid", tab_id);
            String mainJson = JSONArray.toJSONString(requestMap);
            String slaveJson;
            // slaveMap is serialized as one JSON object keyed by sub-table id, for example
            // {"t1":[row,row]}; with no rows, an empty string is sent.
            if (slaveMap.size() != 0) {
                slaveJson = JSONArray.toJSONString(slaveMap);
                params.put("list", slaveJson);
            } else
                params.put("list", "");
            params.put("main", mainJson);
            params.put("gid", gapp_id);
            ArrayList<String> picList = customViewUtils.getPicList();
            // Each picture path becomes a multipart file field: file0, file1, and so on.
            if (picList != null && picList.size() > 0) {
                for (int i = 0; i < picList.size(); i++)
                    params.put("file" + i, FileUtil.getFile(picList.get(i)));
            }
            ArrayList<String> attList = customViewUtils.getAttList();
            if (attList != null && attList.size() > 0) {
                for (int i = 0; i < attList.size(); i++) {
                    // Attachments already on the server (paths starting with "http") are skipped.
                    // Local ones are sent as "file06" plus their index, so indexes 0 and 1 give
                    // "file060" and "file061"; skipped entries leave gaps in the numbering.
                    if (!attList.get(i).startsWith("http"))
                        params.put("file06" + i, FileUtil.getFile(attList.get(i)));
                }
            }
            params.put("tableid", tab_id);
            params.put("charset", "utf-8");
            url = "/gapp/gapp_auto/a/submitv3.php";
        } else if (flag.equals("1")) {
            url = "/gapp/gapp_auto/a/datav3.php";
            params.put("op", "add");
            params.put("flag", flag);
            params.put("gapp_id", gapp_id);
        } else if (flag.equals("2")) {
            params.put("op", "edit");
            // The edit is posted to the same submit endpoint with op "edit" and flag "0", and did
            // inside the main JSON names the record.
            params.put("flag", "0");
            params.put("tableid", tab_id);
            Map<String, String> requestMap = customViewUtils.getMap();
            requestMap.put("tableid", tab_id);
            requestMap.put("did", did);
            // automatic_id is removed only from the edit payload; a create sends whatever the
            // helper's map holds.
            if (requestMap.containsKey("automatic_id"))
                requestMap.remove("automatic_id");
            ArrayList<String> picList = customViewUtils.getPicList();
            if (picList != null && picList.size() > 0) {
                for (int i = 0; i < picList.size(); i++)
                    params.put("file" + i, FileUtil.getFile(picList.get(i)));
            }
            ArrayList<String> attList = customViewUtils.getAttList();
            if (attList != null && attList.size() > 0) {
                for (int i = 0; i < attList.size(); i++) {
                    if (!attList.get(i).startsWith("http"))
                        params.put("file06" + i, FileUtil.getFile(attList.get(i)));
                }
            }
            params.put("charset", "utf-8");
            params.put("main", JSONArray.toJSONString(requestMap));
            params.put("gid", gapp_id);
            url = "/gapp/gapp_auto/a/submitv3.php";
        }

        // All three flags post through the multipart upload call, including the form load, which
        // carries no files.
        RequestPost_UpLoadFile(url, params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                // The basic-info area becomes visible after any successful response, including a
                // rejected save.
                findViewById(R.id.gapp_basic).setVisibility(View.VISIBLE);
                try {
                    if (flag.equals("1")) {
                        final com.alibaba.fastjson.JSONObject object = JSON.parseObject(responseObj.toString());
                        final String time_out = object.getJSONObject("main").getString("time_out");
                        // time_out "0" shows the daily-limit notice and renders the form only if
                        // the user continues. "1" means the limit has been reached: confirming
                        // opens the store list with name 3, and both buttons close this screen.
                        // Any other value renders the form at once.
                        if (time_out.equals("0")) {
                            MyDialogTool.showCustomDialog(mContext, "试用版/月付版/年付版过期后，每天只能新建一条数据", "继续新建", getString(R.string.text_cancel), new MyDialogTool.DialogCallBack() {
                                @Override
                                public void setOnConfrimListener() {
                                    // The form is parsed from the same JSON object, and only after
                                    // the user chooses to continue.
                                    GappTableBean bean = JSON.parseObject(object.toString(), GappTableBean.class);
                                    createTable(bean);
                                }

                                @Override
                                public void setOnCancelListener() {
                                    AppManager.getAppManager().finishActivity(ClientCreateActivity.this);
                                }
                            });
                        } else if (time_out.equals("1")) {
                            MyDialogTool.showCustomDialog(mContext, "试用版/月付版/年付版过期后，每天只能新建一条数据，您已经新建了一条，不能继续新建", "立即购买", getString(R.string.text_cancel), new MyDialogTool.DialogCallBack() {
                                @Override
                                public void setOnConfrimListener() {
                                    Intent intent = new Intent(mContext, AppStoreListActivity.class);
                                    intent.putExtra("name", 3);
                                    startActivity(intent);
                                    AppManager.getAppManager().finishActivity(ClientCreateActivity.this);
                                }

                                @Override
                                public void setOnCancelListener() {
                                    AppManager.getAppManager().finishActivity(ClientCreateActivity.this);
                                }
                            });
                        } else {
                            GappTableBean bean = JSON.parseObject(object.toString(), GappTableBean.class);
                            createTable(bean);
                        }
                    } else {
                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(responseObj.toString());
                        String state = object.getString("state");
                        // "ok" is matched without regard to case. The returned did then identifies
                        // the record for later edits, sub-table detail screens, schedules and
                        // count requests.
                        if (state.equalsIgnoreCase("ok")) {
                            did = object.getString("did");
                            ShowToast("新建成功");
                            ClientCreateActivity.this.setResult(RESULT_OK);
                            if (listener != null) {
                                // isFirst is set before the callback, so whatever the callback
                                // starts already treats the record as existing.
                                isFirst = true;
                                listener.onHandlerData();
                            } else {
                                AppManager.getAppManager().finishActivity(ClientCreateActivity.this);
                            }
                        } else if (state.equals("file_error"))
                            ShowToast(object.getString("msg"));
                        else
                            ShowToast("新建失败");
                    }
                } catch (Exception e) {
                    // An exception raised while handling the response in this block, such as a
                    // missing "main" object or a null state, shows this dialog, and confirming
                    // closes the screen. createTable, when started later from the continue dialog,
                    // runs outside this try.
                    MyDialogTool.showSigleDialog(mContext, "您没权限查看或数据已被删除", true, new MyDialogTool.DialogCallBack() {
                        @Override
                        public void setOnConfrimListener() {
                            AppManager.getAppManager().finishActivity(ClientCreateActivity.this);
                        }

                        @Override
                        public void setOnCancelListener() {

                        }
                    });
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A transport failure dismisses the progress dialog and shows the upload error
                // toast, whatever the flag.
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });


    }

    /**
     * Renders the form from the loaded definition. Only one prefill source is used, checked in
     * this order: must_data, card, err. With none of them, the columns listed in gapp_edit are
     * hidden. The sub-table, linked-app and schedule panels are appended afterwards.
     */
    private void createTable(GappTableBean bean) {
        mainTableBean = bean.getMain();
        tab_id = mainTableBean.getTab_id();
        customViewUtils.setGapp_name(bean.getMain().getGapp_name());
        customViewUtils.setGapp_id(gapp_id);
        customViewUtils.setDid(mainTableBean.getDid());
        mList = (ArrayList<NewItemBean>) mainTableBean.getItem();
        mConnect = (ArrayList<ConnectBean>) mainTableBean.getConnect_array();

        customViewUtils.formula(mList);

        // must_data and col_id come from the "add" path of IntentRelevance. The values fill
        // consecutive columns starting at the column whose id equals col_id. For example, if
        // col_id matches index 3 and two values arrive, indexes 3 and 4 are set before their views
        // are created.
        if (getIntent().hasExtra("must_data")) {
            ArrayList<String> list = (ArrayList<String>) getIntent().getSerializableExtra("must_data");
            String id = getIntent().getStringExtra("col_id");
            for (int i = 0; i < mList.size(); i++) {
                if (id.equals(mList.get(i).getCOL_ID())) {
                    for (int j = 0; j < list.size(); j++) {
                        mList.get(i + j).setCOL_VALUE(list.get(j));
                    }
                }
                // The three prefill branches render every column; gapp_edit filtering applies only
                // in the last branch.
                mLayout.addView(customViewUtils.createColumn(mList.get(i)));
                mLayout.addView(customViewUtils.createLineView());
            }
        } else if (getIntent().hasExtra("card")) {
            CamCardBean cardBean = (CamCardBean) getIntent().getSerializableExtra("card");
            for (int i = 0; i < mList.size(); i++) {
                // The card is matched by column display name. The two customer-name variants both
                // take the organization field, and the preferred-contact column gets a fixed
                // literal instead of a card value.
                switch (mList.get(i).getCOL_NAME()) {
                    case "联系号码":
                        mList.get(i).setCOL_VALUE(cardBean.getX_IS_IMQQWORK());
                        break;
                    case "地址":
                        mList.get(i).setCOL_VALUE(cardBean.getADRWORK());
                        break;
                    case "传真":
                        mList.get(i).setCOL_VALUE(cardBean.getTELWORKFAX());
                        break;
                    case "首选联系方式":
                        mList.get(i).setCOL_VALUE("QQ");
                        break;
                    case "公司网址":
                        mList.get(i).setCOL_VALUE(cardBean.getURLHOMEPAGE());
                        break;
                    case "联系电话":
                        mList.get(i).setCOL_VALUE(cardBean.getTELCELL());
                        break;
                    case "主要联系人":
                        mList.get(i).setCOL_VALUE(cardBean.getN());
                        break;
                    case "客户名称":
                    case "潜在客户名称":
                        mList.get(i).setCOL_VALUE(cardBean.getORGWORK());
                        break;
                }
                mLayout.addView(customViewUtils.createColumn(mList.get(i)));
                mLayout.addView(customViewUtils.createLineView());
            }
        } else if (getIntent().hasExtra("err")) {
            for (int i = 0; i < mList.size(); i++) {
                // Fixed column ids map to fixed positions of the err array; three of the listed
                // ids are matched but left unchanged.
                switch (mList.get(i).getCOL_ID()) {
                    case "COL101214435183041931518392":
                        mList.get(i).setCOL_VALUE(array.getString(3));
                        break;
                    case "COL101214435178860515999050":
                        break;
                    case "COL101214435179202816504905":
                        mList.get(i).setCOL_VALUE(array.getString(0));
                        break;
                    case "COL101214435184525902996414":
                        break;
                    case "COL101214435183234945593584":
                        mList.get(i).setCOL_VALUE(array.getString(4));
                        break;
                    case "COL101214435184280188715487":
                        break;
                    case "COL101214435182472572826645":
                        mList.get(i).setCOL_VALUE(array.getString(1));
                        break;
                    case "COL101214435182873705324559":
                        mList.get(i).setCOL_VALUE(array.getString(2));
                        break;
                    case "COL101214435183710392125590":
                        mList.get(i).setCOL_VALUE(array.getString(7));
                        break;
                    case "COL101214435183565702347479":
                        mList.get(i).setCOL_VALUE(array.getString(6));
                        break;
                    case "COL101214435183386627031103":
                        mList.get(i).setCOL_VALUE(array.getString(5));
                        break;
                    case "COL101214435184031236991809":
                        mList.get(i).setCOL_VALUE(array.getString(9));
                        break;
                    case "COL101214449742180751177948":
                        mList.get(i).setCOL_VALUE(array.getString(8));
                        break;
                }
                mLayout.addView(customViewUtils.createColumn(mList.get(i)));
                mLayout.addView(customViewUtils.createLineView());
            }
        } else {
            for (int i = 0; i < mList.size(); i++) {
                if (!hasCOL_ID(mList.get(i).getCOL_ID())) {
                    mLayout.addView(customViewUtils.createColumn(mList.get(i)));
                    mLayout.addView(customViewUtils.createLineView());
                }
            }
        }
        detail = (ArrayList<ClientManageDetailBean>) bean.getDetail();
        if (detail != null && detail.size() != 0) {
            // Once the record exists, counts come from the server. Before that, each count is the
            // number of rows kept locally; for example, two stored rows for "t1" show as 2, and a
            // table with no entry shows 0.
            if (isFirst) {
                showSlaveTable();
                requestSlaveTableNum();
            } else {
                if (slaveMap != null) {
                    for (int i = 0; i < detail.size(); i++) {
                        String tab_id = detail.get(i).getTab_id();
                        if (slaveMap.containsKey(tab_id)) {
                            int size = slaveMap.get(tab_id).size();
                            detail.get(i).setCount(String.valueOf(size));
                        } else
                            detail.get(i).setCount(String.valueOf(0));
                    }
                    showSlaveTable();
                }
            }
        }
        // The linked-app panels and their count request appear only when the definition lists
        // connections.
        if (mConnect != null && mConnect.size() != 0) {
            showQuick();
            showRelevance();
            requestRelevanceNum();
        }
        // The schedule entry is appended for every form, even one with no sub-tables or
        // connections.
        showSchedule();
    }

    private boolean hasCOL_ID(String col_id) {
        // Each entry is compared to the column id as "COL" plus the entry, ignoring case; a null
        // or empty gapp_edit hides nothing.
        if (gapp_edit != null && gapp_edit.length > 0) {
            for (int j = 0; j < gapp_edit.length; j++) {
                if (col_id.equalsIgnoreCase("COL" + gapp_edit[j]))
                    return true;
            }
        }
        return false;
    }

    private void showSlaveTable() {
        // A single sub-table also gets a clickable header reading "name (count)", for example
        // "Items (3)"; the count is left out when it is empty.
        if (detail.size() == 1) {
            StringBuilder builder = new StringBuilder();
            builder.append(detail.get(0).getTab_name());
            if (!TextUtils.isEmpty(detail.get(0).getCount()))
                builder.append(" (" + detail.get(0).getCount() + ")");
            mSlaveTable_Num.setVisibility(View.VISIBLE);
            mSlaveTable_Num.setText(builder.toString());
            mSlaveTable_Num.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckSlaveTable(0);
                }
            });
        }
        // The helper returns the list view and hands its adapter back through the callback, so
        // requestSlaveTableNum can refresh it later.
        View view = customViewUtils.SlaveTableView(detail, new Utils_CustomView.AdapterCallBack() {
            @Override
            public void getAdapter(Object object) {
                mAdapter = (GappSlaveTableAdapter) object;
            }
        }, new Utils_CustomView.onListItemCallBack() {
            @Override
            public void onClick(int position) {
                CheckSlaveTable(position);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The view is added with a 10dp bottom margin, converted to pixels for the screen density.
        params.setMargins(0, 0, 0, DisplayUtil.dip2px(mContext, 10));
        view.setLayoutParams(params);
        mLayout_pop.addView(view);
    }

    private void CheckSlaveTable(final int position) {
        // Opening a sub-table first requires the mandatory fields. With unsaved changes, a save
        // prompt appears; the empty cancel callback leaves the user on the form without opening
        // anything.
        if (customViewUtils.isMustFillIn()) {
            if (customViewUtils.isDifferentToMap()) {
                MyDialogTool.showCustomDialog(mContext, "是否保存?", "保存", "不保存", new MyDialogTool.DialogCallBack() {
                    @Override
                    public void setOnConfrimListener() {
                        // A record not saved yet keeps its edits; its rows are saved with it.
                        if (!isFirst) {
                            IntentSlaveTable(position);
                            return;
                        }
                        // For an existing record, the edits are saved first. After success, the
                        // second map is reset to a copy of the current map, and then the sub-table
                        // opens.
                        requestData("2", new Utils_CustomView.onRequestCallBack() {
                            @Override
                            public void onHandlerData() {
                                if (customViewUtils.getSecondMap() == null) {
                                    customViewUtils.setSecondMap(new LinkedHashMap<String, String>());
                                    customViewUtils.getSecondMap().putAll(customViewUtils.getMap());
                                } else {
                                    customViewUtils.getSecondMap().clear();
                                    customViewUtils.getSecondMap().putAll(customViewUtils.getMap());
                                }
                                IntentSlaveTable(position);
                            }
                        });
                    }

                    @Override
                    public void setOnCancelListener() {

                    }
                });
            } else
                IntentSlaveTable(position);
        }
    }

    private void IntentSlaveTable(int position) {
        // For an existing record, the detail screen works on the server rows by did, with the
        // delete, edit and new flags all set to "1". For a new record, the local editor is seeded
        // with the rows in slaveMap and the last data, and it returns them through request code 5.
        if (isFirst) {
            Intent intent = new Intent(mContext, GappSlaveTableDetail.class);
            intent.putExtra("data", (Serializable) detail.get(position).getItem());
            intent.putExtra("title", detail.get(position).getTab_name());
            intent.putExtra("tableid", detail.get(position).getTab_id());
            intent.putExtra("gapp_id", gapp_id);
            intent.putExtra("is_delete", "1");
            intent.putExtra("is_edit", "1");
            intent.putExtra("is_new", "1");
            intent.putExtra("did", did);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, GappSlaveTable.class);
            intent.putExtra("data", (Serializable) detail.get(position).getItem());
            intent.putExtra("title", detail.get(position).getTab_name());
            intent.putExtra("tableid", detail.get(position).getTab_id());
            if (slaveMap.get(detail.get(position).getTab_id()) != null)
                intent.putExtra("savedata", slaveMap.get(detail.get(position).getTab_id()));
            if (list != null && list.size() > 0)
                intent.putExtra("data1", list);
            startActivityForResult(intent, 5);
        }
    }

    private void showQuick() {
        // The quick grid and the relevance panel share the same handlers: a tap on an item lists
        // the linked records, and "add" creates a linked record.
        mLayout_quick.setVisibility(View.VISIBLE);
        mGridView_quick.setAdapter(new ClientQuickAdapter(mContext, mConnect, new Utils_CustomView.onNewTableCallBack() {
            @Override
            public void onItem(int position) {
                RelevanceClick(position, false);
            }

            @Override
            public void onAdd(int position) {
                RelevanceClick(position, true);
            }
        }));
    }

    private void showRelevance() {
        View view = customViewUtils.RelevanceView(mConnect, new Utils_CustomView.AdapterCallBack() {
            @Override
            public void getAdapter(Object object) {
                relevanceAdapter = (GappRelevanceAdapter) object;
            }
        }, new Utils_CustomView.onNewTableCallBack() {
            @Override
            public void onItem(int position) {
                RelevanceClick(position, false);
            }

            @Override
            public void onAdd(int position) {
                RelevanceClick(position, true);
            }
        });
        mLayout_pop.addView(view);
    }

    private void RelevanceClick(final int position, final boolean mBoolean) {
        // Leaving for a linked app follows the same checks as sub-tables: mandatory fields first,
        // then a save prompt when there are unsaved changes.
        if (customViewUtils.isMustFillIn()) {
            if (customViewUtils.isDifferentToMap()) {
                MyDialogTool.showCustomDialog(mContext, "是否保存?", "保存", "不保存", new RelevanceCallBack(position, mBoolean));
            } else {
                IntentRelevance(position, mBoolean);
            }
        }
    }

    /**
     * Remembers which connection and mode to open after the save prompt. Unlike the sub-table
     * path, confirming on a new record creates it (flag "0") before leaving. On an existing record
     * it saves an edit (flag "2").
     */
    class RelevanceCallBack implements MyDialogTool.DialogCallBack {
        int position;
        boolean mBoolean;

        public RelevanceCallBack(int position, boolean mBoolean) {
            this.position = position;
            this.mBoolean = mBoolean;
        }

        @Override
        public void setOnConfrimListener() {
            if (isFirst) {
                requestData("2", new Utils_CustomView.onRequestCallBack() {
                    @Override
                    public void onHandlerData() {
                        // After each successful save, the second map is refilled from the current
                        // map before navigating.
                        if (customViewUtils.getSecondMap() == null) {
                            customViewUtils.setSecondMap(new LinkedHashMap<String, String>());
                            customViewUtils.getSecondMap().putAll(customViewUtils.getMap());
                        } else {
                            customViewUtils.getSecondMap().clear();
                            customViewUtils.getSecondMap().putAll(customViewUtils.getMap());
                        }
                        IntentRelevance(position, mBoolean);
                    }
                });
            } else {
                requestData("0", new Utils_CustomView.onRequestCallBack() {
                    @Override
                    public void onHandlerData() {
                        if (customViewUtils.getSecondMap() == null) {
                            customViewUtils.setSecondMap(new LinkedHashMap<String, String>());
                            customViewUtils.getSecondMap().putAll(customViewUtils.getMap());
                        } else {
                            customViewUtils.getSecondMap().clear();
                            customViewUtils.getSecondMap().putAll(customViewUtils.getMap());
                        }
                        IntentRelevance(position, mBoolean);
                    }
                });
            }
        }

        @Override
        public void setOnCancelListener() {

        }
    }

    private void IntentRelevance(int position, boolean mBoolean) {
        Intent intent = new Intent();
        // The list mode filters the linked app on its CONNECT_COLUMN by the value of this form's
        // first COL_FROM column, cut at the first "|". For example, column "5" and value "12|Acme"
        // give where [{"value":"12","col_id":"COL5","condition":"2"}].
        if (!mBoolean) {
            HashMap<String, String> map = new LinkedHashMap<>();
            String col_id = "COL" + mConnect.get(position).getCONNECT_COLUMN();
            String value = customViewUtils.getMap().get("COL" + mConnect.get(position).getCOL_FROM().split(",")[0]);
            if (value.split("\\|").length > 1)
                map.put("value", value.split("\\|")[0]);
            else
                map.put("value", value);
            map.put("col_id", col_id);
            map.put("condition", "2");
            intent.setClass(mContext, ClientListActivity.class);
            intent.putExtra("gapp_url", mConnect.get(position).getCONNECT_APP());
            intent.putExtra("title", mConnect.get(position).getCONNECT_APP_NAME());
            intent.putExtra("where", "[" + JSONArray.toJSONString(map) + "]");
            intent.putExtra("tableid", mConnect.get(position).getCONNECT_TABLE());
        } else {
            // The add mode collects one value per COL_FROM column, in order. A column missing from
            // the map gives "", and each value is cut at its first "|". The new screen writes
            // these values into consecutive columns starting at col_id.
            ArrayList<String> list = new ArrayList<>();
            String value;
            String[] split = mConnect.get(position).getCOL_FROM().split(",");
            for (String aSplit : split) {
                String col_id = "COL" + aSplit;
                if (customViewUtils.getMap().containsKey(col_id))
                    value = customViewUtils.getMap().get(col_id);
                else
                    value = "";
                if (value.split("\\|").length > 1)
                    list.add(value.split("\\|")[0]);
                else
                    list.add(value);
            }
            intent.setClass(mContext, ClientCreateActivity.class);
            intent.putExtra("gapp_id", mConnect.get(position).getCONNECT_APP());
            intent.putExtra("gapp_name", mConnect.get(position).getCONNECT_APP_NAME());
            intent.putExtra("col_id", "COL" + mConnect.get(position).getCONNECT_COLUMN());
            intent.putExtra("must_data", list);
        }
        // The target is started without a result request, so nothing comes back to
        // onActivityResult.
        mContext.startActivity(intent);
    }

    private void showSchedule() {
        View view = View.inflate(mContext, R.layout.item_gapp_schedule, null);
        RelativeLayout schedule = (RelativeLayout) view.findViewById(R.id.pop_gapp_schedule);
        schedule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The schedule entry uses the same mandatory-field and save-prompt checks as the
                // other panels.
                if (customViewUtils.isMustFillIn()) {
                    if (customViewUtils.isDifferentToMap()) {
                        MyDialogTool.showCustomDialog(mContext, "是否保存?", "保存", "不保存", scheduleCallBack);
                    } else {
                        IntentSchedule();
                    }
                }
            }
        });
        mLayout_pop.addView(view);
    }

    /**
     * Mirrors RelevanceCallBack: it saves an edit or creates the record, refreshes the second map,
     * then opens the schedule.
     */
    MyDialogTool.DialogCallBack scheduleCallBack = new MyDialogTool.DialogCallBack() {
        @Override
        public void setOnConfrimListener() {
            if (isFirst) {
                requestData("2", new Utils_CustomView.onRequestCallBack() {
                    @Override
                    public void onHandlerData() {
                        if (customViewUtils.getSecondMap() == null) {
                            customViewUtils.setSecondMap(new LinkedHashMap<String, String>());
                            customViewUtils.getSecondMap().putAll(customViewUtils.getMap());
                        } else {
                            customViewUtils.getSecondMap().clear();
                            customViewUtils.getSecondMap().putAll(customViewUtils.getMap());
                        }
                        IntentSchedule();
                    }
                });
            } else {
                requestData("0", new Utils_CustomView.onRequestCallBack() {
                    @Override
                    public void onHandlerData() {
                        if (customViewUtils.getSecondMap() == null) {
                            customViewUtils.setSecondMap(new LinkedHashMap<String, String>());
                            customViewUtils.getSecondMap().putAll(customViewUtils.getMap());
                        } else {
                            customViewUtils.getSecondMap().clear();
                            customViewUtils.getSecondMap().putAll(customViewUtils.getMap());
                        }
                        IntentSchedule();
                    }
                });
            }
        }

        @Override
        public void setOnCancelListener() {
        }
    };

    private void IntentSchedule() {
        LinkedHashMap<String, String> map = customViewUtils.getMap();
        // The form's second column (index 1) serves as the linking column, and its current value
        // is passed along; did links the schedule to this record.
        String col_id = mList.get(1).getCOL_ID();
        String col_value = map.get(col_id);
        Intent intent = new Intent(mContext, ScheduleNewActivity.class);
        intent.putExtra("gapp_id", gapp_id);
        intent.putExtra("col_id", col_id);
        intent.putExtra("col_value", col_value);
        intent.putExtra("value_id", did);
        startActivity(intent);
    }

    /**
     * 请求子表数据数量
     */
    private void requestSlaveTableNum() {

        RequestParams params = new RequestParams();
        // Sends did with flag "12" and every sub-table id joined by commas, for example "t1,t2".
        params.put("did", did);
        params.put("flag", "12");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < detail.size(); i++) {
            if (i != detail.size() - 1)
                builder.append(detail.get(i).getTab_id()).append(",");
            else
                builder.append(detail.get(i).getTab_id());
        }
        params.put("tableid", builder.toString());

        RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The response is an object keyed by sub-table id, each value holding "count"; ids
                // missing from the response get 0.
                Map<String, Object> map = JSON.parseObject(responseObj.toString());
                for (int i = 0; i < detail.size(); i++) {
                    String tab_id = detail.get(i).getTab_id();
                    if (map.containsKey(tab_id)) {
                        Object o = map.get(tab_id);
                        String count = JSON.parseObject(o.toString()).getString("count");
                        detail.get(i).setCount(String.valueOf(count));
                    } else
                        detail.get(i).setCount(String.valueOf(0));
                }
                // The single-table header text is rebuilt here because it is not backed by the
                // adapter.
                if (detail.size() == 1) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(detail.get(0).getTab_name());
                    if (!TextUtils.isEmpty(detail.get(0).getCount()))
                        builder.append(" (" + detail.get(0).getCount() + ")");
                    mSlaveTable_Num.setText(builder.toString());
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    /**
     * 关联请求数据
     */
    private void requestRelevanceNum() {

        RequestParams params = new RequestParams();
        StringBuilder builder = new StringBuilder();
        int i;
        for (i = 0; i < mConnect.size(); i++) {
            // Each connection's key value is its own first COL_FROM column, cut at the first "|".
            // If no column matches, the "COL"-prefixed id itself is sent.
            String col_id = "COL" + mConnect.get(i).getCOL_FROM().split(",")[0];
            for (int k = 0; k < mList.size(); k++) {
                if (mList.get(k).getCOL_ID().equals(col_id)) {
                    col_id = mList.get(k).getCOL_VALUE().split("\\|")[0];
                }
            }
            // The data string is "app,column,value" for each connection, joined by "|". For
            // example: "a1,c1,12|a2,c2,34".
            builder.append(mConnect.get(i).getCONNECT_APP()).append(",").append(mConnect.get(i).getCONNECT_COLUMN()).append(",").append(col_id);
            if (i != mConnect.size() - 1)
                builder.append("|");
        }
        params.put("data", builder.toString());
        params.put("flag", "14");
        RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The response is an array of {data_gid, data_num} entries. Each entry updates
                // every connection whose CONNECT_APP equals data_gid, so connections to the same
                // app show the same count.
                JSONArray array = JSONArray.parseArray(responseObj.toString());
                for (int i = 0; i < array.size(); i++) {
                    for (int j = 0; j < mConnect.size(); j++) {
                        com.alibaba.fastjson.JSONObject object = array.getJSONObject(i);
                        if (object.getString("data_gid").equals(mConnect.get(j).getCONNECT_APP())) {
                            mConnect.get(j).setCount(object.getString("data_num"));
                        }
                    }
                }
                // The relevance adapter was captured when showRelevance built the panel; before
                // that, nothing is redrawn.
                if (relevanceAdapter != null)
                    relevanceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

}

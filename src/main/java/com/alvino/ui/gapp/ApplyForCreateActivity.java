/*
 * Builds a data-entry form for one application record from a table description the server sends,
 * then lets the user submit it, delete it or view it with its related lists. Once storage
 * permission is granted, requestData("1") loads the description. createTable then draws one column
 * view per field not listed in gapp_edit, and appends slave-table, relevance, schedule and
 * flow-record sections to mLayout_pop. Submitting sends flag "0", or "4" once isFirst is set, with
 * the field map, slave rows and local files; a successful submit stores the returned did. Fields
 * such as did, tab_id, isFirst and isrefresh carry state between request callbacks, child-screen
 * results and onBackPressed, which turns them into this screen's result code.
 */
package com.alvino.ui.gapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.ApplyForBean;
import com.alvino.model.ClientManageDetailBean;
import com.alvino.model.ConnectBean;
import com.alvino.model.FlowChartBean;
import com.alvino.model.GappTableBean;
import com.alvino.model.MainTableBean;
import com.alvino.model.NewItemBean;
import com.alvino.model.TableRowBean;
import com.alvino.model.UserBean;
import com.alvino.tool.audioview.MediaManager;
import com.alvino.tool.view.MyGridView;
import com.alvino.tool.view.MyListView;
import com.alvino.ui.adapter.ApplyForCreateActivityAdapter;
import com.alvino.ui.adapter.ClientQuickAdapter;
import com.alvino.ui.adapter.GappRelevanceAdapter;
import com.alvino.ui.adapter.GappSlaveTableAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.content.AppStoreListActivity;
import com.alvino.ui.content.ScheduleNewActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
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
import java.util.List;
import java.util.Map;

/**  根据不同数据创建不同界面
 */
public class ApplyForCreateActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView mTitle;
    /**
     * onClick branches on mSave's text ("转交" or "流程详情"), not on a flag; mDelete gets its "删除"
     * label and click listener only when initData or createTable allow deletion.
     */
    private TextView mDelete, mSave;
    private LinearLayout mLayout;
    /**
     * Receives the slave-table, relevance, schedule and flow-record views in the order they are
     * added.
     */
    private LinearLayout mLayout_pop;
    private TextView mSlaveTable_Num;
    /**
     * Filled through the AdapterCallBack in showSlaveTable, so it stays null until a slave-table
     * view has been built.
     */
    private GappSlaveTableAdapter mAdapter;
    private GappRelevanceAdapter relevanceAdapter;
    /**
     * Stays "" when the intent has no is_new extra; "1" is the value that enables deletion and
     * editable slave tables.
     */
    private String is_new = "";
    private String gapp_id = "";//应用id
    /**
     * Shared endpoint that each requestData call overwrites according to its flag before posting.
     */
    private String url = "";
    /**
     * Record id: read from the intent when editing and replaced by the server's id after every
     * successful submit.
     */
    private String did = "";
    /**
     * Main table id, assigned in createTable; delete and submit send it, so it is "" until the
     * form has loaded.
     */
    private String tab_id = "";
    private MainTableBean mainTableBean;
    /**
     * Main-table field descriptions in display order; requestRelevanceNum and IntentSchedule read
     * from it.
     */
    private ArrayList<NewItemBean> mList;
    /**
     * Scratch holder for the last item grid received from, or sent to, GappSlaveTable.
     */
    private ArrayList<ArrayList<NewItemBean>> list;
    /**
     * Slave tables of the form; requestSlaveTableNum and createTable write their row counts into
     * these beans.
     */
    private ArrayList<ClientManageDetailBean> detail;
    private ArrayList<ConnectBean> mConnect;
    /**
     * Item grids returned by GappSlaveTable, keyed by slave table id, and sent back as "data1"
     * when that table is reopened.
     */
    private HashMap<String, ArrayList<ArrayList<NewItemBean>>> list1;
    private HashMap<String, ArrayList<TableRowBean>> slaveMap;//存从表数据
    /**
     * Form helper built in initData; it creates the field views and supplies the values, files and
     * required-field checks used on submit.
     */
    private Utils_CustomView customViewUtils;
    /**
     * Becomes true after the first successful submit. From then on submits use flag "4", slave
     * tables open in detail mode, and onBackPressed reports a result.
     */
    private boolean isFirst = false;
    /**
     * 0 while no approval result has arrived; 1 when ApprovalActivity (request 5) returned
     * RESULT_OK; 2 when it returned 1.
     */
    private int isrefresh = 0;
    /**
     * Read from the intent only when editing (default 0). 0 allows editing and deletion; 1
     * disables the fields and turns mSave into "流程详情".
     */
    private int state;
    private boolean is_create;//true为新建，false为编辑
    /**
     * Column numbers from the comma-separated "gapp_edit" extra; columns named "COL" plus one of
     * them are not drawn.
     */
    private String[] gapp_edit;
    /**
     * Inner-flow values taken from the intent, or replaced by createTable from the server's
     * flow_n.
     */
    private String CID;
    private String STEP;
    private String ZSTEP;
    private LinearLayout mLayout_quick;
    private MyGridView mGridView_quick;
    /**
     * Also set by createTable when flow_n has flow_style "2"; when true, cid and step are added to
     * requests and passed to ApprovalActivity.
     */
    private boolean ISFlowInner = false;//判断是否为内部流程

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gapp_create);
        // initView must run first, because initData writes into mTitle, mSave and mDelete.
        initView();
        initData();
        // The form is only loaded from the permission callbacks: success calls Request, failure
        // closes the screen. initData must already have filled gapp_id, did and the mode flags
        // that the request reads.
        PermissionGen.needPermission(this, 100,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void initView() {
        // Set before initData, which passes it to the Utils_CustomView constructor.
        mContext = this;
        // Both maps are created here, before any GappSlaveTable result can be stored in them.
        slaveMap = new HashMap<>();
        list1 = new HashMap<>();
        mLayout = (LinearLayout) findViewById(R.id.ll_gapp);
        mLayout_pop = (LinearLayout) findViewById(R.id.ll_gapp_pop);
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mSave = (TextView) findViewById(R.id.textTitleRight2);
        // Default action label; initData may replace it with "流程详情" for view-only records.
        mSave.setText("转交");
        mSave.setOnClickListener(this);
        mDelete = (TextView) findViewById(R.id.textTitleRight);
        mLayout_quick = (LinearLayout) findViewById(R.id.gapp_quick);
        mGridView_quick = (MyGridView) findViewById(R.id.gapp_quick_grid);
        //只有一个从表时显示该从表的表名和数量
        mSlaveTable_Num = (TextView) findViewById(R.id.gapp_slavetable_num);
    }

    private void initData() {
        customViewUtils = new Utils_CustomView(mContext);
        // A missing "is_create" extra counts as creating a new record.
        is_create = getIntent().getBooleanExtra("is_create", true);
        gapp_id = getIntent().getStringExtra("gapp_id");
        mTitle.setText(getIntent().getStringExtra("gapp_name"));
        if (getIntent().hasExtra("is_new")) {
            is_new = getIntent().getStringExtra("is_new");
        }
        if (getIntent().hasExtra("gapp_edit")) {
            // For example, "3,7" becomes {"3","7"}, which hasCOL_ID matches against COL3 and COL7.
            gapp_edit = getIntent().getStringExtra("gapp_edit").split(",");
        }
        // Local copy of the intent flag; the field ISFlowInner is set from it below, and
        // createTable may set it later.
        boolean isFlowInner = getIntent().getBooleanExtra("ISFlowInner", false);
        if (!is_create) {
            did = getIntent().getStringExtra("did");
            state = getIntent().getIntExtra("state", 0);
            if (state == 1) {
                mSave.setText("流程详情");
            }

            // Delete is offered only outside inner flows, for is_new "1", and only while state is
            // 0.
            if (!isFlowInner && is_new.equals("1")) {
                if (state == 0) {//state为0时可以删除
                    mDelete.setText("删除");
                    mDelete.setOnClickListener(this);
                }
            }
        }
        if (isFlowInner) {
            ISFlowInner = true;
            CID = getIntent().getStringExtra("cid");
            STEP = getIntent().getStringExtra("step");
            ZSTEP = getIntent().getStringExtra("zstep");
        }
    }

    /**
     * Called by PermissionGen when the grant succeeds, and also from onActivityResult; it loads
     * the form with flag "1" and no callback.
     */
    @PermissionSuccess(requestCode = 100)
    private void Request() {
        requestData("1", null);
    }

    @PermissionFail(requestCode = 100)
    private void PermissionERROR() {
        // Closes the screen through AppManager when storage permission is refused.
        AppManager.getAppManager().finishActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rechecks the permission on return. Below API 23 the first test is false, so this branch
        // only shows the toast there.
        if (requestCode == 100) {//权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED) {
                Request();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            isrefresh = 1;
        } else if (requestCode == 5 && resultCode == 1) {
            isrefresh = 2;
        } else if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            String id = data.getStringExtra("tableid");
            ArrayList<TableRowBean> saveList = (ArrayList) data.getSerializableExtra("savedata");
            list = (ArrayList<ArrayList<NewItemBean>>) data.getSerializableExtra("data");
            // Only non-empty lists are stored, so an empty result keeps whatever was stored for
            // that id before.
            if (saveList.size() != 0) {
                slaveMap.put(id, saveList);
            }
            if (list.size() != 0) {
                list1.put(id, list);
            }
        } else {
            // Every other result is passed unchanged to customViewUtils.callBackData.
            customViewUtils.callBackData(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Counts are fetched again on return from child screens such as slave-table detail or
        // relevance lists, but only after createTable has set detail or mConnect.
        if (detail != null && detail.size() != 0) {
            requestSlaveTableNum();//重新计算从表个数
        }
        if (mConnect != null && mConnect.size() != 0) {
            requestRelevanceNum();//重新计算关联数
        }
    }

    @Override
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Result mapping, checked in this order. Submitted with no approval result: RESULT_OK if
        // state is 0, otherwise 0. Approval returned OK: RESULT_OK. Approval returned 1: 0.
        // Anything else, such as never submitted: 1.
        if (isFirst && isrefresh == 0) {
            if (state == 0) {
                setResult(Activity.RESULT_OK);
            } else {
                setResult(0);
            }
        } else if (isrefresh == 1) {
            setResult(Activity.RESULT_OK);
        } else if (isrefresh == 2) {
            setResult(0);
        } else {
            setResult(1);
        }
        AppManager.getAppManager().finishActivity(this);
    }


    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight2:
                // Submission happens only when isMustFillIn passes. Flag "4" resubmits the record
                // created earlier (isFirst); flag "0" is the first submit.
                if (mSave.getText().equals("转交")) {
                    if (customViewUtils.isMustFillIn()) {
                        if (isFirst) {
                            requestData("4", null);
                        } else {
                            requestData("0", null);
                        }
                    }
                } else if (mSave.getText().equals("流程详情")) {
                    Intent intent = new Intent(mContext, ApplyForMoreActivity.class);
                    intent.putExtra("gapp_id", gapp_id);
                    intent.putExtra("did", did);
                    startActivity(intent);
                }
                break;
            // mDelete has a listener only when deletion was enabled in initData or createTable.
            case R.id.textTitleRight://删除
                requestData("3", null);
                break;
        }
    }

    /**
     * flag "1" loads the form, "0" submits, "3" deletes and "4" resubmits a saved record. listener
     * is only used after a successful submit; with null, ApprovalActivity is opened instead.
     */
    private void requestData(final String flag, final Utils_CustomView.onRequestCallBack listener) {
        // Both onSuccess and onFailure dismiss this dialog.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        // This is the request's own "flag" parameter. It stays "1" for every method flag except
        // "3", which overwrites it.
        params.put("flag", "1");
        if (flag.equals("1")) {
            url = "/gapp/gapp_auto/a/datav3.php";
            params.put("gapp_id", gapp_id);
            if (!is_create) {
                params.put("did", did);
                params.put("op", "edit");
            } else {
                params.put("op", "add");
            }
            // Inner-flow values are sent when loading, so the server can return that step's form.
            if (ISFlowInner) {
                params.put("cid", CID);
                params.put("step", STEP);
            }
        } else if (flag.equals("3")) {//删除流程
            url = "/gapp/gapp_auto/a/datav3.php";
            params.put("flag", "3");
            params.put("did", did);
            params.put("tableid", tab_id);
            params.put("gapp_id", gapp_id);
            params.put("flow", "1");//流程
        } else if (flag.equals("0")) {//提交流程
            url = "/gapp/gapp_auto/a/submitv3.php";
            // tableid, and did when editing, are added to the map that getMap returns before it is
            // serialized as "main".
            Map<String, String> map = customViewUtils.getMap();
            map.put("tableid", tab_id);
            if (!is_create) {
                map.put("did", did);
                params.put("op", "edit");
                if (ISFlowInner) {
                    params.put("cid", CID);
                }
            } else {
                params.put("op", "add");
            }
            // automatic_id is sent only when creating a record.
            if (map.containsKey("automatic_id") && !is_create) {
                map.remove("automatic_id");
            }

            params.put("main", JSONArray.toJSONString(map));
            // Slave rows go as one JSON object keyed by slave table id, or as "" when no slave
            // table has saved rows.
            if (slaveMap.size() != 0) {
                params.put("list", JSONArray.toJSONString(slaveMap));
            } else {
                params.put("list", "");
            }
            //上传文件
            ArrayList<String> picList = customViewUtils.getPicList();
            // Pictures are posted as file0, file1 and so on. Attachments are posted as "file06"
            // plus the index, giving file060, file061 and so on. Attachment paths starting with
            // "http" are not uploaded.
            if (picList != null && picList.size() > 0) {
                for (int i = 0; i < picList.size(); i++) {
                    params.put("file" + i, FileUtil.getFile(picList.get(i)));
                }
            }
            ArrayList<String> attList = customViewUtils.getAttList();
            if (attList != null && attList.size() > 0) {
                for (int i = 0; i < attList.size(); i++) {
                    if (!attList.get(i).startsWith("http")) {
                        params.put("file06" + i, FileUtil.getFile(attList.get(i)));
                    }

                }
            }
            params.put("tableid", tab_id);
            params.put("charset", "utf-8");
            params.put("gid", gapp_id);
        } else if (flag.equals("4")) {//提交加工流程
            url = "/gapp/gapp_auto/a/submitv3.php";
            Map<String, String> map = customViewUtils.getMap();
            map.put("tableid", tab_id);
            map.put("did", did);
            params.put("op", "edit");
            if (ISFlowInner) {
                params.put("cid", CID);
            }
            if (map.containsKey("automatic_id") && !is_create) {
                map.remove("automatic_id");
            }
            params.put("main", JSONArray.toJSONString(map));
            //上传文件
            ArrayList<String> picList = customViewUtils.getPicList();
            if (picList != null && picList.size() > 0) {
                for (int i = 0; i < picList.size(); i++) {
                    params.put("file" + i, FileUtil.getFile(picList.get(i)));
                }
            }
            ArrayList<String> attList = customViewUtils.getAttList();
            if (attList != null && attList.size() > 0) {
                for (int i = 0; i < attList.size(); i++) {
                    if (!attList.get(i).startsWith("http")) {
                        params.put("file06" + i, FileUtil.getFile(attList.get(i)));
                    }

                }
            }
            params.put("tableid", tab_id);
            params.put("charset", "utf-8");
            params.put("gid", gapp_id);
        }
        RequestPost_UpLoadFile(url, params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                try {
                    if (flag.equals("1")) {//获取表单
                        JSONObject object = JSON.parseObject(responseObj.toString());
                        // time_out defaults to "2" when main has no time_out key; any value other
                        // than "0" or "1" builds the form directly.
                        String time_out = "2";
                        if (object.getJSONObject("main").containsKey("time_out")) {
                            time_out = object.getJSONObject("main").getString("time_out");
                        }
                        // "0" builds the form only after the user confirms; cancelling closes the
                        // screen.
                        if (time_out.equals("0")) {//过期后新建
                            MyDialogTool.showCustomDialog(mContext, "试用版/月付版/年付版过期后，每天只能新建一条数据", "继续新建", getString(R.string.text_cancel), new MyDialogTool.DialogCallBack() {
                                @Override
                                public void setOnConfrimListener() {
                                    GappTableBean bean = JSON.parseObject(object.toString(), GappTableBean.class);
                                    createTable(bean);
                                }

                                @Override
                                public void setOnCancelListener() {
                                    AppManager.getAppManager().finishActivity(ApplyForCreateActivity.this);
                                }
                            });
                        } else if (time_out.equals("1")) {//过期后只能查看
                            MyDialogTool.showCustomDialog(mContext, "试用版/月付版/年付版过期后，每天只能新建一条数据，您已经新建了一条，不能继续新建", "立即购买", getString(R.string.text_cancel), new MyDialogTool.DialogCallBack() {
                                                @Override
                                                public void setOnConfrimListener() {
                                                    Intent intent = new Intent(mContext,AppStoreListActivity.class);
                                                    intent.putExtra("name",3);
                                                    startActivity(intent);
                                                    AppManager.getAppManager().finishActivity(ApplyForCreateActivity.this);
                                                }

                                                @Override
                                                public void setOnCancelListener() {
                                                    AppManager.getAppManager().finishActivity(ApplyForCreateActivity.this);
                                                }
                                            }
                            );
                        } else {
                            GappTableBean bean = JSON.parseObject(object.toString(), GappTableBean.class);
                            createTable(bean);
                        }
                    } else if (flag.equals("0") || flag.equals("4")) {//提交流程或提交加工流程
                        ApplyForBean forBean = JSONObject.parseObject(responseObj.toString(), ApplyForBean.class);
                        // On "ok" the server's id becomes did and isFirst switches later saves to
                        // flag "4". A caller-supplied listener then continues its own navigation;
                        // without one, ApprovalActivity opens with request code 5.
                        if(forBean.getState().equals("ok")){
                            did = forBean.getId();
                            isFirst = true;
                            if (listener != null) {
                                listener.onHandlerData();
                            } else {
                                Intent intent = new Intent(mContext, ApprovalActivity.class);
                                intent.putExtra("data", forBean);
                                intent.putExtra("is_new", is_new);
                                intent.putExtra("gapp_id", gapp_id);
                                intent.putExtra("did", did);
                                if (ISFlowInner) {
                                    intent.putExtra("isflowinner", ISFlowInner);
                                    intent.putExtra("cid", CID);
                                    intent.putExtra("step", STEP);
                                    intent.putExtra("zstep", ZSTEP);
                                }
                                startActivityForResult(intent, 5);
                            }
                        }else  if (forBean.getState().equals("file_error")) {
                            ShowToast(forBean.getMsg());
                        } else {
                            ShowToast(forBean.getState());
                        }

                    } else if (flag.equals("3")) {//删除操作
                        if (JSON.parseObject(responseObj.toString()).getString("state").equalsIgnoreCase("ok")) {
                            ShowToast("删除成功");
                            setResult(Activity.RESULT_OK);
                            AppManager.getAppManager().finishActivity(ApplyForCreateActivity.this);
                        } else {
                            ShowToast("删除失败");
                        }
                    }
                } catch (Exception e) {
                    MyDialogTool.showSigleDialog(mContext, "您没权限查看或数据已被删除", true, new MyDialogTool.DialogCallBack() {
                        @Override
                        public void setOnConfrimListener() {
                            AppManager.getAppManager().finishActivity(ApplyForCreateActivity.this);
                        }

                        @Override
                        public void setOnCancelListener() {

                        }
                    });
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    /**
     * 创建表单
     *
     * @param bean
     */
    private void createTable(GappTableBean bean) {
        //是否为内部子流程
       if(JSON.parseObject(bean.getFlow_n()).getString("flow_style").equals("2")){
            // flow_n is a JSON string. flow_style "2" marks an inner sub-flow: cid and zstep from
            // it replace the intent values, step is cleared, and zstep "1" enables delete.
            ISFlowInner = true;
            CID = JSON.parseObject(bean.getFlow_n()).getString("cid");
            ZSTEP = JSON.parseObject(bean.getFlow_n()).getString("zstep");
            STEP = "";
            if (ZSTEP.equals("1")) {//可以删除
                mDelete.setText("删除");
                mDelete.setOnClickListener(this);
            }
        }

        mainTableBean = bean.getMain();
        // tab_id must be set here, before any submit or delete reads it.
        tab_id = mainTableBean.getTab_id();
        //隐藏或显示基础信息
        if (bean.getDetail() != null && bean.getDetail().size() != 0) {
            findViewById(R.id.gapp_basic).setVisibility(View.VISIBLE);
        }
        //创建基础信息
        mList = (ArrayList<NewItemBean>) mainTableBean.getItem();
        mConnect = (ArrayList<ConnectBean>) mainTableBean.getConnect_array();
        // formula gets the full field list before any column view is created.
        customViewUtils.formula(mList);
        // Fields are added in server order, each followed by a divider line, unless hasCOL_ID
        // lists their column.
        for (int i = 0; i < mList.size(); i++) {
            //判断字段是否包含在权限内
            if (!hasCOL_ID(mList.get(i).getCOL_ID())) {
                mLayout.addView(customViewUtils.createColumn(mList.get(i)));
                mLayout.addView(customViewUtils.createLineView());
            }
        }
        //查找从表
        detail = (ArrayList<ClientManageDetailBean>) bean.getDetail();
        // Before the first save of a new record, counts come from local slaveMap rows: 3 stored
        // rows for a table id show "3", and a table with none shows "0". When editing, or after a
        // save, the server counts are fetched.
        if (detail != null && detail.size() != 0) {
            if (is_create) {
                if (isFirst) {//创建流程时有从表，显示从表view，并且获取从表数量
                    showSlaveTable();
                    requestSlaveTableNum();
                } else {
                    if (slaveMap != null) {
                        for (int i = 0; i < detail.size(); i++) {
                            if (slaveMap.containsKey(detail.get(i).getTab_id())) {
                                detail.get(i).setCount(String.valueOf(slaveMap.get(detail.get(i).getTab_id()).size()));
                            } else {
                                detail.get(i).setCount(String.valueOf(0));
                            }
                        }
                        showSlaveTable();
                    }
                }
            } else {//编辑流程，显示从表并获取从表数量
                showSlaveTable();
                requestSlaveTableNum();
            }
        }
        //查找关联
        if (mConnect != null && mConnect.size() != 0) {
            showQuick();
            showRelevance();
            requestRelevanceNum();
        }
        //编辑流程时，获取流程记录
        if (!is_create) {
            // The flow records load asynchronously, so their view is appended to mLayout_pop after
            // the sections added here.
            getData();
        }
        //新建日程，流程详情
        showSchedule();
        if (state == 1) {//查看时，字段禁用
            customViewUtils.setDisable();
        } else if (state == 0 && !is_create) {//只有编辑的时候才进行
            if (customViewUtils.getSecondMap() == null) {
                customViewUtils.setSecondMap(new LinkedHashMap<String, String>());
                customViewUtils.getSecondMap().putAll(customViewUtils.getMap());
            }
        }
    }

    /**
     * 编辑应用字段权限
     *
     * @return
     */
    private boolean hasCOL_ID(String col_id) {
        // Case-insensitive match: gapp_edit {"3"} matches "COL3" or "col3". Without gapp_edit it
        // returns false, so every field is drawn.
        if (gapp_edit != null && gapp_edit.length > 0) {
            for (int i = 0; i < gapp_edit.length; i++) {
                if (col_id.equalsIgnoreCase("COL" + gapp_edit[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 显示从表列表
     */
    private void showSlaveTable() {
        // With exactly one slave table, a header also shows "name (count)", or just the name when
        // the count is empty. Tapping it acts like tapping list row 0.
        if (detail.size() == 1) {
            StringBuilder builder = new StringBuilder();
            builder.append(detail.get(0).getTab_name());
            if (!TextUtils.isEmpty(detail.get(0).getCount())) {
                builder.append(" (" + detail.get(0).getCount() + ")");
            }
            mSlaveTable_Num.setVisibility(View.VISIBLE);
            mSlaveTable_Num.setText(builder.toString());
            mSlaveTable_Num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    packingList(0);
                }
            });
        }
        // The adapter is captured so that requestSlaveTableNum can refresh the list after counts
        // arrive.
        View view = customViewUtils.SlaveTableView(detail, new Utils_CustomView.AdapterCallBack() {
            @Override
            public void getAdapter(Object object) {
                mAdapter = (GappSlaveTableAdapter) object;
            }
        }, new Utils_CustomView.onListItemCallBack() {

            @Override
            public void onClick(int position) {
                packingList(position);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Adds a 10dp bottom margin, converted to pixels, below the slave-table block.
        params.setMargins(0, 0, 0, DisplayUtil.dip2px(mContext, 10));
        view.setLayoutParams(params);
        mLayout_pop.addView(view);
    }

    /**
     * 打包列表
     *
     * @param position
     */
    public void packingList(final int position) {
        // is_new other than "1" always opens read-only detail. A saved or edited record opens
        // detail with full rights while state is 0, otherwise read-only. An unsaved new record
        // asks first, and "保存" opens the local editor.
        if (is_new.equals("1")) {
            if (isFirst || !is_create) {
                if (state == 0) {//state为0时可以删除
                    disablePackList(position, "1", "1", "1");
                } else {
                    disablePackList(position, "0", "0", "0");
                }
            } else {
                MyDialogTool.showCustomDialog(mContext, "是否保存?", "保存", "不保存", new MyDialogTool.DialogCallBack() {
                    @Override
                    public void setOnConfrimListener() {
                        newPackList(position);
                    }

                    @Override
                    public void setOnCancelListener() {

                    }
                });
            }
        } else {
            disablePackList(position, "0", "0", "0");
        }
    }

    /**
     * The arguments are the is_new, is_delete and is_edit strings in that order. It is started
     * without a result; onRestart refreshes the counts afterwards.
     */
    private void disablePackList(int position, String is_new, String is_delete, String is_edit) {
        Intent intent = new Intent(mContext, GappSlaveTableDetail.class);
        intent.putExtra("data", (Serializable) detail.get(position).getItem());
        intent.putExtra("title", detail.get(position).getTab_name());
        intent.putExtra("tableid", detail.get(position).getTab_id());
        intent.putExtra("gapp_id", gapp_id);
        intent.putExtra("is_delete", is_delete);
        intent.putExtra("is_edit", is_edit);
        intent.putExtra("is_new", is_new);
        intent.putExtra("did", did);
        startActivity(intent);
    }

    /**
     * Earlier rows and item grids for this table id are passed back so editing resumes where it
     * stopped. The result arrives as request 16.
     */
    private void newPackList(int position) {
        Intent intent = new Intent(mContext, GappSlaveTable.class);
        intent.putExtra("data", (Serializable) detail.get(position).getItem());
        intent.putExtra("title", detail.get(position).getTab_name());
        intent.putExtra("tableid", detail.get(position).getTab_id());
        if (slaveMap.get(detail.get(position).getTab_id()) != null)//添加子表数据
            intent.putExtra("savedata", slaveMap.get(detail.get(position).getTab_id()));
        if (list1.get(detail.get(position).getTab_id()) != null) {//添加下标数据
            list = list1.get(detail.get(position).getTab_id());
            if (list != null && list.size() > 0) {
                intent.putExtra("data1", list);
            }
        }
        startActivityForResult(intent, 16);
    }


    /**
     * Both grid callbacks go through RelevanceClick: onItem (false) lists related records, onAdd
     * (true) creates one.
     */
    private void showQuick() {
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

    /**
     * 显示关联列表
     */
    private void showRelevance() {
        // relevanceAdapter is captured so that requestRelevanceNum can refresh the counts shown.
        mLayout_pop.addView(customViewUtils.RelevanceView(mConnect, new Utils_CustomView.AdapterCallBack() {

                    @Override
                    public void getAdapter(Object object) {
                        relevanceAdapter = (GappRelevanceAdapter) object;
                    }
                },
                new Utils_CustomView.onNewTableCallBack() {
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

    /**
     * 点击关联
     */
    protected void RelevanceClick(final int position, boolean b) {
        // Nothing happens unless the required fields pass. Changed fields first trigger the save
        // prompt; otherwise it navigates directly.
        if (customViewUtils.isMustFillIn()) {
            if (customViewUtils.isDifferentToMap(is_create, state)) {
                MyDialogTool.showCustomDialog(mContext, "是否保存?", "保存", "不保存", new RelevanceCallBack(position, b));
            } else {
                IntentRelevance(position, b);
            }
        }
    }

    private void IntentRelevance(int position, boolean b) {
        Intent intent = new Intent();
        // List mode filters by the first COL_FROM column's value, cut at "|". With COL4 = "12|abc"
        // and CONNECT_COLUMN 9, where becomes [{"value":"12","col_id":"COL9","condition":"2"}].
        if (!b) {
            HashMap<String, String> map = new LinkedHashMap<>();
            String col_id = "COL" + mConnect.get(position).getCONNECT_COLUMN();
            String from_id = "COL" + mConnect.get(position).getCOL_FROM().split(",")[0];
            String value = customViewUtils.getMap().containsKey(from_id) ? customViewUtils.getMap().get(from_id) : "";
            if (value.split("\\|").length > 1) {
                map.put("value", value.split("\\|")[0]);
            } else {
                map.put("value", value);
            }
            map.put("col_id", col_id);
            map.put("condition", "2");
            intent.setClass(mContext, ClientListActivity.class);
            intent.putExtra("gapp_url", mConnect.get(position).getCONNECT_APP());
            intent.putExtra("title", mConnect.get(position).getCONNECT_APP_NAME());
            intent.putExtra("where", "[" + JSONArray.toJSONString(map) + "]");
            intent.putExtra("tableid", mConnect.get(position).getCONNECT_TABLE());
        } else {
            // Create mode passes the current value of every COL_FROM column as must_data, in
            // COL_FROM order. Each value is cut before "|", and a missing column gives "".
            ArrayList<String> list = new ArrayList<>();
            String[] split = mConnect.get(position).getCOL_FROM().split(",");
            for (int i = 0; i < split.length; i++) {
                String col_id = "COL" + split[i];
                String value = customViewUtils.getMap().containsKey(col_id)?customViewUtils.getMap().get(col_id):"";
                if (value.split("\\|").length > 1) {
                    list.add(value.split("\\|")[0]);
                } else {
                    list.add(value);
                }

            }
            intent.setClass(mContext, ClientCreateActivity.class);
            intent.putExtra("gapp_id", mConnect.get(position).getCONNECT_APP());
            intent.putExtra("gapp_name", mConnect.get(position).getCONNECT_APP_NAME());
            intent.putExtra("col_id", "COL" + mConnect.get(position).getCONNECT_COLUMN());
            intent.putExtra("must_data", list);
        }
        // Started without a result; onRestart refreshes the relevance counts on return.
        mContext.startActivity(intent);
    }

    /**
     * 新建日程
     */
    private void showSchedule() {
        // Adds two rows: new schedule, which needs a saved and unchanged form, and flow details.
        View view = View.inflate(mContext, R.layout.item_gapp_schedule, null);
        RelativeLayout schedule = (RelativeLayout) view.findViewById(R.id.pop_gapp_schedule);
        RelativeLayout tv = (RelativeLayout) view.findViewById(R.id.pop_gapp_schedule1);
        schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customViewUtils.isMustFillIn()) {
                    if (customViewUtils.isDifferentToMap(is_create, state)) {
                        MyDialogTool.showCustomDialog(mContext, "是否保存?", "保存", "不保存", ScheduleCallBack);
                    } else {
                        IntentSchedule();
                    }
                }
            }
        });

        // The flow-details row shows only when editing a record whose is_new is "0" or "", or when
        // state is 1.
        if (!is_create && (is_new.equals("0") || is_new.equals("") || state == 1)) {
            tv.setVisibility(View.VISIBLE);
        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ApplyForMoreActivity.class);
                intent.putExtra("gapp_id", gapp_id);
                intent.putExtra("did", did);
                startActivity(intent);
            }
        });
        mLayout_pop.addView(view);
    }

    /**
     * Shared save prompt for the schedule row. "保存" submits with "4" if the record was saved
     * before, else "0". After success, secondMap is reset to the current values so later checks
     * see no change, then the schedule screen opens. Cancel does nothing.
     */
    MyDialogTool.DialogCallBack ScheduleCallBack = new MyDialogTool.DialogCallBack() {
        @Override
        public void setOnConfrimListener() {
            if (isFirst) {
                requestData("4", new Utils_CustomView.onRequestCallBack() {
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
        // The second main-table field's id and its current value identify this record to
        // ScheduleNewActivity, and did is sent as value_id.
        String col_id = mList.get(1).getCOL_ID();
        String col_value = customViewUtils.getMap().get(col_id);
        Intent intent = new Intent(mContext, ScheduleNewActivity.class);
        intent.putExtra("gapp_id", gapp_id);
        intent.putExtra("col_id", col_id);
        intent.putExtra("col_value", col_value);
        intent.putExtra("value_id", did);
        startActivity(intent);
    }


    private void requestSlaveTableNum() {
        RequestParams params = new RequestParams();
        params.put("did", did);
        // Flag 12 with comma-joined ids, for example "t1,t2,t3" for three slave tables.
        params.put("flag", "12");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < detail.size(); i++) {
            if (i != detail.size() - 1) {
                builder.append(detail.get(i).getTab_id());
                builder.append(",");
            } else {
                builder.append(detail.get(i).getTab_id());
            }
        }
        params.put("tableid", builder.toString());
        RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The response is an object keyed by slave table id, each entry holding a count;
                // tables missing from it get "0".
                Map<String, Object> map = JSON.parseObject(responseObj.toString());
                for (int i = 0; i < detail.size(); i++) {
                    String tab_id = detail.get(i).getTab_id();
                    if (map.containsKey(tab_id)) {
                        Object object = map.get(tab_id);
                        String str = JSON.parseObject(object.toString()).getString("count");
                        detail.get(i).setCount(String.valueOf(str));
                    } else {
                        detail.get(i).setCount(String.valueOf(0));
                    }

                }
                // Keeps the single-table header in step with the new count.
                if (detail.size() == 1) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(detail.get(0).getTab_name());
                    if (!TextUtils.isEmpty(detail.get(0).getCount())) {
                        builder.append(" (" + detail.get(0).getCount() + ")");
                    }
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
     * The lookup value of each connection is its own first COL_FROM column, cut before "|".
     */
    private void requestRelevanceNum() {
        RequestParams params = new RequestParams();
        StringBuilder builder = new StringBuilder();
        // One triple of app, column and value per connection, joined by "|", e.g.
        // "g1,4,12|g2,9,34".
        for (int i = 0; i < mConnect.size(); i++) {
            // Starts as "COL" plus the first COL_FROM number and is replaced by the matching
            // field's COL_VALUE before "|". If no field matches, the COL name itself is sent.
            String col_id = "COL" + mConnect.get(i).getCOL_FROM().split(",")[0];
            for (int m = 0; m < mList.size(); m++) {
                if (mList.get(m).getCOL_ID().equals(col_id)) {
                    // Reads the value loaded from the server in mList, not the form's current
                    // edits.
                    col_id = mList.get(m).getCOL_VALUE().split("\\|")[0];
                }
            }
            builder.append(mConnect.get(i).getCONNECT_APP()).append(",")
                    .append(mConnect.get(i).getCONNECT_COLUMN()).append(",")
                    .append(col_id);
            if (i != mConnect.size() - 1) {
                builder.append("|");
            }
        }
        params.put("data", builder.toString());
        params.put("flag", "14");
        RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {

                // Each response entry holds data_gid and data_num. Its count goes to the first
                // connection with the same CONNECT_APP; the break stops the search there.
                JSONArray array = JSONArray.parseArray(responseObj.toString());
                for (int i = 0; i < array.size(); i++) {
                    for (int j = 0; j < mConnect.size(); j++) {
                        JSONObject object = array.getJSONObject(i);
                        if (object.getString("data_gid").equals(mConnect.get(j).getCONNECT_APP())) {
                            mConnect.get(j).setCount(object.getString("data_num"));
                            break;
                        }
                    }
                }
                if (relevanceAdapter != null) {
                    relevanceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    private void getData() {
        RequestParams params = new RequestParams();
        // Flag 9 with ktype 2 fetches the record's flow history, identified by mdid.
        params.put("flag", "9");
        params.put("ktype", "2");
        params.put("gapp_id", gapp_id);
        params.put("mdid", did);
        RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ArrayList<FlowChartBean> flowList = (ArrayList<FlowChartBean>) JSONArray.parseArray(responseObj.toString(), FlowChartBean.class);
                ArrayList<FlowChartBean> arrayList = new ArrayList<>();
                // Keeps step "1" entries whose state is "0", plus any entry whose state is neither
                // "0" nor "2". Step 2 with state "0" is dropped, and so is step 1 with state "2".
                for (int i = 0; i < flowList.size(); i++) {
                    String state = flowList.get(i).getState();
                    if (flowList.get(i).getStep().equals("1") && state.equals("0")) {
                        arrayList.add(flowList.get(i));
                    } else if (!state.equals("0") && !state.equals("2")) {
                        arrayList.add(flowList.get(i));
                    }
                }
                // No view is added when the filter leaves nothing.
                if (arrayList.size() != 0) {
                    getGappApply(arrayList);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });

    }

    /**
     * 显示流程
     */
    public void getGappApply(ArrayList<FlowChartBean> lists) {
        View view = View.inflate(mContext, R.layout.view_gapp_applay, null);
        MyListView mListView = (MyListView) view.findViewById(R.id.mylistview);
        // The adapter also gets the address book cached under "addressbook", parsed into UserBean
        // entries.
        List<UserBean> userBeen = JSON.parseArray(ACache.get(getApplicationContext()).getAsString("addressbook"), UserBean.class);
        ApplyForCreateActivityAdapter mApplyAdapter = new ApplyForCreateActivityAdapter(mContext, lists, userBeen);
        mListView.setAdapter(mApplyAdapter);
        mListView.setOnItemClickListener(itemClickListener);
        mLayout_pop.addView(view);
    }

    /**
     * 流程操作
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getAdapter().getItemViewType(position) == 0) {

            }
        }
    };


    /**
     * Holds the row position and create/list choice while the save prompt is open. After a
     * successful save it refreshes secondMap exactly like ScheduleCallBack, then calls
     * IntentRelevance.
     */
    class RelevanceCallBack implements MyDialogTool.DialogCallBack {
        int position;
        boolean mBoolean;

        public RelevanceCallBack(int position, boolean b) {
            this.position = position;
            mBoolean = b;
        }

        @Override
        public void setOnConfrimListener() {
            if (isFirst) {
                requestData("4", new Utils_CustomView.onRequestCallBack() {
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

    @Override
    protected void onPause() {
        super.onPause();
        // Audio playback through MediaManager pauses and resumes with the screen and is released
        // when the screen is destroyed.
        MediaManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.release();
    }
}

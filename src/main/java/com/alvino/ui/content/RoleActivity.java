/*
 * Manages a server-side list of roles: it loads them into a list view and lets the user add, edit
 * or delete one, or open its details. Every request posts to the same endpoint and selects the
 * operation with a flag value (5 list, 1 add, 3 edit, 2 delete, 6 details). listRole is the one
 * shared list: the JSON parser appends to it, the adapter displays it, and edit, delete and
 * details read role ids from it by position. After each add, edit or delete, the list is cleared
 * and fetched again from the server.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.ui.adapter.RoleAdapter;
import com.alvino.ui.adapter.RoleAdapter.RoleDataItemCallBack;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.MyDialogTool.DialogCallBack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class RoleActivity extends BaseActivity {

    private static final String TAG = "RoleActivity";

    private TextView textTitleName;
    private TextView textTitleRight;
    private ListView listview;
    
    /**
     * Text fields of the add dialog; the edit dialog below has its own fields from a separate
     * inflation of the same layout.
     */
    private EditText et_addName;
    private EditText et_addNumber;

    private EditText et_editName;
    private EditText et_editNumber;

    /**
     * Both dialogs are built once in init and reused, so their text fields keep whatever was last
     * typed.
     */
    private AlertDialog  editAlertDialog;
    private TableLayout editLayout;
    private AlertDialog addAlertDialog;
    private TableLayout addLayout;

    private RoleAdapter adapter;

    /**
     * Comma-separated names from the details response, passed on to RoleDetailsActivity.
     */
    private String roleData;
    
    /**
     * Rows as maps with the keys priv_id, pname, count and pno. They are filled by getJsonData and
     * indexed by list position everywhere else.
     */
    private List<Map<String, Object>> listRole = new ArrayList<Map<String, Object>>();
    /**
     * Holds the map built for the last parsed row, which onStop clears.
     */
    private Map<String, Object> map;

    private RoleAdapter.RoleDataItemCallBack roleDataItemCallBack;
    
    /**
     * Tags passed to setdialog that choose which button behaviour a dialog gets. The code only
     * compares them and never reassigns them.
     */
    private static int EDIT_ROLE = 1 ;
    private static int ADD_ROLE = 2 ;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_manage);
        init();
        setRoleList();
        // Handed to every RoleAdapter. It fills the edit form from the chosen row and remembers
        // that row's position for editRoleData. It also asks for confirmation before deleting.
        roleDataItemCallBack = new RoleDataItemCallBack() {
            // Stays 0 until getEditDataCB is called.
            int editPosition ;
            @Override
            public void getEditDataCB(int position) {
                editPosition = position ;
                // Concatenating with "" turns a missing key into the text "null" instead of
                // throwing.
                et_editName.setText(""+listRole.get(position).get("pname"));
                et_editNumber.setText(""+listRole.get(position).get("pno"));
            }
            
            @Override
            public int getEditPosition() {
                return editPosition ;
            }
            
            @Override
            public void getDeletePosition(final int position) {
                MyDialogTool.showCustomDialog(RoleActivity.this, "确认删除？", new DialogCallBack() {
                    @Override
                    public void setOnConfrimListener() {
                        emphasisDeleteData(position);
                    }
                    @Override
                    public void setOnCancelListener() {
                    }
                });
            }
        };
    }

    @SuppressLint("NewApi") public void init() { // 初始化控件
        textTitleName = (TextView) findViewById(R.id.textTitleName);
        textTitleName.setText("角色管理");
        textTitleRight = (TextView) findViewById(R.id.textTitleRight);
        textTitleRight.setBackgroundResource(R.drawable.ic_title_add);
        //修改DialogView
        editLayout = (TableLayout) getLayoutInflater().inflate(R.layout.dialog_priv, null);
        et_editName = (EditText)editLayout.findViewById(R.id.et_name);
        et_editNumber = (EditText)editLayout.findViewById(R.id.et_number);
        //添加DialogView
        addLayout = (TableLayout) getLayoutInflater().inflate(R.layout.dialog_priv, null);
        et_addName = (EditText)addLayout.findViewById(R.id.et_name);
        et_addNumber = (EditText)addLayout.findViewById(R.id.et_number);
        //设置DialogView
        editAlertDialog = setdialog("修改信息", getString(R.string.text_right), getString(R.string.text_cancel), editLayout, EDIT_ROLE);
        addAlertDialog = setdialog("添加角色", getString(R.string.text_right), getString(R.string.text_cancel), addLayout, ADD_ROLE);
        //listview
        listview = (ListView) findViewById(R.id.listViewRole);
        // Tapping a row fetches that role's details and opens the details screen.
        listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                detailsData(position);
            }
        });
        textTitleRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addAlertDialog.show();
            }
        });
    }

    @SuppressLint("InflateParams")
    public AlertDialog setdialog(String title, String leftButton,String rightButton, final View view, final int style){
        Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(rightButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This is the button showing the cancel text; it only closes the dialog.
                if(style == EDIT_ROLE){
                    editAlertDialog.dismiss();
                }else if(style == ADD_ROLE){
                    try {
                        // mShowing is a private field of the AlertDialog's superclass. Setting it
                        // to true makes sure the dismiss that follows actually closes a dialog
                        // that an earlier failed check left marked as hidden.
                        Field field = addAlertDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(addAlertDialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    addAlertDialog.dismiss();
                }
            }
        });
        
        builder.setNegativeButton(leftButton,
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(style == EDIT_ROLE){
                    editRoleData();
                }else if(style == ADD_ROLE){
                    // A field counts as empty when its text has length 0. For example, a name with
                    // a blank number fails here and no request is sent.
                    if (et_addName.getText() == null || et_addName.getText().length() <= 0 ||
                        et_addNumber.getText() == null || et_addNumber.getText().length() <= 0) {
                        try {
                            Field field = addAlertDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            // Marking the dialog as not showing makes the automatic dismiss after
                            // the click do nothing, so the form stays open for correction.
                            field.set(addAlertDialog, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ShowToast("请检查内容,不能为空!");
                        return;
                    }
                    try {
                        // Validation passed, so the dialog is marked showing again and will close
                        // normally.
                        Field field = addAlertDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(addAlertDialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    addRoleData();
                }
                
            }
        });

        AlertDialog alertDialog = builder.create();
        // Stops a stray touch from discarding the typed input.
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog ;
    }
    
    /**
     * Fetches all roles and replaces the adapter with a new one over listRole.
     */
    public void setRoleList(){//显示角色列表
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("flag", "5");
        RequestPost_Host("/app/priv/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                // A blank response only shows a toast and leaves the current adapter in place.
                if (!TextUtils.isEmpty(responseObj.toString())) {
                    // getJsonData appends to listRole and returns that same list, so the adapter
                    // and this activity share one list.
                    adapter = new RoleAdapter(RoleActivity.this,getJsonData(responseObj.toString()),editAlertDialog,roleDataItemCallBack);
                    listview.setAdapter(adapter);
                }else {
                    ShowToast("未获取到数据");
                }
            }
            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    public void editRoleData(){//修改数据
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        // Uses the position stored by getEditDataCB when the row was picked for editing.
        params.put("pid", ""+listRole.get( roleDataItemCallBack.getEditPosition() ).get("priv_id"));
        params.put("flag", "3");
        params.put("pno", et_editNumber.getText()+"");
        params.put("pname", et_editName.getText()+"");
        RequestPost_Host("/app/priv/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                // getJsonData appends rather than replaces, so without this clear the reload would
                // show every role twice.
                listRole.clear();
                setRoleList();
                // This runs right after the reload request is started, on the now empty list; the
                // reloaded rows arrive through the new adapter.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    public void addRoleData(){//添加数据
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("flag", "1");
        params.put("pno", et_addNumber.getText().toString());
        params.put("pname", et_addName.getText().toString());
        RequestPost_Host("/app/priv/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                listRole.clear();
                setRoleList();
                // A failed or empty first load built no adapter; setRoleList builds it.
                if (adapter != null) adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * position indexes the current listRole, so the row's priv_id is read when the request is
     * built, before any reload.
     */
    public void emphasisDeleteData(final int position) {//删除数据
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("flag", "2");
        params.put("pid", listRole.get(position).get("priv_id").toString());
        RequestPost_Host("/app/priv/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                listRole.clear();
                setRoleList();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Parses a JSON array of role objects and reads each field as a string. For example,
     * "[{...},{...}]" adds two maps to listRole. The method does not return a fresh list.
     */
    public List<Map<String, Object>> getJsonData(String result) {
        JSONObject objJson;
        JSONArray jsonArray = JSON.parseArray(result);
        for (int i = 0; i < jsonArray.size(); i++) {
            objJson = jsonArray.getJSONObject(i);
            map = new HashMap<String, Object>();
            map.put("priv_id", objJson.getString("priv_id"));
            map.put("pname", objJson.getString("pname"));
            map.put("count", objJson.getString("count"));
            map.put("pno", objJson.getString("pno"));
            listRole.add(map);
        }
        return listRole;
    }

    @Override
    protected void onRestart() {
        // Reloads the roles that onStop cleared.
        setRoleList();
        super.onRestart();
    }
    @Override
    protected void onStop() {
        if(map != null){
            map.clear();
        }
        // The list is dropped on stop and rebuilt in onRestart; the two must stay paired or the
        // screen comes back empty or doubled.
        listRole.clear();
        super.onStop();
    }
    
    /**
     * Sends the role id and, on success, starts the details screen with the response's names
     * field.
     */
    public void detailsData(int position){
        RequestParams params = new RequestParams();
        params.put("flag", "6");
        params.put("pid", listRole.get(position).get("priv_id").toString());
        RequestPost_Host("/app/priv/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                // Expects the response to be a JSON object whose "names" value is a
                // comma-separated string.
                roleData= JSON.parseObject(responseObj.toString()).getString("names");
                startActivity(new Intent(RoleActivity.this, RoleDetailsActivity.class).putExtra("roleData", roleData));
            }
            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }
}

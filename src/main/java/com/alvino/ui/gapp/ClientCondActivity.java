/*
 * Turns a list of chosen filter fields, passed in as JSON, into editable condition rows, then
 * saves them or runs a query with them. onCreate parses the fields into itemBeans and inflates one
 * row per bean through createView, whose listeners write the operator and typed values back into
 * that bean. The title button collects every bean with a first value into a JSON where-list, and
 * setJson posts it. On success, the list screen is reopened with the result and both filter
 * screens are closed.
 */
package com.alvino.ui.gapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.ClientManageBean;
import com.alvino.model.GSelectBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.MyDialogTool;
import com.gartelio.datetimepacker.MyAddress;
import com.gartelio.datetimepacker.SelectTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientCondActivity extends BaseActivity implements View.OnClickListener {
    private TextView mSelect, mReset, mSave;
    private Spinner mSpinner;
    /**
     * Operator labels for each row; a row stores its chosen position plus one as a string type,
     * which the query sends as "condition".
     */
    public static final String[] SPINNER_TIME = new String[]{"大于", "等于",
            "小于", "介于", "包括"};
    public static final String[] SPINNER_TYPE = new String[]{"当前条件同时满足",
            "当前条件任意一条满足"};
    /**
     * adapter is shared by every row spinner; adapter1 feeds only the top spinner.
     */
    private ArrayAdapter<String> adapter, adapter1;
    /**
     * Rebuilt on each query click, with one map per condition whose first value is non-empty.
     */
    private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
    private LinearLayout layout;
    /**
     * Row listeners write user edits straight into these beans, so save and query always read the
     * current input from this list.
     */
    private List<GSelectBean> itemBeans;
    private String gappid, tabid, title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gapp_cond);
        mSelect = (TextView) findViewById(R.id.textTitleRight);
        mSpinner = (Spinner) findViewById(R.id.sp_gapp_spinner);
        mReset = (TextView) findViewById(R.id.tv_gapp_reset);
        mSave = (TextView) findViewById(R.id.tv_gapp_save);
        layout = (LinearLayout) findViewById(R.id.ll_gapp);
        gappid = getIntent().getStringExtra("gselect_id");
        tabid = getIntent().getStringExtra("gselect_tabid");
        title = getIntent().getStringExtra("title");
        itemBeans = JSON.parseArray(getIntent().getStringExtra("gselect"), GSelectBean.class);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, SPINNER_TIME);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, SPINNER_TYPE);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSelect.setText("查询");
        mSelect.setOnClickListener(this);
        mSpinner.setAdapter(adapter1);
        mSpinner.setOnItemSelectedListener(selectedListener);
        mReset.setOnClickListener(this);
        mSave.setOnClickListener(this);
        // One row per bean, added in list order, so the rows match itemBeans index for index.
        for (int i = 0; i < itemBeans.size(); i++) {
            layout.addView(createView(itemBeans.get(i)));

        }
    }

    /**
     * Builds one condition row: fills it from the bean, then wires a spinner and two text fields
     * that keep the bean in step with the screen.
     */
    private View createView(final GSelectBean bean) {
        View view = View.inflate(this, R.layout.view_gapp_select, null);
        TextView name = (TextView) view.findViewById(R.id.tv_select_name);
        Spinner spinner = (Spinner) view.findViewById(R.id.sp_select_spinner);
        final EditText editText1 = (EditText) view.findViewById(R.id.et_select_et1);
        final EditText editText2 = (EditText) view.findViewById(R.id.et_select_et2);
        name.setText(bean.getName());
        editText1.setText(bean.getSelect_t1());
        editText2.setText(bean.getSelect_t2());
        spinner.setAdapter(adapter);
        // Maps the stored 1-based type back to a position; for example type "4" selects index 3,
        // the fourth operator, and a type matching no position leaves the spinner's default.
        for (int i = 0; i < SPINNER_TIME.length; i++) {
            if ((i + 1 + "").equals(bean.getType())) {
                spinner.setSelection(i);
            }
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // simple_spinner_item inflates a TextView, so the selected view can be read as
                // text.
                TextView tv = (TextView) view;
                bean.setType(position + 1 + "");
                // Only the fourth operator shows the second field; any other choice clears it,
                // which through its watcher also empties select_t2, so the query then sends a
                // single value.
                if (tv.getText().toString().equals("介于")) {
                    editText2.setVisibility(View.VISIBLE);
                } else {
                    editText2.setText("");
                    editText2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies every edit into the bean, so save and query need no pass over the views.
                bean.setSelect_t1(s.toString());
            }
        });
        editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bean.setSelect_t2(s.toString());
            }
        });
        // For these column types, the fields take no focus, so no keyboard opens; a tap opens a
        // picker that writes into the field, and the watchers then copy that text into the bean.
        if (bean.getCol_type().equals("0103")) {// 地址格式
            editText1.setFocusable(false);
            editText1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEdit("address", bean.getCol_ktype(), editText1);
                }
            });

            editText2.setFocusable(false);
            editText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEdit("address", bean.getCol_ktype(), editText2);
                }
            });
        } else if (bean.getCol_type().equals("03")) {// 时间
            editText1.setFocusable(false);
            editText1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEdit("date", bean.getCol_ktype(), editText1);
                }
            });
            editText2.setFocusable(false);
            editText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEdit("date", bean.getCol_ktype(), editText2);
                }
            });

        }
        return view;

    }

    AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Chooses the picker by type: "address" opens the address dialog and "date" the time picker;
     * any other value does nothing.
     */
    private void mEdit(String type, String timetype, EditText editText) {
        if (type.equals("address")) {
            new MyAddress(this).ShowAddress(R.layout.dialog_myaddress, editText);
        } else if (type.equals("date")) {
            SelectTime mTime = new SelectTime(this);
            mTime.showTimerPicker(editText);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Drops the saved conditions, reopens field selection for the same gapp id, then
            // closes any earlier selection screen and this one.
            case R.id.tv_gapp_reset:
                Cfg.deleteStr(getApplicationContext(), "gselect");
                Intent intent = new Intent(this, ClientCondSelectActivity.class);
                intent.putExtra("gapp_id", gappid);
                startActivity(intent);
                AppManager.getAppManager().finishActivity(ClientCondSelectActivity.class);
                AppManager.getAppManager().finishActivity(this);
                break;
            // Stores the current rows as JSON together with both ids under fixed keys; the screen
            // stays open.
            case R.id.tv_gapp_save:
                Cfg.saveStr(getApplicationContext(), "gselect", JSON.toJSONString(itemBeans));
                Cfg.saveStr(getApplicationContext(), "gselect_id", gappid);
                Cfg.saveStr(getApplicationContext(), "gselect_tabid", tabid);
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                break;
            // Builds the where-list from the beans in row order, skipping any row whose first
            // value is null or empty.
            case R.id.textTitleRight:
                String where;
                maps.clear();
                for (int i = 0; i < itemBeans.size(); i++) {
                    String str = itemBeans.get(i).getSelect_t1();
                    String str2 = itemBeans.get(i).getSelect_t2();
                    if (str != null && !str.equals("")) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("col_id", itemBeans.get(i).getCol_id());
                        map.put("col_name", itemBeans.get(i).getName());
                        map.put("condition", itemBeans.get(i).getType());// 条件
                        // A second value is joined with a comma; for example t1 "10" and t2 "20"
                        // give the value "10,20".
                        if (str2 != null && !str2.equals("")) {
                            map.put("value", str + "," + str2);// 值
                        } else {
                            map.put("value", str);
                        }
                        maps.add(map);
                    }
                }
                // When no row has a value, no request is sent and nothing visible happens.
                if (maps.size() != 0) {
                    where = JSON.toJSONString(maps);
                    setJson(gappid, tabid, where);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Posts the where JSON with flag "5" and the gapp and table ids to the same endpoint that the
     * selection screen uses.
     */
    void setJson(String gappid, String tableid, String where) {
        RequestParams params = new RequestParams();
        params.put("flag", "5");
        params.put("gapp_id", gappid);
        params.put("tableid", tableid);
        params.put("where", where);
        RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // Closes the selection and list screens before opening a fresh list with the
                // parsed result, so only one list screen stays in the back stack.
                ClientManageBean bean = JSON.parseObject(responseObj.toString(), ClientManageBean.class);
                AppManager.getAppManager().finishActivity(ClientCondSelectActivity.class);
                AppManager.getAppManager().finishActivity(ClientListActivity.class);
                Intent intent = new Intent(ClientCondActivity.this, ClientListActivity.class);
                intent.putExtra("managelist", bean);
                intent.putExtra("rflag", false);
                intent.putExtra("title", title);
                intent.putExtra("gapp_url", gappid);
                startActivity(intent);
                AppManager.getAppManager().finishActivity(ClientCondActivity.this);

            }

            @Override
            public void onFailure(Object reasonObj) {
                // On failure, a dialog is shown and this screen stays open, so the rows can be
                // changed and the query sent again.
                MyDialogTool.showSigleDialog(ClientCondActivity.this, "当前无法查询", getString(R.string.text_right), false);

            }

        });
    }

}

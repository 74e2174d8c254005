/*
 * Lets the user choose between a fixed public-cloud server address and a custom one, and stores
 * the choice on leaving. The addresses sit in a two-entry list, index 0 for the public cloud and 1
 * for the custom address, and each entry holds a check flag and an mUrlAddress. onCreate fills the
 * list from the saved address JSON or from defaults, setData binds the radio group and both edit
 * fields to it, and saveUrl writes it back along with the checked entry's address as regUrl. Both
 * exit paths, the back key and back(View), save before finishing.
 */
package com.alvino.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.UtilsTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置地址界面
 */
public class SetAddressActivity extends BaseActivity {
	private TextView toptext;//标题
	private TextView address_textView;//显示客户端版本号
    private EditText editText1;//公有云地址
    private EditText editText2;//输入自定义地址
    private RadioGroup radioGroup;//选择使用的地址
    private RadioButton radioButton1;//公有云
    private RadioButton radioButton2;//自定义地址
    /**
     * Read by index 0 and 1 throughout, so it must hold at least two maps.
     */
    private ArrayList<Map<String, String>> list;//存放地址数组

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_setting_url);
         
        this.toptext = (TextView) this.findViewById(R.id.textTitleName);
        this.toptext.setText(R.string.comp_url);
        this.toptext.setFocusable(true);
        this.toptext.setFocusableInTouchMode(true);//取消输入框自动获取焦点
        this.address_textView = (TextView) findViewById(R.id.address_textView);
        this.editText1 = (EditText) findViewById(R.id.address_edit1);
        this.editText2 = (EditText) findViewById(R.id.address_edit2);
        this.radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        this.radioButton1 = (RadioButton) findViewById(R.id.rbtn1);
        this.radioButton2 = (RadioButton) findViewById(R.id.rbtn2);
        this.editText1.setEnabled(false);//设置公有云地址框为锁定状态
        list = new ArrayList<Map<String,String>>();//存放地址数组
        // An empty saved value means first use. Otherwise the stored array must hold at least two
        // objects, each with a check field, because the code below reads both by index and calls
        // equals on check.
        if(!Cfg.loadStr(this, "address", "").equals("")){
        	//判断是否已保存地址
        	JSONArray jsonArray = JSON.parseArray(Cfg.loadStr(this, "address", ""));
        	for(int i=0;i<jsonArray.size();i++){
        		Map<String, String> map = new HashMap<String, String>();
        		JSONObject obj = jsonArray.getJSONObject(i);
        		map.put("check", obj.getString("check"));
        		map.put("mUrlAddress", obj.getString("mUrlAddress"));
        		list.add(map);
        	}
        } else {
	        // Defaults: the public cloud is checked with the resource address, and the custom
	        // entry is unchecked and empty.
	        radioButton1.setChecked(true);//默认选择公有云
	        Map<String,String> map1 = new HashMap<String, String>();
	        map1.put("check", "1");
	        map1.put("mUrlAddress", this.getResources().getString(R.string.text_login_url));
	        list.add(map1);
	        Map<String,String> map2 = new HashMap<String, String>();
	        map2.put("check", "0");
	        map2.put("mUrlAddress", "");
	        list.add(map2);
        }
        // setData registers the radio listener before the buttons are set below, so those
        // setChecked calls may run the listener, which finds the flags already matching.
        setData(list);
        // Only entry 0 is tested: unless it is checked, the custom button is selected.
        if(list.get(0).get("check").equals("1")){
			radioButton1.setChecked(true);
			radioButton2.setChecked(false);
		}else{
			radioButton1.setChecked(false);
			radioButton2.setChecked(true);
		}
        
    }

    private void setData(final ArrayList<Map<String, String>> list){
    	address_textView.setText("客户端版本号："+ UtilsTool.getVersionName(getApplicationContext()));
	    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(RadioGroup group, int checkedId) {
	            switch (checkedId) {
	                case R.id.rbtn1:
	                    radioButton1.setChecked(true);
	                    radioButton2.setChecked(false);
	                    // Flags are swapped only when they differ, so choosing the public cloud
	                    // leaves entry 0 at 1 and entry 1 at 0.
	                    if(!list.get(0).get("check").equals("1")){
							list.get(0).put("check", "1");
							list.get(1).put("check", "0");
						}
	                    break;
	                case R.id.rbtn2:
	                    radioButton1.setChecked(false);
	                    radioButton2.setChecked(true);
	                    if(!list.get(1).get("check").equals("1")){
							list.get(1).put("check", "1");
							list.get(0).put("check", "0");
						}
	                    break;
	            }
	        }
	    });
	    // editText1 is disabled, so this watcher fires only from the setText call at the end of
	    // setData.
	    editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            	list.get(0).put("mUrlAddress", s.toString());
            }
        });
	    // Typing in the custom field goes straight into entry 1, so the list is current whenever
	    // saveUrl runs.
	    editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            	list.get(1).put("mUrlAddress", s.toString());
            }
        });
	    // These are set after the watchers are attached, so each call writes the same value back
	    // into the list.
	    editText1.setText(list.get(0).get("mUrlAddress"));
	    editText2.setText(list.get(1).get("mUrlAddress"));
    }
    //保存地址
    private void saveUrl() {
    	// The whole list is saved untrimmed first, so the next visit restores exactly what was
    	// typed.
    	Cfg.saveStr(this, "address", JSON.toJSONString(list));
    	for(Map<String, String> map : list){
    		if(map.get("check").equals("1")){
    			String url = map.get("mUrlAddress").trim();
    			if(!TextUtils.isEmpty(url)){
    				if(!url.contains("http://")&&!url.contains("https://")){
    					url = "http://" + url;
    				}
    			}
    			Cfg.saveStr(getApplicationContext(), "regUrl", url);
    		}
    	}
    }
    
    /**
     * 手机实体按键返回键触发保存地址监听
     */
    @Override
    public void onBackPressed() {
        // The superclass handles the back press first; saving still works because it only reads
        // the in-memory list.
        super.onBackPressed();
        saveUrl();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void back(View view) {
		// Same save-then-finish as the back key, for the on-screen back view.
		saveUrl();
		AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Umeng统计
     *
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}

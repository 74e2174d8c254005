/*
 * Creates a new run of the workflow described by the ShenpiBean passed in the "bean" extra. The
 * name field is prefilled from the flow name and the current time, and the title-bar button posts
 * that name with the flow id and stored user id to the bean's URL. On an OK status it opens the
 * returned detail page in WebForFlowActivity.
 */
package com.alvino.ui.tongda;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.tongda.bean.ShenpiBean;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShenpiNewActivity extends BaseActivity {
	
	ShenpiBean bean = new ShenpiBean();
	TextView title,right;
	EditText et1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_td_shenpi_new);
        // The bean from the intent replaces the field's default, and initView reads it straight
        // away, so the extra must be present.
        bean = (ShenpiBean) getIntent().getSerializableExtra("bean");
	    initView();
	}
    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        right = (TextView) findViewById(R.id.textTitleRight2);
        et1 = (EditText) findViewById(R.id.et1);
        title.setText(bean.getFlow_name());

        right.setText("确定");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getJson();
            }
        });
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = null;
        try {
            time = df.format(new Date());
        } catch (Exception date) {
            date.printStackTrace();
        }
        // Gives a default run name such as "flowname(yyyy-MM-dd HH:mm:ss)" that the user can edit
        // before confirming.
        et1.setText(bean.getFlow_name() + "(" + time + ")");
    }

    private void getJson() {
        final RequestParams params = new RequestParams();
        // The run name is URL-encoded with the single-argument encoder, which uses the platform
        // default charset.
        params.put("RUN_NAME", URLEncoder.encode(et1.getText().toString()));
        params.put("FLOW_ID",  bean.getFlow_id());
        params.put("LID", Cfg.loadStr(this, "td_oaid", ""));
        RequestPost(bean.getUrl(), "", params, new RequestDate(new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                JSONObject obj = JSON.parseObject(responseObj.toString());
                // A "false" status shows the server's detail_url text as the error message. A
                // status other than "false" or "OK" does nothing.
                if (obj.getString("status").equalsIgnoreCase("false")) {
                    ShowToast(obj.getString("detail_url"));
                } else if (obj.getString("status").equalsIgnoreCase("OK")) {
                    Intent intent = new Intent();
                    intent.setClass(ShenpiNewActivity.this, WebForFlowActivity.class);
                    intent.putExtra("aid", "000000011");
                    intent.putExtra("title", et1.getText().toString());
                    String host = Cfg.loadStr(ShenpiNewActivity.this, "td_url", "");
                    // detail_url is relative here, so the stored td_url host is put in front of it
                    // to make the full page address.
                    intent.putExtra("url", host + obj.getString("detail_url"));
                    startActivity(intent);
                    // After the web page is launched, the shared AppManager's finishActivity is
                    // called.
                    AppManager.getAppManager().finishActivity();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
            }
        }));
    }
}

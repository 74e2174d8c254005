/*
 * Screen for creating a folder: it reads the folder type and parent id from the launching intent,
 * checks that a number and a name were typed, and posts them to the server. It closes with
 * RESULT_OK only when the reply state is ok.
 */
package com.alvino.ui.content;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;

public class KnowCreateDocuActivity extends BaseActivity {

    private TextView toptext, add_text;
    private EditText name, num;
    /**
     * stype and pid come from intent extras and are sent unchanged; either is null if the caller
     * left it out.
     */
    private String stype, pid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_create_docu);

        toptext = (TextView) findViewById(R.id.textTitleName);
        toptext.setText("新建目录");
        add_text = (TextView) findViewById(R.id.textTitleRight);
        add_text.setText("完成");
        add_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both fields must be non-empty before sending; the same message shows whichever
                // one is missing.
                if(num.getText().toString().isEmpty()||name.getText().toString().isEmpty()){
                    erralert("文件夹名称不能为空");
                } else {
                    sendJson();
                }
            }
        });
        name = (EditText) findViewById(R.id.et_know_cfolder_name);
        num = (EditText) findViewById(R.id.et_know_cfolder_num);
        stype = getIntent().getStringExtra("stype");
        pid = getIntent().getStringExtra("pid");
    }

    //添加文件夹
    private void sendJson () {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("stype", stype);
        params.put("flag", "1");
        params.put("pid", pid);
        params.put("sno", num.getText().toString().trim());
        params.put("sname", name.getText().toString().trim());
        // Posts the new folder, with sno as its number and sname as its name, under the given
        // parent.
        RequestPost_Host("/app/knowledge_center/a/add.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The reply is parsed as a JSON object; any state other than ok keeps the screen
                // open with an error.
                if (JSON.parseObject(responseObj.toString()).getString("state").equals("ok")) {
                    // RESULT_OK tells the caller a folder was added.
                    setResult(RESULT_OK);
                    AppManager.getAppManager().finishActivity(KnowCreateDocuActivity.this);
                } else {
                    erralert("创建失败");
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A request failure only hides the progress dialog and shows a toast; the typed
                // values stay in place.
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }
}

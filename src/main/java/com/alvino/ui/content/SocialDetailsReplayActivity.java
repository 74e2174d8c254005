/*
 * Lets the user reply to a post. The title shows the "name" extra, and tapping the right-hand
 * title text calls sendReview with the "qwid" extra. sendReview checks the text, then posts it
 * with flag 4 and the saved uid. Success and failure both set RESULT_OK with a "data" extra of
 * "ok" or "error" and finish the screen, so a caller tells the outcomes apart by that extra, not
 * by the result code.
 */
package com.alvino.ui.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;

/**
 * 评论回复
 */
public class SocialDetailsReplayActivity extends BaseActivity {
    private EditText replay;
    private TextView title, rightTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_replay);
        initView();
    }

    private void initView() {
        replay = (EditText) findViewById(R.id.replay);
        title = (TextView) findViewById(R.id.textTitleName);
        rightTitle = (TextView) findViewById(R.id.textTitleRight);
        title.setText("回复:" + getIntent().getStringExtra("name"));
        rightTitle.setText("发布");
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendReview(getIntent().getStringExtra("qwid"));
            }
        });
    }


    public void sendReview(final String qwid) {
        String strDetailValues = replay.getText().toString();
        // Empty text is rejected. Text longer than 300 characters is also rejected, so 300 is the
        // largest length that gets sent; text made only of spaces is not empty and is sent.
        if (strDetailValues.equals("") || strDetailValues.length() == 0) {
            ShowToast("请填写内容~");
        } else {
            if (strDetailValues.length() > 300) {
                ShowToast("输入的内容不能超过300字");
            } else {
                RequestParams params = new RequestParams();
                params.put("flag", "4");
                params.put("message", replay.getText().toString());
                params.put("qwid", qwid);
                // The sender's uid is the locally saved "uid" value, with an empty default, and is
                // passed to RequestPost_Reg alongside the params.
                final String uid = Cfg.loadStr(this, "uid", "");
                // 提交数据
                DialogUtil.getInstance().showProgressDialog(SocialDetailsReplayActivity.this);
                RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", uid, params, new RequestDate(new RequestListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        DialogUtil.getInstance().dismissProgressDialog();
                        Intent intent = new Intent();
                        intent.putExtra("data", "ok");
                        setResult(Activity.RESULT_OK, intent);
                        // Success finishes this activity by passing it explicitly; the failure
                        // path calls the no-argument finishActivity instead.
                        AppManager.getAppManager().finishActivity(SocialDetailsReplayActivity.this);
                        ShowToast("回复成功");
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        DialogUtil.getInstance().dismissProgressDialog();
                        ShowToast("回复失败");
                        Intent intent = new Intent();
                        intent.putExtra("data", "error");
                        setResult(Activity.RESULT_OK, intent);
                        AppManager.getAppManager().finishActivity();
                    }
                }));
                // Runs straight after the request call rather than inside a callback, so the
                // keyboard closes without waiting for the reply.
                CloseKeyBoard();
            }
        }

    }

}

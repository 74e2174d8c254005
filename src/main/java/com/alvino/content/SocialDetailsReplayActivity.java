/*
 * Lets the user post a reply to one dynamic. The title shows the name extra, and tapping the
 * right-hand title sends the text with flag 4 for the qwid extra under the stored uid. However the
 * request ends, the activity sets RESULT_OK and closes, with ok or error in the data extra. The
 * caller therefore tells success from failure by that extra, not by the result code.
 */
package com.alvino.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvino.BaseActivity;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;

/**
 * 功能：社交详情对某条动态的评论
 * 
 *
 */
public class SocialDetailsReplayActivity extends BaseActivity {
	private TextView title,rightTitle;
	private EditText replay;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_replay);
		initView();
	}

	private void initView() {
		replay = (EditText) findViewById(R.id.replay);
		title = (TextView) findViewById(R.id.textTitleName);
		rightTitle = (TextView) findViewById(R.id.textTitleRight);
		title.setText("回复:"+getIntent().getStringExtra("name"));
		rightTitle.setText("发布");
		rightTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The qwid is read from the intent at tap time, so every tap targets the same
				// dynamic this screen was opened for.
				sendReview(getIntent().getStringExtra("qwid"));
			}
		});
	}
	

	public void sendReview(final String qwid) {
		String strDetailValues = replay.getText().toString();
		// Empty input is refused. Up to 300 characters pass, and 301 or more are refused before
		// any request is made.
		if ((strDetailValues.equals("")) || (strDetailValues.length() == 0)) {
			ShowToast("请填写内容~");
		} else if (strDetailValues.length() > 300) {
			ShowToast("输入的内容不能超过300字");
		} else {
			RequestParams params = new RequestParams();
			params.put("flag", "4");
			params.put("message",replay.getText().toString());
			params.put("qwid", qwid);
			// The sender is the uid saved in Cfg, or an empty string if none is stored.
			final String uid = Cfg.loadStr(this, "uid", "");
			DialogUtil.getInstance().showProgressDialog(this);
			RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", uid, params, new RequestDate(new RequestListener() {
						public void onSuccess(Object responseObj) {
							DialogUtil.getInstance().dismissProgressDialog();
							Intent intent = new Intent();
							intent.putExtra("data","ok");
							setResult(RESULT_OK,intent);
							AppManager.getAppManager().finishActivity(SocialDetailsReplayActivity.this);
							ShowToast("回复成功");
						}
						public void onFailure(Object reasonObj) {
							DialogUtil.getInstance().dismissProgressDialog();
							ShowToast("回复失败");
							Intent intent = new Intent();
							intent.putExtra("data","error");
							setResult(RESULT_OK,intent);
							AppManager.getAppManager().finishActivity();
						}
					}));
			// The keyboard is closed as soon as the request is queued, not after the reply
			// arrives.
			CloseKeyBoard();
		}
	}
}

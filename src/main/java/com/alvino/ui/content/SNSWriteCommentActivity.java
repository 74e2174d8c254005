/*
 * Collects the text of a new comment or a reply and posts it to the server, then closes and
 * returns a result to the caller. The intent's "flag" picks the mode: 4 means a comment on the
 * item whose "wid" is passed, and any other value means a reply built from the serialized
 * ReplyBean under "data". Sending is refused while the input is empty. On an "ok" state the
 * activity finishes with RESULT_OK and returns the "position" extra it was started with, and
 * leaving with unsent text asks for confirmation first.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.ReplyBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.MyDialogTool;

/**
 * 微信评论和回复页
 *
 */
public class SNSWriteCommentActivity extends BaseActivity {

	private EditText mInput;
	private String wid, tid;
	private String cid;
	private TextView mTitle, mSend;
	private int flag;// 动作标记 flag=4 评论
	private int position;
	private ReplyBean mReplyBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sns_write_comment);
		mTitle = (TextView) findViewById(R.id.textTitleName);
		mSend = (TextView) findViewById(R.id.textTitleRight);
		mSend.setText("发表");
		mInput = (EditText) findViewById(R.id.sns_write_comment);

		mSend.setOnClickListener(mOnClickListener);

		// A missing "flag" extra defaults to 1, which falls into reply mode and so requires the
		// "data" extra.
		flag = getIntent().getIntExtra("flag", 1);
		position = getIntent().getIntExtra("position", 0);

		if (flag == 4) {
			mTitle.setText("写评论");
			mInput.setHint("我也说一句...");
			wid = getIntent().getStringExtra("wid");
			// In comment mode tid and cid are sent as empty strings, not null, because requestData
			// puts all three ids in every request.
			tid = "";
			cid = "";
		} else {
			mReplyBean = (ReplyBean) getIntent().getSerializableExtra("data");

			wid = mReplyBean.getWid();
			// The replied-to entry's uid becomes the target id tid, and its cid identifies the
			// comment being answered.
			tid = mReplyBean.getUid();
			cid = mReplyBean.getCid();

			mTitle.setText("回复" + mReplyBean.getName());
			mInput.setHint("回复@" + mReplyBean.getName() + ":");
		}
	}

	@Override
	public void back(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// No trim is applied, so input of only spaces counts as unsent text and still triggers the
		// confirmation dialog.
		if (!mInput.getText().toString().equals("")) {
			MyDialogTool.showCustomDialog(SNSWriteCommentActivity.this,
					"是否退出编辑?", new MyDialogTool.DialogCallBack() {

						@Override
						public void setOnConfrimListener() {
							AppManager.getAppManager().finishActivity(
									SNSWriteCommentActivity.this);
						}

						@Override
						public void setOnCancelListener() {

						}
					});
		} else {
			AppManager.getAppManager().finishActivity(
					SNSWriteCommentActivity.this);
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The same untrimmed check as onBackPressed applies, so a message of only spaces is
			// sent.
			if (mInput.getText().toString().equals("")) {
				ShowToast("说点什么吧");
			} else {
				requestData();
			}
		}
	};

	private void requestData() {
		RequestParams params = new RequestParams();

		params.put("flag", String.valueOf(flag));
		params.put("wid", wid);
		params.put("cid", cid);
		params.put("tid", tid);
		params.put("message", mInput.getText().toString());
		RequestPost_Host("/app/wechatv1/a/wechat.php", params,
				new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						JSONObject object = JSON.parseObject(responseObj
								.toString());
						String state = object.getString("state");

						if (state.equals("ok")) {
							Intent intent = new Intent();
							intent.putExtra("position", position);
							// The result is set before finishing so that it is delivered to the
							// starting activity together with the original list position.
							setResult(RESULT_OK, intent);
							AppManager.getAppManager().finishActivity(
									SNSWriteCommentActivity.this);

						} else {
							if (flag == 4) {
								ShowToast("评论失败");
							} else {
								ShowToast("回复失败");
							}
						}
					}

					@Override
					public void onFailure(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						ShowToast(getString(R.string.err_msg_upload));
					}
				});
	}
}

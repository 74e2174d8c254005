/*
 * Registers a user by phone number, name and password, then activates the account with an SMS
 * code. Tapping the restart view checks the form and posts the registration. Any reply state other
 * than 1, 0 or 10 stores uid and state, starts the countdown and asks for an SMS code through
 * GetRand. Tapping the send view checks the form again and, once a captcha is typed and state is
 * set, posts the code through Activated. What a successful activation does depends on the stored
 * state: 3 goes to login and 4 goes to RegCompActivity.
 */
package com.alvino.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.content.WebActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.LogUtil;
import com.alvino.utils.MyCountDownTimer;
import com.alvino.utils.MyDialogTool;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**注册
 */
public class RegMsgActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView topText;
	private TextView service;
	private EditText userMobile;
	private EditText userName;
	private EditText captcha;
	private EditText passWord;
	private TextView buttonSend;
	private TextView restart;
	/**
	 * Built in onCreate, started only after a registration reply accepts the user, and cancelled
	 * in onDestroy.
	 */
	private MyCountDownTimer timer;
	/**
	 * uid, mobile and state stay null until CheckedUser's accept branch fills them. GetRand and
	 * Activated read these fields, not the form, so editing the phone field after registration
	 * changes nothing that is sent.
	 */
	private String uid;
	private String mobile;
	/**
	 * Registration state from the server. An empty value blocks activation, and 3 or 4 decides
	 * where a successful activation leads.
	 */
	private String state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regmsg);

		this.topText = (TextView) this.findViewById(R.id.textTitleName);
		this.topText.setText(getString(R.string.register_toptext));
		this.userMobile = (EditText) this.findViewById(R.id.et_register_Mobile);
		this.userName = (EditText) this.findViewById(R.id.et_register_UserName);
		this.passWord = (EditText) this.findViewById(R.id.et_register_Password);
		this.captcha = (EditText) this.findViewById(R.id.et_verify_captcha);
		this.service = (TextView) this.findViewById(R.id.tv_register_service);
		this.buttonSend = (TextView) this.findViewById(R.id.tv_register_send);
		this.restart = (TextView) this.findViewById(R.id.btn_verify_restart);
		// Built with a 60000 ms span, a 1000 ms step and the restart view, which CheckedUser
		// disables when the countdown starts.
		timer = new MyCountDownTimer(60000L, 1000L, restart);
		// A phone number passed by the caller is only prefilled; it still goes through check()
		// like typed input.
		if(getIntent().hasExtra("phone")){
			userMobile.setText(getIntent().getStringExtra("phone"));
		}
		
		this.restart.setOnClickListener(this);
		this.service.setOnClickListener(this);
		this.buttonSend.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tv_register_service:
			Intent intent=new Intent(RegMsgActivity.this,WebActivity.class);
			intent.putExtra("title", "服务条款");
			intent.putExtra("url", getString(R.string.reg_msg_agreement));
			startActivity(intent);
			break;
		// This registers first; the SMS code is requested only from the registration reply.
		case R.id.btn_verify_restart:
			if(this.check()){
				CheckedUser(userMobile.getText().toString().trim(), userName.getText()
	                    .toString().trim(), passWord.getText().toString().trim());
			}
			break;
		case R.id.tv_register_send:
			// The same form checks run again before activation, then the captcha and the
			// registration state are checked.
			if(this.check()){
				if (TextUtils.isEmpty(captcha.getText().toString().trim())) {
                    Toast.makeText(RegMsgActivity.this,
                            R.string.err_msg10, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // Only an accepted registration reply sets state, so this stops activation until
                // the restart view has succeeded.
                if (TextUtils.isEmpty(state)) {
                    Toast.makeText(RegMsgActivity.this,
                            getString(R.string.err_msg11),
                            Toast.LENGTH_SHORT).show();

                } else {
                    Activated();
                }
			}
			
			
			break;
		}
	}
	

	/**
	 * 检测注册内容
	 */
	private boolean check(){
		// Rules are tried in order and only the first failure is shown. For example, phone
		// 1380013800 (ten digits) fails the length rule, 1380013800a passes length but fails the
		// digit pattern, and password 12345 fails the six-character minimum. Input is trimmed, so
		// surrounding spaces never count toward a length.
		String usermobile = userMobile.getText().toString().trim();
        String username = userName.getText().toString().trim();
        String password = passWord.getText().toString().trim();
        // 判断手机号是否为空
        if (TextUtils.isEmpty(usermobile)) {
            Toast.makeText(this, getString(R.string.err_msg1),
                    Toast.LENGTH_LONG).show();
            // 手机号为十一个数字
        } else if (usermobile.length() != 11) {
            Toast.makeText(this, getString(R.string.err_msg2),
                    Toast.LENGTH_SHORT).show();
        } else if (!isUsermobile(usermobile)) {
            Toast.makeText(this, getString(R.string.err_msg3),
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, getString(R.string.err_msg4),
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, getString(R.string.err_msg5),
                    Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(this, getString(R.string.err_msg6),
                    Toast.LENGTH_SHORT).show();
        }else{
        	return true;
        }
		return false;
	}
	
	/**
	 * 注册用户
	 * @param phone
	 * @param name
	 * @param password
	 */
	private void CheckedUser(String phone, String name, String password) {
		// The progress dialog opened here is closed in each branch below except the accept branch,
		// where it stays up until GetRand's callbacks dismiss it.
		DialogUtil.getInstance().showProgressDialog(RegMsgActivity.this,
                getString(R.string.loading));
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("name", name);
        params.put("password", password);
        // sid comes from a string resource, not from the user.
        params.put("sid", getResources().getString(R.string.text_sid));
		
        RequestPost_Reg("/app/reg/a/reg.php?", params, new RequestDate(
				new RequestListener() {
					@Override
					public void onSuccess(Object obj) {
						try {
							JSONObject checknewjson = new JSONObject(obj
									.toString());
							// Reply states 1 (phone already registered), 0 (failure) and 10 (show
							// the server message, then finish this screen) end the flow; every
							// other state counts as accepted.
							if (checknewjson.getString("state")
									.equalsIgnoreCase("1")) {
								DialogUtil.getInstance().dismissProgressDialog();
								MyDialogTool.showSigleDialog(
										RegMsgActivity.this, "手机号已经被注册,请登录",
										getString(R.string.text_right), false);
							} else if (checknewjson.getString("state")
									.equalsIgnoreCase("0")) {
								DialogUtil.getInstance().dismissProgressDialog();
								MyDialogTool.showSigleDialog(
										RegMsgActivity.this, "操作失败,请重试",
										getString(R.string.text_right), false);
								
							} else if(checknewjson.getString("state")
									.equalsIgnoreCase("10")){
								DialogUtil.getInstance().dismissProgressDialog();
								Toast.makeText(RegMsgActivity.this, checknewjson.getString("msg"), Toast.LENGTH_SHORT).show();
								AppManager.getAppManager().finishActivity();
							}else {
								// If the reply has no uid, getString throws and control reaches
								// the catch before state is assigned, so activation stays blocked.
								uid = checknewjson.getString("uid");
								state = checknewjson.getString("state");
								mobile = userMobile.getText().toString().trim();
								// The restart view is disabled while the countdown runs, so a
								// second registration request can't be sent.
								timer.start();
								restart.setClickable(false);
								GetRand();
								Cfg.saveStr(RegMsgActivity.this, "username",
										mobile);
							}
						} catch (Exception e) {
							// Any parse failure, including a missing state key, only closes the
							// dialog and shows the user nothing.
							DialogUtil.getInstance().dismissProgressDialog();
						}
					}
					@Override
					public void onFailure(Object obj) {
						DialogUtil.getInstance().dismissProgressDialog();
						Toast.makeText(RegMsgActivity.this,
								R.string.err_msg_upload, Toast.LENGTH_SHORT).show();
					}
				}));
	}
	
	/**
	 * 获取短信验证码
	 */
	public void GetRand() {
		// Asks for the SMS code for the stored mobile and uid. Flag 3 marks this call on the
		// shared endpoint, as flag 1 marks activation.
		RequestParams param = new RequestParams();
		param.put("phone", mobile);
		param.put("flag", "3");
		param.put("uid", uid);
		RequestPost_Reg("/app/reg/a/reg.php?", uid, param, new RequestDate(
				new RequestListener() {
					@Override
					public void onSuccess(Object obj) {
						// Closes the dialog left open by CheckedUser, whatever the reply.
						DialogUtil.getInstance().dismissProgressDialog();
						try {
							JSONObject checknewjson = new JSONObject(obj.toString());
							// Only state 0 counts as failure; any other value is reported as a
							// sent code.
							if (checknewjson.getString("state").equals("0")) {
								MyDialogTool.showSigleDialog(RegMsgActivity.this,
										"获取失败,请重新获取", getString(R.string.text_right),
										false);
							} else {
								Toast.makeText(RegMsgActivity.this, "验证码发送成功",Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							LogUtil.e("RegMsgActivity", e.toString());
						}
					}
					@Override
					public void onFailure(Object obj) {
						DialogUtil.getInstance().dismissProgressDialog();
						Toast.makeText(RegMsgActivity.this, R.string.err_msg_upload,Toast.LENGTH_SHORT).show();
					}
				}));
	}

	/**
	 * 激活用户
	 */
	private void Activated() {
		// Posts the typed captcha with the stored mobile and uid. The caller must already have
		// checked that state is non-empty, because state.equals below would throw on null.
		RequestParams params = new RequestParams();
		params.put("phone", mobile);
		params.put("flag", "1");
		params.put("uid", uid);
		params.put("code", captcha.getText().toString().trim());
		// type is 1 only for registration state 4; for example, state 3 sends type 0.
		params.put("type", state.equals("4") ? "1" : "0");
		RequestPost_Reg("/app/reg/a/reg.php?", uid, params, new RequestDate(
				new RequestListener() {
					@Override
					public void onSuccess(Object obj) {
						DialogUtil.getInstance().dismissProgressDialog();
						try {
							JSONObject checknewjson = new JSONObject(obj.toString());
							// Only the literal state ok counts as success; anything else shows the
							// retry dialog.
							if (checknewjson.getString("state").equals("ok")) {
								Intent intent = new Intent();
								intent.putExtra("uid", uid);
								// For a state other than 3 or 4, a success reply starts nothing
								// and the screen stays open.
								if (state.equals("3")) {
									intent.setClass(RegMsgActivity.this, LoginActivity.class);
									startActivity(intent);
									AppManager.getAppManager().finishAllActivity();
									ShowToast("用户创建成功, 请登录");
								} else if (state.equals("4")) {
									intent.setClass(RegMsgActivity.this, RegCompActivity.class);
									startActivity(intent);
								}
							} else {
								MyDialogTool.showSigleDialog(RegMsgActivity.this,
										"验证失败,请重试", getString(R.string.text_right),
										false);
							}
						} catch (Exception e) {
							LogUtil.e("RegMsgActivity", e.toString());
						}
					}

					@Override
					public void onFailure(Object obj) {
						DialogUtil.getInstance().dismissProgressDialog();
						Toast.makeText(RegMsgActivity.this,
								R.string.err_msg_upload, Toast.LENGTH_SHORT).show();
					}
				}));
	}


	/**
	 * Returns true when the trimmed text has at least one character from U+4E00 to U+9FBF anywhere
	 * in it, so ab中 is true; null returns false.
	 */
	public static boolean isChineseByREG(String str) {
        if (str == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("[\\u4E00-\\u9FBF]+");
        return pattern.matcher(str.trim()).find();

    }

    /**
     * 验证手机格式
     */
    public boolean isUsermobile(String mobiles) {
        // matches() requires the whole string to be digits. An empty string also matches, but
        // check() rejects empty input before this is reached.
        String regex = "[0-9]*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mobiles);
        return m.matches();

    }

    public boolean isUsername(String usernames) {
        // Matches the whole string: true when it ends in a digit with a letter somewhere before
        // it, or ends in a letter with a digit somewhere before it. So abc1 and 1abc pass, while
        // a1_ and abc fail.
        String regex = ".*[a-zA-Z].*[0-9]|.*[0-9].*[a-zA-Z]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(usernames);
        return m.matches();

    }

    /**
     * 友盟统计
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

    @Override
    protected void onDestroy() {
        // Cancels the countdown before the activity is torn down.
        timer.cancel();
        super.onDestroy();
    }
	
}

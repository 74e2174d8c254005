/*
 * Shows a tip screen whose title, text and button depend on the "ename" extra. When ename is "0",
 * the screen offers to create a company account, and the button opens RegCompActivity with the uid
 * extra passed on. For any other value, the screen says the user has joined company ename, and the
 * button opens LoginActivity. The activity registers itself with AppManager when created and
 * leaves through it on back.
 */
package com.alvino;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvino.ui.activity.LoginActivity;
import com.alvino.ui.activity.RegCompActivity;
import com.alvino.utils.AppManager;

public class RegTipActivity extends Activity implements View.OnClickListener {
	private TextView tipText;
	private TextView toptext;
	private String ename;
	private String uid;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regtip);
		// Pairs with the AppManager.finishActivity calls in onBackPressed and back.
		AppManager.getAppManager().addActivity(this);
		
		toptext = (TextView) findViewById(R.id.textTitleName);
		tipText=(TextView) findViewById(R.id.tv_tip);
		button=(Button) findViewById(R.id.btn_tip);
		button.setOnClickListener(this);

		// uid is only forwarded when ename is "0".
		uid=getIntent().getStringExtra("uid");
		ename=getIntent().getStringExtra("ename");
		
		// The same test is repeated in onClick, so the labels set here and the screen the button
		// opens stay in step.
		if(ename.equals("0")){
			toptext.setText("创建企业");
			tipText.setText(getString(R.string.text_createcomp));
			button.setText("创建企业账号");
		}else{
			toptext.setText("加入企业");
			tipText.setText("您已经加入了"+ename+"企业");
			button.setText("登录");
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tip:
			if(ename.equals("0")){
				Intent intent = new Intent();
				intent.setClass(this, RegCompActivity.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed runs first, and then the activity is also handed to AppManager,
		// matching the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Takes a View so that a layout can name it as a click handler; it skips super.onBackPressed
	 * and finishes only through AppManager.
	 */
	public void back(View v) {
		AppManager.getAppManager().finishActivity(this);
	}

}

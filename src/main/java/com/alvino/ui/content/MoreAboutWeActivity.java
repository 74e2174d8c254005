/*
 * Shows the about screen: a fixed title, a version line built from UtilsTool.getVersionName, and
 * the about text resource passed through UtilsTool.ToDBC before display.
 */
package com.alvino.ui.content;

import android.os.Bundle;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.UtilsTool;

public class MoreAboutWeActivity extends BaseActivity{

	private TextView mTitle;
	private TextView mVersion;
	private TextView mString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_aboutwe);
		mTitle = (TextView) findViewById(R.id.textTitleName);
		mVersion = (TextView) findViewById(R.id.aboutwe_version);
		mString = (TextView) findViewById(R.id.aboutwe_string);
		mTitle.setText("关于我们");
		// The version name follows a fixed "V" prefix, so a version name of 1.2 would display as
		// 版本:  V1.2.
		mVersion.setText("版本:  V"+ UtilsTool.getVersionName(getApplicationContext()));
		String str = getResources().getString(R.string.text_about);
		mString.setText(UtilsTool.ToDBC(str));//转换了全角和半角
	}
	
}

/*
 * Hosts the my-business-circle screens as stacked fragments in the fm_myDynamicType container.
 * initFragmentTranSaction must run before changeFragment, which adds each fragment on top and
 * records it on the back stack. onBackPressed pops those fragments one at a time before letting
 * the activity close.
 */
package com.alvino.content;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.alvino.BaseActivity;
import com.alvino.R;

/**
 * 功能：我的商业圈
 */
public class SocialMyDynamicActivity extends BaseActivity{
	private FragmentManager manager;//中转器
	private TextView textTitleName;//标题
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_mydynamic);
		initView();
		initFragmentTranSaction();
	}
	public void initView(){
		textTitleName = (TextView)findViewById(R.id.textTitleName);
		textTitleName.setText("我的商业圈");
	}
	/* 初始化Fragment中介质 */
	public void initFragmentTranSaction() {
		manager = getSupportFragmentManager();
	}
	/*进入Fragment*/
	public void changeFragment(Fragment to) {
		FragmentTransaction transaction = manager.beginTransaction();
		// add rather than replace keeps the earlier fragments underneath.
		transaction.add(R.id.fm_myDynamicType,to);			//to进入fm_myDynamicType这个容器
		transaction.addToBackStack("fm_myDynamic_item");	//添加到回退栈
		transaction.commit();							//提交事务
	}
	@Override
	public void onBackPressed() {
		int count = manager.getBackStackEntryCount();
		// With two fragments pushed, back pops the second, then the first, and only the third
		// press closes the activity.
		if (count >= 1) {
			manager.popBackStack();
		} else {
			super.onBackPressed();
		}
	}
}

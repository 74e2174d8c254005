/*
 * Hosts the fragments of the user's own business-circle screen in the fm_myDynamicType container.
 * changeFragment adds each fragment on top and records it on the back stack, and onBackPressed
 * pops one entry at a time before letting the activity close. manager is set in onCreate, so
 * changeFragment depends on onCreate having run.
 */
package com.alvino.ui.content;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.base.BaseActivity;

/**
 * 我的商业圈
 *
 */
public class SocialMyDynamicActivity extends BaseActivity {

    private FragmentManager manager;
    private TextView textTitleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_mydynamic);
        initView();
        initFragmentTranSaction();
    }

    public void initView() {
        textTitleName = (TextView) findViewById(R.id.textTitleName);
        textTitleName.setText("我的商业圈");
    }

    public void initFragmentTranSaction() {
        manager = getSupportFragmentManager();
    }

    public void changeFragment(Fragment to) {
        FragmentTransaction transaction = manager.beginTransaction();
        // add, rather than replace, keeps earlier fragments under the new one, so popping the back
        // stack shows the previous fragment again.
        transaction.add(R.id.fm_myDynamicType,to);
        transaction.addToBackStack("fm_myDynamic_item");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        if(manager.getBackStackEntryCount()>=1){
            manager.popBackStack();
        }else{
            super.onBackPressed();
        }
    }
}

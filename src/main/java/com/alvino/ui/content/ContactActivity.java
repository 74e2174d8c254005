/*
 * Contacts screen: it sets its title, keeps the soft keyboard hidden on open, and hosts a
 * Comm_ContactFragment in the R.id.activity_contact container, where the list itself lives.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.fragment.Comm_ContactFragment;

/**
 * 通讯录
 */
@SuppressLint("DefaultLocale")
public class ContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //初始化标题
        TextView toptext = (TextView) findViewById(R.id.textTitleName);
        toptext.setText(getString(R.string.contact_text));
        //加载Fragment
        loadFragment();
    }

    //加载Fragment
    private void loadFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.activity_contact);

        // A fragment is added only when the container holds none. After the activity is recreated,
        // the restored fragment is reused instead of a second one being stacked on top.
        if (fragment == null) {
            fragment = new Comm_ContactFragment();
            fm.beginTransaction()
                    .add(R.id.activity_contact, fragment)
                    .commit();
        }
    }
}

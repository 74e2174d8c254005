/*
 * Hosts an AppStoreCompFragment under a title taken from the "Tname" extra, reusing the contacts
 * layout and its activity_contact container, with the soft keyboard hidden at start.
 */
package com.alvino.ui.content;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.fragment.AppStoreCompFragment;

public class AppStoreCompActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        TextView toptext = (TextView) findViewById(R.id.textTitleName);
        toptext.setText(getIntent().getStringExtra("Tname"));
        loadFragment();
    }

    private void loadFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Checks the container for an existing fragment first, because after the activity is
        // recreated the fragment manager restores the earlier one, and adding another would stack
        // a second copy.
        Fragment fragment = fm.findFragmentById(R.id.activity_contact);
        if (fragment == null) {
            fragment = new AppStoreCompFragment();
            fm.beginTransaction().add(R.id.activity_contact,
                    fragment).commit();
        }
    }
}

/*
 * Hosts the workflow home screen, with a list fragment in home_layout and three tabs that open
 * ShenpiDetailActivity. The fragment gets the workFlow callback, and calling it swaps the list for
 * a no-data fragment. Each tab passes an iflag of 1, 2 or 3, which the detail screen turns into
 * its title and request path.
 */
package com.alvino.ui.tongda;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.tongda.fragment.NoDataFragmentForFlow;
import com.alvino.ui.tongda.fragment.Shenpi_ForFlowFragment;

public class ShenpiActivity extends BaseActivity implements View.OnClickListener {
    Shenpi_ForFlowFragment Fragment1;
    LinearLayout daiban, wofaqi, zhuanjiao;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_td_shenpi);

        initView();
    }

    private void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is added, unless one was restored, before the tab views are looked up.
        // commit() runs later, asynchronously, and does not block the view setup below.
        android.support.v4.app.Fragment existing = fragmentManager.findFragmentById(R.id.home_layout);
        // After a restore the existing fragment is reused, and its callback is set again because
        // the old activity's listener went away with that activity. If the restored fragment is of
        // another type, such as the no-data fragment, nothing is added and Fragment1 stays null.
        if (existing instanceof Shenpi_ForFlowFragment) {
            Fragment1 = (Shenpi_ForFlowFragment) existing;
            Fragment1.workFlow = workFlow;
        } else if (existing == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment1 = new Shenpi_ForFlowFragment();
            Fragment1.workFlow = workFlow;
            transaction.add(R.id.home_layout, Fragment1);
            transaction.commit();
        }

        title = (TextView) findViewById(R.id.textTitleName);
        daiban = (LinearLayout) findViewById(R.id.daiban);
        wofaqi = (LinearLayout) findViewById(R.id.wofaqi);
        zhuanjiao = (LinearLayout) findViewById(R.id.zhuanjiao);

        daiban.setOnClickListener(this);
        wofaqi.setOnClickListener(this);
        zhuanjiao.setOnClickListener(this);

        title.setText("手机工作流");
    }

    /**
     * This field initializer runs before onCreate, so workFlow is already set when initView hands
     * it to the fragment.
     */
    onWorkFlow workFlow = new onWorkFlow() {


        @Override
        public void onClick(String title) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            NoDataFragmentForFlow Fragment = new NoDataFragmentForFlow();

            transaction.add(R.id.home_layout, Fragment);
            transaction.remove(Fragment1);

            transaction.commit();
        }


    };

    @Override
    public void onClick(View view) {
        // For an id that matches no case, the intent is built but never started.
        Intent intent = new Intent(this, ShenpiDetailActivity.class);
        switch (view.getId()) {
            case R.id.daiban:
                intent.putExtra("iflag", 1);
                startActivity(intent);
                break;
            case R.id.wofaqi:
                intent.putExtra("iflag", 2);
                startActivity(intent);
                break;
            case R.id.zhuanjiao:
                intent.putExtra("iflag", 3);
                startActivity(intent);
                break;
        }
    }

    public interface onWorkFlow {
        void onClick(String title);
    }
}

/*
 * Shows two attendance statistics fragments in a ViewPager and keeps a radio group in step with
 * it. initView builds the fragment list, the adapter and the listeners, then onCreate clicks the
 * company button to show page 0. Checking a radio button moves the pager, and swiping the pager
 * clicks the matching button, so either control drives the other. The title's right text opens a
 * report page in WebActivity.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.fragment.AttendStatisticCompFragment;
import com.alvino.ui.fragment.AttendStatisticMineFragment;
import com.alvino.utils.Cfg;

import java.util.ArrayList;
import java.util.List;

public class AttendStatisticActivity extends BaseActivity {

    private TextView title;
    private TextView right;
    private RadioGroup statistic_rg;
    private RadioButton statistic_comp;
    private RadioButton statistic_mine;
    private ViewPager viewPager;

    /**
     * Order matters: index 0 is the company page and index 1 the user's own, matching
     * setCurrentItem and onPageSelected.
     */
    private List<Fragment> fragment_list = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);
        initView();
        // The listeners are already set by now, so this click checks the button and moves the
        // pager to page 0.
        statistic_comp.performClick();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText("考勤统计");
        right = (TextView) findViewById(R.id.textTitleRight2);
        right.setText("考勤报表");
        right.setOnClickListener(mOnClickListener);
        statistic_rg = (RadioGroup) findViewById(R.id.attend_statistic_rg);
        statistic_comp = (RadioButton) findViewById(R.id.attend_statistic_comp);
        statistic_mine = (RadioButton) findViewById(R.id.attend_statistic_mine);

        viewPager = (ViewPager) findViewById(R.id.attend_statistic_vp);
        fragment_list.add(new AttendStatisticCompFragment());
        fragment_list.add(new AttendStatisticMineFragment());
        viewPager.setAdapter(fragmentPagerAdapter);
        // A limit of 2 keeps both pages in memory instead of recreating them on every swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(pageChangeListener);

        statistic_rg.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(AttendStatisticActivity.this, WebActivity.class);
            // The URL is the stored "host" value (default empty) plus the report path, so with no
            // host saved only the path is passed.
            intent.putExtra
                    ("url",
                            Cfg.loadStr(AttendStatisticActivity.this, "host", "") + "/app/attend_queryv1/p/index.php")
                    .putExtra("title", "考勤报表").putExtra("aid", "10000011");
            startActivity(intent);
        }
    };

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.attend_statistic_comp:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.attend_statistic_mine:
                    viewPager.setCurrentItem(1);
                    break;
            }
        }
    };

    FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            // The pager gets the same fragment objects each time rather than new ones.
            return fragment_list.get(position);
        }

        @Override
        public int getCount() {
            return fragment_list.size();
        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The click checks the button, and the check listener then asks for the page already
            // shown, so the two listeners do not keep calling each other.
            if (position == 0) {
                statistic_comp.performClick();
            } else {
                statistic_mine.performClick();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

}

/*
 * Builds the app store home screen: a header banner, three category rows, an order-centre link and
 * a grid of categories loaded from the server. The rows and the grid open AppStoreListActivity
 * with an int "name" extra: 0, 1 or 3 from the rows, and 2 plus tid and Tname from a grid item.
 * The order-centre link opens WebActivity instead. onCreate sets up the views before calling
 * getJson, because the success callback fills gridView.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.NavBean;
import com.alvino.tool.view.LineGridView;
import com.alvino.ui.adapter.AppStoreAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class AppStoreActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private TextView mTitleRight;
    private ViewPager banner;//轮播图
    /**
     * Banner images; initBannerPager and ViewPagerTask both index this array, so its length sets
     * the page count.
     */
    private int[] drawableArray;
    private LinearLayout banner_cursor;// 轮播图下方的点，表示其正在焦点的所在图片
    private List<NavBean> beans;
    private LineGridView gridView;
    private LinearLayout liner_recommend, liner_installed, liner_vip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store);
        initView();
        getJson();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText("应用商店");
        mTitleRight= (TextView) findViewById(R.id.textTitleRight);
        mTitleRight.setText("订单中心");
        banner = (ViewPager) findViewById(R.id.appStore_nav_banner);
        banner_cursor = (LinearLayout) findViewById(R.id.as_banner_Cursor);
        liner_recommend= (LinearLayout) findViewById(R.id.liner_recommend);
        liner_installed=(LinearLayout)findViewById(R.id.liner_installed);
        liner_vip= (LinearLayout) findViewById(R.id.liner_vip);
        // Holds a single image, so initBannerPager hides the dot row.
        drawableArray = new int[]{R.drawable.appstore_banner};
        gridView= (LineGridView) findViewById(R.id.appStoreGridView);
        initBannerPager(drawableArray);
        liner_recommend.setOnClickListener(this);
        liner_installed.setOnClickListener(this);
        liner_vip.setOnClickListener(this);
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(AppStoreActivity.this, WebActivity.class);
                // The page address is the saved "regUrl" base with the order-centre path appended.
                String str = Cfg.loadStr(AppStoreActivity.this, "regUrl", "");
                intent.putExtra("title", "订单中心");
                intent.putExtra("url", str + "/app/app_store/p/myvip.php?state=1");
                intent.putExtra("aid", "app_store");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One intent serves all three rows; only the "name" value differs between them.
        Intent intent = new Intent(this, AppStoreListActivity.class);
        switch (v.getId()) {
            case R.id.liner_recommend:
                intent.putExtra("name", 0);
                break;
            case R.id.liner_installed:
                intent.putExtra("name", 1);
                break;
            case R.id.liner_vip:
                intent.putExtra("name", 3);
                break;
        }
        startActivity(intent);
    }

    private void getJson() {
        // The progress dialog is dismissed in both the success and the failure callback.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        // uid and eid come from saved settings, with null passed when a value is absent.
        params.put("uid", Cfg.loadStr(this, "uid", null));
        params.put("eid", Cfg.loadStr(this, "eid", null));
        RequestPost_Reg("/app/app_store/a/get_pic.php", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The response text is a JSON array that fastjson parses into NavBean; the item
                // listener, selector, three columns and adapter are set only after the data
                // arrives.
                beans = JSON.parseArray(responseObj.toString(), NavBean.class);
                gridView.setOnItemClickListener(clickListener);
                gridView.setSelector(R.drawable.select_item);
                gridView.setNumColumns(3);
                AppStoreAdapter adapter=new AppStoreAdapter(AppStoreActivity.this, beans);
                gridView.setAdapter(adapter);
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        }));
    }

    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the tapped NavBean from the adapter rather than from the beans field, then
            // passes its tid and Tname along with "name" 2.
            NavBean navBean= (NavBean) parent.getAdapter().getItem(position);
            Intent intent = new Intent(AppStoreActivity.this, AppStoreListActivity.class);
            intent.putExtra("tid", navBean.getTid());
            intent.putExtra("Tname", navBean.getTname());
            intent.putExtra("name", 2);
            startActivity(intent);
        }
    };


    /**
     * index is the current banner page, advanced by ViewPagerTask; mHandler is created with no
     * looper argument, so it posts to the thread that builds the activity.
     */
    int index;
    Handler mHandler=new Handler();
    /**
     * 初始化头部轮播图
     */
    protected void initBannerPager(int[] len) {
        // A null array hides both the banner and its dots; a single image hides only the dots,
        // since there is nothing to switch between.
        if (len == null) {
            banner.setVisibility(View.GONE);
            banner_cursor.setVisibility(View.GONE);
        } else {
            if (len.length == 1) {
                banner_cursor.setVisibility(View.GONE);
            }
            List<View> list = new ArrayList<View>();
            // Images come from the drawableArray field while len only sets the count, so len must
            // not be longer than drawableArray.
            for (int k = 0; k < len.length; k++) {
                ImageView imageView = new ImageView(this);
                imageView.setBackgroundResource(drawableArray[k]);
                list.add(imageView);
            }
            // An offscreen limit equal to the page count keeps every page attached at once.
            banner.setOffscreenPageLimit(len.length);
            banner.setAdapter(new MyViewPagerAdapter(list));
            banner.setCurrentItem(0, true);
            // The listener receives the page count so it resets exactly that many dots, one for
            // each dot added below.
            banner.setOnPageChangeListener(new GuidePageChangeListener(len.length, banner_cursor));
            // Old dots are cleared first so that repeated calls do not pile up extra dots.
            banner_cursor.removeAllViews();
            for (int i = 0; i < len.length; i++) {
                ImageView iv = new ImageView(this);
                iv.setBackgroundResource(R.drawable.page_indicator_unfocused);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 20, 10, 20);
                iv.setLayoutParams(params);
                banner_cursor.addView(iv);
            }
            // The first dot starts focused to match setCurrentItem(0).
            banner_cursor.getChildAt(0).setBackgroundResource(
                    R.drawable.page_indicator_focused);
        }
    }

    class ViewPagerTask extends Thread {
        @Override
        public void run() {
            // Moves one page forward and wraps at the end: with three images index goes 0, 1, 2,
            // 0, and with the current single image it stays 0.
            index = (index + 1) % drawableArray.length;//轮播图的时间以及规则
            banner.setCurrentItem(index, true);
            // Reposts the same shared viewPagerTask, so once it is posted it keeps advancing every
            // 1000 ms.
            mHandler.postDelayed(viewPagerTask, 1000);
        }
    }

    ViewPagerTask viewPagerTask=new ViewPagerTask();

    /**
     * Pages are the views prebuilt in initBannerPager. instantiateItem adds a view and returns
     * that view as the page key, which isViewFromObject compares by identity. destroyItem removes
     * the view so it can be added again later.
     */
    class MyViewPagerAdapter extends PagerAdapter {
        List<View> list;

        public MyViewPagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        int lenght;
        LinearLayout layout;

        public GuidePageChangeListener(int lenght, LinearLayout layout) {
            this.lenght = lenght;
            this.layout = layout;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Resets the first lenght dots to unfocused and then focuses the dot at position;
            // layout must hold at least that many children, which initBannerPager guarantees.
            for (int i = 0; i < lenght; i++) {
                layout.getChildAt(i).setBackgroundResource(
                        R.drawable.page_indicator_unfocused);
            }
            layout.getChildAt(position).setBackgroundResource(
                    R.drawable.page_indicator_focused);
        }

    }

}

/*
 * Shows a prompt screen that the back key cannot dismiss, sized to a drawable. initLayoutView
 * measures the bitmap, sizes the root and content layouts from it, and adds four equal-height text
 * rows to the content layout. initView then binds those rows by child index, fills them from
 * stored Cfg values and wires the two action rows, both of which close the screen through
 * AppManager.
 */
package com.alvino.alipay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvino.ui.base.BaseActivity;
import com.alvino.R;
import com.alvino.ui.alipay.AwardMoneyPlayActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;

public class ToadyAlipayDialogActivity extends BaseActivity{

    private RelativeLayout layout;
    private LinearLayout contentLayout;
    private TextView iknow,end_days,end_data,alipay_btn;
    private int imgHeight;
    private int imgWidth;
    /**
     * Used as the number of text rows created, not as a font size; textPadding is the pixel gap
     * reserved above, between and below those rows.
     */
    int textSize = 4;
    int textPadding = 5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_alipay_dialog);
        initLayoutView();
    }

    private void initLayoutView(){
        layout = (RelativeLayout) findViewById(R.id.toady_alipay_dialog);
        contentLayout = (LinearLayout)findViewById(R.id.content_dialog);
        ViewGroup.LayoutParams layout_lp = layout.getLayoutParams();
        ViewGroup.LayoutParams contentLayout_lp = contentLayout.getLayoutParams();

        // Decoded only to read its pixel size, which decodeResource scales for screen density; the
        // root takes the full size, the content area the full width and half the height.
        Bitmap b = BitmapFactory.decodeResource(this.getResources(), R.drawable.today_alipay_dialog);
        imgWidth = b.getWidth();
        imgHeight =b.getHeight();
        layout_lp.width =imgWidth;
        layout_lp.height =imgHeight;
        contentLayout_lp.width = imgWidth;
        contentLayout_lp.height = imgHeight/2;
        layout.setLayoutParams(layout_lp);
        contentLayout.setLayoutParams(contentLayout_lp);

        // Splits the half-height content area into textSize rows after reserving textSize+1 gaps,
        // with integer division; a 600-pixel image gives (300 - 5*5)/4 = 68 pixels per row.
        int textHeight = (imgHeight/2 - textPadding*(textSize+1))/textSize;
        for(int i=0;i<textSize;i++){
            TextView text = new TextView(this);
            LinearLayout.LayoutParams textlayout_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,textHeight);
            text.setLayoutParams(textlayout_lp);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(16);
            contentLayout.addView(text);
        }

        initView();
    }


    private void initView() {
        // Indexes follow the creation order in initLayoutView, so with fewer than four rows these
        // getChildAt calls return null.
        end_days = (TextView)contentLayout.getChildAt(0);
        end_data = (TextView)contentLayout.getChildAt(1);
        alipay_btn = (TextView)contentLayout.getChildAt(2);
        iknow = (TextView)contentLayout.getChildAt(3);
        alipay_btn.setText(R.string.today_alipay_diglog_btn);
        alipay_btn.setBackgroundResource(R.drawable.dialog_btn_alipay);
        iknow.setText(R.string.today_alipay_diglog_iknow);

        String  remaining = Cfg.loadStr(this,"remaining","");
        // With no stored count the first row stays empty; otherwise the count is set between grey
        // text in its own color and a larger font.
        if(!remaining.isEmpty()){
            String time1 = "<font color=#555555>全功能体验时间还有</font><font color=#ff4a03><big>"+remaining+"</big></font><font color=#555555>天!</font>";
            end_days.setText(Html.fromHtml(time1));
        }

        end_days.setTextSize(20);
        end_data.setText(Cfg.loadStr(this, "end_time",""));
        end_data.setTextColor(ContextCompat.getColor(this, R.color.today_alipay_dialog_data));
        alipay_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
        iknow.setTextColor(ContextCompat.getColor(this, R.color.today_alipay_dialog_iknow));
        setListener();

    }

    @Override
    public void onBackPressed() { //这个页面不允许点击back键返回
    }
    private void setListener() {
        alipay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is finished after launching the next one, so going back from there
                // does not return here.
                Intent intent = new Intent(ToadyAlipayDialogActivity.this,AwardMoneyPlayActivity.class);
                startActivity(intent);
                AppManager.getAppManager().finishActivity(ToadyAlipayDialogActivity.this);
            }
        });
        iknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(ToadyAlipayDialogActivity.this);
            }
        });
    }
}

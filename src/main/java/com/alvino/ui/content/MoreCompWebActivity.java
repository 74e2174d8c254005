/*
 * Shows a help screen whose layout is built entirely in code, with no XML file. A vertical
 * LinearLayout holds an inflated title bar and two TextViews, each filled from a string resource.
 * A fixed range of characters in each string is made into a clickable span. Both spans call
 * IntentWeb, which hands the login URL resource to an ACTION_VIEW intent, so both links open the
 * same address.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DisplayUtil;

public class MoreCompWebActivity extends BaseActivity {
    private TextView textView;
    private TextView textView2;
    private TextView textView4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout linearLayout = new LinearLayout(this); // 新建一个线性布局容器
        linearLayout.setOrientation(LinearLayout.VERTICAL); // 将其方向设定为垂直布局，默认为水平布局

        // 顶部标题栏
        View viewTop = View.inflate(this, R.layout.view_topview, null);
        textView4 = (TextView) viewTop.findViewById(R.id.textTitleName);
        textView4.setText("如何访问PC端");
        // The title bar gets full width and a height taken from DisplayUtil.dip2px(this, 50).
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this,50));
        viewTop.setLayoutParams(lp1);
        linearLayout.addView(viewTop);

        textView = new TextView(this); // 新建一个TextView
        textView2 = new TextView(this); // 新建一个TextView

        // One LayoutParams object is shared by both TextViews, so any change to it affects both.
        // setMargins takes pixel values.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(20,40,20,20);
        textView.setLayoutParams(lp); // 设定宽、高
        textView.setTextSize(16);
        textView2.setLayoutParams(lp); // 设定宽、高
        textView2.setTextSize(16);
       SpannableString spannableStrings  = new SpannableString(getString(R.string.text_more_compweb));
        // With SPAN_EXCLUSIVE_EXCLUSIVE and an end of 21, the span covers character indexes 8
        // through 20, which is 13 characters. The resource string must be at least 21 characters
        // long, or setSpan throws IndexOutOfBoundsException.
        spannableStrings .setSpan(new ClickableSpan() {//为电脑端网址设置点击事件
            @Override
            public void onClick(View widget) {
                IntentWeb();
            }
        },8,21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops the tapped link from showing a colored background.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(spannableStrings);//电脑端网址
        // Without LinkMovementMethod the TextView never passes taps to its ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());//响应链接


         SpannableString spannableStrings2  = new SpannableString(getString(R.string.text_more_phoneweb));
         spannableStrings2 .setSpan(new ClickableSpan() {//为兼容性页面添加点击事件
            @Override
            public void onClick(View widget) {
                IntentWeb();
            }
        },5,18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView2.setHighlightColor(Color.TRANSPARENT);
        textView2.setText(spannableStrings2);//兼容性网址
        textView2.setMovementMethod(LinkMovementMethod.getInstance());//响应链接

        linearLayout.addView(textView);//加TextView放到线性容器
        linearLayout.addView(textView2);//加TextView放到线性容器

        setContentView(linearLayout);//将此线性布局容器作为参数设置给setContentView方法
    }

    /**
     * If no installed app can handle ACTION_VIEW for this URI, startActivity throws
     * ActivityNotFoundException.
     */
    private void  IntentWeb(){
        Uri uri = Uri.parse(getString(R.string.text_login_url));
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }
}

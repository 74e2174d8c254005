/*
 * Shows the role names from the roleData extra as a wrapping row of labels below a title bar. The
 * whole view tree is built in code. The vertical LinearLayout holds the inflated top bar first and
 * the FlowLayout of labels second.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.tool.view.FlowLayout;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DisplayUtil;

public class RoleDetailsActivity extends BaseActivity {
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout lay = new LinearLayout(this);
        lay.setOrientation(LinearLayout.VERTICAL);
        
        View v = View.inflate(this, R.layout.view_topview, null);
        ((TextView)v.findViewById(R.id.textTitleName)).setText("角色详情");
        // The title bar is given a fixed height of 50 dp, converted to pixels for this screen.
        LinearLayout.LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(RoleDetailsActivity.this, 50));
        v.setLayoutParams(lps);
        lay.addView(v);
        
        String str = getIntent().getStringExtra("roleData");
        // Splitting "a,b,c" gives three labels. An extra with no comma gives one label holding the
        // whole string.
        String[] roleData=str.split(",");
        FlowLayout fl = new FlowLayout(this);
        
        for (int i=0;i<roleData.length;i++) {
            TextView tv = new TextView(this);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // These margins are in pixels. FlowLayout places the labels in rows and wraps them
            // when a row is full.
            lp.setMargins(10,5,10,5);
            tv.setLayoutParams(lp);
            tv.setText(roleData[i].toString());
            // setTextSize with one argument uses scaled pixels, so this follows the user's font
            // size setting.
            tv.setTextSize(18);
            tv.setBackgroundResource(R.drawable.role_textview);
            fl.addView(tv);
        }
        
        lay.addView(fl);
        setContentView(lay);
    }
}

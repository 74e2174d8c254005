/*
 * Shows one VIP offer whose name, image, description and price come from Intent extras, and opens
 * an order page in WebActivity from either of two buttons. initViews must run before initDatas,
 * since initDatas writes into the views it binds.
 */
package com.alvino.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.BaseActivity;
import com.alvino.R;
import com.alvino.utils.Cfg;
import com.alvino.utils.UtilsTool;

public class AppStoreVipActivity extends BaseActivity {
	private TextView title, name, desc, pices,get,get1;
	private ImageView img;
	/**
	 * Reassigned from getIntent in each click handler and in initDatas, each time to the launching
	 * Intent.
	 */
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_store_vip);
		initViews();
		initDatas();
	}

	private void initViews() {
	    title = (TextView) findViewById(R.id.textTitleName);
	    img =(ImageView)findViewById(R.id.vip_img);
	    name = (TextView)findViewById(R.id.vip_name);
	    desc = (TextView)findViewById(R.id.vip_neirong);
	    pices = (TextView)findViewById(R.id.vip_pices);
	    get = (TextView)findViewById(R.id.vip_get);
	    get1 = (TextView)findViewById(R.id.vip_get1);
        // Reads the id extra (0 when missing) and appends it as the id query parameter to the
        // stored regUrl plus the cart path. It then starts WebActivity with that url and a fixed
        // aid and title. E.g. id 7 ends the URL with cart_vip.php?id=7.
        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = getIntent();
                int id = intent.getIntExtra("id", 0);
                Intent i=new Intent(AppStoreVipActivity.this, WebActivity.class);
                String regUrl = Cfg.loadStr(AppStoreVipActivity.this, "regUrl", "");
                i.putExtra("url", regUrl + "/app/app_store/p/cart_vip.php?id=" + id);
                i.putExtra("aid", "app_store");
                i.putExtra("title", "订单信息");
                startActivity(i);
            }
        });
        // Same steps as the get handler; a change to the order URL must be made in both.
        get1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = getIntent();
                int id = intent.getIntExtra("id", 0);
                Intent i=new Intent(AppStoreVipActivity.this, WebActivity.class);
                String regUrl = Cfg.loadStr(AppStoreVipActivity.this, "regUrl", "");
                i.putExtra("url", regUrl + "/app/app_store/p/cart_vip.php?id=" + id);
                i.putExtra("aid", "app_store");
                i.putExtra("title", "订单信息");
                startActivity(i);
            }
        });
	}

	private void initDatas() {
		intent = getIntent();
		String Vip_name = intent.getStringExtra("name");
		// The name extra fills both the header title and the name field.
		title.setText(Vip_name);
		name.setText(Vip_name);
		String Vip_img = intent.getStringExtra("img");
		UtilsTool.imageload(getBaseContext(), img, Vip_img);
		String Vip_neirong = intent.getStringExtra("desc");
		desc.setText(Vip_neirong);
		// The pices extra is shown as given, with no formatting.
		String Vip_pices = intent.getStringExtra("pices");
		pices.setText(Vip_pices);
	}
}

/*
 * Shows a value-added or VIP service from its launch extras (name, image, description, price).
 * Either of its two buttons opens an order page in WebActivity. Both buttons build the same URL
 * from the stored "regUrl" base plus the service id extra.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.UtilsTool;

/**
 * 增值服务/VIP服务------增值服务详情
 * 
 */
public class AppStoreVipActivity extends BaseActivity {
	private TextView get, get1, name, desc, pices, title;
	private ImageView img;
	/**
	 * Holds the launching intent; it is reassigned in initDatas and in each click handler.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_store_vip);
		initViews();
		initDatas();
	}

	/**
	 * 加载控件
	 */
	private void initViews() {
		title = (TextView) findViewById(R.id.textTitleName);
		img = (ImageView) findViewById(R.id.vip_img);
		name = (TextView) findViewById(R.id.vip_name);// 名称
		desc = (TextView) findViewById(R.id.vip_neirong);// 描述
		pices = (TextView) findViewById(R.id.vip_pices);// 资费
		get = (TextView) findViewById(R.id.vip_get);// 立即获取
		get1 = (TextView) findViewById(R.id.vip_get1);// 了解详情
		get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The local intent declared below shadows this field, which keeps the launch
				// intent so the id can be read from it.
				intent = getIntent();
				int id = intent.getIntExtra("id", 0);
				Intent intent = new Intent(AppStoreVipActivity.this, WebActivity.class);
				String str = Cfg.loadStr(AppStoreVipActivity.this, "regUrl", "");
				// A missing id gives 0, and with id 7 the url becomes regUrl +
				// "/app/app_store/p/cart_vip.php?id=7"; an empty stored base leaves only the path.
				intent.putExtra("url", str + "/app/app_store/p/cart_vip.php?id=" + id);
				intent.putExtra("aid", "app_store");
				intent.putExtra("title", "订单信息");
				startActivity(intent);
			}
		});
		get1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same target, url and extras as the get button.
				intent = getIntent();
				int id = intent.getIntExtra("id", 0);
				Intent intent = new Intent(AppStoreVipActivity.this, WebActivity.class);
				String str = Cfg.loadStr(AppStoreVipActivity.this, "regUrl", "");
				intent.putExtra("url", str + "/app/app_store/p/cart_vip.php?id=" + id);
				intent.putExtra("aid", "app_store");
				intent.putExtra("title", "订单信息");
				startActivity(intent);
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void initDatas() {
		intent = getIntent();
		String ntm = intent.getStringExtra("name");
		// The name fills both the title bar and the name view.
		title.setText(ntm);
		name.setText(ntm);
		String ig = intent.getStringExtra("img");
		// The image is loaded with the base context and not with the activity.
		UtilsTool.imageload(getBaseContext(), img, ig);
		String dec = intent.getStringExtra("desc");
		desc.setText(dec);
		String pice = intent.getStringExtra("pices");
		pices.setText(pice);
	}
}

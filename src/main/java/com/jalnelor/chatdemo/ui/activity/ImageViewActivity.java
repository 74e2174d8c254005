/*
 * Shows the image URLs from the intent in a ViewPager, one ImageView per page loaded by Glide, and
 * starts at the given index. A "n/total" counter is updated whenever the selected page changes,
 * and tapping any image closes the activity.
 */
package com.jalnelor.chatdemo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnelor.chatdemo.R;

import java.util.ArrayList;

/**
 * 聊天图片浏览："images"为图片地址列表，从"clickedIndex"那张开始，左右滑动切换，点击关闭
 */
public class ImageViewActivity extends FragmentActivity {

	private ArrayList<String> images;
	private TextView page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_image_view);
		// Both the adapter's page count and the counter text read this list.
		images = getIntent().getStringArrayListExtra("images");
		page = (TextView) findViewById(R.id.chat_image_page);
		ViewPager viewPager = (ViewPager) findViewById(R.id.chat_image_viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView itself, so comparing identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImageViewActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// Glide is bound to this activity, so loads follow its lifecycle.
				Glide.with(ImageViewActivity.this).load(images.get(position)).into(imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view that instantiateItem returned for this page.
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position is zero-based, so 2 of 5 images shows "3/5".
				page.setText((position + 1) + "/" + images.size());
			}
		});
		int index = getIntent().getIntExtra("clickedIndex", 0);
		viewPager.setCurrentItem(index);
		// Set directly because ViewPager calls onPageSelected only when the item changes, and it
		// does not change when index is already the current item, as with 0.
		page.setText((index + 1) + "/" + images.size());
	}
}

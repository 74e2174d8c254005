/*
 * Shows the usage guide screen: on start it posts a request for the guide index, then fills a
 * banner pager with the returned images and a list with the returned HelperBean entries. Tapping
 * the last list row opens the feedback screen. Tapping any other row posts a second request keyed
 * by the row position, and the reply's type decides whether a list of sub-guides or a web page is
 * opened. The url field holds the host prefix, read once in initView, and the banner, list-icon
 * and detail-image paths all build on it. A page-change listener keeps the banner dots in step
 * with the pager.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.HelperBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用指导
 * 
 */
public class MineHelperActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ViewPager bannerpage;
	private LinearLayout banner_cursor;
	private TextView title;
	private ListView mListView;
	/**
	 * Full banner image addresses, appended in GetHelper; its size also bounds the auto-scroll
	 * index.
	 */
	private List<String> banners = new ArrayList<String>();
	/**
	 * Replaced as a whole when the index reply holds a data array; the list adapter and the click
	 * handler both read this field.
	 */
	private List<HelperBean> data = new ArrayList<HelperBean>();
	private String url;
	/**
	 * Current banner page for the auto-scroll task, kept in 0..banners.size()-1 by the modulo
	 * there.
	 */
	int index;
	Handler mHandler = new Handler();
	ViewPagerTask viewPagerTask = new ViewPagerTask();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_helper);
		initView();
	}

	private void initView() {
		bannerpage = (ViewPager) findViewById(R.id.appStore_nav_banner);
		banner_cursor = (LinearLayout) findViewById(R.id.as_banner_Cursor);
		title = (TextView) findViewById(R.id.textTitleName);
		title.setText(getString(R.string.more_zhinan));
		mListView = (ListView) findViewById(R.id.helper_list);
		mListView.setOnItemClickListener(this);
		// Stored host plus a slash; each relative image path from the server is appended to this,
		// e.g. host "h" and img "a.png" give "h/a.png".
		url = Cfg.loadStr(MineHelperActivity.this , "host", "")+"/";
		GetHelper();
	}

	private void GetHelper() {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams mParams = new RequestParams();
		mParams.put("flag", "1");
		// Requests the guide index with flag 1; each key of the reply is optional, and only the
		// parts present are shown.
		RequestPost_Host("/app/help/guide_v2/a/datav1.php", mParams, new RequestListener() {
			@Override
			public void onSuccess(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject json = JSON.parseObject(reasonObj.toString());
				if (json.containsKey("banner")) {
					JSONArray jsons = json.getJSONArray("banner");
					for (int i = 0; i < jsons.size(); i++) {
						JSONObject object = jsons.getJSONObject(i);
						banners.add(url + object.getString("img"));
					}
					// Banners accumulate in the field list, so the pager is built from everything
					// added so far.
					initBannerPager(banners);
				}
				if (json.containsKey("data")) {
					// The array is re-parsed through its string form into typed beans, and a new
					// adapter is set because the field now points to a new list.
					data = JSON.parseArray(json.getJSONArray("data").toString(),
							HelperBean.class);
					mListView.setAdapter(new HelperAdapter());
				}
			}

			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		// The last row is treated as the feedback entry and opens the feedback screen instead of a
		// guide; e.g. with 5 rows, position 4.
		if (position == data.size() - 1) {
			startActivity(new Intent(MineHelperActivity.this,
					MineHelperFeedBackActivity.class));
		} else {
			Intent intent = new Intent();
			intent.putExtra("title", data.get(position).getTitle());
			// The row position doubles as the request flag, e.g. row 2 sends "2"; the intent gets
			// its target class only once the reply arrives.
			intent.putExtra("flag", "" + position);
			getJson(intent, "" + position);
		}
	}

	/**
	 * 获取信息
	 * 
	 * @param flag
	 */
	private void getJson(final Intent intent, String flag) {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams mParams = new RequestParams();
		mParams.put("flag", flag);
		RequestPost_Host("/app/help/guide_v1/a/data.php", mParams,
				new RequestListener() {
					@Override
					public void onSuccess(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						// Reply type "1" means a list of sub-guides, and "2" means a single web
						// page.
						JSONObject json = JSON.parseObject(reasonObj.toString());
						String type = json.getString("type");
						if (type.equals("1")) {
							JSONArray arrays = json.getJSONArray("list");
							ArrayList<CharSequence> guides = new ArrayList<CharSequence>();
							// This local list shadows the url field, which is why the image prefix
							// below is reached through MineHelperActivity.this.
							ArrayList<CharSequence> url = new ArrayList<CharSequence>();
							// Titles and addresses are filled in the same order, so index i of
							// each list describes one sub-guide, which MineHelperListActivity
							// relies on when a row is tapped.
							for (int i = 0; i < arrays.size(); i++) {
								JSONObject jsonObject = arrays.getJSONObject(i);
								guides.add(jsonObject.getString("title"));
								url.add(jsonObject.getString("url"));
							}
							intent.putCharSequenceArrayListExtra("guides",
									guides);
							intent.putCharSequenceArrayListExtra("url", url);
							intent.putExtra("img",
									MineHelperActivity.this.url
											+ json.getString("img"));
							intent.setClass(MineHelperActivity.this,
									MineHelperListActivity.class);
						} else if (type.equals("2")) {
							String url = json.getString("url");
							intent.setClass(MineHelperActivity.this,WebActivity.class);
							intent.putExtra("share", true);
							intent.putExtra("url", url);
						}
						// Launched with whatever target the branch above set.
						startActivity(intent);
					}

					@Override
					public void onFailure(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
					}
				});
	}
	/**
	 * 初始化Banner
	 * 
	 * @param urls
	 */
	protected void initBannerPager(List<String> urls) {
		// No banners hides both the pager and the dots; a single banner keeps the pager but hides
		// the dots.
		if (urls == null || urls.size() == 0) {
			bannerpage.setVisibility(View.GONE);
			banner_cursor.setVisibility(View.GONE);
			return;
		} else if (urls.size() == 1) {
			banner_cursor.setVisibility(View.GONE);
		}
		List<View> list = new ArrayList<View>();
		for (int k = 0; k < urls.size(); k++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			UtilsTool.imageloadnormal(MineHelperActivity.this, imageView,
					urls.get(k));
			list.add(imageView);
		}
		// Setting the limit to the page count keeps all pages attached, so the prebuilt views stay
		// in the pager while the user swipes.
		bannerpage.setOffscreenPageLimit(urls.size());
		bannerpage.setAdapter(new MyViewPagerAdapter(list));
		bannerpage.setCurrentItem(0, true);
		bannerpage.setOnPageChangeListener(new GuidePageChangeListener(urls
				.size(), banner_cursor));
		// Adds one dot per banner in page order; the listener indexes these children by page
		// position, so the counts must match.
		banner_cursor.removeAllViews();
		for (int i = 0; i < urls.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(R.drawable.page_indicator_unfocused);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 20, 10, 20);
			iv.setLayoutParams(params);
			banner_cursor.addView(iv);

		}
		// Page 0 is selected first, so its dot starts focused.
		banner_cursor.getChildAt(0).setBackgroundResource(
				R.drawable.page_indicator_focused);
	}

	/**
	 * 填充ViewPager的数据适配器
	 * 
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * Views built once in initBannerPager; each page's key object is the view itself, hence
		 * the identity check in isViewFromObject.
		 */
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
			// Adds the prebuilt view rather than creating one, so a position must be destroyed
			// before it is instantiated again.
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 指引页面更改事件监听器
	 * 
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Number of dots to reset; equals the banner count passed from initBannerPager.
		 */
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
			// Clears every dot, then focuses only the selected one, so exactly one dot is
			// highlighted.
			for (int i = 0; i < lenght; i++) {
				layout.getChildAt(i).setBackgroundResource(
						R.drawable.page_indicator_unfocused);
			}
			layout.getChildAt(position).setBackgroundResource(
					R.drawable.page_indicator_focused);
		}
	}

	/**
	 * Advances the banner one page per second and wraps at the end: with 3 banners, index 2
	 * becomes 3 % 3 = 0. It runs through mHandler as a Runnable rather than as a started thread,
	 * and it reposts itself after each step.
	 */
	class ViewPagerTask extends Thread {
		@Override
		public void run() {
			index += 1;
			index = index % banners.size();
			bannerpage.setCurrentItem(index, true);
			mHandler.postDelayed(viewPagerTask, 1000);
		}
	}

	/**
	 * Backs the guide list from the data field, read on every call so it follows the list last
	 * assigned in GetHelper.
	 */
	private class HelperAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A row view is inflated only when none is recycled; its child views are cached in a
			// ViewHolder tag so recycled rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = MineHelperActivity.this.getLayoutInflater()
						.inflate(R.layout.item_helper_list, null);
				viewHolder.img = (ImageView) convertView
						.findViewById(R.id.my_selfinfo_img);
				viewHolder.text = (TextView) convertView
						.findViewById(R.id.my_selfinfo_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The icon path from the bean is appended to the host prefix, in the same way as the
			// banner images.
			UtilsTool.imageloadnormal(MineHelperActivity.this,viewHolder.img,url+data.get(position).getPic());
			viewHolder.text.setText(data.get(position).getTitle());

			return convertView;
		}
	}

	/**
	 * Cached child views of one guide row, stored as the row's tag.
	 */
	class ViewHolder {
		private ImageView img;
		private TextView text;
	}

}

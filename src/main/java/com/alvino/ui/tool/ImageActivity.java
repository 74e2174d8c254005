/*
 * Shows a full-screen, swipeable gallery of the images given as one comma-separated "picurl"
 * extra, with an "n/total" page counter, and lets the user save the current image by long-pressing
 * it. onCreate only reads the extras and requests the storage-write permission under code 200. The
 * pager is built only when PermissionGen reports success, and a refusal closes the screen. The
 * shared position field ties the pager, the popup actions and the download together, so saving
 * acts on the page on screen. Saving requests the same permission again under code 100 before
 * downloading, and an unfinished download is cancelled in onDestroy.
 */
package com.alvino.ui.tool;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestFileListener;
import com.alvino.http.XutilsTool;
import com.alvino.ui.content.EmailWriteActivity;
import com.alvino.utils.DisplayUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.TextAvatar;
import com.alvino.utils.UtilsTool;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionFail;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class ImageActivity extends Activity {

	/**
	 * Image sources split from "picurl"; its length is the page count and the counter's total.
	 */
	private String[] imageArray;
	/**
	 * Display names split from "filename", read only when "flag" is 0 and otherwise left null;
	 * indexed in step with imageArray.
	 */
	private String[] nameArray;
	/**
	 * Index of the visible page, seeded from the "position" extra and updated by the page-change
	 * listener.
	 */
	private int position;
	private String uid, name;
	private ViewPager viewPager;
	private TextView page;
	/**
	 * Handle of the running download, kept so onDestroy can cancel it.
	 */
	private Callback.Cancelable cancelable = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_view_image);
		Intent intent = getIntent();
		position = intent.getIntExtra("position", 0);
		uid = intent.getStringExtra("uid");
		name = intent.getStringExtra("name");
		// A value without commas gives a one-element array, and an empty string gives [""], which
		// getWebImageViews turns into a generated avatar.
		imageArray = intent.getStringExtra("picurl").split(",");
		int flag = intent.getIntExtra("flag", 1);
		if(flag == 0){
			nameArray = intent.getStringExtra("filename").split(",");
		}
		
		// Views are not built here: initViews runs from the @PermissionSuccess callback for code
		// 200, and PermissionERROR closes the activity on refusal.
		PermissionGen.needPermission(this, 200, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@PermissionFail(requestCode = 200)
	private void PermissionERROR() {
		finish();
	}
	
	@PermissionSuccess(requestCode = 200)
	private void initViews() {
		
		page = (TextView) findViewById(R.id.text_page);
		// A single image gets no counter; for example, position 0 of four images shows "1/4".
		if(imageArray.length <= 1){
			page.setVisibility(View.GONE);
		}else if(imageArray.length > 1){
			page.setVisibility(View.VISIBLE);
			page.setText( (position+1)+"/"+imageArray.length);
		}
		
		viewPager = (ViewPager) findViewById(R.id.gestureimage_viewpager);
		viewPager.setPageMargin(20);
		// Every page view is inflated and its image load started here, up front, rather than as
		// pages are reached.
		viewPager.setAdapter(new ImagePagerAdapter(getWebImageViews()));//可返回多个页面
		// Must follow setAdapter, because the pager can only jump to a page once it has items.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int selected) {
				// Keeps position in step so the popup actions and the download use the visible
				// image.
				position = selected;
				page.setText((selected+1)+"/"+imageArray.length);
			}
		});
		
	}

	@SuppressLint("InflateParams")
	private List<View> getWebImageViews() {
		PhotoView[] mImageViews = new PhotoView[imageArray.length];
		View view;
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		List<View> views = new ArrayList<>();
		for (int i = 0; i < imageArray.length; i++) {
			view = mLayoutInflater.inflate(R.layout.item_image_viewpager, null);
			PhotoView imageView = (PhotoView) view
					.findViewById(R.id.gestureimageview);
			mImageViews[i] = imageView;
			final ProgressBar loading = (ProgressBar) view
					.findViewById(R.id.loading);

			// Shows a default avatar generated from name and uid when the only entry is empty or
			// the entry contains avatar0.png or avatar1.png.
			if ((imageArray.length==1 && TextUtils.isEmpty(imageArray[i])) || imageArray[i].contains("avatar0.png") || imageArray[i].contains("avatar1.png")) {
				String path = TextAvatar.generateDefaultAvatar(name, uid);
				UtilsTool.imageload(ImageActivity.this, imageView, path);
			} else {
				UtilsTool.imageload(ImageActivity.this, imageView, imageArray[i]);
			}

			views.add(view);
		}
		return views;
	}

	/**
	 * A single tap on the view or on the photo closes the viewer.
	 */
	OnViewTapListener onViewTapListener = new OnViewTapListener() {
		
		@Override
		public void onViewTap(View view, float x, float y) {
			ImageActivity.this.finish();
		}
	};
	
	OnPhotoTapListener onPhotoTapListener = new OnPhotoTapListener() {
		
		@Override
		public void onPhotoTap(ImageView view, float x, float y) {
			ImageActivity.this.finish();
		}
	};
	
	OnLongClickListener longClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			//创建弹出窗口
			showpop();
			// Returning false reports the long click as not consumed.
			return false;
		}
	};

	/**
	 * Builds the bottom popup. The preview button, the forward button and both separators are
	 * hidden, leaving save and cancel visible.
	 */
	private void showpop() {
		View view = View.inflate(this, R.layout.pop_file, null);
		final PopupWindow mPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new poponDismissListener());
		
		//设置背景
		backgroundAlpha(0.5f);
		//设置可触摸弹出框以外区域
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.showAtLocation(view,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		view.findViewById(R.id.pop_file_preview).setVisibility(View.GONE);
		view.findViewById(R.id.line1).setVisibility(View.GONE);
		Button forward = (Button) view.findViewById(R.id.pop_file_forward);
		Button savefile = (Button) view.findViewById(R.id.pop_file_download);
		savefile.setPadding(0, DisplayUtil.dip2px(this, 5), 0, DisplayUtil.dip2px(this, 10));
		Button btncancel = (Button) view.findViewById(R.id.pop_file_cancel);
		forward.setVisibility(View.GONE);
		view.findViewById(R.id.line2).setVisibility(View.GONE);

		forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current image path to EmailWriteActivity with chooseintent 4 and a
				// timestamped .jpg name.
				startActivity(new Intent(ImageActivity.this, EmailWriteActivity.class)
						.putExtra("chooseintent", 4)
						.putExtra("fileName", "img-"+System.currentTimeMillis()+".jpg")
						.putExtra("filePath", imageArray[position]));
			}
		});
		savefile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Save only requests permission under code 100; the download itself runs in
				// attachSave once the permission succeeds.
				PermissionGen.needPermission(ImageActivity.this, 100, 
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
				mPopupWindow.dismiss();
			}

		});

		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	@PermissionSuccess(requestCode = 100)
	private void attachSave() {
		String filename, fileNamePath;
		if(nameArray == null){
			filename = FileUtil.getDownPath() + "/" + "img-"+System.currentTimeMillis()+".jpg";
			fileNamePath = filename;
		}else{
			filename = FileUtil.getDownPath() + "/" +baseName(nameArray[position]);
			fileNamePath = filename;
			String extension = filename.substring(filename.lastIndexOf("."),filename.length());
			String filenameor = filename.substring(0,filename.lastIndexOf("."));
			filename = FileUtil.ChooseUniqueFilename(filenameor, extension);
		}
		cancelable = XutilsTool.DownLoadFile(imageArray[position],filename,  new RequestDate(new RequestFileListener() {
			@Override
			public void progress(long total, long current) {

			}
			@Override
			public void onSuccess(Object object) {
				// The message shows fileNamePath, which for named files is the path before
				// ChooseUniqueFilename was applied.
				Toast.makeText(ImageActivity.this, getString(R.string.pictures_saved_successfully)+"\""+fileNamePath+"\"", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(Object object) {
				Toast.makeText(ImageActivity.this, getString(R.string.pictures_saved_failed), Toast.LENGTH_SHORT).show();
			}
		}));
	}

	private static String baseName(String name) {
		// Cuts after the last '/' or '\\'. With neither present, max(-1,-1)+1 is 0 and the whole
		// string is returned; "a/b\\c.jpg" gives "c.jpg".
		return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwards the result so PermissionGen can invoke the matching @PermissionSuccess or
		// @PermissionFail method.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rechecks the permission directly for codes 100 and 200. If it is granted on API 23+,
		// this re-runs the save or the setup. Otherwise, including any SDK below 23, it shows a
		// toast and closes the screen for code 200.
		if(requestCode == 100 || requestCode == 200){
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					==PackageManager.PERMISSION_GRANTED){
				if(requestCode == 100){
					attachSave();
				}else{
					initViews();
				}
			}else{
				Toast.makeText(this, getString(R.string.rc_permission_grant_needed),
						Toast.LENGTH_SHORT).show();
				if(requestCode == 200){
					ImageActivity.this.finish();
				}
			}
		}
		
	}
	
	class poponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			// Undoes the 0.5 dimming applied in showpop.
			backgroundAlpha(1f);
		}
		
	}
	
	//设置添加屏幕的背景透明度
	public void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Applies to the whole activity window: 1 is fully opaque and 0.5 dims it while the popup
		// is open.
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}
	
	/**
	 * Pages over prebuilt views, and each view is its own key object, so isViewFromObject is an
	 * identity check.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		
		private List<View> views;
		
		public ImagePagerAdapter(List<View> views){
			this.views = views;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is removed from the pager but stays in the list, so instantiateItem re-adds
			// the same instance later.
			container.removeView((View)object);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			PhotoView photoView = (PhotoView) views.get(position).findViewById(R.id.gestureimageview);
			((ViewPager) container).addView(views.get(position), 0);
			photoView.setOnPhotoTapListener(onPhotoTapListener);
			photoView.setOnViewTapListener(onViewTapListener);
			photoView.setOnLongClickListener(longClickListener);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops an unfinished download when the screen closes.
		if(cancelable != null)
			cancelable.cancel();
	}

}

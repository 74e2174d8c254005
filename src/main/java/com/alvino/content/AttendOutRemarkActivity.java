/*
 * Lets the user add a remark and up to nine photos to a field check-in and then submit them. The
 * address comes from the "address" extra. Photos come back from ImageGridActivity, either as a map
 * of paths or, with result code 5, as a single "path". They are collected in mList and shown by
 * MyAdapter, which adds a plus tile while fewer than nine are chosen. Submitting requires text or
 * at least one photo and at most 300 characters. It compresses each picture into a file and posts
 * them with flag "5" and today's date. On an "ok" reply it returns an AttendSelfBean built from
 * the first record and finishes. Back asks for confirmation whenever input exists.
 */
package com.alvino.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.ui.base.BaseActivity;
import com.alvino.R;
import com.alvino.model.AttendBean1;
import com.alvino.model.AttendOutBean;
import com.alvino.model.AttendRecordBean;
import com.alvino.model.AttendSelfBean;
import com.alvino.utils.AppManager;
import com.alvino.utils.BaseService;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DensityUtil;
import com.alvino.utils.ImageTools;
import com.alvino.utils.LogUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.UtilsTool;
import com.alvino.view.MyProgressDialog;
import com.alvino.view.selectpicture.BitmapBucket;
import com.alvino.view.selectpicture.ImageGridActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 外勤签到提交备注
 * 
 */
public class AttendOutRemarkActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBack;// 标题栏-返回按钮
	private TextView mTitleTv;// 标题栏--标题
	private Context mContext;
	private TextView mRelease;// 标题栏--签到
	/**
	 * Shows "count/300", or the excess as "-n" in red.
	 */
	private TextView mNum;// 输入的字数

	private EditText mInput;// 备注输入框
	private GridView mGridView;// 图片

	private String address;

	/**
	 * Last path map returned by the picker; only its values are used.
	 */
	private HashMap<String, String> map;

	private MyAdapter adapter;
	/**
	 * Side of each square thumbnail in pixels, set in setData.
	 */
	private int widthPixels;
	/**
	 * Request code for the picker; onActivityResult compares against the literal 1, so the two
	 * must stay equal.
	 */
	private final int RESQUEST_OK = 1;// 选择相册选择图片回传

	private ArrayList<String> mList;

	private boolean flag = true;

	private MyProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsay);
		dialog = new MyProgressDialog(this, getString(R.string.loading));
		initView();
		setListener();
		// setData assigns mContext, mList and the adapter; the listeners added just before only
		// read them when clicked, after onCreate returns.
		setData();

		// onTextChanged fires only on edits, so the counter is set by hand to match the empty box.
		mNum.setText("0" + "/" + 300);
		address = getIntent().getStringExtra("address");

	}

	private void setData() {
		mContext = this;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Four thumbnails per row after 35dp of spacing. For example, if dip2px(35) gives 105 on a
		// 1080-pixel screen, each side is (1080 - 105) / 4 = 243 px.
		widthPixels = (dm.widthPixels - DensityUtil.dip2px(this, 35)) / 4;
		mList = new ArrayList<String>();
		adapter = new MyAdapter();
		mGridView.setAdapter(adapter);
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.imageTitleBack);
		mTitleTv = (TextView) findViewById(R.id.textTitleName);
		mTitleTv.setText("签到");
		mRelease = (TextView) findViewById(R.id.textTitleRight);
		mRelease.setText("签到");

		mNum = (TextView) findViewById(R.id.newsay_num);
		mGridView = (GridView) findViewById(R.id.newsay_gv);

		mInput = (EditText) findViewById(R.id.newsay_input);
		mInput.setHint("备注：");
	}

	private void setListener() {
		mBack.setOnClickListener(this);
		mRelease.setOnClickListener(this);
		mInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, 305 characters shows a red "-5" and 120 characters shows "120/300".
				if (s.length() > 300) {
					mNum.setTextColor(Color.RED);
					mNum.setText("-" + (s.length() - 300));
				} else {
					mNum.setTextColor(Color.BLACK);
					mNum.setText(s.length() + "/" + 300);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Map values are appended in the map's iteration order. BitmapBucket.max was set to the
		// free slots before the picker opened.
		if (requestCode == 1 && resultCode == RESULT_OK) {// 相册回传
			map = (HashMap<String, String>) data.getSerializableExtra("image_map");
			for (String picPath : map.values()) {
				mList.add(picPath);
			}
			adapter.notifyDataSetChanged();
		} else if (requestCode == 1 && resultCode == 5) {// 拍照回传
			String path = data.getStringExtra("path");
			mList.add(path);
			adapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onBackPressed() {
		// The confirmation is only shown when something was typed or picked; the back branch of
		// onClick applies the same test.
		if (mInput.length() == 0 && mList.size() == 0) {
			AppManager.getAppManager().finishActivity(this);
		} else {
			MyDialogTool.showCustomDialog(mContext, "是否退出编辑?", new MyDialogTool.DialogCallBack() {

				@Override
				public void setOnConfrimListener() {
					AppManager.getAppManager().finishActivity(AttendOutRemarkActivity.this);

				}

				@Override
				public void setOnCancelListener() {

				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageTitleBack: // 点击返回
			closeKeyBoard();
			if (mInput.length() == 0 && mList.size() == 0) {
				AppManager.getAppManager().finishActivity(this);
			} else {
				MyDialogTool.showCustomDialog(mContext, "是否退出编辑?", new MyDialogTool.DialogCallBack() {

					@Override
					public void setOnConfrimListener() {
						AppManager.getAppManager().finishActivity(AttendOutRemarkActivity.this);
					}

					@Override
					public void setOnCancelListener() {

					}
				});
			}
			break;
		case R.id.textTitleRight:// 签到
			closeKeyBoard();
			// The empty check runs before the length check, so blank input never reaches the
			// server. The 300 limit matches the counter.
			if (mInput.length() == 0 && mList.size() == 0) {
				Toast.makeText(this, "说点什么吧", Toast.LENGTH_SHORT).show();
			} else if (mInput.length() > 300) {
				Toast.makeText(this, "最多只能300字", Toast.LENGTH_SHORT).show();
			} else {
				upLoadingData();
			}

			break;

		}
	}

	// 关闭键盘事件
	private void closeKeyBoard()
	{
		// peekDecorView can return null before the window has a decor view, and then there is
		// nothing to hide.
		View view = AttendOutRemarkActivity.this.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

	/**
	 * 考勤提交备注上传服务器--
	 */
	private void upLoadingData() {
		BaseService service = new BaseService(mContext);
		RequestParams params = new RequestParams();
		params.addBodyParameter("flag", "5");
		params.addBodyParameter("adate", DateUtils.getNowDate("yyyy-MM-dd"));
		params.addBodyParameter("address", address);

		params.addBodyParameter("remark", mInput.getText().toString());
		// Each picture is reloaded by ImageTools.getimage and saved again with saveBitmapToSDcard.
		// The saved file is sent, not the original, as parts "file0", "file1", … in list order.
		for (int i = 0; i < mList.size(); i++) {
			Bitmap bitmap = ImageTools.getimage(mList.get(i));
			String path = ImageTools.saveBitmapToSDcard(mContext, bitmap);
			params.addBodyParameter("file" + i, new File(path));
		}
		service.executePostRequest("/app/attend/a/data.php", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				dialog.showProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> data) {
				// Set once the server says "ok", so an exception while building the result still
				// closes the screen instead of showing the data error toast.
				boolean recorded = false;
				try {
					AttendBean1 bean = JSON.parseObject(data.result, AttendBean1.class);
					// A state other than "fail" or "ok" only closes the progress dialog.
					if (bean.getState().equals("fail")) {
						Toast.makeText(AttendOutRemarkActivity.this, "签到失败!", Toast.LENGTH_SHORT).show();
					} else if (bean.getState().equals("ok")) {
						recorded = true;
						LogUtil.e("mwq", "添加备注和照片: " + data.result);
						if (bean.getInfo() != null && bean.getInfo().size() != 0) {
							AttendRecordBean mRecordBean = bean.getInfo().get(0);
							AttendOutBean outbean = new AttendOutBean();
							outbean = mRecordBean.getWaiqin().get(0);
							AttendSelfBean selfbean = new AttendSelfBean();
							selfbean.setImglist(outbean.getPic());
							// With three or more comma-separated parts, the third is shown, so
							// "a,b,c,d" gives "c"; otherwise the whole string is used.
							if (outbean.getAddress_out().split(",").length >= 3) {
								selfbean.setAddress(outbean.getAddress_out().split(",")[2]);
							} else {
								selfbean.setAddress(outbean.getAddress_out());
							}
							selfbean.setRemark(outbean.getRemark_out());
							selfbean.setTime(outbean.getAtime_out());
							Intent intent = new Intent();
							intent.putExtra("AttendSelfBean", selfbean);
							setResult(RESULT_OK, intent);
						}
						// Also finishes when info is null or empty, in which case no result intent
						// is set.
						AppManager.getAppManager().finishActivity(AttendOutRemarkActivity.this);

					}
				} catch (Exception e) {
					e.printStackTrace();
					if (recorded) {
						AppManager.getAppManager().finishActivity(AttendOutRemarkActivity.this);
					} else {
						Toast.makeText(AttendOutRemarkActivity.this, "服务器返回数据异常!", Toast.LENGTH_SHORT).show();
					}
				}
				// Reached after the success path and after the catch, since the catch does not
				// rethrow.
				dialog.closeProgressDialog();

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.closeProgressDialog();
				Toast.makeText(AttendOutRemarkActivity.this, "连接服务器失败，请稍后重试!", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 适配器
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Below nine photos, one extra cell holds the plus tile: 3 photos give 4 cells, and 9
			// give 9.
			return (mList.size() == 9) ? mList.size() : mList.size() + 1;
		}

		@Override
		public Object getItem(int position) {

			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(AttendOutRemarkActivity.this).inflate(R.layout.activity_newsay_picture_item, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.newsay_picture_iv);
				// 设置图片大小
				holder.iv.setLayoutParams(new FrameLayout.LayoutParams(widthPixels, widthPixels));
				holder.del = (ImageView) convertView.findViewById(R.id.newsay_picture_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mList.size() != 9) {
				if (position == mList.size()) {// 如果是最后一个，并且不等于9，添加加号
					// Clickability, the delete icon and listeners are reset on every bind because
					// recycled views keep the state of their last position.
					holder.iv.setClickable(true);
					holder.del.setVisibility(View.GONE);
					holder.iv.setImageResource(R.drawable.bt_newsay_addimg);
					holder.iv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Static field read by the picker, set to the free slots: with 3
							// chosen, up to 6 more may be picked.
							BitmapBucket.max = 9 - mList.size();// 添加图片最大9张
							// 弹出列表
							Intent intent = new Intent(AttendOutRemarkActivity.this, ImageGridActivity.class);
							startActivityForResult(intent, RESQUEST_OK);
						}
					});
				} else {// 显示图片
					UtilsTool.imageloadlittle(AttendOutRemarkActivity.this, holder.iv, mList.get(position));


					holder.iv.setClickable(false);
					holder.del.setVisibility(View.VISIBLE);
					// Removes the path at the position captured during this bind;
					// notifyDataSetChanged rebinds every cell, so the later positions get fresh
					// listeners.
					holder.del.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 删除集合中的对应的路径，进行刷新
							mList.remove(position);
							adapter.notifyDataSetChanged();

						}
					});

				}

			} else {// 先list集合中读取出来路径，显示图片
				
				UtilsTool.imageloadlittle(AttendOutRemarkActivity.this, holder.iv, mList.get(position));


				holder.iv.setClickable(false);
				holder.del.setVisibility(View.VISIBLE);
				holder.del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mList.remove(position);
						adapter.notifyDataSetChanged();

					}
				});
			}

			return convertView;
		}

		/**
		 * Cached in the tag of each inflated cell; iv shows a photo or the plus tile, and del
		 * removes the photo.
		 */
		class ViewHolder {
			private ImageView iv;
			private ImageView del;

		}

	}

}

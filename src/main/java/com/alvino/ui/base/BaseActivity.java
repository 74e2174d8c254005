/*
 * Base FragmentActivity that gives every screen shared lifecycle hooks, toasts, error dialogs,
 * networking wrappers, attachment handling and navigation from home-screen tiles. Each activity
 * registers itself with AppManager in onCreate and reports resume and pause to MobclickAgent. The
 * networking helpers take a relative path, prepend a base URL read from Cfg, add uid, token and
 * app version to the params, then hand off to XutilsTool. The attachment helpers (showpop,
 * CheckFile, attachshow, ShowPic, forwordEmail) choose between reusing a cached file whose MD5
 * matches and downloading it again. IntentApp and the two gapp methods map a FavorBean or server
 * JSON to the activity that should open.
 */
package com.alvino.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alvino.R;
import com.alvino.app.MyApplication;
import com.alvino.database.ChangyongSQLiteOpenHelper;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestFileListener;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.http.XutilsTool;
import com.alvino.model.FavorBean;
import com.alvino.model.FileBean;
import com.alvino.ui.content.AppHubNavActivity;
import com.alvino.ui.content.AppHubNavOfficeActivity;
import com.alvino.ui.content.AppStoreActivity;
import com.alvino.ui.content.AttendActivity;
import com.alvino.ui.content.BossEyesActivity;
import com.alvino.ui.content.CamCardActivity;
import com.alvino.ui.content.ContactActivity;
import com.alvino.ui.content.CustomerVisitAnalysisActivity;
import com.alvino.ui.content.Customer_RecheckActivity;
import com.alvino.ui.content.DailyActivity;
import com.alvino.ui.content.DeptActivity;
import com.alvino.ui.content.EmailActivity;
import com.alvino.ui.content.EmailWriteActivity;
import com.alvino.ui.content.KnowActivity;
import com.alvino.ui.content.LiberumActivity;
import com.alvino.ui.content.NoteActivity;
import com.alvino.ui.content.NoticeActivity;
import com.alvino.ui.content.NoticeManageActivity;
import com.alvino.ui.content.RoleActivity;
import com.alvino.ui.content.SNSMapsActivity;
import com.alvino.ui.content.ScheduleActivity;
import com.alvino.ui.content.TraceActivity;
import com.alvino.ui.content.TraceQueryActivity;
import com.alvino.ui.content.UISettingActivity;
import com.alvino.ui.content.UnitActivity;
import com.alvino.ui.content.UserActivity;
import com.alvino.ui.content.WebActivity;
import com.alvino.ui.content.WorkReportActivity;
import com.alvino.ui.gapp.ApplyForActivity;
import com.alvino.ui.gapp.ApplyForCreateActivity;
import com.alvino.ui.gapp.CRMSaleActivity;
import com.alvino.ui.gapp.ClientCreateActivity;
import com.alvino.ui.gapp.ClientDetailActivity;
import com.alvino.ui.gapp.ClientListActivity;
import com.alvino.ui.gapp.ClientMapActivity;
import com.alvino.ui.rongIM.RongCloudEvent;
import com.alvino.ui.tongda.ShenpiActivity;
import com.alvino.ui.tongda.TongdaDailyActivity;
import com.alvino.ui.tongda.TongdaMailActivity;
import com.alvino.ui.tongda.TongdaMailWriteActivity;
import com.alvino.ui.tool.DownloadActivity;
import com.alvino.ui.tool.ImageActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DialogUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.LogUtil;
import com.alvino.utils.MD5Util;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.UmengTAccount;
import com.alvino.utils.UtilsTool;
import com.gartelio.datetimepacker.view.OptionsPickerView;
import com.gartelio.permissiongen.PermissionGen;
import com.jalnelor.chatdemo.service.MsfService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序中activity的基类
 * 
 */
public class BaseActivity extends FragmentActivity {

	/** 程序中公用的toast组件 */
	public Toast toast;
	/**发现页面刷新回调*/
	public UpdateAdapter updateAdapter;
	/**页面上下文*/
	public Context mContext;
	
	/**添加收件人跳转请求码*/
	public final static int ADD_RECEIVER_CODE=1;
	/**添加抄送人跳转请求码*/
	public final static int ADD_COPY_CODE=2;
	
	public String textColor;
	
	
	/**
	 * These share the numbers 1 and 2 with ADD_RECEIVER_CODE and ADD_COPY_CODE.
	 */
	public static final int REQUEST_NEW_SAY = 1;//新说说。
	public static final int REQUEST_SNS_DETAIL = 2;//说说详情
	public static final int REQUEST_WRITE_COMMENT = 3;//写评论
	public static final int REQUEST_SNS_INFOS = 4;//说说变化
	
	
	/**
	 * Receives the favorites list that getAppFromDataBase reads from the local database each time
	 * IntentApp runs.
	 */
	public interface UpdateAdapter {
		public void setHubFavList(List<FavorBean> listFavor);
	}
	/**
	 * Only one listener is held; a second call replaces the first, and null stops the refresh
	 * callbacks.
	 */
	public void setUpdateAdapter(UpdateAdapter updateAdapter) {
		this.updateAdapter = updateAdapter;
	}

	/**
	 * 重写创建activity方法，保存上下文，添加到管理类中
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets AppManager finish this activity later, as onBackPressed does
		// through finishActivity.
		AppManager.getAppManager().addActivity(this);
		// Kept so code that needs a Context, such as FileUtil.OpenSystemService in attachshow, can
		// use the activity.
		mContext = this;
	}

	
	protected void onResume() {
		super.onResume();
		// Paired with onPause below so MobclickAgent can measure the time spent on each screen; a
		// subclass that overrides either must call super.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**重新启动activity的时候调用*/
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**activity停止时清除选择器实例*/
	@Override
	protected void onStop() {
		super.onStop();
		// The picker lives in a static field on OptionsPickerView; when getInstance reports one
		// for this activity, the field is set back to null.
		if(OptionsPickerView.getInstance(BaseActivity.this) != null){
    		OptionsPickerView.optionsPickerView = null;
    	}
	}
	
	/**重写返回键*/
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed, so the soft keyboard is hidden while the window is still
		// reachable through getWindow.
		CloseKeyBoard();
		// Removes this activity from AppManager's registry, undoing the addActivity call in
		// onCreate.
		AppManager.getAppManager().finishActivity(this);
		// Same static picker reset as in onStop, done here as well because back can be pressed
		// before onStop runs.
		if(OptionsPickerView.getInstance(BaseActivity.this) != null){
    		OptionsPickerView.optionsPickerView = null;
    	}
	}
	
	/**运行时权限回调*/
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// Passes the result on to PermissionGen, which dispatches it to the methods the subclass
		// has annotated for this request code.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions,
				grantResults);
	}
	
	/**
	 * 显示错误提示信息
	 * 
	 * @param errmsg :提示信息文本内容
	 */
	public void erralert(String errmsg) {
		// A dialog with a single confirm button labelled from R.string.text_right; the false
		// argument goes to MyDialogTool unchanged.
		MyDialogTool.showSigleDialog(BaseActivity.this, errmsg, getString(R.string.text_right), false);
	}

	/**
	 * 显示toast消息提示
	 * 
	 * @param str
	 */
	public void ShowToast(String str) {
		// One Toast is reused for this activity, so a quick second call changes the text of the
		// toast already shown instead of building another.
		if (toast == null) {
			toast = Toast.makeText(BaseActivity.this, str, Toast.LENGTH_SHORT);
		} else {
			toast.setText(str);
		}
		toast.show();
	}

	public void CloseKeyBoard() {
		// peekDecorView returns null when the window has no view yet; in that case there is no
		// window token and nothing to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 返回上一界面 */
	public void back(View v) {
		// Meant as an android:onClick target in layouts; it goes through onBackPressed so the
		// keyboard, AppManager and picker cleanup all run.
		onBackPressed();
	}

	/**用户注销时清除相关数据*/
	public void LogOutClear() {
		/** 已登陆状态，用户注销或取消 */
		Cfg.saveBool(getApplicationContext(), "login", false);
		// Clears the stored password and resets the frequency counter to zero, on top of the login
		// flag set to false above.
		Cfg.deleteStr(getApplicationContext(), "password");
		Cfg.saveInt(getApplicationContext(), "frequency", 0);
		ACache aCache = ACache.get(getApplicationContext());
		// Empties the whole ACache, not only entries for this user.
		aCache.clear();
		// Push is registered again and both chat connections are shut down, so no messages arrive
		// for the user who logged out.
		MyApplication.RegisterPush();
		MsfService.getInstance().onDestroy();//释放IM
		RongCloudEvent.getInstance().disconnect();// 断开融云
	}
	
	/* 封装HTTP请求旧方法 */
	public void RequestGet(String url, RequestListener listener) {
		// Unlike RequestPost, a GET adds no uid, token or version to the request; the URL is used
		// exactly as given.
		XutilsTool.Get(url, new RequestDate(listener));
	}

	/**
	 * Post_Registration模块
	 * 
	 * @param url
	 *            路径
	 * @param params
	 *            请求参数
	 * @param callback
	 *            请求回调
	 */
	public void RequestPost_Reg(String url, RequestParams params,
			RequestDate callback) {
		// Uses the uid saved in Cfg and hands off to the four-argument form below.
		RequestPost_Reg(url, Cfg.loadStr(getApplicationContext(), "uid", ""),
				params, callback);
	}

	/**
	 * Post_Registration模块
	 * 
	 * @param url
	 *            路径
	 * @param uid
	 *            用户id
	 * @param params
	 *            请求参数
	 * @param callback
	 *            请求回调
	 */
	public void RequestPost_Reg(String url, String uid, RequestParams params,
			RequestDate callback) {
		// The base comes from the saved "regUrl" and falls back to R.string.text_login_url when
		// none is stored; the path is appended with no separator added.
		String requrl = Cfg.loadStr(getApplicationContext(), "regUrl",
				getString(R.string.text_login_url));
		RequestPost(requrl + url, uid, params, callback);
	}

	/**
	 * Post_TD模块,通达oa平台上传
	 * 
	 * @param url
	 *            链接路径
	 * @param params
	 *            请求参数
	 * @param callback
	 *            请求回调
	 */
	public void RequestPost_TD(String url, RequestParams params,
			RequestDate callback) {
		String requrl = Cfg.loadStr(getApplicationContext(), "td_url", "");
		// The TD base URL comes from "td_url" and the uid is passed as an empty string, so
		// RequestPost still sets the "uid" key, but to "".
		RequestPost(requrl + url, "", params, callback);
	}

	/**
	 * 网络请求方式（使用本地保存的host地址 + 本地uid）
	 * 
	 * @param url
	 *            路径
	 * @param params
	 *            请求参数
	 * @param listener
	 *            请求回调
	 **/
	public void RequestPost_Host(String url, RequestParams params,
			RequestListener listener) {

		// Wraps the plain listener in a RequestDate and delegates, so both overloads build the URL
		// and add params the same way.
		RequestPost_Host(url, params, new RequestDate(listener));
	}
	
	/**
	 * 网络请求方式（使用本地保存的host地址 + 本地uid）
	 * 
	 * @param url
	 *            路径
	 * @param params
	 *            请求参数
	 * @param requestDate
	 *            请求回调
	 **/
	public void RequestPost_Host(String url, RequestParams params,
			RequestDate requestDate) {
		String host = Cfg.loadStr(getApplicationContext(), "host", "");
		String uid = Cfg.loadStr(getApplicationContext(), "uid", "");
		// For example a stored host H and url "/gapp/gapp_auto/a/datav3.php" post to H +
		// "/gapp/gapp_auto/a/datav3.php"; the path must begin with a slash, since none is
		// inserted.
		RequestPost(host + url, uid, params, requestDate);
	}

	/**
	 * 网络请求方式
	 * 
	 * @param hostUrl
	 *            域名
	 * @param uid
	 *            用户ID
	 * @param params
	 *            请求参数
	 * @param requestDate
	 *            请求回调
	 *
	 * 
	 */
	public void RequestPost(String hostUrl, String uid, RequestParams params,
			RequestDate requestDate) {
		// Changes the caller's params object: any "uid", "token" or "android_version" value
		// already there is overwritten before the post.
		params.put("uid", uid);
		params.put("token", Cfg.loadStr(getApplicationContext(), "tokens", ""));
		params.put("android_version",
				UtilsTool.getVersionName(getApplicationContext()));
		XutilsTool.Post(hostUrl, params, requestDate);
	}

	/**
	 * 网络请求文件上传接口
	 * 
	 * @param url
	 *            路径
	 * @param params
	 *            请求参数
	 * @param listener
	 *            请求回调
	 *
	 * 
	 */
	public void RequestPost_UpLoadFile(String url, RequestParams params,
			RequestListener listener) {
		// Same host, uid, token and version handling as RequestPost_Host plus RequestPost, but the
		// request goes through XutilsTool.UpLoadFile.
		String host = Cfg.loadStr(getApplicationContext(), "host", "");
		params.put("uid", Cfg.loadStr(getApplicationContext(), "uid", ""));
		params.put("token", Cfg.loadStr(getApplicationContext(), "tokens", ""));
		params.put("android_version",
				UtilsTool.getVersionName(getApplicationContext()));
		XutilsTool.UpLoadFile(host + url, params, new RequestDate(listener));
	}
	

	/** 设置添加屏幕的背景透明度 **/
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Ranges from 0 (fully transparent) to 1 (opaque); it applies to the whole activity
		// window, which is how the popup dims what lies behind it.
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
	
	public void showpop(List<FileBean> listFileBean,
			final FileBean fileBean,final int position) {
	
		// Short form for mail screens: the TD forward button is hidden and the download button
		// stays, since is_down is "1".
		showpop(listFileBean, fileBean, position, true, "1");
		
	}
	
	/**
	 * 文件添加模块-弹出附件操作按钮popwindow
	 * 支持预览/转发邮件/下载
	 *
	 * 
	 */
	public void showpop(final List<FileBean> listFileBean,
			final FileBean fileBean,final int position, boolean isMail, String is_down) {

		View parent = View.inflate(this, R.layout.pop_file, null);
		// The true argument makes the popup focusable, so a back press or a touch outside
		// dismisses it and the dismiss listener below restores the alpha.
		final PopupWindow mPopupWindow = new PopupWindow(parent,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);// 动画效果
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Every way the popup closes ends here, so the window never stays dimmed at 0.5.
				backgroundAlpha(1f);
			}
		});
		// 设置Pop以外部分背景亮度
		backgroundAlpha(0.5f);

		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Shown anchored to the bottom of the window, using the AnimBottom style set above.
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 预览
		Button preview = (Button) parent.findViewById(R.id.pop_file_preview);
		// 转发邮件
		Button forward = (Button) parent.findViewById(R.id.pop_file_forward);
		// 转发通达
		Button forward_tongda = (Button) parent.findViewById(R.id.pop_file_forward_tongda);
		// 下载
		Button download = (Button) parent.findViewById(R.id.pop_file_download);
		// 取消
		Button cancel = (Button) parent.findViewById(R.id.pop_file_cancel);
		
		// Mail screens show only the mail forward button; other screens keep both forward buttons
		// and give the first one the base_forward label.
		if(isMail){
			forward_tongda.setVisibility(View.GONE);
			parent.findViewById(R.id.line2).setVisibility(View.GONE);
		}else {
			forward.setText(getString(R.string.base_forward));
		}
		
		// Download stays visible when is_down is null, empty or "1"; any other value, such as "0",
		// hides the button and its divider line3.
		if(!TextUtils.isEmpty(is_down)&&!is_down.equals("1")) {
			download.setVisibility(View.GONE);
			parent.findViewById(R.id.line3).setVisibility(View.GONE);
		}
		// 预览
		preview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Images open in the in-app gallery with their siblings; any other file goes
				// through attachshow in "reader" mode.
				if (fileBean.getIs_image().equals("1")) {
					// 调用图片浏览界面执行预览操作
					ShowPic(listFileBean,position);
				} else {
					attachshow(fileBean, "reader");
				}
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
		// 转发邮件
		forward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag string selects the compose screen in CheckFile and forwordEmail and is
				// also the intent extra key they set.
				CheckFile("chooseintent", fileBean);
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
		// 转发通达
		forward_tongda.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckFile("iflag", fileBean);
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
		// 下载
		download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				attachshow(fileBean, "down");
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
		// 取消
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
	}
	
	/**
	 * 转发邮件
	 *
	 * 
	 */
	public void CheckFile(String flag, FileBean fileBean){
	
		// Only the final name part of file_name is used, so a name containing folders cannot point
		// the cache path outside the cache directory.
		String fileName = localFileName(fileBean.getFile_name());
		String filePath = FileUtil.getCachePath()
				+ "/" + fileName;
		// The cached copy is reused only when it exists and its MD5 equals the one the server
		// sent; if not, forwordEmail downloads it again into the same path.
		if (FileUtil.FindFileFromSDCard(
				FileUtil.getCachePath(),
				fileName)
				&& fileBean.getFile_md5().equals(
				MD5Util.fileMD5(filePath))) {
			// 若附件存在，且MD5码相同，直接打开写邮件界面
			Intent intent2 = new Intent();
			// "chooseintent" opens EmailWriteActivity and "iflag" opens TongdaMailWriteActivity;
			// the extra under that same key is set to 4 either way.
			if(flag.equals("chooseintent")) {
				intent2.setClass(this, EmailWriteActivity.class);
			} else if(flag.equals("iflag")) {
				intent2.setClass(this, TongdaMailWriteActivity.class);
			}
			intent2.putExtra(flag, 4);
			intent2.putExtra(
					"fileName",
					fileName);
			intent2.putExtra(
					"filePath",
					filePath);
			this.startActivity(intent2);
		} else {
			forwordEmail(
					fileBean.getFile_real_path(),
					filePath,
					fileName, flag);
		}
	
	}

	/** 取附件名中的文件名部分，去掉其中的目录 */
	private static String localFileName(String name) {
		// For example "docs/2/report.pdf" gives "report.pdf"; null is passed back as null.
		return name == null ? null : new File(name).getName();
	}

	/**
	 * 邮件模块-转发邮件
	 *
	 * filePath - 文件路径
	 * 
	 * 
	 */
	public void forwordEmail(String url, final String filePath,
							 final String fileName, final String flag) {
		// The progress dialog is dismissed in both onSuccess and onFailure; progress updates are
		// ignored.
		DialogUtil.getInstance().showProgressDialog(this, getString(R.string.loading));
		// 执行下载
		XutilsTool.DownLoadFile(url, filePath,
				new RequestDate(new RequestFileListener() {

					@Override
					public void progress(long total, long current) {
					}

					@Override
					public void onSuccess(Object responseObj) {
						// 下载完成后打开写邮件界面
						DialogUtil.getInstance().dismissProgressDialog();
						// Builds the same extras as the cached branch of CheckFile, so the compose
						// screen cannot tell whether the file was just downloaded.
						Intent intent2 = new Intent();
						intent2.putExtra("fileName", fileName);
						intent2.putExtra("filePath", filePath);
						intent2.putExtra(flag, 4);
						
						if(flag.equals("iflag")) {
							intent2.setClass(BaseActivity.this, TongdaMailWriteActivity.class);
						} else if(flag.equals("chooseintent")) {
							intent2.setClass(BaseActivity.this, EmailWriteActivity.class);
						} 
						
						BaseActivity.this.startActivity(intent2);

					}

					@Override
					public void onFailure(Object reasonObj) {
						// On failure the dialog closes and nothing else happens; no message is
						// shown.
						DialogUtil.getInstance().dismissProgressDialog();
					}
				}));
	}
	
	
	/**
	 * 如果关联有图片则使用图片浏览界面预览图片
	 * @param listBean
	 * @param position
	 */
	public void ShowPic(List<FileBean> listBean, int position) {
		
		Intent intent = new Intent(this, ImageActivity.class);
		// x counts the images seen so far, so it holds each image's index within the images-only
		// list passed to ImageActivity.
		int x = -1;
		StringBuilder PicURL = new StringBuilder();
		StringBuilder Filename = new StringBuilder();

		for (int i = 0; i < listBean.size(); i++) {
			// 判断文件是否为图片
			if (listBean.get(i).getIs_image().equals("1")) {
				x++;
				// Maps the tapped index in the full list to its index among images only; for [doc,
				// image, image] with position 2, x is 1 there, so ImageActivity gets 1. If the
				// tapped item is not an image, position is passed unchanged.
				if (i == position) {
					position = x;
				}
				// URLs and names are joined with commas in matching order, so the receiver can
				// split both strings and pair them by index.
				PicURL.append(listBean.get(i).getFile_real_path());
				if (i < listBean.size() - 1) {
					PicURL.append(",");
				}
				Filename.append(listBean.get(i).getFile_name());
				if (i < listBean.size() - 1) {
					Filename.append(",");
				}
			}
		}
		intent.putExtra("picurl", PicURL.toString());
		intent.putExtra("filename", Filename.toString());
		intent.putExtra("type", "view");
		// type "view" and flag 0 are passed as fixed values for the receiving ImageActivity.
		intent.putExtra("flag", 0);
		intent.putExtra("position", position);
		startActivity(intent);
	}
	
	/**
	 * 附件模块
	 * 附件直接预览或者下载至SD卡
	 *
	 * fileBean - 文件bean类
	 * folder - reader和down，区分附件的预览和下载操作
	 * 
	 * 
	 */
	public void attachshow(final FileBean fileBean, String folder) {
		
		// folder "reader" means preview from the cache directory; any other value is treated as a
		// download to the down directory.
		final String fileName = localFileName(fileBean.getFile_name());
		// folder取值为reader和down，区分附件的内部预览和通过下载到SD卡后的预览进行访问
		if (folder.equals("reader")) { // 内部预览
			String filepath = FileUtil.getCachePath()
					+ "/" + fileName;
			
			// As in CheckFile, a cached file is opened directly only when its MD5 matches;
			// otherwise DownloadActivity fetches it with location_folder "reader".
			if (FileUtil.FindFileFromSDCard(
					FileUtil.getCachePath(),
					fileName)
					&& fileBean.getFile_md5().equals(
							MD5Util.fileMD5(filepath))) {
				// 若附件存在，且MD5码相同，直接执行OpenSystemService操作
				FileUtil.OpenSystemService(
						mContext, filepath,
						fileBean.getFile_mimetype());
			} else {
				// 否则执行下载操作
				Intent intent = new Intent(this,
						DownloadActivity.class);

				intent.putExtra("url",
						fileBean.getFile_real_path());
				intent.putExtra("filename",
						fileName);
				intent.putExtra("mime",
						fileBean.getFile_mimetype());
				intent.putExtra("location_folder",
						folder);
				startActivity(intent);
			}

		} else {
			// Only the name is checked in the down directory, not the MD5; an existing file
			// triggers a dialog asking whether to save another copy.
			if (FileUtil.FindFileFromSDCard(
					FileUtil.getDownPath(),
					fileName)) {
				// SD卡中存在附件
				MyDialogTool.showCustomDialog(this,
						getString(R.string.pictures_saved), getString(R.string.text_keep),
						getString(R.string.text_cancel), new MyDialogTool.DialogCallBack() {

							@Override
							public void setOnConfrimListener() {

								Intent intent = new Intent(BaseActivity.this,
										DownloadActivity.class);
								intent.putExtra("url",
										fileBean.getFile_real_path());
								// Drops the last extension, e.g. "plan.v2.xlsx" becomes "plan.v2";
								// a name with no dot is kept as is. The mimetype field then
								// supplies the suffix passed to ChooseUniqueFilename.
								int dot = fileName.lastIndexOf(".");
								String s = dot >= 0 ? fileName.substring(0, dot) : fileName;
								s = FileUtil.getDownPath() +"/"+ s;
								String choose_result=FileUtil.ChooseUniqueFilename(s, ("."+fileBean.getFile_mimetype()));
								// Only the part after the last slash of the unique path is passed,
								// since DownloadActivity is given the target folder separately
								// through location_folder "down".
								intent.putExtra("filename", choose_result.substring(choose_result.lastIndexOf("/")+1, choose_result.length()));	//文件命名
								intent.putExtra("mime",
										fileBean.getFile_mimetype());
								intent.putExtra("location_folder",
										"down");
								startActivity(intent);

							}

							@Override
							public void setOnCancelListener() {
							}

						});
			} else {
				// No copy exists yet, so the original name and the folder value are passed
				// straight to DownloadActivity.
				Intent intent = new Intent(
						this,
						DownloadActivity.class);
				intent.putExtra("url",
						fileBean.getFile_real_path());
				intent.putExtra("filename",
						fileName);
				intent.putExtra("mime",
						fileBean.getFile_mimetype());
				intent.putExtra("location_folder",
						folder);
				startActivity(intent);

			}
		}
	}
	
	/**根据图标的类型，从控件打开的页面*/
	public void IntentApp(FavorBean data, String EventId, String EventKey,int EventValue) {
		
		// Single-entry event map sent with each analytics event below; EventValue is reported as
		// the event's numeric value.
		Map<String, String> map = new HashMap<String, String>();
		map.put(EventId, EventKey);
		
		UmengTAccount umengtad=new UmengTAccount();
		
		// Runs before any navigation, so a registered UpdateAdapter gets the refreshed favorites
		// list even when the tile turns out to be invalid.
		getAppFromDataBase(data);
	
		
		Intent intent = new Intent();
		// An empty code_type or path_url shows an error dialog; a code_type other than "1", "2" or
		// "3" falls through every branch and nothing opens.
		if (data.getCode_type().equals("") || data.getPath_url().equals("")) {
			MyDialogTool.showSigleDialog(this, getString(R.string.err_msg_upload), getString(R.string.text_right), false);
		} else {
			// 内嵌网页
			if (data.getCode_type().equals("2")) {
				intent.setClass(this, WebActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getAname());
				intent.putExtra("url", data.getPath_url());
				startActivity(intent);
			}
			// 内嵌GAPP
			else if (data.getCode_type().equals("3")) {
				// For "3" the path_url is a gapp id; IntentListGapp asks the server which list
				// screen fits it.
				IntentListGapp(data.getPath_url());
			}
			// 功能模块
			else if (data.getCode_type().equals("1")) {
				// For type "1" the path_url is a module key; most cases open one activity and some
				// also log an analytics event.
				switch (data.getPath_url()) {
				case "crm_sales_workbench"://crm工作台
						intent.setClass(this, CRMSaleActivity.class);
						startActivity(intent);
					break;
					
				case "gonghai": // 功能模块--公海
					intent.setClass(this, LiberumActivity.class);
					startActivity(intent);
					break;
				case "mail": // 功能模块--邮件
					intent.setClass(this, EmailActivity.class);
					startActivity(intent);
					MobclickAgent.onEventValue(this, "event_email", map, EventValue);
					break;
				case "notice": // 功能模块--公告通知
					intent.setClass(this, NoticeActivity.class);
					startActivity(intent);
					MobclickAgent.onEventValue(this, "event_notice", map, EventValue);
					break;
				case "notice_manage": // 功能模块--公告通知管理
					intent.setClass(this, NoticeManageActivity.class);
					startActivity(intent);
					MobclickAgent.onEventValue(this, "event_noticeManager", map, EventValue);
					break;
				case "calendar": // 功能模块--日程安排
					intent.setClass(this, ScheduleActivity.class);
					startActivity(intent);
					MobclickAgent.onEventValue(this, "event_mySchedule", map, EventValue);
					break;
				case "add_book": // 功能模块--内部通讯录
					intent.setClass(this, ContactActivity.class);
					startActivity(intent);
					MobclickAgent.onEventValue(this, "event_address", map, EventValue);
					break;
				case "note": // 功能模块--便签
					intent.setClass(this, NoteActivity.class);
					startActivity(intent);
					MobclickAgent.onEventValue(this, "event_stickyNote", map, EventValue);
					break;
				case "daily": // 功能模块--日志
					intent.setClass(this, DailyActivity.class);
					startActivity(intent);
					MobclickAgent.onEventValue(this, "event_daily", map, EventValue);
					break;
				case "knowledge_center": // 功能模块--知识中心
					intent.setClass(this, KnowActivity.class);
					startActivity(intent);
					MobclickAgent.onEventValue(this, "event_knowledgeCenter", map, EventValue);
					break;
				case "attend"://功能模块-考勤
					intent.setClass(this, AttendActivity.class);
					startActivity(intent);
					MobclickAgent.onEventValue(this, "event_attendance", map, EventValue);
					break;
				case "card_scan"://功能模块--名片扫描
					intent.setClass(this, CamCardActivity.class);
					startActivity(intent);
					MobclickAgent.onEventValue(this, "event_card", map, EventValue);
					break;
				case "unit": //功能模块--单位管理
					intent.setClass(this, UnitActivity.class);
					startActivity(intent);
					MobclickAgent.onEventValue(this, "event_unit", map, EventValue);
					break;
				case "user": //功能模块--用户管理
					intent.setClass(this, UserActivity.class);
					startActivity(intent);
					MobclickAgent.onEventValue(this, "event_userManage", map, EventValue);
					break;
				case "priv": //功能模块--角色管理
					intent.setClass(this, RoleActivity.class);
					startActivity(intent);
					MobclickAgent.onEventValue(this, "event_roleManage", map, EventValue);
					break;
				case "ui_set": //功能模块--界面设置
					intent.setClass(this, UISettingActivity.class);
					startActivity(intent);
					MobclickAgent.onEventValue(this, "event_interfaceManage", map, EventValue);
					break;
				case "dept": //功能模块--部门管理
					intent.setClass(this, DeptActivity.class);
					startActivity(intent);
					MobclickAgent.onEventValue(this, "event_deparmentManage", map, EventValue);
					break;
				case "foot_all": // 功能模块--足迹 全体查询
					intent.setClass(this, TraceQueryActivity.class);
					// TraceQueryActivity gets type 3 here and 2 for foot_dept; the value is only
					// passed through to that screen.
					intent.putExtra("type", 3);
					startActivity(intent);
					break;

				case "foot_dept": // 功能模块--足迹 部门查询

					intent.setClass(this, TraceQueryActivity.class);
					intent.putExtra("type", 2);
					startActivity(intent);

					break;

				case "foot": // 功能模块--足迹
					intent.setClass(this, TraceActivity.class);
					startActivity(intent);
					break;
				case "customer_map":// 全部客户地图
					intent.setClass(this, ClientMapActivity.class);
					// ClientMapActivity is reused for both maps; state 0 here and 1 for
					// pocustomer_map.
					intent.putExtra("state", 0);
					startActivity(intent);
					break;
				case "pocustomer_map":// 潜在客户地图
					intent.setClass(this, ClientMapActivity.class);
					intent.putExtra("state", 1);
					startActivity(intent);
					MobclickAgent.onEventValue(this, "event_"+"pocustomer_map".toLowerCase(), map, EventValue);
					break;
				case "work_briefing"://工作报告:
					intent.setClass(this, WorkReportActivity.class);
					startActivity(intent);
					MobclickAgent.onEventValue(this, "event_workReport", map, EventValue);
					break;
				case "customer_rechecking":
					intent.setClass(this, Customer_RecheckActivity.class);
					startActivity(intent);
					MobclickAgent.onEventValue(this, "event_customer_check", map, EventValue);
					break;
					
				case "tdoa/tdoa_mail":
					// TD screens open only once a "td_oaid" is stored; otherwise a dialog shows
					// text_oa_tip. The same check repeats for the diary and workflow cases.
					if(!TextUtils
							.isEmpty(Cfg.loadStr(getApplicationContext(), "td_oaid", ""))) {
						intent.setClass(this, TongdaMailActivity.class);
						startActivity(intent);
						MobclickAgent.onEventValue(this, "event_tongdaOA", map, EventValue);
					} else {
						MyDialogTool.showSigleDialog(this,getString(R.string.text_oa_tip), getString(R.string.text_right), false);
					}
					break;
				case "tdoa/tdoa_diary":
					if(!TextUtils
							.isEmpty(Cfg.loadStr(getApplicationContext(), "td_oaid", ""))) {
						intent.setClass(this, TongdaDailyActivity.class);
						startActivity(intent);
						MobclickAgent.onEventValue(this, "event_tongdaOA", map, EventValue);
					} else {
						MyDialogTool.showSigleDialog(this,getString(R.string.text_oa_tip), getString(R.string.text_right), false);
					}
					break;
				case "tdoa/tdoa_workflow_phone":
					if(!TextUtils
							.isEmpty(Cfg.loadStr(getApplicationContext(), "td_oaid", ""))) {
						intent.setClass(this, ShenpiActivity.class);
						startActivity(intent);
						MobclickAgent.onEventValue(this, "event_tongdaOA", map, EventValue);
					} else {
						MyDialogTool.showSigleDialog(this,getString(R.string.text_oa_tip), getString(R.string.text_right), false);
					}
					break;
					
				case "custom_analysis"://客户回访分析
					intent.setClass(this, CustomerVisitAnalysisActivity.class);
					startActivity(intent);
					break;
					
				// 说说首页
				case "sns_map":
				case "SNS_Map":
					intent.setClass(this, SNSMapsActivity.class);
					startActivity(intent);
					break;
					
				// 应用中心（跳转至原生界面）
				case "1001":
				case "1002":
				case "1003":
				case "1004":
				case "1005":
				case "1006":
				case "1007":
				case "1008":
				case "1009":
				case "1010":
				case "1011":
				case "1012":
				case "1013":
				case "1014":
				case "1015":
				case "1016":
				case "FIRST_APP":
					// These keys are matched on path_url, but the target is picked from the tile's
					// tid, so a tile must carry both.
					intent.putExtra("tid", data.getTid());//应用id
					intent.putExtra("name", data.getAname());//应用名称
					// tid "1013" opens AppStoreActivity; the eight tids listed next open
					// AppHubNavOfficeActivity; any other tid opens AppHubNavActivity.
					if(data.getTid().equals("1013")) {
						intent.setClass(this, AppStoreActivity.class);
					} else {
						if(data.getTid().equals("1001")
								|| data.getTid().equals("1002")
								|| data.getTid().equals("1003")
								|| data.getTid().equals("1004")
								|| data.getTid().equals("1005")
								|| data.getTid().equals("1006")
								|| data.getTid().equals("1007")
								|| data.getTid().equals("1012")) {
							intent.setClass(this, AppHubNavOfficeActivity.class);
						} else {
							intent.setClass(this, AppHubNavActivity.class);
						}
						
						
					}
					startActivity(intent);
					umengtad.toDoor(data.getAname(), map, this, EventValue);
					break;
				case "boss":
					intent.setClass(this, BossEyesActivity.class);
					startActivity(intent);
					break;
				default:
					// Any unknown module key is opened as a web page, with the URL built from
					// path_url in one of three ways chosen by tid.
					intent.setClass(this, WebActivity.class);
					intent.putExtra("request", 2);
					intent.putExtra("aid", data.getAid());
					intent.putExtra("title", data.getAname());
					String host = Cfg.loadStr(this, "host", "");
					// 子平台Url
					String requrl = Cfg.loadStr(this, "regUrl", getString(R.string.text_login_url));
					Cfg.loadStr(this, "eid", "");
					// With host H and path_url "abc": tid "1014" gives H + "/gapp/abc/index.php",
					// tids "1015" and "1016" use the regUrl base + "/app/abc/p/index.php", and any
					// other tid gives H + "/app/abc/p/index.php".
					if (data.getTid().equals("1014")) {
						intent.putExtra("url", host + "/gapp/" + data.getPath_url() + "/index.php");
					} else if(data.getTid().equals("1015")||data.getTid().equals("1016")){
						intent.putExtra("url", requrl + "/app/" + data.getPath_url() + "/p/index.php");
					} else {
						intent.putExtra("url", host + "/app/" + data.getPath_url() + "/p/index.php");
					}
					startActivity(intent);
					// Reports with a fixed value of 2 instead of EventValue.
					umengtad.toWebView(data.getAname(), map, this, 2);
					break;
				}
			}
		}
	}
	
	/**
	 * 按gapp_id查询应用信息，跳转至流程列表或数据列表页
	 **/
	public void IntentListGapp(final String path_url) {
		// The loading dialog is closed first in both callbacks, so it is gone before either
		// navigation or the error toast.
		DialogUtil.getInstance().showProgressDialog(this, getString(R.string.loading));
		RequestParams params = new RequestParams();
		// flag "13" with a gapp_id is the same request IntentCreateGapp sends; the response must
		// contain GAPP_NAME and FLOW_STYLE.
		params.put("flag", "13");
		params.put("gapp_id", path_url);
		RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params,
				new RequestDate(new RequestListener() {

					@Override
					public void onSuccess(Object responseObj) {
						
						DialogUtil.getInstance().dismissProgressDialog();
						try {
							JSONObject jsonObj = new JSONObject(
									responseObj.toString());
							
							Intent intent = new Intent();
							intent.putExtra("gapp_url", path_url);
							intent.putExtra("title", jsonObj.getString("GAPP_NAME"));
							
							// FLOW_STYLE "1" or "2" leads to ApplyForActivity; any other value,
							// including an empty one, leads to ClientListActivity.
							if (jsonObj.getString("FLOW_STYLE").equals("1")
									|| jsonObj.getString("FLOW_STYLE").equals("2")) {

								intent.setClass(BaseActivity.this,
										ApplyForActivity.class);
									
							} else {

								intent.setClass(BaseActivity.this,
										ClientListActivity.class);
							}
							BaseActivity.this.startActivity(intent);
						} catch (JSONException e) {
							// A response that is not JSON, or lacks either key, ends here with the
							// generic error toast.
							ShowToast(getString(R.string.err_msg_upload));
						}
					}

					@Override
					public void onFailure(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						ShowToast(getString(R.string.err_msg_upload));
					}
				}));
			
	}

	/**
	 * 按gapp_id查询应用信息，跳转至详情页
	 * 参数 String gapp_id：是用户从主页传递的数据
	 * **/
	public void IntentCreateGapp(String gapp_id ,String Aid) {
		// Defaults to the detail screen: isCreate false and state 1.
		IntentCreateGapp(gapp_id, Aid, false, 1);
	}
	
	/**
	 * 按gapp_id查询应用信息，跳转至创建页或详情页
	 * 参数 String gapp_id：是用户从主页传递的数据
	 * **/
	public void IntentCreateGapp(final String gapp_id ,final String Aid,
									final  Boolean isCreate, final int state) {

		DialogUtil.getInstance().showProgressDialog(this, getString(R.string.loading));
		RequestParams params = new RequestParams();
		params.put("flag", "13");
		params.put("gapp_id", gapp_id);
		RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params,
				new RequestDate(new RequestListener() {
					
					@Override
					public void onSuccess(Object responseObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						try {
							JSONObject jobj = new JSONObject(responseObj.toString());
							Intent intent = new Intent();
							intent.putExtra("did", Aid);
							intent.putExtra("gapp_id",gapp_id);
							intent.putExtra("gapp_name",jobj.getString("GAPP_NAME"));
							intent.putExtra("is_new", jobj.getString("IS_NEW"));
							// When creating, the columns hidden in read mode are passed; when
							// viewing, those hidden in edit mode are passed, both under
							// "gapp_edit".
							if(isCreate){
								intent.putExtra("gapp_edit",jobj.getString("COL_NOT_VIEW_READ"));
							} else {
								intent.putExtra("gapp_edit",jobj.getString("COL_NOT_VIEW_EDIT"));
							}
							
							// Flow gapps always go to ApplyForCreateActivity with is_create and
							// state; other gapps pick the create or detail screen and also get the
							// edit and delete rights.
							if (jobj.getString("FLOW_STYLE").equals("1") || jobj.getString("FLOW_STYLE").equals("2")) {
								intent.putExtra("is_create", isCreate);	//是否为创建页
								intent.putExtra("state",state); 		//流程创建
								intent.setClass(BaseActivity.this, ApplyForCreateActivity.class);
							} else {
								intent.putExtra("is_edit", jobj.getString("IS_EDIT"));//编辑权限 1(可编辑) 0（不可编辑）    
								intent.putExtra("is_delete",jobj.getString("IS_DELETE"));//删除权限 1(可删除) 0（不可删除） 
								if(isCreate){
									intent.setClass(BaseActivity.this, ClientCreateActivity.class);
								} else {
									intent.setClass(BaseActivity.this, ClientDetailActivity.class);
								}
								
							}
							// Unlike IntentListGapp, any exception is caught here, so a missing
							// key or a null response shows the toast after being logged.
							startActivity(intent);
						} catch (Exception e) {
							LogUtil.e("BaseActivity", e.toString());
							ShowToast(getString(R.string.err_msg_upload));
						}
					}
					
					@Override
					public void onFailure(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						ShowToast(getString(R.string.err_msg_upload));

					}
				}));
	}
	
	/**
	 * 获取服务器版本号
	 */
	public void checkVersion() {
		// The loading dialog text is hard-coded here instead of coming from a string resource.
		DialogUtil.getInstance().showProgressDialog(this, "正在检测中...");
		RequestGet(getString(R.string.text_download_version), new RequestListener() {
			
			@Override
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				try {
					JSONObject jObject = new JSONObject(responseObj.toString());
					// The full string shown in the dialog joins version and version_date with a
					// dot.
					String version = jObject.getString("version") + "." + jObject.getString("version_date");
					// Assumes versions like "2.1.180605": the first three characters are read as a
					// decimal ("2.1") and the part from index 4 as a yyMMdd date ("180605"), on
					// both the server and the local side.
					String version_tmp = jObject.getString("version").substring(0, 3);
					String cur_version = UtilsTool.getVersionName(getApplicationContext());
					// The server date and the local date are compared by DateUtils.TimeComparison;
					// a positive result triggers the update prompt even when the numeric version
					// is equal.
					int localiz = DateUtils.TimeComparison(
							jObject.getString("version_date"),
							cur_version.substring(4, cur_version.length()),
							"yyMMdd"
							);
					
					// BigDecimal.compareTo compares the parsed doubles, so "2.2" against a local
					// "2.1" gives 1 and the update dialog opens.
					BigDecimal bigVersion = new BigDecimal(Double.valueOf(version_tmp));
					BigDecimal currentVersion = new BigDecimal(Double.valueOf(cur_version.substring(0, 3)));
					
					if (bigVersion.compareTo(currentVersion) > 0  ||  localiz > 0) {
						
						MyDialogTool.showCustomDialog(BaseActivity.this, String.format(getString(R.string.tip_version_update), version), 
								new MyDialogTool.DialogCallBack() {
							
							@Override
							public void setOnConfrimListener() {
								// Confirming downloads the APK from a URL held in a resource and
								// opens it with location_folder "reader", the same path
								// attachments use for preview.
								Intent intent = new Intent(BaseActivity.this,
										DownloadActivity.class);
								intent.putExtra("url",
										getString(R.string.text_download_apk));
								intent.putExtra("filename",
										getString(R.string.text_download_name));
								intent.putExtra("mime",
										"apk");
								intent.putExtra("location_folder",
										"reader");
								startActivity(intent);
								
							}
							
							@Override
							public void setOnCancelListener() {
								
							}
						});
					} else {
						ShowToast("当前已是最新版本");
					}
					
				} catch (Exception e) {
					LogUtil.e("BaseActivity", e.toString());
					ShowToast(getString(R.string.err_msg_upload));
				}
			}
			
			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));	
			}
		});	
	}
	

	public void getAppFromDataBase(FavorBean syncBean) {
		List<FavorBean> listc = new ArrayList<FavorBean>();

		// findAll is given the tapped FavorBean; the initial empty ArrayList is replaced by its
		// result.
		listc = ChangyongSQLiteOpenHelper.getHelper(getApplicationContext())
				.findAll(syncBean);

		// Without a registered UpdateAdapter the list is loaded and then discarded.
		if (updateAdapter != null) {
			updateAdapter.setHubFavList(listc);
		}

	}
	
	  @Override
	    public Resources getResources() {//还原字体大小
		Resources res = super.getResources();
        Configuration config = new Configuration();
        // setToDefaults resets fontScale to 1, and since this runs on every getResources call, the
        // system font size setting never changes this app's text size.
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
		 
	    }

}

/*
 * Composes and sends a mail message from a form over a WebView that shows the original message.
 * onCreate reads the intent extras and the stored session, loads the original page with a session
 * cookie, and sets the subject prefix by mode; some modes first fetch the address list to
 * preselect a recipient. To and Cc lists come back from a chooser activity through
 * onActivityResult and are joined into comma-separated id strings. Attachments gathered from the
 * photo, camera and file pickers collect in attachList, and the send button validates the form,
 * then uploads the fields and new files in one request.
 */
package com.alvino.ui.tongda;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.http.XutilsTool;
import com.alvino.inferface.MyOnItemClick;
import com.alvino.model.FileBean;
import com.alvino.ui.adapter.MyAttachAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.tongda.bean.TongdaMailChoosePeoBean;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.MyDialogTool.DialogCallBack;
import com.alvino.utils.PhotoUtils;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for its own views, for the attachment adapter's delete callback and for
 * taps on the grid of passed-in attachments.
 */
public class TongdaMailWriteActivity extends BaseActivity implements OnClickListener, MyOnItemClick,OnItemClickListener{
	private TextView toptext;// 标题
	private TextView righttext;// 发送按钮
	private ImageView imReceived, imCopy, imfile;
	private EditText mtitle, mcont;
	/**
	 * Mode from the intent: 1 prefixes the subject with "Fwd:", 2 with "Re:", 4 preloads a
	 * recipient and a file, and any other value starts a blank message.
	 */
	int iflag;
	/**
	 * Comma-separated user ids. They start empty, so sending is refused until a To recipient is
	 * set, while Cc may stay empty.
	 */
	private String str_copyid = "", str_sendid = "";
	private TextView mReceived, mCopy;
	/**
	 * Cc selection; userBeanPeo1 below holds the To selection, and each is handed to the chooser
	 * activity when it opens.
	 */
	private List<TongdaMailChoosePeoBean> userBeanPeo = new ArrayList<TongdaMailChoosePeoBean>();
	private List<TongdaMailChoosePeoBean> userBeanPeo1 = new ArrayList<TongdaMailChoosePeoBean>();
	/**
	 * Full address list from the server, used only to find the user named by ito_name.
	 */
	private List<TongdaMailChoosePeoBean> userBeans = new ArrayList<TongdaMailChoosePeoBean>();
	/**
	 * Scratch display text shared by the To and Cc rebuilds, overwritten on each rebuild.
	 */
	private String str_user;
	private WebView webView1;
	
	/**
	 * Id of the original message, put into the page URL and sent as email_id when replying or
	 * forwarding.
	 */
	private String icon;
	
	private MyAttachAdapter attachAdapter;			//添加附件
	private GridView attachGridView;
	/**
	 * Attachments added on this screen, each a map with fileName and filePath; SendJson uploads
	 * only entries that have no fileId key.
	 */
	private ArrayList<Map<String,String>> attachList = new ArrayList<Map<String,String>>();
	/**
	 * Attachments passed in by the intent; null when the extra is absent.
	 */
	private List<FileBean> filebeans;
	private String mSession;
	private TextView btnattachshow,btnattachhide,attachTxt;
	private RelativeLayout attachLayout;
	
	private PhotoUtils photoUtils;		//选择图片、拍照和文件附件
	private String ito_name,ititle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_td_email_write);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// initData must run first because initView reads icon and mSession, and setListener needs
		// the views and attachAdapter that initView creates.
		initData();
		initView();
		setListener();	
		setPortraitChangeListener();
	}
	
	/**
	 * Builds the PhotoUtils helper whose callback receives picked or captured files and appends
	 * them to attachList.
	 */
	private void setPortraitChangeListener() {
		photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
			@Override
			public void onPhotoResult(Map<String, String> maps) {
			    if(maps==null||maps.size()==0){
			        return;
                }
                // The name is the text after the last slash, e.g. "/sdcard/DCIM/a.jpg" gives
                // "a.jpg"; a path with no slash gives lastIndexOf -1, so the whole path is used.
                for (String photoPath : maps.values()) {
                    HashMap<String, String> attachPhotoMap = new HashMap<>();
                    String photoName = photoPath.substring(
                            photoPath.lastIndexOf("/") + 1);
                    attachPhotoMap.put("fileName", photoName);
                    attachPhotoMap.put("filePath", photoPath);
                    attachList.add(attachPhotoMap);
                }
                attachAdapter.notifyDataSetChanged();
                if (attachList.size() > 0) {
                    attachLayout.setVisibility(View.VISIBLE);
                }
                // The counter shows the count followed by the afile string resource.
                attachTxt.setText(String.valueOf(attachList.size())+getString(R.string.afile));
			}

            @Override
            public void onPhotoResult(List<Map<String, String>> mapList) {

            }

            @Override
			public void onPhotoCancel() {

			}
		});
	}
	
	public void initData() {
		// An empty string when no session has been saved.
		mSession = Cfg.loadStr(getApplicationContext(), "session", "");
		iflag = getIntent().getIntExtra("iflag", 0);
		ititle = getIntent().getStringExtra("ititle");
		icon = getIntent().getStringExtra("icon");
		ito_name = getIntent().getStringExtra("ito_name");
		// Unchecked cast of the serialized extra to a FileBean list.
		filebeans = (List<FileBean>) getIntent().getSerializableExtra("fileinfo");
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initView() {
		toptext = (TextView) findViewById(R.id.textTitleName);
		righttext = (TextView) findViewById(R.id.textTitleRight);
		webView1 = (WebView) findViewById(R.id.tv_tongdamail_write_cont);
		mtitle = (EditText) findViewById(R.id.et_tongdamail_write_newtitle);
		mcont = (EditText) findViewById(R.id.et_tongdamail_write_cont);
		mReceived = (TextView) findViewById(R.id.tv_tongdamail_write_receive);
		mCopy = (TextView) findViewById(R.id.tv_tongdamail_write_copy);
		imReceived = (ImageView) findViewById(R.id.iv_tongdamail_receive);
		imCopy = (ImageView) findViewById(R.id.iv_tongdamail_write_copy);
		imfile = (ImageView) findViewById(R.id.iv_tongdamail_write_file);
		
		attachLayout =  (RelativeLayout) findViewById(R.id.attachLayout);
		attachTxt = (TextView) findViewById(R.id.attachTxt);
		btnattachhide = (TextView) findViewById(R.id.btn_email_attachhide);
		btnattachshow = (TextView) findViewById(R.id.btn_email_attachshow);
		
		attachGridView = (GridView) findViewById(R.id.linearLayout7);
		attachAdapter = new MyAttachAdapter(this,attachList,this,true);
		attachGridView.setAdapter(attachAdapter);
		
        webView1.setVisibility(View.VISIBLE);
        webView1.setBackgroundResource(R.color.gray1);
		webView1.getSettings().setSupportZoom(true);
		webView1.getSettings().setBuiltInZoomControls(true);
		webView1.getSettings().setJavaScriptEnabled(true);
		webView1.getSettings().setDisplayZoomControls(false);
		webView1.setWebChromeClient(new MyWebChromeClient());
		
		String url = Cfg.loadStr(getApplicationContext(), "td_url", "");
		// The base address comes from stored config, and the page is picked by the original
		// message id.
		String webUrl = url + "/general/gos/h5/mail/a/email.php?email_id="+icon;
		// The cookie is set before loadUrl so that the first request already carries the session.
		synCookies(TongdaMailWriteActivity.this, webUrl,mSession);
		webView1.loadUrl(webUrl);
		webView1.setWebViewClient(new MyWebViewClient());
	}

	void setListener() {
		toptext.setText("写邮件");
		righttext.setText("发送");
		righttext.setOnClickListener(this);
		imReceived.setOnClickListener(this);
		imCopy.setOnClickListener(this);
		imfile.setOnClickListener(this);
		
		if (iflag == 2) {
			mtitle.setText("Re:" + ititle);
			// A reply looks up the original sender in the address list so the To field is
			// prefilled.
			getJson();
		} else if (iflag == 1) {
			mtitle.setText("Fwd:" + ititle);
		} else if (iflag == 4) {
			// Mode 4 also preselects ito_name, then adds the single file named in the intent as an
			// attachment.
			getJson();
			String fileName = getIntent().getStringExtra("fileName");
			String path = getIntent().getStringExtra("filePath");

			Map<String, String> attachMap = new HashMap<String, String>();
			attachMap.put("fileName", fileName);
			attachMap.put("filePath", path);
			attachList.add(attachMap);
			attachAdapter.notifyDataSetChanged();

			if (attachList.size() > 0) {
				attachLayout.setVisibility(View.VISIBLE);
                attachGridView.setVisibility(View.VISIBLE);
			}

			attachTxt.setText(String.valueOf(attachList.size())+getString(R.string.afile));
		}
		//传入的已有附件列表
		if(filebeans != null){
			// Passed-in attachments get their own grid, with adapter flag false, and are never
			// added to attachList, so SendJson does not upload them again.
			ArrayList<Map<String,String>> forwardList = new ArrayList<Map<String,String>>();
			GridView forwardGrid = (GridView) findViewById(R.id.tongdamail_write_gridview);
			for( int i = 0; i < filebeans.size(); i ++){
				Map<String,String> attachMap = new HashMap<String,String>();
				attachMap.put("fileName", filebeans.get(i).getFile_name());
				attachMap.put("filePath", filebeans.get(i).getFile_real_path());
				attachMap.put("fileId", filebeans.get(i).getFile_id());
				forwardList.add(attachMap);
			}
			MyAttachAdapter attachAdapter = new MyAttachAdapter(this,forwardList,this,false);
			forwardGrid.setAdapter(attachAdapter);
			forwardGrid.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Hands the tapped FileBean, the whole list and its position to showpop.
		showpop(filebeans, filebeans.get(position), position, true, "1");
	}

	/**
	 * Requests the address list with flag "4". On success it adds every user whose trimmed name
	 * equals ito_name to the existing To list, then rebuilds the To text and ids.
	 */
	private void getJson() {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("flag", "4");
		RequestPost_TD("/general/gos/h5/mail/a/data.php", params,new RequestDate(new RequestListener() {

					@Override
					public void onSuccess(Object responseObj) {
						JSONObject object = JSON.parseObject(responseObj.toString());
						String state = object.getString("state");
						// When the state is not "ok", userBeans keeps its previous contents, at
						// first an empty list, so no recipient is matched.
						if (state.equalsIgnoreCase("ok")) {
							userBeans = JSON.parseArray(object.getString("email").toString(), TongdaMailChoosePeoBean.class);
						}

						for(int i = 0; i < userBeans.size();i++){
							if(userBeans.get(i).getUser_name().toString().trim().equals(ito_name)){
								userBeanPeo1.add(userBeans.get(i));
							}
						}
						if (userBeanPeo1 != null) {
							str_user = "";
							str_sendid = "";
							for (int i = 0; i < userBeanPeo1.size(); i++) {
								str_user += userBeanPeo1.get(i).getUser_name();
								str_sendid += userBeanPeo1.get(i).getUser_id();
								// The separator goes only between items, e.g. ids 7 and 9 give
								// "7,9" with no trailing comma.
								if (i < userBeanPeo1.size() - 1) {
									str_user += ",";
									str_sendid += ",";
								}
							}
						}
						mReceived.setText(str_user);
						DialogUtil.getInstance().dismissProgressDialog();
					}

					@Override
					public void onFailure(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						ShowToast(getString(R.string.err_msg_upload));

					}
				}));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 is the camera permission request and is handled whatever the resultCode. On API
		// 23 and above with CAMERA granted it opens the camera; otherwise it shows the
		// grant-needed toast.
		if(requestCode == 100) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
					checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
				takePicture();
			} else {
				ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }
		// Only successful results are applied. Code 1 is the To chooser, 2 is the Cc chooser, and
		// 3 to 5 go to PhotoUtils, which reports back through onPhotoResult.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					// Replaces the whole To selection with the chooser's result rather than
					// merging it.
					userBeanPeo1 = (List<TongdaMailChoosePeoBean>) data.getSerializableExtra("user");
					if (userBeanPeo1 != null) {
						str_user = "";
						str_sendid = "";
						for (int i = 0; i < userBeanPeo1.size(); i++) {
							str_user += userBeanPeo1.get(i).getUser_name();
							str_sendid += userBeanPeo1.get(i).getUser_id();
							if (i < userBeanPeo1.size() - 1) {
								str_user += ",";
								str_sendid += ",";
							}
						}
					}
					mReceived.setText(str_user);
					break;
				case 2:
					// Same rebuild as for To, but it fills str_copyid and the Cc text.
					userBeanPeo = (List<TongdaMailChoosePeoBean>) data.getSerializableExtra("user");
					if (userBeanPeo != null) {
						str_user = "";
						str_copyid = "";
						for (int i = 0; i < userBeanPeo.size(); i++) {
							str_user += userBeanPeo.get(i).getUser_name();
							str_copyid += userBeanPeo.get(i).getUser_id();
							if (i < userBeanPeo.size() - 1) {
								str_user += ",";
								str_copyid += ",";
							}
						}
					}
					mCopy.setText(str_user);
					break;
				case 3:
				case 4:
				case 5:
					photoUtils.onActivityResult(this, requestCode, resultCode, data);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * PermissionGen calls this once code 100 is granted; onActivityResult also calls it directly.
	 */
	@PermissionSuccess(requestCode = 100)
	private void takePicture(){
		photoUtils.takePicture(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textTitleRight:
			// Checks run in order (subject, content, then To ids), and only the first failure is
			// shown.
			if (mtitle.getText().toString().isEmpty()) {
				erralert("标题不能为空");
			} else if (mcont.getText().toString().isEmpty()&& !mcont.getText().toString().equals(getString(R.string.notice_text_content))) {
				erralert("内容不能为空");
			} else if (TextUtils.isEmpty(str_sendid)) {
				erralert("收件人不能为空");
			} else {
				// Forward sends etype "2" and reply sends "1", each with the original id; other
				// modes send both empty.
				if(iflag==1)
					SendJson(str_sendid,str_copyid,mcont.getText().toString(),mtitle.getText().toString(),icon,"2");
				else if(iflag==2)
					SendJson(str_sendid,str_copyid,mcont.getText().toString(),mtitle.getText().toString(),icon,"1");
				else
					SendJson(str_sendid,str_copyid,mcont.getText().toString(),mtitle.getText().toString(),"","");
			}
			
			break;

		case R.id.iv_tongdamail_write_file:
			fileItme();
			
			
			break;

		case R.id.iv_tongdamail_receive:
			// The request code matches case 1 in onActivityResult, and the current list is passed
			// so the chooser can show it.
			Intent intent = new Intent(this, TongdaMainChoosePeoActivity.class);
			intent.putExtra("request", 1);
			intent.putExtra("userBeanPeo", (Serializable) userBeanPeo1);
			startActivityForResult(intent, 1);
			break;

		case R.id.iv_tongdamail_write_copy:
			Intent intent1 = new Intent(this, TongdaMainChoosePeoActivity.class);
			intent1.putExtra("request", 2);
			intent1.putExtra("userBeanPeo", (Serializable) userBeanPeo);
			startActivityForResult(intent1, 2);
			break;
		}

	}

	@Override
	public void onItemClick(final int id, final int position) {
		switch (id) {
		case R.id.iv_file_del:
			MyDialogTool.showCustomDialog(this, getString(R.string.email_delete_photo), new DialogCallBack() {
				@Override
				public void setOnConfrimListener() {
					// position is the one captured when the dialog opened.
					attachList.remove(position);
                    attachAdapter.notifyDataSetChanged();
                    attachTxt.setText(String.valueOf(attachList.size())+getString(R.string.afile));
					
					if (attachList.size() == 0) {
						attachLayout.setVisibility(View.GONE);
					}
				}
				@Override
				public void setOnCancelListener() {

				}
			});
			
			break;
		}
	}
	
	/**
	 * Shows a bottom popup of attachment sources. It dims the window to 0.5 and restores it to 1
	 * on dismiss and before each action.
	 */
	public void fileItme() {
		CloseKeyBoard();
		View view = View.inflate(this, R.layout.item_addfile, null);
		final PopupWindow mPopupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		mPopupWindow.setOutsideTouchable(true);
		// 设置背景透明度
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		backgroundAlpha(0.5f);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		Button miss = (Button) view.findViewById(R.id.btnSubmit);
		LinearLayout photo_file = (LinearLayout) view.findViewById(R.id.photo_file);
		LinearLayout play_photo_file = (LinearLayout) view.findViewById(R.id.play_photo_file);
		LinearLayout file_add = (LinearLayout) view.findViewById(R.id.file_add);
		LinearLayout know_file = (LinearLayout) view.findViewById(R.id.know_file);

		// INVISIBLE keeps the option's space but cannot be tapped, so its listener below cannot
		// fire.
		know_file.setVisibility(View.INVISIBLE);
		miss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});

		// 照片
		photo_file.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
				photoUtils.selectActivity(TongdaMailWriteActivity.this);
			}
		});
		// 拍照
		play_photo_file.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
				// Requests CAMERA with code 100; when it is granted PermissionGen calls
				// takePicture, and the result also reaches onActivityResult.
				PermissionGen.needPermission(
						TongdaMailWriteActivity.this,
						100,
						Manifest.permission.CAMERA
				);
			}
		});
		// 文件
		file_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
				photoUtils.selectFileActivity(TongdaMailWriteActivity.this);
			}
		});
		know_file.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				backgroundAlpha(1f);
				photoUtils.selectKnowFileActivity(TongdaMailWriteActivity.this);
			}
		});
	}
	
	/**
	 * 删除全部附件
	 * @param view
	 */
	public void attachDelAll(View view) {
		MyDialogTool.showCustomDialog(this, getString(R.string.delete_all_attachments), new DialogCallBack() {
			@Override
			public void setOnConfrimListener() {
				attachList.clear();
				attachLayout.setVisibility(View.GONE);
				attachAdapter.notifyDataSetChanged();
			}

			@Override
			public void setOnCancelListener() {

			}
		});
	}
	
	public void attachHide(View view) { 
		// Hiding collapses only the grid; the list and counter are left as they are.
		attachGridView.setVisibility(View.GONE);
		btnattachhide.setVisibility(View.GONE);
		btnattachshow.setVisibility(View.VISIBLE);
	}

	public void attachShow(View view) { 
		// The grid is shown again only when there is something to show.
		if(attachList != null && attachList.size() != 0) {
			attachGridView.setVisibility(View.VISIBLE);  
		}
		btnattachhide.setVisibility(View.VISIBLE);
		btnattachshow.setVisibility(View.GONE);
	}
	
	/**
	 * Builds one multipart request with flag "5". to_name and copy_name carry user ids, not names,
	 * and the stored oa_id identifies the sender.
	 */
	public void SendJson(String sendid,String copyid,String content,String title,String emailid,String etypy){
				RequestParams params = new RequestParams();
				params.put("oa_id", Cfg.loadStr(getApplicationContext(), "td_oaid", ""));
				params.put("to_name", sendid);
				params.put("copy_name", copyid);
				params.put("flag", "5");
				params.put("content", content);
				params.put("title", title);
				params.put("email_id", emailid);
				params.put("etype", etypy);
				params.put("charset", "utf-8");
			for (int i = 0; i < attachList.size(); i++) {
				// Part names use the attachList index, so numbering can skip; e.g. if entry 1 had
				// a fileId, the parts would be file0 and file2.
				if(!attachList.get(i).containsKey("fileId")){
					String path = attachList.get(i).get("filePath");
					String file = attachList.get(i).get("fileName");
					file = file.substring(file.lastIndexOf(".") + 1,file.length());

					params.put("file"+i, FileUtil.getFile(path));
				}
			}
			String td_url = Cfg.loadStr(getApplicationContext(), "td_url", "");
			XutilsTool.UpLoadFile(td_url + "/general/gos/h5/mail/a/data.php", params,
					new RequestDate(new RequestListener() {

						@Override
						public void onSuccess(Object responseObj) {
							JSONObject jsonObject = JSON.parseObject(responseObj.toString());
							String src = jsonObject.getString("state");
							// On "ok" the screen closes through AppManager; any other state text
							// is shown as the error message.
							if (src.equalsIgnoreCase("ok")) {
								ShowToast("发送成功");
								AppManager.getAppManager().finishActivity(
										TongdaMailWriteActivity.this);
							} else {
								erralert(jsonObject.getString("state"));
							}
							DialogUtil.getInstance().dismissProgressDialog();
						}

						@Override
						public void onFailure(Object reasonObj) {
							DialogUtil.getInstance().dismissProgressDialog();
							ShowToast(getString(R.string.err_msg_upload));

						}
					}));
	}
	
	/**
	 * cookie同步
	 * 
	 * @param context
	 * @param url
	 * @param session
	 */
	public void synCookies(Context context, String url, String session) {
		// Stores PHPSESSID with the saved session for the URL and then syncs it, which makes pages
		// loaded in the WebView use the app's login.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String cookieStr = "PHPSESSID=" + session;
		cookieManager.setCookie(url, cookieStr);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Compares hosts case-insensitively with the configured base address; it returns false when
	 * that address has no host.
	 */
	private boolean isServerUrl(String url) {
		String serverHost = Uri.parse(Cfg.loadStr(getApplicationContext(), "td_url", "")).getHost();
		String host = Uri.parse(url).getHost();
		return serverHost != null && serverHost.equalsIgnoreCase(host);
	}
	
	/**
	 * 继承WebViewClient类
	 */
	public class MyWebViewClient extends WebViewClient {
		// /覆写shouldOverrideUrlLoading 使得打开网页时不调用系统浏览器， 而是在本WebView中显示
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The session cookie is added only for the configured server's host. Every link is
			// then loaded in this WebView, and returning true stops the system from handling it.
			if (isServerUrl(url)) {
				synCookies(TongdaMailWriteActivity.this, url,mSession);
			}
			view.loadUrl(url);
			return true;
		}

		// 证书错误时取消加载
		@SuppressLint("NewApi")
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load instead of proceeding.
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			// Each resource request to the server host refreshes the cookie, so subresources carry
			// the session too.
			if (isServerUrl(url)) {
				synCookies(TongdaMailWriteActivity.this, url,mSession);
			}
			super.onLoadResource(view, url);
		}
	}
	
	/**
	 * 继承WebChromeClient类
	 */
	public class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Page alerts are confirmed right away without showing a dialog, and returning true
			// stops the default dialog.
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// WebView progress runs from 0 to 100 and window progress from 0 to 10000, so 50
			// becomes 5000.
			TongdaMailWriteActivity.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS,newProgress * 100);
			super.onProgressChanged(view, newProgress);
		}

	}

}

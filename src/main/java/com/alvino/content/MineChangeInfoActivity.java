/*
 * Lets the user edit their profile, loaded from the cached "userBean", and save it, optionally
 * with a new cropped avatar. onCreate loads the cached UserBean, then initview binds the views and
 * initData fills them; onClick routes to the avatar picker, the birthday picker or saving. For the
 * avatar, addimage starts the camera (request 5) or the gallery (4, or 6 on KITKAT and later), and
 * onActivityResult passes the image to startPhotoZoom (7). The crop writes to a fresh
 * mCurrentPhotoFile, which decodeUriAsBitmap reads and saves, and the saved copy's path becomes
 * photoPath. ChangeInfo uploads photoPath as "picture", and on success stores the returned user in
 * the cache, Cfg and RongIM before finishing.
 */
package com.alvino.content;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.BaseActivity;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.UserBean;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.ImageTools;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.UtilsTool;
import com.alvino.widget.view.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 修改用户信息的界面
 * 
 */
public class MineChangeInfoActivity extends BaseActivity implements  View.OnClickListener {
	
	private TextView toptext,righttext,birtime; 
    private CircleImageView icon;  //头像
    private EditText nname,uname,tel_work,email,sign;  //昵称，真实姓名，电话号码，电子邮件，个性签名
    private TextView dept,part,phone; //所属部门，所属岗位，用户账户
    private RadioGroup sexGroup; //性别
    private RadioButton button1,button2;//性别
    /**
     * Holds "1" or "0" as sent to the server; it starts from the cached sex and is then updated by
     * the radio listener.
     */
    private String sexstr;
    /**
     * Shared by the camera, crop and decode steps; doTakePhoto and startPhotoZoom each reassign
     * it, so after a crop it points at the cropped output.
     */
    private File mCurrentPhotoFile;  //头像文件
    /**
     * Stays null until a crop decodes successfully; only then is a "picture" file attached to the
     * save request.
     */
    private String photoPath=null;
    private UserBean loginBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_changeinfo);
		// initData dereferences this bean immediately, so the cache must already hold a UserBean
		// under "userBean".
		loginBean = (UserBean) ACache.get(this.getApplicationContext()).getAsObject("userBean");
		initview();
		initData();
	}
    
	/**
	 * 初始化视图，将需要控件得到
	 */
	private void initview(){
		toptext = (TextView) findViewById(R.id.textTitleName);//标题
        righttext = (TextView) findViewById(R.id.textTitleRight);//右上
        icon = (CircleImageView)findViewById(R.id.iv_ginfo_icon);//头像
        nname = (EditText) findViewById(R.id.et_ginfo_nname);//昵称
        uname = (EditText) findViewById(R.id.et_ginfo_uname);//真实姓名
        button1 = (RadioButton) findViewById(R.id.rb_ginfo_r1);//性别
        button2 = (RadioButton) findViewById(R.id.rb_ginfo_r2);//性别
        sexGroup = (RadioGroup) findViewById(R.id.rg_ginfo);
        birtime = (TextView) findViewById(R.id.tv_ginfo_birtime);//生日
        tel_work = (EditText) findViewById(R.id.et_ginfo_tel_work);//电话号码
        email = (EditText) findViewById(R.id.et_ginfo_email);//电子邮件
        sign = (EditText) findViewById(R.id.et_ginfo_sign);//个性签名
        dept = (TextView) findViewById(R.id.tv_ginfo_dept);//所属部门
        part = (TextView) findViewById(R.id.tv_ginfo_part);//所属岗位
        phone = (TextView) findViewById(R.id.tv_ginfo_phone);//用户账户
        
        righttext.setOnClickListener(this);//监听三个点击事件
        icon.setOnClickListener(this);
        birtime.setOnClickListener(this);
	}
	
	/**
	 * 初始化视图数据
	 */
	void initData(){
	    sexstr = loginBean.getSex();
	    // The listener is registered before setChecked below, so the initial check also sets
	    // sexstr. For example, a cached sex of "2" checks button2 and turns sexstr into "0".
	    sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == button1.getId()){
					sexstr = "1";
                }else if(checkedId == button2.getId()){
                	sexstr = "0";
                }
			}
		});
	    // Any value other than "1" (compared ignoring case) selects the second button.
	    if(loginBean.getSex().equalsIgnoreCase("1")){
	    	button1.setChecked(true);
	    }else{
	    	button2.setChecked(true);
	    }
		toptext.setText("信息修改");
		righttext.setText("保存");
        UtilsTool.imageload_Circle(MineChangeInfoActivity.this, icon, loginBean.getAvatar());
        nname.setText(loginBean.getNname());
        uname.setText(loginBean.getName());
        // The placeholder "0000-00-00" is shown as empty, so saving sends an empty birth unless
        // the user picks a date.
        if( loginBean.getBirth().equals("0000-00-00")){
        	birtime.setText("");
        }else{
        	birtime.setText(loginBean.getBirth());
        }
        tel_work.setText(loginBean.getTel_work());
        email.setText(loginBean.getEmail());
        sign.setText(loginBean.getSign());
        dept.setText(loginBean.getDname());
        part.setText(loginBean.getPname());
        phone.setText(loginBean.getPhone());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ginfo_icon:
			addimage();
			break;
		case R.id.tv_ginfo_birtime:
			// A new dialog is built on every tap.
			showOnlyDatedialog(birtime).show();
			break;
		case R.id.textTitleRight:
			ChangeInfo();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 选择时间对话框
	 * @param birtime 显示所选日期的控件
	 * @return 日期选择对话框
	 */
	public DatePickerDialog showOnlyDatedialog(final TextView birtime){
		// The calendar holds the current time, so the picker opens on today rather than on the
		// birthday already shown.
		final Calendar dateAndTime=Calendar.getInstance(Locale.CHINA);
        DatePickerDialog.OnDateSetListener d=new DatePickerDialog.OnDateSetListener() {
             public void onDateSet(DatePicker view, int year, int monthOfYear,
                     int dayOfMonth) {
             dateAndTime.set(Calendar.YEAR, year);
             dateAndTime.set(Calendar.MONTH, monthOfYear);
             dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
             dateAndTime.setTimeInMillis(dateAndTime.getTime().getTime());
             dateAndTime.get(Calendar.DAY_OF_WEEK);
             // Months are 0-based, hence the +1, and no zero padding is added: 5 March 2001 is
             // shown as "2001-3-5".
             birtime.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
             }
         };
        DatePickerDialog dialog = new DatePickerDialog(this, d,
                dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
                dateAndTime.get(Calendar.DAY_OF_MONTH));
        return dialog;
    }
	
	/**
	 * 修改用户信息
	 */
	private void ChangeInfo() {

		// The checks run in order: real name, then email, then phone. The first failure shows a
		// toast and nothing is sent.
		if (TextUtils.isEmpty(uname.getText().toString().trim())) {
			ShowToast(getString(R.string.err_msg4));
		} else {
	        Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
	        // Emptiness is tested on the untrimmed text, so input made only of spaces counts as
	        // non-empty, trims to "" and fails the pattern.
	        if(!email.getText().toString().equals("") && !pattern.matcher(email.getText().toString().trim()).matches()){
	        	ShowToast("输入电子邮件格式有误");
	        }else{
	        	// Only digits are allowed and the text is not trimmed, so "010-123" or a trailing
	        	// space is rejected; empty input skips the check.
	        	pattern = Pattern.compile("[0-9]*");
	        	if(!tel_work.getText().toString().equals("") && !pattern.matcher(tel_work.getText().toString()).matches()){
	        		ShowToast("输入电话号码格式有误");
	        	}else{
					DialogUtil.getInstance().showProgressDialog(this);
					RequestParams requestParams=new RequestParams();
					// The user is identified by the eid stored in Cfg, or an empty string if it is
					// absent.
					requestParams.put("eid", Cfg.loadStr(this.getApplicationContext(),"eid",""));
					requestParams.put("nname",nname.getText().toString());
					requestParams.put("uname",uname.getText().toString());
					requestParams.put("sex", sexstr);
					requestParams.put("tel_work", tel_work.getText().toString());
					requestParams.put("email",email.getText().toString().trim());
					requestParams.put("birth",birtime.getText().toString());
					requestParams.put("sign",sign.getText().toString().trim());
					if (photoPath != null) {
						requestParams.put("picture", new File(photoPath));
					}
					// The request is sent through the file-upload path so that the optional
					// "picture" file can travel with the text fields.
					RequestPost_UpLoadFile("/app/user/a/update_info.php?", requestParams, new RequestListener() {
						@Override
						public void onSuccess(Object responseObj) {
							JSONObject jsonObject = JSON.parseObject(responseObj.toString());
							// A "state" of "ok" (compared ignoring case) means success; any other
							// value is shown through erralert using the "file_state" text.
							if(jsonObject.getString("state").equalsIgnoreCase("ok")){
								JSONObject jsonObject2 = jsonObject.getJSONObject("data");
								// This local variable shadows the field; the field keeps the old
								// values, but the activity finishes right after.
								UserBean loginBean = JSON.parseObject(jsonObject2.toString(), UserBean.class);
								ACache.get(MineChangeInfoActivity.this.getApplicationContext()).put("userBean", loginBean);
								Cfg.saveStr(getApplicationContext(),"name",loginBean.getName());
								Cfg.saveStr(getApplicationContext(),"avatar",loginBean.getAvatar());
								Cfg.saveStr(getApplicationContext(),"sign",loginBean.getSign());

								// The RongIM user info is rebuilt from the returned uid, name and
								// avatar, and its cache is refreshed only when a RongIM instance
								// exists.
								UserInfo userInfo = new io.rong.imlib.model.UserInfo(loginBean.getUid(), loginBean.getName(), Uri.parse(loginBean.getAvatar()));
								if (RongIM.getInstance() != null){
									RongIM.getInstance().refreshUserInfoCache(userInfo);
									RongIM.getInstance().setCurrentUserInfo(userInfo);
								}
								// The screen closes only on success; after a failure it stays open
								// for correction.
								AppManager.getAppManager().finishActivity(MineChangeInfoActivity.this);
							}else {
								erralert(jsonObject.getString("file_state"));
							}
							DialogUtil.getInstance().dismissProgressDialog();
						}
						@Override
						public void onFailure(Object reasonObj) {
							DialogUtil.getInstance().dismissProgressDialog();
							ShowToast(getString(R.string.err_msg_upload));
						}
					});
	        	}
	        }
		}
	}

	/**
	 * 选择头像
	 */
	public void addimage(){
        /*拍照或从相册选择*/
        String[] photosStyle = new String[] {getString(R.string.str_takephoto),getString(R.string.str_choosephoto)};
        // Position 0 of the dialog takes a photo and position 1 picks one from the gallery.
        MyDialogTool.showCustomDialog(this,getResources().getString(R.string.email_addfile),photosStyle,new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // The camera is offered only when FileUtil reports that an SD card is
                        // available.
                        if (FileUtil.checkSDCardAvailable()) {
                            doTakePhoto();
                        } else {
                            ShowToast(getString(R.string.no_sdcard));
                        }
                        break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        // On KITKAT and later, request 6 makes onActivityResult turn the returned
                        // Uri into a file path with ImageTools.getPath before cropping; older
                        // versions use request 4 and crop the returned Uri directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {        //Android4.4以上
                            startActivityForResult(intent, 6);
                        } else {
                            startActivityForResult(intent, 4);
                        }
                        break;
                }
            }
        });
		
	}
	
	/**
	 * 拍照
	 */
	protected void doTakePhoto() {
		try {
			// EXTRA_OUTPUT makes the camera write the full image into mCurrentPhotoFile, which is
			// why request 5 reads that file instead of the result intent.
			mCurrentPhotoFile = ImageTools.createPhotoPath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, 5);
		} catch (ActivityNotFoundException e) {
			ShowToast(getString(R.string.no_sdcard));
		}
	}
	
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

				case 4://相册

					if (data != null && data.getData() != null) {
						startPhotoZoom(data.getData());
					}
					break;
				case 6://相册

					if (data != null && data.getData() != null) {
						String path = ImageTools.getPath(this, data.getData());
						startPhotoZoom(Uri.parse("file://" + path));
					}
					break;
				case 5://拍照
					// The result intent is not read here because the image already sits in the
					// file given through EXTRA_OUTPUT.
					startPhotoZoom(Uri.fromFile(mCurrentPhotoFile));
					break;

				case 7://裁剪
					// The crop output is read from mCurrentPhotoFile, which startPhotoZoom has
					// just replaced. A null bitmap leaves photoPath as it was.
					Bitmap bitmap = decodeUriAsBitmap(MineChangeInfoActivity.this);
					if(bitmap==null){
						ShowToast("头像获取失败");
					}else{
						// The saved copy's path becomes the file uploaded by ChangeInfo.
						photoPath = ImageTools.saveBitmapToSDcard(decodeUriAsBitmap(this));
						icon.setImageBitmap(decodeUriAsBitmap(this));
					}
					break;
			}
		}
	}


	/**
	 * Decodes whatever mCurrentPhotoFile points to through the content resolver. It returns null
	 * when the file cannot be opened or decoded, and the stream is closed in finally whether or
	 * not decoding worked.
	 */
	public Bitmap decodeUriAsBitmap(Context context){
		Uri uri = Uri.fromFile(mCurrentPhotoFile);
		Bitmap bitmap = null;
		InputStream in = null;
		try	{
			in = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	

	/**
	 * 裁剪图片方法实现
	 */
	private void startPhotoZoom(Uri uri) {

		// This crop action is not handled on every device, so the start call below catches
		// ActivityNotFoundException.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// A fresh file is created for each crop so the source image, such as the camera file, is
		// not used as the output; the crop result is written here.
		mCurrentPhotoFile = ImageTools.createPhotoPath();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		// With return-data false the bitmap is not put in the result intent and must be read from
		// the EXTRA_OUTPUT file.
		intent.putExtra("return-data", false);
		
		intent.putExtra("noFaceDetection", true); // no face detection
		try {
			startActivityForResult(intent, 7);
		} catch (ActivityNotFoundException e) {
			ShowToast("未找到裁剪工具");
		}
	}
}

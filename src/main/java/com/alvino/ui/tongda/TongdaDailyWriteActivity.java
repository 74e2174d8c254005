/*
 * Screen for writing a new daily log or editing an existing one: the user enters a title and
 * content, picks the log type with two radio buttons, chooses people to share it with, and adds
 * photos or files, then saves everything as one multipart upload. onCreate builds the views, wires
 * the listeners and the photo helper, and, when the "iflag" extra is 1, fills the type, title and
 * content from the intent. attachList is the shared state behind the attachment grid: photo
 * results append to it, delete actions remove from it, and SendJson reads it to pick the files to
 * send. The share chooser's result arrives in onActivityResult under request code 2 and fills
 * str_copyid, which SendJson sends as uid_str.
 */
package com.alvino.ui.tongda;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.alvino.utils.PhotoUtils;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TongdaDailyWriteActivity extends BaseActivity implements View.OnClickListener, MyOnItemClick {
    private ImageView mBack;
    private TextView toptext;
    private TextView righttext;
    private EditText mtitle;
    private EditText mcont;
    private TextView mTime;
    private RadioGroup mRadioGroup;
    private RadioButton mMyDaily;
    private RadioButton mWorkDaily;
    private TextView mShare;
    private ImageView imShare;
    private ImageView imfile;
    /**
     * Timestamp formatted once in setListener when the screen opens and sent as the log date; it
     * is not refreshed when the user saves.
     */
    private String time;
    private String title;
    private String message;
    private String oa_id;
    /**
     * Log type code sent to the server: "1" when the work-log radio is checked, "2" for the
     * personal one, kept in step by the RadioGroup listener.
     */
    private String dtype="1";
    /**
     * Comma-joined names of the chosen share recipients; only shown in mShare.
     */
    private String str_user;
    /**
     * Comma-joined user ids in the same order as the names; stays "" until a chooser result
     * arrives, so saving without choosing anyone sends an empty uid_str.
     */
    private String str_copyid ="";
    /**
     * Recipients from the last chooser result, passed back to the chooser so it can show the
     * current selection.
     */
    private List<TongdaMailChoosePeoBean> userBeanPeo = new ArrayList<>();
    private PhotoUtils photoUtils;//图片选择类
    private MyAttachAdapter attachAdapter;
    /**
     * Each map has "fileName" and "filePath"; entries built from fileBeans also carry "fileId",
     * which makes SendJson skip them on upload.
     */
    private ArrayList<Map<String, String>> attachList = new ArrayList<Map<String, String>>();//附件数据数组对象
    private RelativeLayout attachLayout;//附件布局模块
    private TextView attachTxt;//附件数量
    private TextView btnattachhide;//隐藏附件
    private TextView btnattachshow;//显示附件
    private GridView attachGridView;//附件列表GridView
    /**
     * When non-null at the time setListener runs, each entry is copied into attachList as an
     * attachment map.
     */
    private List<FileBean> fileBeans;//附件bean
    /**
     * Order matters: initView must run before setListener, which uses the views, and
     * setPortraitChangeListener creates photoUtils, which onActivityResult and the attachment
     * popup need.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_td_daily_write);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        setListener();
        setPortraitChangeListener();
        //如果是编辑日志的页面执行初始化操作
        if(getIntent().getIntExtra("iflag",0) == 1){
            if(getIntent().getStringExtra("type").equalsIgnoreCase("1")){
                mWorkDaily.setChecked(true);
            }else{
                mMyDaily.setChecked(true);
            }
            mtitle.setText(getIntent().getStringExtra("title"));
            mcont.setText(getIntent().getStringExtra("con"));
        }
    }

    /**
     * 初始化view
     */
    public void initView() {
        mBack = (ImageView) findViewById(R.id.imageTitleBack);
        toptext = (TextView)findViewById(R.id.textTitleName);
        righttext = (TextView)findViewById(R.id.textTitleRight);
        mtitle = (EditText)findViewById(R.id.et_tongdadaily_write_newtitle);
        mcont = (EditText)findViewById(R.id.et_tongdadaily_write_cont);
        mShare = (TextView)findViewById(R.id.tv_tongdadaily_write_share);
        mRadioGroup = (RadioGroup)findViewById(R.id.rg_tongdadaily_type);
        imShare = (ImageView)findViewById(R.id.iv_tongdadaily_write_share);
        imfile = (ImageView)findViewById(R.id.iv_tongdamail_write_file);
        mMyDaily = (RadioButton)findViewById(R.id.rb_my_tongdadaily);
        mWorkDaily = (RadioButton)findViewById(R.id.rb_work_tongdadaily);
        mTime = (TextView)findViewById(R.id.et_tongdadaily_write_time);
        attachLayout = (RelativeLayout) findViewById(R.id.attachLayout);
        attachTxt = (TextView) findViewById(R.id.attachTxt);
        btnattachhide = (TextView) findViewById(R.id.btn_email_attachhide);
        btnattachshow = (TextView) findViewById(R.id.btn_email_attachshow);
        attachGridView = (GridView) findViewById(R.id.linearLayout7);
        // The adapter is given attachList itself, so calling notifyDataSetChanged after changing
        // the list refreshes the grid; passing this as the click handler routes delete taps to
        // onItemClick.
        attachAdapter = new MyAttachAdapter(this, attachList, this, true);
        attachGridView.setAdapter(attachAdapter);
    }
    /**
     * 设置监听
     */
    @SuppressLint("SimpleDateFormat")
    void setListener(){
        mBack.setOnClickListener(this);
        toptext.setText("新建日志");
        righttext.setText("保存");
        righttext.setOnClickListener(this);
        imShare.setOnClickListener(this);
        imfile.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_my_tongdadaily){
                    dtype="2";
                }else if(checkedId == R.id.rb_work_tongdadaily){
                    dtype="1";
                }
            }
        });
        //默认为工作日志
        mWorkDaily.setChecked(true);
        //获取当前系统时间
        SimpleDateFormat formatter   =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
        time   =   formatter.format(curDate);
        mTime.setText(time);

        //执行编辑日志信息显示执行的代码
        if(fileBeans != null){
            //加载附件数据源数据
            for(int i=0;i<fileBeans.size();i++) {
                Map<String, String> attachMap = new HashMap<String, String>();
                attachMap.put("fileName",fileBeans.get(i).getFile_name());
                attachMap.put("filePath",fileBeans.get(i).getFile_real_path());
                attachMap.put("fileId",fileBeans.get(i).getFile_id());
                attachList.add(attachMap);
            }
            //刷新附件列表
            attachAdapter.notifyDataSetChanged();
            // The layout is only made visible when there is at least one attachment, but the count
            // text is set even for zero.
            if(attachList.size() > 0)
            {
                attachLayout.setVisibility(View.VISIBLE);
                attachGridView.setVisibility(View.VISIBLE);
            }
            attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
        }


    }
    /**
     * 拍照和选用手机图片的类
     */
    private void setPortraitChangeListener() {
        // Each value in a result map is a file path; the name is the text after the last "/", so
        // "/sdcard/DCIM/a.jpg" gives "a.jpg". These maps have no "fileId", so SendJson uploads
        // them.
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Map<String, String> maps) {
                // A null or empty result map changes nothing.
                if(maps!=null&&maps.size()!=0){
                    for (String photoPath:maps.values()) {
                        HashMap<String, String> attachPhotoMap = new HashMap<String, String>();
                        String photoName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
                        attachPhotoMap.put("fileName", photoName);
                        attachPhotoMap.put("filePath", photoPath);
                        attachList.add(attachPhotoMap);
                    }
                    attachAdapter.notifyDataSetChanged();
                    if (attachList.size() > 0) {
                        attachLayout.setVisibility(View.VISIBLE);
                    }
                    attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
                }
            }

            @Override
            public void onPhotoCancel() {
            }

            // The list form of the result is ignored by this screen.
            @Override
            public void onPhotoResult(List<Map<String, String>> mapList) {

            }
        });
    }

    /**
     * 处理相机权限、分享人选择和附件选择的返回结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is checked before the result code, so it is handled whatever result the
        // returning screen gave.
        super.onActivityResult(requestCode, resultCode, data);
        //判断6.0是否同意许可
        if (requestCode == 100) {
            // The camera opens only on API 23 or later with CAMERA granted. Otherwise the toast is
            // shown.
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M && checkSelfPermission( Manifest.permission.CAMERA ) == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }
        // Every other request code is only handled when the result is RESULT_OK.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                //向共享人传值
                case 2:
                    // Both strings are rebuilt from scratch; for users A with id 5 and B with id 9
                    // they become "A,B" and "5,9", since a comma is added only between items. If
                    // the extra is null the earlier strings stay and are shown again.
                    userBeanPeo = (List<TongdaMailChoosePeoBean>)data.getSerializableExtra("user");
                    if(userBeanPeo != null){
                        str_user="";
                        str_copyid = "";
                        for(int j=0;j<userBeanPeo.size();j++){
                            str_user = str_user+userBeanPeo.get(j).getUser_name();
                            str_copyid = str_copyid+userBeanPeo.get(j).getUser_id();
                            if(j < userBeanPeo.size() -1){
                                str_user = str_user +",";
                                str_copyid = str_copyid +",";
                            }
                        }
                    }
                    mShare.setText(str_user);
                    break;
                // Codes 3 to 5 are handed to photoUtils together with this activity, so they must
                // not be reused for other requests here.
                case 3:
                case 4:
                case 5:
                    photoUtils.onActivityResult(TongdaDailyWriteActivity.this, requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * 从相机拍取照片
     */
    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        photoUtils.takePicture(TongdaDailyWriteActivity.this);
    }

    /**
     * On save, the title is checked first and then the content; a failed check shows an error and
     * the break skips the upload.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imageTitleBack:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.textTitleRight:
                if(mtitle.getText().toString().isEmpty()){
                    erralert("标题不能为空");
                    break;
                }
                if(mcont.getText().toString().isEmpty() && !mcont.getText().toString().equals(getString(R.string.notice_text_content))) {
                    erralert("内容不能为空");
                    break;
                }
                // oa_id is read from the intent at save time; dia_id is passed along but only sent
                // in edit mode.
                oa_id = getIntent().getStringExtra("oaid");
                title = mtitle.getText().toString();
                message = mcont.getText().toString();
                SendJson(dtype,time,str_copyid,oa_id,title,message, getIntent().getStringExtra("dia_id"));
                break;
            //选择分享人
            case R.id.iv_tongdadaily_write_share:
                Intent intent = new Intent(TongdaDailyWriteActivity.this,
                        TongdaMainChoosePeoActivity.class);
                // Request code 2 matches the case in onActivityResult that reads the "user" extra,
                // and the current selection is sent so the chooser can show it.
                intent.putExtra("request", 2);
                intent.putExtra("userBeanPeo", (Serializable) userBeanPeo);
                startActivityForResult(intent, 2);
                break;
            //添加附件
            case R.id.iv_tongdamail_write_file:
                fileItme();
                break;
        }

    }

    /**
     * Only the delete icon is handled; position is final so the confirm callback removes that same
     * index, and the layout is hidden once the last attachment is gone.
     */
    @Override
    public void onItemClick(int id, final int position) {
        switch (id) {
            case R.id.iv_file_del:
                MyDialogTool.showCustomDialog(TongdaDailyWriteActivity.this, getString(R.string.email_delete_photo), new MyDialogTool.DialogCallBack() {
                    @Override
                    public void setOnConfrimListener() {
                        attachList.remove(position);
                        attachAdapter.notifyDataSetChanged();
                        attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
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
     *	添加附件
     */
    public void fileItme(){
        // The keyboard is closed before the popup is shown at the bottom; the window is dimmed to
        // 0.5 and the dismiss listener sets it back to 1.
        CloseKeyBoard();
        View view = View.inflate(this,R.layout.item_addfile, null);
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
        // The knowledge-file row is made invisible, so its handler below cannot be reached from
        // this popup.
        know_file.setVisibility(View.INVISIBLE);

        //取消的单击事件
        miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        //选择照片
        photo_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectActivity(TongdaDailyWriteActivity.this);
            }
        });
        //拍照
        play_photo_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                //判断6.0是否同意许可
                PermissionGen.needPermission(TongdaDailyWriteActivity.this, 100, Manifest.permission.CAMERA);

            }
        });
        //添加附件
        file_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectFileActivity(TongdaDailyWriteActivity.this);
            }
        });
        //选择知识文件（该入口已隐藏）
        know_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectKnowFileActivity(TongdaDailyWriteActivity.this);
            }
        });

    }

    /**
     * 删除全部附件
     *
     * @param view
     */
    public void attachDelAll(View view) {
        // The list is only cleared after the user confirms in the dialog; cancelling leaves
        // everything as it was.
        MyDialogTool.showCustomDialog(TongdaDailyWriteActivity.this, getString(R.string.delete_all_attachments), new MyDialogTool.DialogCallBack() {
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

    /**
     * 隐藏附件
     *
     * @param view
     */
    public void attachHide(View view) {
        attachGridView.setVisibility(View.GONE);
        btnattachhide.setVisibility(View.GONE);
        btnattachshow.setVisibility(View.VISIBLE);
    }

    /**
     * 显示附件
     *
     * @param view
     */
    public void attachShow(View view) {
        // The grid is shown only when there is at least one attachment, while the hide and show
        // buttons swap in every case.
        if (attachList != null) {
            if (attachList.size() != 0) {
                attachGridView.setVisibility(View.VISIBLE);
            }
        }
        btnattachhide.setVisibility(View.VISIBLE);
        btnattachshow.setVisibility(View.GONE);
    }



    /**
     * 提交日志数据（新建或编辑）
     * @param dtype
     * @param date
     * @param uid_str
     * @param oa_id
     * @param mtitle
     * @param message
     * @param dia_id
     */
    public void SendJson(String dtype,String date,String uid_str,String oa_id,String mtitle,String message,String dia_id){
        // The progress dialog is dismissed in both the success and the failure callback.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params =new RequestParams();
        params.put("oa_id",oa_id);
        params.put("mtitle",mtitle);
        params.put("message",message);
        params.put("dtype",dtype);
        params.put("date",date);
        params.put("uid_str",uid_str);
        params.put("charset","utf-8");
        //标识：编辑日志为4，否则为2
        if(getIntent().getIntExtra("iflag",0) == 1){
            params.put("flag","4");
            if(!TextUtils.isEmpty(dia_id))
                params.put("dia_id",dia_id);
        }else{
            params.put("flag","2");
        }

        //循环添加附件文件
        for (int i=0;i<attachList.size();i++){
            //跳过已有fileId的附件，只上传新添加的文件
            if (!attachList.get(i).containsKey("fileId")) {
                String path = attachList.get(i).get("filePath");
                String end = attachList.get(i).get("fileName");
                end = end.substring((end.lastIndexOf(".") + 1), end.length());
                File file = FileUtil.getFile(path);
                params.put("file" + i, file);
            }
        }
        // The base address comes from the stored "td_url" setting, which defaults to an empty
        // string, and the fixed path is appended to it.
        String td_url = Cfg.loadStr(getApplicationContext(), "td_url", "");
        XutilsTool.UpLoadFile(td_url+"/general/gos/h5/daily/a/data.php",params,new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
               // A "state" equal to "ok" in any letter case means success and closes this screen
               // and the mail detail screen; any other state text is shown to the user as the
               // error.
               JSONObject jsonObject = JSON.parseObject(responseObj.toString());
                if(jsonObject.getString("state").equalsIgnoreCase("ok")){
                    Toast.makeText(TongdaDailyWriteActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
                    AppManager.getAppManager().finishActivity(TongdaDailyWriteActivity.this);
                    //保存成功后关闭详情界面
                    AppManager.getAppManager().finishActivity(TongdaMailDetailActivity.class);
                }else{
                    erralert(jsonObject.getString("state"));
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
                DialogUtil.getInstance().dismissProgressDialog();
            }
        }));
    }
}

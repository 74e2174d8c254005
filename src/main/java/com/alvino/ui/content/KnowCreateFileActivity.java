/*
 * Creates a knowledge-center file record. The user fills in a name, number, description and
 * content, attaches photos or files, and sends it all as one upload request. The "stype" and "pid"
 * extras from the launching intent are read in onCreate and sent with the form. attachList is
 * shared by several parts: the photo callback appends to it, the delete handlers remove from it,
 * the adapter shows it, and sendJson turns each entry's path into a numbered file part. The
 * add-attachment popup hands off to PhotoUtils, whose results come back through onActivityResult
 * and the listener built in setPortraitChangeListener.
 */
package com.alvino.ui.content;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.MyOnItemClick;
import com.alvino.ui.adapter.MyAttachAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.PhotoUtils;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements MyOnItemClick so the attachment adapter can report taps on an item's delete icon back
 * to this screen.
 */
public class KnowCreateFileActivity extends BaseActivity implements MyOnItemClick {
    private TextView toptext, add_text;
    private EditText fileName, fileNum, fileDecribe, fileCont;
    private PhotoUtils photoUtils;
    private String stype;
    private String pid;
    private RelativeLayout attachLayout;
    private TextView attachTxt, btnattachhide, btnattachshow;
    private GridView attachGridView;
    private MyAttachAdapter attachAdapter;
    /**
     * Each entry holds "fileName" (the text after the last slash) and "filePath"; list order
     * decides which numbered part each file becomes in sendJson.
     */
    private ArrayList<Map<String, String>> attachList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_create_file);
        toptext = (TextView) findViewById(R.id.textTitleName);
        toptext.setText("新建文件");
        add_text = (TextView) findViewById(R.id.textTitleRight);
        add_text.setText("完成");
        add_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check reads fileName at click time, after onCreate has assigned it below;
                // only the name is required, so the other fields may be sent as empty strings.
                if (!fileName.getText().toString().isEmpty())
                    sendJson();
                else erralert("文件名称不能为空");
            }
        });

        fileName = (EditText) findViewById(R.id.et_know_cfile_name);
        fileNum = (EditText) findViewById(R.id.et_know_cfile_num);
        fileDecribe = (EditText) findViewById(R.id.et_know_cfile_decribe);
        fileCont = (EditText) findViewById(R.id.et_know_cfile_cent);

        attachLayout = (RelativeLayout) findViewById(R.id.attachLayout);
        attachTxt = (TextView) findViewById(R.id.attachTxt);
        btnattachhide = (TextView) findViewById(R.id.btn_email_attachhide);
        btnattachshow = (TextView) findViewById(R.id.btn_email_attachshow);
        attachGridView = (GridView) findViewById(R.id.linearLayout7);
        // The adapter is given this same list instance, so every change to attachList is followed
        // by notifyDataSetChanged to refresh the grid.
        attachAdapter = new MyAttachAdapter(this, attachList,this,true);
        attachGridView.setAdapter(attachAdapter);
        Intent intent = getIntent();
        // Either extra is null if the caller did not supply it; both values go straight into the
        // request parameters.
        stype = intent.getStringExtra("stype");
        pid = intent.getStringExtra("pid");

        // Must run in onCreate, because addimage, takePicture and onActivityResult all use
        // photoUtils.
        setPortraitChangeListener();
    }

    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(List<Map<String, String>> index_attachList) {

            }

            @Override
            public void onPhotoResult(Map<String, String> uriList) {
                if (uriList == null || uriList.size() == 0) {
                    return;
                }
                // Only the map's values are used and the keys are ignored; each value is treated
                // as a file path string.
                Iterator<?> iter = uriList.values().iterator();
                while (iter.hasNext()) {
                    HashMap<String, String> attachPhotoMap = new HashMap<>();
                    String obj = (String) iter.next();
                    // For "/sdcard/DCIM/a.jpg" the name becomes "a.jpg"; for a path with no slash,
                    // lastIndexOf gives -1, so the whole string is used.
                    String photoName = obj.substring(obj.lastIndexOf("/") + 1);
                    attachPhotoMap.put("fileName", photoName);
                    attachPhotoMap.put("filePath", obj);
                    attachList.add(attachPhotoMap);
                }
                attachAdapter.notifyDataSetChanged();
                if (attachList.size() > 0) {
                    attachLayout.setVisibility(View.VISIBLE);
                }
                // The counter shows the list size followed by the afile string resource, for
                // example 2 plus that suffix.
                attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
            }

            @Override
            public void onPhotoCancel() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Android6.0 运行时权限申请
        if (requestCode == 100) {
            // Request code 100 matches the camera request made through PermissionGen in addimage.
            // This branch runs whatever resultCode was returned; on Android 6.0 and later with the
            // camera granted it goes straight to taking the picture, otherwise a toast asks for
            // the permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }
        // Codes 3, 4 and 5 are handed to PhotoUtils only when the picker returned RESULT_OK, so a
        // cancelled pick adds nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:
                case 4:
                case 5:
                    photoUtils.onActivityResult(KnowCreateFileActivity.this, requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * PermissionGen calls this through the annotation once the camera permission for request code
     * 100 is granted.
     */
    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        photoUtils.takePicture(KnowCreateFileActivity.this);
    }

    @Override
    public void onItemClick(int filed, final int p) {
        switch (filed) {
            case R.id.iv_file_del:
                MyDialogTool.showCustomDialog(this, getString(R.string.email_delete_photo), new MyDialogTool.DialogCallBack() {
                    @Override
                    public void setOnConfrimListener() {
                        attachList.remove(p);
                        attachAdapter.notifyDataSetChanged();
                        attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
                        // When the last attachment is removed, the whole attachment panel is
                        // hidden.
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

    public void attachDelAll(View v) {
        MyDialogTool.showCustomDialog(this, getString(R.string.delete_all_attachments), new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                // Empties the shared list after confirmation; the adapter refresh then leaves the
                // grid blank.
                attachList.clear();
                attachLayout.setVisibility(View.GONE);
                attachAdapter.notifyDataSetChanged();
            }

            @Override
            public void setOnCancelListener() {

            }
        });
    }

    public void attachHide(View v) {
        attachGridView.setVisibility(View.GONE);
        btnattachhide.setVisibility(View.GONE);
        btnattachshow.setVisibility(View.VISIBLE);

    }

    public void attachShow(View v) {
        // The grid is shown only when there are attachments, but the hide and show buttons are
        // swapped either way.
        if (attachList != null && attachList.size() != 0) {
            attachGridView.setVisibility(View.VISIBLE);
        }
        btnattachhide.setVisibility(View.VISIBLE);
        btnattachshow.setVisibility(View.GONE);

    }


    //添加附件
    public void addimage(View view) {
        // The keyboard is closed first so it does not cover the bottom popup.
        CloseKeyBoard();
        View contentView = View.inflate(this, R.layout.item_addfile, null);
        final PopupWindow mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置获得焦点
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        // This listener brings the window back to full opacity however the popup is dismissed,
        // including by an outside touch.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // The activity behind the popup is dimmed to half opacity while the popup is open.
        backgroundAlpha(0.5f);
        // 设置背景色 影响到PopupWindow弹出效果
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup is anchored to the bottom of the window and spans the full width, as set in
        // the constructor.
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        Button miss = (Button) contentView.findViewById(R.id.btnSubmit);
        LinearLayout photo_file = (LinearLayout) contentView.findViewById(R.id.photo_file);
        LinearLayout play_photo_file = (LinearLayout) contentView.findViewById(R.id.play_photo_file);
        LinearLayout file_add = (LinearLayout) contentView.findViewById(R.id.file_add);
        LinearLayout know_file = (LinearLayout) contentView.findViewById(R.id.know_file);
        // INVISIBLE keeps the option's space in the layout while hiding it; its click listener
        // below is still attached.
        know_file.setVisibility(View.INVISIBLE);
        miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        photo_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                // Each option dismisses the popup before starting its picker, so the dimmed
                // background never stays over the picker screen.
                photoUtils.selectActivity(KnowCreateFileActivity.this);
            }
        });
        play_photo_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                // The camera option asks for permission with code 100; once it is granted, the
                // annotated takePicture method runs.
                PermissionGen.needPermission(KnowCreateFileActivity.this, 100, Manifest.permission.CAMERA);
            }
        });
        file_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectFileActivity(KnowCreateFileActivity.this);
            }
        });

        know_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectKnowFileActivity(KnowCreateFileActivity.this);
            }
        });

    }


    private void sendJson() {
        // The progress dialog stays open for the whole upload and is closed in both onSuccess and
        // onFailure.
        DialogUtil.getInstance().showProgressDialog(this);
        final RequestParams params = new RequestParams();
        params.put("ctype", stype);
        // flag is always "2" and charset is always "utf-8"; the other fields come from the intent
        // extras and the four text boxes.
        params.put("flag", "2");
        params.put("pid", pid);
        params.put("mtitle", fileName.getText().toString());
        params.put("file_desc", fileDecribe.getText().toString());
        params.put("cno", fileNum.getText().toString());
        params.put("message", fileCont.getText().toString());
        params.put("charset", "utf-8");
        for (int i = 0; i < attachList.size(); i++) {
            // Each attachment becomes a part named "file" plus its index; three attachments give
            // file0, file1 and file2.
            params.put("file" + i, FileUtil.getFile(attachList.get(i).get("filePath").toString()));
        }
        RequestPost_UpLoadFile("/app/knowledge_center/a/add.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The response text is parsed as JSON. A "state" of "ok" means success; any other
                // state text is shown to the user through erralert.
                JSONObject jo = JSON.parseObject(responseObj.toString());
                if (jo.getString("state").equals("ok")) {
                    Toast.makeText(KnowCreateFileActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the calling screen that a file was created before this
                    // activity is finished through AppManager.
                    setResult(RESULT_OK);
                    AppManager.getAppManager().finishActivity(KnowCreateFileActivity.this);
                } else erralert(jo.getString("state"));
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failed request leaves all form fields and attachments in place, so the user
                // can try again.
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }
}

/*
 * Lets the user write a daily log entry, or change an existing one when the intent's "flag" extra
 * is "4", and posts it with attachments to the daily data endpoint. On create it reads any
 * FileBean list passed in, binds the views, then requests the default share recipients. Click
 * listeners are attached and the existing entry's fields are loaded only after that request
 * succeeds, so the screen does not react until then. Attachments arrive through PhotoUtils
 * callbacks into attachList, which the grid adapter also reads, and upLoadData later splits it
 * into new files to send and ids of files already on the server.
 */
package com.alvino.ui.content;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.MyOnItemClick;
import com.alvino.model.DailyBean;
import com.alvino.model.FileBean;
import com.alvino.model.UserBean;
import com.alvino.ui.adapter.MyAttachAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DialogUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.PhotoUtils;
import com.gartelio.datetimepacker.SelectTime;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyNewActivity extends BaseActivity implements OnClickListener, MyOnItemClick {
    private Context mContext;
    private TextView mTitleTV, mSave;
    private EditText mTitle, mMessage;
    private RadioGroup mDailyType;
    private TextView mDate, mShare;
    /**
     * Entry type sent as "dtype": "0" for a work entry and "1" for a private one, set by the radio
     * group listener.
     */
    private String dtype = "0";
    /**
     * Starts as "1" but is replaced by the intent's "flag" extra in setData. "4" means mBean holds
     * an existing entry whose did is sent with the save.
     */
    private String flag = "1";
    private DailyBean mBean;

    /**
     * Users picked on the chooser screen, parsed from its JSON result; their names and ids are
     * folded into userName and uidStr.
     */
    private List<UserBean> mList = new ArrayList<UserBean>();
    /**
     * Comma-separated uids sent as "uid_str" and handed back to the chooser as "takers" so it can
     * show the current selection.
     */
    private String uidStr = "", userName = "";

    private PhotoUtils photoUtils;
    private RelativeLayout attachLayout;
    private List<FileBean> fileBeans;
    private TextView attachTxt, btnattachhide, btnattachshow;
    private MyAttachAdapter attachAdapter;
    private GridView attachGridView;
    /**
     * Each entry has "fileName" and "filePath", plus "fileId" when the file already exists on the
     * server and "from" when it came from the knowledge-file picker. upLoadData depends on which
     * of these keys are present.
     */
    private ArrayList<Map<String, String>> attachList = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_new);
        mContext = this;
        // Files handed over by the calling screen. setListener adds them to attachList with their
        // fileId, so they are never uploaded again as new files.
        fileBeans = (List<FileBean>) getIntent().getSerializableExtra("dailyinfo");
        initView();
        // The network call starts before the PhotoUtils callback exists. This works because
        // attachments can only be added through the popup after the user acts.
        getData();
        setPortraitChangeListener();
    }

    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Map<String, String> maps) {
                // Single-map results are treated as local files. They get no "fileId", so
                // upLoadData uploads each one as a new file; for example "/x/y/pic.jpg" becomes
                // fileName "pic.jpg".
                if (maps != null && maps.size() != 0) {
                    for (String photoPath : maps.values()) {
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
                    // The label shows the total count followed by a localized unit string, for
                    // example "3" plus R.string.afile.
                    attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
                }
            }

            @Override
            public void onPhotoResult(List<Map<String, String>> maps) {
                // List results carry server file ids. Tagging them with "from" sends their ids in
                // "file_id_know" instead of uploading their bytes.
                if (maps.size() != 0) {
                    for (Map<String, String> map : maps) {
                        HashMap<String, String> attachPhotoMap = new HashMap<String, String>();
                        attachPhotoMap.put("from", "boxmail");
                        attachPhotoMap.put("fileName", map.get("file_name"));
                        attachPhotoMap.put("filePath", map.get("file_real_path"));
                        attachPhotoMap.put("fileId", map.get("file_id"));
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
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the camera permission request. Here the permission is checked
        // directly: the picture is taken only on API 23 or later with CAMERA granted, and any
        // other case shows the permission-needed toast.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }
        // The permission check above runs whatever the result code, but everything below needs
        // RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        if (data.hasExtra("user")) {
                            // Request 1 is the share-recipient chooser, which returns a JSON array
                            // of UserBean under "user".
                            mList = JSON.parseArray(data.getStringExtra("user"), UserBean.class);
                            if (mList.size() != 0) {
                                StringBuilder builder = new StringBuilder();
                                StringBuilder builder1 = new StringBuilder();
                                for (int i = 0; i < mList.size(); i++) {
                                    builder.append(mList.get(i).getName() + ",");
                                    builder1.append(mList.get(i).getUid() + ",");
                                }
                                // Each name and uid is appended with a trailing comma, and the
                                // last character is cut off. Names "A" and "B" give "A,B," and
                                // then "A,B".
                                userName = builder.substring(0, builder.length() - 1).toString();
                                uidStr = builder1.substring(0, builder1.length() - 1).toString();
                                mShare.setText(userName);
                            } else {
                                // An empty selection clears the recipients and restores the hint
                                // text.
                                uidStr = null;
                                mShare.setText("选择要分享给的人(可不选)");
                            }
                        }
                    }
                    break;
                case 3:
                case 4:
                case 5:
                case 8:
                    // Codes 3, 4, 5 and 8 belong to PhotoUtils, which resolves the picked data and
                    // reports it through the callbacks set up in setPortraitChangeListener.
                    photoUtils.onActivityResult(this, requestCode, resultCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    private void initView() {
        mTitleTV = (TextView) findViewById(R.id.textTitleName);
        mSave = (TextView) findViewById(R.id.textTitleRight);
        mTitle = (EditText) findViewById(R.id.new_daily_title);
        mMessage = (EditText) findViewById(R.id.new_daily_message);
        mDate = (TextView) findViewById(R.id.new_daily_date);
        mShare = (TextView) findViewById(R.id.new_daily_share);
        mDailyType = (RadioGroup) findViewById(R.id.rg_newdaily_type);
        mTitleTV.setText("新建工作日志");
        mSave.setText("保存");
        mDate.setText(DateUtils.getNowDate("yyyy-MM-dd HH:mm:ss"));
        attachLayout = (RelativeLayout) findViewById(R.id.attachLayout);
        attachTxt = (TextView) findViewById(R.id.attachTxt);
        btnattachhide = (TextView) findViewById(R.id.btn_email_attachhide);
        btnattachshow = (TextView) findViewById(R.id.btn_email_attachshow);
        attachGridView = (GridView) findViewById(R.id.linearLayout7);
        // The adapter shares attachList itself, so every change to the list must be followed by
        // notifyDataSetChanged for the grid to match.
        attachAdapter = new MyAttachAdapter(DailyNewActivity.this, attachList, this, true);
        attachGridView.setAdapter(attachAdapter);
    }

    /**
     * Called only from getData's success callback. Until then the save, date and share views have
     * no click handlers.
     */
    private void setListener() {
        mSave.setOnClickListener(this);
        mDate.setOnClickListener(this);
        mShare.setOnClickListener(this);
        // setData runs after this listener is registered. Its setChecked on the private button
        // therefore fires this listener and sets dtype to "1" for an existing private entry.
        mDailyType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rb_newdaily_work) {//工作
                    dtype = "0";
                } else if (i == R.id.rb_newdaily_self) {//私人
                    dtype = "1";
                }
            }
        });
        // Passed-in files keep their server fileId and have no "from" key. When flag is "4" they
        // are reported in "send_file_id" rather than uploaded.
        if (fileBeans != null) {
            for (int i = 0; i < fileBeans.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("fileName", fileBeans.get(i).getFile_name());
                map.put("filePath", fileBeans.get(i).getFile_real_path());
                map.put("fileId", fileBeans.get(i).getFile_id());
                attachList.add(map);
            }
            attachAdapter.notifyDataSetChanged();
            if (attachList.size() > 0) {
                attachLayout.setVisibility(View.VISIBLE);
                attachGridView.setVisibility(View.VISIBLE);
            }
            attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
        }
    }

    private void setData() {
        // The "flag" extra is read here and used by both onClick and upLoadData, so it must be
        // present in the intent.
        flag = getIntent().getStringExtra("flag");
        if (flag.equals("4")) {
            // The existing entry comes from the "data" extra. Its did is sent on save, and its
            // title, message, time and type fill the form.
            mBean = (DailyBean) getIntent().getSerializableExtra("data");
            mTitle.setText(mBean.getMtitle());
            if (mBean.getDtype().equals("1")) {
                ((RadioButton) findViewById(R.id.rb_newdaily_self)).setChecked(true);
            }
            mMessage.setText(mBean.getMessage());
            mDate.setText(mBean.getTime());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // SelectTime writes the chosen date and time straight into mDate, which upLoadData
            // later sends as "date".
            case R.id.new_daily_date://选择日期
                SelectTime mTime = new SelectTime(this);
                mTime.showTimerPicker(mDate);
                break;
            case R.id.new_daily_share://选择日志分享给
                Intent i = new Intent(this, ChoosePeoActivity.class);
                i.putExtra("request", 3);//请求分享的人标记
                i.putExtra("takers", uidStr);
                // The result comes back to onActivityResult with request code 1.
                startActivityForResult(i, 1);
                break;
            case R.id.textTitleRight:
                // A completely empty title and a title made only of spaces show different
                // messages. Neither one starts a request.
                if (mTitle.getText().toString().equals("")) {
                    Toast.makeText(mContext, "亲~您还没有写标题哦", Toast.LENGTH_SHORT).show();
                } else if (mTitle.getText().toString().replace(" ", "").equals("")) {
                    Toast.makeText(mContext, "请检查内容是否含有非法字符！", Toast.LENGTH_SHORT).show();
                } else {
                    if (flag.equals("4")) {
                        // When an existing entry is saved, the new values are first written into
                        // DailyDetailActivity's static mBean. This happens before the request,
                        // whatever the request's outcome.
                        DailyDetailActivity.mBean.setMtitle(mTitle.getText().toString());
                        DailyDetailActivity.mBean.setDtype(dtype);
                        DailyDetailActivity.mBean.setTime(mDate.getText().toString());
                        DailyDetailActivity.mBean.setMessage(mMessage.getText().toString());
                    }
                    upLoadData();
                }

                break;
            default:
                break;
        }
    }

    /*
     * 上传新建修改的日志
     */
    private void upLoadData() {
        // The progress dialog is dismissed in both callbacks below, so it stays up until the
        // server answers.
        DialogUtil.getInstance().showProgressDialog(DailyNewActivity.this);
        RequestParams params = new RequestParams();
        params.put("mtitle", mTitle.getText().toString());
        params.put("date", mDate.getText().toString());
        if (flag.equals("4")) {
            params.put("did", mBean.getDid());
        }
        params.put("flag", flag);
        params.put("message", mMessage.getText().toString());
        params.put("dtype", dtype);
        params.put("uid_str", uidStr);
        params.put("charset", "utf-8");

        // The part name uses the index in attachList, so new files can be numbered with gaps. For
        // example, if entry 0 has a fileId and entry 1 does not, the only upload is "file1".
        for (int i = 0; i < attachList.size(); i++) {
            if (!attachList.get(i).containsKey("fileId")) {
                params.put("file" + i, FileUtil.getFile(attachList.get(i).get("filePath").toString()));
            }
        }

        // For an existing entry, files already on the server that did not come from the knowledge
        // picker are listed. Ids end with "," and names with "|", so ids 7 and 9 give "7,9,".
        if (flag.equals("4")) {
            String file_id = "";
            String file_name = "";
            for (int i = 0; i < attachList.size(); i++) {
                if (!attachList.get(i).containsKey("from")) {
                    if (attachList.get(i).containsKey("fileId")) {
                        file_id += attachList.get(i).get("fileId") + ",";
                        file_name += attachList.get(i).get("fileName") + "|";
                    }
                }
            }
            params.put("send_file_id", file_id);
            params.put("send_file_name", file_name);
        }

        // Knowledge-picker files are always reported by id, for new and existing entries alike,
        // using the same comma and pipe terminators.
        String file_id_box = "";
        String file_name_box = "";
        for (int i = 0; i < attachList.size(); i++) {
            if (attachList.get(i).containsKey("from")) {
                if (attachList.get(i).containsKey("fileId")) {
                    file_id_box += attachList.get(i).get("fileId") + ",";
                    file_name_box += attachList.get(i).get("fileName") + "|";
                }
            }
        }
        params.put("file_id_know", file_id_box);
        params.put("file_name_know", file_name_box);

        RequestPost_UpLoadFile("/app/daily/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object json) {
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(json.toString());
                // Only a "state" of "ok" counts as saved. The screen then returns RESULT_OK and
                // finishes through AppManager; any other state leaves it open.
                if (object.getString("state").equals("ok")) {
                    Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    AppManager.getAppManager().finishActivity(DailyNewActivity.this);
                } else {
                    Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object json) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getResources().getString(R.string.err_msg_upload));
            }
        });
    }

    public void getData() {
        DialogUtil.getInstance().showProgressDialog(DailyNewActivity.this);
        RequestParams params = new RequestParams();
        // Flag "5" asks the same endpoint for the default recipients.
        params.put("flag", "5");
        RequestPost_Host("/app/daily/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object json) {
                // The reply must be an array whose first object holds "u_name" and whose second
                // holds "u_id"; a "u_name" of "0" means no default recipients.
                com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(json.toString());
                com.alibaba.fastjson.JSONObject obj = jsonArray.getJSONObject(0);
                com.alibaba.fastjson.JSONObject obj1 = jsonArray.getJSONObject(1);
                userName = obj.getString("u_name");
                uidStr = obj1.getString("u_id");
                if (userName.equals("0")) {
                    mShare.setText("选择要分享给的人(可不选)");
                } else {
                    mShare.setText(userName);
                }
                // Listeners are bound before setData so that setData's radio selection reaches the
                // type listener.
                setListener();
                setData();
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object json) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getResources().getString(R.string.err_msg_upload));
            }
        });
    }


    public void addimage(View view) {
        CloseKeyBoard();
        View layout = View.inflate(this, R.layout.item_addfile, null);
        // The popup is focusable and closes on outside touch. Its dismiss listener restores full
        // window brightness, and each button also restores it itself.
        final PopupWindow mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Dims the activity behind the popup to half alpha while the popup is open.
        backgroundAlpha(0.5f);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Button miss = (Button) layout.findViewById(R.id.btnSubmit);
        LinearLayout photo_file = (LinearLayout) layout.findViewById(R.id.photo_file);
        LinearLayout play_photo_file = (LinearLayout) layout.findViewById(R.id.play_photo_file);
        LinearLayout file_add = (LinearLayout) layout.findViewById(R.id.file_add);
        LinearLayout know_file = (LinearLayout) layout.findViewById(R.id.know_file);

        miss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        photo_file.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectActivity(DailyNewActivity.this);
            }
        });

        play_photo_file.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                // Asks PermissionGen for CAMERA under request code 100. When granted, the
                // annotated takePicture below is invoked.
                PermissionGen.needPermission(DailyNewActivity.this, 100, Manifest.permission.CAMERA);
            }
        });

        file_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectFileActivity(DailyNewActivity.this);
            }
        });

        know_file.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectKnowFileActivity(DailyNewActivity.this);
            }
        });
    }

    /**
     * Runs through PermissionGen when code 100 is granted, or from onActivityResult after a direct
     * permission check.
     */
    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        photoUtils.takePicture(this);
    }

    public void attachDelAll(View view) {
        MyDialogTool.showCustomDialog(this, getString(R.string.delete_all_attachments), new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                // Clears every attachment, including server files. Those files then drop out of
                // the id lists that upLoadData sends.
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
     * Only hides the grid. The attachments stay in attachList and are still sent on save.
     */
    public void attachHide(View view) {
        attachGridView.setVisibility(View.GONE);
        btnattachhide.setVisibility(View.GONE);
        btnattachshow.setVisibility(View.VISIBLE);
    }

    public void attachShow(View view) {
        // The grid is shown only when attachments exist, but the hide and show buttons swap in
        // both cases.
        if (attachList == null || attachList.size() == 0) {
        } else {
            attachGridView.setVisibility(View.VISIBLE);
        }
        btnattachhide.setVisibility(View.VISIBLE);
        btnattachshow.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int view, int position) {
        switch (view) {
            case R.id.iv_file_del:
                MyDialogTool.showCustomDialog(this, getString(R.string.email_delete_photo), new MyDialogTool.DialogCallBack() {
                    @Override
                    public void setOnConfrimListener() {
                        // The position is captured when the delete icon is clicked and used once
                        // the dialog is confirmed. Removing the entry means it is neither uploaded
                        // nor listed by id on save.
                        attachList.remove(position);
                        attachAdapter.notifyDataSetChanged();
                        attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
                        // When the last attachment is removed, the whole attachment area is hidden
                        // until a new one is added.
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
}

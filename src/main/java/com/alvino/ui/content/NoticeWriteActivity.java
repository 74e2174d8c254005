/*
 * Composes and submits a notice: the form collects a title, a body, a type code, a top flag,
 * recipients (departments, roles or users) and attachments held as string maps. When launched with
 * flag "2" it first fills the form from a NoticeBean and an existing file list. Recipient pickers
 * and attachment sources report back through onActivityResult or PhotoUtils callbacks, which
 * rebuild the comma-joined name and id strings or append to attachList. Publishing and saving a
 * draft both go through SendJson, with sflag "1" and "0", and it posts everything to the add
 * endpoint. Department and role lists are fetched by getJson and cached for later picker launches.
 */
package com.alvino.ui.content;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.MyOnItemClick;
import com.alvino.model.FileBean;
import com.alvino.model.NoticeBean;
import com.alvino.model.UserActorBean;
import com.alvino.model.UserBean;
import com.alvino.model.UserDeptBean;
import com.alvino.ui.adapter.MyAttachAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.PhotoUtils;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeWriteActivity extends BaseActivity implements OnClickListener, MyOnItemClick {

    private RadioGroup group, group2;
    private TextView detart, actor, user, righttext, toptext;
    private EditText mtitle, mcont;
    private String str_actor, str_user, str_dept;
    /**
     * Recipient ids are comma-joined strings built in onActivityResult or copied from the bean; an
     * empty string means no recipients of that kind, and SendJson then leaves the matching
     * parameter out. str_top follows group2 ("1" or "0") and type_id follows group ("0" to "4").
     */
    private String str_deptid = "", str_actorid = "", str_userid = "", str_top = "1", type_id = "0";
    private TextView btnattachhide, btnattachshow;
    /**
     * Replaced with each user picker result, and passed to ChoosePeoActivity so the picker
     * receives the current selection.
     */
    private List<UserBean> userBeanPeo = new ArrayList<>();
    /**
     * Filled by getJson and reused while non-empty, so the department and role lists are fetched
     * from the server at most once per successful load.
     */
    private List<UserDeptBean> dept2Beans = new ArrayList<>();
    private List<UserActorBean> actorBeans = new ArrayList<>();
    /**
     * Each map has fileName and filePath. Entries already stored on the server also carry fileId,
     * and entries from the list-based PhotoUtils callback also carry from=boxmail. SendJson
     * uploads entries without fileId as files and sends the others by id.
     */
    private ArrayList<Map<String, String>> attachList = new ArrayList<>();
    private GridView attachGridView;
    private RelativeLayout attachLayout;
    private TextView attachTxt;
    private MyAttachAdapter attachAdapter;
    /**
     * Read from the intent and passed to the server unchanged; "2" means an existing notice is
     * being edited, which turns on prefilling and the nid and send_file_* parameters.
     */
    private String flag;
    private RadioButton button1, button2, button3, button4, button5, button6, button7;
    private NoticeBean noticeBean;
    private PhotoUtils photoUtils;
    /**
     * Rebuilt from attachList on every publish or draft save before being passed to SendJson.
     */
    private String file_id = "", file_name = "";
    private List<FileBean> fileBeans;
    private ImageView imdetar, imactor, imper, imfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_write);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The extras are read before initView and setListener because setListener uses flag,
        // noticeBean and fileBeans right away.
        noticeBean = (NoticeBean) getIntent().getSerializableExtra("noticebean");
        fileBeans = (List<FileBean>) getIntent().getSerializableExtra("noticeinfo");
        flag = getIntent().getStringExtra("flag");
        initView();
        setListener();
        setPortraitChangeListener();

    }

    public void initView() {
        toptext = (TextView) findViewById(R.id.textTitleName);
        righttext = (TextView) findViewById(R.id.textTitleRight);
        button1 = (RadioButton) findViewById(R.id.radio0);
        button2 = (RadioButton) findViewById(R.id.radio1);
        button3 = (RadioButton) findViewById(R.id.radio2);
        button4 = (RadioButton) findViewById(R.id.radio3);
        button5 = (RadioButton) findViewById(R.id.radio4);
        button6 = (RadioButton) findViewById(R.id.radio5);
        button7 = (RadioButton) findViewById(R.id.radio6);
        group = (RadioGroup) findViewById(R.id.rg_notice_radiogroup);
        group2 = (RadioGroup) findViewById(R.id.rg_notice_radiogroup2);
        mtitle = (EditText) findViewById(R.id.et_notice_newtitle);
        mcont = (EditText) findViewById(R.id.et_notice_cont);
        detart = (TextView) findViewById(R.id.tv_notice_depart);
        actor = (TextView) findViewById(R.id.tv_notice_actor);
        user = (TextView) findViewById(R.id.tv_notice_per);
        imdetar = (ImageView) findViewById(R.id.iv_notice_depart);
        imactor = (ImageView) findViewById(R.id.iv_notice_actor);
        imper = (ImageView) findViewById(R.id.iv_notice_per);
        imfile = (ImageView) findViewById(R.id.iv_notice_file);
        attachLayout = (RelativeLayout) findViewById(R.id.attachLayout);
        attachTxt = (TextView) findViewById(R.id.attachTxt);
        btnattachhide = (TextView) findViewById(R.id.btn_email_attachhide);
        btnattachshow = (TextView) findViewById(R.id.btn_email_attachshow);
        attachGridView = (GridView) findViewById(R.id.linearLayout7);
        // The adapter holds attachList itself, so changing the list and calling
        // notifyDataSetChanged refreshes the grid. This activity is also passed in as the item
        // callback that receives delete clicks in onItemClick.
        attachAdapter = new MyAttachAdapter(NoticeWriteActivity.this, attachList, NoticeWriteActivity.this, true);
        attachGridView.setAdapter(attachAdapter);
    }

    /**
     * Sets up the title bar and click handlers, prefills the form when editing, and then attaches
     * the radio listeners. Prefilling comes first, so setting buttons checked here does not run
     * those listeners, and type_id and str_top are set by hand.
     */
    void setListener() {
        toptext.setText(getString(R.string.notice_text_new));
        righttext.setText("发布");
        righttext.setOnClickListener(this);
        imdetar.setOnClickListener(this);
        imactor.setOnClickListener(this);
        imper.setOnClickListener(this);
        imfile.setOnClickListener(this);
        if (flag.equalsIgnoreCase("2")) {
            mtitle.setText(noticeBean.getMtitle());
            // The stored message is HTML and is shown as styled text; SendJson later posts the
            // EditText's plain string, not the original markup.
            mcont.setText(Html.fromHtml(noticeBean.getMessage()));
            str_user = noticeBean.getT_uname();
            str_userid = noticeBean.getT_uid();
            user.setText(str_user);
            str_dept = noticeBean.getT_dname();
            str_deptid = noticeBean.getT_did();
            detart.setText(str_dept);
            str_actor = noticeBean.getT_pname();
            str_actorid = noticeBean.getT_pid();
            actor.setText(str_actor);


            // The type is restored by comparing the stored name with the localized type labels.
            // The first label keeps the default type_id "0", and a name that matches none leaves
            // no type button checked and type_id at "0".
            String str = noticeBean.getType_name();
            if (str.equals(getString(R.string.notice_text_notice))) {
                button1.setChecked(true);
            } else if (str.equals(getString(R.string.notice_text_decide))) {
                button2.setChecked(true);
                type_id = "1";
            } else if (str.equals(getString(R.string.notice_text_notify))) {
                button3.setChecked(true);
                type_id = "2";
            } else if (str.equals(getString(R.string.notice_text_other))) {
                button4.setChecked(true);
                type_id = "3";
            } else if (str.equals(getString(R.string.notice_text_trends))) {
                button7.setChecked(true);
                type_id = "4";
            }
            // Only a stored top of "1" (any case) checks button5; every other value checks
            // button6, but str_top keeps the raw stored value until the user changes group2.
            if (noticeBean.getTop().equalsIgnoreCase("1")) {
                button5.setChecked(true);
            } else {
                button6.setChecked(true);
            }
            str_top = noticeBean.getTop();
        }
        // Maps the checked button to the type code sent to the server, for example checking
        // button7 sets type_id to "4".
        group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                if (arg1 == button1.getId()) {
                    type_id = "0";
                } else if (arg1 == button2.getId()) {
                    type_id = "1";
                } else if (arg1 == button3.getId()) {
                    type_id = "2";
                } else if (arg1 == button4.getId()) {
                    type_id = "3";
                } else if (arg1 == button7.getId()) {
                    type_id = "4";
                }

            }
        });
        group2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                if (arg1 == button5.getId()) {
                    str_top = "1";
                } else if (arg1 == button6.getId()) {
                    str_top = "0";
                }
            }
        });
        // Server files are turned into maps that carry fileId, so SendJson sends them by id
        // instead of uploading them again. With two files the label reads "2" followed by the
        // afile string.
        if (fileBeans != null) {
            for (int i = 0; i < fileBeans.size(); i++) {
                Map<String, String> attachMap = new HashMap<>();
                attachMap.put("fileName", fileBeans.get(i).getFile_name());
                attachMap.put("filePath", fileBeans.get(i).getFile_real_path());
                attachMap.put("fileId", fileBeans.get(i).getFile_id());
                attachList.add(attachMap);
            }
            attachAdapter.notifyDataSetChanged();
            if (attachList.size() > 0) {
                attachLayout.setVisibility(View.VISIBLE);
                attachGridView.setVisibility(View.VISIBLE);
            }
            attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
        }
    }

    /**
     * Creates the PhotoUtils helper, whose results arrive through the listener below after
     * onActivityResult forwards request codes 3, 4, 5 and 8 to it.
     */
    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Map<String, String> maps) {
                // The values are local file paths; the name is the part after the last '/', so
                // "/sdcard/DCIM/a.jpg" gives "a.jpg". No fileId is set, so these are uploaded as
                // new file parts.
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
                    attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
                }
            }

            @Override
            public void onPhotoCancel() {

            }

            @Override
            public void onPhotoResult(List<Map<String, String>> mapList) {
                if (mapList.size() != 0) {
                    for (Map<String, String> map : mapList) {
                        HashMap<String, String> attachPhotoMap = new HashMap<>();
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
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && data != null) {
            if (data.getIntExtra("flag", 0) == 2) {
                // This local list hides the cached field of the same name, so the cache used to
                // relaunch the picker stays the full fetched list and not the selection.
                List<UserDeptBean> dept2Beans = (List<UserDeptBean>) data.getSerializableExtra("deptbean");
                if (dept2Beans != null) {
                    str_dept = "";
                    str_deptid = "";
                    // Names and ids are joined in step with commas only between items, for example
                    // departments A (id 3) and B (id 7) give "A,B" and "3,7".
                    for (int j = 0; j < dept2Beans.size(); j++) {
                        str_dept = str_dept + dept2Beans.get(j).getDept_name();
                        str_deptid = str_deptid + dept2Beans.get(j).getDept_id();
                        if (j < dept2Beans.size() - 1) {
                            str_dept = str_dept + ",";
                            str_deptid = str_deptid + ",";
                        }
                    }
                }
                // If the extra is missing, the earlier text is shown again unchanged.
                detart.setText(str_dept);
            } else {
                List<UserActorBean> actorBeans = (List<UserActorBean>) data.getSerializableExtra("actorbean");
                if (actorBeans != null) {
                    str_actor = "";
                    str_actorid = "";
                    for (int j = 0; j < actorBeans.size(); j++) {
                        str_actor = str_actor + actorBeans.get(j).getPriv_name();
                        str_actorid = str_actorid + actorBeans.get(j).getPriv_id();
                        if (j < actorBeans.size() - 1) {
                            str_actor = str_actor + ",";
                            str_actorid = str_actorid + ",";
                        }
                    }
                }
                actor.setText(str_actor);
            }
        } else if (requestCode == 100) {
            // Request 100 tries the camera again if permission is now granted; below API 23 this
            // branch always shows the toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }

        // This block runs separately from the one above, so a request code reaches only the
        // branches that match it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    // The user picker returns a JSON text extra that is parsed into the list,
                    // which also becomes the selection passed to the next picker launch.
                    userBeanPeo = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
                    if (userBeanPeo != null) {
                        str_user = "";
                        str_userid = "";
                        for (int j = 0; j < userBeanPeo.size(); j++) {
                            str_user = str_user + userBeanPeo.get(j).getName();
                            str_userid = str_userid + userBeanPeo.get(j).getUid();
                            if (j < userBeanPeo.size() - 1) {
                                str_user = str_user + ",";
                                str_userid = str_userid + ",";
                            }
                        }
                    }
                    user.setText(str_user);
                }
                break;
                case 3:
                case 4:
                case 5:
                // Codes 3, 4, 5 and 8 belong to PhotoUtils, which turns the result into a call on
                // the listener set up in setPortraitChangeListener.
                case 8: {
                    photoUtils.onActivityResult(NoticeWriteActivity.this, requestCode, resultCode, data);
                }
                break;
            }
        }
    }

    /**
     * PermissionGen calls this for request 100 once the camera permission requested in fileItme is
     * granted; onActivityResult also calls it after a later grant.
     */
    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        photoUtils.takePicture(NoticeWriteActivity.this);
    }

    /**
     * Dispatches clicks for the publish action, the three recipient pickers and the attachment
     * menu.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.textTitleRight: {

                // Publish checks run in order: a title, then a body that is neither empty nor the
                // placeholder text, then at least one non-empty recipient field. Only after all
                // three pass is anything sent.
                if (mtitle.getText().toString().isEmpty()) {
                    erralert(getString(R.string.notice_text_tittle_err));
                } else if (!TextUtils.isEmpty(mcont.getText().toString()) && !mcont.getText().toString().equals(getString(R.string.notice_text_content))) {
                    if (detart.getText().toString().isEmpty() && actor.getText().toString().isEmpty() && user.getText().toString().isEmpty()) {
                        erralert(getString(R.string.notice_text_range_err));
                    } else {
                        file_id = "";
                        file_name = "";
                        // For publishing, every entry with a fileId is listed, both existing and
                        // from=boxmail ones. Ids end with commas and names with pipes, for example
                        // "12,15," and "a.pdf|b.doc|". These lists reach the server only when flag
                        // is "2".
                        for (int i = 0; i < attachList.size(); i++) {
                            if (attachList.get(i).containsKey("fileId")) {
                                file_id = file_id + attachList.get(i).get("fileId") + ",";
                                file_name = file_name + attachList.get(i).get("fileName") + "|";
                            }
                        }
                        SendJson(type_id, file_id, file_name, "1", flag, getString(R.string.sendsuccessfully));
                    }
                } else {
                    erralert(getString(R.string.notice_text_cont_err));
                }
            }
            break;
            // Uses the cached department list when present; otherwise getJson(2) fetches it and
            // opens the picker. Both ways return through request code 0.
            case R.id.iv_notice_depart: {
                if (dept2Beans != null && dept2Beans.size() > 0) {
                    Intent intent = new Intent(NoticeWriteActivity.this, ChooseActivity.class);
                    intent.putExtra("flag", 2);
                    intent.putExtra("listbean", (Serializable) dept2Beans);
                    startActivityForResult(intent, 0);
                } else {
                    getJson(2);
                }
            }
            break;
            case R.id.iv_notice_actor: {
                if (actorBeans != null && actorBeans.size() > 0) {
                    Intent intent = new Intent(NoticeWriteActivity.this, ChooseActivity.class);
                    intent.putExtra("flag", 3);
                    intent.putExtra("listbean", (Serializable) actorBeans);
                    startActivityForResult(intent, 0);
                } else {
                    getJson(3);
                }
            }

            break;
            // The user picker is always opened and returns through request code 1 with the
            // RESULT_OK check.
            case R.id.iv_notice_per: {
                Intent intent = new Intent(this, ChoosePeoActivity.class);
                intent.putExtra("request", 1);
                intent.putExtra("userBeanPeo", (Serializable) userBeanPeo);
                startActivityForResult(intent, 1);
            }
            break;
            case R.id.iv_notice_file: {
                fileItme();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void back(View v) {
        onBackPressed();
    }

    /**
     * Asks whether to save a draft. Confirming sends the form with sflag "0", and declining closes
     * the screen without sending anything.
     */
    @Override
    public void onBackPressed() {

        MyDialogTool.showCustomDialog(this, "是否保存为草稿？", "保存", "不保存", new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                file_id = "";
                file_name = "";
                for (int i = 0; i < attachList.size(); i++) {
                    // The draft's send_file_id leaves out from=boxmail entries, which SendJson
                    // still reports through file_id_know.
                    if (attachList.get(i).containsKey("fileId") && !attachList.get(i).containsKey("from")) {
                        file_id = file_id + attachList.get(i).get("fileId") + ",";
                        file_name = file_name + attachList.get(i).get("fileName") + "|";
                    }
                }
                SendJson(type_id, file_id, file_name, "0", flag, getString(R.string.sendsuccessSave));
            }

            @Override
            public void setOnCancelListener() {
                AppManager.getAppManager().finishActivity(NoticeWriteActivity.this);
            }
        });
    }

    /**
     * Called by the attachment adapter; only the delete icon acts, after confirmation, and removes
     * the entry at the captured position.
     */
    @Override
    public void onItemClick(int id, final int position) {
        switch (id) {
            case R.id.iv_file_del:
                //删除文件
                MyDialogTool.showCustomDialog(this, getString(R.string.email_delete_photo), new MyDialogTool.DialogCallBack() {
                    @Override
                    public void setOnConfrimListener() {
                        attachList.remove(position);
                        attachAdapter.notifyDataSetChanged();
                        attachTxt.setText(String.valueOf(attachList.size()) + getString(R.string.afile));
                        // The attachment area is hidden once the last entry is removed.
                        if (attachList.size() == 0) {
                            attachLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void setOnCancelListener() {

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Shows a bottom popup with four attachment sources. The keyboard is closed first, the
     * background alpha is set to 0.5 while it is shown, and every exit path sets it back to 1.
     */
    public void fileItme() {
        CloseKeyBoard();
        View view = View.inflate(this, R.layout.item_addfile, null);
        //参数为1.view 2.宽度 3.高度

        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup is focusable and can be closed by an outside touch; the dismiss listener
        // restores the background in that case.
        mPopupWindow.setFocusable(true);// 取得焦点
        // 动画
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        //点击外部消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                //弹出框消失时调用
                backgroundAlpha(1f);

            }
        });
        //设置屏幕透明度
        backgroundAlpha(0.5f);
        //显示效果
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //弹出的位置
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        Button miss = (Button) view.findViewById(R.id.btnSubmit);
        LinearLayout photo_file = (LinearLayout) view.findViewById(R.id.photo_file);
        LinearLayout play_photo_file = (LinearLayout) view.findViewById(R.id.play_photo_file);
        LinearLayout file_add = (LinearLayout) view.findViewById(R.id.file_add);
        LinearLayout know_file = (LinearLayout) view.findViewById(R.id.know_file);

        miss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //结束弹窗
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });

        // Each option closes the popup before starting its source, and each source's result comes
        // back through onActivityResult and PhotoUtils.
        photo_file.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectActivity(NoticeWriteActivity.this);

            }

        });

        play_photo_file.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                // The camera option first asks for permission with code 100; a grant leads to
                // takePicture.
                PermissionGen.needPermission(NoticeWriteActivity.this, 100, Manifest.permission.CAMERA);
            }
        });
        file_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectFileActivity(NoticeWriteActivity.this);
            }
        });
        know_file.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectKnowFileActivity(NoticeWriteActivity.this);
            }
        });
    }

    /**
     * After confirmation, clears every attachment and hides the attachment area; the count label
     * is not changed here.
     */
    public void attachDelAll(View view) {
        MyDialogTool.showCustomDialog(this, getString(R.string.delete_all_attachments), new MyDialogTool.DialogCallBack() {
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
     * Collapses the attachment grid and swaps the hide and show buttons.
     */
    public void attachHide(View view) {
        attachGridView.setVisibility(View.GONE);
        btnattachhide.setVisibility(View.GONE);
        btnattachshow.setVisibility(View.VISIBLE);
    }

    /**
     * The grid is shown again only if there is at least one attachment, but the buttons swap
     * either way.
     */
    public void attachShow(View view) {
        if (!(attachList == null || attachList.size() == 0)) {
            attachGridView.setVisibility(View.VISIBLE);
        }
        btnattachhide.setVisibility(View.VISIBLE);
        btnattachshow.setVisibility(View.GONE);
    }

    /**
     * Called with 2 for departments or 3 for roles. It posts that flag, parses the reply into the
     * matching cached list and opens the picker with request code 0. The progress dialog is shown
     * first and dismissed in both callbacks.
     */
    private void getJson(final int i) {
        DialogUtil.getInstance().showProgressDialog(NoticeWriteActivity.this);
        RequestParams params = new RequestParams();
        params.put("flag", "" + i);
        RequestPost_Host("/app/user/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                Intent intent = new Intent(NoticeWriteActivity.this, ChooseActivity.class);
                intent.putExtra("flag", i);
                if (i == 2) {
                    dept2Beans = JSON.parseArray(responseObj.toString(), UserDeptBean.class);
                    intent.putExtra("listbean", (Serializable) dept2Beans);
                } else if (i == 3) {
                    actorBeans = JSON.parseArray(responseObj.toString(), UserActorBean.class);
                    intent.putExtra("listbean", (Serializable) actorBeans);
                }
                startActivityForResult(intent, 0);
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Builds the request from the form fields and attachList. typeid and sflag are always sent,
     * fileid and filename only when editing, and str is the toast shown on success.
     */
    public void SendJson(String typeid, String fileid, String filename, String sflag, String flag, final String str) {
        if (!attachList.containsAll(attachList)) {
            attachList.addAll(attachList);
        }
        RequestParams params = new RequestParams();
        params.put("mtitle", mtitle.getText().toString());
        params.put("message", mcont.getText().toString());
        // Each recipient id string is sent only when non-empty.
        if (!str_deptid.isEmpty()) {
            params.put("did_str", str_deptid);
        }
        if (!str_actorid.isEmpty()) {
            params.put("pid_str", str_actorid);
        }
        if (!str_userid.isEmpty()) {
            params.put("uid_str", str_userid);
        }
        params.put("type_id", typeid);
        params.put("top", str_top);
        params.put("sflag", sflag);
        params.put("flag", flag);
        params.put("charset", "utf-8");
        // Editing sends the notice id and the attachments kept by id so the server can match them
        // to the existing notice.
        if (flag.equals("2")) {
            params.put("nid", noticeBean.getNid());
            params.put("send_file_id", fileid);
            params.put("send_file_name", filename);
        }

        // Entries without a fileId are uploaded as "file" plus their list index, so names can skip
        // numbers. For example, a list of one server file and two local files gives file1 and
        // file2.
        for (int i = 0; i < attachList.size(); i++) {
            if (!attachList.get(i).containsKey("fileId")) {
                params.put("file" + i, FileUtil.getFile(attachList.get(i).get("filePath").toString()));
            }
        }
        // from=boxmail entries are reported by id and name in separate parameters, which are sent
        // even when empty.
        String file_id_box = "", file_name_box = "";
        for (int i = 0; i < attachList.size(); i++) {
            if (attachList.get(i).containsKey("from") && attachList.get(i).containsKey("fileId")) {
                file_id_box = file_id_box + attachList.get(i).get("fileId") + ",";
                file_name_box = file_name_box + attachList.get(i).get("fileName") + "|";
            }
        }
        params.put("file_id_know", file_id_box);
        params.put("file_name_know", file_name_box);
        RequestPost_UpLoadFile("/app/notice_manage/a/add.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject jsonObject = JSON.parseObject(responseObj.toString());
                // Only a state of "ok" (any case) shows the success toast and closes the screen;
                // any other state is shown to the user as an error.
                if (jsonObject.getString("state").equalsIgnoreCase("ok")) {
                    ShowToast(str);
                    AppManager.getAppManager().finishActivity(NoticeWriteActivity.this);
                } else {
                    erralert(jsonObject.getString("state"));
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }
}

/*
 * Runs the compose-mail screen that handles new mail, replies, reply-all, forwards, drafts and
 * mail started from a contact or a file. initView builds the widgets, then initIntent picks a mode
 * from the "chooseintent" extra and fills the recipient list, CC list, subject, body, attachments
 * and the original-message WebView. The recipient and CC lists and attachList are shared by every
 * handler and are redrawn as rows of chips. Judge checks the form and then calls SendEmail, which
 * posts it as multipart data, either as a formal send (sflag "1") or as a draft (sflag "0") when
 * the back key started the save.
 */
package com.alvino.ui.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.MyOnItemClick;
import com.alvino.model.EmailBean;
import com.alvino.model.FileBean;
import com.alvino.model.UserBean;
import com.alvino.ui.adapter.MyAttachAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.PhotoUtils;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * @description: 写邮件界面
 *
 */
public class EmailWriteActivity extends BaseActivity implements
        View.OnClickListener, MyOnItemClick, AdapterView.OnItemClickListener {
    private TextView toptext;
    private TextView righttext;
    private LinearLayout receivelayout1;
    private LinearLayout receivelayout2;
    private LinearLayout receivelayout3;
    private LinearLayout receivelayout4;
    private LinearLayout receivelayout5;
    private LinearLayout receivelayout6;
    private EditText editSubject;
    private EditText editContent;
    private RelativeLayout attachLayout;
    private TextView attachTxt;
    private GridView attachGridView;
    private MyAttachAdapter attachAdapter;
    private TextView btnattachhide;
    private TextView btnattachshow;
    private LinearLayout original_email_layout;
    private List<UserBean> userBeanPeo = new ArrayList<UserBean>();//已选收件人列表
    private List<UserBean> userBeanCopyPeo = new ArrayList<UserBean>();//已选抄送人列表
    /**
     * Values set by initIntent: 0 is plain new mail, 1 reply, 2 recipient preset from a contact, 3
     * forward, 4 one file preattached, 5 open a draft, 6 reply all. SendEmail also reads it to
     * decide whether to send "mid".
     */
    private int chooseintent = 0;//表示是回复还是转发
    private boolean isForward = false;//是否是转发邮件
    private boolean isReplay = false;//是否是回复邮件
    private boolean isReplayAll = false;//是否是回复全部
    private String sflag = "1";//邮件发送类型  0草稿，1正式
    private WebView webview;//显示网页内容
    private LinearLayout linearLayout;
    /**
     * Each entry has "fileName" and "filePath", and may also have "fileId" (the server already
     * holds it) and "from" = "boxmail" (picked from the mailbox). SendEmail uses these keys to
     * decide whether a file is uploaded or only referenced by id. attachAdapter holds this same
     * list object, so changes show after notifyDataSetChanged.
     */
    private ArrayList<Map<String, String>> attachList = new ArrayList<>();// 附件列表
    /**
     * Set only in modes 1, 3, 5 and 6; SendEmail reads its mid only in those modes.
     */
    private EmailBean emailBean;
    /**
     * Only the value "omail" (compared ignoring case) makes SendEmail send the draft-edit
     * parameters.
     */
    private String mtype;
    /**
     * In forward mode this list backs the read-only forward grid, and onItemClick indexes it by
     * grid position.
     */
    private List<FileBean> filebeans;
    private PhotoUtils photoUtils;
    private String file_name;
    private String file_url;
    private String file_id;
    /**
     * Server base URL read from Cfg and put in front of the original-message page path; it is
     * empty if nothing is stored.
     */
    private String host;
    /**
     * True only while the save prompt opened by the back key is showing; cancelling that prompt
     * closes the screen only when it is set.
     */
    private boolean IsOnKeyDown = false;
    /**
     * Chooses the branch at the end of Judge: true saves a draft, false sends. The send button
     * clears it and the back key sets it.
     */
    private boolean IsSave = false;
    /**
     * Once set, the empty-subject prompt is skipped, so confirming that prompt calls Judge again
     * and moves on to the next check instead of showing the same dialog forever.
     */
    private boolean IsTitleNULL = false;
    private boolean IsMessageNULL = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initIntent, because initIntent writes into the views and into
        // attachAdapter that initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_write);
        initView();
        initIntent();
        setPortraitChangeListener();
    }

    /**
     * Finds every view, gives the root layout focus so the keyboard does not open straight into a
     * field, and sets up the attachment grid and the WebView that shows the original message.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initView() {
        linearLayout = (LinearLayout) this.findViewById(R.id.linearLayout);
        linearLayout.setFocusable(true);
        linearLayout.setFocusableInTouchMode(true);
        linearLayout.requestFocus();
        linearLayout.setOnClickListener(this);
        toptext = (TextView) findViewById(R.id.textTitleName);
        toptext.setText(getString(R.string.email_text_write));
        righttext = (TextView) findViewById(R.id.textTitleRight);
        righttext.setText("发送");
        righttext.setOnClickListener(this);//发送邮件
        receivelayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        receivelayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        receivelayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
        receivelayout4 = (LinearLayout) findViewById(R.id.linearLayout4);
        receivelayout5 = (LinearLayout) findViewById(R.id.linearLayout5);
        receivelayout6 = (LinearLayout) findViewById(R.id.linearLayout6);
        original_email_layout = (LinearLayout) findViewById(R.id.original_email_layout);
        editSubject = (EditText) findViewById(R.id.editSubject);
        editContent = (EditText) findViewById(R.id.editContent);
        // The body starts with this preset text; onKeyDown and Judge compare against it to tell an
        // untouched body from a written one.
        editContent.setText(getString(R.string.email_from));
        attachLayout = (RelativeLayout) this.findViewById(R.id.attachLayout);
        attachTxt = (TextView) this.findViewById(R.id.attachTxt);
        btnattachhide = (TextView) this.findViewById(R.id.btn_email_attachhide);
        btnattachshow = (TextView) this.findViewById(R.id.btn_email_attachshow);
        attachGridView = (GridView) this.findViewById(R.id.linearLayout7);
        attachAdapter = new MyAttachAdapter(this, attachList, this, true);
        attachGridView.setAdapter(attachAdapter);
        // The counter text is the count followed by a unit string, e.g. "0" plus R.string.afile;
        // every change to attachList rewrites it the same way.
        attachTxt.setText(String.valueOf(attachList.size())+getString(R.string.afile));
        webview = (WebView) findViewById(R.id.original_content);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        // JavaScript is turned on for the server page that shows the original message in reply,
        // reply-all and forward modes.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDisplayZoomControls(false); //隐藏webview缩放按钮
    }

    private void initIntent() {
        Intent intent = getIntent();
        chooseintent = intent.getIntExtra("chooseintent", 0);
        // Host is read before any branch, since the reply, forward and reply-all branches build
        // their WebView URL from it.
        host = Cfg.loadStr(this, "host", "");
        /**
         * 进行回复
         */
        if (chooseintent == 1) {
            emailBean = (EmailBean) intent.getSerializableExtra("reply");
            toptext.setText(getString(R.string.reply));
            editSubject.setText("Re:" + emailBean.getMtitle());
            UserBean userBean = new UserBean();
            userBean.setUid(emailBean.getFrom_uid());
            userBean.setName(emailBean.getFrom_name());
            // The original sender becomes the only recipient. The add-recipient button is hidden
            // and initreceiver adds no remove listener in mode 1, so the user cannot change it.
            userBeanPeo.add(0, userBean);
            findViewById(R.id.btn_email_addreceive).setVisibility(View.GONE);
            original_email_layout.setVisibility(View.VISIBLE);
            // The URL carries the stored token, uid and eid plus the mail's mid; dtype=re asks for
            // the reply view and the forward branch uses dtype=fw.
            webview.loadUrl(host + "/app/mail/a/message.php?" + "token=" + Cfg.loadStr(this, "tokens", "") + "&uid=" + Cfg.loadStr(getApplicationContext(), "uid", "") + "&eid=" + Cfg.loadStr(getApplicationContext(), "eid", "") + "&mid=" + emailBean.getMid() + "&dtype=re");
            isReplay = true;
            initreceiver();
            /**
             * 联系人选择
             */
        } else if (chooseintent == 2) {
            // Mode 2 presets one recipient from the "user_name" and "user_id" extras, and the user
            // can still remove or change it.
            UserBean userBean = new UserBean();
            userBean.setName(intent.getStringExtra("user_name"));
            userBean.setUid(intent.getStringExtra("user_id"));
            userBeanPeo.add(userBean);
            initreceiver();
            /**
             * 进行转发
             */
        } else if (chooseintent == 3) {
            emailBean = (EmailBean) intent.getSerializableExtra("forward");
            toptext.setText(getString(R.string.forward));
            editSubject.setText("Fw:" + emailBean.getMtitle());
            original_email_layout.setVisibility(View.VISIBLE);
            webview.loadUrl(host + "/app/mail/a/message.php?" + "token=" + Cfg.loadStr(this.getApplicationContext(), "tokens", "") + "&uid=" + Cfg.loadStr(this.getApplicationContext(), "uid", "") + "&eid=" + Cfg.loadStr(this.getApplicationContext(), "eid", "") + "&mid=" + emailBean.getMid() + "&dtype=fw");
            isForward = true;
            // Unchecked cast of the serialized extra; a missing extra gives null and skips the
            // grid setup.
            filebeans = (List<FileBean>) intent.getSerializableExtra("emailinfo");
            if (filebeans != null) {
                // Forwarded attachments go into their own grid and list, not attachList. SendEmail
                // never uploads or lists them, and the user cannot delete them here.
                ArrayList<Map<String, String>> forwardList = new ArrayList<>();// 附件列表
                GridView forwardGrid = (GridView) findViewById(R.id.original_gridview);
                for (int i = 0; i < filebeans.size(); i++) {
                    Map<String, String> attachMap = new HashMap<String, String>();
                    attachMap.put("fileName", filebeans.get(i).getFile_name());
                    attachMap.put("filePath", filebeans.get(i).getFile_real_path());
                    attachMap.put("fileId", filebeans.get(i).getFile_id());
                    forwardList.add(attachMap);
                }
                MyAttachAdapter attachAdapter = new MyAttachAdapter(this, forwardList, this, false);
                forwardGrid.setAdapter(attachAdapter);
                // Grid positions match filebeans indexes because forwardList is built in the same
                // order, which onItemClick depends on.
                forwardGrid.setOnItemClickListener(this);
            }
            /**
             * 打开相应的文件夹，添加附件
             */
        } else if (chooseintent == 4) {
            // Mode 4 starts with one attachment taken from the "fileName" and "filePath" extras.
            // It has no fileId, so SendEmail uploads it as a file part.
            String fileName = intent.getStringExtra("fileName");
            String path = intent.getStringExtra("filePath");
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
            /**
             * 草稿
             */
        } else if (chooseintent == 5) {
            emailBean = (EmailBean) intent.getSerializableExtra("emailbean");
            mtype = intent.getStringExtra("mtype");
            filebeans = (List<FileBean>) intent.getSerializableExtra("emailinfo");
            editSubject.setText(emailBean.getMtitle());
            // The stored HTML body is turned into styled text. On send, getText().toString() posts
            // it back as plain text.
            editContent.setText(Html.fromHtml(emailBean.getMessage()));
            /**
             * 解析收件人和抄送人
             */
            String[] tid_str = emailBean.getTid_str().split(",");
            String[] tname_str = emailBean.getTname_str().split(",");
            String[] cid_str = emailBean.getCid_str().split(",");
            String[] cname_str = emailBean.getCname_str().split(",");
            // Splitting "" gives one empty element, so the loop tests the raw string for emptiness
            // and creates no recipient for an empty field.
            for (int i = 0; !emailBean.getTid_str().equals("") && i < tid_str.length; i++) {
                UserBean userBean = new UserBean();
                userBean.setUid(tid_str[i]);
                userBean.setName(tname_str[i]);
                userBeanPeo.add(i, userBean);
            }
            for (int i = 0; !emailBean.getCid_str().equals("") && i < cid_str.length; i++) {
                UserBean userBean = new UserBean();
                userBean.setUid(cid_str[i]);
                userBean.setName(cname_str[i]);
                userBeanCopyPeo.add(i, userBean);
            }
            // The chip rows are redrawn only when the draft has ids for that row.
            if (!emailBean.getTid_str().equals("")) {
                initreceiver();
            }
            if (!emailBean.getCid_str().equals("")) {
                initcopy();
            }
            // Draft attachments keep their fileId, so SendEmail does not upload them again. When
            // mtype is "omail" it lists them in send_file_id and send_file_name.
            if (filebeans != null) {
                for (int i = 0; i < filebeans.size(); i++) {
                    Map<String, String> attachMap = new HashMap<String, String>();
                    attachMap.put("fileName", filebeans.get(i).getFile_name());
                    attachMap.put("filePath", filebeans.get(i).getFile_real_path());
                    attachMap.put("fileId", filebeans.get(i).getFile_id());
                    attachList.add(attachMap);
                }
                attachAdapter.notifyDataSetChanged();
                if (attachList.size() > 0) {
                    attachLayout.setVisibility(View.VISIBLE);
                    attachGridView.setVisibility(View.VISIBLE);
                }
                attachTxt.setText(String.valueOf(attachList.size())+getString(R.string.afile));
            }
            /**
             * 进行回复全部
             */
        } else if (chooseintent == 6) {
            emailBean = (EmailBean) intent.getSerializableExtra("replyAll");
            toptext.setText(getString(R.string.replyAll));
            editSubject.setText("ReAll:" + emailBean.getMtitle()); // 再次设置主题
            // 获取邮件的主人，到前面，并获取tid，cid，
            UserBean userBean = new UserBean();
            userBean.setUid(emailBean.getFrom_uid());
            userBean.setName(emailBean.getFrom_name());
            // The sender goes in first, and each listed recipient follows except the current user
            // (matched on the stored "uid").
            userBeanPeo.add(userBean);
            if (!TextUtils.isEmpty(emailBean.getTid_str())) {
                String[] tid = emailBean.getTid_str().split(",");
                String[] tname = emailBean.getTname_str().split(",");
                for (int i = 0; i < tid.length; i++) {
                    //去掉自己
                    if(!tid[i].equals(Cfg.loadStr(this, "uid", ""))) {
                        UserBean users = new UserBean();
                        users.setUid(tid[i]);
                        users.setName(tname[i]);
                        userBeanPeo.add(users);
                    }
                }
                //去除相同的对象
                HashSet<UserBean> userBeanSet = new HashSet<UserBean>(userBeanPeo);
                userBeanPeo.clear();
                userBeanPeo.addAll(userBeanSet);
            }
            // CC entries also skip the current user, but they are not de-duplicated.
            if (!TextUtils.isEmpty(emailBean.getCid_str())) {
                String[] cid = emailBean.getCid_str().split(",");
                String[] cname = emailBean.getCname_str().split(",");
                for (int i = 0; i < cid.length; i++) {
                    //去掉自己
                    if(!cid[i].equals(Cfg.loadStr(this, "uid", ""))) {
                        UserBean userBean1 = new UserBean();
                        userBean1.setUid(cid[i]);
                        userBean1.setName(cname[i]);
                        userBeanCopyPeo.add(userBean1);
                    }
                }
            }
            original_email_layout.setVisibility(View.VISIBLE);
            webview.loadUrl(host + "/app/mail/a/message.php?" + "token=" + Cfg.loadStr(this.getApplicationContext(), "tokens", "") + "&uid=" + Cfg.loadStr(this.getApplicationContext(), "uid", "") + "&eid=" + Cfg.loadStr(this.getApplicationContext(), "eid", "") + "&mid=" + emailBean.getMid() + "&dtype=re");
            isReplayAll = true;
            // Unlike mode 1, reply-all chips keep their remove listeners.
            initreceiver();
            initcopy();
        }


    }

    //添加图片控制器
    private void setPortraitChangeListener() {
        // Both callbacks add to attachList and refresh the grid, counter and panel. They differ
        // only in where the files come from and so in which keys each entry gets.
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Map<String, String> maps) {
                // Local photos or files: the name is the text after the last "/", e.g.
                // "/sdcard/DCIM/a.jpg" gives "a.jpg". With no fileId or "from" key, SendEmail
                // uploads them.
                if (maps == null || maps.size() == 0) {
                    return;
                }
                for (String photoPath : maps.values()) {
                    HashMap<String, String> attachPhotoMap = new HashMap<>();
                    String photoName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
                    attachPhotoMap.put("fileName", photoName);
                    attachPhotoMap.put("filePath", photoPath);
                    attachList.add(attachPhotoMap);
                }
                attachAdapter.notifyDataSetChanged();
                if (attachList.size() > 0) {
                    attachLayout.setVisibility(View.VISIBLE);
                }
                attachTxt.setText(String.valueOf(attachList.size())+getString(R.string.afile));
            }

            @Override
            public void onPhotoCancel() {

            }

            // Files picked from the mailbox are marked "from" = "boxmail" and carry a file_id.
            // SendEmail sends them as file_id_know and file_name_know and does not upload them.
            @Override
            public void onPhotoResult(List<Map<String, String>> mapList) {
                if (mapList.size() == 0) {
                    return;
                }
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
                attachTxt.setText(String.valueOf(attachList.size())+getString(R.string.afile));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the forward grid registers this listener, so filebeans is the list that grid was
        // built from.
        showpop(filebeans, filebeans.get(position), position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 收键盘
             */
            case R.id.linearLayout:
                // Tapping the blank root layout closes the soft keyboard.
                CloseKeyBoard();
                break;
            /**
             * 发送邮件
             */
            case R.id.textTitleRight:
                // The send button always takes the send path; only the back key sets IsSave to
                // save a draft.
                IsSave = false;
                Judge();
                break;
        }
    }

    @Override
    public void onItemClick(int id, final int position) {
        switch (id) {
            //删除图片
            case R.id.iv_file_del:
                MyDialogTool.showCustomDialog(EmailWriteActivity.this, getResources().getString(R.string.email_delete_photo), new MyDialogTool.DialogCallBack() {
                    @Override
                    public void setOnConfrimListener() {
                        attachList.remove(position);
                        attachAdapter.notifyDataSetChanged();
                        attachTxt.setText(String.valueOf(attachList.size())+ EmailWriteActivity.this.getString(R.string.afile));
                        if (attachList.size() == 0) {
                            // The grid panel hides when the last attachment goes and shows again
                            // when the next one is added.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera permission result (request 100) is handled before the resultCode check, so it
        // runs whatever result comes back. Below Android M the condition is false and only the
        // toast shows.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ShowToast(EmailWriteActivity.this.getString(R.string.rc_permission_grant_needed));
            }
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // The picker returns the full chosen list, which replaces userBeanPeo. The "user"
                // extra is turned to a string and parsed as a JSON array of UserBean.
                userBeanPeo = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
                initreceiver();
                break;
            case 2:
                // Same as case 1 but for the CC list, which AddCopy started with request code 2.
                userBeanCopyPeo = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
                initcopy();
                break;
            // 图片、文件选择与拍照的结果
            case 3:
            case 4:
            case 5:
            case 8:
                // Gallery, file, mailbox and camera results go back to PhotoUtils, which reports
                // through the listener set in setPortraitChangeListener.
                photoUtils.onActivityResult(EmailWriteActivity.this, requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * PermissionGen calls this once the camera permission asked for with code 100 in addimage is
     * granted.
     */
    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        photoUtils.takePicture(EmailWriteActivity.this);
    }


    /**
     * Redraws the recipient chips from userBeanPeo: indexes 0–2 go in row 1 and 3–5 in row 2. At
     * index 6 one "······" marker goes in row 3 and the loop stops. With 8 recipients, 6 chips and
     * the marker show.
     */
    public void initreceiver() {
        receivelayout1.removeAllViews();
        receivelayout2.removeAllViews();
        receivelayout3.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        lp.topMargin = 5;
        for (int i = 0; i < userBeanPeo.size(); i++) {
            if (i < 3) {
                String receivename = userBeanPeo.get(i).getName();
                final TextView textview = new TextView(this);
                // The tag is the chip's index in userBeanPeo; removereceiver uses it to delete the
                // matching entry.
                textview.setTag(i);
                textview.setText(receivename);
                textview.setBackgroundResource(R.drawable.bg_round_blue);
                textview.setTextColor(Color.WHITE);
                textview.setPadding(4, 5, 4, 5);
                receivelayout1.addView(textview, lp);
                // In reply mode (1) recipient chips are display-only.
                if (chooseintent != 1) {
                    textview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removereceiver(v);
                        }
                    });
                }
            }
            if (i > 2 && i < 6) {
                String receivename = userBeanPeo.get(i).getName();
                final TextView textview = new TextView(this);
                textview.setTag(i);
                textview.setText(receivename);
                textview.setBackgroundResource(R.drawable.bg_round_blue);
                textview.setTextColor(Color.WHITE);
                textview.setPadding(4, 5, 4, 5);
                receivelayout2.addView(textview, lp);
                if (chooseintent != 1) {
                    textview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removereceiver(v);
                        }
                    });
                }
            }
            if (i > 5) {
                TextView text = new TextView(this);
                text.setTextSize(14);
                text.setTextColor(Color.rgb(38, 38, 38));
                text.setText("······");
                receivelayout3.addView(text, lp);
                break;
            }
        }
    }

    /**
     * Same three-row layout as initreceiver but for userBeanCopyPeo, and CC chips can always be
     * removed.
     */
    public void initcopy() {
        receivelayout4.removeAllViews();
        receivelayout5.removeAllViews();
        receivelayout6.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        lp.topMargin = 5;
        for (int i = 0; i < userBeanCopyPeo.size(); i++) {
            if (i < 3) {
                String receivename = userBeanCopyPeo.get(i).getName();
                final TextView textview = new TextView(this);
                textview.setTag(i);
                textview.setText(receivename);
                textview.setBackgroundResource(R.drawable.bg_round_blue);
                textview.setTextColor(Color.WHITE);
                textview.setPadding(4, 5, 4, 5);
                receivelayout4.addView(textview, lp);
                textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removecopy(v);
                    }
                });
            }
            if (i > 2 && i < 6) {
                String receivename = userBeanCopyPeo.get(i).getName();
                final TextView textview = new TextView(this);
                textview.setTag(i);
                textview.setText(receivename);
                textview.setBackgroundResource(R.drawable.bg_round_blue);
                textview.setTextColor(Color.WHITE);
                textview.setPadding(4, 5, 4, 5);
                receivelayout5.addView(textview, lp);
                textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removecopy(v);
                    }
                });
            }
            if (i > 5) {
                TextView text = new TextView(this);
                text.setTextSize(14);
                text.setTextColor(Color.rgb(38, 38, 38));
                text.setText("······");
                receivelayout6.addView(text, lp);
                break;
            }
        }
    }

    /**
     * 添加收件人
     */
    public void AddReceiver(View view) {
        // The current list goes to the picker so it can show who is already chosen;
        // onActivityResult request 1 replaces the list with the result.
        Intent intent = new Intent(this, ChoosePeoActivity.class);
        intent.putExtra("request", 1);
        intent.putExtra("userBeanPeo", (Serializable) userBeanPeo);
        startActivityForResult(intent, 1);
    }

    /**
     * 添加抄送人
     */
    public void AddCopy(View view) {
        // The CC picker uses the same "request" extra as the recipient picker; only the result
        // code 2 tells the results apart.
        Intent intent = new Intent(this, ChoosePeoActivity.class);
        intent.putExtra("request", 1);
        intent.putExtra("userBeanPeo", (Serializable) userBeanCopyPeo);
        startActivityForResult(intent, 2);
    }

    /**
     * 添加附件
     */
    public void addimage(View view) {
        // Opens a bottom popup with four attachment sources and dims the window to 0.5 alpha while
        // it shows. The dismiss listener sets alpha back to 1 however the popup closes.
        CloseKeyBoard();
        View v = View.inflate(this, R.layout.item_addfile, null);
        final PopupWindow mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        backgroundAlpha(0.5f);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Button miss = (Button) v.findViewById(R.id.btnSubmit);
        LinearLayout photo_file = (LinearLayout) v.findViewById(R.id.photo_file); //手机相册
        LinearLayout play_photo_file = (LinearLayout) v.findViewById(R.id.play_photo_file); //手机拍照
        LinearLayout file_add = (LinearLayout) v.findViewById(R.id.file_add); //来自档案
        LinearLayout know_file = (LinearLayout) v.findViewById(R.id.know_file); //来自邮件
        miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });

        //手机相册
        photo_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1.0f);
                photoUtils.selectActivity(EmailWriteActivity.this);
            }
        });

        //手机拍照
        play_photo_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1.0f);
                // The camera is not opened here: PermissionGen asks for CAMERA with code 100, and
                // takePicture runs when it is granted.
                PermissionGen.needPermission(EmailWriteActivity.this, 100, Manifest.permission.CAMERA);
            }
        });

        //来自档案
        file_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1.0f);
                photoUtils.selectFileActivity(EmailWriteActivity.this);
            }
        });

        //来自邮件
        know_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1.0f);
                photoUtils.selectKnowFileActivity(EmailWriteActivity.this);
            }
        });

    }

    /**
     * 此方法用来删除收件人
     */
    public void removereceiver(final View view) {
        // After confirmation the entry at the chip's tag index is removed and all rows are
        // redrawn. The redraw gives every chip a new tag, so later taps still match the right
        // index.
        MyDialogTool.showCustomDialog(EmailWriteActivity.this, getString(R.string.delete_the_addresseer), new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                int tag = (int) view.getTag();
                userBeanPeo.remove(tag);
                receivelayout1.removeView(view);
                initreceiver();
            }

            @Override
            public void setOnCancelListener() {

            }
        });
    }

    /**
     * 此方法用来删除抄送人
     */
    public void removecopy(final View view) {
        // Works like removereceiver on the CC list, with a full redraw that renumbers the tags.
        MyDialogTool.showCustomDialog(EmailWriteActivity.this, getString(R.string.delete_the_CC), new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                int position = (int) view.getTag();
                userBeanCopyPeo.remove(position);
                receivelayout5.removeView(view);
                initcopy();
            }

            @Override
            public void setOnCancelListener() {

            }
        });
    }

    /**
     * 附件删除（列表全部都清空）
     */
    public void attachDelAll(View view) {
        // After confirmation every attachment is cleared and the panel hidden. The forward grid is
        // a separate list and is not affected.
        MyDialogTool.showCustomDialog(EmailWriteActivity.this, getString(R.string.delete_all_attachments), new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                attachList.clear();
                attachLayout.setVisibility(View.GONE);
                attachAdapter.notifyDataSetChanged();
                attachTxt.setText(String.valueOf(attachList.size())+getString(R.string.afile));
            }

            @Override
            public void setOnCancelListener() {

            }
        });
    }

    /**
     * 附件隐藏
     */
    public void attachHide(View view) {
        attachGridView.setVisibility(View.GONE);
        btnattachhide.setVisibility(View.GONE);
        btnattachshow.setVisibility(View.VISIBLE);
    }

    /**
     * 附件显示
     */
    public void attachShow(View view) {
        // Only the grid's visibility changes; the toggle buttons swap even when there is nothing
        // to show.
        if (attachList != null && attachList.size() != 0) {
            attachGridView.setVisibility(View.VISIBLE);
        }
        btnattachhide.setVisibility(View.VISIBLE);
        btnattachshow.setVisibility(View.GONE);
    }


    /**
     * 发送邮件
     */
    private void SendEmail(final String successMessage) {
        DialogUtil.getInstance().showProgressDialog(this);
        StringBuilder StringBuilderRe = new StringBuilder();
        StringBuilder StringBuilderCC = new StringBuilder();
        String subject = editSubject.getText().toString();
        String content = editContent.getText().toString();
        // 地址转换tid_str
        for (int i = 0; i < userBeanPeo.size(); i++) {
            StringBuilderRe.append(userBeanPeo.get(i).getUid());
            if (i < userBeanPeo.size() - 1) {
                StringBuilderRe.append(",");
            }
        }
        // 地址转换cid_str
        for (int i = 0; i < userBeanCopyPeo.size(); i++) {
            StringBuilderCC.append(userBeanCopyPeo.get(i).getUid());
            if (i < userBeanCopyPeo.size() - 1) {
                StringBuilderCC.append(",");
            }
        }
        if (!attachList.containsAll(attachList)) {
            attachList.addAll(attachList);
        }
        // 进行参数传递
        RequestParams params = new RequestParams();
        params.put("tid_str", StringBuilderRe.toString()); // 收件人编号
        params.put("cid_str", StringBuilderCC.toString()); // 抄送人编号
        params.put("mtitle", subject); // 主题
        params.put("message", content); // 内容
        params.put("sflag", sflag); // 发送类型
        params.put("charset", "utf-8");
        // mid is sent only in modes 1, 3, 5 and 6, the only modes where emailBean is set.
        if (chooseintent != 0&&chooseintent!=2&&chooseintent!=4) {
            params.put("mid", emailBean.getMid());
        }
        /**
         * 草稿的唯一标识mid
         */
        if (mtype != null && mtype.equalsIgnoreCase("omail")) {
            // Editing a stored draft sends its mid as bid. Attachments with a fileId that did not
            // come from the mailbox are listed with a trailing separator each, e.g. ids 7 and 9
            // give "7," then "7,9," and names "a.doc|b.png|".
            params.put("bid", emailBean.getMid());
            params.put("dtype", "edit");
            String file_id = "";
            String file_name = "";
            for (int i = 0; i < attachList.size(); i++) {
                if (!attachList.get(i).containsKey("from")){
                    if (attachList.get(i).containsKey("fileId")) {
                        file_id = file_id + attachList.get(i).get("fileId") + ",";
                        file_name = file_name + attachList.get(i).get("fileName") + "|";
                    }
                }

            }
            params.put("send_file_id", file_id); // 发送的附件Id
            params.put("send_file_name", file_name); // 发送的附件name
        }
        // 获取邮箱的附件列表，并进行转换
        String file_id_box = "";
        String file_name_box = "";
        for (int i = 0; i < attachList.size(); i++) {
            if (attachList.get(i).containsKey("from")){
                if (attachList.get(i).containsKey("fileId")) {
                    file_id_box = file_id_box + attachList.get(i).get("fileId") + ",";
                    file_name_box = file_name_box + attachList.get(i).get("fileName") + "|";
                }

            }

        }
        params.put("file_id_know", file_id_box); // 附件ID
        params.put("file_name_know", file_name_box); // 附件名称
        // 根据不同的调用走不同的接口
        if (isReplay) {
            params.put("dtype", "re");
        } else if (isForward) {
            params.put("dtype", "fw");
        } else if (isReplayAll) {
            params.put("dtype","reall");
        }
        // Only entries with neither "fileId" nor "from" are read from disk and uploaded. Keys use
        // the attachList index, so numbers can skip: if entry 0 has a fileId and entry 1 is local,
        // the part is named "file1".
        for (int i = 0; i < attachList.size(); i++) {
            //只上传本地添加的文件，已有文件ID或来自邮箱的附件不上传
            if (!attachList.get(i).containsKey("fileId")&&!attachList.get(i).containsKey("from")) {
                params.put("file" + i, FileUtil.getFile(attachList.get(i).get("filePath").toString()));
            }
        }
        RequestPost_UpLoadFile("/app/mail/a/add.php?", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                JSONObject object = JSON.parseObject(responseObj.toString());
                // Any state other than "ok" is shown through erralert, and the button is enabled
                // again so the user can retry.
                if (object.getString("state").equals("ok")) {
                    Toast.makeText(EmailWriteActivity.this, successMessage, Toast.LENGTH_SHORT).show();
                    AppManager.getAppManager().finishActivity(EmailWriteActivity.this);
                } else {
                    righttext.setClickable(true);
                    erralert(object.getString("state"));
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                righttext.setClickable(true);
                EmailWriteActivity.this.ShowToast(EmailWriteActivity.this.getString(R.string.sendfailed));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no recipients or CC, an empty subject and the preset body untouched, the screen
        // closes at once. Anything else asks whether to save a draft, with IsSave set so Judge
        // takes the draft branch.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (userBeanCopyPeo.size() == 0 && userBeanPeo.size() == 0 && editSubject.getText().toString().isEmpty() && editContent.getText().toString().equalsIgnoreCase(getString(R.string.email_from))) {
                AppManager.getAppManager().finishActivity(this);
            } else {
                IsSave=true;
                IsOnKeyDown = true;
                saveOmail(getString(R.string.email_tip));
            }
        }
        return false;
    }

    @SuppressLint("InflateParams")
    public void saveOmail(String message) {
        // Confirming runs the checks again with the current IsSave. Cancelling closes the screen
        // only if the back key opened this prompt, and otherwise leaves the user editing.
        MyDialogTool.showCustomDialog(EmailWriteActivity.this, message, new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                //再次查看收件人是否为空

                Judge();
                IsOnKeyDown = false;
            }

            @Override
            public void setOnCancelListener() {
                if (IsOnKeyDown == true) {
                    AppManager.getAppManager().finishActivity(EmailWriteActivity.this);
                }
            }
        });
    }

    /**
     * The checks run in order. At least one recipient is required even for a draft. An empty
     * subject, then an empty or preset body, each ask once. Confirming such a prompt calls Judge
     * again, and since its flag is now set it moves on, ending in a draft save or a send.
     */
    private void Judge() {
        if (userBeanPeo.size() == 0) {
            erralert(getString(R.string.select_at_least));
        } else if (editSubject.getText().toString().isEmpty() && !IsTitleNULL) {
            IsTitleNULL = true;
            saveOmail(getString(R.string.select_at_title));
        } else if ((editContent.getText().toString().isEmpty() || editContent.getText().toString().equalsIgnoreCase(getString(R.string.email_from))) && !IsMessageNULL) {
            IsMessageNULL = true;
            saveOmail(getString(R.string.select_at_content));
        } else {
            /** 进行草稿保存 */
            if (IsSave == true) {
                // A draft with no subject takes the first attachment's file name as its subject.
                if (editSubject.getText().toString().isEmpty() && attachList.size() != 0) {
                    editSubject.setText(attachList.get(0).get("fileName").toString());
                }
                sflag = "0";
                // The button stays disabled until SendEmail reports a failure or a non-"ok" state.
                righttext.setClickable(false);//防止重复点击
                SendEmail(getString(R.string.sendsuccessSave)); // 保存草稿
            } else {
                sflag = "1";
                righttext.setClickable(false);
                SendEmail(getString(R.string.sendsuccessfully));
            }
        }
    }

}

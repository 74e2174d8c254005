/*
 * Shows one user's contact card. The screen reads the target uid, name and optional QRCapture flag
 * from the intent, binds its views and requests that user's data from the server. Fields are
 * filled and click listeners attached only once the response arrives, so taps before then do
 * nothing. The title bar and actions depend on whether the target uid equals the stored own uid:
 * your own card offers editing, while another user's card offers chat, mail and saving to the
 * phone book. Saving passes through a WRITE_CONTACTS permission request, a confirm dialog, a
 * worker thread and handler message 101, which closes the progress dialog on the main thread.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.UserBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.gapp.QRShowActivity;
import com.alvino.ui.rongIM.RongCloudEvent;
import com.alvino.ui.tool.ImageActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.ContactsTool;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.UtilsTool;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionSuccess;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.ui.activity.RecyclerViewChatActivity;

/**
 * 联系人界面(ContactInfoActivity)<br>
 * <p>
 * 联系人详细信息界面 <br>
 */
public class ContactInfoActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Own uid read from Cfg under "uid" with an empty default; onCreate and onClick compare it
     * with uid to choose between own-card and other-card behaviour.
     */
    private String myUid;
    /**
     * Conversation type from the "conversationType" extra, 0 when absent; it is passed only to the
     * RongCloudEvent chat path.
     */
    private int mType;

    private TextView name, sign, email, dname, pname, phone, wphone, sex, bth, nname, iv_zixingCode, toptext, textTitleRight2,
            tv_last, mtv_email, mtv_phone, mtv_sns;
    private RelativeLayout rLayout;
    private LinearLayout linearLayout;
    private CircleImageView icon, iv_sex;
    private ImageView sns, smail;
    private String uid;
    private String mName;
    /**
     * Assigned only in the request's onSuccess, immediately before setListener, so every click
     * handler attached by setListener runs after it is set.
     */
    private UserBean bean;
    /**
     * Stays empty unless the intent carries "QRCapture". The value "1" makes a load failure show a
     * dialog that closes the screen instead of a toast.
     */
    private String mQRCapture = "";
    /**
     * Created in onCreate and used on addContact's worker thread to write the phone-book entry.
     */
    private ContactsTool tool;


    /**
     * Built on the main thread as a field initializer, so message 101 from addContact's worker
     * thread is handled on the UI thread. There it dismisses the progress dialog, and it shows a
     * failure toast when arg1 is 1.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    DialogUtil.getInstance().dismissProgressDialog();
                    if (msg.arg1 == 1) {
                        ShowToast("保存到手机失败");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info);
        // A missing "uid" extra leaves this null; myUid.equals(null) is false, so the screen then
        // takes the other-user branch.
        uid = getIntent().getStringExtra("uid");
        mName = getIntent().getStringExtra("name");
        if (getIntent().hasExtra("QRCapture")) {
            mQRCapture = getIntent().getStringExtra("QRCapture");
        }
        initView();
        getJson();
        mType = getIntent().getIntExtra("conversationType", 0);
        myUid = Cfg.loadStr(this, "uid", "");
        tool = new ContactsTool();
        // Own card: the title becomes "my card", the right action becomes edit, and the bottom bar
        // and the chat and mail icons are hidden.
        if (myUid.equals(uid)) {
            toptext.setText("我的名片");
            textTitleRight2.setText("编辑");
            linearLayout.setVisibility(View.GONE);
            sns.setVisibility(View.GONE);
            smail.setVisibility(View.GONE);
        } else {
            // Another user's card: the right action saves to the phone book. The icons shown here
            // can still be hidden again by initDate when the account is inactive.
            toptext.setText(mName + "的名片");
            textTitleRight2.setText("保存到手机");
            sns.setVisibility(View.VISIBLE);
            smail.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化View
     */
    void initView() {
        toptext = (TextView) findViewById(R.id.textTitleName);
        icon =  findViewById(R.id.iv_contact_info_icon);
        sns = findViewById(R.id.iv_contact_info_sns);
        // The chat and mail icons start hidden; onCreate decides whether to show them.
        sns.setVisibility(View.GONE);
        smail = findViewById(R.id.iv_contact_info_smail);
        smail.setVisibility(View.GONE);
        name = findViewById(R.id.tv_contact_info_name);
        sign = findViewById(R.id.tv_contact_info_sign);
        phone = findViewById(R.id.tv_contact_info_phone);
        wphone = findViewById(R.id.tv_contact_info_wphone);
        dname = findViewById(R.id.tv_contact_info_dname);
        pname = findViewById(R.id.tv_contact_info_pname);
        email = findViewById(R.id.tv_contact_info_email);
        sex = findViewById(R.id.tv_contact_info_sex);
        bth = findViewById(R.id.tv_contact_info_bth);
        nname = findViewById(R.id.tv_contact_info_nname);
        mtv_email = (TextView) findViewById(R.id.mtv_email);
        mtv_phone = (TextView) findViewById(R.id.mtv_phone);
        mtv_sns = (TextView) findViewById(R.id.mtv_sns);
        iv_zixingCode = (TextView) findViewById(R.id.iv_zixingCode);
        iv_sex = (CircleImageView) findViewById(R.id.iv_sex);
        textTitleRight2 = (TextView) findViewById(R.id.textTitleRight2);
        linearLayout = (LinearLayout) findViewById(R.id.linear_Bottom);
        tv_last = (TextView) findViewById(R.id.tv_contact_last_time);
        rLayout = (RelativeLayout) findViewById(R.id.rl);
    }

    /**
     * 监听
     */
    private void setListener() {
        // Called only from the request's success callback, after initDate, so none of these views
        // react to taps while data is loading or after a failed load.
        icon.setOnClickListener(this);
        sns.setOnClickListener(this);
        smail.setOnClickListener(this);
        phone.setOnClickListener(this);
        wphone.setOnClickListener(this);
        mtv_email.setOnClickListener(this);
        mtv_phone.setOnClickListener(this);
        mtv_sns.setOnClickListener(this);
        iv_zixingCode.setOnClickListener(this);
        textTitleRight2.setOnClickListener(this);
    }

    /**
     * 网络请求
     */
    private void getJson() {
        // The progress dialog shown here is dismissed in both onSuccess and onFailure.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        // "ouid" is the card's user; "eid" comes from Cfg with an empty default.
        params.put("ouid", uid);
        params.put("eid", Cfg.loadStr(getApplicationContext(), "eid", ""));
        RequestPost_Host("/app/add_book/a/getuserdata.php", params,
                new RequestDate(UserBean.class, new RequestListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        bean = (UserBean) responseObj;
                        // Order matters: fields are filled first, then listeners are attached, and
                        // only then is the dialog closed.
                        initDate();
                        setListener();
                        DialogUtil.getInstance().dismissProgressDialog();

                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        DialogUtil.getInstance().dismissProgressDialog();
                        // For the value "1", confirming the dialog finishes this activity through
                        // AppManager; any other value only shows an upload error toast.
                        if (mQRCapture.equals("1")) {
                            MyDialogTool.showSigleDialog(ContactInfoActivity.this, "信息无法显示", false, new MyDialogTool.DialogCallBack() {
                                @Override
                                public void setOnCancelListener() {

                                }

                                @Override
                                public void setOnConfrimListener() {
                                    AppManager.getAppManager().finishActivity(ContactInfoActivity.this);
                                }
                            });
                        } else {
                            ShowToast(getString(R.string.err_msg_upload));
                        }
                    }
                })
        );
    }

    /**
     * Copies bean fields into the views and reveals the last-time row and the layout rl, which
     * stay hidden until data arrives.
     */
    public void initDate() {
        if (bean.getActive() != null) {
            // An active value of "0" hides the chat and mail icons and disables their text
            // buttons. A null value or any other value leaves the visibility that onCreate set.
            if (bean.getActive().equals("0")) {
                sns.setVisibility(View.GONE);
                smail.setVisibility(View.GONE);
                mtv_email.setEnabled(false);
                mtv_sns.setEnabled(false);
            }
        }

        UtilsTool.imageload_Circle(this, this.icon, bean.getAvatar(), bean.getName(), bean.getUid());
        name.setText(bean.getName());
        sign.setText(bean.getSign());
        phone.setText(bean.getPhone());
        wphone.setText(bean.getTel_work());
        dname.setText(bean.getDname());
        pname.setText(bean.getPname());
        email.setText(bean.getEmail());
        // Only "1", compared case-insensitively, selects male; every other value, including an
        // empty one, falls to the female text and icon.
        if (bean.getSex().equalsIgnoreCase("1")) {
            sex.setText("男");
            iv_sex.setImageResource(R.drawable.mine_sex_boy);
        } else {
            sex.setText("女");
            iv_sex.setImageResource(R.drawable.mine_sex_girl);
        }
        // The date "0000-00-00" is shown as an empty birthday rather than as that text.
        if (bean.getBirth().toString().equals("0000-00-00")) {
            bth.setText("");
        } else {
            bth.setText(bean.getBirth());
        }
        nname.setText(bean.getNname());
        tv_last.setVisibility(View.VISIBLE);
        rLayout.setVisibility(View.VISIBLE);
        tv_last.setText(bean.getLast_time());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the avatar viewer with the avatar URL, uid and name; it does nothing while
            // bean is null.
            case R.id.iv_contact_info_icon:
                if (bean != null) {
                    startActivity(new Intent(this, ImageActivity.class)
                            .putExtra("picurl", bean.getAvatar())
                            .putExtra("uid", bean.getUid())
                            .putExtra("name", bean.getName()));
                }
                break;
            // The mail icon and the mail text button share the same handler.
            case R.id.iv_contact_info_smail:
            case R.id.mtv_email:
                ToEmail();
                break;
            case R.id.iv_contact_info_sns:
            case R.id.mtv_sns:
                //判断是否是用我们IM还是融云， false:融云  true:我们自己的IM
                if (ChatConst.isUseIM) {
                    // The in-house chat path is keyed by bean's uid and real name, while the
                    // RongCloud path below uses the intent's uid and name together with mType.
                    Intent intent = new Intent(ContactInfoActivity.this, RecyclerViewChatActivity.class);
                    intent.putExtra("userName", bean.getUid());
                    intent.putExtra("useRealName", bean.getName());
                    intent.putExtra("chatflag", 1);
                    startActivity(intent);
                } else {
                    RongCloudEvent.getInstance().starChatActivity(ContactInfoActivity.this, mType, uid, mName);
                }
                break;
            case R.id.iv_zixingCode:
                // The whole bean travels as a Serializable under "contactData", and flag 10 tells
                // QRShowActivity which kind of code to show.
                Bundle bundle = new Bundle();
                bundle.putSerializable("contactData", bean);
                startActivity(new Intent(ContactInfoActivity.this, QRShowActivity.class)
                        .putExtra("flag", 10)
                        .putExtras(bundle));
                break;
            // Tapping the mobile or work number opens a menu with SMS and dial; the mtv_phone
            // button opens a dial-only dialog. An empty number does nothing in each case.
            case R.id.tv_contact_info_phone:
                if (!bean.getPhone().isEmpty()) {
                    MyDialogMenu(bean.getPhone());

                }
                break;
            case R.id.tv_contact_info_wphone:
                if (!bean.getTel_work().isEmpty()) {
                    MyDialogMenu(bean.getTel_work());
                }
                break;
            case R.id.mtv_phone:
                if (!bean.getPhone().isEmpty()) {
                    MyDialog(bean.getPhone());
                }
                break;
            case R.id.textTitleRight2:
                // This is the same own-card test as in onCreate. Another user's card asks for
                // WRITE_CONTACTS with code 100, which matches setdialog's @PermissionSuccess code.
                if (myUid.equals(uid)) {
                    Intent intent = new Intent(ContactInfoActivity.this, MineChangeInfoActivity.class);
                    startActivity(intent);
                } else {
                    PermissionGen.needPermission(this, 100, "android.permission.WRITE_CONTACTS");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the mail composer with chooseintent 2 and the recipient's uid and name taken from
     * bean.
     */
    private void ToEmail() {
        Intent mIntent = new Intent(this, EmailWriteActivity.class);
        mIntent.putExtra("chooseintent", 2);
        mIntent.putExtra("user_id", bean.getUid());
        mIntent.putExtra("user_name", bean.getName());
        startActivity(mIntent);
    }



    /**
     * Runs on the main thread after the confirm dialog. The drawing cache is enabled only long
     * enough to build a Bitmap from the avatar view, and the worker thread receives that Bitmap
     * together with bean.
     */
    public void addContact() {
        icon.setDrawingCacheEnabled(true);
        final Bitmap bitmap = Bitmap.createBitmap(icon.getDrawingCache());
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // A new Message has arg1 equal to 0, which the handler reads as success; only the
                // catch block sets it to 1.
                Message message = new Message();
                message.what = 101;
                try {
                    tool.saveContactSafe(bean, ContactInfoActivity.this, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    message.arg1 = 1;
                }


                handler.sendMessage(message);
            }
        };
        icon.setDrawingCacheEnabled(false);
        // The save runs on a worker thread, after this method returns. The 101 message is
        // sent even when saveContactSafe throws, so the progress dialog is always dismissed.
        new Thread(runnable).start();
    }


    //自定义dialog
    @SuppressWarnings("deprecation")
    private void MyDialogMenu(final String phone) {
        // The SMS choice opens a composer addressed through "smsto:". The call choice uses
        // ACTION_DIAL, which opens the dialer with the number filled in and places no call.
        MyDialogTool.showCustomDialog(this, true, new MyDialogTool.MyDialogCallBack() {
            @Override
            public void setOnSmsListener() {
                //短信
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                startActivity(intent);
            }

            @Override
            public void setOnPhoneListener() {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }

            @Override
            public void setOnCancelListener() {

            }
        });
    }


    /**
     * The title shows the number. Dialing is triggered from setOnCancelListener, while
     * setOnConfrimListener does nothing.
     */
    private void MyDialog(final String phone) {
        String title = "电话:" + phone;
        MyDialogTool.showCustomDialog(this, title, getString(R.string.cancel), "拨打", new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
            }

            @Override
            public void setOnCancelListener() {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
    }

    /**
     * Reached after the permission grant for code 100 and from onActivityResult. Only the confirm
     * button starts the save.
     */
    @PermissionSuccess(requestCode = 100)
    public void setdialog() {
        MyDialogTool.showCustomDialog(this, "是否添加至本地通讯录？", new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                // The dialog is shown before the thread starts and is closed by handler message
                // 101, whether the save succeeds or throws.
                DialogUtil.getInstance().showProgressDialog(ContactInfoActivity.this);
                addContact();
            }

            @Override
            public void setOnCancelListener() {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // This re-check shows the save prompt when the result comes back with code 100.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission("android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
                setdialog();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }
    }
}

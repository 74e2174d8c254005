/*
 * Sets up the shared chat screen and leaves record loading and each kind of send to subclasses
 * through abstract methods. Buttons start pickers, and onActivityResult turns their results into
 * sendImage, sendFile or sendPotion calls. The gallery and camera buttons only request permissions
 * here, and onRequestPermissionsResult passes the grant result on to PermissionGen. onResume
 * records this page as the active chat in ChatConst.nowIMTalkName, and onDestroy clears that name
 * only if no other chat page has resumed since. getTbub builds an outgoing message carrying the
 * current user's identity and stores it in the database before returning it.
 */
package com.jalnelor.chatdemo.ui.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.model.UserBean;
import com.alvino.ui.gapp.GpsActivity;
import com.gartelio.permissiongen.PermissionGen;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.db.ChatDbManager;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.ui.activity.FileManagerActivity;
import com.jalnelor.chatdemo.ui.activity.GroupChooseActivity;
import com.jalnelor.chatdemo.ui.widget.audioview.AudioRecordButton;
import com.jalnelor.chatdemo.ui.widget.pulltorefresh.base.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 聊天页面基类：标题栏、下拉加载的消息列表和底部输入栏（文字、语音、图片、拍照、文件、位置）。
 * 子类负责加载记录和各类消息的发送。
 */
public abstract class BaseActivity extends FragmentActivity implements PullToRefreshView.OnRefreshListener {
    public Context mContext;
    /** 1 单聊，2 群聊，3 只展示聊天记录 */
    protected int chatflag;
    /** 单聊为对方 uid，群聊为群 JID */
    protected String userName;
    /** 群聊的房间名（群 JID @ 之前部分） */
    protected String roomName;
    protected ChatDbManager mChatDbManager;
    protected List<ChatMessageBean> tblist = new ArrayList<ChatMessageBean>();
    protected List<ChatMessageBean> pagelist = new ArrayList<ChatMessageBean>();
    /** 群成员，群主在前 */
    protected List<UserBean> memberList = new ArrayList<UserBean>();
    /** 每页加载的条数 */
    protected int number = 10;
    /** 正在加载记录 */
    protected boolean isDown = false;
    protected int listSlideHeight;
    /**
     * Read when the camera result (request 1) arrives, so it has to be set before the camera is
     * started.
     */
    protected String camPicPath;

    protected View activityRootView;
    protected PullToRefreshView pullList;
    protected EditText mEditTextContent;
    protected AudioRecordButton voiceBtn;
    private View sendBtn, moreBtn, morePanel;
    /** 最近进入前台的聊天页面 */
    private static BaseActivity sResumedChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_base);
        mContext = this;
        // Both values are null if the starting intent does not carry them.
        userName = getIntent().getStringExtra("userName");
        roomName = getIntent().getStringExtra("roomName");
        mChatDbManager = new ChatDbManager();
        // findView has to run before init, because init attaches listeners to the views it finds.
        findView();
        init();
    }

    @Override
    protected void onResume() {
        // For chatflag 1 the name is ChatConst.specialid followed by the uid; other pages use
        // userName as it is.
        super.onResume();
        // 正在聊天的对象：收到的消息 userName 为单聊的 specialid + uid 或群 JID
        ChatConst.nowIMTalkName = chatflag == 1 ? ChatConst.specialid + userName : userName;
        // Static, so this page stays the latest resumed chat until another page resumes or this
        // one is destroyed.
        sResumedChat = this;
    }

    @Override
    protected void onDestroy() {
        // Clears only when this page is still the latest resumed chat, so closing an older page
        // does not wipe the name set by a newer one.
        if (sResumedChat == this) {
            sResumedChat = null;
            ChatConst.nowIMTalkName = null;
        }
        super.onDestroy();
    }

    protected void findView() {
        activityRootView = findViewById(R.id.chat_root);
        pullList = (PullToRefreshView) findViewById(R.id.chat_pull_list);
        mEditTextContent = (EditText) findViewById(R.id.chat_edit);
        voiceBtn = (AudioRecordButton) findViewById(R.id.chat_voice_btn);
        sendBtn = findViewById(R.id.chat_send);
        moreBtn = findViewById(R.id.chat_more);
        morePanel = findViewById(R.id.chat_more_panel);
    }

    protected void init() {
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the extra-options panel.
                morePanel.setVisibility(morePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.chat_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 语音与文字输入切换
                boolean toVoice = voiceBtn.getVisibility() != View.VISIBLE;
                // Switching to voice hides the text field and the send button and closes the
                // keyboard; switching back does not reopen the keyboard.
                voiceBtn.setVisibility(toVoice ? View.VISIBLE : View.GONE);
                mEditTextContent.setVisibility(toVoice ? View.GONE : View.VISIBLE);
                sendBtn.setVisibility(toVoice ? View.GONE : View.VISIBLE);
                if (toVoice) {
                    CloseKeyBoard();
                }
            }
        });
        findViewById(R.id.chat_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only requests permission here, under code 200.
                PermissionGen.needPermission(BaseActivity.this, 200, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });
        findViewById(R.id.chat_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera needs both camera and storage-write permission, requested together
                // under code 100.
                PermissionGen.needPermission(BaseActivity.this, 100, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
        findViewById(R.id.chat_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen files come back under request code 3.
                startActivityForResult(new Intent(BaseActivity.this, FileManagerActivity.class), 3);
            }
        });
        findViewById(R.id.chat_position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen location comes back under request code 4.
                startActivityForResult(new Intent(BaseActivity.this, GpsActivity.class).putExtra("state", 1), 4);
            }
        });
        // 群聊输入 @ 时选择提醒的群成员，结果（requestCode 99）由子类处理
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only in group chats and only when exactly one character was inserted and
                // it is '@'. Typing "@" triggers it; pasting "@bob" (count 4) does not.
                if (chatflag == 2 && count == 1 && s.charAt(start) == '@') {
                    Intent intent = new Intent(BaseActivity.this, GroupChooseActivity.class);
                    intent.putExtra("flag", 3);
                    intent.putExtra("title", getString(R.string.chat_choose_remind));
                    // The member list is passed to the picker as a JSON string.
                    intent.putExtra("data", JSON.toJSONString(memberList));
                    startActivityForResult(intent, 99);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker sends nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            // 拍照
            sendImage(camPicPath);
        } else if (requestCode == 2) {
            // 相册
            for (String path : data.getStringArrayListExtra("android.intent.extra.RETURN_RESULT")) {
                // Each selected gallery path becomes its own image message.
                sendImage(path);
            }
        } else if (requestCode == 3) {
            // 文件
            for (String path : (HashSet<String>) data.getSerializableExtra("file")) {
                // Each chosen file is sent with its file name as the display name.
                sendFile(path, new File(path).getName());
            }
        } else if (requestCode == 4) {
            // 位置："经度,纬度|地点"
            String[] point = data.getStringExtra("data").split("\\|");
            // For "116.4,39.9|Park", loc is "116.4", lat is "39.9" and position is "Park".
            String[] lngLat = point[0].split(",");
            sendPotion(lngLat[0], lngLat[1], point[1]);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards every permission result to PermissionGen.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /** 下拉加载更早的消息 */
    @Override
    public void onRefresh() {
        // Skips the request while isDown is true, so pulling during a load does nothing.
        if (!isDown) {
            loadRecords(0);
        }
    }

    /** 加载聊天记录，num 为 0 时按 number 条 */
    protected abstract void loadRecords(int num);

    protected abstract void sendMessage();

    protected abstract void sendImage(String filePath);

    /** 发送位置：loc 经度，lat 纬度，position 地点 */
    protected abstract void sendPotion(String loc, String lat, String position);

    protected abstract void sendVoice(float seconds, String filePath);

    protected abstract void sendFile(String filePath, String fileName);

    /**
     * 生成一条自己发出的消息并存入数据库
     */
    protected ChatMessageBean getTbub(String username, String userRealName, int type, String Content, String imageIconUrl, String imageUrl, String imageLocal, String userVoicePath, String userVoiceUrl, Float userVoiceTime,
                                      int sendState, String uuid, Long time) {
        // Each argument maps straight onto a field; only the sender fields below come from
        // ChatConst.
        ChatMessageBean tbub = new ChatMessageBean();
        tbub.setUserName(username);
        tbub.setTime(time);
        tbub.setType(type);
        // userRealName is stored as UserId, which MainListAdapter shows as the conversation name
        // when it is set.
        tbub.setUserId(userRealName);
        tbub.setUserContent(Content);
        tbub.setImageIconUrl(imageIconUrl);
        tbub.setImageUrl(imageUrl);
        tbub.setUserVoicePath(userVoicePath);
        tbub.setUserVoiceUrl(userVoiceUrl);
        tbub.setUserVoiceTime(userVoiceTime);
        tbub.setSendState(sendState);
        tbub.setImageLocal(imageLocal);
        tbub.setUuid(uuid);
        // The sender identity always comes from the logged-in user, so this builds outgoing
        // messages only.
        tbub.setGUserID(ChatConst.uid);
        tbub.setGUserName(ChatConst.username);
        tbub.setAvatar(ChatConst.avatar);
        // The bean is inserted before it is returned, so the caller receives a message that is
        // already stored.
        mChatDbManager.insert(tbub);
        return tbub;
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void CloseKeyBoard() {
        // peekDecorView returns null while the window has no decor view; nothing is hidden in that
        // case.
        View view = getWindow().peekDecorView();
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

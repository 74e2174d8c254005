/*
 * Runs one chat screen: a one-to-one conversation, a group room (chatflag 2) or a read-only view
 * of stored records (chatflag 3). All rows live in the shared list tblist, which feeds
 * ChatRecyclerAdapter. Older history is put at the front of the list, first from the local
 * database and, once those pages run out, from the server, through loadRecords and getNetData. New
 * outgoing and incoming rows are added at the end. The text, image, location, voice and file sends
 * post to the server and send an XMPP packet whose id is the row's uuid; later updates find the
 * row by that uuid. View changes are posted as SendMessageHandler codes, and a receiver for the
 * shared refresh action merges rows that are broadcast elsewhere in the app.
 */
package com.jalnelor.chatdemo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gartelio.permissiongen.annotation.PermissionFail;
import com.gartelio.permissiongen.annotation.PermissionSuccess;
import com.gartelio.rongPic.PictureSelectorActivity;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.bean.NetChatBean;
import com.jalnelor.chatdemo.bean.Session;
import com.jalnelor.chatdemo.bean.SessionDataBean;
import com.alvino.model.UserBean;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.db.ChatMessageBeanDao;
import com.jalnelor.chatdemo.http.RequestListener;
import com.jalnelor.chatdemo.http.RequestParams;
import com.jalnelor.chatdemo.http.XutilsTool;
import com.jalnelor.chatdemo.ui.adapter.ChatRecyclerAdapter;
import com.jalnelor.chatdemo.ui.animator.SlideInOutBottomItemAnimator;
import com.jalnelor.chatdemo.ui.base.BaseActivity;
import com.jalnelor.chatdemo.ui.fragment.ListFragment;
import com.jalnelor.chatdemo.ui.widget.audioview.AudioRecordButton;
import com.jalnelor.chatdemo.ui.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.jalnelor.chatdemo.ui.widget.pulltorefresh.WrapContentLinearLayoutManager;
import com.jalnelor.chatdemo.ui.widget.pulltorefresh.base.PullToRefreshView;
import com.alvino.utils.ACache;
import com.jalnelor.chatdemo.utils.FileUtil;
import com.jalnelor.chatdemo.utils.KeyBoardUtils;
import com.alvino.utils.LogUtil;
import com.alvino.utils.MyDialogTool;
import com.jalnelor.chatdemo.utils.ScreenUtil;
import com.jalnelor.chatdemo.utils.StringUtil;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.xmppUtil.ChatHelp;
import com.jalnelor.chatdemo.xmppUtil.ThreadPoolUtils;
import com.jalnelor.chatdemo.xmppUtil.XmppConnectionManager;
import com.jalnelor.chatdemo.xmppUtil.XmppUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 单聊、群聊
 *
 */
public class RecyclerViewChatActivity extends BaseActivity {
    //获取当前ChatActivity实例
    public static RecyclerViewChatActivity instance = null;
    //顶部标题、back、设置
    private ImageView back;
    private TextView top, right;
    /**
     * Room handle, built in onCreate only when chatflag is 2. Every group send and the member
     * lookup pass it through XmppUtil.getMuc together with userName. When that returns null,
     * handler code 123 is posted and nothing is sent.
     */
    private MultiUserChat muc;  // 群聊
    private PullToRefreshRecyclerView myList;
    private ChatRecyclerAdapter tbAdapter;
    private WrapContentLinearLayoutManager wcLinearLayoutManger;
    private BroadcastReceiver receiver;
    private SendMessageHandler sendMessageHandler;
    private String userRealName;
    /**
     * Gate for every group send: sendMessage, sendImage, sendPotion, sendVoice, sendFile and
     * sendWithdraw all refuse with a toast while it is false. It only becomes true through the
     * isGroupEnable intent extra; settingListener computes its own local value and leaves this
     * field unchanged.
     */
    private boolean isGroupEnable = false;
    /**
     * History stage read by loadRecords. 0 means the first local page has not been read yet, 1
     * means older pages come from the server, and 2 means older pages come from the database
     * again, counting back from the oldest row shown. It only moves forward, from 0 to 1 to 2.
     */
    private int isLocalOver = 0;
    /**
     * Set to true when loadRecords finds the first local page.
     */
    boolean isHasData = false;
    // 上传结果: 0 未知, 1 失败, 2 成功
    int i = 0;

    /**
     * chatflag, the room handle and isGroupEnable are read from the intent before super.onCreate,
     * so anything the base class runs during creation already sees them. The receiver is
     * registered only after that call returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        chatflag = getIntent().getIntExtra("chatflag", 0);
        if (chatflag == 2) {
            //如果是群聊
            this.instance = this;
            // For group chats the intent's userName extra is the room address. The connection is
            // taken from the shared XmppConnectionManager at this moment.
            muc = new MultiUserChat(XmppConnectionManager.getInstance().getConnection(), getIntent().getStringExtra("userName"));
            // Without this extra, isGroupEnable stays false and every group send is refused.
            if (getIntent().hasExtra("isGroupEnable")) {
                isGroupEnable = getIntent().getBooleanExtra("isGroupEnable", false);
            }
        }
        super.onCreate(savedInstanceState);

        //注册广播接收者
        receivedBroadcast();
    }

    /**
     * 注册广播接收者
     */
    private void receivedBroadcast() {
        // Listens for the shared refresh action and acts only on intents that carry a data extra.
        // The plain refresh broadcasts that this activity sends after its own deletes, withdrawals
        // and sends therefore pass through without effect.
        receiver = new BroadcastReceiver() {

            // The broadcast row's type decides the handling. Types 0, 2, 8 and 10 are appended.
            // Type 6 rewrites an existing row in place. Type 4 is appended and recorded as unread.
            // Every other type is appended as well.
            @Override
            public void onReceive(Context context, Intent intent) {
                // 如果接受的是此activity的广播
                if (intent.getAction().equals("com.android.qq.addfriend")) {
                    if (intent.hasExtra("data")) {
                        ChatMessageBean tbub = (ChatMessageBean) intent.getSerializableExtra("data");
                        // Only rows for the conversation that is open now, as named in
                        // ChatConst.nowIMTalkName, are merged into tblist. Rows for any other
                        // conversation go to the else branch, which only fetches image content.
                        if (ChatConst.nowIMTalkName != null && tbub != null && tbub.getUserName() != null &&
                                ChatConst.nowIMTalkName.equals(tbub.getUserName())) {
                            // 加入session 文字消息、图片消息
                            if (tbub.getType() == 0 || tbub.getType() == 2 || tbub.getType() == 8 || tbub.getType() == 10) {
                                tblist.add(tbub);
                                // Code 4369 tells the adapter that a row was inserted at the last
                                // index and scrolls there. Unlike 4368, it does not clear the
                                // input box.
                                sendMessageHandler.sendEmptyMessage(4369);
                                if (tbub.getType() == 10) {
                                    // When a type 10 row contains the rename text, the title
                                    // becomes the text after the first colon: content renamed:Team
                                    // sets Team. With no colon, indexOf gives -1, substring(0)
                                    // keeps the whole content, and that becomes the title.
                                    if (tbub.getUserContent().contains(getString(R.string.change_groupname1))) {
                                        // 修改群组名广播
                                        userRealName = tbub.getUserContent().substring(tbub.getUserContent().indexOf(":") + 1);
                                        top.setText(userRealName);
                                    }
                                }
                            } else if (tbub.getType() == 6) { // 撤回消息--由互相发消息演变为对方撤回消息 撤回消息
                                // For type 6, the uuid extra names the original message. The first
                                // row with that uuid turns into type 6 and is redrawn in place.
                                // One-to-one chats show the fixed withdrawn text; group chats show
                                // the content carried by the broadcast row. If no row matches,
                                // nothing changes.
                                String uuid = intent.getStringExtra("uuid");
                                for (int i = 0; i < tblist.size(); i++) {
                                    if (tblist.get(i).getUuid() != null && tblist.get(i).getUuid().equals(uuid)) {
                                        tblist.get(i).setType(6);
                                        if (chatflag == 1) {
                                            tblist.get(i).setUserContent(getString(R.string.towithdraw_a_message));
                                        } else {
                                            tblist.get(i).setUserContent(tbub.getUserContent());
                                        }
                                        tbAdapter.notifyItemChanged(i);
                                        break;
                                    }
                                }
                            } else if (tbub.getType() == 4) {//直接增加list item
                                // The new row's index is recorded as a string before the row is
                                // added, so it equals the row's position. With 7 rows, "7" is
                                // stored and the row lands at index 7. voiceIsRead removes this
                                // entry later.
                                tbAdapter.unReadPosition.add("" + tblist.size());
                                tblist.add(tbub);
                                sendMessageHandler.sendEmptyMessage(4369);
                            } else {
                                tblist.add(tbub);
                                sendMessageHandler.sendEmptyMessage(4369);
                            }
                        } else {
                            // 加载图片文件
                            if (tbub.getType() == 2 || tbub.getType() == 3) {
                                // Rows of type 2 or 3 for another conversation are not shown here.
                                // Their images are fetched through ListFragment.downMyImage
                                // instead.
                                ListFragment.downMyImage(tbub, context);
                            }
                        }
                    }
                }
            }
        };
        // The filter holds only the shared refresh action, the same action onReceive checks.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.android.qq.addfriend");
        // From API 33, a runtime receiver must state whether it is exported. RECEIVER_NOT_EXPORTED
        // keeps out broadcasts from other apps, while this app's own sends of the action still
        // arrive.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, mFilter);
        }
    }

    @Override
    protected void findView() {
        super.findView();
        // pullList is used right after super.findView, so that call must leave it set. myList is
        // the RecyclerView held by this pull-to-refresh wrapper, and init configures it.
        pullList.setSlideView(new PullToRefreshView(this).getSlideView(1));
        top = (TextView) findViewById(R.id.textTitleName);
        right = (TextView) findViewById(R.id.textTitleRight);
        back = (ImageView) findViewById(R.id.imageTitleBack);
        myList = pullList.returnMylist();
    }

    @Override
    protected void onResume() {
        // Each resume refreshes the group member list on a pool thread, because GetMember queries
        // the room over XMPP. GetMember is synchronized, so this run and the one started by init
        // do not interleave.
        super.onResume();
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                //获取群成员
                if (chatflag == 2) {
                    GetMember();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Teardown order: the list is emptied and the adapter told, then the adapter is detached.
        // Pending handler messages are dropped next, so no queued code touches views after
        // destroy. Finally the receiver is unregistered and the base class finishes.
        tblist.clear();
        // 不要忘记了通知adapter数据集发生了变化
        tbAdapter.notifyDataSetChanged();
        // 清除adapter
        myList.setAdapter(null);
        sendMessageHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    @Override
    protected void init() {
        //Adapter
        if(chatflag==1){
            // One-to-one chats give the adapter the peer address, ChatConst.specialid plus
            // userName; group chats give null.
            tbAdapter = new ChatRecyclerAdapter(this, tblist, ChatConst.specialid+userName);
        }else{
            tbAdapter = new ChatRecyclerAdapter(this, tblist, null);
        }
        //LayoutManager, 1 = vertical
        wcLinearLayoutManger = new WrapContentLinearLayoutManager(this, 1, false);
        // The layout manager is kept in a field because controlKeyboardLayout and pullList.setData
        // read its heights later.
        myList.setLayoutManager(wcLinearLayoutManger);
        myList.setVerticalScrollBarEnabled(true);
        myList.setItemAnimator(new SlideInOutBottomItemAnimator(myList));
        //Adapter
        myList.setAdapter(tbAdapter);
        pullList.setData(RecyclerViewChatActivity.this,wcLinearLayoutManger,myList);
        userRealName = getIntent().getStringExtra("useRealName");
        top.setText(userRealName);
        back.setOnClickListener(backListener);
        right.setText(getString(R.string.setting));
        right.setOnClickListener(settingListener);
        voiceBtn.setAudioFinishRecorderListener(finishRecorderListener);
        // sendMessageHandler is created here. The loadRecords calls below and the pool task
        // posting code 99 both use it, so it must exist before them.
        sendMessageHandler = new SendMessageHandler(this);
        tbAdapter.notifyDataSetChanged();
        tbAdapter.setOnMyClickListener(myLongClickListener);
        tbAdapter.setSendErrorListener(sendErrorListener);
        tbAdapter.setAvatarOnLongClickListener(avatarOnLongClickListener);
        tbAdapter.setClickImageListener(imageListener);
        tbAdapter.setVoiceIsReadListener(voiceIsRead);
        // Keeps the list above the soft keyboard; see controlKeyboardLayout.
        controlKeyboardLayout(activityRootView, pullList);
        super.init();
        //3代表只展示聊天记录
        if(chatflag==3){
            // Read-only record view: the settings link and the input bar are hidden, and the first
            // load takes its count from the num extra. If that extra is missing it is 0, which
            // loadRecords treats as the default number.
            right.setVisibility(View.GONE);
            findViewById(R.id.bottom_container_ll).setVisibility(View.GONE);
            loadRecords(getIntent().getIntExtra("num",0));
        }else{
            // Normal chats pass 1. loadRecords hands that to loadMyPages as the count, because
            // only 0 selects the default number.
            loadRecords(1);
        }
        //免打扰功能
        getDisturb();
        //获取群成员
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                //获取群成员
                if (chatflag == 2) {
                    GetMember();
                }
                try {
                    // The 100 ms pause gives the first page a short head start before code 99
                    // scrolls to the last item. Read-only views skip the scroll.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(chatflag!=3){
                    sendMessageHandler.sendEmptyMessage(99);
                }
            }
        });

    }

    /**
     * Called through the permission library's annotation when request 100 is denied; it only shows
     * a toast.
     */
    @PermissionFail(requestCode = 100)
    private void IntentCameraERR() {
        Toast.makeText(RecyclerViewChatActivity.this, getString(R.string.no_power_no_use), Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs when request 100 is granted. EXTRA_OUTPUT makes the camera write the photo to the file
     * at camPicPath. The capture uses request code 1, which the settings screen also uses;
     * onActivityResult picks out the settings result by its result code 999. If external storage
     * is not mounted, only a toast is shown.
     */
    @PermissionSuccess(requestCode = 100)
    public void IntentCamera() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            camPicPath = FileUtil.createSDDirectory();
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(new File(camPicPath));
            // 指定照相机拍照照片的存储位置
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(openCameraIntent, 1);

        } else {
            showToast(getString(R.string.check_sd_card));
        }
    }

    @PermissionFail(requestCode = 200)
    private void IntentGalleryERR() {
        Toast.makeText(RecyclerViewChatActivity.this, getString(R.string.no_power_no_use), Toast.LENGTH_SHORT).show();
    }

    @PermissionSuccess(requestCode = 200)
    public void IntentGallery() {
        // Opens the picture selector with a size extra of 1 under request code 2.
        Intent intent = new Intent(this, PictureSelectorActivity.class);
        intent.putExtra("size", 1);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 100 and 200 are checked again here: the camera or gallery opens only if
        // the permission is now granted. Below API 23 the condition is false by construction, so
        // only the toast shows.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                IntentCamera();
            } else {
                showToast(getString(R.string.rc_permission_grant_needed));
            }
        } else if (requestCode == 200) {
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                IntentGallery();
            } else {
                showToast(getString(R.string.rc_permission_grant_needed));
            }
        } else if (requestCode == 1 && resultCode == 999) {
            //修改名称_1
            userRealName = data.getStringExtra("subj");
            // Result 999 on request 1 carries the new conversation name in subj. Storing it in
            // userRealName keeps later title updates, such as the member count from code 125, in
            // step.
            top.setText(userRealName);
        } else if (resultCode == 998) {
            //退出_998
            finish();
        }else if (requestCode == 99&&resultCode==RESULT_OK){
            // Handles the member picker on request 99. If the field does not contain @ followed by
            // the picked text, the text and a space are appended: "hi @" with ann gives "hi @ann
            // ". If that mention already exists, the last character is dropped instead: "hi @ann
            // @" gives "hi @ann ". Either way the cursor moves to the end and the keyboard opens.
            if(data.hasExtra("text")&&!mEditTextContent.getText().toString().contains("@"+data.getStringExtra("text"))){
                mEditTextContent.setText(mEditTextContent.getText().toString()+data.getStringExtra("text")+" ");
                mEditTextContent.setSelection(mEditTextContent.getText().toString().length());
                mEditTextContent.requestFocus();
                KeyBoardUtils.showKeyBoard(this,mEditTextContent);
            }else if (data.hasExtra("text")&&mEditTextContent.getText().toString().contains("@"+data.getStringExtra("text"))){
                mEditTextContent.setText(mEditTextContent.getText().toString().substring(0,mEditTextContent.getText().toString().length()-1));
                mEditTextContent.setSelection(mEditTextContent.getText().toString().length());
                mEditTextContent.requestFocus();
                KeyBoardUtils.showKeyBoard(this,mEditTextContent);
            }
        }
    }

    /*** 长按对话item***/
    ChatRecyclerAdapter.OnMyLongClickListener myLongClickListener = new ChatRecyclerAdapter.OnMyLongClickListener() {

        @Override
        public void OnMyLongClickListener(final int flag, final String uuid, final String content, int type) {
            // Builds the menu from flag and message type. Flag 1: delete, withdraw, copy, forward.
            // Flag 2: delete, withdraw, then forward unless the type is 4 or 5. Flag 3: delete,
            // copy, forward. Flag 4: delete, then forward unless the type is 4 or 5. Any other
            // flag gives an empty menu. The order matters because onItemClick maps positions back
            // to actions for each flag.
            String[] photosStyle = {};
            if (flag==2){
                if (type==4||type==5){
                    String[] photos = {getString(R.string.delete), getString(R.string.withdraw)};
                    photosStyle=photos;
                }else {
                    String[] photos = {getString(R.string.delete), getString(R.string.withdraw), "转发"};
                    photosStyle=photos;
                }
            }else if (flag==1){
                String[] photos = {getString(R.string.delete), getString(R.string.withdraw), getString(R.string.copy), "转发"};
                photosStyle=photos;
            } else if (flag==3){
                String[] photos = {getString(R.string.delete), getString(R.string.copy), "转发"};
                photosStyle=photos;
            }else if (flag==4){
                if (type==4||type==5){
                    String[] photos = {getString(R.string.delete)};
                    photosStyle=photos;
                }else {
                    String[] photos = {getString(R.string.delete), "转发"};
                    photosStyle=photos;
                }
            }
            MyDialogTool.showCustomDialog(mContext, getString(R.string.you_want), photosStyle, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                        long arg3) {
                    // Positions map to actions by flag. 0 is always delete. 1 is withdraw for
                    // flags 1 and 2, copy for flag 3 and forward for flag 4. 2 is copy for flag 1
                    // and forward for the others. 3 occurs only for flag 1 and is forward. Any
                    // change to a menu array needs the same change here.
                    switch (position) {
                        case 0://删除
                            LongClickDelete(uuid);
                            break;
                        case 1:
                            //撤回
                            if (flag==1||flag==2){
                                LongClickCheHui(uuid);
                            }else if (flag==3){
                                LongClickCopy(content);
                            }else if (flag==4){
                                LongClickZhuanFa(uuid);
                            }
                            break;
                        case 2://复制或者转发
                            if (flag==1){
                                LongClickCopy(content);
                            }else {
                                LongClickZhuanFa(uuid);
                            }
                            break;
                        case 3://转发
                            LongClickZhuanFa(uuid);
                            break;
                    }
                }
            });
        }

    };

    /**
     * 点击消息发送失败的监听
     */
    ChatRecyclerAdapter.SendErrorListener sendErrorListener = new ChatRecyclerAdapter.SendErrorListener() {

        @Override
        public void onClick(String uuid) {
            // Retries a failed send. The newest row with this uuid is found by scanning from the
            // end, and types 5, 3 and 9 are sent again through sendVoice, sendImage or sendFile.
            // Those calls create a new row under a new uuid. So the old row is removed from
            // tblist, and every database row with the old uuid is deleted.
            ChatMessageBean tbub = null;
            int position = 0;
            for (int i = tblist.size() - 1; i >= 0; i--) {
                if (tblist.get(i).getUuid().equals(uuid)) {
                    tbub = tblist.get(i);
                    position = i;
                    break;
                }
            }
            if (tbub.getType() == 5) {
                sendVoice(tbub.getUserVoiceTime(), tbub.getUserVoicePath());
                tblist.remove(position);
            } else if (tbub.getType() == 3) {
                sendImage(tbub.getImageLocal());
                tblist.remove(position);
            } else if (tbub.getType() == 9) {
                sendFile(tbub.getImageLocal(), tbub.getImageUrl());
                tblist.remove(position);
            }
            List<ChatMessageBean> list =
                    mChatDbManager.getAbstractDao().queryBuilder()
                            .where(ChatMessageBeanDao.Properties.Uuid.eq(tbub.getUuid())).build().list();
            mChatDbManager.getAbstractDao().deleteInTx(list);
            // The removal is announced through the handler with the old position in arg1; handler
            // code 124 passes it to notifyItemRemoved.
            Message message = new Message();
            message.arg1 = position;
            message.what = 124;
            sendMessageHandler.sendMessage(message);
        }
    };

    /**
     * 头像长按
     */
    ChatRecyclerAdapter.AvatarOnLongClickListener avatarOnLongClickListener = new ChatRecyclerAdapter.AvatarOnLongClickListener() {
        @Override
        public void onClick(String username) {
            // Long-pressing an avatar adds @name and a space once; if the field already contains
            // @name, nothing changes. The cursor then moves to the end and the keyboard opens.
            if (!mEditTextContent.getText().toString().contains("@"+username)){
                mEditTextContent.setText(mEditTextContent.getText().toString()+"@"+username+" ");
                mEditTextContent.setSelection(mEditTextContent.getText().toString().length());
                mEditTextContent.requestFocus();
                KeyBoardUtils.showKeyBoard(RecyclerViewChatActivity.this,mEditTextContent);
            }

        }
    };


    /**
     * 对话图片点击事件
     */
    ChatRecyclerAdapter.ClickImageListener imageListener = new ChatRecyclerAdapter.ClickImageListener() {
        @Override
        public void onClick(String uuid) {
            // Collects every type 2 or 3 row in list order and records where the clicked uuid
            // falls among them. Each entry is the full image URL, or the icon URL when the full
            // one is empty. For rows text, image A, text, image B with B clicked, images is [A, B]
            // and clickedIndex is 1. If the uuid is not found, the index stays 0.
            ArrayList<String> myImage = new ArrayList<String>();
            int position = 0;
            for (int i = 0; i < tblist.size(); i++) {
                if (tblist.get(i).getType() == 3 || tblist.get(i).getType() == 2) {
                    if (!TextUtils.isEmpty(tblist.get(i).getImageUrl())) {
                        myImage.add(tblist.get(i).getImageUrl());
                    } else {
                        myImage.add(tblist.get(i).getImageIconUrl());
                    }
                    if (tblist.get(i).getUuid().equals(uuid)) {
                        position = myImage.size() - 1;
                    }
                }
            }
            Intent intent = new Intent(RecyclerViewChatActivity.this, ImageViewActivity.class);
            intent.putStringArrayListExtra("images", myImage);
            intent.putExtra("clickedIndex", position);
            startActivity(intent);
        }
    };

    /**
     * 语音已读
     */
    ChatRecyclerAdapter.VoiceIsRead voiceIsRead = new ChatRecyclerAdapter.VoiceIsRead() {

        @Override
        public void voiceOnClick(int position) {
            // unReadPosition keeps list positions as strings. The first entry equal to the played
            // position is removed, which clears its unread mark. A position that is not listed
            // changes nothing.
            for (int i = 0; i < tbAdapter.unReadPosition.size(); i++) {
                if (tbAdapter.unReadPosition.get(i).equals("" + position)) {
                    tbAdapter.unReadPosition.remove(i);
                    break;
                }
            }
        }
    };

    /**
     * 发送语音消息
     */
    AudioRecordButton.AudioFinishRecorderListener finishRecorderListener = new AudioRecordButton.AudioFinishRecorderListener() {

        @Override
        public void onFinished(float seconds, String filePath) {
            // The recorder hands back the length in seconds and the audio file path, and sendVoice
            // uploads it.
            sendVoice(seconds, filePath);// 发送语音
        }

        @Override
        public void onStart() {
            // Stops any voice message that is playing when a new recording starts.
            tbAdapter.stopPlayVoice();
        }
    };


    /*** 底部栏方法集合 **/
    View.OnClickListener settingListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One-to-one chats need a live connection. They open ChatSettingActivity with the peer
            // address and isChatOrGroup set to true. Group chats also need the MUC service enabled
            // for the room and this user listed as a member; otherwise a toast says the user is
            // out of the group. Both use request code 1: a rename comes back as result 999, and
            // result 998 closes this screen.
            if (chatflag == 1) {
                //单聊
                if (!XmppConnectionManager.getInstance().getConnection().isConnected()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.net_error1), Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(RecyclerViewChatActivity.this, ChatSettingActivity.class);
                intent.putExtra("subjectName", userRealName);
                intent.putExtra("groupJid", ChatConst.specialid + userName);
                intent.putExtra("isChatOrGroup", true);
                startActivityForResult(intent, 1);
            } else {
                //群聊
                if (XmppConnectionManager.getInstance().getConnection() != null
                        && XmppConnectionManager.getInstance().getConnection().isConnected()) {

                    // This local isGroupEnable hides the field of the same name and is used only
                    // for this check.
                    boolean isGroupEnable = MultiUserChat.isServiceEnabled(
                            XmppConnectionManager.getInstance().getConnection(), userName);
                    if (!isGroupEnable || !XmppUtil.isMUCMembers(XmppUtil.getMuc(muc, userName))) {
                        Toast.makeText(getApplicationContext(), getString(R.string.you_out_group), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent(RecyclerViewChatActivity.this, ChatSettingActivity.class);
                    intent.putExtra("subjectName", userRealName);
                    intent.putExtra("groupJid", userName);
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.net_error1), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Hides the keyboard before finishing.
            CloseKeyBoard();
            finish();
        }
    };

    private void LongClickDelete(String uuid) {
        try {
            // Deletes only the stored copy and the first list row with that uuid; nothing is sent
            // to the server. unique() yields null when no row matches, which shows a delete-failed
            // toast, and any exception is logged. The refresh broadcast that follows carries no
            // data extra, so this activity's own receiver ignores it.
            ChatMessageBean storedMessage = mChatDbManager.getAbstractDao().queryBuilder()
                    .where(ChatMessageBeanDao.Properties.Uuid.eq(uuid)).build().unique();
            if (storedMessage != null) {
                mChatDbManager.getAbstractDao().delete(storedMessage);
                for (int i = 0; i < tblist.size(); i++) {
                    if (tblist.get(i).getUuid() != null && tblist.get(i).getUuid().equals(uuid)) {
                        tblist.remove(i);
                        break;
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.delete_fail), Toast.LENGTH_LONG).show();
            }
            Intent intent = new Intent("com.android.qq.addfriend");
            this.sendBroadcast(intent);
            tbAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtil.e("LongClickDelete", e.getMessage());
        }

    }

    private void LongClickCheHui(String uuid) {
        try {
            // Withdraws a message. A Session of type withdraw naming the target uuid is sent as a
            // new packet with its own id, uuid1. In a group, the packet goes to roomName, then
            // @gsrooms., then the connection's service name. If the room handle is null, code 123
            // shows a network toast and nothing local changes.
            Session session = new Session();
            session.setType("withdraw");
            session.setData(getString(R.string.withdraw_a_message));
            session.setUuid(uuid);
            final String uuid1 = UUID.randomUUID().toString();
            org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
            message.setPacketID(uuid1);
            message.setBody(JSON.toJSONString(session));
            if (chatflag == 1) {
                XmppUtil.sendMessage(XmppConnectionManager.getInstance().getConnection(), message, userName);
            } else {
                message.setFrom(ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
                message.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                message.setTo(roomName + "@gsrooms." + XmppConnectionManager.getInstance().getConnection().getServiceName());
                if (XmppUtil.getMuc(muc, userName) == null) {
                    sendMessageHandler.sendEmptyMessage(123);
                    return;
                }
                XmppUtil.getMuc(muc, userName).sendMessage(message);
            }
            // Local changes happen only after the packet is sent. The stored row becomes type 7
            // with the own-withdraw text. The matching list row, if found, gets the same change,
            // and deleteMes removes the server copy. sendWithdraw then posts a withdraw record. If
            // no stored row exists, none of this happens, but the list is still redrawn.
            ChatMessageBean storedMessage = mChatDbManager.getAbstractDao().queryBuilder()
                    .where(ChatMessageBeanDao.Properties.Uuid.eq(uuid)).build().unique();
            if (storedMessage != null) {
                storedMessage.setType(7);
                storedMessage.setUserContent(getString(R.string.you_withdraw_a_message));
                mChatDbManager.getAbstractDao().update(storedMessage);
                for (int i = 0; i < tblist.size(); i++) {
                    if (tblist.get(i).getUuid() != null && tblist.get(i).getUuid().equals(uuid)) {
                        tblist.get(i).setType(7);
                        tblist.get(i).setUserContent(getString(R.string.you_withdraw_a_message));
                        deleteMes(uuid);
                        break;
                    }
                }
                sendWithdraw();

            }
            Intent intent = new Intent("com.android.qq.addfriend");
            // Like the one in LongClickDelete, this broadcast has no data extra, so this
            // activity's receiver skips it.
            this.sendBroadcast(intent);
            tbAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtil.e("LongClickCheHui", e.getMessage());
        }


    }

    private void LongClickCopy(String content) {
        // Puts the message text on the system clipboard.
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(content);
    }

    private void LongClickZhuanFa(String uuid) {
        // Forwarding passes only the uuid to ForwardActivity.
        Intent intent = new Intent(this, ForwardActivity.class);
        intent.putExtra("uuid", uuid);
        startActivity(intent);
    }

    /**
     * Keeps the list above the soft keyboard. On each layout pass, the keyboard height is the root
     * view height minus the bottom of the visible frame. A height of 0 means the keyboard is
     * closed, and the wrapper scrolls back to 0. Otherwise the wrapper scrolls up by
     * listSlideHeight whenever contentHeight minus slideHeight is below the keyboard height.
     */
    private void controlKeyboardLayout(final View root, final View needToScrollView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // One frame object is reused for every layout pass instead of a new one each time.
            private Rect r = new Rect();

            @Override
            public void onGlobalLayout() {
                //获取当前界面可视部分
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();

                //此处就是键盘的高度
                int heightDifference = screenHeight - r.bottom;

                //计算高度
                int slideHeight = 0;
                if(wcLinearLayoutManger!=null){
                    slideHeight = wcLinearLayoutManger.getRecyclerHeight()- ScreenUtil.dip2px(getBaseContext(),100);
                }
                if (heightDifference == 0) {
                    // 键盘收起
                    needToScrollView.scrollTo(0, 0);

                } else {
                    //得到当前RecyclerView内容实际高度
                    int contentHeight = wcLinearLayoutManger == null ? 0 : wcLinearLayoutManger.getHeight();
                    // Example: the screen is 2000 px and the visible bottom is 1200, so
                    // heightDifference is 800. With getRecyclerHeight 1500 and 100 dp equal to 300
                    // px, slideHeight is 1200. contentHeight 1400 gives 200, which is below 800,
                    // and since 1200 is below 1400 the shift is 800 - 200 = 600. contentHeight
                    // 1000 gives -200, and since 1200 is not below 1000 the full 800 is used.
                    if (contentHeight != 0 && contentHeight - slideHeight < heightDifference) {
                        if (slideHeight < contentHeight) {
                            listSlideHeight = heightDifference - (contentHeight - slideHeight);
                            pullList.scrollTo(0, listSlideHeight);
                        } else {
                            listSlideHeight = heightDifference;
                            pullList.scrollTo(0, listSlideHeight);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void loadRecords(int num) {
        // isDown marks a load in progress. Handler codes 273 and 126, or the end-of-history
        // branches, clear it. loadMyPages receives the list size, the count, userName and a time
        // bound: the current time in stage 0 and the oldest shown row's time in stage 2.
        isDown = true;
        if (isLocalOver == 0) {
            //本地加载数据
            if (pagelist != null) {
                pagelist.clear();
            }
            //本地数据加载
            if (num == 0) {
                // A num of 0 selects the default page size, number.
                pagelist = mChatDbManager.loadMyPages(tblist.size(), number, userName, new Date().getTime());
            } else {
                pagelist = mChatDbManager.loadMyPages(tblist.size(), num, userName, new Date().getTime());
            }

            if (pagelist.size() != 0) {
                //加载到数据
                Collections.reverse(tblist);
                tblist.addAll(pagelist);
                Collections.reverse(tblist);
                sendMessageHandler.sendEmptyMessage(273);
                isHasData = true;
                // Stage 1 follows at once, so the next pull asks the server for rows older than
                // the first row shown.
                isLocalOver = 1;
            } else {
                //去加载网路数据
                isLocalOver = 1;
                // With no local rows at all, the server is asked from now with flag 0. On an empty
                // reply, flag 0 ends paging instead of falling back to local pages.
                getNetData(new Date().getTime() + "", 0);
            }
        } else if (isLocalOver == 1) {
            // The oldest row shown sets the server's time bound; if there is no usable row, the
            // current time is used.
            if (tblist != null && tblist.size() > 0 && tblist.get(0) != null && tblist.get(0).getTime() != null) {
                getNetData(tblist.get(0).getTime() + "", 1);
            } else {
                getNetData(new Date().getTime() + "", 1);
            }
        } else if (isLocalOver == 2) {
            if (num == 0) {
                pagelist = mChatDbManager.loadMyPages(tblist.size(), number, userName, tblist.get(0).getTime());
            } else {
                pagelist = mChatDbManager.loadMyPages(tblist.size(), num, userName, tblist.get(0).getTime());
            }
            if (pagelist.size() != 0) {
                Collections.reverse(tblist);
                tblist.addAll(pagelist);
                Collections.reverse(tblist);
                sendMessageHandler.sendEmptyMessage(273);
            } else {
                //全部更新完毕
                pullList.refreshComplete();
                // Nothing older is stored either: the refresh ends, the pull header is hidden, and
                // code 130 shows a no-more-messages toast.
                pullList.setPullGone();
                sendMessageHandler.sendEmptyMessage(130);
                pullList.refreshComplete();
                isDown = false;
            }

        }
    }

    /**
     * 下拉刷新
     *
     * @param flag 0.本地没有数据 1.加载更早的数据
     */
    private void getNetData(String time, final int flag) {
        // Loads older history from the server with flag 5. One-to-one requests name both users and
        // send last_time, formatted by TimeUtil from the given milliseconds. Group requests name
        // the room and take last_time from getLastTime, which does not use the time argument.
        RequestParams params = new RequestParams();
        params.put("flag", "5");
        if (chatflag == 1) {
            params.put("from_uid", ChatConst.uid);
            params.put("to_uid", userName);
            params.put("of_from", ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
            params.put("of_to", ChatConst.specialid + userName + "@" + ChatConst.XMPP_HOST);
            params.put("last_time", TimeUtil.getMyStringTime(time));
            params.put("msg_type", "0");
        } else {
            params.put("of_from", ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
            params.put("of_to", userName);
            params.put("last_time", getLastTime());
            params.put("msg_type", "1");
        }
        XutilsTool.RequestPost_Host(ChatConst.host + "/app/im/a/data.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                LogUtil.e("result", "" + responseObj.toString());
                // An empty JSON array, with or without a leading newline, means the server has
                // nothing older. After a flag 1 call, loading moves to stage 2 and reads 10 local
                // rows. After a flag 0 call, paging stops and the pull header is hidden.
                if (responseObj.toString().equals("[]") || responseObj.toString().equals("\n[]")) {
                    isDown = false;
                    if (flag == 1) {
                        isLocalOver = 2;
                        loadRecords(10);
                    } else {
                        //全部更新完毕
                        pullList.refreshComplete();
                        pullList.setPullGone();
                    }
                } else {
                    if (pagelist != null) {
                        pagelist.clear();
                    }
                    // The reply is turned into rows by ListFragment.getNetdataTOsql, which also
                    // receives the database manager and this activity.
                    pagelist = ListFragment.getNetdataTOsql(JSON.parseArray(responseObj.toString()), mChatDbManager, RecyclerViewChatActivity.this);
                    if (tblist.size() > 0) {
                        // If the page's last element has the same uuid as the first row shown, it
                        // is dropped so that message does not appear twice.
                        if (tblist.get(0).getUuid().equals(pagelist.get(pagelist.size() - 1).getUuid())) {
                            pagelist.remove(pagelist.size() - 1);
                        }
                    }
                    if (pagelist.size() != 0) {
                        // Server pages are put at the front in the order received, unlike the
                        // reversed local pages. Code 126 ends the refresh and, 120 ms later
                        // through code 127, reports the inserted range. isLocalOver stays 1, so
                        // the next pull asks the server again. A page that held only the duplicate
                        // switches to stage 2 instead.
                        tblist.addAll(0, pagelist);
                        sendMessageHandler.sendEmptyMessage(126);
                    } else {
                        isLocalOver = 2;
                        isDown = false;
                        loadRecords(10);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // On failure only the refresh ends. The stage does not change, so the next pull
                // tries the server again.
                pullList.refreshComplete();
                isDown = false;
            }
        });
    }

    /**
     * 发送消息
     */
    @Override
    protected void sendMessage() {
        // Blank or whitespace-only text is ignored. Group sends need a live connection and
        // isGroupEnable; the rest runs on a pool thread.
        if (mEditTextContent.getText().toString() == null || mEditTextContent.getText().toString().trim().length() == 0) {

        } else {
            if (chatflag == 2) {
                if (!XmppConnectionManager.getInstance().getConnection().isConnected()) {
                    Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (!isGroupEnable) {
                        Toast.makeText(this, getString(R.string.you_have_exited_group), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            ThreadPoolUtils.execute(new Runnable() {

                @Override
                public void run() {
                    final String content = mEditTextContent.getText().toString();
                    Long time = TimeUtil.getNormolLongTime();
                    try {
                        Session session = new Session();
                        session.setType("text");
                        session.setData(content);
                        session.setSend_time(TimeUtil.getMyStringTime(time));
                        // The same uuid becomes the packet id, the server record's uuid and the
                        // list row's uuid, so later lookups by uuid find this message in each
                        // place.
                        final String uuid = UUID.randomUUID().toString();
                        int result2;
                        if (chatflag == 1) { //单聊
                            // For one-to-one chats the peer account is registered first. Only
                            // results 1 and 2 let the send continue; any other result returns
                            // quietly and leaves the text in the input box.
                            result2 = XmppUtil.register(XmppConnectionManager.getInstance().getConnection(), ChatConst.specialid + userName, "123456");
                            if (!(result2 == 1 || result2 == 2)) {
                                return;
                            }
                        }
                        org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
                        message.setPacketID(uuid);
                        message.setBody(JSON.toJSONString(session));
                        RequestParams params = new RequestParams();
                        if (chatflag == 1) {
                            XmppUtil.sendMessage(XmppConnectionManager.getInstance().getConnection(), message, userName);
                            params.put("of_to", ChatConst.specialid + userName + "@" + ChatConst.XMPP_HOST);
                            params.put("msg_type", "0");
                        } else {
                            message.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                            message.setFrom(ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
                            message.setTo(roomName + "@gsrooms." + XmppConnectionManager.getInstance().getConnection().getServiceName());
                            // A null room handle posts code 123 and returns before anything is
                            // posted or stored.
                            if (XmppUtil.getMuc(muc, userName) == null) {
                                sendMessageHandler.sendEmptyMessage(123);
                                return;
                            }
                            XmppUtil.getMuc(muc, userName).sendMessage(message);
                            params.put("of_to", userName);
                            params.put("msg_type", "1");
                        }

                        params.put("flag", "1");
                        params.put("from_uid", ChatConst.uid);
                        params.put("uuid", uuid);
                        params.put("to_uid", userName);
                        params.put("of_from", ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
                        params.put("content", session.getData() + "");
                        params.put("type", "text");
                        params.put("stime", TimeUtil.getMyStringTime(time));
                        // The server copy is posted with flag 1 and its reply is only logged. The
                        // row below is created with send state 1 whatever the reply is.
                        XutilsTool.RequestPost_Host(ChatConst.host + "/app/im/a/data.php", params, new RequestListener() {

                            @Override
                            public void onSuccess(Object responseObj) {
                                LogUtil.e("result", "" + responseObj.toString());

                            }

                            @Override
                            public void onFailure(Object reasonObj) {
                                LogUtil.e("result", "11");
                            }
                        });
                        // The row is stored at once, so the group's echo of this message is known as sent; the list
                        // is shown from the main thread, so the row is added there.
                        final ChatMessageBean row;
                        if (chatflag == 1) { //单聊
                            row = getTbub(ChatConst.specialid + userName, userRealName, 1,
                                    content, null, null, null, null, null, 0f, 1, uuid, time);
                        } else {
                            row = getTbub(userName, userRealName, 1,
                                    content, null, null, null, null, null, 0f, 1, uuid, time);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tblist.add(row);
                            }
                        });
                        // runOnUiThread, called from this pool thread, queues the add on the main
                        // thread before this message is sent. So the row is already in tblist when
                        // code 4368 clears the input, reports the insert and scrolls.
                        sendMessageHandler.sendEmptyMessage(4368);
                        Intent intent = new Intent("com.android.qq.addfriend");
                        sendBroadcast(intent);
                    } catch (Exception e) {
                        // Any exception during the send shows a failure toast on the main thread,
                        // and no row is added.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RecyclerViewChatActivity.this, getString(R.string.send_fail), Toast.LENGTH_LONG).show();
                            }
                        });
                        e.printStackTrace();

                    }
                }
            });
        }
    }

    /**
     * 发送图片消息
     */
    @Override
    protected void sendImage(final String filePath) {
        // Sends an image. The row appears at once with send state 0 and the local path, then the
        // file is uploaded with flag 3. The XMPP packet goes out only after a successful upload,
        // and it carries the server's response object as the Session data.
        if (chatflag == 2) {
            if (!XmppConnectionManager.getInstance().getConnection().isConnected()) {
                Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (!isGroupEnable) {
                    Toast.makeText(this, getString(R.string.you_have_exited_group), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        final String uuid = UUID.randomUUID().toString();
        RequestParams params = new RequestParams();
        params.put("flag", "3");
        params.put("uuid", uuid);
        params.put("from_uid", ChatConst.uid);
        params.put("to_uid", userName);
        params.put("of_from", ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        params.put("file", new File(filePath));
        params.put("type", "img");
        params.put("eid", ChatConst.eid);
        final Long time = TimeUtil.getNormolLongTime();
        params.put("stime", TimeUtil.getMyStringTime(time));
        if (chatflag == 1) {
            params.put("of_to", ChatConst.specialid + userName + "@" + ChatConst.XMPP_HOST);
            params.put("msg_type", "0");
        } else {
            params.put("of_to", userName);
            params.put("msg_type", "1");
        }
        if (chatflag == 1) {
            tblist.add(getTbub(ChatConst.specialid + userName, userRealName, 3,
                    "[" + getString(R.string.img) + "]", filePath, filePath, StringUtil.getMyImageString(), null, null, 0f, 0, uuid, time));
        } else {
            tblist.add(getTbub(userName, userRealName, 3,
                    "[" + getString(R.string.img) + "]", filePath, filePath, StringUtil.getMyImageString(), null, null, 0f, 0, uuid, time));
        }
        // Code 4368 also clears the input box, although this send does not read it.
        sendMessageHandler.sendEmptyMessage(4368);
        Intent intent = new Intent("com.android.qq.addfriend");
        sendBroadcast(intent);
        XutilsTool.RequestPost_Host(ChatConst.host + "/app/im/a/data.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                // A status of ok counts as success (i = 2) and anything else as failure (i = 1).
                // The stored row is found by uuid; list().get(0) requires the row added by getTbub
                // to be in the database.
                final SessionDataBean object = JSON.parseObject(responseObj.toString(), SessionDataBean.class);
                if (object.getStatus().equals("ok")) {
                    i = 2;
                } else {
                    i = 1;
                }
                ChatMessageBean storedMessage = mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(uuid)).build().list().get(0);
                if (storedMessage != null && i != 0) {
                    // A rejected upload marks the stored row failed (state 2) and returns before
                    // the packet is sent and before the list update.
                    if (i == 1) {
                        storedMessage.setSendState(2);
                        mChatDbManager.getAbstractDao().update(storedMessage);
                        return;// 发送失败
                    } else if (i == 2) {
                        // On success the stored row keeps the server's full and thumbnail URLs,
                        // which imageListener shows later.
                        storedMessage.setImageUrl(object.getFile_url());
                        storedMessage.setImageIconUrl(object.getThumbnail_url());
                        storedMessage.setSendState(1);
                        mChatDbManager.getAbstractDao().update(storedMessage);//发送成功
                    }
                }
                // The packet is sent from a pool thread. For one-to-one chats the peer is
                // registered first, and any result other than 1 or 2 quietly drops the packet. For
                // a group, a null room posts code 123.
                ThreadPoolUtils.execute(new Runnable() {

                    @Override
                    public void run() {
                        Session session = new Session();
                        session.setType("img");
                        session.setSend_time(TimeUtil.getMyStringTime(time));
                        session.setData(object);
                        if (chatflag == 1) { //单聊
                            int result2 = XmppUtil.register(XmppConnectionManager.getInstance().getConnection(), ChatConst.specialid + userName, "123456");
                            if (!(result2 == 1 || result2 == 2)) {
                                return;
                            }
                        }
                        org.jivesoftware.smack.packet.Message message;
                        try {
                            message = new org.jivesoftware.smack.packet.Message();
                            message.setPacketID(uuid);
                            message.setBody(JSON.toJSONString(session));
                            if (chatflag == 1) {
                                XmppUtil.sendMessage(XmppConnectionManager.getInstance().getConnection(), message, userName);
                            } else {
                                message.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                                message.setFrom(ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
                                message.setTo(roomName + "@gsrooms." + XmppConnectionManager.getInstance().getConnection().getServiceName());
                                if (XmppUtil.getMuc(muc, userName) == null) {
                                    sendMessageHandler.sendEmptyMessage(123);
                                } else
                                    XmppUtil.getMuc(muc, userName).sendMessage(message);
                            }
                        } catch (XMPPException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The loop's own i hides the field. The newest row with this uuid is marked sent
                // (state 1), redrawn, and the list scrolls to the end.
                for (int i = tblist.size() - 1; i >= 0; i--) {
                    if (tblist.get(i).getUuid().equals(uuid)) {
                        tblist.get(i).setSendState(1);
                        tbAdapter.notifyItemChanged(i);
                        myList.smoothScrollToPosition(tbAdapter.getItemCount() - 1);
                        break;
                    }
                }
                // Resets the shared field after the success path.
                i = -1;
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A transport failure marks both the stored row and the list row failed, with
                // state 2.
                ChatMessageBean storedMessage = mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(uuid)).build().list().get(0);
                if (storedMessage != null) {
                    storedMessage.setSendState(2);
                    mChatDbManager.getAbstractDao().update(storedMessage);
                }
                for (int i = tblist.size() - 1; i >= 0; i--) {
                    if (tblist.get(i).getUuid().equals(uuid)) {
                        tblist.get(i).setSendState(2);
                        tbAdapter.notifyItemChanged(i);
                        myList.smoothScrollToPosition(tbAdapter.getItemCount() - 1);
                        break;
                    }
                }
            }
        });

    }

    /**
     * 发送位置
     *
     * @param loc
     * @param lat
     */
    @Override
    protected void sendPotion(final String loc, final String lat, final String position) {
        // Sends a location. It follows the sendImage flow without a file. The content is lat, loc
        // and position joined by |, so loc A, lat B and position C give B|A|C. The row is type 12
        // and uses userName for both chat kinds, without the specialid prefix the other sends add
        // for one-to-one chats.
        if (chatflag == 2) {
            if (!XmppConnectionManager.getInstance().getConnection().isConnected()) {
                Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (!isGroupEnable) {
                    Toast.makeText(this, getString(R.string.you_have_exited_group), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        final String uuid = UUID.randomUUID().toString();
        RequestParams params = new RequestParams();
        params.put("flag", "1");
        params.put("uuid", uuid);
        params.put("from_uid", ChatConst.uid);
        params.put("to_uid", userName);
        params.put("of_from", ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        params.put("type", "local");
        params.put("content", lat + "|" + loc + "|" + position);
        params.put("eid", ChatConst.eid);
        final Long time = TimeUtil.getNormolLongTime();
        params.put("stime", TimeUtil.getMyStringTime(time));
        if (chatflag == 1) {
            params.put("of_to", ChatConst.specialid + userName + "@" + ChatConst.XMPP_HOST);
            params.put("msg_type", "0");
        } else {
            params.put("of_to", userName);
            params.put("msg_type", "1");
        }
        tblist.add(getTbub(userName, userRealName, 12,
                "[" + getString(R.string.position) + "]", loc, lat, position, StringUtil.getMyImageString(), null, 0f, 0, uuid, time));
        sendMessageHandler.sendEmptyMessage(4368);
        Intent intent = new Intent("com.android.qq.addfriend");
        sendBroadcast(intent);
        XutilsTool.RequestPost_Host(ChatConst.host + "/app/im/a/data.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                final SessionDataBean object = JSON.parseObject(responseObj.toString(), SessionDataBean.class);
                if (object.getStatus().equals("ok")) {
                    i = 2;
                } else {
                    i = 1;
                }
                ChatMessageBean storedMessage = mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(uuid)).build().list().get(0);
                if (storedMessage != null && i != 0) {
                    if (i == 1) {
                        storedMessage.setSendState(2);
                        mChatDbManager.getAbstractDao().update(storedMessage);
                        return;// 发送失败
                    } else if (i == 2) {
                        // Success only sets state 1; no URLs come back for a location.
                        storedMessage.setSendState(1);
                        mChatDbManager.getAbstractDao().update(storedMessage);//发送成功
                    }
                }
                // The packet body repeats the joined content, not the server response.
                ThreadPoolUtils.execute(new Runnable() {

                    @Override
                    public void run() {
                        Session session = new Session();
                        session.setType("local");
                        session.setSend_time(TimeUtil.getMyStringTime(time));
                        session.setData(lat + "|" + loc + "|" + position);
                        if (chatflag == 1) { //单聊
                            int result2 = XmppUtil.register(XmppConnectionManager.getInstance().getConnection(), ChatConst.specialid + userName, "123456");
                            if (!(result2 == 1 || result2 == 2)) {
                                return;
                            }
                        }
                        org.jivesoftware.smack.packet.Message message;
                        try {
                            message = new org.jivesoftware.smack.packet.Message();
                            message.setPacketID(uuid);
                            message.setBody(JSON.toJSONString(session));
                            if (chatflag == 1) {
                                XmppUtil.sendMessage(XmppConnectionManager.getInstance().getConnection(), message, userName);
                            } else {
                                message.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                                message.setFrom(ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
                                message.setTo(roomName + "@gsrooms." + XmppConnectionManager.getInstance().getConnection().getServiceName());
                                if (XmppUtil.getMuc(muc, userName) == null) {
                                    sendMessageHandler.sendEmptyMessage(123);
                                } else
                                    XmppUtil.getMuc(muc, userName).sendMessage(message);
                            }
                        } catch (XMPPException e) {
                            e.printStackTrace();
                        }
                    }
                });
                for (int i = tblist.size() - 1; i >= 0; i--) {
                    if (tblist.get(i).getUuid().equals(uuid)) {
                        tblist.get(i).setSendState(1);
                        tbAdapter.notifyItemChanged(i);
                        myList.smoothScrollToPosition(tbAdapter.getItemCount() - 1);
                        break;
                    }
                }
                i = -1;
            }

            @Override
            public void onFailure(Object reasonObj) {
                ChatMessageBean storedMessage = mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(uuid)).build().list().get(0);
                if (storedMessage != null) {
                    storedMessage.setSendState(2);
                    mChatDbManager.getAbstractDao().update(storedMessage);
                }
                for (int i = tblist.size() - 1; i >= 0; i--) {
                    if (tblist.get(i).getUuid().equals(uuid)) {
                        tblist.get(i).setSendState(2);
                        tbAdapter.notifyItemChanged(i);
                        myList.smoothScrollToPosition(tbAdapter.getItemCount() - 1);
                        break;
                    }
                }
            }
        });

    }

    /**
     * 发送语音消息
     */
    @Override
    protected void sendVoice(final float seconds, final String filePath) {
        // Sends a voice message. Nothing is shown until the upload replies. A status of ok adds a
        // type 5 row with state 1 and sends the packet; any other status adds the row with state
        // 2.
        if (chatflag == 2) {
            if (!XmppConnectionManager.getInstance().getConnection().isConnected()) {
                Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (!isGroupEnable) {
                    Toast.makeText(this, getString(R.string.you_have_exited_group), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        final String uuid = UUID.randomUUID().toString();
        RequestParams params = new RequestParams();
        params.put("flag", "3");
        params.put("uuid", uuid);
        params.put("from_uid", ChatConst.uid);
        params.put("to_uid", userName);
        params.put("of_from", ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        params.put("file", new File(filePath));
        params.put("type", "voice");
        final Long time = TimeUtil.getNormolLongTime();
        params.put("stime", TimeUtil.getMyStringTime(time));
        if (chatflag == 1) {
            params.put("of_to", ChatConst.specialid + userName + "@" + ChatConst.XMPP_HOST);
            params.put("msg_type", "0");
        } else {
            params.put("of_to", userName);
            params.put("msg_type", "1");
        }
        // The server gets whole seconds, while the packet keeps the float text: 3.7 s is sent as
        // "3" here and as "3.7" in voice_time.
        params.put("voice_time", (int) seconds + "");
        params.put("charset", "utf-8");
        XutilsTool.RequestPost_Host(ChatConst.host + "/app/im/a/data.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                LogUtil.e("result", "" + responseObj.toString());
                final SessionDataBean object = JSON.parseObject(responseObj.toString(), SessionDataBean.class);
                if (object.getStatus().equals("ok")) {
                    if (chatflag == 1) {//1代表单聊，2代表群聊, 3代表只展示(搜索时候)
                        tblist.add(getTbub(ChatConst.specialid + userName, userRealName, 5,
                                "[" + getString(R.string.voice) + "]", null, null, null, filePath, null, seconds, 1, uuid, time));
                    } else {
                        tblist.add(getTbub(userName, userRealName, 5,
                                "[" + getString(R.string.voice) + "]", null, null, null, filePath, null, seconds, 1, uuid, time));
                    }
                    // The packet carries the server's response object along with the float length
                    // and the send time.
                    ThreadPoolUtils.execute(new Runnable() {

                        @Override
                        public void run() {
                            Session session = new Session();
                            session.setType("voice");
                            session.setData(object);
                            session.setVoice_time(seconds + "");
                            session.setSend_time(TimeUtil.getMyStringTime(time));
                            if (chatflag == 1) { //单聊
                                int result2 = XmppUtil.register(XmppConnectionManager.getInstance().getConnection(), ChatConst.specialid + userName, "123456");
                                if (!(result2 == 1 || result2 == 2)) {
                                    return;
                                }
                            }
                            org.jivesoftware.smack.packet.Message message;
                            try {
                                message = new org.jivesoftware.smack.packet.Message();
                                message.setPacketID(uuid);
                                message.setBody(JSON.toJSONString(session));
                                if (chatflag == 1) {
                                    XmppUtil.sendMessage(XmppConnectionManager.getInstance().getConnection(), message, userName);
                                } else {
                                    message.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                                    message.setFrom(ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
                                    message.setTo(roomName + "@gsrooms." + XmppConnectionManager.getInstance().getConnection().getServiceName());
                                    if (XmppUtil.getMuc(muc, userName) == null) {
                                        sendMessageHandler.sendEmptyMessage(123);
                                    } else
                                        XmppUtil.getMuc(muc, userName).sendMessage(message);
                                }
                            } catch (XMPPException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    if (chatflag == 1) {
                        tblist.add(getTbub(ChatConst.specialid + userName, userRealName, 5,
                                "[" + getString(R.string.voice) + "]", null, null, null, filePath, null, seconds, 2, uuid, time));
                    } else {
                        tblist.add(getTbub(userName, userRealName, 5,
                                "[" + getString(R.string.voice) + "]", null, null, null, filePath, null, seconds, 2, uuid, time));
                    }
                }
                // Code 4368 and the refresh broadcast follow either reply status.
                sendMessageHandler.sendEmptyMessage(4368);
                Intent intent = new Intent("com.android.qq.addfriend");
                sendBroadcast(intent);
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failed request still adds the row, with null content and state 2, but sends no
                // refresh broadcast.
                LogUtil.e("result", "11");
                if (chatflag == 1) {
                    tblist.add(getTbub(ChatConst.specialid + userName, userRealName, 5,
                            null, null, null, null, filePath, null, seconds, 2, uuid, time));
                } else {
                    tblist.add(getTbub(userName, userRealName, 5,
                            null, null, null, null, filePath, null, seconds, 2, uuid, time));
                }
                sendMessageHandler.sendEmptyMessage(4368);
            }
        });

    }

    /**
     * 发送文件消息
     */
    @Override
    protected void sendFile(final String filePath, final String fileName) {
        // Sends a file. The type 9 row appears at once with state 0, a blank text, the file name
        // and the local path. Then the file is uploaded with flag 3, with the shared i reset to 0.
        if (chatflag == 2) {
            if (!XmppConnectionManager.getInstance().getConnection().isConnected()) {
                Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (!isGroupEnable) {
                    Toast.makeText(this, getString(R.string.you_have_exited_group), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        final String uuid = UUID.randomUUID().toString();
        RequestParams params = new RequestParams();
        params.put("flag", "3");
        params.put("uuid", uuid);
        params.put("from_uid", ChatConst.uid);
        params.put("to_uid", userName);
        params.put("of_from", ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        params.put("file", new File(filePath));
        params.put("type", "file");
        final Long time = TimeUtil.getNormolLongTime();
        params.put("stime", TimeUtil.getMyStringTime(time));
        if (chatflag == 1) {
            params.put("of_to", ChatConst.specialid + userName + "@" + ChatConst.XMPP_HOST);
            params.put("msg_type", "0");
        } else {
            params.put("of_to", userName);
            params.put("msg_type", "1");
        }
        params.put("charset", "utf-8");
        if (chatflag == 1) {
            tblist.add(getTbub(ChatConst.specialid + userName, userRealName, 9,
                    "[" + getString(R.string.im_file) + "]", " ", fileName, filePath, null, null, 0f, 0, uuid, time));
        } else {
            tblist.add(getTbub(userName, userRealName, 9,
                    "[" + getString(R.string.im_file) + "]", " ", fileName, filePath, null, null, 0f, 0, uuid, time));
        }
        sendMessageHandler.sendEmptyMessage(4368);
        Intent intent = new Intent("com.android.qq.addfriend");
        sendBroadcast(intent);
        i = 0;
        XutilsTool.RequestPost_Host(ChatConst.host + "/app/im/a/data.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                final SessionDataBean object = JSON.parseObject(responseObj.toString(), SessionDataBean.class);
                if (object.getStatus().equals("ok")) {
                    i = 2;
                } else {
                    i = 1;
                }
                // On success the stored row's image fields are reused for the file: the icon URL
                // holds file_size, the image URL holds file_name, and the local path holds
                // file_url. The list row gets the same mapping below.
                ChatMessageBean storedMessage = mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(uuid)).build().list().get(0);
                if (storedMessage != null && i != 0) {
                    if (i == 1) {
                        storedMessage.setSendState(2);
                        mChatDbManager.getAbstractDao().update(storedMessage);
                        return;// 发送失败
                    } else if (i == 2) {
                        storedMessage.setSendState(1);
                        storedMessage.setImageIconUrl(object.getFile_size());
                        storedMessage.setImageUrl(object.getFile_name());
                        storedMessage.setImageLocal(object.getFile_url());
                        mChatDbManager.getAbstractDao().update(storedMessage);//发送成功
                    }
                }
                ThreadPoolUtils.execute(new Runnable() {

                    @Override
                    public void run() {
                        Session session = new Session();
                        session.setType("file");
                        session.setData(object);
                        session.setSend_time(TimeUtil.getMyStringTime(time));
                        if (chatflag == 1) { //单聊
                            // Unlike the other sends, registration here uses userName without the
                            // specialid prefix.
                            int result2 = XmppUtil.register(XmppConnectionManager.getInstance().getConnection(), userName, "123456");
                            if (!(result2 == 1 || result2 == 2)) {
                                return;
                            }
                        }
                        org.jivesoftware.smack.packet.Message message;
                        try {
                            message = new org.jivesoftware.smack.packet.Message();
                            message.setPacketID(uuid);
                            message.setBody(JSON.toJSONString(session));
                            if (chatflag == 1) {
                                XmppUtil.sendMessage(XmppConnectionManager.getInstance().getConnection(), message, userName);
                            } else {
                                message.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                                message.setFrom(ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
                                message.setTo(roomName + "@gsrooms." + XmppConnectionManager.getInstance().getConnection().getServiceName());
                                if (XmppUtil.getMuc(muc, userName) == null) {
                                    sendMessageHandler.sendEmptyMessage(123);
                                } else
                                    XmppUtil.getMuc(muc, userName).sendMessage(message);
                            }
                        } catch (XMPPException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Here the field is reset before the list loop, whose own i hides it.
                i = -1;
                for (int i = tblist.size() - 1; i >= 0; i--) {
                    if (tblist.get(i).getUuid().equals(uuid)) {
                        tblist.get(i).setSendState(1);
                        tblist.get(i).setImageIconUrl(object.getFile_size());
                        tblist.get(i).setImageUrl(object.getFile_name());
                        tblist.get(i).setImageLocal(object.getFile_url());
                        tbAdapter.notifyItemChanged(i);
                        myList.smoothScrollToPosition(tbAdapter.getItemCount() - 1);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                ChatMessageBean storedMessage = mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(uuid)).build().list().get(0);
                if (storedMessage != null) {
                    storedMessage.setSendState(2);
                    mChatDbManager.getAbstractDao().update(storedMessage);
                }
                for (int i = tblist.size() - 1; i >= 0; i--) {
                    if (tblist.get(i).getUuid().equals(uuid)) {
                        tblist.get(i).setSendState(2);
                        tbAdapter.notifyItemChanged(i);
                        myList.smoothScrollToPosition(tbAdapter.getItemCount() - 1);
                        break;
                    }
                }

            }
        });

    }

    /**
     * Gives the time bound for group history in seconds with six decimals. US symbols keep the
     * separator a dot in every locale. With a first row at 1234567 ms the result is 1234.567000.
     * An empty list uses the current time, where millis * 1000 / 1000000 equals millis / 1000.
     */
    private String getLastTime() {
        DecimalFormat df = new DecimalFormat("#.000000", DecimalFormatSymbols.getInstance(Locale.US));
        if (tblist != null && tblist.size() > 0) {
            return df.format(tblist.get(0).getTime() / (double) 1000) + "";
        } else {
            return df.format(System.currentTimeMillis() * 1000L / (double) 1000000) + "";
        }
    }

    /**
     * 发送撤回消息
     */
    protected void sendWithdraw() {
        // Posts a withdraw record to the server under a fresh uuid of its own, not the withdrawn
        // message's uuid, and ignores the reply. Group calls use the same connection and
        // isGroupEnable guard as the other sends.
        if (chatflag == 2) {
            if (!XmppConnectionManager.getInstance().getConnection().isConnected()) {
                Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (!isGroupEnable) {
                    Toast.makeText(this, getString(R.string.you_have_exited_group), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        final String uuid = UUID.randomUUID().toString();
        RequestParams params = new RequestParams();
        params.put("flag", "3");
        params.put("uuid", uuid);
        params.put("from_uid", ChatConst.uid);
        params.put("to_uid", userName);
        params.put("of_from", ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        params.put("type", "withdraw");
        params.put("stime", TimeUtil.getMyStringTime(TimeUtil.getNormolLongTime()));
        params.put("charset", "utf-8");
        if (chatflag == 1) {
            params.put("of_to", ChatConst.specialid + userName + "@" + ChatConst.XMPP_HOST);
            params.put("msg_type", "0");
        } else {
            params.put("of_to", userName);
            params.put("msg_type", "1");
        }
        XutilsTool.RequestPost_Host(ChatConst.host + "/app/im/a/data.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {

            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });

    }

    /**
     * 免打扰功能
     */
    private void getDisturb() {
        // Fetches the do-not-disturb setting for this conversation with flag 17. The reply becomes
        // a NetChatBean whose of_to is overwritten with the same address the request used, and
        // ChatHelp stores it through addNewDisturb.
        RequestParams params = new RequestParams();
        params.put("flag", "17");
        params.put("of_from", ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        if (chatflag == 1) {
            params.put("of_to", ChatConst.specialid + userName + "@" + ChatConst.XMPP_HOST);
            params.put("msg_type", "0");
        } else {
            params.put("of_to", userName);
            params.put("msg_type", "1");
        }
        XutilsTool.RequestPost_Host(ChatConst.host + "/app/im/a/data.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                LogUtil.e("result", "" + responseObj.toString());
                NetChatBean bean = JSON.parseObject(responseObj.toString(), NetChatBean.class);
                if (chatflag == 1) {
                    bean.setOf_to(ChatConst.specialid + userName + "@" + ChatConst.XMPP_HOST);
                } else {
                    bean.setOf_to(userName);
                }
                ChatHelp.getInstance(RecyclerViewChatActivity.this).addNewDisturb(bean);
            }

            @Override
            public void onFailure(Object reasonObj) {
                LogUtil.e("result", " " + reasonObj.toString());
            }
        });
    }

    /**
     * 删除接口
     */
    private void deleteMes(String uuid) {
        // Asks the server, with flag 6, to delete the record with this uuid; the outcome is only
        // logged. LongClickCheHui calls it after the list row is marked withdrawn.
        RequestParams params = new RequestParams();
        params.put("flag", "6");
        params.put("deleteuuid", uuid);
        XutilsTool.RequestPost_Host(ChatConst.host + "/app/im/a/data.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                LogUtil.e("result", "" + responseObj.toString());
            }

            @Override
            public void onFailure(Object reasonObj) {
                LogUtil.e("result", " " + reasonObj.toString());
            }
        });
    }

    /**
     * Runs the list and title updates posted from callbacks and pool threads on the looper it was
     * created on, which is the main thread in init. The weak reference lets the activity be
     * collected while messages are still pending; once it is gone, messages are dropped.
     */
    static class SendMessageHandler extends Handler {
        WeakReference<RecyclerViewChatActivity> mActivity;

        SendMessageHandler(RecyclerViewChatActivity activity) {
            mActivity = new WeakReference<RecyclerViewChatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RecyclerViewChatActivity theActivity = mActivity.get();
            if (theActivity != null) {
                switch (msg.what) {
                    case 4368:
                        // 需要滑动到底部滑动到底部
                        theActivity.mEditTextContent.setText("");
                        // Codes 4368 and 4369 both report an insert at the last index, so the row
                        // must already be in tblist when the message is handled. 4368 also clears
                        // the input box.
                        theActivity.tbAdapter.notifyItemInserted(theActivity.tblist.size() - 1);
                        if(theActivity.tbAdapter.getItemCount() > 0){
                            theActivity.myList.smoothScrollToPosition(theActivity.tbAdapter.getItemCount() - 1);
                        }
                        break;
                    case 4369:
                        theActivity.tbAdapter.notifyItemInserted(theActivity.tblist.size() - 1);
                        if (theActivity.tbAdapter.getItemCount() > 0) {
                            theActivity.myList.smoothScrollToPosition(theActivity.tbAdapter.getItemCount() - 1);
                        }
                        break;
                    case 17:
                        //需要滑动到底部滑动到底部
                        theActivity.tbAdapter.notifyDataSetChanged();
                        // The scroll target is the last index, clamped to 0 when the list is
                        // empty.
                        int i = theActivity.tbAdapter.getItemCount() - 1 >= 0 ? theActivity.tbAdapter.getItemCount() - 1 : 0;
                        theActivity.myList.smoothScrollToPosition(i);
                        break;
                    case 273:
                        theActivity.pullList.refreshComplete();
                        theActivity.isDown = false;
                        // Uses pagelist.size(), so pagelist must still hold the page just put at
                        // the front when this runs.
                        theActivity.tbAdapter.notifyItemRangeInserted(0, theActivity.pagelist.size());
                        break;
                    case 99:
                        //第一次加载的数据需要定位到底部
                        if(theActivity.tbAdapter.getItemCount()>0){
                            // myList.getAdapter() returns tbAdapter here, set in init.
                            theActivity.myList.smoothScrollToPosition(theActivity.myList.getAdapter().getItemCount() - 1);
                        }
                        break;
                    case 130:
                        Toast.makeText(theActivity, theActivity.getString(R.string.no_more_message), Toast.LENGTH_LONG).show();
                        break;
                    case 124:
                        theActivity.tbAdapter.notifyItemRemoved(msg.arg1);
                        break;
                    case 125:
                        // Shows the member count in the title: userRealName Team with arg1 5 shows
                        // Team(5).
                        theActivity.top.setText(theActivity.userRealName + "(" + msg.arg1 + ")");
                        break;
                    case 126:
                        theActivity.pullList.refreshComplete();
                        theActivity.isDown = false;
                        // The range insert waits 120 ms through code 127. Code 127 reads
                        // pagelist.size() again, so pagelist must not change in between.
                        sendEmptyMessageDelayed(127, 120);
                        break;
                    case 127:
                        theActivity.tbAdapter.notifyItemRangeInserted(0, theActivity.pagelist.size());
                        break;
                    case 123:
                        Toast.makeText(theActivity, theActivity.getString(R.string.net_error), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        }

    }


    /**
     * 获取群成员
     */
    private synchronized void GetMember() {
        // Builds memberList from the room's member ids and the address book cached under
        // addressbook. Contacts whose uid is in ids are kept in address-book order, except the one
        // matching ids.get(0), which goes first. With ids [u3, u1] and book [u1, u2, u3]: u1
        // matches ids[1] and is added, u2 is skipped, and u3 matches ids[0] and goes in front,
        // giving [u3, u1]. Ids missing from the book are left out.
        ACache aCache = ACache.get(this);
        List<String> ids = XmppUtil.getMember(XmppUtil.getMuc(muc, userName));
        List<UserBean> userBeans = JSON.parseArray(aCache.getAsString("addressbook"), UserBean.class);
        if (userBeans != null && userBeans.size() != 0 && ids != null && ids.size() != 0) {
            memberList.clear();
            for (int i = 0; i < userBeans.size(); i++) {
                if (userBeans.get(i).getUid().equals(ids.get(0))) {
                    memberList.add(0, userBeans.get(i));
                } else {
                    for (int j = 1; j < ids.size(); j++) {
                        if (userBeans.get(i).getUid().equals(ids.get(j))) {
                            memberList.add(userBeans.get(i));
                            break;
                        }
                    }
                }
            }
            // The count is posted as code 125 only when at least one member was found. An empty
            // book or id list leaves memberList and the title unchanged.
            if (memberList != null && memberList.size() >= 1) {
                Message message = new Message();
                message.arg1 = memberList.size();
                message.what = 125;
                sendMessageHandler.sendMessage(message);
            }
        }
    }
}

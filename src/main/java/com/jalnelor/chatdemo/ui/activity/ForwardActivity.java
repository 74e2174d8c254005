/*
 * Lets the user pick a conversation and forward one stored chat message to it. onCreate reads the
 * message uuid from the intent. initView then loads that message and the newest message of each
 * conversation, and lists them under a placeholder row that opens a contact picker. Typing in the
 * search box filters that list. Picking a row, or a contact returned through onActivityResult,
 * leads to sendMessage(ChatMessageBean). On a pool thread it stores a local copy through getTbub,
 * sends the payload over XMPP as a direct or room message, broadcasts the copy and finishes the
 * activity.
 */
package com.jalnelor.chatdemo.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.bean.Session;
import com.jalnelor.chatdemo.bean.SessionDataBean;
import com.jalnelor.chatdemo.db.ChatDbManager;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.db.ChatMessageBeanDao;
import com.jalnelor.chatdemo.http.RequestParams;
import com.jalnelor.chatdemo.ui.adapter.MainListAdapter;
import com.alvino.utils.MyDialogTool;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.utils.UtilsTool;
import com.jalnelor.chatdemo.xmppUtil.ThreadPoolUtils;
import com.jalnelor.chatdemo.xmppUtil.XmppConnectionManager;
import com.jalnelor.chatdemo.xmppUtil.XmppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class ForwardActivity extends FragmentActivity {

    private TextView toptext;
    private TextView righttext;
    private ListView listView;
    private TextView righttext2;
    private EditText editText;
    private MainListAdapter adapter;
    /**
     * Holds the full list, with the placeholder at index 0. searchList is cleared and refilled
     * with a subset of it on every non-empty search.
     */
    private List<ChatMessageBean> mList = new ArrayList<>();
    private List<ChatMessageBean> searchList = new ArrayList<>();
    private String myuuid;
    private ChatDbManager mChatDbManager;
    /**
     * The message being forwarded. It is loaded once in initView, and every later send reads its
     * type and fields.
     */
    private ChatMessageBean forwardMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_edittext1);
        myuuid=getIntent().getStringExtra("uuid");
        initView();
    }

    void initView() {
        this.toptext = (TextView)findViewById(R.id.textTitleName);
        this.righttext = (TextView)findViewById(R.id.textTitleRight);
        this.righttext2 = (TextView)findViewById(R.id.textTitleRight2);
        this.editText = (EditText)findViewById(R.id.et_search);
        this.listView = (ListView)findViewById(R.id.lv_listview);
        findViewById(R.id.imageTitleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });
        toptext.setText("选择联系人");
        editText.addTextChangedListener(textWatcher);
        listView.setOnItemClickListener(itemClickListener);
        mChatDbManager = new ChatDbManager();
        // Needs a stored row with this uuid, because list().get(0) throws when the query returns
        // nothing. If several rows match, the first one returned is used.
        forwardMessage = mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(myuuid)).build().list().get(0);

        // latest message of each conversation owned by the current user
        Query<ChatMessageBean> query = mChatDbManager.getQueryBuilder().where(new WhereCondition.StringCondition
                ("T.'time' = (select max(time) from \"CHAT_MESSAGE_BEAN\" where UserName = T.'UserName')"
                        + "and OwnerID=? order by time desc", ChatConst.uid)).build();
        // The string condition is raw SQL that greenDAO appends to its WHERE clause. ChatConst.uid
        // binds the single ? placeholder, and the correlated subquery matches rows on UserName. If
        // two messages of one user share the maximum time, both rows are listed.
        mList = query.list();
        ChatMessageBean temp = new ChatMessageBean();
        temp.setUserName("创建新聊天");
        // Row 0 is a placeholder entry with only a user name; the click handler treats this entry
        // as "start a new chat". A search never keeps it.
        mList.add(0,temp);
        adapter = new MainListAdapter(this, mList,false);
        listView.setAdapter(adapter);
    }

    /**
     * The placeholder is detected by identity with mList.get(0), so the check also holds while a
     * filtered adapter is shown. The placeholder has a null content and user id, so it can never
     * appear in the filtered list.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final ChatMessageBean b = (ChatMessageBean)parent.getAdapter().getItem(position);
            if(b == mList.get(0)){
                Intent intent = new Intent();
                String path = UtilsTool.getAppInfo(ForwardActivity.this);
                // The picker is addressed with a ComponentName. The string from
                // UtilsTool.getAppInfo serves as the package and as the prefix of the class name.
                // Its answer comes back to onActivityResult under request code 201.
                ComponentName componentName = new ComponentName(path, path + ".ui.content.ChoosePeoActivity");
                intent.setComponent(componentName);
                intent.putExtra("isChat",true);
                intent.putExtra("request", 7);
                startActivityForResult(intent, 201);
            }else{
                final String[] photosStyle = {"确定","取消"};
                // Only position 0, the confirm entry, does anything. Dismissing the dialog or
                // choosing the second entry sends nothing.
                MyDialogTool.showCustomDialog(ForwardActivity.this, "确定发给 " + b.getUserId() + "吗？", photosStyle, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position){
                            case 0:
                                // A user name containing "@" is treated as a group room.
                                // sendMessage uses the same test to choose group sending.
                                if(b.getUserName().contains("@")){
                                    final MultiUserChat muc = new MultiUserChat(XmppConnectionManager.getInstance().getConnection(), b.getUserName());
                                    // With no connection or a dropped one, the network-error toast
                                    // is shown and nothing is sent. The MultiUserChat above is
                                    // built before this check.
                                    if (XmppConnectionManager.getInstance().getConnection() != null && XmppConnectionManager.getInstance().getConnection().isConnected()) {
                                        // The room checks wait for the server's answers, so they run on the thread pool.
                                        ThreadPoolUtils.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The send goes ahead only if both the room service
                                                // check and the membership check pass. Otherwise the
                                                // toast is posted back to the UI thread, because
                                                // this code runs on a pool thread.
                                                if(MultiUserChat.isServiceEnabled(XmppConnectionManager.getInstance().getConnection(),b.getUserName()) && XmppUtil.isMUCMembers(XmppUtil.getMuc(muc,b.getUserName()))){
                                                    sendMessage(b);
                                                }else{
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(getApplicationContext(),"你已经不在此群聊",Toast.LENGTH_LONG).show();
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    } else {
                                        Toast.makeText(getApplicationContext(),getString(R.string.net_error1),Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    sendMessage(b);
                                }
                                break;
                        }
                    }
                });
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Matches by substring against the content or the user id. For example, typing "ab"
            // keeps the rows whose content or id contains "ab". An empty box restores mList,
            // placeholder included. A new adapter is set on every keystroke.
            if(!s.toString().isEmpty()){
                searchList.clear();
                for (ChatMessageBean bean : mList) {
                    if ((bean.getUserContent()!=null && bean.getUserContent().contains(s.toString()))||(bean.getUserId() != null && bean.getUserId().contains(s.toString()))) {
                        searchList.add(bean);
                    }
                }
                adapter = new MainListAdapter(ForwardActivity.this, searchList,false);
                listView.setAdapter(adapter);
            }else{
                adapter = new MainListAdapter(ForwardActivity.this, mList,false);
                listView.setAdapter(adapter);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Builds request parameters from a message's type. Types 0 and 1 give text with its content, 2
     * and 3 give img with flag 3, 8 and 9 give file with flag 3, and 4 and 5 add nothing. A name
     * containing "@" counts as a group.
     */
    private void sendMessage(String name,ChatMessageBean bean) {
        int chatflag = 1;
        if (name.contains("@")) {
            chatflag = 2;
        }
        String uuid = UUID.randomUUID().toString();
        final Long time = TimeUtil.getNormolLongTime();
        RequestParams params = new RequestParams();
        if(bean.getType()==1||bean.getType() == 0){
            params.put("flag","1");
            params.put("type","text");
            params.put("content", bean.getUserContent());
        }else if(bean.getType()==2 || bean.getType()== 3){
            params.put("flag","3");
            params.put("type","img");
        }else if(bean.getType()==5 || bean.getType()==4){
            // voice messages carry no extra parameters
        }else if (bean.getType()==9 || bean.getType()==8){
            params.put("flag", "3");
            params.put("type", "file");
        }

        params.put("from_uid", ChatConst.uid);
        params.put("to_uid", name);
        params.put("of_from", ChatConst.specialid + ChatConst.uid +"@"+ChatConst.XMPP_HOST );

        params.put("uuid", uuid);
        params.put("stime", TimeUtil.getMyStringTime(time));
        params.put("eid", ChatConst.eid);
        params.put("charset", "utf-8");
        if (chatflag == 1) {
            // Direct chats get a full address of the form specialid + name + "@" + host with
            // msg_type 0. Groups pass the name unchanged with msg_type 1.
            params.put("of_to", ChatConst.specialid + name +"@"+ChatConst.XMPP_HOST );
            params.put("msg_type", "0");
        } else {
            params.put("of_to", name);
            params.put("msg_type", "1");
        }
    }

    /**
     * All work runs on a pool thread. The one-element array lets the inner Runnable hand back the
     * stored row. The same uuid becomes both the XMPP packet id and the stored row's uuid, so the
     * two can be matched.
     */
    private void sendMessage(final ChatMessageBean b) {
        int chatflag = 1;
        if (b.getUserName().contains("@")) {
            chatflag = 2;
        }
        final ChatMessageBean[] resultBean = new ChatMessageBean[1];
        final String uuid = UUID.randomUUID().toString();
        final int finalChatflag = chatflag;
        final Long time = TimeUtil.getNormolLongTime();
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                MultiUserChat muc = null;
                if (finalChatflag == 2) {
                    muc = new MultiUserChat(XmppConnectionManager.getInstance().getConnection(), b.getUserName());
                }
                Session session = new Session();
                // Stored types are normalised: 0 or 1 becomes 1 (text), 2 or 3 becomes 3 (image),
                // and 8 or 9 becomes 9 (file). For any other type no branch runs. The session then
                // carries no type or data, resultBean[0] stays null, and that null is what gets
                // broadcast.
                if(forwardMessage.getType()==1||forwardMessage.getType() == 0){
                    resultBean[0] = getTbub(b.getUserName(),b.getUserId(), 1,forwardMessage.getUserContent(),null,null,null,null,null,0f,1,uuid,time);
                    session.setType("text");
                    session.setData(forwardMessage.getUserContent());
                    session.setSend_time(TimeUtil.getMyStringTime(time));
                }else if(forwardMessage.getType()==2 || forwardMessage.getType()== 3){
                    resultBean[0] = getTbub(b.getUserName(),b.getUserId(), 3,"["+getString(R.string.img)+"]",forwardMessage.getImageIconUrl(),forwardMessage.getImageUrl(),forwardMessage.getImageLocal(),null,null,0f,1,uuid,time);
                    SessionDataBean sessionDataBean = new SessionDataBean();
                    sessionDataBean.setFile_url(forwardMessage.getImageUrl());
                    sessionDataBean.setThumbnail_url(forwardMessage.getImageIconUrl());
                    session.setType("img");
                    session.setSend_time(TimeUtil.getMyStringTime(time));
                    session.setData(sessionDataBean);
                }else if (forwardMessage.getType()==9 || forwardMessage.getType()==8){
                    resultBean[0] = getTbub(b.getUserName(),b.getUserId(), 9,"["+ getString(R.string.im_file) +"]",forwardMessage.getImageIconUrl(),forwardMessage.getImageUrl(),forwardMessage.getImageLocal(),null,null,0f,1,uuid,time);
                    SessionDataBean sessionDataBean = new SessionDataBean();
                    sessionDataBean.setFile_url(forwardMessage.getImageLocal());
                    sessionDataBean.setFile_name(forwardMessage.getImageUrl());
                    sessionDataBean.setFile_size(forwardMessage.getImageIconUrl());
                    session.setType("file");
                    session.setSend_time(TimeUtil.getMyStringTime(time));
                    session.setData(sessionDataBean);
                }
                if (finalChatflag == 1) {
                    // Direct chats first register the recipient's account. Only results 1 and 2
                    // continue. Any other result returns without sending, broadcasting or
                    // finishing, yet the row that getTbub inserted stays in the database.
                    int myResult = XmppUtil.register(XmppConnectionManager.getInstance().getConnection(), ChatConst.specialid + b.getUserName(), XmppConnectionManager.PASSWORD);
                    if (myResult != 1 && myResult != 2) {
                        return;
                    }
                }
                try {
                    Message message = new Message();
                    message.setPacketID(uuid);
                    message.setBody(JSON.toJSONString(session));
                    if (finalChatflag == 1) {
                        XmppUtil.sendMessage(XmppConnectionManager.getInstance().getConnection(), message, b.getUserName());
                    } else {
                        message.setType(Message.Type.groupchat);
                        message.setFrom(ChatConst.specialid + ChatConst.uid+"@" + ChatConst.XMPP_HOST);
                        message.setTo(b.getUserName().split("@")[0] + "@gsrooms."
                                + XmppConnectionManager.getInstance().getConnection().getServiceName());
                        // If no room object can be obtained, the method returns early and skips
                        // the broadcast and finish below.
                        if (XmppUtil.getMuc(muc,b.getUserName()) == null) {
                            return;
                        }
                        XmppUtil.getMuc(muc,b.getUserName()).sendMessage(message);
                    }
                } catch (XMPPException e) {
                    // A send failure is only printed. Control still reaches the broadcast and
                    // finish, so the screen closes as if the send had worked.
                    e.printStackTrace();
                }
                // Hands the stored copy, or null for unhandled types, to any receiver registered
                // for this action.
                Intent intent = new Intent("com.android.qq.addfriend");
                intent.putExtra("data",resultBean[0]);
                sendBroadcast(intent);
                // Called from the pool thread once the send attempt is over.
                finish();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a null data intent is ignored. The request code and result code are not checked.
        // The picked jid becomes the user name and the picked name the user id. A "@" jid is sent
        // as a group message without the room-membership check the list click performs.
        if(data != null){
            ChatMessageBean b = new ChatMessageBean();
            b.setUserName(data.getStringExtra("jid"));
            b.setUserId(data.getStringExtra("name"));
            sendMessage(b);
        }
    }

    /**
     * Builds a sent-message row owned by the current user, with ChatConst supplying the owner id,
     * name and avatar. The row is inserted immediately and returned. Both callers pass sendState
     * 1. Because the insert happens before anything is sent, a send that fails or aborts still
     * leaves this row.
     */
    public ChatMessageBean getTbub(String username, String userRealName, int type, String Content, String imageIconUrl, String imageUrl, String imageLocal, String userVoicePath, String userVoiceUrl, Float userVoiceTime,
                               int sendState,String uuid,Long time) {

        ChatMessageBean tbub=new ChatMessageBean();
        tbub.setUserName(username);
        tbub.setTime(time);
        tbub.setType(type);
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
        tbub.setGUserID(ChatConst.uid);
        tbub.setGUserName(ChatConst.username);
        tbub.setAvatar(ChatConst.avatar);

        mChatDbManager.insert(tbub);
        return tbub;
    }

}

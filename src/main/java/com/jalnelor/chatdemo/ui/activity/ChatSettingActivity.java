/*
 * Shows and edits the settings of one chat, mostly for a multi-user room: the member grid, room
 * name, invite permission, do-not-disturb, pin to top, clearing history, and leaving or disbanding
 * the room. onCreate reads the room jid and a conversation-type flag from the launching intent and
 * builds the views. showViewByConversationType then loads members from the room and the cached
 * address book into memberList and wires the switches. Each change is applied over the XMPP
 * connection and mirrored to the app server with a POST to data.php carrying a flag, while local
 * state goes through ChatHelp. Member edits come back from picker screens through
 * onActivityResult, which changes memberList, the same list the grid adapter holds.
 */
package com.jalnelor.chatdemo.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.bean.Session;
import com.alvino.model.UserBean;
import com.jalnelor.chatdemo.db.ChatDbManager;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.db.ChatMessageBeanDao;
import com.jalnelor.chatdemo.http.RequestListener;
import com.jalnelor.chatdemo.http.RequestParams;
import com.jalnelor.chatdemo.http.XutilsTool;
import com.alvino.tool.view.MyGridView;
import com.jalnelor.chatdemo.ui.view.SlipButton;
import com.alvino.utils.ACache;
import com.alvino.utils.LogUtil;
import com.alvino.utils.MyDialogTool;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.utils.UtilsTool;
import com.jalnelor.chatdemo.xmppUtil.ChatHelp;
import com.jalnelor.chatdemo.xmppUtil.XmppConnectionManager;
import com.jalnelor.chatdemo.xmppUtil.XmppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Implements View.OnClickListener so that one onClick switch serves every settings row registered
 * in initView.
 */
public class ChatSettingActivity extends FragmentActivity implements View.OnClickListener{
    private ImageView back;
    private LinearLayout mGridLL;
    private MyGridView mGridView;
    private TextView mNum;
    private Context mContext;
    private boolean mConversationType; // get whether it is a chat flag
    private GridAdapter adapter;

    private String mDiscussionName;
    private RelativeLayout mChatRoomRel;
    private RelativeLayout mChatAdd;
    private RelativeLayout mChatNum;
    private RelativeLayout mDeleteBtn;
    private TextView mChatRoomName;
    private TextView mDelete;
    private TextView mClearMes;
    private TextView mImgAndFile;
    private String targetId;
    private SlipButton top;
    private RelativeLayout mInvent;
    private SlipButton mInventMembere;
    private SlipButton mDisturb;
    /**
     * Invite permission for this room as read from ChatHelp at start; it decides whether the add
     * row is shown and sets the creator's switch.
     */
    private boolean isInvent;
    private String jid;
    private MultiUserChat muc;
    /**
     * Cached address book parsed from the ACache entry "addressbook"; it stays null when that
     * entry is missing, and case 2 of onActivityResult tries to load it again then.
     */
    private List<UserBean> userBeans;
    /**
     * Member ids of the room in the order XmppUtil.getMember returns them; entry 0 is taken as the
     * creator.
     */
    private List<String> ids;
    private String createId;
    /**
     * True only when the current uid equals createId. It is set inside GetMember, so it stays
     * false whenever GetMember returns early.
     */
    private boolean isCreated;
    /**
     * Members shown on this screen, with the creator first when found. The same list object is
     * handed to GridAdapter, so in-place additions and removals show up after
     * notifyDataSetChanged.
     */
    private List<UserBean> memberList = new ArrayList<>();
    private ACache aCache;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_set1);
        mContext=this;
        aCache = ACache.get(mContext);
        // groupJid is the room address used for the MultiUserChat, for the server's room_id and
        // for the local message queries.
        jid=getIntent().getStringExtra("groupJid");
        // Built once here and reused by every room action below through XmppUtil.getMuc; it must
        // exist before showViewByConversationType, which reads members through it.
        muc=new MultiUserChat(XmppConnectionManager.getInstance().getConnection(),jid);
        // Defaults to false, and false takes the room path in showViewByConversationType.
        mConversationType=getIntent().getBooleanExtra("isChatOrGroup",false);
        // initView must run first, because showViewByConversationType writes to the views it looks
        // up.
        initView();
        showViewByConversationType(mConversationType);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /*
     * init the view
     */
    private void initView() {
        // The three switches: splitbutton2 pins the chat, splitbutton1 sets invite permission and
        // splitbutton3 sets do-not-disturb, as wired in showViewByConversationType.
        top=(SlipButton) findViewById(R.id.splitbutton2);
        mInventMembere=(SlipButton) findViewById(R.id.splitbutton1);
        mDisturb=(SlipButton) findViewById(R.id.splitbutton3);
        back=(ImageView) findViewById(R.id.imageTitleBack);
        mChatRoomName=(TextView) findViewById(R.id.de_chatroom_name);
        mDeleteBtn=(RelativeLayout) findViewById(R.id.de_fr_delete);
        mDelete=(TextView) findViewById(R.id.de_fr_delete1);
        mChatRoomRel=(RelativeLayout) findViewById(R.id.de_set_chatroom_name);
        mChatAdd=(RelativeLayout) findViewById(R.id.de_set_add);
        mChatNum=(RelativeLayout) findViewById(R.id.de_set_chatroom_rl_numb);
        mGridLL=(LinearLayout) findViewById(R.id.ll_gridview);
        mClearMes=(TextView) findViewById(R.id.tv_clear_mes);
        mImgAndFile = (TextView) findViewById(R.id.tv_img_and_file);
        mTitle=(TextView) findViewById(R.id.textTitleName);
        mInvent=(RelativeLayout) findViewById(R.id.rl_invent);

        mNum = (TextView) findViewById(R.id.de_chatroom_num);
        mGridView=(MyGridView) findViewById(R.id.discu_gridview);

        // All these rows share this activity's onClick; the history search row is looked up and
        // wired inline because no field keeps it.
        mChatAdd.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mChatRoomRel.setOnClickListener(this);
        mGridLL.setOnClickListener(this);
        mChatNum.setOnClickListener(this);
        mClearMes.setOnClickListener(this);
        mImgAndFile.setOnClickListener(this);
        findViewById(R.id.tv_history_search).setOnClickListener(this);
        mTitle.setText(getString(R.string.setting_text));
    }


    /*
     * by conversation's type to show view
     */
    @SuppressWarnings({ "deprecation", "unused" })
    private void showViewByConversationType(boolean mConversationType2) {

        // False selects the room layout. A true flag skips the member and ownership setup and only
        // wires the do-not-disturb and pin switches below.
        if(!mConversationType2){

            mDeleteBtn.setVisibility(View.VISIBLE);
            mChatRoomRel.setVisibility(View.VISIBLE);
            mChatNum.setVisibility(View.VISIBLE);
            mInvent.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.VISIBLE);

            // createId below takes the first id, so this list must hold at least one entry or
            // get(0) throws.
            ids=XmppUtil.getMember(XmppUtil.getMuc(muc, jid));
            mDiscussionName=getIntent().getStringExtra("subjectName");
            mChatRoomName.setText(mDiscussionName);
            createId=ids.get(0);
            isInvent=ChatHelp.getInstance(this).isInvent(jid);
            if(isInvent){
                mChatAdd.setVisibility(View.VISIBLE);
            }

            // GetMember has to run before the isCreated check, because GetMember is where
            // isCreated gets set.
            GetMember();

            // Only the creator gets the disband label, the invite switch and the add row; for
            // other members the whole invite row is hidden.
            if(isCreated) {
                mDelete.setText(getString(R.string.exit_disband_group));
                mInventMembere.setCheck(isInvent);
                mChatAdd.setVisibility(View.VISIBLE);
                mInventMembere.SetOnChangedListener(new SlipButton.OnChangedListener()
                {
                    @Override
                    public void OnChanged(boolean CheckState)
                    {
                        mInventMembere.setEnable(false);

                        if(CheckState && mInventMembere.isEnabled()){
                            setInvent(jid,"1");
                        }else{
                            setInvent(jid,"0");
                        }

                    }

                });
            }else {
                mInvent.setVisibility(View.GONE);
            }
        }

        // Turns jid into a full address. A jid that already contains @ is used as is; otherwise it
        // becomes ChatConst.specialid + jid + "@" + ChatConst.XMPP_HOST, so "room1" becomes
        // specialid + "room1@" + XMPP_HOST.
        String Myjid;
        if (jid.contains("@")) {
            Myjid=jid;
        }else {
            Myjid = ChatConst.specialid + jid + "@" + ChatConst.XMPP_HOST;
        }
        mDisturb.setCheck(ChatHelp.getInstance(this).isDisburt(Myjid));
        final String finalMyjid = Myjid;
        // listid and finalMyjid are read once here and captured by the listener, so every toggle
        // sends the same list id.
        final String listid=ChatHelp.getInstance(this).getDisburtListId(Myjid);

        mDisturb.SetOnChangedListener(new SlipButton.OnChangedListener()
        {
            @Override
            public void OnChanged(boolean CheckState)
            {
                // The switch state maps to "1" for on and "0" for off in setDisturb.
                if(CheckState){
                    setDisturb(listid,"1", finalMyjid);
                }else{
                    setDisturb(listid,"0", finalMyjid);
                }
            }

        });

        // Pinning is stored only through ChatHelp and makes no server call. It is keyed by the raw
        // jid, not by the full address used for do-not-disturb.
        top.setCheck(ChatHelp.getInstance(this).getIsTop(jid));
        top.SetOnChangedListener(new SlipButton.OnChangedListener()
        {
            public void OnChanged(boolean CheckState)
            {
                if(CheckState){
                    ChatHelp.getInstance(ChatSettingActivity.this).setTop(jid);
                }else{
                    ChatHelp.getInstance(ChatSettingActivity.this).setNotTop(jid);
                }
            }

        });
    }




    @SuppressWarnings({ "deprecation", "unchecked" })
    private void GetMember() {

        // Members are resolved against the cached address book rather than fetched. If the cache
        // is empty or missing, the method returns before isCreated or the grid is set.
        userBeans= JSON.parseArray(aCache.getAsString("addressbook"),UserBean.class);
        if(userBeans==null||userBeans.size()==0)return;
        // Trace: ids [A,B,C] and address book [B,X,A,C] give B appended, X skipped, A inserted at
        // index 0 and C appended, so memberList is [A,B,C]. Room members missing from the address
        // book never appear, and a uid listed twice in the book is added twice.
        for(int i=0;i<userBeans.size();i++){
            if(!userBeans.get(i).getUid().equals(ids.get(0))){
                // The inner loop starts at 1 because id 0 is handled by the else branch, and break
                // stops after the first matching id.
                for(int j=1;j<ids.size();j++){
                    if(userBeans.get(i).getUid().equals(ids.get(j))){
                        memberList.add(userBeans.get(i));
                        break;
                    }
                }
            }else{
                memberList.add(0,userBeans.get(i));
            }

        }

        if(ChatConst.uid.equals(createId))isCreated=true;
        // memberList is never cleared in this method, so it keeps anything already in it and a
        // second call would append the members again.
        if(memberList==null||memberList.size()<1)return;
        // The adapter is created on the first non-empty load and reused after that, and it holds
        // memberList by reference.
        if(adapter==null){
            adapter=new GridAdapter(mContext,memberList);
            mGridView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        // The title shows the member count: with 4 members it is the settings text followed by
        // (4).
        mTitle.setText(getString(R.string.setting_text)+"("+memberList.size()+")");
        mNum.setText(memberList.size()+getString(R.string.people));
    }

    /**
     * Shows at most six cells of the member list: avatars for the first five and an ellipsis cell
     * at index 5.
     */
    @SuppressLint("InflateParams")
    private class GridAdapter extends BaseAdapter{

        private Context context;
        private List<UserBean> list;

        public GridAdapter(Context context,List<UserBean> list) {
            this.list = list;
            this.context = context;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            // View-holder reuse: a new cell is inflated and its child views cached in the tag only
            // when no recycled view is passed in.
            if(convertView==null){
                holder=new ViewHolder();
                convertView= LayoutInflater.from(context).inflate(R.layout.item_chatsetting1, null);
                holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
                holder.badge_delete = (ImageView) convertView.findViewById(R.id.badge_delete);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }


            final UserBean bean=list.get(position);

            // With 8 members getCount is 6, so positions 0 to 4 show avatars and position 5 shows
            // "...". With exactly 6 members, the sixth is also shown as "..." instead of an
            // avatar.
            if (position == 5) {
                holder.iv_avatar.setVisibility(View.GONE);
                holder.tv_username.setVisibility(View.VISIBLE);
                holder.tv_username.setText("...");
            } else {
                holder.iv_avatar.setVisibility(View.VISIBLE);
                holder.tv_username.setVisibility(View.GONE);
                // Index 0 holds the creator when GetMember found one, and its name colour is red
                // while others are grey. The name view is hidden in this branch, so colour and
                // text only matter if it is shown later.
                if (position == 0) {
                    holder.tv_username.setTextColor(Color.RED);
                } else {
                    holder.tv_username.setTextColor(Color.parseColor("#AAAAAA"));
                }
                if (!TextUtils.isEmpty(bean.getName()))
                    holder.tv_username.setText(bean.getName());

                UtilsTool.imageload_Circle(mContext,holder.iv_avatar,bean.getAvatar());

                holder.iv_avatar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // Caps the count at 6: 3 members give 3 cells, 10 members give 6.
            return list.size() > 5 ? 6 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }
    /**
     * Caches the child views of one grid cell in that cell's tag.
     */
    class ViewHolder {
        ImageView iv_avatar;
        TextView tv_username;
        ImageView badge_delete;
    }

    /**
     * Sends the do-not-disturb change for the given list id and the user's uid as type "1" or "0",
     * and updates ChatHelp only after the server answers.
     */
    public void setDisturb(final String listid, final String isDisturb, final String Myjid){

        RequestParams params=new RequestParams();
        params.put("flag","16");
        params.put("list_id",listid);
        params.put("type",isDisturb);
        params.put("set_uid",ChatConst.uid);

        // newState is the requested state; on failure the switch is set back to its opposite.
        final boolean newState=isDisturb.equals("1")?true:false;

        XutilsTool.RequestPost_Host(ChatConst.host+"/app/im/a/data.php",
                params, new RequestListener() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        LogUtil.e("result", responseObj.toString() + " ");
                        mDisturb.setEnable(true);
                        // Local state is stored only after success, keyed by the full address.
                        ChatHelp.getInstance(ChatSettingActivity.this).setDisburt(Myjid,isDisturb);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        LogUtil.e("result", "fail");
                        Toast.makeText(getApplicationContext(),getString(R.string.set_fail), Toast.LENGTH_LONG).show();
                        // Failure rolls back both the switch and the stored flag to the opposite
                        // of the request, so a failed "1" stores "0". Any other isDisturb value
                        // leaves the stored flag unchanged.
                        mDisturb.setCheck(!newState);
                        if(isDisturb.equals("1")){
                            ChatHelp.getInstance(ChatSettingActivity.this).setDisburt(Myjid,"0");
                        }else if(isDisturb.equals("0")){
                            ChatHelp.getInstance(ChatSettingActivity.this).setDisburt(Myjid,"1");
                        }
                        mDisturb.setEnable(true);
                    }
                });

    }

    /**
     * Follows the same request-then-commit pattern as setDisturb, for the room's invite permission
     * sent as check "1" or "0" with the room jid.
     */
    public void setInvent(final String jid, final String isInvent){

        RequestParams params=new RequestParams();
        params.put("flag","12");
        params.put("room_id",jid);
        params.put("check",isInvent);

        final boolean newState=isInvent.equals("1")?true:false;

        XutilsTool.RequestPost_Host(ChatConst.host+"/app/im/a/data.php",
                params, new RequestListener() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        LogUtil.e("result", responseObj.toString() + " ");
                        mInventMembere.setEnable(true);
                        ChatHelp.getInstance(ChatSettingActivity.this).setInvent(jid,isInvent);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        LogUtil.e("result", "fail");
                        Toast.makeText(getApplicationContext(),getString(R.string.set_fail), Toast.LENGTH_LONG).show();
                        // On failure the switch flips back and ChatHelp receives the opposite
                        // value, then the switch is enabled again.
                        mInventMembere.setCheck(!newState);
                        if(isInvent.equals("1")){
                            ChatHelp.getInstance(ChatSettingActivity.this).setInvent(jid,"0");
                        }else if(isInvent.equals("0")){
                            ChatHelp.getInstance(ChatSettingActivity.this).setInvent(jid,"1");
                        }
                        mInventMembere.setEnable(true);
                    }
                });

    }


    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View mView) {

        // Every row needs a live XMPP connection. When it is down a toast is shown and nothing
        // else happens, even for rows that only open local screens.
        if(!XmppConnectionManager.getInstance().getConnection().isConnected()){
            Toast.makeText(getApplicationContext(),getString(R.string.connect_fail), Toast.LENGTH_LONG).show();
            return;
        }
        switch (mView.getId()) {

            case R.id.de_fr_delete://exit or disband the group

                // The creator disbands the room after a confirmation dialog; any other member
                // leaves at once, with no dialog.
                if(isCreated){

                    MyDialogTool.showCustomDialog(this,getString(R.string.is_disband_group),getString(R.string.right),
                            getString(R.string.cancle), new MyDialogTool.DialogCallBack() {
                                @Override
                                public void setOnConfrimListener() {
                                    try {
                                        // The notice is sent first, while the room still exists.
                                        // destroy names the user's full address and passes the
                                        // room name as the reason.
                                        sendGroupMes(getString(R.string.disband_group));
                                        XmppUtil.getMuc(muc, jid).destroy(ChatConst.specialid+ChatConst.uid+"@"+ ChatConst.XMPP_HOST,mDiscussionName);
                                        // exitRoom tells the server and closes the chat and this
                                        // screen only when that request succeeds; the success
                                        // toast shows without waiting for it.
                                        exitRoom();
                                        Toast.makeText(ChatSettingActivity.this, getString(R.string.you_disband_group),Toast.LENGTH_SHORT).show();
                                    } catch (XMPPException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getApplicationContext(),getString(R.string.set_fail), Toast.LENGTH_LONG).show();
                                    }
                                }
                                @Override
                                public void setOnCancelListener() {
                                }
                            });
                }else{
                    try {
                        // Leaving runs in order: toast, notice to the room, registration-removal
                        // IQ, then both RecyclerViewChatActivity.instance and this screen are
                        // finished. Any exception is only logged and skips the remaining steps,
                        // and no server request is made on this path.
                        Toast.makeText(ChatSettingActivity.this, getString(R.string.you_exit_group),Toast.LENGTH_SHORT).show();
                        sendGroupMes(getString(R.string.exit_group));
                        exitRoomForIQ();
                        RecyclerViewChatActivity.instance.finish();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                break;
            case R.id.de_set_chatroom_name://the name of the discussion group

                // The dialog field starts with the current trimmed name and the cursor at the end;
                // the confirmed text is trimmed again before renaming.
                final EditText editText=new EditText(this);
                editText.setText(mChatRoomName.getText().toString().trim());
                editText.setSelection(mChatRoomName.getText().length());
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.change_group_name1))
                        .setView(editText)
                        .setPositiveButton(getString(R.string.right), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ChangeDiscutionName(editText.getText().toString().trim());
                            }
                        })
                        .setNegativeButton(getString(R.string.cancle), null).show();
                break;

            case R.id.tv_clear_mes:

                ChatDbManager mChatDbManager=new ChatDbManager();
                // Clearing marks every stored message whose UserName equals this jid with type 999
                // instead of deleting rows, and writes them all back in one transaction.
                List<ChatMessageBean> list=mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.UserName.eq(jid)).build().list();
                for(int i=0;i<list.size();i++) {
                    list.get(i).setType(999);
                }
                mChatDbManager.getAbstractDao().updateInTx(list);
                // The broadcast and result code 998 let listeners refresh; the same intent also
                // serves as the result data.
                Intent intent1=new Intent("com.android.qq.addfriend");
                sendBroadcast(intent1);
                setResult(998, intent1);
                Toast.makeText(this,getString(R.string.clear_ok),Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_img_and_file:
                Intent intent=new Intent(this,ImageAndFileActivity.class);
                intent.putExtra("jid",jid);
                startActivity(intent);
                break;
            case R.id.de_set_chatroom_rl_numb://Chat members list
            case R.id.ll_gridview: //Chat members list
                // Both rows open the member picker in delete mode (flag 1) with the members as
                // JSON; the chosen ids come back in onActivityResult under request code 1.
                Intent mIntent = new Intent(this,GroupChooseActivity.class);
                mIntent.putExtra("title", getString(R.string.groupbody)); //title
                mIntent.putExtra("num", memberList.size()); //count
                mIntent.putExtra("flag",1); // 1: delete
                mIntent.putExtra("data", JSON.toJSONString(memberList));// json str

                startActivityForResult(mIntent, 1);
                break;
            case R.id.de_set_add:
                if(!XmppConnectionManager.getInstance().getConnection().isConnected()){
                    Toast.makeText(getApplicationContext(),getString(R.string.connect_fail), Toast.LENGTH_LONG).show();
                    return;
                }

                // The picker class is addressed by name: the string from UtilsTool.getAppInfo
                // followed by .ui.content.ChoosePeoActivity. The current members go along as JSON,
                // and the answer comes back under request code 2.
                Intent intent3 = new Intent();
                String path = UtilsTool.getAppInfo(mContext);
                ComponentName componentName = new ComponentName(path, path + ".ui.content.ChoosePeoActivity");
                intent3.setComponent(componentName);
                intent3.putExtra("AddDiscuMember", JSON.toJSONString(memberList));
                intent3.putExtra("request", 10);
                startActivityForResult(intent3, 2);
                break;
            case R.id.tv_history_search:
                // Opens history search for this jid with the subject name from the launching
                // intent, under request code 101, which onActivityResult does not handle.
                Intent mIntent1=new Intent(this,HistorySearchActivity.class);
                mIntent1.putExtra("jid",jid);
                mIntent1.putExtra("subjectName",getIntent().getStringExtra("subjectName"));
                startActivityForResult(mIntent1,101);
                break;
        }

    }

    /**
     * Reports the creator's disband to the server with opt "2". It finishes the chat screen and
     * this one only on success, so a failed request leaves both open after the room was already
     * destroyed.
     */
    private void exitRoom() {
        RequestParams params=new RequestParams();
        params.put("flag","11");
        params.put("room_id",getIntent().getStringExtra("groupJid"));
        params.put("opt","2");

        XutilsTool.RequestPost_Host(ChatConst.host+"/app/im/a/data.php",
                params, new RequestListener() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        LogUtil.e("result", responseObj.toString() + " ");
                        RecyclerViewChatActivity.instance.finish();
                        finish();

                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        LogUtil.e("result", "fail");

                    }
                });
    }


    /*
     * to update the discussion name and the Name of the chat name
     */
    protected void ChangeDiscutionName(String mNewName) {

        // changeSubject runs first. If it throws, none of the later steps run: no server, local or
        // database rename happens and no toast is shown.
        try {
            XmppUtil.getMuc(muc, jid).changeSubject(mNewName);// reset the room's name
            // Toast the message
            Toast.makeText(ChatSettingActivity.this, getString(R.string.groupname_change_succese), Toast.LENGTH_SHORT).show();
            // refresh the discussion name
            changeRoomName(mNewName);
            // The notice carries the new name after a colon, so renaming to "Team" sends the
            // rename text followed by ":Team".
            sendGroupMes(getString(R.string.change_group_name)+":"+mNewName);
            mChatRoomName.setText(mNewName);
            // The caller receives the new name under "subj" with result code 999.
            Intent intent=new Intent();
            intent.putExtra("subj",mNewName);

            ChatHelp.getInstance(this).changeRoomName(jid,mNewName);

            setResult(999, intent);

            ChatDbManager mChatDbManager=new ChatDbManager();
            // Stored messages for this room get the new name written into their userId field, with
            // one update per row.
            List<ChatMessageBean> storedMessages=mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.UserName.eq(getIntent().getStringExtra("groupJid"))).build().list();
            if(storedMessages!=null){
                for(ChatMessageBean cb:storedMessages){
                    cb.setUserId(mNewName);
                    mChatDbManager.getAbstractDao().update(cb);
                }
            }

            // Sends the same refresh broadcast used when clearing history and in onDestroy.
            Intent intent1=new Intent("com.android.qq.addfriend");
            sendBroadcast(intent1);

        } catch (XMPPException e) {
            e.printStackTrace();
        }



    }

    /**
     * Server-side rename with room_id and room_name. The result is only logged, so a failure here
     * does not undo the XMPP subject change.
     */
    private void changeRoomName(String newName){
        RequestParams params=new RequestParams();
        params.put("flag","10");
        params.put("room_id",getIntent().getStringExtra("groupJid"));
        params.put("room_name",newName);

        XutilsTool.RequestPost_Host(ChatConst.host+"/app/im/a/data.php",
                params, new RequestListener() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        LogUtil.e("result", responseObj.toString() + " ");

                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        LogUtil.e("result", "fail");

                    }
                });
    }

    /**
     * Left empty so the default back handling never runs here; the back key is handled in
     * onKeyDown instead.
     */
    @Override
    public void onBackPressed() {

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that arrive while disconnected are dropped, so members picked then are not
        // applied.
        if(!XmppConnectionManager.getInstance().getConnection().isConnected()){
            Toast.makeText(getApplicationContext(),getString(R.string.connect_fail), Toast.LENGTH_LONG).show();
            return;
        }

        // Only RESULT_OK answers are handled, and codes 1 and 2 match the pickers started in
        // onClick.
        if(resultCode==RESULT_OK){
            switch(requestCode){
                case 1://delete members

                    // deleteDiscuMember is a JSON array of uids. Each uid is matched against
                    // memberList and every match is collected, so duplicate members are all
                    // removed.
                    List<String> deleteMember = JSON.parseArray(data.getStringExtra("deleteDiscuMember"), String.class);
                    List<UserBean> filtered = new ArrayList<>();
                    for(String id : deleteMember){
                        int count = memberList.size();
                        for(int i = 0;i < count;i++){
                            if(memberList.get(i).getUid().equals(id)){
                               filtered.add(memberList.get(i));
                            }
                        }
                    }

                    String myString1="";
                    String myString3="";
                    for (UserBean userInfo : filtered) {
                        try {
                            // A member is removed from memberList even when banUser throws, but
                            // only members banned without error are added to the names and uids
                            // sent on.
                            XmppUtil.getMuc(muc, jid).banUser(ChatConst.specialid+userInfo.getUid()+"@"+ChatConst.XMPP_HOST,mDiscussionName);
                            myString1=myString1+userInfo.getName()+",";
                            myString3=myString3+userInfo.getUid()+",";
                        } catch (XMPPException e) {
                            e.printStackTrace();
                        }
                        memberList.remove(userInfo);
                    }

                    // Trims the trailing comma, so "Ann,Bob," becomes "Ann,Bob". Nothing is sent
                    // if no ban succeeded.
                    if(myString1.length()>0) {
                        myString1 = myString1.substring(0,myString1.length()-1);
                        myString3 = myString3.substring(0,myString3.length()-1);
                        deletePeople(myString3);
                        sendGroupMes(getString(R.string.take)+myString1+getString(R.string.remove_sb_to_group));
                    }
                    mTitle.setText(getString(R.string.setting_text)+"("+memberList.size()+")");
                    mNum.setText(memberList.size()+getString(R.string.people));
                    // adapter is created in GetMember only if at least one member was found.
                    if(adapter!=null)adapter.notifyDataSetChanged();
                    break;
                case 2://invite members
                    List<String> addMember = JSON.parseArray(data.getStringExtra("addDiscuMember"), String.class);
                    // The picker answers only after reading the cached address book, so it is read here
                    // too when it was missing at onCreate.
                    if(userBeans==null)userBeans= JSON.parseArray(aCache.getAsString("addressbook"),UserBean.class);
                    if(userBeans==null)break;
                    // potionflag is the member count before adding, and entries of addMember
                    // before that index are skipped. With 3 members and ids [A,B,C,D,E], only D
                    // and E are matched.
                    int potionflag = memberList.size();
                    // Matches are appended in address-book order, not picker order, and ids not
                    // found in the address book are dropped.
                    for(UserBean bean : userBeans){
                        for(int i = potionflag;i < addMember.size();i++){
                            if(addMember.get(i).equals(bean.getUid())){
                                memberList.add(bean);
                            }
                        }
                    }

                    String myString="";
                    String myString2="";
                    // Only members appended in this pass, from index potionflag onward, are
                    // invited and named in the notice.
                    for(int q = potionflag;q < memberList.size();q++){
                        XmppUtil.getMuc(muc, jid).invite(ChatConst.specialid+memberList.get(q).getUid()+"@"+ChatConst.XMPP_HOST,mDiscussionName);
                        myString=myString+memberList.get(q).getName()+",";
                        myString2=myString2+memberList.get(q).getUid()+",";
                    }
                    if(myString.length()>0) {
                        myString = myString.substring(0,myString.length()-1);
                        myString2 = myString2.substring(0,myString2.length()-1);
                        invitePeople(myString2);
                        sendGroupMes(getString(R.string.invent)+myString+getString(R.string.into_group));
                    }

                    mTitle.setText(getString(R.string.setting_text)+"("+memberList.size()+")");
                    mNum.setText(memberList.size()+getString(R.string.people));
                    // The adapter is created here when GetMember never made one.
                    if(adapter==null){
                        adapter=new GridAdapter(mContext,memberList);
                        mGridView.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:

                    break;

            }
        }
    }

    /**
     * Sends the comma-joined uids of invited members to the server; the result is only logged.
     */
    private void invitePeople(String no){
        RequestParams params=new RequestParams();
        params.put("flag","13");
        params.put("room_id",getIntent().getStringExtra("groupJid"));
        params.put("invite_uid",no);

        XutilsTool.RequestPost_Host(ChatConst.host+"/app/im/a/data.php",
                params, new RequestListener() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        LogUtil.e("result", responseObj.toString() + " ");

                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        LogUtil.e("result", "fail");

                    }
                });
    }

    /**
     * Sends the comma-joined uids of removed members with opt "1"; exitRoom uses the same flag
     * with opt "2".
     */
    private void deletePeople(String no){
        RequestParams params=new RequestParams();
        params.put("flag","11");
        params.put("room_id",getIntent().getStringExtra("groupJid"));
        params.put("delete_uid",no);
        params.put("opt","1");

        XutilsTool.RequestPost_Host(ChatConst.host+"/app/im/a/data.php",
                params, new RequestListener() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        LogUtil.e("result", responseObj.toString() + " ");

                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        LogUtil.e("result", "fail");

                    }
                });
    }

    /**
     * Leaves the room by sending an IQ of type set from the user's full address to the room jid,
     * with the child element MyIQ supplies. The packet is sent without waiting for a reply.
     */
    private void exitRoomForIQ(){
        MyIQ packet = new MyIQ();
        packet.setType(IQ.Type.SET);
        packet.setFrom(ChatConst.specialid+ChatConst.uid+"@"+ ChatConst.XMPP_HOST);
        packet.setTo(jid);
        XmppConnectionManager.getInstance().getConnection().sendPacket(packet);
    }

    /**
     * Posts a notice to the room and mirrors it to the server. The body is a JSON-encoded Session
     * of type groupgeneral holding the text and a formatted send time.
     */
    private void sendGroupMes(String mes){

        Session session = new Session();
        session.setType("groupgeneral");
        session.setData(mes);
        Long times = TimeUtil.getNormolLongTime();
        String timeStr = TimeUtil.getMyStringTime(times);
        session.setSend_time(timeStr);

        // The random UUID becomes the packet id and is also passed to sendGroupMesToNet, so the
        // room message and the server copy share one id.
        String uuid = UUID.randomUUID().toString();
        final Message msg = new Message();
        msg.setPacketID(uuid);
        msg.setType(Message.Type.groupchat);
        msg.setBody(JSON.toJSONString(session));
        msg.setFrom(ChatConst.specialid+ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        msg.setTo(getIntent().getStringExtra("groupJid"));

        try {
            // The server copy is posted only after the room send succeeds; an XMPPException is
            // logged and nothing is posted.
            XmppUtil.getMuc(muc, jid).sendMessage(msg);

            // Uses the same address normalisation as showViewByConversationType.
            String Myjid;
            if (jid.contains("@")) {
                Myjid=jid;
            }else {
                Myjid = ChatConst.specialid + jid + "@" + ChatConst.XMPP_HOST;
            }

            sendGroupMesToNet(uuid,mes,Myjid);
        } catch (XMPPException e) {
            e.printStackTrace();

        }

    }
    /**
     * to_uid and of_to both get the room's full address. stime is computed again here, so it can
     * differ slightly from the time inside the message body.
     */
    private void sendGroupMesToNet(String uuid,String content,String mjid) {
        RequestParams params = new RequestParams();
        params.put("flag", "1");
        params.put("from_uid", ChatConst.uid);
        params.put("uuid", uuid);
        params.put("to_uid", mjid);
        params.put("of_from", ChatConst.specialid+ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        params.put("of_to", mjid);
        params.put("content", ""+content);
        params.put("type", "groupgeneral");
        params.put("stime", TimeUtil.getMyStringTime(TimeUtil.getNormolLongTime()));
        params.put("msg_type", "1");

        XutilsTool.RequestPost_Host(ChatConst.host + "/app/im/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                LogUtil.e("result", "" + result.toString());
            }

            @Override
            public void onFailure(Object error) {
                LogUtil.e("result", "11");

            }});
    }
    /**
     * An IQ whose child element is always the fixed jabber:iq:register query with an empty remove
     * element, as used by exitRoomForIQ.
     */
    public class MyIQ extends IQ {

        @Override
        public String getChildElementXML() {
            StringBuilder builder = new StringBuilder();
            builder.append("<query xmlns=\"jabber:iq:register\"><remove></remove></query>");
            return builder.toString();
        }
    }

    @Override
    protected void onDestroy() {
        // Sends the same broadcast as clearing history and renaming, every time this screen is
        // destroyed.
        super.onDestroy();
        Intent intent=new Intent("com.android.qq.addfriend");
        sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and consumes the event; other keys get the default handling.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }




}

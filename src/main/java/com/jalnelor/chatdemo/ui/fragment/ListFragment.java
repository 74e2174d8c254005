/*
 * Shows the signed-in user's conversation list: the newest stored message of each contact or room,
 * read from the local greenDAO database. Before the first list query runs in init, onCreateView
 * issues two server requests. One stores room names. The other converts server history rows into
 * ChatMessageBean rows, inserts them and then starts a Timer. Every 60 seconds the Timer sends the
 * "addfriend" broadcast, and the same receiver also handles XMPP login results. Connection-state
 * callbacks reach the UI through MyHandler. Item taps open the chat screen, and long presses open
 * a menu that changes the list through ChatHelp.
 */
package com.jalnelor.chatdemo.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.bean.NetChatBean;
import com.jalnelor.chatdemo.bean.RoomBean;
import com.alvino.model.UserBean;
import com.jalnelor.chatdemo.db.ChatDbManager;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.db.ChatMessageBeanDao;
import com.jalnelor.chatdemo.http.RequestDate;
import com.jalnelor.chatdemo.http.RequestFileListener;
import com.jalnelor.chatdemo.http.RequestListener;
import com.jalnelor.chatdemo.http.RequestParams;
import com.jalnelor.chatdemo.http.XutilsTool;
import com.jalnelor.chatdemo.lisener.MultiListener;
import com.jalnelor.chatdemo.service.MsfService;
import com.jalnelor.chatdemo.ui.activity.RecyclerViewChatActivity;
import com.jalnelor.chatdemo.ui.adapter.MainListAdapter;
import com.alvino.tool.view.MyListView;
import com.alvino.utils.ACache;
import com.alvino.utils.LogUtil;
import com.alvino.utils.MyDialogTool;
import com.jalnelor.chatdemo.utils.StringUtil;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.utils.UtilsTool;
import com.jalnelor.chatdemo.xmppUtil.ChatHelp;
import com.jalnelor.chatdemo.xmppUtil.SpecialUrlHelp;
import com.jalnelor.chatdemo.xmppUtil.UnReadMessageHelp;
import com.jalnelor.chatdemo.xmppUtil.XmppConnectionManager;
import com.jalnelor.chatdemo.xmppUtil.XmppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Registered as an XMPP multi-user-chat invitation listener after login succeeds and in onResume
 * while connected; each invitation joins the room and attaches a message listener.
 */
public class ListFragment extends Fragment implements InvitationListener{
    /**
     * Inflated once and kept across view recreations so that setup, network requests and receiver
     * registration run only on the first onCreateView.
     */
    private View view;
    private MyListView pListView;
    private MainListAdapter adapter;
    private ImageView nodata;
    /**
     * The list shown by the adapter; init and the refresh broadcast replace it with a fresh query
     * result, and the click listener indexes into whichever list is current.
     */
    private List<ChatMessageBean> mList =new ArrayList<ChatMessageBean>();
    private BroadcastReceiver receiver;
    private RelativeLayout noNet;
    private TextView noNetTv;
    /**
     * Last room object built by an item click; set to null whenever the room is not connected,
     * enabled or joined.
     */
    private MultiUserChat muc;
    public  ChatDbManager mChatDbManager;
    /**
     * Kept so the previous listener can be removed before a new one is added on each login
     * success, and again in onDestroy.
     */
    private ConnectionListener connectionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First creation only: order matters because init builds mChatDbManager, which the
        // first-data callback and the receiver later use.
        if(view==null){
            view=inflater.inflate(R.layout.fragment_chatlist,container,false);
            init(view);
            getAllRoomData();
            getFirstData();
            receivedBroadcast();
            login();
        }
        // A cached view may still be attached to the container of an earlier fragment view;
        // Android refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent= (ViewGroup) view.getParent();
        if(parent!=null){
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Posts flag "4" with this user's full XMPP address and stores the returned history rows
     * locally, then records the muted-conversation list in ChatHelp.
     */
    private void getFirstData() {
        RequestParams requestParams=new RequestParams();
        requestParams.put("flag","4");
        requestParams.put("of_from",ChatConst.specialid+ChatConst.uid+"@"+ChatConst.XMPP_HOST);
        // The callbacks arrive asynchronously, so the fragment may already be destroyed when they
        // run.
        XutilsTool.RequestPost_Host(ChatConst.host+"/app/im/a/data.php",requestParams, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                LogUtil.e("result",result.toString()+" ");
                JSONArray object= JSON.parseArray(result.toString());
                getNetdataTOsql(object,mChatDbManager,getActivity());
                ChatHelp.getInstance(getActivity()).setNetChatBeanList(setDisturbList(object));
                // Timer.schedule throws on a Timer that onDestroy has cancelled, hence the
                // destroyed check; the refresh loop starts after 1 second and repeats every 60
                // seconds, on success and on failure alike.
                if(!destroyed){ timer.schedule(task, 1000, 60000); }
            }
            @Override
            public void onFailure(Object result) {
                LogUtil.e("result","11");
                if(!destroyed){ timer.schedule(task, 1000, 60000); }
            }
        });
    }

    /**
     * Posts flag "8" and hands the parsed room list to ChatHelp, where getNetdataTOsql later looks
     * up room display names; a failed request only logs.
     */
    private void getAllRoomData() {
        RequestParams requestParams=new RequestParams();
        requestParams.put("flag","8");
        requestParams.put("of_from",ChatConst.specialid+ChatConst.uid+"@"+ChatConst.XMPP_HOST);
        XutilsTool.RequestPost_Host(ChatConst.host+"/app/im/a/data.php",requestParams, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                LogUtil.e("result",result.toString()+" ");
                List<RoomBean> roomList = JSON.parseArray(result.toString(), RoomBean.class);
                ChatHelp.getInstance(getActivity()).setRoomList(roomList);
            }
            @Override
            public void onFailure(Object result) {
                LogUtil.e("result","11");
            }
        });
    }

    /**
     * Builds the mute list from the same server rows: only rows whose msg_free is not "0" are
     * kept, each marked with msg_free "1" and its list_id.
     */
    public List<NetChatBean> setDisturbList(JSONArray jsonArray) {
        List<NetChatBean> list=new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            // A row lacking msg_free makes get return null, and the call throws before any entry
            // is built.
            if(!jsonObject.get("msg_free").equals("0")){
                NetChatBean chatBean=new NetChatBean();
                // For msg_type "0" the stored peer is the other party: of_to when this user sent
                // the row, of_from otherwise; e.g. a row from another user keeps that user's
                // of_from address.
                if(jsonObject.getString("msg_type").equals("0")){
                    if(jsonObject.getString("from_uid").equals(ChatConst.uid)){
                        chatBean.setOf_to(jsonObject.getString("of_to"));
                    }else{
                        chatBean.setOf_to(jsonObject.getString("of_from"));
                    }
                }else{
                    // For other message types the peer is set only when of_to is a room address;
                    // otherwise of_to stays unset in the added bean.
                    if(jsonObject.getString("of_to").contains("@gsrooms")){
                        chatBean.setOf_to(jsonObject.getString("of_to"));
                    }
                }
                chatBean.setList_id(jsonObject.getString("list_id"));
                chatBean.setMsg_free("1");
                list.add(chatBean);
            }
        }
        return list;
    }

    /**
     * Converts each server row into a ChatMessageBean keyed by uuid: a row already stored locally
     * is reused, a new one is decoded by message kind and direction, inserted, and any image, map
     * or voice file is fetched. Callers pass the activity as context for strings and caches.
     */
    public static List<ChatMessageBean> getNetdataTOsql(JSONArray jsonObjects,ChatDbManager mChatDbManager,Context context) {
        List<ChatMessageBean> mList=new ArrayList<ChatMessageBean>();
        for (int i = 0; i < jsonObjects.size(); i++) {
            JSONObject jsonObject = (JSONObject) jsonObjects.get(i);
            ChatMessageBean chatBean=new ChatMessageBean();
            try {
                // Looks up a stored message with the same uuid so repeated fetches do not insert
                // duplicates.
                List<ChatMessageBean> mList1=mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(jsonObject.getString("uuid"))).build().list();
                // An existing row of any type but 999 is returned unchanged and not rewritten.
                if(mList1.size()!=0&&mList1.get(0).getType()!=999){
                    mList.add(mList1.get(0));
                }else if(mList1.size()==0||(!(mList1.get(0).getType()==999))){
                    // Times with a dot go through setMyTime (first ten digits read as seconds);
                    // plain digit strings are stored as given; an empty time falls back to the
                    // current time from TimeUtil.
                    if(!jsonObject.getString("time").isEmpty()){
                        if (jsonObject.getString("time").contains(".")){
                            setMyTime(jsonObject.getString("time"),chatBean);
                        }else{
                            chatBean.setTime(Long.parseLong(jsonObject.getString("time")));
                        }
                    }else{
                        chatBean.setTime(TimeUtil.getNormolLongTime());
                    }
                    chatBean.setUuid(jsonObject.getString("uuid"));
                    // msg_type "0" rows are one-to-one chats; every other msg_type is handled as a
                    // room message below.
                    if(jsonObject.getString("msg_type").equals("0")){
                        // Own messages get the odd type codes (1, 3, 5, 7, 9, 12) and the
                        // recipient as UserName; messages from others get the even codes (0, 2, 4,
                        // 6, 8, 11) and the sender as UserName.
                        if(jsonObject.getString("from_uid").equals(ChatConst.uid)){
                            chatBean.setUserName(jsonObject.getString("to_uid"));
                            // The display name comes from the cached address book; when the uid is
                            // not listed there the UserId stays unset.
                            UserBean userbean=getUserbean(context, jsonObject.getString("to_uid"));
                            if(userbean!=null){
                                chatBean.setUserId(userbean.getName());
                            }
                            chatBean.setAvatar(ChatConst.avatar);
                            if(jsonObject.getString("type").equals("text")){
                                chatBean.setType(1);
                                // Removes every "^|" pair from the text, e.g. "hi^|there" becomes
                                // "hithere".
                                chatBean.setUserContent(jsonObject.getString("content").toString().replace("^|",""));
                            }else if(jsonObject.getString("type").equals("img")){
                                chatBean.setType(3);
                                chatBean.setUserContent("["+context.getString(R.string.img)+"]");
                                // Image rows keep the full URL in imageUrl and the thumbnail URL
                                // in imageIconUrl, while the thumbnail height and width go into
                                // the voice-path and voice-url fields.
                                chatBean.setImageUrl(jsonObject.getJSONObject("file").getString("file_url"));
                                chatBean.setImageLocal(StringUtil.getMyImageString());
                                chatBean.setImageIconUrl(jsonObject.getJSONObject("file").getString("thumbnail_url"));
                                chatBean.setUserVoicePath(jsonObject.getJSONObject("file").getString("thumbnail_height"));
                                chatBean.setUserVoiceUrl(jsonObject.getJSONObject("file").getString("thumbnail_width"));
                                chatBean.setUserVoiceTime(0);
                                chatBean.setSendState(1);
                            }else if(jsonObject.getString("type").equals("local")){
                                chatBean.setType(12);
                                chatBean.setUserContent("["+context.getString(R.string.position)+"]");
                                // Location content is split on "|": part 0 goes to imageUrl, part
                                // 1 to imageIconUrl, part 2 to imageLocal; content with fewer than
                                // three parts throws and the catch below skips the row.
                                String[] mydata=jsonObject.getString("content").toString().split("\\|");
                                chatBean.setImageUrl(mydata[0]);
                                chatBean.setImageLocal(mydata[2]);
                                chatBean.setImageIconUrl(mydata[1]);
                                chatBean.setUserVoicePath(StringUtil.getMyImageString());
                                chatBean.setUserVoiceTime(0);
                                chatBean.setSendState(1);
                            }else if(jsonObject.getString("type").equals("withdraw")){
                                chatBean.setType(7);
                                chatBean.setUserContent(context.getString(R.string.you_withdraw_a_message));
                            }
                            else if(jsonObject.getString("type").equals("file")){
                                // File rows keep the download URL in imageLocal, the file name in
                                // imageUrl and the size string in imageIconUrl.
                                chatBean.setImageLocal(jsonObject.getJSONObject("file").getString("file_url"));
                                chatBean.setImageUrl(jsonObject.getJSONObject("file").getString("file_name"));
                                chatBean.setImageIconUrl(jsonObject.getJSONObject("file").getString("file_size"));
                                chatBean.setType(9);
                                chatBean.setSendState(1);
                                chatBean.setUserContent("["+context.getString(R.string.im_file)+"]");
                            }else if(jsonObject.getString("type").equals("voice")){
                                // voice_time must parse as a float; a missing file object or a
                                // non-numeric value throws and only this row is skipped.
                                chatBean.setUserVoiceTime(Float.parseFloat(jsonObject.getJSONObject("file").getString("voice_time")));
                                chatBean.setUserVoiceUrl(jsonObject.getJSONObject("file").getString("file_url"));
                                chatBean.setType(5);
                                chatBean.setSendState(1);
                                chatBean.setUserContent("["+context.getString(R.string.voice)+"]");
                                // The local file name comes from the current millisecond and a
                                // random UUID. The path is stored even when downTheVoice skips
                                // the download.
                                String userVoicePath= ChatConst.PATH + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".aac";
                                chatBean.setUserVoicePath(userVoicePath);
                                downTheVoice(jsonObject.getJSONObject("file").getString("file_url"),userVoicePath);
                            }
                        }else{
                            // Incoming one-to-one message: name and avatar are filled only from
                            // the non-null fields of the address-book entry.
                            chatBean.setUserName(jsonObject.getString("from_uid"));
                            UserBean userbean=getUserbean(context,chatBean.getUserName());
                            if(userbean!=null){
                                if(userbean.getName()!=null){
                                    chatBean.setUserId(userbean.getName());
                                }
                                if(userbean.getAvatar()!=null){
                                    chatBean.setAvatar(userbean.getAvatar());
                                }
                            }
                            if(jsonObject.getString("type").equals("text")){
                                chatBean.setType(0);
                                chatBean.setUserContent(jsonObject.getString("content").toString().replace("^|",""));
                            }else if(jsonObject.getString("type").equals("img")){
                                chatBean.setType(2);
                                chatBean.setUserContent("["+context.getString(R.string.img)+"]");
                                chatBean.setImageUrl(jsonObject.getJSONObject("file").getString("file_url"));
                                chatBean.setImageLocal(StringUtil.getMyImageString());
                                chatBean.setImageIconUrl(jsonObject.getJSONObject("file").getString("thumbnail_url"));
                                chatBean.setUserVoicePath(jsonObject.getJSONObject("file").getString("thumbnail_height"));
                                chatBean.setUserVoiceUrl(jsonObject.getJSONObject("file").getString("thumbnail_width"));
                                chatBean.setUserVoiceTime(0);
                                chatBean.setSendState(1);
                            }else if(jsonObject.getString("type").equals("local")){
                                chatBean.setType(11);
                                chatBean.setUserContent("["+context.getString(R.string.position)+"]");
                                String[] mydata=jsonObject.getString("content").toString().split("\\|");
                                chatBean.setImageUrl(mydata[0]);
                                chatBean.setImageLocal(mydata[2]);
                                chatBean.setImageIconUrl(mydata[1]);
                                chatBean.setUserVoicePath(StringUtil.getMyImageString());
                                chatBean.setUserVoiceTime(0);
                                chatBean.setSendState(1);
                            }else if(jsonObject.getString("type").equals("withdraw")){
                                chatBean.setType(6);
                                chatBean.setUserContent(context.getString(R.string.towithdraw_a_message));
                            }
                            else if(jsonObject.getString("type").equals("file")){
                                chatBean.setImageLocal(jsonObject.getJSONObject("file").getString("file_url"));
                                chatBean.setImageUrl(jsonObject.getJSONObject("file").getString("file_name"));
                                chatBean.setImageIconUrl(jsonObject.getJSONObject("file").getString("file_size"));
                                chatBean.setType(8);
                                chatBean.setSendState(1);
                                chatBean.setUserContent("["+context.getString(R.string.im_file)+"]");
                            }else if(jsonObject.getString("type").equals("voice")){
                                chatBean.setUserVoiceTime(Float.parseFloat(jsonObject.getJSONObject("file").getString("voice_time")));
                                chatBean.setUserVoiceUrl(jsonObject.getJSONObject("file").getString("file_url"));
                                chatBean.setType(4);
                                chatBean.setSendState(1);
                                chatBean.setUserContent("["+context.getString(R.string.voice)+"]");
                                String userVoicePath= ChatConst.PATH + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".aac";
                                chatBean.setUserVoicePath(userVoicePath);
                                downTheVoice(jsonObject.getJSONObject("file").getString("file_url"),userVoicePath);
                            }
                        }
                    }else{
                        // Room rows use the room address as UserName, so the list groups them by
                        // room and the click handler sees an "@" in the name.
                        if(jsonObject.getString("of_to").contains("@gsrooms")){
                            chatBean.setUserName(jsonObject.getString("of_to"));
                            // Room display name is looked up by to_uid in the list stored by
                            // getAllRoomData.
                            chatBean.setUserId(ChatHelp.getInstance(context).getRoomName(jsonObject.getString("to_uid")));
                        }
                        // In rooms the sender is tracked separately in GUserID, since UserName
                        // already holds the room address.
                        if(jsonObject.getString("from_uid").equals(ChatConst.uid)){
                            chatBean.setGUserID(ChatConst.username);
                            chatBean.setAvatar(ChatConst.avatar);
                            if(jsonObject.getString("type").equals("text")){
                                chatBean.setType(1);
                                chatBean.setUserContent(jsonObject.getString("content").toString().replace("^|",""));
                            }else if(jsonObject.getString("type").equals("img")){
                                chatBean.setType(3);
                                chatBean.setUserContent("["+context.getString(R.string.img)+"]");
                                chatBean.setImageUrl(jsonObject.getJSONObject("file").getString("file_url"));
                                chatBean.setImageLocal(StringUtil.getMyImageString());
                                chatBean.setImageIconUrl(jsonObject.getJSONObject("file").getString("thumbnail_url"));
                                chatBean.setUserVoicePath(jsonObject.getJSONObject("file").getString("thumbnail_height"));
                                chatBean.setUserVoiceUrl(jsonObject.getJSONObject("file").getString("thumbnail_width"));
                                chatBean.setUserVoiceTime(0);
                                chatBean.setSendState(1);
                            }else if(jsonObject.getString("type").equals("local")){
                                chatBean.setType(12);
                                chatBean.setUserContent("["+context.getString(R.string.position)+"]");
                                String[] mydata=jsonObject.getString("content").toString().split("\\|");
                                chatBean.setImageUrl(mydata[0]);
                                chatBean.setImageLocal(mydata[2]);
                                chatBean.setImageIconUrl(mydata[1]);
                                chatBean.setUserVoicePath(StringUtil.getMyImageString());
                                chatBean.setUserVoiceTime(0);
                                chatBean.setSendState(1);
                            }else if(jsonObject.getString("type").equals("withdraw")){
                                chatBean.setType(7);
                                chatBean.setUserContent(context.getString(R.string.you_withdraw_a_message));
                            }
                            else if(jsonObject.getString("type").equals("file")){
                                chatBean.setImageLocal(jsonObject.getJSONObject("file").getString("file_url"));
                                chatBean.setImageUrl(jsonObject.getJSONObject("file").getString("file_name"));
                                chatBean.setImageIconUrl(jsonObject.getJSONObject("file").getString("file_size"));
                                chatBean.setType(9);
                                chatBean.setSendState(1);
                                chatBean.setUserContent("["+context.getString(R.string.im_file)+"]");
                            }else if(jsonObject.getString("type").equals("voice")){
                                chatBean.setUserVoiceTime(Float.parseFloat(jsonObject.getJSONObject("file").getString("voice_time")));
                                chatBean.setUserVoiceUrl(jsonObject.getJSONObject("file").getString("file_url"));
                                chatBean.setType(5);
                                chatBean.setSendState(1);
                                chatBean.setUserContent("["+context.getString(R.string.voice)+"]");
                                String userVoicePath= ChatConst.PATH + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".aac";
                                chatBean.setUserVoicePath(userVoicePath);
                                downTheVoice(jsonObject.getJSONObject("file").getString("file_url"),userVoicePath);
                            }else if(jsonObject.getString("type").equals("groupgeneral")){
                                chatBean.setType(10);
                                // Own room notices get a fixed "你" prefix before the cleaned
                                // content.
                                chatBean.setUserContent("你"+jsonObject.getString("content").toString().replace("^|",""));
                            }
                        }else{
                            // username stays empty when the sender is not in the address book, so
                            // withdraw and notice texts then start directly with the message text.
                            UserBean userbean=getUserbean(context,jsonObject.getString("from_uid"));
                            String username="";
                            if(userbean!=null){
                                if(userbean.getAvatar()!=null){
                                    chatBean.setAvatar(userbean.getAvatar());
                                }
                                if(userbean.getName()!=null){
                                    chatBean.setGUserName(userbean.getName());
                                    username=userbean.getName();
                                }
                            }
                            chatBean.setGUserID(jsonObject.getString("from_uid"));
                            if(jsonObject.getString("type").equals("text")){
                                chatBean.setType(0);
                                chatBean.setUserContent(jsonObject.getString("content").toString().replace("^|",""));
                            }else if(jsonObject.getString("type").equals("img")){
                                chatBean.setType(2);
                                chatBean.setUserContent("["+context.getString(R.string.img)+"]");
                                chatBean.setImageUrl(jsonObject.getJSONObject("file").getString("file_url"));
                                chatBean.setImageLocal(StringUtil.getMyImageString());
                                chatBean.setImageIconUrl(jsonObject.getJSONObject("file").getString("thumbnail_url"));
                                chatBean.setUserVoicePath(jsonObject.getJSONObject("file").getString("thumbnail_height"));
                                chatBean.setUserVoiceUrl(jsonObject.getJSONObject("file").getString("thumbnail_width"));
                                chatBean.setUserVoiceTime(0);
                                chatBean.setSendState(1);
                            }else if(jsonObject.getString("type").equals("local")){
                                chatBean.setType(11);
                                chatBean.setUserContent("["+context.getString(R.string.position)+"]");
                                String[] mydata=jsonObject.getString("content").toString().split("\\|");
                                chatBean.setImageUrl(mydata[0]);
                                chatBean.setImageLocal(mydata[2]);
                                chatBean.setImageIconUrl(mydata[1]);
                                chatBean.setUserVoicePath(StringUtil.getMyImageString());
                                chatBean.setUserVoiceTime(0);
                                chatBean.setSendState(1);
                            }else if(jsonObject.getString("type").equals("withdraw")){
                                chatBean.setType(6);
                                // Withdraw text for another room member is the member's name
                                // followed by the localized phrase.
                                chatBean.setUserContent(username+context.getString(R.string.withdraw_a_message));
                            }
                            else if(jsonObject.getString("type").equals("file")){
                                chatBean.setImageLocal(jsonObject.getJSONObject("file").getString("file_url"));
                                chatBean.setImageUrl(jsonObject.getJSONObject("file").getString("file_name"));
                                chatBean.setImageIconUrl(jsonObject.getJSONObject("file").getString("file_size"));
                                chatBean.setType(8);
                                chatBean.setSendState(1);
                                chatBean.setUserContent("["+context.getString(R.string.im_file)+"]");
                            }else if(jsonObject.getString("type").equals("voice")){
                                chatBean.setUserVoiceTime(Float.parseFloat(jsonObject.getJSONObject("file").getString("voice_time")));
                                chatBean.setUserVoiceUrl(jsonObject.getJSONObject("file").getString("file_url"));
                                chatBean.setType(4);
                                chatBean.setUserContent("["+context.getString(R.string.voice)+"]");
                                chatBean.setSendState(1);
                                String userVoicePath= ChatConst.PATH + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".aac";
                                chatBean.setUserVoicePath(userVoicePath);
                                downTheVoice(jsonObject.getJSONObject("file").getString("file_url"),userVoicePath);
                            }else if(jsonObject.getString("type").equals("groupgeneral")){
                                chatBean.setType(10);
                                // Room notices from others are prefixed with the sender's display
                                // name.
                                chatBean.setUserContent(username+jsonObject.getString("content").toString().replace("^|",""));
                            }
                        }
                    }
                    // Types 2 and 3 are images: the thumbnail is fetched into the generated local
                    // file name.
                    if(chatBean.getType()==2||chatBean.getType()==3){
                        downMyImage(chatBean,context);
                    }
                    // Types 11 and 12 are locations: a static map picture is fetched for them.
                    if(chatBean.getType()==11||chatBean.getType()==12){
                        downMyPosition(chatBean,context);
                    }
                    // Inserted only for uuids with no stored row, so the same server row is stored
                    // once.
                    mChatDbManager.insert(chatBean);
                    mList.add(chatBean);
                }
            } catch (Exception e) {
                // Any failure in one row is logged and the loop continues with the next row.
                LogUtil.e("网络数据存储数据库错误","----"+e.toString());
            }
        }
        // The result holds rows in reverse order of the server array.
        Collections.reverse(mList);
        return mList;
    }

    /**
     * Fetches a message image into chatBean.getImageLocal(): the thumbnail URL when present,
     * otherwise the full image URL.
     */
    public static void downMyImage(ChatMessageBean chatBean,Context context) {
        String ImageUrlSrc="";
        if(chatBean.getImageIconUrl()==null){
            ImageUrlSrc=""+chatBean.getImageUrl();
        }else{
            ImageUrlSrc=chatBean.getImageIconUrl();
        }
        int Resouse=-1;
        // The chosen URL is first rewritten by SpecialUrlHelp using ChatConst.myflag before
        // loading.
        ImageUrlSrc= SpecialUrlHelp.changeMyFileUrl(context,ChatConst.myflag,ImageUrlSrc);
        // Type 2 (incoming) uses the incoming bubble drawable as placeholder; every other type
        // uses the outgoing one.
        if(chatBean.getType()==2){
            Resouse=R.drawable.chatfrom_bg_focused;
        }
        else{
            Resouse=R.drawable.chatto_bg_focused;
        }
        UtilsTool.imageload(context,null,ImageUrlSrc,Resouse,2,chatBean.getImageLocal());
    }

    /**
     * Builds a static-map request from the location parts stored earlier and saves the picture to
     * the path kept in userVoicePath.
     */
    public static void downMyPosition(ChatMessageBean chatBean,Context context) {
        // With content "a|b|c", imageUrl is "a" and imageIconUrl is "b", so location and the
        // marker both become "b,a"; zoom 16, scale 2 and a 408*240 size are fixed.
        String MY_STATIC_URL="http://restapi.amap.com/v3/staticmap?" +
                "location="+chatBean.getImageIconUrl()+","+chatBean.getImageUrl()+"&zoom=16&scale=2&size=408*240" +
                "&markers=mid,,A:"+chatBean.getImageIconUrl()+","+chatBean.getImageUrl()+""+
                "&key="+ ChatConst.AMAP_STATIC_MAP;
        int Resouse=-1;
        if(chatBean.getType()==11){
            Resouse=R.drawable.chatfrom_bg_focused;
        }
        else{
            Resouse=R.drawable.chatto_bg_focused;
        }
        // Type 11 (incoming location) gets the incoming bubble placeholder, type 12 the outgoing
        // one.
        UtilsTool.imageload(context,null,MY_STATIC_URL,Resouse,2,chatBean.getUserVoicePath());
    }

    /**
     * Starts an asynchronous download of a voice file to the given path only when external storage
     * is mounted; progress and result callbacks do nothing.
     */
    private static void downTheVoice(String url,String userVoicePath){
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            XutilsTool.DownLoadFile(url, userVoicePath, new RequestDate(new RequestFileListener() {
                @Override
                public void progress(long total, long current) {

                }

                @Override
                public void onSuccess(Object result) {}

                @Override
                public void onFailure(Object result) {

                }
            }));
        }
    }

    /**
     * Returns the address-book entry whose uid equals imuid, or null when no address book is
     * cached or nothing matches.
     */
    public static UserBean getUserbean(Context context, String imuid){
        ACache mACache=ACache.get(context);
        UserBean bean=null;
        // The whole cached JSON list is parsed on every call.
        if(mACache.getAsString("addressbook")!=null){
            List<UserBean> MyList=JSON.parseArray(mACache.getAsString("addressbook"),UserBean.class);
            for(int i=0;i<MyList.size();i++){
                // The loop does not stop at a match, so with duplicate uids the last entry wins.
                if(MyList.get(i).getUid().equals(imuid)){
                    bean=MyList.get(i);
                }
            }
        }
        return bean;
    }

    /**
     * Stopping the service before starting it makes the service start again even if it was already
     * running.
     */
    private void login(){
        Intent service =new Intent(getActivity(),MsfService.class);
        getActivity().stopService (service);
        getActivity().startService(service);
    }

    /**
     * Builds and registers one receiver for two actions: the login result and the "addfriend"
     * action, which serves as the list-refresh signal.
     */
    private void receivedBroadcast(){
        receiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Success hides the offline banner and attaches the invitation and connection
                // listeners to the now-live connection; failure shows the banner.
                if(intent.getAction().equals("com.android.qq.is_login_success")) {

                    boolean  isLoginSuccess=intent.getBooleanExtra("isLoginSuccess",false);
                    if(isLoginSuccess){
                        noNet.setVisibility(View.GONE);
                        MultiUserChat.addInvitationListener(XmppConnectionManager.getInstance().getConnection(), ListFragment.this);
                        // Removing the previous listener first keeps only one active listener
                        // across repeated login successes.
                        if(connectionListener!=null){
                            XmppConnectionManager.getInstance().getConnection().removeConnectionListener(connectionListener);
                        }
                        // Smack calls these methods off the main thread, so each one only posts a
                        // code to myHandler: 1 means disconnected or reconnect failed, 2 means
                        // reconnected.
                        XmppConnectionManager.getInstance().getConnection().addConnectionListener(connectionListener=new ConnectionListener() {
                            @Override
                            public void connectionClosed() {
                                Message message=myHandler.obtainMessage();
                                message.arg1=1;
                                myHandler.sendMessage(message);
                            }

                            @Override
                            public void connectionClosedOnError(Exception e) {

                                Message message=myHandler.obtainMessage();
                                message.arg1=1;
                                myHandler.sendMessage(message);
                            }

                            @Override
                            public void reconnectingIn(int seconds) { //重连在
                            }

                            @Override
                            public void reconnectionSuccessful() {
                                // Rooms are set up again through the service instance before the
                                // banner is hidden.
                                XmppConnectionManager.getInstance().initGroupChat(MsfService.mInstance);
                               //重连成功
                                Message message=myHandler.obtainMessage();
                                message.arg1=2;
                                myHandler.sendMessage(message);
                            }

                            @Override
                            public void reconnectionFailed(Exception e) { //重连失败
                                Message message=myHandler.obtainMessage();
                                message.arg1=1;
                                myHandler.sendMessage(message);
                            }
                        });
                    }else {
                        noNet.setVisibility(View.VISIBLE);
                    }
                }
                // Re-reads the newest message per conversation and passes the list through the
                // ChatHelp steps that init leaves out, disturb and AITA.
                if(intent.getAction().equals("com.android.qq.addfriend")){
                    // Same query as in init: for each UserName only the row with the largest time,
                    // for the current owner, excluding type 999, newest first.
                    Query<ChatMessageBean> query =mChatDbManager.getQueryBuilder().where(new WhereCondition.StringCondition("T.'time' = (select max(time) from \"CHAT_MESSAGE_BEAN\" where UserName = T.'UserName')and OwnerID='"+ChatConst.uid+"' and type<>999 order by time desc")).build();
                    mList=query.list();
                    ChatHelp.getInstance(getActivity()).getTopList(mList);
                    ChatHelp.getInstance(getActivity()).getDeleteList(mList);
                    ChatHelp.getInstance(getActivity()).getDisturb(mList);
                    ChatHelp.getInstance(getActivity()).getAITAList(mList);
                    if(mList.size()>0){
                        nodata.setVisibility(View.GONE);
                    }else{
                        nodata.setVisibility(View.VISIBLE);
                    }
                    // The adapter and the click listeners switch to the new list object together.
                    adapter.setmList(mList);adapter.notifyDataSetChanged();
                }
            }
        };
        // Registered on the activity, so onDestroy must unregister it through the same activity.
        IntentFilter mFilter=new IntentFilter();
        mFilter.addAction("com.android.qq.is_login_success");
        mFilter.addAction("com.android.qq.addfriend");
        getActivity().registerReceiver(receiver, mFilter);
    }

    /**
     * Binds the views, runs the first list query and wires the click handlers; it must run before
     * anything that uses mChatDbManager, adapter or noNet.
     */
    private void init(View view) {
        nodata= (ImageView) view.findViewById(R.id.no_data);
        noNet= (RelativeLayout) view.findViewById(R.id.relativeLayout1);
        // noNetTv is assigned a few lines below; the listener only reads it when clicked, after
        // init has finished.
        noNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果断网 并提示连接失败的时候 才能点击连接
                if(XmppConnectionManager.getInstance().getConnection().isConnected()==true){
                    noNet.setVisibility(View.GONE);
                    noNetTv.setText(getString(R.string.click_reconnect));
                }else{
                    // While the text reads "connecting", clicks are ignored, so one reconnect runs
                    // at a time; MyHandler resets the text to "click to reconnect" after the next
                    // failure.
                    if(!noNetTv.getText().equals(getString(R.string.connectting))){
                        noNetTv.setText(getString(R.string.connectting));
                        // Calls the service's onCreate directly on the running instance to start
                        // connecting again.
                        MsfService.getInstance().onCreate();
                    }
                }
            }
        });
        noNetTv= (TextView) view.findViewById(R.id.tv_comment);
        pListView= (MyListView) view.findViewById(R.id.sns_listview);
        mChatDbManager =new ChatDbManager();
        // The raw SQL fragment compares each row's time with the maximum time of its UserName, so
        // each conversation appears once with its latest message.
        Query<ChatMessageBean> query =mChatDbManager.getQueryBuilder().where(new WhereCondition.StringCondition("T.'time' = (select max(time) from \"CHAT_MESSAGE_BEAN\" where UserName = T.'UserName')and OwnerID='"+ChatConst.uid+"' and type<>999 order by time desc")).build();
        mList=query.list();
        // Only the top and delete passes run here; the refresh receiver adds disturb and AITA.
        ChatHelp.getInstance(getActivity()).getTopList(mList);
        ChatHelp.getInstance(getActivity()).getDeleteList(mList);
        if(mList.size()>0){
            nodata.setVisibility(View.GONE);
        }else{
            nodata.setVisibility(View.VISIBLE);
        }
        adapter=new MainListAdapter(getActivity(), (ArrayList<ChatMessageBean>) mList);
        pListView.setAdapter(adapter);
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A UserName without "@" is a one-to-one chat; with "@" it is a room address.
                if(mList.get(i).getUserName().contains("@")==false){
                    Intent intent = new Intent(getContext(), RecyclerViewChatActivity.class);
                    intent.putExtra("userName", mList.get(i).getUserName());
                    intent.putExtra("useRealName", mList.get(i).getUserId());
                    intent.putExtra("chatflag", 1);//1代表单人聊天
                    UnReadMessageHelp.clearData(mList.get(i).getUserName());
                    adapter.notifyDataSetChanged();
                    getActivity().startActivity(intent);
                }else{
                    Intent intent = new Intent(getContext(), RecyclerViewChatActivity.class);
                    intent.putExtra("userName", mList.get(i).getUserName());
                    intent.putExtra("useRealName", mList.get(i).getUserId());
                    // The room name is the part before "@", e.g. "abc@host" gives "abc".
                    intent.putExtra("roomName", mList.get(i).getUserName().split("@")[0]);
                    intent.putExtra("chatflag", 2);//2代表群聊
                    boolean isGroupEnable=false;
                    // Group chat is enabled only when connected, the MUC service is enabled for
                    // that address and this user is a member; otherwise muc is cleared.
                    if (XmppConnectionManager.getInstance().getConnection().isConnected()) {
                        isGroupEnable = MultiUserChat.isServiceEnabled(XmppConnectionManager.getInstance().getConnection(), mList.get(i).getUserName());
                        muc = new MultiUserChat(XmppConnectionManager.getInstance().getConnection(), mList.get(i).getUserName());
                        if(isGroupEnable&&XmppUtil.isMUCMembers(muc)){
                            isGroupEnable=true;
                        }else{
                            muc=null;
                            isGroupEnable=false;
                        }
                    }else{
                        muc=null;
                        isGroupEnable=false;
                    }
                    intent.putExtra("isGroupEnable",isGroupEnable);
                    UnReadMessageHelp.clearData(mList.get(i).getUserName());
                    // Unread counts are cleared before the list is redrawn so the tapped row no
                    // longer shows them.
                    ChatHelp.getInstance(getActivity()).getAITAList(mList);
                    adapter.notifyDataSetChanged();
                    getActivity().startActivity(intent);
                }
            }
        });
        // Long press opens topSet: flag 2 when the item's head-icon field equals "1", flag 1
        // otherwise.
        pListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                ChatMessageBean item = (ChatMessageBean) adapterView.getAdapter().getItem(i);
                if(item.getUserHeadIcon()!=null&&item.getUserHeadIcon().equals("1")){
                    topSet(2,item.getUserName());
                }else{
                    topSet(1,item.getUserName());
                }
                return true;
            }
        });
    }

    /**
     * Joins the invited room as the current connection user with an empty second argument, then
     * attaches a MultiListener for its messages; room, inviter, reason and password from the
     * invitation are not otherwise used.
     */
    @Override
    public void invitationReceived(Connection conn, final String room,
                                   String inviter, String reason, String password,
                                   org.jivesoftware.smack.packet.Message message) {
       //收到群邀请的回调
        final MultiUserChat tmp =  XmppUtil.joinRoom(XmppConnectionManager.getInstance().getConnection().getUser(),"",room);
        //监听群的消息
        tmp.addMessageListener(new MultiListener(tmp.getRoom(),getContext()));
    }

    /**
     * Reads the first ten characters as seconds and multiplies by 1000, e.g. "1500000000.123"
     * gives 1500000000000 ms; shorter strings throw.
     */
    public static void setMyTime(String s, ChatMessageBean bean) {
        bean.setTime(Long.parseLong(s.substring(0,10))*1000);
    }

    /**
     * Returns the current time in milliseconds; the string round trip keeps the same value.
     */
    public static Long returnTime() {
        Date date=new Date();
        String time=String.valueOf(date.getTime());
        return Long.valueOf(time);
    }

    /**
     * Runs on the thread that created the fragment, so the connection callbacks can touch views
     * safely through it.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if(msg.arg1==1){
                // The banner is shown only if the connection is not authenticated at the moment
                // the message is handled.
                if(!XmppConnectionManager.getInstance().isAuthenticated()){
                    noNet.setVisibility(View.VISIBLE);
                    // getString needs the fragment attached to an activity, so the text update is
                    // skipped once it is detached.
                    if(isAdded()==true){
                        noNetTv.setText(getString(R.string.click_reconnect));
                    }
                }
            }else if(msg.arg1==2){
                // Reconnection hides the banner without changing its text.
                noNet.setVisibility(View.GONE);
            }
        }
    }

    /*
     *当Fragment被销毁时，动态注销掉广播接收者
     */
    @Override
    public void onDestroy() {
        // 注销广播
        super.onDestroy();
        // Undoes the registration from receivedBroadcast; getActivity() must still be non-null
        // here.
        getActivity().unregisterReceiver(receiver);
        // Set before cancelling so a late network callback does not schedule the task on the
        // cancelled Timer.
        destroyed=true;
        // Stops the Timer thread; messages it already posted may still reach handler.
        timer.cancel();
        if(connectionListener!=null){
            XmppConnectionManager.getInstance().getConnection().removeConnectionListener(connectionListener);
        }
    }
    /**
     * Re-adds the invitation listener each time the fragment resumes, when the connection is up.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 未连接时不能加监听（Smack 抛出异常），登录成功后再加
        if (XmppConnectionManager.getInstance().getConnection().isConnected())
            MultiUserChat.addInvitationListener(XmppConnectionManager.getInstance().getConnection(), this);
    }

    /**
     * Created during fragment construction, before onCreateView wires callbacks to it.
     */
    private MyHandler myHandler=new MyHandler();

    /**
     * Moves each Timer tick onto the main thread and turns it into the refresh broadcast handled
     * by receiver.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent= new Intent("com.android.qq.addfriend");
            // A message posted before the Timer is cancelled may still arrive after the fragment
            // is detached, and then getActivity() returns null.
            if(getActivity()!=null){
                getActivity().sendBroadcast(intent);
            }
        }
    };
    /**
     * Started by getFirstData once the first history request finishes, and cancelled in onDestroy.
     */
    private Timer timer = new Timer();
    /**
     * Guards the scheduling calls in getFirstData after onDestroy.
     */
    private boolean destroyed;
    /**
     * A TimerTask can be scheduled only once, which holds because getFirstData runs only on the
     * first onCreateView.
     */
    private TimerTask task = new TimerTask() {
        public void run() {
            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * Shows a two-item menu for the conversation jid; flag 1 builds the stick menu and flag 2 the
     * cancel-stick menu, and any other flag gives an empty menu.
     */
    public void topSet(final int flag, final String jid){
        String[] photosStyle= new String[0];
        if(flag==1){
            photosStyle = new String[]{
                    getString(R.string.stick),
                    getString(R.string.delete)
            };
        }else if(flag==2){
            photosStyle = new String[]{
                    getString(R.string.stick_cancle),
                    getString(R.string.delete)
            };
        }
        // The chosen action changes state in ChatHelp, then sends the refresh broadcast so
        // receiver re-queries and redraws the list.
        MyDialogTool.showCustomDialog(getActivity(), getString(R.string.you_want) + "：", photosStyle, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 sticks or unsticks based on flag; position 1 records a delete time
                // for jid; other positions do nothing.
                switch (position) {
                    case 0:
                        if(flag==1){
                            ChatHelp.getInstance(getActivity()).setTop(jid);
                        }else{
                            ChatHelp.getInstance(getActivity()).setNotTop(jid);
                        }
                        Intent intent= new Intent("com.android.qq.addfriend");
                        getActivity().sendBroadcast(intent);
                        break;
                    // After the delete time is set, the broadcast makes the list reload without
                    // this conversation, depending on ChatHelp's delete pass.
                    case 1:
                        //删除所有聊天记录
                        ChatHelp.getInstance(getActivity()).setDeleteTime(jid);
                        Intent intent1= new Intent("com.android.qq.addfriend");
                        getActivity().sendBroadcast(intent1);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}

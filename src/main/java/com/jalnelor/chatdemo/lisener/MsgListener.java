/*
 * Handles incoming Smack chat messages: the JSON body of each new message becomes a
 * ChatMessageBean that is stored in the local database, registered with UnReadMessageHelp and
 * announced by a broadcast limited to this app. The body's type field decides how the data fields
 * are mapped onto the bean. Voice messages first download their audio file, and only the download
 * callbacks store and broadcast them. Messages whose packet ID is already stored, and messages
 * that ChatHelp reports as deleted, are dropped.
 */
package com.jalnelor.chatdemo.lisener;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.bean.Session;
import com.alvino.model.UserBean;
import com.jalnelor.chatdemo.db.ChatDbManager;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.db.ChatMessageBeanDao;
import com.jalnelor.chatdemo.http.RequestDate;
import com.jalnelor.chatdemo.http.RequestFileListener;
import com.jalnelor.chatdemo.http.XutilsTool;
import com.jalnelor.chatdemo.ui.fragment.ListFragment;
import com.alvino.utils.LogUtil;
import com.jalnelor.chatdemo.utils.StringUtil;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.xmppUtil.ChatHelp;
import com.jalnelor.chatdemo.xmppUtil.SpecialUrlHelp;
import com.jalnelor.chatdemo.xmppUtil.UnReadMessageHelp;

import java.util.UUID;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

public class MsgListener implements MessageListener {
	private Context context;
	public ChatDbManager mChatDbManager;
	private KeyguardManager mKeyguardManager = null;

	public MsgListener(Context context) {
		this.context = context;
		mChatDbManager = new ChatDbManager();
		mKeyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
	}

	@Override
	public void processMessage(Chat chat, Message message) {
		// Any exception, such as a null type or a short location string, is
		// caught here, and the message is dropped.
		try {
			String body = message.getBody();
			// Only non-empty chat-type messages whose packet ID is not yet stored as a uuid are
			// handled, so a redelivered packet is ignored.
			if (!TextUtils.isEmpty(body)&& message.getType().equals(Message.Type.chat)&&mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(message.getPacketID())).build().list().size()==0) {
				UserBean bean = null;
				// When ChatConst.myflag is 3, the lookup id lies between the first "pq" and the
				// "@", so "xpq42@host" gives "42"; otherwise the id is everything before "@".
				if(ChatConst.myflag==3){
				  bean = ListFragment.getUserbean(
						context, message.getFrom().split("pq")[1].split("@")[0]);
				}else{
					bean = ListFragment.getUserbean(
							context, message.getFrom().split("@")[0]);
				}
				// A sender unknown to the user lookup is named by the id before "@".
				String userName = bean != null ? bean.getName() : message.getFrom().split("@")[0];
				LogUtil.e("jj","收到消息"+ message.getFrom()+body);
				Session session = JSON.parseObject(body, Session.class);
				// The bean's uuid is the packet ID, which is the value the duplicate check above
				// queries.
				ChatMessageBean tbub = new ChatMessageBean();
				tbub.setUuid(message.getPacketID());
				Long time = 0l ;
				if(session.getSend_time()!=null ){
					 time = TimeUtil.getMyLongTime(session.getSend_time());
					 tbub.setTime(time);
				}else{
					time = ListFragment.returnTime();
					tbub.setTime(time);
				}
				// When ChatHelp.isDelete reports this sender id and time, the message is dropped
				// before anything is stored or broadcast.
				if(ChatHelp.getInstance(context).isDelete(message.getFrom().split("@")[0] , time)){
						return;
				}
				if(session.getType().equals("text")){
					// In every branch, userName gets the raw sender id and userId gets the
					// looked-up display name.
					tbub.setUserName(message.getFrom().split("@")[0]);
					// Every "^|" pair is stripped from text content.
					tbub.setUserContent(session.getData().toString().replace("^|", ""));
					tbub.setType(0);
					tbub.setUserId(userName);
					mChatDbManager.insert(tbub);
				} else if(session.getType().equals("img")){
					tbub.setUserName(message.getFrom().split("@")[0]);
					tbub.setSendState(1);
					JSONObject object = JSON.parseObject(session.getData().toString());
					tbub.setImageUrl(object.getString("file_url"));
					tbub.setUserId(userName);
					tbub.setImageLocal(StringUtil.getMyImageString());
					tbub.setImageIconUrl(object.getString("thumbnail_url"));
					// Image rows reuse the voice fields: userVoicePath holds thumbnail_height and
					// userVoiceUrl holds thumbnail_width.
					tbub.setUserVoicePath(object.getString("thumbnail_height"));
					tbub.setUserVoiceUrl(object.getString("thumbnail_width"));
					tbub.setType(2);
					tbub.setUserContent("[" + context.getString(R.string.img) + "]");
					
					mChatDbManager.insert(tbub);
				}else if(session.getType().equals("local")){
					tbub.setUserName(message.getFrom().split("@")[0]);
					tbub.setSendState(1);
					
					// Location data is split on a literal "|", escaped because split takes a
					// regex, so "a|b|c" gives url a, icon url b and local value c.
					String[] mydata =  session.getData().toString().split("\\|");
					tbub.setImageUrl(mydata[0]);
					tbub.setImageLocal(mydata[2]);
					tbub.setImageIconUrl(mydata[1]);
					tbub.setUserVoicePath(StringUtil.getMyImageString());
					tbub.setUserId(userName);
					tbub.setType(11);
					tbub.setUserContent("[" + context.getString(R.string.position) + "]");
					mChatDbManager.insert(tbub);
				}else if(session.getType().equals("withdraw")){
					tbub.setUserName(message.getFrom().split("@")[0]);
					tbub.setUserId(userName);
					tbub.setType(6);	
					tbub.setUserContent(context.getString(R.string.towithdraw_a_message));
					// The withdrawn message is found by the session uuid and marked type 999, and
					// its time is copied so the notice carries the original's time.
					ChatMessageBean storedMessage = mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(session.getUuid())).build().unique();
					if(storedMessage!=null){
						storedMessage.setType(999);
						tbub.setTime(storedMessage.getTime());
						mChatDbManager.getAbstractDao().update(storedMessage);
					}
					mChatDbManager.insert(tbub);
				}else if(session.getType().equals("file")){
					tbub.setUserName(message.getFrom().split("@")[0]);
					tbub.setSendState(1);
					JSONObject object = JSON.parseObject(session.getData().toString());
		/*			{"file_url":"","file_size":"13249","file_name":"webchatIdea.docx"}*/
					tbub.setImageLocal(object.getString("file_url"));
					// File rows map file_url to imageLocal, file_name to imageUrl and file_size to
					// imageIconUrl.
					tbub.setImageUrl(object.getString("file_name"));    //file_name
					tbub.setImageIconUrl(object.getString("file_size"));  //文件大小
					tbub.setUserId(userName);
					tbub.setType(8);
					tbub.setUserContent("[" + context.getString(R.string.im_file) + "]");
					mChatDbManager.insert(tbub);
				}
				// This if is separate from the chain above, so its else runs for every non-voice
				// type, including unknown types, which are broadcast without being stored.
				if (session.getType().equals("voice")) {
					tbub.setUserName(message.getFrom().split("@")[0]);
					tbub.setSendState(1);					
				
				   JSONObject object = JSON.parseObject(session.getData().toString());					
					// A session-level voice_time, when present, overrides the one inside data; a
					// non-numeric value throws, and the message is dropped.
					if(object.containsKey("voice_time")){
					    tbub.setUserVoiceTime(Float.parseFloat(object.getString("voice_time")));
					}
					if(session.getVoice_time()!=null){
					    tbub.setUserVoiceTime(Float.parseFloat(session.getVoice_time()));
					}
					
					tbub.setType(4);	
					tbub.setUserContent("[" + context.getString(R.string.voice) + "]");
					tbub.setUserId(userName);
					UnReadMessageHelp.setData(message.getFrom().split("@")[0],
							tbub);
				
					String url =object.getString("file_url");
					url =  SpecialUrlHelp.changeMyFileUrl(context, ChatConst.myflag, url);
					tbub.setUserVoiceUrl(url);
					// Voice messages are stored and broadcast only from the download callbacks in
					// downTheVoice.
					downTheVoice(url,session.getUuid(),tbub,mChatDbManager);
				} else {
					UnReadMessageHelp.setData(message.getFrom().split("@")[0],
							tbub);
					Intent intent = new Intent("com.android.qq.addfriend");
					// setPackage limits delivery to receivers in this app.
					intent.setPackage(context.getPackageName());
					intent.putExtra("data", tbub);
					
					// Withdraw broadcasts also carry the withdrawn message's uuid.
					if(session.getType().equals("withdraw")){
						intent.putExtra("uuid", session.getUuid());
					}
					context.sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the voice file to a new path under ChatConst.PATH, then stores and broadcasts the
	 * bean. If external storage is not mounted, nothing is downloaded, stored or broadcast.
	 */
	private void downTheVoice(String url, String uuid,
			final ChatMessageBean tbub, final ChatDbManager mChatDbManager) {
		String flag = Environment.getExternalStorageState();
		if (flag.equals(Environment.MEDIA_MOUNTED)) {
			String aacFile = null;
			// The name joins the current time in milliseconds, an underscore and a random UUID,
			// and ends in .aac, so concurrent downloads do not share a file.
			aacFile = ChatConst.PATH + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".aac";
			final String target = aacFile;
			RequestFileListener requestListener = new RequestFileListener() {
				@Override
				public void onFailure(Object reasonObj) {
					// On failure the bean is still stored and broadcast, only without a local
					// voice path.
					mChatDbManager.insert(tbub);
					Intent intent = new Intent("com.android.qq.addfriend");
					intent.setPackage(context.getPackageName());
					intent.putExtra("data", tbub);
					context.sendBroadcast(intent);
				}
				@Override
				public void progress(long total, long current) {
			 }

				@Override
				public void onSuccess(Object responseObj) {
					// The local path is set before the insert so the stored row points at the
					// saved file.
					tbub.setUserVoicePath(target);
					mChatDbManager.insert(tbub);
					Intent intent = new Intent("com.android.qq.addfriend");
					intent.setPackage(context.getPackageName());
					intent.putExtra("data", tbub);
					context.sendBroadcast(intent);
				}
			};
			XutilsTool.DownLoadFile(url, target,new RequestDate(requestListener));
		}
	}
}

/*
 * Receives packets from an XMPP connection, turns new group-chat messages into ChatMessageBean
 * rows, and tells the chat screen about them through a broadcast limited to this app's package.
 * processPacket filters by message type and by whether the packet ID is already stored. It then
 * parses the body as a JSON Session, fills one bean according to the Session type, and inserts it
 * through the ChatDbManager held in a field. Voice messages take a separate path: downTheVoice
 * downloads the audio first, and the bean is inserted and broadcast only from its callbacks. Any
 * exception thrown inside processPacket is printed and that packet is dropped.
 */
package com.jalnelor.chatdemo.lisener;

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

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class MultiListener implements PacketListener
{

	private String jid = null;
	/**
	 * Created per listener in the constructor; the duplicate check, every insert and update below,
	 * and the voice download callbacks all use this one manager.
	 */
	private ChatDbManager mChatDbManager = null;
	private Context mContext;

	public MultiListener(String jid, Context mContext)
	{
		super();
		this.jid = jid;
		this.mContext = mContext;
		mChatDbManager = new ChatDbManager();
	}

	@Override
	public void processPacket(Packet packet)
	{
		try
		{
			// The cast assumes each delivered packet is a Message; a ClassCastException is caught
			// at the bottom and the packet ignored. The condition below looks the packet ID up in
			// the Uuid column, so a packet ID that is already stored creates no second row.
			Message message = (Message) packet;
			//只处理群消息，并跳过数据库中已保存过的消息
			if (message.getType().equals(Message.Type.groupchat) &&
					mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(message.getPacketID())).build().list().size() == 0)
			{
				String msgBody = message.getBody();
				LogUtil.e("jj", "收到消息" + message.getFrom() + msgBody);
				// Needs a non-empty body and a sender address containing '@'. The address is split
				// on '/' into the room address before it and the sender resource after it, e.g.
				// "room@host/nick" gives roomName "room@host" and sayName "nick". An address
				// without '/' throws at index [1], and the catch drops the packet.
				if (!TextUtils.isEmpty(msgBody) && packet.getFrom().contains("@"))
				{//普通群消息
					//这个if里面完成 发送过来的消息本地数据库数据保存，并发送广播到聊天页面显示
					String roomName = packet.getFrom().split("/")[0];
					String sayName = packet.getFrom().split("/")[1];
					// May return null, so every later use of bean is guarded.
					UserBean bean = ListFragment.getUserbean(mContext, sayName);//获取发送人信息

					Session msgSession = JSON.parseObject(msgBody, Session.class);
					//msgSession的类型各种各样，比如type有text、img、local、voice、file、withdraw（用户撤回消息）。
					// msgSession的data有各种各样，比如image的话data是一个对象，而文本信息的data就是文本而已；并且如果是图片或者文件时data对象数据是
					// file_url、file_name、file_size

					ChatMessageBean tbub = new ChatMessageBean();
					// The time carried in the payload wins; ListFragment.returnTime() is used only
					// when send_time is absent.
					Long sendtime = null;
					if (msgSession.getSend_time() != null)
					{
						sendtime = TimeUtil.getMyLongTime(msgSession.getSend_time());//将时间字符串转为long类型
					}
					else
					{
						sendtime = ListFragment.returnTime();
					}

					/*往数据库插入一条数据记录，根据roomName字段来唯一表示一个群组*/
					if (!ChatHelp.getInstance(mContext).isDelete(roomName, sendtime))
					{//如果这个消息不是被撤回的消息
						// Before the first row of an unknown room is stored, a room record is
						// added using roomName and the name ChatHelp derives for it.
						if (ChatHelp.getInstance(mContext).isHasNewRoom(roomName))
						{//填充一条新的群组信息表
							ChatHelp.getInstance(mContext).addNewRoom(roomName, ChatHelp.getInstance(mContext).getRoomName(roomName));
						}
						// Set once here for every type, so a withdraw notice, which does not set
						// it again, keeps sendtime unless the original message is found further
						// down.
						tbub.setTime(sendtime);
						if (bean!=null){
							if (bean.getName() != null)
							{
								tbub.setGUserName(bean.getName());
							}
						  if (bean.getAvatar()!= null)
							{
								tbub.setAvatar(bean.getAvatar());
							}
						}
						// This is the value the duplicate check at the top compares against on
						// later deliveries.
						tbub.setUuid(message.getPacketID());//设置消息唯一标记

						// Each branch picks a type code, with the higher of each pair meaning the
						// current user sent it (sayName equals ChatConst.specialid +
						// ChatConst.uid): text 1/0, img 3/2, local 12/11, withdraw 7/6, file 9/8,
						// voice 5/4; groupgeneral always uses 10.
						if (msgSession.getType().equals("text"))//文本消息
						{
							tbub.setUserName(roomName);
							// String.replace is literal, not a regex, so only the two-character
							// sequence ^| is removed, e.g. "hi^|there" becomes "hithere".
							tbub.setUserContent(msgSession.getData().toString().replace("^|", ""));
							tbub.setTime(sendtime);//消息收到或者是发出的时间显示

							if (sayName.equals(ChatConst.specialid + ChatConst.uid))
							{//如果发出这条消息的人是当前用户
								tbub.setType(1);
							}
							else
							{
								tbub.setType(0);
							}
							tbub.setUserId(ChatHelp.getInstance(mContext).getRoomName(roomName));
							tbub.setGUserID(sayName);
							mChatDbManager.insert(tbub);
						}
						else if (msgSession.getType().equals("img"))//图片消息
						{
							tbub.setUserName(roomName);
							tbub.setTime(sendtime);

							// For images, data is itself a JSON object; the thumbnail height and
							// width are stored in the voice path and voice URL columns.
							JSONObject mJsonObject = JSON.parseObject(msgSession.getData().toString());
							tbub.setImageUrl(mJsonObject.getString("file_url"));	//原图
							tbub.setUserId(ChatHelp.getInstance(mContext).getRoomName(roomName));
							tbub.setImageLocal(StringUtil.getMyImageString());
							tbub.setImageIconUrl(mJsonObject.getString("thumbnail_url"));	//缩略图
							tbub.setUserVoicePath(mJsonObject.getString("thumbnail_height"));
							tbub.setUserVoiceUrl(mJsonObject.getString("thumbnail_width"));

							if (sayName.equals(ChatConst.specialid + ChatConst.uid))
							{
								tbub.setType(3);
							}
							else
							{
								tbub.setType(2);
							}
							tbub.setUserContent("[" + mContext.getString(R.string.img) + "]");
							tbub.setSendState(1);
							tbub.setGUserID(sayName);
							mChatDbManager.insert(tbub);

						}
						else if (msgSession.getType().equals("local"))//地理位置
						{
							tbub.setUserName(roomName);
							tbub.setTime(sendtime);
							// The bar is escaped because split takes a regex. Data "a|b|c" puts a
							// in ImageUrl, b in ImageIconUrl and c in ImageLocal; fewer than three
							// parts throw, and the packet is dropped.
							String[] mydata = msgSession.getData().toString().split("\\|");
							tbub.setImageUrl(mydata[0]);
							tbub.setUserId(ChatHelp.getInstance(mContext).getRoomName(roomName));
							tbub.setImageLocal(mydata[2]);
							tbub.setImageIconUrl(mydata[1]);
							tbub.setUserVoicePath(StringUtil.getMyImageString());

							if (sayName.equals(ChatConst.specialid + ChatConst.uid))
							{
								tbub.setType(12);
							}
							else
							{
								tbub.setType(11);
							}
							tbub.setUserContent("[" + mContext.getString(R.string.position) + "]");
							tbub.setSendState(1);
							tbub.setGUserID(sayName);
							mChatDbManager.insert(tbub);
						}
						else if (msgSession.getType().equals("withdraw"))//撤回消息
						{
							tbub.setUserName(roomName);
							tbub.setUserId(ChatHelp.getInstance(mContext).getRoomName(roomName));

							if (sayName.equals(ChatConst.specialid + ChatConst.uid))
							{
								tbub.setType(7);
								tbub.setUserContent(mContext.getString(R.string.towithdraw_a_message));
							}
							else
							{
								tbub.setType(6);
								boolean isReturnName = bean != null && bean.getName() != null;
								if (isReturnName)
								{
									tbub.setUserContent(bean.getName() + mContext.getString(R.string.withdraw_a_message));
								}
								else
								{
									tbub.setUserContent(mContext.getString(R.string.towithdraw_a_message));
								}
							}
							tbub.setGUserID(sayName);
							// The Session's uuid names the withdrawn message. If that row exists,
							// it is re-marked as type 999 and the notice copies its time. If it
							// does not exist, the notice is still inserted with sendtime.
							ChatMessageBean mBean = mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(msgSession.getUuid())).build().unique();
							if (mBean != null)
							{
								mBean.setType(999);
								tbub.setTime(mBean.getTime());
								mChatDbManager.getAbstractDao().update(mBean);//更新被撤回的原消息
							}
							mChatDbManager.insert(tbub);
						}
						else if (msgSession.getType().equals("groupgeneral"))//群组变更
						{
							tbub.setUserName(roomName);
							tbub.setTime(sendtime);
							tbub.setType(10);

							if (sayName.equals(ChatConst.specialid + ChatConst.uid))
							{
								// Own changes get the "you" string as prefix, other senders get
								// their name when bean is known, and otherwise the data text
								// stands alone.
								tbub.setUserContent(mContext.getString(R.string.you) + msgSession.getData().toString().replace("^|", ""));
							}
							else
							{
								if (bean != null)
									tbub.setUserContent(bean.getName() + msgSession.getData().toString().replace("^|", ""));
								else
									tbub.setUserContent(msgSession.getData().toString().replace("^|", ""));
							}
							tbub.setUserId(ChatHelp.getInstance(mContext).getRoomName(roomName));
							tbub.setGUserID(sayName);
							mChatDbManager.insert(tbub);
						}
						else if (msgSession.getType().equals("file"))//文件
						{
							tbub.setUserName(roomName);
							tbub.setTime(sendtime);
							tbub.setSendState(1);
							// File data is a JSON object whose url, name and size are stored in
							// ImageLocal, ImageUrl and ImageIconUrl respectively.
							JSONObject mJsonObject = JSON.parseObject(msgSession.getData().toString());
							tbub.setImageLocal(mJsonObject.getString("file_url"));
							tbub.setImageUrl(mJsonObject.getString("file_name"));
							tbub.setImageIconUrl(mJsonObject.getString("file_size"));
							tbub.setUserId(roomName);
							tbub.setGUserID(sayName);
							if (sayName.equals(ChatConst.specialid + ChatConst.uid))
							{
								tbub.setType(9);
							}
							else
							{
								tbub.setType(8);
							}
							tbub.setUserId(ChatHelp.getInstance(mContext).getRoomName(roomName));
							tbub.setUserContent("[" + mContext.getString(R.string.im_file) + "]");
							mChatDbManager.insert(tbub);
						}
						// This is a separate if, not part of the chain above. Voice goes to the
						// download path, and every other type reaches the else. For a type matched
						// by no branch, nothing is inserted, but the partly filled bean is still
						// broadcast.
						if (msgSession.getType().equals("voice"))
						{
							tbub.setUserName(roomName);
							tbub.setTime(sendtime);
							tbub.setSendState(1);
							JSONObject mJsonObject = JSON.parseObject(msgSession.getData().toString());
							if (mJsonObject.containsKey("voice_time"))
								tbub.setUserVoiceTime(Float.parseFloat(mJsonObject.getString("voice_time")));
							// The payload's own voice_time, when present, overrides the one read
							// from data.
							if (msgSession.getVoice_time() != null)
								tbub.setUserVoiceTime(Float.parseFloat(msgSession.getVoice_time()));
							if (sayName.equals(ChatConst.specialid + ChatConst.uid))
							{
								tbub.setType(5);
							}
							else
							{
								tbub.setType(4);
							}
							tbub.setUserContent("[" + mContext.getString(R.string.voice) + "]");
							tbub.setUserId(ChatHelp.getInstance(mContext).getRoomName(roomName));
							tbub.setGUserID(sayName);
							// The unread helper gets the bean before the download starts, while
							// the database insert waits for a download callback.
							UnReadMessageHelp.setData(roomName, tbub);
							String voiceUrl = mJsonObject.getString("file_url");
							voiceUrl = SpecialUrlHelp.changeMyFileUrl(mContext, ChatConst.myflag, voiceUrl);
							tbub.setUserVoiceUrl(voiceUrl);
							// Nothing is inserted here. If external storage is not mounted,
							// downTheVoice does nothing, so the voice message is neither stored
							// nor broadcast.
							downTheVoice(voiceUrl, msgSession.getUuid(), tbub, mChatDbManager);
						}
						else
						{//除了语音消息以外都会发送广播，通知聊天页面将消息显示出来
							UnReadMessageHelp.setData(roomName, tbub);
							Intent intentNotify = new Intent("com.android.qq.addfriend");
							// Limits delivery to receivers in this app. Withdraw notices also
							// carry the original uuid so the receiver can locate the message being
							// replaced.
							intentNotify.setPackage(mContext.getPackageName());
							intentNotify.putExtra("data", tbub);
							if (msgSession.getType().equals("withdraw"))
							{
								intentNotify.putExtra("uuid", msgSession.getUuid());
							}
							mContext.sendBroadcast(intentNotify);
						}
					}

				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the voice file to a new file under ChatConst.PATH. Both callbacks insert tbub and
	 * broadcast it; only success also records the local file path, so after a failure the row
	 * holds just the remote voice URL.
	 */
	private void downTheVoice(String filePath, final String uuid, final ChatMessageBean tbub, final ChatDbManager mChatDbManager)
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			// The file name is the current time in milliseconds and a random UUID plus ".aac".
			final String target = ChatConst.PATH + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".aac";
			XutilsTool.DownLoadFile(filePath, target, new RequestDate(new RequestFileListener()
			{
				@Override
				public void progress(long total, long current)
				{

				}

				@Override
				public void onSuccess(Object requestCode)
				{
					// Set before the insert so the stored row points at the downloaded file.
					tbub.setUserVoicePath(target);
					mChatDbManager.insert(tbub);
					Intent intentNotify = new Intent("com.android.qq.addfriend");
					intentNotify.setPackage(mContext.getPackageName());
					intentNotify.putExtra("data", tbub);
					mContext.sendBroadcast(intentNotify);
				}

				@Override
				public void onFailure(Object requestCode)
				{
					mChatDbManager.insert(tbub);
					Intent intentNotify = new Intent("com.android.qq.addfriend");
					intentNotify.setPackage(mContext.getPackageName());
					intentNotify.putExtra("data", tbub);
					mContext.sendBroadcast(intentNotify);
				}
			}));
		}
	}
}

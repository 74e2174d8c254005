/*
 * Creates a multi-user chat room for a chosen group of people and brings it to a usable state in a
 * fixed sequence. start checks the connection and creates the room on a pool thread, and MyHandler
 * receives the result and schedules joinRoom. joinRoom joins and announces the room, then
 * schedules invent, which invites each member, reports the room to the HTTP backend and finally
 * calls MyIsOkCallBack. The steps pass data through shared fields (myRoomName, myroomnameadd, muc,
 * groupIdToNet), each set by an earlier step before a later one reads it.
 */
package com.jalnelor.chatdemo.xmppUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.bean.Session;
import com.jalnelor.chatdemo.http.RequestListener;
import com.jalnelor.chatdemo.http.RequestParams;
import com.jalnelor.chatdemo.http.XutilsTool;
import com.jalnelor.chatdemo.lisener.MultiListener;
import com.alvino.utils.LogUtil;
import com.jalnelor.chatdemo.utils.TimeUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.UUID;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 创建房间
 */
public class ForChoosePeople {
	private String userBeanPeo;
	private String groupId;
	private Context context;
	private MyIsOkCallBack myCallBack;

	/**
	 * userBeanPeo is the member name list, used as the room description and in the announcement
	 * text, while groupId holds member ids separated by "、". groupIdToNet is reset here because
	 * invent appends to it.
	 */
	public ForChoosePeople(String userBeanPeo, String groupId, Context context, MyIsOkCallBack myCallBack) {
		this.userBeanPeo = userBeanPeo;
		this.groupId = groupId;
		this.context = context;
		this.myCallBack = myCallBack;
		groupIdToNet = "";// for 请求
	}

	public void start() {
		if (!XmppConnectionManager.getInstance().getConnection().isConnected()) {
			Toast.makeText(context, context.getString(R.string.net_bad), Toast.LENGTH_SHORT).show();
		} else {
			ThreadPoolUtils.execute(new Runnable() {

				@Override
				public void run() {
					// The room name is the current eid plus the creation time in milliseconds, so
					// eid 7 gives "7_1234567".
					myRoomName = ChatConst.eid + "_" + System.currentTimeMillis();
					//实际创建房间
					boolean result = XmppUtil.createRoom(myRoomName, userBeanPeo);
					if (result) {
						// arg1 1 marks a create result, and arg2 is 1 for success or 2 for
						// failure; MyHandler turns it into a toast on its own thread.
						Message msg = myHandler.obtainMessage();
						msg.arg1 = 1;
						msg.arg2 = 1;
						myHandler.sendMessage(msg);
					} else {
						Message msg = myHandler.obtainMessage();
						msg.arg1 = 1;
						msg.arg2 = 2;
						myHandler.sendMessage(msg);
					}
				}
			});
		}
	}

	private String myRoomName;
	private String myroomnameadd;

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				if (msg.arg2 == 1) {
					Toast.makeText(context, context.getString(R.string.create_ok), Toast.LENGTH_SHORT).show();
					ThreadPoolUtils.execute(joinRoom);
				} else if (msg.arg2 == 2) {
					Toast.makeText(context, context.getString(R.string.create_fail), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private MultiUserChat muc;
	/**
	 * Built with the no-argument Handler constructor when this object is constructed, so it runs
	 * on that thread's Looper, which must exist.
	 */
	private MyHandler myHandler = new MyHandler();

	private Thread joinRoom = new Thread(new Runnable() {

		@Override
		public void run() {
			// The full room address, name@gsrooms.<service>, is used for the listener, the
			// messages and the callback.
			myroomnameadd = myRoomName + "@gsrooms." + XmppConnectionManager.getInstance().getConnection().getServiceName();
			// 加入这个房间并添加一些事件
			muc = XmppUtil.joinRoom(XmppConnectionManager.getInstance().getConnection().getUser(), "",
					myRoomName);
			// When the join fails, no later step runs, and the toast is posted to the handler's
			// thread.
			if (muc != null) {
				muc.addMessageListener(new MultiListener(myroomnameadd, context));
				sendGroupMes(myroomnameadd,userBeanPeo);
				ThreadPoolUtils.execute(invent);
			} else {
				myHandler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(context, context.getString(R.string.into_bad), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	});

	private Thread invent = new Thread(new Runnable() {

		@Override
		public void run() {
			// Each id is registered as specialid+id and invited only when register returns 1 or 2,
			// but every id still goes into groupIdToNet: "3、5" gives "3,5" once the last comma is
			// cut.
			String[] eid = groupId.split("、");
			for (int i = 0; i < eid.length; i++) {
				groupIdToNet = groupIdToNet + eid[i] + ",";
				int myResult = XmppUtil.register(XmppConnectionManager.getInstance().getConnection(), ChatConst.specialid + eid[i], "123456");
				if (myResult == 1 || myResult == 2) {// 注册或者登陆成功更保险
					muc.invite(ChatConst.specialid + eid[i] + "@" + ChatConst.XMPP_HOST, userBeanPeo);
				}
			}
			groupIdToNet = groupIdToNet.substring(0, groupIdToNet.length() - 1);
			creatRoomToNet();
			myCallBack.isOK(myroomnameadd, userBeanPeo, myRoomName);
		}
	});

	private String groupIdToNet;

	/**
	 * Posts the new room record (flag 7) with owner, members, the creation time in seconds and the
	 * room address; the response is only logged.
	 */
	protected void creatRoomToNet() {
		RequestParams params = new RequestParams();
		params.put("flag", "7");
		params.put("name", userBeanPeo);
		params.put("set_uid", ChatConst.uid);
		params.put("set_of", ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
		params.put("member_uid", groupIdToNet);
		params.put("stime", getMyTime());
		params.put("room_of", myRoomName + "@gsrooms." + XmppConnectionManager.getInstance().getConnection().getServiceName());
		XutilsTool.RequestPost_Host(ChatConst.host + "/app/im/a/data.php", params, new RequestListener() {

			@Override
			public void onSuccess(Object responseObj) {
				LogUtil.e("result", "" + responseObj.toString());
			}

			@Override
			public void onFailure(Object reasonObj) {

			}
		});
	}

	private void sendGroupMes(final String roomAdd, String addPeople) {
		Session session = new Session();
		session.setType("groupgeneral"); // 消息类型
		// The announcement text drops the current user's own name and its separator from the
		// member list.
		session.setData(context.getString(R.string.invent) +( userBeanPeo.replace(ChatConst.username+"、", ""))+ context.getString(R.string.into_group)) ;
		Long time = TimeUtil.getNormolLongTime();
		session.setSend_time(TimeUtil.getMyStringTime(time));
		final String uuid = UUID.randomUUID().toString();
		org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
		message.setPacketID(uuid);
		message.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
		message.setBody(JSON.toJSONString(session));
		message.setFrom(ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
		message.setTo(roomAdd);
		// If sending fails the method returns, so neither invitePeople nor the backend copy of the
		// message runs.
		try {
			muc.sendMessage(message);
		} catch (XMPPException e) {
			e.printStackTrace();
			return;
		}

		invitePeople(roomAdd, userBeanPeo);

		// The backend copy of the announcement is sent two seconds later on a pool thread and
		// carries the same uuid as the XMPP packet.
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 网络
				sendGroupMesToNet(
						uuid,
						context.getString(R.string.invent) 
								+ (userBeanPeo.replace(ChatConst.username+"、", "")) + context.getString(R.string.into_group),
						roomAdd);
			}
		});

	}

	private void invitePeople(String roomid, String people) {
		RequestParams params = new RequestParams();
		params.put("flag", "13");
		params.put("room_id", roomid);
		params.put("invite_uid", people);
		XutilsTool.RequestPost_Host(ChatConst.host + "/app/im/a/data.php", params, new RequestListener() {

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
	 * Milliseconds times 1000 divided by 1000000 gives seconds: 1234567 ms becomes "1234.567000",
	 * and Locale.US forces a dot as the separator.
	 */
	private String getMyTime() {
		long myTime = System.currentTimeMillis();
		DecimalFormat df = new DecimalFormat("#.000000", DecimalFormatSymbols.getInstance(Locale.US));
		return ("" + df.format(myTime * 1000 / 1000000.0));
	}

	/**
	 * Stores the group message on the backend (flag 1, msg_type 1) with the room address as both
	 * recipient fields.
	 */
	private void sendGroupMesToNet(String uuind, String message, String mjid) {
		RequestParams params = new RequestParams();
		params.put("flag", "1");
		params.put("from_uid", ChatConst.uid);
		params.put("uuid", uuind);
		params.put("to_uid", mjid);
		params.put("of_from", ChatConst.specialid + ChatConst.uid + "@" + ChatConst.XMPP_HOST);
		params.put("of_to", mjid);
		params.put("content", "" + message);
		params.put("type", "groupgeneral");
		params.put("stime", TimeUtil.getMyStringTime(TimeUtil.getNormolLongTime()));
		params.put("msg_type", "1");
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
	}

	/**
	 * Receives the full room address, the member name list and the short room name.
	 */
	public interface MyIsOkCallBack {
		public void isOK(String newRoomName, String peopleList, String onlyName);
	}
}

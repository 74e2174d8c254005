/*
 * Holds one lazily created XMPP connection for the app and wires chat handling onto it. Login
 * registers if needed, logs in and processes offline messages before any presence is sent.
 * initData then attaches the one-to-one listener and announces presence, and initGroupChat joins
 * rooms. disConection drops everything, so the next getConnection builds a fresh connection; each
 * init call replaces its earlier listeners instead of adding more.
 */
package com.jalnelor.chatdemo.xmppUtil;

import android.content.Context;

import com.alvino.utils.LogUtil;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.lisener.MsgListener;
import com.jalnelor.chatdemo.lisener.MultiListener;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * XMPP 连接：连接 ChatConst.XMPP_HOSTOUT:5222（域名 ChatConst.XMPP_HOST），以 specialid + uid 登录，
 * 登录后接收单聊消息并加入所在的群。
 */
public class XmppConnectionManager {
	/** 聊天账号统一密码（注册他人账号时也使用） */
	public static final String PASSWORD = "123456";
	/**
	 * The standard XMPP client port.
	 */
	private static final int PORT = 5222;

	private static XmppConnectionManager instance;
	private XMPPConnection connection;
	private ChatManagerListener chatListener;
	private final List<MultiUserChat> groupChats = new ArrayList<MultiUserChat>();
	private final List<MultiListener> groupListeners = new ArrayList<MultiListener>();

	public static synchronized XmppConnectionManager getInstance() {
		if (instance == null) {
			instance = new XmppConnectionManager();
		}
		return instance;
	}

	/** 新的（未连接的）连接 */
	static XMPPConnection newConnection() {
		// The socket goes to XMPP_HOSTOUT while XMPP_HOST is the service domain, so JIDs carry the
		// domain even when the socket host differs.
		ConnectionConfiguration config = new ConnectionConfiguration(ChatConst.XMPP_HOSTOUT, PORT, ChatConst.XMPP_HOST);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		// Automatic reconnection after an unexpected drop is left to Smack.
		config.setReconnectionAllowed(true);
		// 登录后先取离线消息，再上线
		config.setSendPresence(false);
		return new XMPPConnection(config);
	}

	/** 当前连接；没有连接，或未连接且服务器地址已变时，按当前服务器地址新建（未连接） */
	public synchronized XMPPConnection getConnection() {
		// A connected connection is kept even if the host setting has changed; an unconnected one
		// is reused only while its host still matches XMPP_HOSTOUT.
		if (connection == null || (!connection.isConnected() && !ChatConst.XMPP_HOSTOUT.equals(connection.getHost()))) {
			connection = newConnection();
		}
		return connection;
	}

	/** 登录；账号尚未注册时先注册。随后取离线消息（上线在 initData 接收消息之后） */
	public void Login() throws XMPPException {
		XMPPConnection conn = getConnection();
		// The account name is specialid followed by uid, the same form that XmppUtil.sendMessage
		// builds and XmppUtil.uid strips.
		String user = ChatConst.specialid + ChatConst.uid;
		// Smack 3 不能在失败的登录后再次登录同一连接，所以先注册（已存在时返回2）
		XmppUtil.register(conn, user, PASSWORD);
		// A login failure throws XMPPException to the caller before offline messages are touched.
		conn.login(user, PASSWORD);
		// Offline messages are handled while no presence has been sent, because the configuration
		// turns off automatic presence.
		new OfflineMsgManager().dealOfflineMsg(conn);
	}

	public boolean isAuthenticated() {
		return connection != null && connection.isAuthenticated();
	}

	/** 接收单聊消息：每个会话都交给同一个 MsgListener；然后上线，此后的消息（含上线时服务器补发的）都有人接收 */
	public synchronized void initData(Context context) {
		final MsgListener msgListener = new MsgListener(context);
		// Removing the previous listener first keeps one chat listener across repeated initData
		// calls.
		if (chatListener != null) {
			getConnection().getChatManager().removeChatListener(chatListener);
		}
		chatListener = new ChatManagerListener() {
			@Override
			public void chatCreated(Chat chat, boolean createdLocally) {
				// Every chat, whether opened locally or by the other side, gets the same
				// MsgListener instance.
				chat.addMessageListener(msgListener);
			}
		};
		getConnection().getChatManager().addChatListener(chatListener);
		// Presence goes out last, so the server's pending messages arrive after the listener is in
		// place.
		getConnection().sendPacket(new Presence(Presence.Type.available));
	}

	/** 加入自己所在的全部群（gsrooms 服务上能进入的房间），并监听群消息 */
	public synchronized void initGroupChat(Context context) {
		// Listeners are removed by index because the two lists are filled in step, one listener
		// per joined room.
		for (int i = 0; i < groupChats.size(); i++) {
			groupChats.get(i).removeMessageListener(groupListeners.get(i));
		}
		groupChats.clear();
		groupListeners.clear();
		XMPPConnection conn = getConnection();
		try {
			// joinRoom returns null for rooms this user cannot enter, and those are skipped.
			for (HostedRoom room : MultiUserChat.getHostedRooms(conn, "gsrooms." + conn.getServiceName())) {
				MultiUserChat muc = XmppUtil.joinRoom(conn.getUser(), "", room.getJid());
				if (muc != null) {
					MultiListener listener = new MultiListener(room.getJid(), context);
					muc.addMessageListener(listener);
					groupChats.add(muc);
					groupListeners.add(listener);
				}
			}
		} catch (XMPPException e) {
			// Only the room listing can throw here, because joinRoom catches its own errors; on
			// failure no room is joined.
			LogUtil.e("XmppConnectionManager", "群列表获取失败：" + e.getMessage());
		}
	}

	/** 断开并丢弃连接，下次 getConnection 按当时的服务器地址新建 */
	public synchronized void disConection() {
		if (connection != null) {
			// The listener references are reset rather than unregistered, because the connection
			// that held them is discarded.
			connection.disconnect();
			connection = null;
		}
		chatListener = null;
		groupChats.clear();
		groupListeners.clear();
	}
}

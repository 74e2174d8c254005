/*
 * Wraps Smack calls for accounts, one-to-one sending and multi-user rooms. register and
 * sendMessage take a connection argument, and the rest use the manager's current connection.
 * Account names are specialid plus uid, rooms live on the gsrooms subdomain of the service name,
 * and uid reverses the account naming so that nicknames and member lists hold plain uids. Failures
 * mostly come back as codes 0 to 3, null, false or an empty list rather than exceptions.
 */
package com.jalnelor.chatdemo.xmppUtil;

import android.text.TextUtils;

import com.jalnelor.chatdemo.app.ChatConst;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;

/**
 * XMPP 操作：注册账号、单聊发送、建群/进群、群成员与群名查询。
 * 群 JID 为 房间名@gsrooms.服务名，群昵称为自己的 uid。
 */
public class XmppUtil {
	/** 已确认存在的账号，不再重复注册 */
	private static final Set<String> knownAccounts = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Each call asks the manager for its current connection, so a connection rebuilt after a host
	 * change is picked up.
	 */
	private static XMPPConnection connection() {
		return XmppConnectionManager.getInstance().getConnection();
	}

	/** JID（或用户名）转为 uid：去掉 @ 之后部分和 specialid 前缀 */
	private static String uid(String jid) {
		// E.g. with specialid "ab", "ab42@host" becomes "ab42" and then "42"; a name without the
		// prefix is kept whole.
		String name = jid.split("@")[0];
		if (!TextUtils.isEmpty(ChatConst.specialid) && name.startsWith(ChatConst.specialid)) {
			name = name.substring(ChatConst.specialid.length());
		}
		return name;
	}

	/**
	 * 注册账号：返回 0 服务器无响应，1 注册成功，2 账号已存在，3 注册失败。
	 * 已登录的连接不能为他人注册，此时用一条临时连接注册。
	 */
	public static int register(XMPPConnection connection, String account, String password) {
		// Accounts already seen as created or existing in this process return 2 without contacting
		// the server.
		if (knownAccounts.contains(account)) {
			return 2;
		}
		// An unconnected connection returns 0, the same code as no response.
		if (!connection.isConnected()) {
			return 0;
		}
		XMPPConnection conn = connection;
		// When temporary, conn points at the fresh connection, so finally disconnects only that
		// one and never the caller's.
		boolean temporary = connection.isAuthenticated();
		try {
			if (temporary) {
				conn = XmppConnectionManager.newConnection();
				conn.connect();
			}
			new AccountManager(conn).createAccount(account, password);
			knownAccounts.add(account);
			return 1;
		} catch (XMPPException e) {
			XMPPError error = e.getXMPPError();
			// An exception that carries no XMPP error, such as a timeout, maps to 0.
			if (error == null) {
				return 0;
			}
			// Either the code 409 or the "conflict" condition counts as already registered and is
			// cached like a success.
			if (error.getCode() == 409 || "conflict".equals(error.getCondition())) {
				knownAccounts.add(account);
				return 2;
			}
			// Any other server error returns 3 and is not cached, so a later call tries again.
			return 3;
		} finally {
			if (temporary) {
				conn.disconnect();
			}
		}
	}

	/** 单聊发送：发给 specialid + userName + "@" + XMPP_HOST */
	public static void sendMessage(XMPPConnection connection, Message message, String userName) {
		// The caller's message object is changed in place: its recipient and type are overwritten
		// before sending.
		message.setTo(ChatConst.specialid + userName + "@" + ChatConst.XMPP_HOST);
		message.setType(Message.Type.chat);
		connection.sendPacket(message);
	}

	/** 以 user（自己的 JID）对应的 uid 为昵称进群；roomsName 为房间名或群 JID。失败返回 null */
	public static MultiUserChat joinRoom(String user, String password, String roomsName) {
		XMPPConnection conn = connection();
		// A bare room name gets "@gsrooms." plus the service name; a value containing @ is used as
		// given.
		String room = roomsName.contains("@") ? roomsName : roomsName + "@gsrooms." + conn.getServiceName();
		MultiUserChat muc = new MultiUserChat(conn, room);
		try {
			// The user argument only supplies the nickname; any join failure, including a timeout,
			// gives null.
			muc.join(uid(user), password, new DiscussionHistory(), SmackConfiguration.getPacketReplyTimeout());
			return muc;
		} catch (Exception e) {
			return null;
		}
	}

	/** 建群：持久、仅成员可进、成员可邀请，群名与主题为 name */
	public static boolean createRoom(String roomName, String name) {
		XMPPConnection conn = connection();
		// roomName must be a bare name here, unlike in joinRoom.
		MultiUserChat muc = new MultiUserChat(conn, roomName + "@gsrooms." + conn.getServiceName());
		try {
			// The creator's uid becomes its nickname, and the room must be configured by the form
			// below.
			muc.create(uid(conn.getUser()));
			Form form = muc.getConfigurationForm();
			Form submit = form.createAnswerForm();
			// Each visible field first gets its default answer so the submitted form is complete;
			// the named options below then override it.
			for (Iterator<FormField> fields = form.getFields(); fields.hasNext(); ) {
				FormField field = fields.next();
				if (!FormField.TYPE_HIDDEN.equals(field.getType()) && field.getVariable() != null) {
					submit.setDefaultAnswer(field.getVariable());
				}
			}
			// Each option is set only if the server's form offers it, since setAnswer throws for a
			// field that is not there.
			if (submit.getField("muc#roomconfig_roomname") != null) {
				submit.setAnswer("muc#roomconfig_roomname", name);
			}
			setBoolean(submit, "muc#roomconfig_persistentroom");
			setBoolean(submit, "muc#roomconfig_membersonly");
			setBoolean(submit, "muc#roomconfig_allowinvites");
			muc.sendConfigurationForm(submit);
			// The subject is also set to name, and getHostedRoomName reads the subject first.
			muc.changeSubject(name);
			return true;
		} catch (Exception e) {
			// Any failure in creating, configuring or setting the subject returns false.
			return false;
		}
	}

	private static void setBoolean(Form form, String variable) {
		if (form.getField(variable) != null) {
			form.setAnswer(variable, true);
		}
	}

	/** 群名：群主题，没有时取服务上的房间名；查不到返回 null */
	public static String getHostedRoomName(String jid) {
		XMPPConnection conn = connection();
		// Nothing is queried without a logged-in connection or a full room JID.
		if (!conn.isAuthenticated() || !jid.contains("@")) {
			return null;
		}
		try {
			RoomInfo info = MultiUserChat.getRoomInfo(conn, jid);
			if (!TextUtils.isEmpty(info.getSubject())) {
				return info.getSubject();
			}
			// The part after @ is the room service, and its room list is searched for an exact JID
			// match.
			for (HostedRoom room : MultiUserChat.getHostedRooms(conn, jid.split("@")[1])) {
				if (room.getJid().equals(jid)) {
					return room.getName();
				}
			}
		} catch (XMPPException e) {
		}
		// Both query errors and rooms missing from the list end here.
		return null;
	}

	/** 可用的群对象：muc 为空时按 jid 新建；自己不是群成员（进不了群）时返回 null */
	public static MultiUserChat getMuc(MultiUserChat muc, String jid) {
		// In both cases membership is tested by joining, so any room returned is joined.
		MultiUserChat result = muc != null ? muc : new MultiUserChat(connection(), jid);
		return isMUCMembers(result) ? result : null;
	}

	/** 自己是否为群成员：已在群中，或能以自己的 uid 进群 */
	public static boolean isMUCMembers(MultiUserChat muc) {
		if (muc == null) {
			return false;
		}
		// A room already joined counts as membership without another join request.
		if (muc.isJoined()) {
			return true;
		}
		DiscussionHistory history = new DiscussionHistory();
		// Zero stanzas asks for no room history, so the probe join does not replay old messages.
		history.setMaxStanzas(0);
		try {
			// A successful probe leaves the room joined; any failure, such as a members-only
			// refusal, means not a member.
			muc.join(uid(connection().getUser()), "", history, SmackConfiguration.getPacketReplyTimeout());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 群成员 uid：群主在前，其次管理员、成员；取不到名单时用在群中的成员 */
	public static List<String> getMember(MultiUserChat muc) {
		// Ids are added in the order of the calls below, each uid once.
		List<String> ids = new ArrayList<String>();
		if (muc == null) {
			return ids;
		}
		try {
			addAffiliates(ids, muc.getOwners());
			addAffiliates(ids, muc.getAdmins());
			addAffiliates(ids, muc.getMembers());
		} catch (XMPPException e) {
		}
		// Falls back to occupants when the lists are empty or a query failed before adding
		// anything; a failure after some ids were added keeps the partial list.
		if (ids.isEmpty()) {
			for (Iterator<String> occupants = muc.getOccupants(); occupants.hasNext(); ) {
				String occupant = occupants.next();
				// Occupant JIDs end in /nickname, and joinRoom and createRoom use the uid as the
				// nickname.
				ids.add(occupant.substring(occupant.indexOf('/') + 1));
			}
		}
		return ids;
	}

	private static void addAffiliates(List<String> ids, Collection<Affiliate> affiliates) {
		for (Affiliate affiliate : affiliates) {
			String id = uid(affiliate.getJid());
			// A uid found in several affiliation lists keeps its first position.
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
	}
}

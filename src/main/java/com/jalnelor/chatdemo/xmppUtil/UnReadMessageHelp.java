/*
 * Keeps a process-wide map from conversation id to its unread messages, locking on the map for
 * each change or read. After every add or clear it calls a single static listener. Constructing an
 * instance only replaces that listener, so the most recently constructed one gets the
 * notifications.
 */
package com.jalnelor.chatdemo.xmppUtil;

import com.jalnelor.chatdemo.db.ChatMessageBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 未读消息：按会话（单聊为对方 uid，群聊为房间 JID）记录未读的消息，变化时通知监听
 */
public class UnReadMessageHelp {
	/**
	 * LinkedHashMap keeps conversations in the order of their first unread message since they were
	 * last cleared.
	 */
	private static final Map<String, List<ChatMessageBean>> map = new LinkedHashMap<String, List<ChatMessageBean>>();
	private static OnMessageUnreadChangeLisener lisener;

	public UnReadMessageHelp(OnMessageUnreadChangeLisener lisener) {
		UnReadMessageHelp.lisener = lisener;
	}

	/** 会话 jid 收到一条未读消息 */
	public static void setData(String jid, ChatMessageBean bean) {
		synchronized (map) {
			List<ChatMessageBean> list = map.get(jid);
			if (list == null) {
				list = new ArrayList<ChatMessageBean>();
				map.put(jid, list);
			}
			list.add(bean);
		}
		// The listener runs outside the lock, on the caller's thread.
		notifyChange();
	}

	/** 会话 jid 的消息已读 */
	public static void clearData(String jid) {
		synchronized (map) {
			map.remove(jid);
		}
		notifyChange();
	}

	/** 全部会话的未读消息数 */
	public static int getAllChatNumber() {
		int count = 0;
		synchronized (map) {
			for (List<ChatMessageBean> list : map.values()) {
				count += list.size();
			}
		}
		return count;
	}

	/**
	 * Returns the live map; callers iterating it should lock on it, as the methods here do.
	 */
	public static Map<String, List<ChatMessageBean>> getMap() {
		return map;
	}

	private static void notifyChange() {
		if (lisener != null) {
			lisener.messageUnreadChange();
		}
	}

	public interface OnMessageUnreadChangeLisener {
		void messageUnreadChange();
	}
}

/*
 * Singleton entry point that lets a caller be told the total unread chat count. Each unread-change
 * event from UnReadMessageHelp is forwarded to the caller's listener as
 * UnReadMessageHelp.getAllChatNumber().
 */
package com.jalnelor.chatdemo.xmppUtil;

import android.content.Context;

public class GIM {
	private static GIM Instance = null;

	private GIM() {
		
	}

	public static GIM getInstance() {
		if (Instance == null) {
			synchronized (GIM.class) {
				if (Instance == null) {
					Instance = new GIM();
				}
			}

		}
		return Instance;
	}

	/**
	 * 设置未读消息数量监听
	 */
	public void setMessgeCountLisener(final messageCountLisener lisener, Context c) {
		new UnReadMessageHelp(new UnReadMessageHelp.OnMessageUnreadChangeLisener() {
			@Override
			public void messageUnreadChange() {
				lisener.messageCount(UnReadMessageHelp.getAllChatNumber());
			}
		});

	}

	
	/**
	 * 消息数量监听接口
	 */
	public interface messageCountLisener {
		public void messageCount(int count);
	}
}

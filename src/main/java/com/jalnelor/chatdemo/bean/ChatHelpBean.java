/*
 * Pairs a jid string with a deleteTime long, with plain accessors and no checks.
 */
package com.jalnelor.chatdemo.bean;

public class ChatHelpBean {
	private String jid;
	private long deleteTime;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public long getDeleteTime() {
		return deleteTime;
	}

	public void setDeleteTime(long deleteTime) {
		this.deleteTime = deleteTime;
	}
}

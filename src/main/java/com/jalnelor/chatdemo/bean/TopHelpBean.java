/*
 * Pairs a jid with a toptime long, as plain stored values.
 */
package com.jalnelor.chatdemo.bean;

public class TopHelpBean {
	private String jid;
	private long toptime;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public long getToptime() {
		return toptime;
	}

	public void setToptime(long toptime) {
		this.toptime = toptime;
	}
}

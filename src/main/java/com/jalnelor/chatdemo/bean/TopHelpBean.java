package com.jalnelor.chatdemo.bean;

public class TopHelpBean {
	private String jid;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}
}

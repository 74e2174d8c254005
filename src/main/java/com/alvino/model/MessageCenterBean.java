package com.alvino.model;

public class MessageCenterBean {
	private String aid;
	private String app;

	public String getAid() {
		return aid;
	}

	public String getApp() {
		return app;
	}
}

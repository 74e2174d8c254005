package com.alvino.ui.tongda.bean;

public class ShenpiListBean {
	private String app;
	private String title;

	public String getApp() {
		return app;
	}

	public String getTitle() {
		return title;
	}
}

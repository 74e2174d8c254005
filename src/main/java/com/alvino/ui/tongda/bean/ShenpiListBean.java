/*
 * Pairs a title with a list of ShenpiBean, which is the list type ShenpiGridViewAdapter displays.
 */
package com.alvino.ui.tongda.bean;

import java.util.List;

public class ShenpiListBean {
	private String title;
	private List<ShenpiBean> app;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ShenpiBean> getApp() {
		return app;
	}

	public void setApp(List<ShenpiBean> app) {
		this.app = app;
	}
}

/*
 * Mutable holder of four String fields with plain getter and setter pairs that store and return
 * values unchanged and check nothing.
 */
package com.alvino.model;

public class MessageCenterBean {
	private String aid;
	private String aname;
	private String img;
	private String app;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAname() {
		return aname;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}
}

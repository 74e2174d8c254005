/*
 * Serializable holder of six String fields plus a list of FavorBean, so one instance carries a set
 * of FavorBean entries together with its own fields.
 */
package com.alvino.model;

import java.io.Serializable;
import java.util.List;

public class FavorBeanList implements Serializable {
	private String tid;
	private String tname;
	private String img;
	private String color;
	private String mo_url;
	private String banner_list;
	/**
	 * FavorBean is Serializable, so serializing this bean succeeds as long as the list
	 * implementation is serializable too; the list is held and returned by reference.
	 */
	private List<FavorBean> app;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getMo_url() {
		return mo_url;
	}

	public void setMo_url(String mo_url) {
		this.mo_url = mo_url;
	}

	public String getBanner_list() {
		return banner_list;
	}

	public void setBanner_list(String banner_list) {
		this.banner_list = banner_list;
	}

	public List<FavorBean> getApp() {
		return app;
	}

	public void setApp(List<FavorBean> app) {
		this.app = app;
	}
}

package com.alvino.model;

import java.util.List;

public class FavorBeanList {
	private List<FavorBean> app;
	private String banner_list;
	private String img;
	private String mo_url;
	private String tid;
	private String tname;

	public List<FavorBean> getApp() {
		return app;
	}

	public void setApp(List<FavorBean> app) {
		this.app = app;
	}

	public String getBanner_list() {
		return banner_list;
	}

	public String getImg() {
		return img;
	}

	public String getMo_url() {
		return mo_url;
	}

	public String getTid() {
		return tid;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}
}

package com.alvino.model;

import java.util.List;

public class AppBean {
	private String changyong;
	private List<FavorBeanList> favor2;
	private String msg;
	private List<NavBean> nav;
	private String special_app;
	private String state;

	public String getChangyong() {
		return changyong;
	}

	public List<FavorBeanList> getFavor2() {
		return favor2;
	}

	public void setFavor2(List<FavorBeanList> favor2) {
		this.favor2 = favor2;
	}

	public String getMsg() {
		return msg;
	}

	public List<NavBean> getNav() {
		return nav;
	}

	public void setNav(List<NavBean> nav) {
		this.nav = nav;
	}

	public String getSpecial_app() {
		return special_app;
	}

	public String getState() {
		return state;
	}
}

/*
 * Serializable holder for a state and msg pair, three lists (favor2 of FavorBeanList, nav of
 * NavBean, changyong of FavorBean) and a special_app string. Getters return the stored list
 * objects themselves, so changes made through them affect the bean. Java serialization succeeds
 * only if the lists and their elements are serializable too.
 */
package com.alvino.model;

import java.io.Serializable;
import java.util.List;

public class AppBean implements Serializable {
	private String state;
	private String msg;
	private List<FavorBeanList> favor2;
	private List<NavBean> nav;
	private List<FavorBean> changyong;
	private String special_app;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<FavorBeanList> getFavor2() {
		return favor2;
	}

	public void setFavor2(List<FavorBeanList> favor2) {
		this.favor2 = favor2;
	}

	public List<NavBean> getNav() {
		return nav;
	}

	public void setNav(List<NavBean> nav) {
		this.nav = nav;
	}

	public List<FavorBean> getChangyong() {
		return changyong;
	}

	public void setChangyong(List<FavorBean> changyong) {
		this.changyong = changyong;
	}

	public String getSpecial_app() {
		return special_app;
	}

	public void setSpecial_app(String special_app) {
		this.special_app = special_app;
	}
}

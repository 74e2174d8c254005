package com.alvino.model;

public class AppStoreCategoryFreeBean {
	private String aid;
	private String aname;
	private String atime;
	private String count;
	private String desc;
	private String id;
	private String img;
	private int install;
	private String is_free;
	private String name;
	private String pid;
	private String price;
	private String score;
	private String show_state;
	private String tid;
	private String tname;

	public String getAid() {
		return aid;
	}

	public String getAname() {
		return aname;
	}

	public String getAtime() {
		return atime;
	}

	public String getCount() {
		return count;
	}

	public String getDesc() {
		return desc;
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public int getInstall() {
		return install;
	}

	public void setInstall(int install) {
		this.install = install;
	}

	public String getIs_free() {
		return is_free;
	}

	public String getName() {
		return name;
	}

	public String getPid() {
		return pid;
	}

	public String getPrice() {
		return price;
	}

	public String getScore() {
		return score;
	}

	public String getShow_state() {
		return show_state;
	}

	public String getTid() {
		return tid;
	}

	public String getTname() {
		return tname;
	}
}

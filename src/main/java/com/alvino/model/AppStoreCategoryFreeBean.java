/*
 * Mutable holder for a store entry with sixteen fields, twelve strings and four ints, each with a
 * plain getter and setter. Unset strings stay null and unset ints stay 0, so a zero id, score,
 * is_free or install cannot be told apart from a missing value. price and count are strings, so
 * any arithmetic on them needs parsing first.
 */
package com.alvino.model;

public class AppStoreCategoryFreeBean {
	private int id;
	private String aid;
	private String aname;
	private String name;
	private String tid;
	private String tname;
	private String img;
	private String desc;
	private String price;
	private int score;
	private int is_free;
	private int install;
	private String pid;
	private String atime;
	private String show_state;
	private String count;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getIs_free() {
		return is_free;
	}

	public void setIs_free(int is_free) {
		this.is_free = is_free;
	}

	public int getInstall() {
		return install;
	}

	public void setInstall(int install) {
		this.install = install;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public String getShow_state() {
		return show_state;
	}

	public void setShow_state(String show_state) {
		this.show_state = show_state;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}

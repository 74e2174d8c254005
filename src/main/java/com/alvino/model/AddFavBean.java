/*
 * Serializable holder for one favourite entry, filled by one of three constructors or by setters;
 * any field a constructor does not take stays null or 0. checked is public and has a setter but no
 * getter, and is_love has only a setter.
 */
package com.alvino.model;

import java.io.Serializable;

public class AddFavBean implements Serializable {
	private int id;
	private int level;
	private String aid;
	private String aname;
	private String is_love;
	private String img;
	private String path_url;
	private String tid;
	private String code_type;
	private String tname;
	public boolean checked;

	public AddFavBean() {
	}

	/**
	 * Sets id, level, tname, checked and img only, leaving aid, aname and is_love null.
	 */
	public AddFavBean(int id, int level, String tname, boolean checked, String img) {
		this.id = id;
		this.level = level;
		this.tname = tname;
		this.checked = checked;
		this.img = img;
	}

	/**
	 * Sets the app fields without tname, path_url, tid or code_type.
	 */
	public AddFavBean(int id, int level, String aid, String aname, String is_love, boolean checked, String img) {
		this.id = id;
		this.level = level;
		this.aid = aid;
		this.aname = aname;
		this.is_love = is_love;
		this.checked = checked;
		this.img = img;
	}

	public AddFavBean(int id, int level, String aid, String aname, String is_love, boolean checked, String img,
			String path_url, String tid, String code_type, String tname) {
		// Delegates to the seven-argument constructor and then fills the four remaining strings,
		// so all eleven fields are set.
		this(id, level, aid, aname, is_love, checked, img);
		this.path_url = path_url;
		this.tid = tid;
		this.code_type = code_type;
		this.tname = tname;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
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

	public void setIs_love(String is_love) {
		this.is_love = is_love;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPath_url() {
		return path_url;
	}

	public void setPath_url(String path_url) {
		this.path_url = path_url;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getCode_type() {
		return code_type;
	}

	public void setCode_type(String code_type) {
		this.code_type = code_type;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}
}

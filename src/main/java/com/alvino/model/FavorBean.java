/*
 * Serializable holder of eight String fields and an int clickCount; the Strings have getter and
 * setter pairs, and no accessor checks or converts its input.
 */
package com.alvino.model;

import java.io.Serializable;

public class FavorBean implements Serializable {
	private String aid;
	private String aname;
	private String tid;
	private String tname;
	private String img;
	private String type;
	/**
	 * Underscored names carry into JavaBeans property names, such as code_type and path_url.
	 */
	private String code_type;
	private String path_url;
	/**
	 * An int field: it defaults to 0 and, when written through its setter, accepts any value,
	 * including negatives.
	 */
	private int clickCount;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCode_type() {
		return code_type;
	}

	public void setCode_type(String code_type) {
		this.code_type = code_type;
	}

	public String getPath_url() {
		return path_url;
	}

	public void setPath_url(String path_url) {
		this.path_url = path_url;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}
}

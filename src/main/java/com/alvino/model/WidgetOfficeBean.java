/*
 * Serializable holder of five text fields, each with a getter and setter. Values are kept exactly
 * as set.
 */
package com.alvino.model;

import java.io.Serializable;

public class WidgetOfficeBean implements Serializable {
	private String aid;
	private String aname;
	private String img;
	private String code_type;
	/**
	 * path_url and code_type are both plain Strings; this class neither checks the URL nor
	 * interprets the code type.
	 */
	private String path_url;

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
}

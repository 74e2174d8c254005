/*
 * Mutable holder of six String fields and an int type, with plain accessors that store values
 * unchanged.
 */
package com.alvino.model;

public class GappBean {
	private String id;
	/**
	 * This field is separate from id; nothing in the class links the two.
	 */
	private String gappid;
	private String name;
	private String pic;
	private String tid;
	private String tname;
	/**
	 * Defaults to 0 when unset; any int value is accepted with no range check.
	 */
	private int type;

	public void setId(String id) {
		this.id = id;
	}

	public String getGappid() {
		return gappid;
	}

	public void setGappid(String gappid) {
		this.gappid = gappid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

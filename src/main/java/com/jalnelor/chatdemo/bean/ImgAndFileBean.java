/*
 * Holds one image or file entry: type, of_from, content and time strings, an attached
 * SessionDataBean, and a numeric mytime with a mytimegroup string. The accessors only store and
 * return values, so fields start as null or zero.
 */
package com.jalnelor.chatdemo.bean;

public class ImgAndFileBean {
	private String type;
	private String of_from;
	private String content;
	private String time;
	private SessionDataBean file;
	/**
	 * mytime is a long kept apart from the string time field, and nothing here keeps the two in
	 * step.
	 */
	private long mytime;
	private String mytimegroup;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOf_from() {
		return of_from;
	}

	public void setOf_from(String of_from) {
		this.of_from = of_from;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public SessionDataBean getFile() {
		return file;
	}

	public void setFile(SessionDataBean file) {
		this.file = file;
	}

	public long getMytime() {
		return mytime;
	}

	public void setMytime(long mytime) {
		this.mytime = mytime;
	}

	public String getMytimegroup() {
		return mytimegroup;
	}

	public void setMytimegroup(String mytimegroup) {
		this.mytimegroup = mytimegroup;
	}
}

package com.jalnelor.chatdemo.bean;

public class ImgAndFileBean {
	private String content;
	private String file;
	private String mytime;
	private String mytimegroup;
	private String of_from;
	private String time;
	private String type;

	public String getContent() {
		return content;
	}

	public String getFile() {
		return file;
	}

	public String getMytime() {
		return mytime;
	}

	public String getMytimegroup() {
		return mytimegroup;
	}

	public String getOf_from() {
		return of_from;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}
}

package com.alvino.model;

public class CrmRecordBean {
	private String avatar;
	private String gapp_id;
	private String id;
	private String images;
	private String msg;
	private String table_id;
	private String time;
	private String uname;
	private String words;

	public String getAvatar() {
		return avatar;
	}

	public String getGapp_id() {
		return gapp_id;
	}

	public String getId() {
		return id;
	}

	public String getImages() {
		return images;
	}

	public String getMsg() {
		return msg;
	}

	public String getTable_id() {
		return table_id;
	}

	public String getTime() {
		return time;
	}

	public String getUname() {
		return uname;
	}

	public String getWords() {
		return words;
	}
}

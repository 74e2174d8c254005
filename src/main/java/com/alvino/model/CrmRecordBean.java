/*
 * Holds seven String fields and two lists of FileBean; accessors store and return the lists by
 * reference, so a caller that edits a returned list edits this record.
 */
package com.alvino.model;

import java.util.List;

public class CrmRecordBean {
	private String id;
	private String gapp_id;
	private String table_id;
	private String avatar;
	private String uname;
	private String time;
	private String msg;
	/**
	 * Both lists share the element type FileBean; nothing in the class keeps an element out of
	 * either list or checks FileBean's is_image value, so sorting files between the two lists is
	 * up to callers.
	 */
	private List<FileBean> images;
	private List<FileBean> words;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGapp_id() {
		return gapp_id;
	}

	public void setGapp_id(String gapp_id) {
		this.gapp_id = gapp_id;
	}

	public String getTable_id() {
		return table_id;
	}

	public void setTable_id(String table_id) {
		this.table_id = table_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<FileBean> getImages() {
		return images;
	}

	public void setImages(List<FileBean> images) {
		this.images = images;
	}

	public List<FileBean> getWords() {
		return words;
	}

	public void setWords(List<FileBean> words) {
		this.words = words;
	}
}

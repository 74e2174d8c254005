/*
 * Serializable node of a tree: each node carries string identifiers, names, file metadata and an
 * int level, and may hold two lists of further nodes of the same type, child and content. Every
 * setter returns this, so values can be chained in one expression after either constructor. The
 * ten-argument constructor fills id, level, names, file fields and checked, but leaves has_file,
 * type, file_url, file_info, uname, uid and both lists null.
 */
package com.alvino.model;

import java.io.Serializable;
import java.util.List;

public class KnowBoxSdataBean implements Serializable{
	private String sid;
	private String has_file;
	private String sname;
	private String type;
	private String stype;
	private String file_real_path;
	private int level;
	private int id;
	private String file_name;
	private String file_mimetype;
	private String file_id;
	private String file_url;
	private String file_info;
	/**
	 * Both lists start null, and setChild and setContent store the caller's list reference, so
	 * readers must check for null and later edits to a passed list show through the getters.
	 */
	private List<KnowBoxSdataBean> child, content;
	/**
	 * Public and also reachable through isChecked and setChecked; writes by either path change the
	 * same flag.
	 */
	public boolean checked;
	private String uname,uid;

	/**
	 * Argument order differs from field order: file_id comes fourth and the two file fields come
	 * last, so swapping any of the eight String arguments still compiles.
	 */
	public KnowBoxSdataBean(int id, int level, String sid, String file_id,
			String stype, String sname, String file_name, boolean checked,
			String file_mimetype,String file_real_path) {
		super();
		this.id = id;
		this.level = level;
		this.sid = sid;
		this.file_id = file_id;
		this.stype = stype;
		this.sname = sname;
		this.file_name = file_name;
		this.checked = checked;
		this.file_mimetype=file_mimetype;
		this.file_real_path=file_real_path;
	}

	public String getSid() {
		return sid;
	}

	/**
	 * Returns this so calls chain, e.g. new KnowBoxSdataBean().setSid(s).setLevel(1); because the
	 * return is not void, java.beans.Introspector does not treat it as a property setter.
	 */
	public KnowBoxSdataBean setSid(String sid) {
		this.sid = sid;
		return this;
	}

	public String getHas_file() {
		return has_file;
	}

	public KnowBoxSdataBean setHas_file(String has_file) {
		this.has_file = has_file;
		return this;
	}

	public String getSname() {
		return sname;
	}

	public KnowBoxSdataBean setSname(String sname) {
		this.sname = sname;
		return this;
	}

	public String getType() {
		return type;
	}

	public KnowBoxSdataBean setType(String type) {
		this.type = type;
		return this;
	}

	public String getStype() {
		return stype;
	}

	public KnowBoxSdataBean setStype(String stype) {
		this.stype = stype;
		return this;
	}

	public boolean isChecked() {
		return checked;
	}

	public KnowBoxSdataBean setChecked(boolean checked) {
		this.checked = checked;
		return this;
	}

	public int getLevel() {
		return level;
	}

	public KnowBoxSdataBean setLevel(int level) {
		this.level = level;
		return this;
	}

	public String getFile_real_path() {
		return file_real_path;
	}

	public KnowBoxSdataBean setFile_real_path(String file_real_path) {
		this.file_real_path = file_real_path;
		return this;
	}

	public int getId() {
		return id;
	}

	public KnowBoxSdataBean setId(int id) {
		this.id = id;
		return this;
	}

	public String getFile_mimetype() {
		return file_mimetype;
	}

	public KnowBoxSdataBean setFile_mimetype(String file_mimetype) {
		this.file_mimetype = file_mimetype;
		return this;
	}

	public String getFile_name() {
		return file_name;
	}

	public KnowBoxSdataBean setFile_name(String file_name) {
		this.file_name = file_name;
		return this;
	}

	public String getFile_url() {
		return file_url;
	}

	public KnowBoxSdataBean setFile_url(String file_url) {
		this.file_url = file_url;
		return this;
	}

	public String getFile_id() {
		return file_id;
	}

	public KnowBoxSdataBean setFile_id(String file_id) {
		this.file_id = file_id;
		return this;
	}

	public String getFile_info() {
		return file_info;
	}

	public KnowBoxSdataBean setFile_info(String file_info) {
		this.file_info = file_info;
		return this;
	}

	public List<KnowBoxSdataBean> getChild() {
		return child;
	}

	public KnowBoxSdataBean setChild(List<KnowBoxSdataBean> child) {
		this.child = child;
		return this;
	}

	public List<KnowBoxSdataBean> getContent() {
		return content;
	}

	public KnowBoxSdataBean setContent(List<KnowBoxSdataBean> content) {
		this.content = content;
		return this;
	}

	public String getUname() {
		return uname;
	}

	public KnowBoxSdataBean setUname(String uname) {
		this.uname = uname;
		return this;
	}

	public String getUid() {
		return uid;
	}

	public KnowBoxSdataBean setUid(String uid) {
		this.uid = uid;
		return this;
	}

	/**
	 * Leaves every reference field null, level and id at 0 and checked false, for callers that
	 * then fill the node with the chained setters.
	 */
	public KnowBoxSdataBean() {
		super();
	}
	
}

/*
 * Mutable holder of many string fields plus a Boolean flag and an int Num. Most setters return
 * void, but setTimes and setDay return this so those two can be chained. Nothing is validated or
 * derived; each getter returns exactly what was last set, or the default, which is null or 0 for
 * Num.
 */
package com.alvino.model;

public class MessageBean {
	private String did;
	private String name;
	private String Avatar;
	/**
	 * Boxed Boolean: getFlag returns null until setFlag is called, so unboxing it in a condition
	 * throws NullPointerException.
	 */
	private Boolean flag;
	private int Num;
	private String email_id;
	private String from_name;
	private String has_file;
	private String img;
	private String message;
	private String mtitle;
	private String stime;
	/**
	 * times and day share one declaration; their setters return this, e.g.
	 * bean.setTimes(t).setDay(d).
	 */
	private String times,day;
	private String type;
	private String uid;
	private String gid;
	private String flow_next_app;
	private String flow_stop;
	private String tableid;
	private String col_not_view_edit;
	private String oa_id;
	/**
	 * data_id and oa_id are plain strings with no tie to the other id fields; nothing here keeps
	 * them consistent.
	 */
	private String data_id;
	public String getData_id() {
		return data_id;
	}

	public void setData_id(String data_id) {
		this.data_id = data_id;
	}

	public String getOa_id() {
		return oa_id;
	}

	public void setOa_id(String oa_id) {
		this.oa_id = oa_id;
	}

	/**
	 * Declared after the first accessors; position in the class does not affect initialisation,
	 * and both start null.
	 */
	private String type_detail;
	private String td_url;

	public String getTimes() {
		return times;
	}

	public MessageBean setTimes(String times) {
		this.times = times;
		return this;
	}

	public String getDay() {
		return day;
	}

	public MessageBean setDay(String day) {
		this.day = day;
		return this;
	}

	public Boolean getFlag() {
		return flag;
	}

	public void setFlag(Boolean flag) {
		this.flag = flag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return Avatar;
	}

	/**
	 * Assigns to the capitalised field Avatar without this., which works because the parameter is
	 * lowercase avatar; setNum relies on the same difference for Num.
	 */
	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public int getNum() {
		return Num;
	}

	public void setNum(int num) {
		Num = num;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getFrom_name() {
		return from_name;
	}

	public void setFrom_name(String from_name) {
		this.from_name = from_name;
	}

	public String getHas_file() {
		return has_file;
	}

	public void setHas_file(String has_file) {
		this.has_file = has_file;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMtitle() {
		return mtitle;
	}

	public void setMtitle(String mtitle) {
		this.mtitle = mtitle;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getFlow_next_app() {
		return flow_next_app;
	}

	public void setFlow_next_app(String flow_next_app) {
		this.flow_next_app = flow_next_app;
	}

	public String getCol_not_view_edit() {
		return col_not_view_edit;
	}

	public void setCol_not_view_edit(String col_not_view_edit) {
		this.col_not_view_edit = col_not_view_edit;
	}

	public String getTableid() {
		return tableid;
	}

	public void setTableid(String tableid) {
		this.tableid = tableid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDid() {
		return did;
	}

	public String getFlow_stop() {
		return flow_stop;
	}

	public void setFlow_stop(String flow_stop) {
		this.flow_stop = flow_stop;
	}

	public String getType_detail() {
		return type_detail;
	}

	public void setType_detail(String type_detail) {
		this.type_detail = type_detail;
	}

	public String getTd_url() {
		return td_url;
	}

	public void setTd_url(String td_url) {
		this.td_url = td_url;
	}
	public String getEmail_id() {
		return email_id;
	}

	public void setEmail_id(String email_id) {
		this.email_id = email_id;
	}


}

package com.alvino.model;

import java.io.Serializable;

public class UserBean implements Serializable {
	private String active;
	private String avatar;
	private String birth;
	private String d_other;
	private String d_other_name;
	private String did;
	private String dname;
	private String eid;
	private String email;
	private String ename;
	private String is_admin;
	private String last_time;
	private String name;
	private String nname;
	private String p_other;
	private String p_other_name;
	private String phone;
	private String pid;
	private String pname;
	private boolean selectflag;
	private String server_word;
	private String sex;
	private String sid;
	private String sign;
	private String sname;
	private String td_oaid;
	private String td_url;
	private String tel_work;
	private String uid;

	public String getActive() {
		return active;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getBirth() {
		return birth;
	}

	public String getD_other() {
		return d_other;
	}

	public void setD_other(String d_other) {
		this.d_other = d_other;
	}

	public String getD_other_name() {
		return d_other_name;
	}

	public void setD_other_name(String d_other_name) {
		this.d_other_name = d_other_name;
	}

	public String getDid() {
		return did;
	}

	public String getDname() {
		return dname;
	}

	public String getEid() {
		return eid;
	}

	public String getEmail() {
		return email;
	}

	public String getEname() {
		return ename;
	}

	public String getIs_admin() {
		return is_admin;
	}

	public String getLast_time() {
		return last_time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNname() {
		return nname;
	}

	public String getP_other() {
		return p_other;
	}

	public void setP_other(String p_other) {
		this.p_other = p_other;
	}

	public String getP_other_name() {
		return p_other_name;
	}

	public void setP_other_name(String p_other_name) {
		this.p_other_name = p_other_name;
	}

	public String getPhone() {
		return phone;
	}

	public String getPid() {
		return pid;
	}

	public String getPname() {
		return pname;
	}

	public boolean getSelectflag() {
		return selectflag;
	}

	public void setSelectflag(boolean selectflag) {
		this.selectflag = selectflag;
	}

	public String getServer_word() {
		return server_word;
	}

	public String getSex() {
		return sex;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSign() {
		return sign;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getTd_oaid() {
		return td_oaid;
	}

	public String getTd_url() {
		return td_url;
	}

	public String getTel_work() {
		return tel_work;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}

/*
 * Serializable record of twenty-nine fields, twenty-eight Strings and one boolean, each reached
 * through its own getter and setter with no checks, conversion or derived values. Id fields and
 * their matching name fields are set separately, so nothing here keeps an id and its name in step.
 * A whole instance can travel in an Intent extra or Bundle, and all String fields start null.
 */
package com.alvino.model;

import java.io.Serializable;

public class UserBean implements Serializable {
	private String uid;
	private String eid;
	private String name;
	private String nname;
	private String ename;
	private String avatar;
	private String sex;
	/**
	 * Text, so its date format is whatever was passed in; nothing here parses or validates it.
	 */
	private String birth;
	/**
	 * phone, tel_work and email are stored as given, with no format check on any of them.
	 */
	private String phone;
	private String tel_work;
	private String email;
	private String sign;
	/**
	 * Each id here pairs with a name that is set on its own: did with dname, d_other with
	 * d_other_name, and likewise pid, p_other and sid. Changing an id leaves its name untouched.
	 */
	private String did;
	private String dname;
	private String d_other;
	private String d_other_name;
	private String pid;
	private String pname;
	private String p_other;
	private String p_other_name;
	private String sid;
	private String sname;
	/**
	 * active and is_admin are Strings, not booleans, so callers must compare the text; nothing
	 * here maps them to true or false.
	 */
	private String active;
	/**
	 * Text only; comparing it as a time needs parsing by the caller.
	 */
	private String last_time;
	private String is_admin;
	private String td_oaid;
	/**
	 * A plain String with no URL check.
	 */
	private String td_url;
	private String server_word;
	/**
	 * The only primitive field: false on a new instance, and not transient, so it is serialized
	 * along with the rest.
	 */
	private boolean selectflag;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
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

	public void setNname(String nname) {
		this.nname = nname;
	}

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTel_work() {
		return tel_work;
	}

	public void setTel_work(String tel_work) {
		this.tel_work = tel_work;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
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

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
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

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getLast_time() {
		return last_time;
	}

	public void setLast_time(String last_time) {
		this.last_time = last_time;
	}

	public String getIs_admin() {
		return is_admin;
	}

	public void setIs_admin(String is_admin) {
		this.is_admin = is_admin;
	}

	public String getTd_oaid() {
		return td_oaid;
	}

	public void setTd_oaid(String td_oaid) {
		this.td_oaid = td_oaid;
	}

	public String getTd_url() {
		return td_url;
	}

	public void setTd_url(String td_url) {
		this.td_url = td_url;
	}

	public String getServer_word() {
		return server_word;
	}

	public void setServer_word(String server_word) {
		this.server_word = server_word;
	}

	public boolean getSelectflag() {
		return selectflag;
	}

	public void setSelectflag(boolean selectflag) {
		this.selectflag = selectflag;
	}
}

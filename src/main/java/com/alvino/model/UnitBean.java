/*
 * Mutable holder of ten text fields, each with its own getter and setter. The telephone, fax,
 * address, url and mail values are stored as given, with no format checks, and every field is null
 * until set.
 */
package com.alvino.model;

public class UnitBean {
	private String uname;
	private String tel;
	private String fax;
	private String post;
	private String address;
	/**
	 * A plain String, not a parsed URL, so no URL syntax check happens here.
	 */
	private String url;
	private String mail;
	private String bname;
	private String bno;
	/**
	 * Free text, independent of every other field.
	 */
	private String message;

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public String getBno() {
		return bno;
	}

	public void setBno(String bno) {
		this.bno = bno;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

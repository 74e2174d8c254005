/*
 * Mutable holder of seven String fields with plain accessors that store and return values
 * unchanged.
 */
package com.alvino.model;

public class CrmPotentialBean {
	/**
	 * The id is text too, so ids that look equal, such as "07" and "7", differ as Strings.
	 */
	private String id;
	private String name;
	private String person;
	private String phone;
	/**
	 * Text, not a number or enum, so any ordering of level values is lexical unless callers parse
	 * them; "10" sorts before "9".
	 */
	private String level;
	private String priv;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPriv() {
		return priv;
	}

	public void setPriv(String priv) {
		this.priv = priv;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

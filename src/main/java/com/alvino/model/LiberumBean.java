/*
 * Serializable holder of six String fields, four of them prefixed customer, each stored and
 * returned unchanged by its accessor.
 */
package com.alvino.model;

import java.io.Serializable;

public class LiberumBean implements Serializable {
	private String id;
	private String uid;
	private String customer;
	private String customer_name;
	/**
	 * Held as text, so leading zeros survive: "007" stays "007", whereas parsing it to an int
	 * would give 7.
	 */
	private String customer_num;
	/**
	 * Stored as given, with no format or length check.
	 */
	private String customer_phone;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getCustomer_num() {
		return customer_num;
	}

	public void setCustomer_num(String customer_num) {
		this.customer_num = customer_num;
	}

	public String getCustomer_phone() {
		return customer_phone;
	}

	public void setCustomer_phone(String customer_phone) {
		this.customer_phone = customer_phone;
	}
}

/*
 * Serializable record of five string fields and a list of strings named err, with plain void
 * getters and setters and no validation.
 */
package com.alvino.model;

import java.io.Serializable;
import java.util.List;

public class LiberumCustomer implements Serializable{
	private static final long serialVersionUID = 1L;
	private String customer_nums;
	private String customer_details;
	private String people;
	private String customer_methods;
	/**
	 * Time is kept as a String, so whatever format the caller supplies is stored unchecked.
	 */
	private String time;
	/**
	 * Starts null; setErr keeps the caller's list reference, so later changes to that list are
	 * visible through getErr.
	 */
	private List<String> err;
	public List<String> getErr() {
		return err;
	}
	public void setErr(List<String> err) {
		this.err = err;
	}
	public String getCustomer_nums() {
		return customer_nums;
	}
	public void setCustomer_nums(String customer_nums) {
		this.customer_nums = customer_nums;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getCustomer_details() {
		return customer_details;
	}
	public void setCustomer_details(String customer_details) {
		this.customer_details = customer_details;
	}
	public String getPeople() {
		return people;
	}
	public void setPeople(String people) {
		this.people = people;
	}
	public String getCustomer_methods() {
		return customer_methods;
	}
	public void setCustomer_methods(String customer_methods) {
		this.customer_methods = customer_methods;
	}
}

/*
 * Mutable holder of seven String fields with plain getter and setter pairs; no field is checked or
 * derived from another.
 */
package com.alvino.model;

public class GSelectBean {
	/**
	 * JavaBeans naming keeps the underscore, so the properties appear as col_id, col_type,
	 * col_ktype, select_t1 and select_t2.
	 */
	private String col_id;
	private String name;
	private String col_type;
	private String col_ktype;
	private String type;
	/**
	 * These are two separate fields; nothing here keeps them in any order or relation to each
	 * other.
	 */
	private String select_t1;
	private String select_t2;

	public String getCol_id() {
		return col_id;
	}

	public void setCol_id(String col_id) {
		this.col_id = col_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCol_type() {
		return col_type;
	}

	public void setCol_type(String col_type) {
		this.col_type = col_type;
	}

	public String getCol_ktype() {
		return col_ktype;
	}

	public void setCol_ktype(String col_ktype) {
		this.col_ktype = col_ktype;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSelect_t1() {
		return select_t1;
	}

	public void setSelect_t1(String select_t1) {
		this.select_t1 = select_t1;
	}

	public String getSelect_t2() {
		return select_t2;
	}

	public void setSelect_t2(String select_t2) {
		this.select_t2 = select_t2;
	}
}

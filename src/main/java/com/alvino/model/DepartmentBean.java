/*
 * Holds one department with an id, a name, a rating and a selection flag, and can be serialized.
 * toString includes the selection flag next to the data fields.
 */
package com.alvino.model;

import java.io.Serializable;

public class DepartmentBean implements Serializable {
	
	/**
	 * A fixed ID of 1L keeps serialized departments readable by Java serialization across
	 * compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	
	private String dept_id;
	private String dept_name;
	private String rating;
	/**
	 * The flag starts as false. Its getter uses the get prefix, which JavaBeans introspection
	 * accepts for booleans.
	 */
	private boolean selectflag;
	
	@Override
	public String toString() {
		return "DepartmentBean [dept_id=" + dept_id + ", dept_name="
				+ dept_name + ", rating=" + rating + ", selectflag="
				+ selectflag + "]";
	}

	public boolean getSelectflag() {
		return selectflag;
	}

	public void setSelectflag(boolean selectflag) {
		this.selectflag = selectflag;
	}

	public String getDept_id() {
		return dept_id;
	}

	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}
	
}

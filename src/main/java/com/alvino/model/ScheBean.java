/*
 * Groups one date string with a list of ScheMegBean entries. The setter stores the list reference
 * itself, so later changes to that list show through the getter; both fields are null until set.
 */
package com.alvino.model;

import java.util.List;

public class ScheBean {
	private String cal_date;
	private List<ScheMegBean> cal_message;

	public String getCal_date() {
		return cal_date;
	}

	public void setCal_date(String cal_date) {
		this.cal_date = cal_date;
	}

	public List<ScheMegBean> getCal_message() {
		return cal_message;
	}

	public void setCal_message(List<ScheMegBean> cal_message) {
		this.cal_message = cal_message;
	}
}

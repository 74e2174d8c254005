package com.alvino.model;

public class HelperBean {
	private String pic;
	private String title;

	public String getPic() {
		return pic;
	}

	public String getTitle() {
		return title;
	}
}

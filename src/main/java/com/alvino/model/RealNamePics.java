package com.alvino.model;

public class RealNamePics {
	private String pic;

	public String getPic() {
		return pic;
	}
}

package com.alvino.ui.tongda.bean;

public class TongdaDailyBean {
	private String content;
	private String dia_id;
	private String subject;
	private String type;

	public String getContent() {
		return content;
	}

	public String getDia_id() {
		return dia_id;
	}

	public String getSubject() {
		return subject;
	}

	public String getType() {
		return type;
	}
}

/*
 * Plain holder for the four string fields of one record: id, subject, content and type. Unlike the
 * Serializable beans here, it cannot be passed through ObjectOutputStream.
 */
package com.alvino.ui.tongda.bean;

public class TongdaDailyBean {
	private String dia_id;
	private String subject;
	private String content;
	private String type;

	public String getDia_id() {
		return dia_id;
	}

	public void setDia_id(String dia_id) {
		this.dia_id = dia_id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

/*
 * Serializable holder of four strings with plain accessors and a toString for debugging.
 */
package com.alvino.model;

import java.io.Serializable;

public class ChoiceBean implements Serializable {
	private String no;
	private String img;
	private String aid;//申请id
	private String aname;//申请名称

	public String getAname() {
		return aname;
	}

	public String getAid() {
		return aid;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getNo() {
		return no;
	}

	public String getImg() {
		return img;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setImg(String img) {
		this.img = img;
	}

	@Override
	public String toString() {
		// Quotes each value and prints null as the text null, e.g. ChoiceBean{no='3', img='null',
		// aid='7', aname='Leave'}.
		return "ChoiceBean{" +
				"no='" + no + '\'' +
				", img='" + img + '\'' +
				", aid='" + aid + '\'' +
				", aname='" + aname + '\'' +
				'}';
	}
}

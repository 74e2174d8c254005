package com.jalnelor.chatdemo.bean;

public class RoomBean {
	private String RINVITE;
	private String RNAME;
	private String ROOM_OF;

	public String getRINVITE() {
		return RINVITE;
	}

	public void setRINVITE(String RINVITE) {
		this.RINVITE = RINVITE;
	}

	public String getRNAME() {
		return RNAME;
	}

	public void setRNAME(String RNAME) {
		this.RNAME = RNAME;
	}

	public String getROOM_OF() {
		return ROOM_OF;
	}

	public void setROOM_OF(String ROOM_OF) {
		this.ROOM_OF = ROOM_OF;
	}
}

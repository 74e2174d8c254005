/*
 * Holds three room strings named ROOM_OF, RNAME and RINVITE. The accessors keep the upper-case
 * field spelling and store values unchanged.
 */
package com.jalnelor.chatdemo.bean;

public class RoomBean {
	private String ROOM_OF;
	private String RNAME;
	private String RINVITE;

	public String getROOM_OF() {
		return ROOM_OF;
	}

	public void setROOM_OF(String ROOM_OF) {
		this.ROOM_OF = ROOM_OF;
	}

	public String getRNAME() {
		return RNAME;
	}

	public void setRNAME(String RNAME) {
		this.RNAME = RNAME;
	}

	public String getRINVITE() {
		return RINVITE;
	}

	public void setRINVITE(String RINVITE) {
		this.RINVITE = RINVITE;
	}
}

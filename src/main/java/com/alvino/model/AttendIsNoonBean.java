/*
 * A mutable holder of eight string fields with a getter and setter each. No validation, trimming
 * or conversion happens, so any value, null included, is stored and returned exactly as given. The
 * class has no toString override, so printing it gives Object's default class-and-hash form.
 */
package com.alvino.model;

public class AttendIsNoonBean {
	
	private String SID;
	private String UID;
	private String ATIME_BEGIN;
	private String ATIME_END;
	private String ATIME1;
	private String ATIME2;
	private String IS_OUT;
	public String getIS_OUT() {
		return IS_OUT;
	}
	/**
	 * Each setter parameter differs from its field only in letter case, so the plain assignment
	 * reaches the field without needing "this.".
	 */
	public void setIS_OUT(String iS_OUT) {
		IS_OUT = iS_OUT;
	}
	public String getSID() {
		return SID;
	}
	public void setSID(String sID) {
		SID = sID;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getATIME_BEGIN() {
		return ATIME_BEGIN;
	}
	public void setATIME_BEGIN(String aTIME_BEGIN) {
		ATIME_BEGIN = aTIME_BEGIN;
	}
	public String getATIME1() {
		return ATIME1;
	}
	public void setATIME1(String aTIME1) {
		ATIME1 = aTIME1;
	}
	public String getATIME2() {
		return ATIME2;
	}
	public void setATIME2(String aTIME2) {
		ATIME2 = aTIME2;
	}
	public String getATIME_END() {
		return ATIME_END;
	}
	public void setATIME_END(String aTIME_END) {
		ATIME_END = aTIME_END;
	}
	/**
	 * Declared after the other accessors but behaves like every other field, starting null until
	 * its setter runs.
	 */
	private String IS_WRITE;
	public String getIS_WRITE() {
		return IS_WRITE;
	}
	public void setIS_WRITE(String iS_WRITE) {
		IS_WRITE = iS_WRITE;
	}
}

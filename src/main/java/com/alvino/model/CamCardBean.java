/*
 * Serializable holder for one contact card record, with every field a string: ids, a creation
 * time, a picture, name parts, a group marker, email, company, job title, phones, fax, homepage
 * and address. Each setter stores its argument directly and each getter returns it unchanged, so
 * there is no validation, trimming or formatting. Any field may be null or empty, and callers
 * displaying or dialing these values must handle that themselves.
 */
package com.alvino.model;

import java.io.Serializable;

/**
 * 名片夹json格式 数据Bean
 */

public class CamCardBean implements Serializable {

	/**
	 * Declared explicitly, so cards serialized earlier still load after compatible field
	 * additions; a newly added field reads back as null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Ids and the creation time are plain strings; nothing here checks their format or presence,
	 * so any of them may be null.
	 */
	private String CID;
	private String UID;
	private String CTIME;
	private String CNO;// 图片
	private String N;// 名
	private String FN;// 姓
	private String X_IS_IMQQWORK;// 为组添加
	private String EMAILWORK;// 邮箱
	private String ORGWORK;// 公司
	private String TITLE;// 职务
	private String TELCELL;// 公司固话
	private String TELWORK;// 私人电话
	private String TELWORKFAX;// 公司传真
	private String URLHOMEPAGE;// 主页
	private String ADRWORK;// 地址

	public void setCID(String cID) {
		this.CID = cID;
	}

	public String getCID() {
		return CID;
	}

	public void setUID(String uID) {
		this.UID = uID;
	}

	public String getUID() {
		return UID;
	}

	public void setCTIME(String cTIME) {
		this.CTIME = cTIME;
	}

	public String getCTIME() {
		return CTIME;
	}

	public void setCNO(String cNO) {
		this.CNO = cNO;
	}

	public String getCNO() {
		return CNO;
	}

	public void setN(String n) {
		this.N = n;
	}

	public String getN() {
		return N;
	}

	public void setFN(String fN) {
		this.FN = fN;
	}

	public String getFN() {
		return FN;
	}

	public void setX_IS_IMQQWORK(String x_IS_IMQQWORK) {
		this.X_IS_IMQQWORK = x_IS_IMQQWORK;
	}

	public String getX_IS_IMQQWORK() {
		return X_IS_IMQQWORK;
	}

	public void setEMAILWORK(String eMAILWORK) {
		this.EMAILWORK = eMAILWORK;
	}

	public String getEMAILWORK() {
		return EMAILWORK;
	}

	public void setORGWORK(String oRGWORK) {
		this.ORGWORK = oRGWORK;
	}

	public String getORGWORK() {
		return ORGWORK;
	}

	public void setTITLE(String tITLE) {
		this.TITLE = tITLE;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTELCELL(String tELCELL) {
		this.TELCELL = tELCELL;
	}

	public String getTELCELL() {
		return TELCELL;
	}

	public void setTELWORK(String tELWORK) {
		this.TELWORK = tELWORK;
	}

	public String getTELWORK() {
		return TELWORK;
	}

	public void setTELWORKFAX(String tELWORKFAX) {
		this.TELWORKFAX = tELWORKFAX;
	}

	public String getTELWORKFAX() {
		return TELWORKFAX;
	}

	public void setURLHOMEPAGE(String uRLHOMEPAGE) {
		this.URLHOMEPAGE = uRLHOMEPAGE;
	}

	public String getURLHOMEPAGE() {
		return URLHOMEPAGE;
	}

	public void setADRWORK(String aDRWORK) {
		this.ADRWORK = aDRWORK;
	}

	public String getADRWORK() {
		return ADRWORK;
	}
}

/*
 * Holds one record together with its flow-step position, permission markers, creation times and a
 * list of GappItemBean entries, and can be serialized. The class has no logic: every accessor
 * reads or writes one field directly. Three setters (setMANAGE_STATE, setSTATE, setUNCLEAR) return
 * this so that they can be chained, for example bean.setSTATE(s).setUNCLEAR(u). Every other setter
 * returns void, so a chain ends at the first of those. All fields start as null, except
 * selectflag, which starts as false.
 */
package com.alvino.model;

import java.io.Serializable;
import java.util.List;

public class ClientManageDataBean implements Serializable{
	/**
	 * The ID is fixed at 1L, so Java serialization does not derive an ID from the class shape.
	 * Data written before a compatible field change can still be read back.
	 */
	private static final long serialVersionUID = 1L;
	private String UID;//数据id
	private String UNAME;//数据标题
	private String TITLE;//数据 主标题
	private String LOGIN_USER;//拥有权限标识
	private String GNAME;//客户经理标识
	private boolean selectflag;//选择状态
	/**
	 * The list is kept by reference. A caller that changes the list returned by getITEM changes
	 * this bean's contents as well.
	 */
	private List<GappItemBean> ITEM;//标题
	private String STEP;//实际流程步
	private String ZSTEP;//模拟步，最后一步是生效！
	private String DID;
	private String CID;//通讯流水号
	/**
	 * These accessors come before the fields they use. Java resolves fields anywhere in the class
	 * body, so the order of the declarations has no effect.
	 */
	public String getGAPP_ID() {
		return GAPP_ID;
	}

	public void setGAPP_ID(String gAPP_ID) {
		GAPP_ID = gAPP_ID;
	}

	public String getTAB_ID() {
		return TAB_ID;
	}

	public void setTAB_ID(String tAB_ID) {
		TAB_ID = tAB_ID;
	}

	public String getDID() {
		return DID;
	}

	public void setDID(String dID) {
		DID = dID;
	}

	public String getCREATE_UTIME() {
		return CREATE_UTIME;
	}

	public void setCREATE_UTIME(String cREATE_UTIME) {
		CREATE_UTIME = cREATE_UTIME;
	}

	public String getCREATE_TIME() {
		return CREATE_TIME;
	}

	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}

	/**
	 * These fields are read and written by the accessors above. An uppercase getter such as
	 * getGAPP_ID maps to the JavaBeans property "GAPP_ID", because names whose first two letters
	 * are capitals are not decapitalized.
	 */
	private String GAPP_ID;
	private String TAB_ID;
	private String CREATE_UTIME;
	private String CREATE_TIME;
	private String STATE;//流程状态标识

	private String MANAGE_STATE;//操作所拥有的权限状态
	private String UNCLEAR;//判断有新的未审批 是否获取有权限的sql
	
	public String getMANAGE_STATE() {
		return MANAGE_STATE;
	}

	/**
	 * Returning the bean lets callers chain this setter with setSTATE and setUNCLEAR. Code that
	 * relies on chaining must not call a void setter partway through the chain.
	 */
	public ClientManageDataBean setMANAGE_STATE(String mANAGE_STATE) {
		MANAGE_STATE = mANAGE_STATE;
		return this;
	}

	public String getSTATE() {
		return STATE;
	}

	public ClientManageDataBean setSTATE(String sTATE) {
		STATE = sTATE;
		return this;
	}

	public String getUNCLEAR() {
		return UNCLEAR;
	}

	public ClientManageDataBean setUNCLEAR(String uNCLEAR) {
		UNCLEAR = uNCLEAR;
		return this;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getUNAME() {
		return UNAME;
	}

	public void setUNAME(String uNAME) {
		UNAME = uNAME;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

	public String getLOGIN_USER() {
		return LOGIN_USER;
	}

	public void setLOGIN_USER(String lOGIN_USER) {
		LOGIN_USER = lOGIN_USER;
	}

	public String getGNAME() {
		return GNAME;
	}

	public void setGNAME(String gNAME) {
		GNAME = gNAME;
	}

	/**
	 * The boolean getter uses the get prefix instead of is. JavaBeans introspection accepts either
	 * form for a boolean property.
	 */
	public boolean getSelectflag() {
		return selectflag;
	}

	public void setSelectflag(boolean selectflag) {
		this.selectflag = selectflag;
	}

	/**
	 * 获取 ITEM
	 * @return ITEM 
	 */
	public List<GappItemBean> getITEM() {
		return ITEM;
	}

	/**
	 * 设置 ITEM
	 * @param iTEM 
	 */
	public void setITEM(List<GappItemBean> iTEM) {
		// The list is stored as passed, with no copy and no null check. Passing null makes getITEM
		// return null.
		ITEM = iTEM;
	}

	/**
	 * 获取 ZSTEP 模拟步，最后一步是生效！
	 * @return ZSTEP 
	 */
	public String getZSTEP() {
		return ZSTEP;
	}

	/**
	 * 设置 ZSTEP 模拟步，最后一步是生效！
	 * @param zSTEP 
	 */
	public void setZSTEP(String zSTEP) {
		ZSTEP = zSTEP;
	}

	/**
	 * 获取 STEP 实际流程步
	 * @return STEP 
	 */
	public String getSTEP() {
		return STEP;
	}

	/**
	 * 设置 STEP 实际流程步
	 * @param sTEP 
	 */
	public void setSTEP(String sTEP) {
		STEP = sTEP;
	}

	/**
	 * 获取 CID 通讯流水号
	 * @return CID 
	 */
	public String getCID() {
		return CID;
	}

	/**
	 * 设置 CID 通讯流水号
	 * @param cID 
	 */
	public void setCID(String cID) {
		CID = cID;
	}

	
}

/*
 * Describes one connection entry as text fields plus a count, and can be serialized. toString is
 * written out by hand for logging, and all other members are direct accessors.
 */
package com.alvino.model;

import java.io.Serializable;

public class ConnectBean implements Serializable {
	/**
	 * With the ID fixed at 1L, Java serialization accepts earlier serialized data after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = 1L;
	
	private String CNO;
	private String CONNECT_APP;
	private String CONNECT_APP_NAME;
	private String CONNECT_TABLE;
	private String CONNECT_COLUMN;
	private String COL_FROM;
	private String IS_NEW;
	/**
	 * The count is kept as a String. Callers that need a number must parse it and handle null or
	 * non-numeric text.
	 */
	private String count;
	


	/**
	 * The fields are joined with the + operator, so a null field appears as the text "null"
	 * instead of throwing an exception.
	 */
	@Override
	public String toString() {
		return "ConnectBean [CNO=" + CNO + ", CONNECT_APP=" + CONNECT_APP
				+ ", CONNECT_APP_NAME=" + CONNECT_APP_NAME + ", CONNECT_TABLE="
				+ CONNECT_TABLE + ", CONNECT_COLUMN=" + CONNECT_COLUMN
				+ ", COL_FROM=" + COL_FROM + ", IS_NEW=" + IS_NEW + "]";
	}

	public String getCNO() {
		return CNO;
	}

	public void setCNO(String cNO) {
		CNO = cNO;
	}

	public String getCONNECT_APP() {
		return CONNECT_APP;
	}

	public void setCONNECT_APP(String cONNECT_APP) {
		CONNECT_APP = cONNECT_APP;
	}

	public String getCONNECT_APP_NAME() {
		return CONNECT_APP_NAME;
	}

	public void setCONNECT_APP_NAME(String cONNECT_APP_NAME) {
		CONNECT_APP_NAME = cONNECT_APP_NAME;
	}

	public String getCONNECT_TABLE() {
		return CONNECT_TABLE;
	}

	public void setCONNECT_TABLE(String cONNECT_TABLE) {
		CONNECT_TABLE = cONNECT_TABLE;
	}

	public String getCONNECT_COLUMN() {
		return CONNECT_COLUMN;
	}

	public void setCONNECT_COLUMN(String cONNECT_COLUMN) {
		CONNECT_COLUMN = cONNECT_COLUMN;
	}

	public String getCOL_FROM() {
		return COL_FROM;
	}

	public void setCOL_FROM(String cOL_FROM) {
		COL_FROM = cOL_FROM;
	}

	public String getIS_NEW() {
		return IS_NEW;
	}

	public void setIS_NEW(String iS_NEW) {
		IS_NEW = iS_NEW;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
	
}

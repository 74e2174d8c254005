/*
 * Serializable holder of one entry described by uppercase, mostly COL_-prefixed String properties:
 * id, name, value, saved and shown value, type and style strings, IS_ flags, a default, input
 * tips, data source and formula text. It also carries a list of FormulaBean objects, a boolean
 * select and an int flag. Every IS_ flag is a String, so callers compare text rather than
 * booleans. Getters and setters are plain; nothing is parsed or cross-checked.
 */
package com.alvino.model;

import java.io.Serializable;
import java.util.List;

public class NewItemBean implements Serializable{
	/**
	 * Field names are uppercase, and the setter parameters lower only the first letter (cOL_ID),
	 * so the assignments work without this.
	 */
	private String COL_ID;
	private String COL_NAME;
	private String COL_VALUE;
	/**
	 * COL_VALUE, SAVE_VALUE and SHOW_VALUE are independent; no setter copies one into another, so
	 * each has to be set where it is needed.
	 */
	private String SAVE_VALUE;
	private String SHOW_VALUE;
	private String COL_TYPE;
	private String COL_KTYPE;
	private String COL_STYLE;
	private String COL_STR;
	private String COL_DTYPE;
	private String COL_FONT;
	private String COL_COLOR;
	/**
	 * The IS_ fields are Strings, not booleans, and start null; comparisons should call equals on
	 * the literal, not on the field, to avoid a NullPointerException.
	 */
	private String IS_MUST;
	private String IS_KEY;
	private String IS_HIDDEN;
	private String IS_READONLY;
	private String IS_LIST;
	private String DEFAULT_VAL;
	private String INPUT_TIPS;
	private String DATA_FROM;
	private String FORMULA_STYLE;
	private String COL_FROM;
	private String FORMULA_TEXT;
	private String IS_WRITE;
	private String IS_CHECKHAVE;
	/**
	 * Null until setFormula; the setter keeps the caller's list, so later edits to it show through
	 * getFormula.
	 */
	private List<FormulaBean> formula;
	/**
	 * getSelect uses the get prefix on a primitive boolean; java.beans.Introspector accepts get as
	 * well as is for booleans, so the property is still named select.
	 */
	private boolean select;
	
	public NewItemBean() {
		super();
	}
	public String getCOL_ID() {
		return COL_ID;
	}
	public void setCOL_ID(String cOL_ID) {
		COL_ID = cOL_ID;
	}
	public String getCOL_NAME() {
		return COL_NAME;
	}
	public void setCOL_NAME(String cOL_NAME) {
		COL_NAME = cOL_NAME;
	}
	public String getCOL_VALUE() {
		return COL_VALUE;
	}
	public void setCOL_VALUE(String cOL_VALUE) {
		COL_VALUE = cOL_VALUE;
	}
	public String getSAVE_VALUE() {
		return SAVE_VALUE;
	}
	public void setSAVE_VALUE(String sAVE_VALUE) {
		SAVE_VALUE = sAVE_VALUE;
	}
	public String getSHOW_VALUE() {
		return SHOW_VALUE;
	}
	public void setSHOW_VALUE(String sHOW_VALUE) {
		SHOW_VALUE = sHOW_VALUE;
	}
	public String getCOL_TYPE() {
		return COL_TYPE;
	}
	public void setCOL_TYPE(String cOL_TYPE) {
		COL_TYPE = cOL_TYPE;
	}
	public String getCOL_KTYPE() {
		return COL_KTYPE;
	}
	public void setCOL_KTYPE(String cOL_KTYPE) {
		COL_KTYPE = cOL_KTYPE;
	}
	public String getCOL_STYLE() {
		return COL_STYLE;
	}
	public void setCOL_STYLE(String cOL_STYLE) {
		COL_STYLE = cOL_STYLE;
	}
	public String getCOL_STR() {
		return COL_STR;
	}
	public void setCOL_STR(String cOL_STR) {
		COL_STR = cOL_STR;
	}
	public String getCOL_DTYPE() {
		return COL_DTYPE;
	}
	public void setCOL_DTYPE(String cOL_DTYPE) {
		COL_DTYPE = cOL_DTYPE;
	}
	public String getCOL_FONT() {
		return COL_FONT;
	}
	public void setCOL_FONT(String cOL_FONT) {
		COL_FONT = cOL_FONT;
	}
	public String getCOL_COLOR() {
		return COL_COLOR;
	}
	public void setCOL_COLOR(String cOL_COLOR) {
		COL_COLOR = cOL_COLOR;
	}
	public String getIS_MUST() {
		return IS_MUST;
	}
	public void setIS_MUST(String iS_MUST) {
		IS_MUST = iS_MUST;
	}
	public String getIS_KEY() {
		return IS_KEY;
	}
	public void setIS_KEY(String iS_KEY) {
		IS_KEY = iS_KEY;
	}
	public String getIS_HIDDEN() {
		return IS_HIDDEN;
	}
	public void setIS_HIDDEN(String iS_HIDDEN) {
		IS_HIDDEN = iS_HIDDEN;
	}
	public String getIS_READONLY() {
		return IS_READONLY;
	}
	public void setIS_READONLY(String iS_READONLY) {
		IS_READONLY = iS_READONLY;
	}
	public String getIS_LIST() {
		return IS_LIST;
	}
	public void setIS_LIST(String iS_LIST) {
		IS_LIST = iS_LIST;
	}
	public String getDEFAULT_VAL() {
		return DEFAULT_VAL;
	}
	public void setDEFAULT_VAL(String dEFAULT_VAL) {
		DEFAULT_VAL = dEFAULT_VAL;
	}
	public String getINPUT_TIPS() {
		return INPUT_TIPS;
	}
	public void setINPUT_TIPS(String iNPUT_TIPS) {
		INPUT_TIPS = iNPUT_TIPS;
	}
	public String getDATA_FROM() {
		return DATA_FROM;
	}
	public void setDATA_FROM(String dATA_FROM) {
		DATA_FROM = dATA_FROM;
	}
	public String getFORMULA_STYLE() {
		return FORMULA_STYLE;
	}
	public void setFORMULA_STYLE(String fORMULA_STYLE) {
		FORMULA_STYLE = fORMULA_STYLE;
	}
	public String getCOL_FROM() {
		return COL_FROM;
	}
	public void setCOL_FROM(String cOL_FROM) {
		COL_FROM = cOL_FROM;
	}
	public String getFORMULA_TEXT() {
		return FORMULA_TEXT;
	}
	public void setFORMULA_TEXT(String fORMULA_TEXT) {
		FORMULA_TEXT = fORMULA_TEXT;
	}
	public String getIS_WRITE() {
		return IS_WRITE;
	}
	public void setIS_WRITE(String iS_WRITE) {
		IS_WRITE = iS_WRITE;
	}
	public String getIS_CHECKHAVE() {
		return IS_CHECKHAVE;
	}

	/**
	 * Unlike the other setters this one needs this. because its parameter has the same name as the
	 * field; without it the parameter would be assigned to itself.
	 */
	public void setIS_CHECKHAVE(String IS_CHECKHAVE) {
		this.IS_CHECKHAVE = IS_CHECKHAVE;
	}
	public List<FormulaBean> getFormula() {
		return formula;
	}
	public void setFormula(List<FormulaBean> formula) {
		this.formula = formula;
	}
	public boolean getSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	/**
	 * Declared below the accessors but still initialised to 0 before any constructor body runs,
	 * like the other fields.
	 */
	private int flag;
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
}

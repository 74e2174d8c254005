/*
 * Pairs String name, number and key fields with an int row type and a SearchByType marker, all set
 * and read through plain accessors with no checks.
 */
package com.alvino.model;

/**
 * 手机通讯录中的一条联系人，type 0 为分组标题行
 */
public class ContactsBean {
	private String name;
	private String phoneNumber;
	private String sortKey;
	/**
	 * Defaults to 0 when never set, which is the value the class comment gives for a header row,
	 * so a new instance reads as a header unless type is set.
	 */
	private int type;
	private String typekey;
	/**
	 * Null until set, not SearchByNull, so callers must handle both cases.
	 */
	private SearchByType searchByType;
	private String matchKeywords;

	/**
	 * 搜索命中的字段
	 */
	public enum SearchByType {
		SearchByNull, SearchByName, SearchByPhoneNumber
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypekey() {
		return typekey;
	}

	public void setTypekey(String typekey) {
		this.typekey = typekey;
	}

	public SearchByType getSearchByType() {
		return searchByType;
	}

	public void setSearchByType(SearchByType searchByType) {
		this.searchByType = searchByType;
	}

	public String getMatchKeywords() {
		return matchKeywords;
	}

	public void setMatchKeywords(String matchKeywords) {
		this.matchKeywords = matchKeywords;
	}
}

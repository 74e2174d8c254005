package com.alvino.model;

public class ContactsBean {
	private String matchKeywords;
	private String name;
	private String phoneNumber;
	private String searchByType;
	private String sortKey;
	private String type;
	private String typekey;

	public String getMatchKeywords() {
		return matchKeywords;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getSearchByType() {
		return searchByType;
	}

	public String getSortKey() {
		return sortKey;
	}

	public String getType() {
		return type;
	}

	public String getTypekey() {
		return typekey;
	}
}

/*
 * Holds one city name, as read by the province XML handler.
 */
package com.gartelio.datetimepacker.model;

/**
 * 市（直辖市下为区县）
 */
public class CityModel {
	private String name;

	public CityModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

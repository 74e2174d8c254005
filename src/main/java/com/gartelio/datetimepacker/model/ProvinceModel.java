/*
 * Holds a province name and a mutable city list that callers, such as the XML handler, fill
 * through getCityList.
 */
package com.gartelio.datetimepacker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 省级行政区及其下属城市
 */
public class ProvinceModel {
	private String name;
	private List<CityModel> cityList = new ArrayList<CityModel>();

	public ProvinceModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}
}

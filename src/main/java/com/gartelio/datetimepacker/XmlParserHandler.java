/*
 * SAX handler that builds the province list while elements arrive: each province element starts a
 * new ProvinceModel, and each city element that follows is added to the most recent province. City
 * elements that come before any province, and all other elements, are ignored.
 */
package com.gartelio.datetimepacker;

import com.gartelio.datetimepacker.model.CityModel;
import com.gartelio.datetimepacker.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 assets/province_data.xml：&lt;province name="..."&gt; 下为 &lt;city name="..."/&gt;
 */
public class XmlParserHandler extends DefaultHandler {

	private final List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	private ProvinceModel province;

	public List<ProvinceModel> getDataList() {
		return provinceList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Uses qName and falls back to localName when the parser leaves qName empty.
		String tag = qName.length() > 0 ? qName : localName;
		if (tag.equals("province")) {
			province = new ProvinceModel(attributes.getValue("name"));
			provinceList.add(province);
		} else if (tag.equals("city") && province != null) {
			province.getCityList().add(new CityModel(attributes.getValue("name")));
		}
	}
}

/*
 * Mutable holder of six text fields, each with a getter and setter and no checks. The temperature
 * values are strings, so any unit or number format is whatever the setter received.
 */
package com.alvino.model;

public class WeatherBean {
	private String city;
	private String weather;
	private String temperature;
	/**
	 * Stored separately from temperature; nothing here derives one from the other or compares
	 * them.
	 */
	private String cur_temperature;
	private String img;
	private String weihao;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getCur_temperature() {
		return cur_temperature;
	}

	public void setCur_temperature(String cur_temperature) {
		this.cur_temperature = cur_temperature;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getWeihao() {
		return weihao;
	}

	public void setWeihao(String weihao) {
		this.weihao = weihao;
	}
}

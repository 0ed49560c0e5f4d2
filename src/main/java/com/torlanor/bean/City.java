/*
 * Holds a city's string id and its name, both readable and writable.
 */
package com.torlanor.bean;

public class City {

	private String city_id;
	private String name;

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

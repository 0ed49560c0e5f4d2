/*
 * Holds a county's string id and its name, each with a getter and a setter.
 */
package com.torlanor.bean;

public class County {

	private String county_id;
	private String name;

	public String getCounty_id() {
		return county_id;
	}

	public void setCounty_id(String county_id) {
		this.county_id = county_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

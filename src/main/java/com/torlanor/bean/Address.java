/*
 * Serializable record of one address entry: receiver name and phone, street address, shop name,
 * region names and a status. Because it is Serializable, it can be passed in an Intent extra. Only
 * name, phone, address and status can be changed through setters; the other fields can only be
 * read.
 */
package com.torlanor.bean;

import java.io.Serializable;

public class Address implements Serializable {

	private String address_id;
	private String name;
	private String phone;
	private String address;
	private String shop_name;
	private String province_name;
	private String city_name;
	private String zone_name;
	private String county_name;
	private String address_name;
	/**
	 * The status string is kept as received; its values aren't interpreted here.
	 */
	private String status;

	public String getAddress_id() {
		return address_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getZone_name() {
		return zone_name;
	}

	public String getCounty_name() {
		return county_name;
	}

	public String getAddress_name() {
		return address_name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

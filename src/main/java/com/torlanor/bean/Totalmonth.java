/*
 * Flat record of order and sales fields: cart id, name, number, payment type, price and status,
 * brand, time, shop, contact, totals, year and month, plus three lists of string maps. Most fields
 * have setters only; just cart id, name, number, pay type and pay price can be read back, and
 * number and pay price cannot be set here.
 */
package com.torlanor.bean;

import java.util.List;
import java.util.Map;

public class Totalmonth {

	private String cart_id;
	private String name;
	private String number;
	private String pay_type;
	private String pay_price;
	private String pay_status;
	private String status;
	private String brand;
	private String time;
	private String shop_name;
	private String phone;
	private String address;
	/**
	 * total and type_total are strings, so summing them needs parsing first.
	 */
	private String total;
	private String type_total;
	/**
	 * year and month are stored as two separate strings, not as one date.
	 */
	private String year;
	private String month;
	/**
	 * indentMap, tus and datas are write-only lists of untyped maps with no keys fixed here.
	 */
	private List<Map<String, String>> indentMap;
	private List<Map<String, String>> tus;
	private List<Map<String, String>> datas;

	public String getCart_id() {
		return cart_id;
	}

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getPay_price() {
		return pay_price;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setType_total(String type_total) {
		this.type_total = type_total;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setIndentMap(List<Map<String, String>> indentMap) {
		this.indentMap = indentMap;
	}

	public void setTus(List<Map<String, String>> tus) {
		this.tus = tus;
	}

	public void setDatas(List<Map<String, String>> datas) {
		this.datas = datas;
	}
}

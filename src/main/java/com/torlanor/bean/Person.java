/*
 * Profile record for one user: ids for the person and their province, city, zone and county, the
 * matching place names, sign, address, two hx_ credentials, role, and read-only counters and
 * balances. Id, location, role and sign fields can be read and written; address, hx_username and
 * hx_password have setters only, so the shown code can store them but not read them back. Phone,
 * nickname, head image, money, integral and the order counters have getters only. Every value,
 * counts included, is a String, so callers must parse before comparing or adding.
 */
package com.torlanor.bean;

public class Person {

	private String uid;
	private String phone;
	private String province_id;
	private String city_id;
	private String zone_id;
	private String county_id;
	private String sign;
	private String address;
	/**
	 * Paired with hx_password below; both are write-only in this class.
	 */
	private String hx_username;
	private String hx_password;
	private String role_id;
	private String cityname;
	private String zonename;
	private String countyname;
	private String nickname;
	private String images_head;
	private String add_time;
	/**
	 * money, integral and credited are strings too and must be converted before any arithmetic.
	 */
	private String money;
	private String integral;
	private String credited;
	private String coupon_number;
	private String message_number;
	/**
	 * The order counters split orders by stage; each is null until filled, so parsing must guard
	 * against null.
	 */
	private String order_number_no_pay;
	private String order_number_no_send;
	private String order_number_send;
	private String order_number_no_finish;
	private String order_number_finish;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getZone_id() {
		return zone_id;
	}

	public void setZone_id(String zone_id) {
		this.zone_id = zone_id;
	}

	public String getCounty_id() {
		return county_id;
	}

	public void setCounty_id(String county_id) {
		this.county_id = county_id;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setHx_username(String hx_username) {
		this.hx_username = hx_username;
	}

	public void setHx_password(String hx_password) {
		this.hx_password = hx_password;
	}

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getZonename() {
		return zonename;
	}

	public void setZonename(String zonename) {
		this.zonename = zonename;
	}

	public String getCountyname() {
		return countyname;
	}

	public void setCountyname(String countyname) {
		this.countyname = countyname;
	}

	public String getPhone() {
		return phone;
	}

	public String getNickname() {
		return nickname;
	}

	public String getImages_head() {
		return images_head;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getMoney() {
		return money;
	}

	public String getIntegral() {
		return integral;
	}

	public String getCredited() {
		return credited;
	}

	public String getCoupon_number() {
		return coupon_number;
	}

	public String getMessage_number() {
		return message_number;
	}

	public String getOrder_number_no_pay() {
		return order_number_no_pay;
	}

	public String getOrder_number_no_send() {
		return order_number_no_send;
	}

	public String getOrder_number_send() {
		return order_number_send;
	}

	public String getOrder_number_no_finish() {
		return order_number_no_finish;
	}

	public String getOrder_number_finish() {
		return order_number_finish;
	}
}

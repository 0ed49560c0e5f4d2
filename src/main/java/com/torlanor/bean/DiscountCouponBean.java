/*
 * Read-only coupon record of name, money, minimum price, end time and status, all kept as strings,
 * so any arithmetic needs parsing by the caller.
 */
package com.torlanor.bean;

public class DiscountCouponBean {

	private String name;
	private String money;
	private String min_price;
	private String end_time;
	private String status;

	public String getName() {
		return name;
	}

	public String getMoney() {
		return money;
	}

	public String getMin_price() {
		return min_price;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getStatus() {
		return status;
	}
}

/*
 * One order with cart id, status, payment type, payment status, price, tn and its Goods list. Only
 * status has a setter, so it is the one field callers can change after the object is filled.
 */
package com.torlanor.bean;

import java.util.List;

public class Orders {

	private String cart_id;
	private String status;
	private String pay_type;
	private String pay_status;
	private String pay_price;
	private String tn;
	private List<Goods> list;

	public String getCart_id() {
		return cart_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPay_type() {
		return pay_type;
	}

	public String getPay_status() {
		return pay_status;
	}

	public String getPay_price() {
		return pay_price;
	}

	public String getTn() {
		return tn;
	}

	public List<Goods> getList() {
		return list;
	}
}

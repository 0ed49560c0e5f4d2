/*
 * Read-only pairing of a cart id with its goodsList entries and payType price breakdowns.
 */
package com.torlanor.bean;

import java.util.List;

public class Goods_PayType {

	private String cart_id;
	private List<goodsList> list;
	private List<payType> pay_type;

	public String getCart_id() {
		return cart_id;
	}

	public List<goodsList> getList() {
		return list;
	}

	public List<payType> getPay_type() {
		return pay_type;
	}
}

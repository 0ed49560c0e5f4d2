/*
 * Read-only price breakdown of pay, cost, activity and freight prices, each a string that callers
 * must parse.
 */
package com.torlanor.bean;

public class payType {

	private String pay_price;
	private String cost_price;
	private String activity_price;
	private String freight_price;

	public String getPay_price() {
		return pay_price;
	}

	public String getCost_price() {
		return cost_price;
	}

	public String getActivity_price() {
		return activity_price;
	}

	public String getFreight_price() {
		return freight_price;
	}
}

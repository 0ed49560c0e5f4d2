/*
 * Read-only model of one order in detail: buyer and shop data, time, status and payment fields,
 * several price amounts and the list of ordered goods. Every value, prices included, is a string,
 * so any arithmetic must parse it first. Each AgentItemList holds one goods line with its unit
 * price, number and total.
 */
package com.torlanor.bean;

import java.util.List;

public class AgentItem {

	private String cart_id;
	private String add_time;
	private String shop_name;
	private String nickname;
	private String phone;
	private String address;
	private String status;
	private String pay_type;
	private String pay_status;
	/**
	 * pay_price and the other price fields are kept as received; no relation between them is
	 * computed here.
	 */
	private String pay_price;
	private String cost_price;
	private String activity_price;
	private String freight_price;
	private String online_price;
	private String offline_price;
	private List<AgentItemList> list;

	public String getCart_id() {
		return cart_id;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getStatus() {
		return status;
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

	public String getCost_price() {
		return cost_price;
	}

	public String getActivity_price() {
		return activity_price;
	}

	public String getFreight_price() {
		return freight_price;
	}

	public String getOnline_price() {
		return online_price;
	}

	public String getOffline_price() {
		return offline_price;
	}

	public List<AgentItemList> getList() {
		return list;
	}

	/**
	 * One goods line; total_price is carried in the data and is not computed here from price and
	 * number.
	 */
	public static class AgentItemList {

		private String goods_id;
		private String name;
		private String img_thumb;
		private String price;
		private String number;
		private String total_price;

		public String getGoods_id() {
			return goods_id;
		}

		public String getName() {
			return name;
		}

		public String getImg_thumb() {
			return img_thumb;
		}

		public String getPrice() {
			return price;
		}

		public String getNumber() {
			return number;
		}

		public String getTotal_price() {
			return total_price;
		}
	}
}

/*
 * Read-only list of order summaries; each Agent gives a cart id, brand, add time and pay type, all
 * as strings.
 */
package com.torlanor.bean;

import java.util.List;

public class AgentList {

	private List<Agent> list;

	public List<Agent> getList() {
		return list;
	}

	public static class Agent {

		private String cart_id;
		private String brand;
		private String add_time;
		private String pay_type;

		public String getCart_id() {
			return cart_id;
		}

		public String getBrand() {
			return brand;
		}

		public String getAdd_time() {
			return add_time;
		}

		public String getPay_type() {
			return pay_type;
		}
	}
}

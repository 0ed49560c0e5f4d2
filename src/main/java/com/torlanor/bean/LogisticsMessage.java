/*
 * Read-only list of MegItem messages, each tying a cart id to a name, content and add time, all
 * strings.
 */
package com.torlanor.bean;

import java.util.List;

public class LogisticsMessage {

	private List<MegItem> list;

	public List<MegItem> getList() {
		return list;
	}

	public static class MegItem {

		private String cart_id;
		private String name;
		private String content;
		private String add_time;

		public String getCart_id() {
			return cart_id;
		}

		public String getName() {
			return name;
		}

		public String getContent() {
			return content;
		}

		public String getAdd_time() {
			return add_time;
		}
	}
}

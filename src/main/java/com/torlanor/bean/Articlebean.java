/*
 * Wraps one Item holding a title, a category name and content, all read-only strings with no
 * setters.
 */
package com.torlanor.bean;

public class Articlebean {

	private Item item;

	public Item getItem() {
		return item;
	}

	public static class Item {

		private String title;
		private String category_name;
		private String content;

		public String getTitle() {
			return title;
		}

		public String getCategory_name() {
			return category_name;
		}

		public String getContent() {
			return content;
		}
	}
}

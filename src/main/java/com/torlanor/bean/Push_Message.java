/*
 * Read-only list of Category entries, each giving a mesage_number string and one SysMsg with
 * content and add time.
 */
package com.torlanor.bean;

import java.util.List;

public class Push_Message {

	private List<Category> list;

	public List<Category> getList() {
		return list;
	}

	/**
	 * This nested Category shadows the top-level Category of the same package within this file.
	 */
	public static class Category {

		private String mesage_number;
		private SysMsg item;

		public String getMesage_number() {
			return mesage_number;
		}

		public SysMsg getItem() {
			return item;
		}

		public static class SysMsg {

			private String content;
			private String add_time;

			public String getContent() {
				return content;
			}

			public String getAdd_time() {
				return add_time;
			}
		}
	}
}

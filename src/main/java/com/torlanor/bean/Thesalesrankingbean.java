/*
 * Writable list of bean groups, each pairing an add_time string with a list of Totalmonth records.
 */
package com.torlanor.bean;

import java.util.List;

public class Thesalesrankingbean {

	private List<bean> list;

	public List<bean> getList() {
		return list;
	}

	public void setList(List<bean> list) {
		this.list = list;
	}

	public static class bean {

		private String add_time;
		private List<Totalmonth> list;

		public String getAdd_time() {
			return add_time;
		}

		public List<Totalmonth> getList() {
			return list;
		}
	}
}

/*
 * Reply whose Data part holds an ArrayList of Orders.
 */
package com.torlanor.bean;

import java.util.ArrayList;

public class OrdersBean {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		private ArrayList<Orders> list;

		public ArrayList<Orders> getList() {
			return list;
		}
	}
}

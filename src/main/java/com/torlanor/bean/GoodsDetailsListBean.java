/*
 * Reply holding a message and a Data part whose item is one GoodsDetails.
 */
package com.torlanor.bean;

public class GoodsDetailsListBean {

	private String msg;
	private Data data;

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {

		private GoodsDetails item;

		public GoodsDetails getItem() {
			return item;
		}
	}
}

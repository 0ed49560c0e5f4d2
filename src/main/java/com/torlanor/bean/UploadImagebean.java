/*
 * Upload reply of status, message and Data, whose bena field holds a Bena with the oss_path
 * string.
 */
package com.torlanor.bean;

public class UploadImagebean {

	private String status;
	private String msg;
	private Data data;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {

		/**
		 * Reading the path chains getData().getBena().getOss_path(), and any link in that chain
		 * may be null.
		 */
		private Bena bena;

		public Bena getBena() {
			return bena;
		}
	}

	public static class Bena {

		private String oss_path;

		public String getOss_path() {
			return oss_path;
		}
	}
}

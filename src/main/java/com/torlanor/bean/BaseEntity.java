package com.torlanor.bean;

/**
 * Server reply: status, message and a data part of type T.
 */
public class BaseEntity<T> {

	private String status;
	private String msg;
	private T data;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}

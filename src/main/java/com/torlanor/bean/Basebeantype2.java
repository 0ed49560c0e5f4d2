package com.torlanor.bean;

/**
 * Server reply whose status key is spelled "stauts".
 */
public class Basebeantype2<T> {

	private String stauts;
	private T data;

	public String getStauts() {
		return stauts;
	}

	public T getData() {
		return data;
	}
}

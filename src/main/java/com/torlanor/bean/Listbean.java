package com.torlanor.bean;

import java.util.List;

/**
 * Generic read-only holder for a list of T items.
 */
public class Listbean<T> {

	private List<T> list;

	public List<T> getList() {
		return list;
	}
}

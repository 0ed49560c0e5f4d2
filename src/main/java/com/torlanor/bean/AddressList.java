/*
 * Read-only holder of a list of Address entries; getList returns the field itself, which may be
 * null.
 */
package com.torlanor.bean;

import java.util.List;

public class AddressList {

	private List<Address> list;

	public List<Address> getList() {
		return list;
	}
}

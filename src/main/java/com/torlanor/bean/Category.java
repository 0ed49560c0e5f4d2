/*
 * Pairs a category name with cSon, a list of string-keyed string maps; each map is a loose record
 * whose keys the code here does not fix.
 */
package com.torlanor.bean;

import java.util.List;
import java.util.Map;

public class Category {

	private String category_name;
	private List<Map<String, String>> cSon;

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public List<Map<String, String>> getcSon() {
		return cSon;
	}

	public void setcSon(List<Map<String, String>> cSon) {
		this.cSon = cSon;
	}
}

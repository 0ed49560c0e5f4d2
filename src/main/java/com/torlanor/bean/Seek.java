/*
 * Holds three writable lists of string maps, for category, brand and price; each map is an untyped
 * record whose keys the code here does not fix, and each list is null until set.
 */
package com.torlanor.bean;

import java.util.List;
import java.util.Map;

public class Seek {

	private List<Map<String, String>> category;
	private List<Map<String, String>> brand;
	private List<Map<String, String>> price;

	public List<Map<String, String>> getCategory() {
		return category;
	}

	public void setCategory(List<Map<String, String>> category) {
		this.category = category;
	}

	public List<Map<String, String>> getBrand() {
		return brand;
	}

	public void setBrand(List<Map<String, String>> brand) {
		this.brand = brand;
	}

	public List<Map<String, String>> getPrice() {
		return price;
	}

	public void setPrice(List<Map<String, String>> price) {
		this.price = price;
	}
}

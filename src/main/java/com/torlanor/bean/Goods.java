/*
 * Describes one goods entry: id, name, thumbnail and number as read-only strings, plus two
 * writable lists of string maps for category and list data.
 */
package com.torlanor.bean;

import java.util.List;
import java.util.Map;

public class Goods {

	private String goods_id;
	private String name;
	private String img_thumb;
	private String number;
	/**
	 * Each map is an untyped record with no keys fixed here, so readers must check for absent
	 * entries.
	 */
	private List<Map<String, String>> category;
	private List<Map<String, String>> list;

	public String getGoods_id() {
		return goods_id;
	}

	public String getName() {
		return name;
	}

	public String getImg_thumb() {
		return img_thumb;
	}

	public String getNumber() {
		return number;
	}

	public List<Map<String, String>> getCategory() {
		return category;
	}

	public void setCategory(List<Map<String, String>> category) {
		this.category = category;
	}

	public List<Map<String, String>> getList() {
		return list;
	}

	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}
}

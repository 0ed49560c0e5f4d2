/*
 * One goods line with id, name, thumbnail, price and number as strings; only id and number can be
 * changed after filling.
 */
package com.torlanor.bean;

public class goodsList {

	private String goods_id;
	private String name;
	private String img_thumb;
	private String price;
	private String number;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getName() {
		return name;
	}

	public String getImg_thumb() {
		return img_thumb;
	}

	public String getPrice() {
		return price;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}

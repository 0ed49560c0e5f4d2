/*
 * Read-only detail record for one goods item: ids, names, image paths, prices and other attributes
 * are strings, stock alone is an int, and attr holds a list of mname entries that each carry just
 * a name. No field has a setter, and none of the shown code assigns them.
 */
package com.torlanor.bean;

import java.util.List;

public class GoodsDetails {

	private String goods_id;
	private String category_id;
	private String category_name;
	private String name;
	private String img_thumb;
	private String img_des;
	private String price;
	private String price_cost;
	private String price_difference;
	/**
	 * Stock is the only numeric field; it defaults to 0 when never set, so an unset stock cannot
	 * be told apart from a real zero.
	 */
	private int stock;
	private String unit_num;
	private String buy_give;
	private String buy_present;
	private String effective_time;
	private String weight;
	private String brand_name;
	private String address;
	private List<mname> attr;

	public String getGoods_id() {
		return goods_id;
	}

	public String getCategory_id() {
		return category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public String getName() {
		return name;
	}

	public String getImg_thumb() {
		return img_thumb;
	}

	public String getImg_des() {
		return img_des;
	}

	public String getPrice() {
		return price;
	}

	public String getPrice_cost() {
		return price_cost;
	}

	public String getPrice_difference() {
		return price_difference;
	}

	public int getStock() {
		return stock;
	}

	public String getUnit_num() {
		return unit_num;
	}

	public String getBuy_give() {
		return buy_give;
	}

	public String getBuy_present() {
		return buy_present;
	}

	public String getEffective_time() {
		return effective_time;
	}

	public String getWeight() {
		return weight;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public String getAddress() {
		return address;
	}

	public List<mname> getAttr() {
		return attr;
	}

	/**
	 * Nested static record with a single name string, used as the element type of attr.
	 */
	public static class mname {

		private String name;

		public String getName() {
			return name;
		}
	}
}

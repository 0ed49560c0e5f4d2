/*
 * Mutable goods record: identity, name, prices, image, stock, totals, attributes, category, count,
 * selection state and province, city, zone and county ids. Most fields have both accessors;
 * goodscategory_id and total_money are write-only here and goods_label is read-only. Prices and
 * totals are strings, while stock, count, selection and goodscategory_id are ints and total_money
 * a double.
 */
package com.torlanor.bean;

public class tianxia_cg_Goods {

	private String goods_id;
	private String goods_name;
	private String goods_price;
	private String goods_unit_num;
	private String goods_price_difference;
	private String goods_buy_give;
	private String goods_buy_present;
	private String goods_imge;
	/**
	 * Stock defaults to 0 when unset, so a missing value reads like zero stock.
	 */
	private int goods_stock;
	private String goods_total;
	/**
	 * getAttr hands back the stored array itself, so changes made through it show up in this
	 * record.
	 */
	private String[] attr;
	/**
	 * An int, separate from the String category_id; setting one never changes the other.
	 */
	private int goodscategory_id;
	private String category_id;
	/**
	 * An int count; total_money below is a separate double that no code here derives from it.
	 */
	private int goods_number;
	/**
	 * An int rather than a boolean, reading 0 until set.
	 */
	private int isselect;
	/**
	 * A separate String; nothing here keeps it in step with isselect.
	 */
	private String goods_check;
	private double total_money;
	/**
	 * No setter exists, so the shown code never changes goods_label.
	 */
	private String goods_label;
	/**
	 * The four region ids are strings with getters and setters, held apart from the goods
	 * identity.
	 */
	private String province_id;
	private String city_id;
	private String zone_id;
	private String county_id;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_unit_num() {
		return goods_unit_num;
	}

	public void setGoods_unit_num(String goods_unit_num) {
		this.goods_unit_num = goods_unit_num;
	}

	public String getGoods_price_difference() {
		return goods_price_difference;
	}

	public void setGoods_price_difference(String goods_price_difference) {
		this.goods_price_difference = goods_price_difference;
	}

	public String getGoods_buy_give() {
		return goods_buy_give;
	}

	public void setGoods_buy_give(String goods_buy_give) {
		this.goods_buy_give = goods_buy_give;
	}

	public String getGoods_buy_present() {
		return goods_buy_present;
	}

	public void setGoods_buy_present(String goods_buy_present) {
		this.goods_buy_present = goods_buy_present;
	}

	public String getGoods_imge() {
		return goods_imge;
	}

	public void setGoods_imge(String goods_imge) {
		this.goods_imge = goods_imge;
	}

	public int getGoods_stock() {
		return goods_stock;
	}

	public void setGoods_stock(int goods_stock) {
		this.goods_stock = goods_stock;
	}

	public String getGoods_total() {
		return goods_total;
	}

	public void setGoods_total(String goods_total) {
		this.goods_total = goods_total;
	}

	public String[] getAttr() {
		return attr;
	}

	/**
	 * Stores the given array itself, not a copy, so later edits by the caller change this record.
	 */
	public void setAttr(String[] attr) {
		this.attr = attr;
	}

	public void setGoodscategory_id(int goodscategory_id) {
		this.goodscategory_id = goodscategory_id;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public int getIsselect() {
		return isselect;
	}

	public void setIsselect(int isselect) {
		this.isselect = isselect;
	}

	public String getGoods_check() {
		return goods_check;
	}

	public void setGoods_check(String goods_check) {
		this.goods_check = goods_check;
	}

	public void setTotal_money(double total_money) {
		this.total_money = total_money;
	}

	public String getGoods_label() {
		return goods_label;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getZone_id() {
		return zone_id;
	}

	public void setZone_id(String zone_id) {
		this.zone_id = zone_id;
	}

	public String getCounty_id() {
		return county_id;
	}

	public void setCounty_id(String county_id) {
		this.county_id = county_id;
	}
}

package com.torlanor.bean;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared between screens.
 */
public class tianxia_cg_Data {

	/** 1 when the order lists must reload. */
	public static int refresh;
	/** The order being paid or just placed. */
	public static String cart_id;
	/** Goods of the order being written. */
	public static List<goodsList> car = new ArrayList<goodsList>();
	/** Goods of the agent order shown by DDS_ShoppingInfoActivity. */
	public static List<AgentItem.AgentItemList> dingdan_list;
	/** 0 when the order came from the goods shelf, 1 when from the cart. */
	public static int judgeSC;
	/** Inviter phone sent with an order. */
	public static String phone = "";
	public static boolean freshCar;
	public static boolean freshGods;
	public static boolean newfresh;
	public static boolean shopfresh;
	public static boolean timerfresh;
	/** The home page goods list adapter. */
	public static BaseAdapter Adapter;
	/** Sort order of the home page goods list. */
	public static String sort = "0";
	public static String addTime;
}

/*
 * Parses server JSON replies into bean objects, lists and maps, each method starting from the
 * top-level "data" object. Several methods fill public static lists and return that same list, so
 * results are shared between callers and replaced or extended by later calls. ListZone returns
 * only true and leaves its result in zonelist. Parse errors are caught and printed, so callers get
 * whatever was filled before the failure: a partly set object, a partial list or an empty one.
 */
package com.torlanor.Interaction;

import com.torlanor.bean.Address;
import com.torlanor.bean.City;
import com.torlanor.bean.County;
import com.torlanor.bean.Goods;
import com.torlanor.bean.Person;
import com.torlanor.bean.Seek;
import com.torlanor.bean.Totalmonth;
import com.torlanor.bean.Zone;
import com.torlanor.bean.tianxia_cg_Goods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTools {

	/**
	 * Result of ListCitys, cleared at the start of each call.
	 */
	public static List<City> city_list = new ArrayList<>();

	/**
	 * Result of ListZone for a single city, cleared at the start of each call.
	 */
	public static List<Zone> zonelist = new ArrayList<Zone>();

	/**
	 * Appended to by list and never cleared here, so each successful call adds one more month.
	 */
	public static List<Totalmonth> totalList = new ArrayList<Totalmonth>();

	/**
	 * Appended to by IndentList and never cleared here, so repeated calls accumulate orders.
	 */
	public static List<Totalmonth> IndentList = new ArrayList<Totalmonth>();
	/**
	 * Result of jsonSORT, cleared at the start of each call.
	 */
	public static List<tianxia_cg_Goods> listSORT = new ArrayList<tianxia_cg_Goods>();

	private static final String TAG = "JsonTools";

	/**
	 * Each getString throws on a missing key, so the first missing field leaves it and every later
	 * field unset; for example, a missing "address" leaves address, hx_username and hx_password
	 * null while uid through sign are set.
	 */
	public static Person getPerson(String jsonString) {
		Person person = new Person();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject personObject = jsonObject.getJSONObject("data");
			person.setUid(personObject.getString("uid"));
			person.setProvince_id(personObject.getString("province_id"));
			person.setCity_id(personObject.getString("city_id"));
			person.setZone_id(personObject.getString("zone_id"));
			person.setCounty_id(personObject.getString("county_id"));
			person.setSign(personObject.getString("sign"));
			person.setAddress(personObject.getString("address"));
			person.setHx_username(personObject.getString("hx_username"));
			person.setHx_password(personObject.getString("hx_password"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return person;
	}

	/**
	 *
	 * @title 列出地区
	 */
	public static boolean ListZone(String city_id, String jsonString) {
		// Clearing first means the list never holds a previous city's zones; after a failure it
		// holds only what was parsed before it.
		zonelist.clear();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject dataObject = jsonObject.getJSONObject("data");
			JSONArray cityList = dataObject.getJSONArray("list");
			for (int i = 0; i < cityList.length(); i++) {
				JSONObject cityObject = cityList.getJSONObject(i);
				// Only the matching city's zones are read; if no city_id matches, zonelist stays
				// empty and the method still returns true.
				if (cityObject.getString("city_id").equals(city_id)) {
					JSONArray zoneObjectArray = cityObject
							.getJSONArray("children");
					for (int j = 0; j < zoneObjectArray.length(); j++) {
						JSONObject zoneObject = zoneObjectArray
								.getJSONObject(j);
						Zone zone = new Zone();
						zone.setName(zoneObject.getString("name"));
						zone.setZone_id(zoneObject.getString("zone_id"));
						// getString returns an array's JSON text, so any value other than the
						// literal "false" is treated as the county array; a "false" zone is added
						// without a county list.
						String children = zoneObject.getString("children");
						if (!children.equals("false")) {
							List<County> countylist = new ArrayList<County>();
							JSONArray countyJsonArray = zoneObject
									.getJSONArray("children");
							for (int x = 0; x < countyJsonArray.length(); x++) {
								JSONObject jsoncount = countyJsonArray
										.getJSONObject(x);
								County county = new County();
								county.setCounty_id(jsoncount
										.getString("county_id"));
								county.setName(jsoncount.getString("name"));
								countylist.add(county);
							}
							zone.setCountylist(countylist);
						}
						zonelist.add(zone);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;

	}

	/**
	 *
	 * @title 列出所有的城市
	 */
	public static List<City> ListCitys(String jsonString) {
		// The returned list is the static city_list itself, so a later call changes a list the
		// caller still holds.
		city_list.clear();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject dataObject = jsonObject.getJSONObject("data");
			JSONArray cityList = dataObject.getJSONArray("list");
			for (int i = 0; i < cityList.length(); i++) {
				City city = new City();
				JSONObject cityObject = cityList.getJSONObject(i);
				city.setName(cityObject.getString("name"));
				city.setCity_id(cityObject.getString("city_id"));
				city_list.add(city);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return city_list;
	}

	/**
	 * Reads from data.item; a missing key leaves that field and the fields after it unset, and the
	 * Address is returned anyway.
	 */
	public static Address getDefalutAdd(String jsonString) {
		Address address = new Address();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject data = jsonObject.getJSONObject("data");
			JSONObject item = data.getJSONObject("item");
			String name = item.getString("name");
			String phone = item.getString("phone");
			String address_a = item.getString("address");
			address.setName(name);
			address.setPhone(phone);
			address.setAddress(address_a);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return address;
	}


	/**
	 * Unlike the static lists, a fresh list is built on every call, so results are not shared.
	 */
	public static List<tianxia_cg_Goods> JsonSeek(String jsonStr) {
		tianxia_cg_Goods cg_Goods = null;
		List<tianxia_cg_Goods> goodsInfo = new ArrayList<tianxia_cg_Goods>();
		try {
			JSONObject object = new JSONObject(jsonStr);
			JSONObject dataObject = object.getJSONObject("data");
			JSONArray jsonArray = dataObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonInfo = jsonArray.getJSONObject(i);
				cg_Goods = new tianxia_cg_Goods();
				cg_Goods.setGoods_id(jsonInfo.getString("goods_id"));
				cg_Goods.setGoods_name(jsonInfo.getString("name"));
				cg_Goods.setGoods_price(jsonInfo.getString("price"));
				cg_Goods.setGoods_unit_num(jsonInfo.getString("unit_num"));
				cg_Goods.setGoods_price_difference(jsonInfo.getString("price_difference"));
				cg_Goods.setGoods_buy_give(jsonInfo.getString("buy_give"));
				cg_Goods.setGoods_buy_present(jsonInfo.getString("buy_present"));
				cg_Goods.setGoods_imge(jsonInfo.getString("img_thumb"));
				// Integer.valueOf throws NumberFormatException, which this catch block does not
				// handle, so a non-numeric stock propagates to the caller.
				cg_Goods.setGoods_stock(Integer.valueOf(jsonInfo.getString("stock")));
				cg_Goods.setGoods_total(jsonInfo.getString("total"));
				// attr is optional: when absent or JSON null, no attribute array is set; otherwise
				// each element's "name" is copied in order, e.g. [{"name":"red"},{"name":"large"}]
				// gives {"red","large"}.
				if(jsonInfo.isNull("attr") == false){
					JSONArray attr = jsonInfo.getJSONArray("attr");
					String [] attrs = new String[attr.length()];
					for (int j=0 ;j< attrs.length ; j++){
						JSONObject jsonObject = attr.getJSONObject(j);
						String name = jsonObject.getString("name");
						attrs[j] = name;
					}
					cg_Goods.setAttr(attrs);
				}

				goodsInfo.add(cg_Goods);

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return goodsInfo;
	}

	public static Seek JsonSeeks(String jsonStr){

		// All three arrays are fetched before any loop runs, so a missing one leaves the Seek with
		// no lists set; a bad element later leaves only the earlier lists set.
		Seek seek = new Seek();
		try {
			List<Map<String, String>> category = new ArrayList<Map<String,String>>();;
			List<Map<String, String>> brand = new ArrayList<Map<String,String>>();;
			List<Map<String, String>> price = new ArrayList<Map<String,String>>();
			JSONObject object = new JSONObject(jsonStr);
			JSONObject goodsjsonObject = object.getJSONObject("data");
			JSONArray categoryArray = goodsjsonObject.getJSONArray("category");
			JSONArray brandArray = goodsjsonObject.getJSONArray("brand");
			JSONArray priceArray = goodsjsonObject.getJSONArray("price");
			for (int i = 0; i < categoryArray.length(); i++) {
				Map<String, String> map1 = new HashMap<String, String>();
				JSONObject jsonInfo = categoryArray.getJSONObject(i);
				map1.put("category_id", jsonInfo.getString("category_id"));
				map1.put("name", jsonInfo.getString("name"));
				category.add(map1);

			}
			seek.setCategory(category);
			for (int i = 0; i < brandArray.length(); i++) {
				Map<String, String> map2 = new HashMap<String, String>();
				JSONObject jsonInfo = brandArray.getJSONObject(i);
				map2.put("brand_id", jsonInfo.getString("brand_id"));
				map2.put("name", jsonInfo.getString("name"));
				brand.add(map2);
			}
			seek.setBrand(brand);
			for (int i = 0; i < priceArray.length(); i++) {
				Map<String, String> map3 = new HashMap<String, String>();
				JSONObject jsonInfo = priceArray.getJSONObject(i);
				map3.put("price_min", jsonInfo.getString("price_min"));
				map3.put("price_max", jsonInfo.getString("price_max"));
				price.add(map3);
			}
			seek.setPrice(price);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return seek;
	}

	// 清零订总
	public static List<Totalmonth> list(String jsonObj) {
		// Builds one month, with year, month and one map per day holding order counts, then
		// appends it to totalList and returns the whole static list.
		Totalmonth totalmonth = null;
		List<Map<String,String>> indentMap = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonObj);
			JSONObject data = jsonObject.getJSONObject("data");
			JSONArray jsonList = data.getJSONArray("list");
			totalmonth = new Totalmonth();
			String y = data.getString("year");
			String m = data.getString("month");
			totalmonth.setYear(y);
			totalmonth.setMonth(m);
			indentMap = new ArrayList<Map<String,String>>();
			for (int i = 0; i < jsonList.length(); i++) {
				JSONObject data1 = jsonList.getJSONObject(i);
				Map<String,String> map=new HashMap<String, String>();
				String day = data1.getString("day");
				String order_count = data1.getString("order_count");
				String order_send = data1.getString("order_send");
				map.put("day", day);
				map.put("order_count", order_count);
				map.put("order_send", order_send);
				indentMap.add(map);
			}
			totalmonth.setIndentMap(indentMap);
			// Reached only after every day parsed, so a failed parse adds nothing; two calls for
			// the same month add two entries.
			totalList.add(totalmonth);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return totalList;
	}
	public static List<Totalmonth> IndentList(String jsonObj) {
		// Appends one Totalmonth per order, holding cart id, brand, time and pay type, to the
		// shared IndentList and returns it.
		Totalmonth totalmonth;
		try {
			JSONObject jsonObject = new JSONObject(jsonObj);
			JSONObject data = jsonObject.getJSONObject("data");
			JSONArray jsonList = data.getJSONArray("list");
			for (int i = 0; i < jsonList.length(); i++) {
				JSONObject data1 = jsonList.getJSONObject(i);
				totalmonth = new Totalmonth();
				String cart_id = data1.getString("cart_id");
				String brand = data1.getString("brand");
				String add_time = data1.getString("add_time");
				String pay_type = data1.getString("pay_type");
				totalmonth.setCart_id(cart_id);
				totalmonth.setBrand(brand);
				totalmonth.setTime(add_time);
				totalmonth.setPay_type(pay_type);
				IndentList.add(totalmonth);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return IndentList;
	}

	// 清零订单信息
	public static Totalmonth IndentInfo(String jsonObj) {
		// Reads a single order's header fields and then its item lines; a missing header key skips
		// the item list entirely.
		Totalmonth totalmonth = new Totalmonth();
		try {
			JSONObject jsonObject = new JSONObject(jsonObj);
			JSONObject data = jsonObject.getJSONObject("data");
			List<Map<String, String>> indentMap = new ArrayList<Map<String, String>>();
			totalmonth.setStatus(data.getString("status"));
			totalmonth.setCart_id(data.getString("cart_id"));
			totalmonth.setTime(data.getString("add_time"));
			totalmonth.setShop_name(data.getString("shop_name"));
			totalmonth.setName(data.getString("nickname"));
			totalmonth.setPhone(data.getString("phone"));
			totalmonth.setAddress(data.getString("address"));
			totalmonth.setPay_status(data.getString("pay_status"));
			totalmonth.setPay_type(data.getString("pay_type"));
			// Both total and type_total take the same pay_price value.
			totalmonth.setTotal(data.getString("pay_price"));
			totalmonth.setType_total(data.getString("pay_price"));
			JSONArray jsonList = data.getJSONArray("list");
			for (int i = 0; i < jsonList.length(); i++) {
				JSONObject data1 = jsonList.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				String number = data1.getString("number");
				String name = data1.getString("name");
				String total_price = data1.getString("total_price");
				map.put("number", number);
				map.put("name", name);
				map.put("total_price", total_price);
				indentMap.add(map);
			}
			totalmonth.setIndentMap(indentMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return totalmonth;
	}

	// 提交清零订单
	public static String sendIndent(String jsonObj) {
		// Returns the success text only when status is exactly the string "200", the failure text
		// for any other status, and "" when the reply is not JSON or has no status.
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonObj);
			String jsonStatus = jsonObject.getString("status");
			if ("200".equals(jsonStatus)) {
				result = "提交成功";
			} else {
				result = "提交失败";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null when either the total or the list array is empty, e.g. three chart points with
	 * an empty list gives null, so callers must check for null.
	 */
	public static Totalmonth Statistics(String jsonObj) {
		Totalmonth td = new Totalmonth();
		List<Map<String, String>> tu = new ArrayList<Map<String, String>>();
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		try {
			JSONObject jsonObject = new JSONObject(jsonObj);
			JSONObject data1 = jsonObject.getJSONObject("data");
			JSONArray jsonTotal = data1.getJSONArray("total");
			JSONArray jsonList = data1.getJSONArray("list");
			// tu holds chart points as x/y strings and data holds item rows; each is set only
			// after its whole loop succeeds.
			if (jsonTotal.length() > 0 && jsonList.length() > 0) {
				for (int i = 0; i < jsonTotal.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject total = jsonTotal.getJSONObject(i);
					String x = total.getString("x");
					String y = total.getString("y");
					map.put("x", x);
					map.put("y", y);
					tu.add(map);
				}
				td.setTus(tu);

				for (int i = 0; i < jsonList.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject list = jsonList.getJSONObject(i);
					String name = list.getString("name");
					String number = list.getString("number");
					String price = list.getString("price");
					map.put("name", name);
					map.put("number", number);
					map.put("price", price);
					data.add(map);
				}
				td.setDatas(data);
			} else {
				td = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return td;

	}
	/**
	 *
	 * @title 分类商品列表
	 */
	public static List<tianxia_cg_Goods> jsonSORT(String jsonStr) {

		try {
			listSORT.clear();
			JSONObject object = new JSONObject(jsonStr);
			JSONObject data = object.getJSONObject("data");
			JSONObject list = data.getJSONObject("list");
			// list is an object keyed by id rather than an array, so its key names are fetched and
			// each value is read by key; an empty object gives null here.
			JSONArray arrayList = list.names();// 取编号
			String status = object.getString("status");
			// A non-numeric status throws; the broad catch below also covers that, numeric parsing
			// of category_id and stock, and the null key list, leaving listSORT with whatever was
			// added before.
			int stun = Integer.valueOf(status);
			// Any status other than 200 returns the just-cleared, empty listSORT.
			if (stun == 200) {
				for (int j = 0; j < arrayList.length(); j++) {
					JSONObject jsonInfo = list.getJSONObject(arrayList
							.getString(j));
					tianxia_cg_Goods cg_Goods = new tianxia_cg_Goods();
					cg_Goods.setGoods_id(jsonInfo.getString("goods_id"));
					cg_Goods.setGoodscategory_id(Integer.valueOf(jsonInfo
							.getString("category_id")));
					cg_Goods.setGoods_name(jsonInfo.getString("name"));
					cg_Goods.setGoods_price(jsonInfo.getString("price"));
					cg_Goods.setGoods_price_difference(jsonInfo
							.getString("price_difference"));
					cg_Goods.setGoods_imge(jsonInfo.getString("img_thumb"));
					cg_Goods.setGoods_stock(Integer.valueOf(jsonInfo
							.getString("stock")));
					cg_Goods.setGoods_total(jsonInfo.getString("total"));
					cg_Goods.setGoods_unit_num(jsonInfo.getString("unit_num"));
					cg_Goods.setGoods_buy_give(jsonInfo
							.getString("buy_give"));
					cg_Goods.setGoods_buy_present(jsonInfo
							.getString("buy_present"));
					listSORT.add(cg_Goods);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return listSORT;
	}

	/**
	 *
	 * @Description 首页专题，优品联盟，畅销产品的列表
	 * @param index
	 *            为0时同时解析分类
	 */

	public static Goods timerP(String jsonStr, int index) {
		// "data" is read before the status check, so a reply without it returns an empty Goods
		// rather than null; a present "data" with a non-200 status returns null.
		Goods goods = new Goods();
		List<Map<String, String>> categoryList = new ArrayList<Map<String, String>>();
		List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
		try {
			JSONObject object = new JSONObject(jsonStr);
			JSONObject data = object.getJSONObject("data");
			if ("200".equals(object.getString("status"))) {
				// Only index 0 also parses the category list with its tags; any other index leaves
				// the category unset.
				if (index == 0) {
					JSONArray category = data.getJSONArray("category");
					for (int i = 0; i < category.length(); i++) {
						JSONObject co = category.getJSONObject(i);
						Map<String, String> cm = new HashMap<String, String>();
						cm.put("category_id", co.getString("category_id"));
						cm.put("name", co.getString("name"));
						cm.put("tag", co.getString("tag"));
						categoryList.add(cm);
					}
					goods.setCategory(categoryList);
				}

				// Each entry becomes a map of activity id, activity URL and thumbnail; a missing
				// key stops the loop and no list is set on the Goods.
				JSONArray list = data.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject lo = list.getJSONObject(i);
					Map<String, String> lm = new HashMap<String, String>();
					lm.put("activity_id", lo.getString("activity_id"));
					lm.put("activity_url", lo.getString("activity_url"));
					lm.put("img_thumb", lo.getString("img_thumb"));
					listItems.add(lm);
				}
				goods.setList(listItems);
			} else {
				goods = null;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goods;
	}



}

/*
 * Keeps the app's local SQLite data in three tables: search history, the cart, and the purchase
 * list (shelf). Every method reaches the database through db(), which uses one shared helper built
 * by the constructor, so at least one instance must be constructed before any static method runs.
 * Cart and shelf rows are scoped by county_id. Most counts and totals filter on the checked or
 * selected flag, so the checkout figures follow what the user ticked. Single aggregate values come
 * from first(), and lists are built by walking a cursor and closing it.
 */
package com.torlanor.DB;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torlanor.bean.Items;
import com.torlanor.bean.shoppingCar;
import com.torlanor.bean.tianxia_cg_Goods;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库操作: 搜索记录(history_JL), 购物车(shopping_car), 采购清单/货架(caigou_qd).
 * 购物车行的carcheck为"true"时表示勾选, 货架行的isselect为1时表示选中.
 * 静态方法用的数据库由最近一次构造时传入的Context打开.
 */
public class tianxia_cg_handleSqlite {
	/**
	 * Shared by all instances; the constructor compares against it so a new helper is only built
	 * when the application context changes.
	 */
	private static Context appContext;
	/**
	 * Null until the first constructor call, and db() dereferences it, so static callers depend on
	 * some earlier instance.
	 */
	private static tianxia_cg_DBsqlite helper;

	public tianxia_cg_handleSqlite(Context context) {
		// Comparing application contexts rather than the passed context lets every activity of the
		// app reuse one helper instead of opening a new one each time.
		if (context.getApplicationContext() != appContext) {
			appContext = context.getApplicationContext();
			helper = new tianxia_cg_DBsqlite(appContext, tianxia_cg_UserMetaData.DABASE_NAME,
					tianxia_cg_UserMetaData.DABASE_VERSION);
		}
	}

	private static SQLiteDatabase db() {
		// The helper hands back its open connection on every call, so callers never close the
		// database themselves.
		return helper.getWritableDatabase();
	}

	/** 查询结果第一行第一列, 没有值时为0 */
	private static double first(String sql, String... args) {
		Cursor c = db().rawQuery(sql, args);
		// Relies on aggregate queries such as count or sum always returning exactly one row, so
		// moveToFirst always lands on a row even when nothing matches.
		c.moveToFirst();
		double d = c.getDouble(0);
		c.close();
		return d;
	}

	/* ---------------- 搜索记录 ---------------- */

	/** 所有搜索记录, 最近的在前 */
	public List<String> queryAllJL() {
		List<String> list = new ArrayList<String>();
		// Ordering by _id descending puts the newest insert first; repeated keywords stay as
		// separate rows.
		Cursor c = db().rawQuery("select hisname from history_JL order by _id desc", null);
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}

	public void insertUser(String name) {
		ContentValues values = new ContentValues();
		values.put("hisname", name);
		// No duplicate check: the same keyword searched twice gives two rows.
		db().insert("history_JL", null, values);
	}

	public void deleteUserById(String name) {
		// Matches on the keyword text, so every row with that text is removed at once.
		db().delete("history_JL", "hisname=?", new String[] { name });
	}

	public void deleteHistory() {
		db().delete("history_JL", null, null);
	}

	/* ---------------- 购物车 shopping_car ---------------- */

	/** 新加入的商品默认勾选 */
	public static void insert(String goods_id, String name, String unit_num, String price, String img, int num,
			String xj, String price_difference, String buy_give, String buy_present, String province_id,
			String city_id, String zone_id, String county_id, String stock) {
		ContentValues values = new ContentValues();
		values.put("goods_id", goods_id);
		values.put("carcheck", "true");
		values.put("carname", name);
		values.put("carunit", unit_num);
		values.put("carprice", price);
		values.put("carimg", img);
		// Quantity is stored as text; the sum(carnum) queries depend on SQLite converting it back
		// to a number.
		values.put("carnum", String.valueOf(num));
		values.put("carxj", xj);
		values.put("economize", price_difference);
		values.put("song", buy_give);
		values.put("zeng", buy_present);
		values.put("province_id", province_id);
		values.put("city_id", city_id);
		values.put("zone_id", zone_id);
		values.put("county_id", county_id);
		values.put("stock", stock);
		// Does not merge with an existing row for the same goods and county; if one exists, the
		// sum queries below add both rows together.
		db().insert("shopping_car", null, values);
	}

	/** 该县区购物车里这个商品的数量, 没有时为0 */
	public static int selectShoppingNum(String goods_id, String county_id) {
		// Summing rather than reading one row counts every matching row, e.g. rows with 2 and 3
		// give 5; the cast drops any fractional part.
		return (int) first("select sum(carnum) from shopping_car where goods_id=? and county_id=?", goods_id, county_id);
	}

	/** 该县区购物车里这个商品的小计金额, 没有时为0 */
	public double selectShoppingXj(String goods_id, String county_id) {
		return first("select sum(carxj) from shopping_car where goods_id=? and county_id=?", goods_id, county_id);
	}

	/** 改数量和小计 */
	public static void updateCarNum(String goods_id, String num, String xj, String county_id) {
		ContentValues values = new ContentValues();
		values.put("carnum", num);
		values.put("carxj", xj);
		// Updates every row of that goods in that county; the caller computes xj, nothing is
		// recalculated from price here.
		db().update("shopping_car", values, "goods_id=? and county_id=?", new String[] { goods_id, county_id });
	}

	/** 勾选("true")或取消勾选("false")一个商品 */
	public void updateCarCheck(String county_id, String goods_id, String check) {
		ContentValues values = new ContentValues();
		values.put("carcheck", check);
		db().update("shopping_car", values, "goods_id=? and county_id=?", new String[] { goods_id, county_id });
	}

	/** 该县区全部勾选或全部取消 */
	public void carAllCheck(String county_id, String check) {
		ContentValues values = new ContentValues();
		values.put("carcheck", check);
		// Sets the flag on every row of the county in one update, whatever each row's current
		// state.
		db().update("shopping_car", values, "county_id=?", new String[] { county_id });
	}

	/** 该县区购物车的商品行数 */
	public int queryShoppingCarCount(String county_id) {
		// Counts rows, not pieces: two goods with quantities 3 and 5 give 2.
		return (int) first("select count(*) from shopping_car where county_id=?", county_id);
	}

	/** 主页购物车角标: 该县区所有商品的件数, 超过99时为"99+" */
	public String queryCarCountMain(String county_id) {
		int n = (int) first("select sum(carnum) from shopping_car where county_id=?", county_id);
		// Example: quantities 60 and 45 sum to 105 and show "99+"; an empty cart shows "0".
		return n > 99 ? "99+" : String.valueOf(n);
	}

	/** 该县区勾选的商品行数(去结算的数字) */
	public int queryCarNum(String county_id) {
		// The flag is matched as the string "true", the same text insert and updateCarCheck write.
		return (int) first("select count(*) from shopping_car where county_id=? and carcheck=?", county_id, "true");
	}

	/** 该县区勾选商品的小计之和 */
	public double queryCarMoney(String county_id) {
		// Subtotals are summed as stored, not recomputed from price and quantity.
		return first("select sum(carxj) from shopping_car where county_id=? and carcheck=?", county_id, "true");
	}

	/** 该县区购物车的商品 */
	public static List<tianxia_cg_Goods> queryShopping(String county_id) {
		List<tianxia_cg_Goods> list = new ArrayList<tianxia_cg_Goods>();
		// Null columns fetch every column; rows come back in insertion order by _id.
		Cursor c = db().query("shopping_car", null, "county_id=?", new String[] { county_id }, null, null, "_id");
		while (c.moveToNext()) {
			tianxia_cg_Goods goods = new tianxia_cg_Goods();
			goods.setGoods_id(c.getString(c.getColumnIndex("goods_id")));
			goods.setGoods_check(c.getString(c.getColumnIndex("carcheck")));
			goods.setGoods_name(c.getString(c.getColumnIndex("carname")));
			goods.setGoods_unit_num(c.getString(c.getColumnIndex("carunit")));
			goods.setGoods_price(c.getString(c.getColumnIndex("carprice")));
			goods.setGoods_imge(c.getString(c.getColumnIndex("carimg")));
			goods.setGoods_number(c.getInt(c.getColumnIndex("carnum")));
			goods.setGoods_total(c.getString(c.getColumnIndex("carxj")));
			goods.setGoods_price_difference(c.getString(c.getColumnIndex("economize")));
			goods.setGoods_buy_give(c.getString(c.getColumnIndex("song")));
			goods.setGoods_buy_present(c.getString(c.getColumnIndex("zeng")));
			goods.setProvince_id(c.getString(c.getColumnIndex("province_id")));
			goods.setCity_id(c.getString(c.getColumnIndex("city_id")));
			goods.setZone_id(c.getString(c.getColumnIndex("zone_id")));
			// The county comes from the argument rather than the row; the where clause makes them
			// equal.
			goods.setCounty_id(county_id);
			goods.setGoods_stock(c.getInt(c.getColumnIndex("stock")));
			list.add(goods);
		}
		c.close();
		return list;
	}

	/** 该县区勾选的商品(id和数量) */
	public List<shoppingCar> queryCheckShopping(String county_id) {
		List<shoppingCar> list = new ArrayList<shoppingCar>();
		Cursor c = db().rawQuery("select goods_id, carnum from shopping_car where county_id=? and carcheck=? order by _id",
				new String[] { county_id, "true" });
		while (c.moveToNext()) {
			shoppingCar car = new shoppingCar();
			car.setCar_id(c.getString(0));
			car.setCar_number(c.getString(1));
			list.add(car);
		}
		c.close();
		return list;
	}

	/** 删除一个商品(所有县区) */
	public void deleteShopping(String goods_id) {
		// Not limited to one county: the goods leave every county's cart.
		db().delete("shopping_car", "goods_id=?", new String[] { goods_id });
	}

	/** 下单后删除勾选的商品 */
	public void deleteShopping() {
		// Spans all counties, unlike deleteCar, which leaves other counties' checked rows in
		// place.
		db().delete("shopping_car", "carcheck=?", new String[] { "true" });
	}

	/** 删除该县区勾选的商品 */
	public void deleteCar(String county_id) {
		db().delete("shopping_car", "county_id=? and carcheck=?", new String[] { county_id, "true" });
	}

	/** 删除该县区的购物车 */
	public void deleteZoneCar(String county_id) {
		db().delete("shopping_car", "county_id=?", new String[] { county_id });
	}

	public void deleteAllCar() {
		db().delete("shopping_car", null, null);
	}

	/* ---------------- 采购清单/货架 caigou_qd ---------------- */

	/** 加入货架, 地区取自"person"里保存的地区, 金额为数量×单价 */
	public static void insertQD(tianxia_cg_Goods goods, Context context) {
		// Missing region keys are stored as empty strings, so such a row is only found later with
		// a county_id of "".
		SharedPreferences person = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		ContentValues values = new ContentValues();
		values.put("goods_id", goods.getGoods_id());
		values.put("category_id", goods.getCategory_id());
		values.put("qdimg", goods.getGoods_imge());
		values.put("qdname", goods.getGoods_name());
		values.put("qdprice", goods.getGoods_price());
		values.put("province_id", person.getString("province_id", ""));
		values.put("city_id", person.getString("city_id", ""));
		values.put("zone_id", person.getString("zone_id", ""));
		values.put("county_id", person.getString("county_id", ""));
		values.put("price_difference", goods.getGoods_price_difference());
		values.put("unit_num", goods.getGoods_unit_num());
		values.put("buy_give", goods.getGoods_buy_give());
		values.put("buy_present", goods.getGoods_buy_present());
		values.put("shop_number", String.valueOf(goods.getGoods_number()));
		// Computed here rather than passed in: 3 pieces at price "2.5" store 7.5. A price that is
		// not a number throws NumberFormatException before anything is inserted.
		values.put("total_money", goods.getGoods_number() * Double.valueOf(goods.getGoods_price()));
		values.put("isselect", goods.getIsselect());
		values.put("stock", goods.getGoods_stock());
		// No duplicate check; queryCaigouQd can test for an existing row first.
		db().insert("caigou_qd", null, values);
	}

	/** 货架上(任何县区)是否已有这个商品 */
	public boolean queryCaigouQd(String goods_id) {
		// Counts across all counties, so goods shelved in another county still give true.
		return first("select count(*) from caigou_qd where goods_id=?", goods_id) > 0;
	}

	/** 该县区的货架上是否已有这个商品 */
	public boolean queryCaigouQd(String goods_id, String county_id) {
		return first("select count(*) from caigou_qd where goods_id=? and county_id=?", goods_id, county_id) > 0;
	}

	/** 选中(1)或取消选中(0) */
	public static void updateCQisSelect(String goods_id, String county_id, int isselect) {
		ContentValues values = new ContentValues();
		values.put("isselect", isselect);
		// Touches every row of that goods in that county.
		db().update("caigou_qd", values, "goods_id=? and county_id=?", new String[] { goods_id, county_id });
	}

	/** 该县区选中的商品行数(去结算的数字) */
	public static int queryCaigouQdNum(String county_id) {
		// Counts selected rows, not their quantities.
		return (int) first("select count(*) from caigou_qd where county_id=? and isselect=?", county_id, "1");
	}

	/** 该县区选中商品的金额之和 */
	public static double queryCaigouQdMoney(String county_id) {
		// Sums the stored total_money written by insertQD and updateCaigouQdNum; rows reset after
		// an order add 0.
		return first("select sum(total_money) from caigou_qd where county_id=? and isselect=?", county_id, "1");
	}

	/** 改数量和金额 */
	public void updateCaigouQdNum(String goods_id, int num, String total, String county_id) {
		ContentValues values = new ContentValues();
		values.put("shop_number", String.valueOf(num));
		// The caller supplies total; it is not checked against num times price.
		values.put("total_money", total);
		db().update("caigou_qd", values, "goods_id=? and county_id=?", new String[] { goods_id, county_id });
	}

	/** 下单后把该县区选中商品的数量和金额清零, 商品留在货架上 */
	public void updateCaigouQdNum(String county_id) {
		ContentValues values = new ContentValues();
		values.put("shop_number", "0");
		values.put("total_money", 0);
		// Only selected rows are reset and isselect stays 1, so they remain selected with zero
		// quantity.
		db().update("caigou_qd", values, "county_id=? and isselect=?", new String[] { county_id, "1" });
	}

	/** 该县区货架上的商品 */
	public List<tianxia_cg_Goods> qGoodShelf(String county_id) {
		List<tianxia_cg_Goods> list = new ArrayList<tianxia_cg_Goods>();
		Cursor c = db().query("caigou_qd", null, "county_id=?", new String[] { county_id }, null, null, "_id");
		while (c.moveToNext()) {
			tianxia_cg_Goods goods = new tianxia_cg_Goods();
			goods.setGoods_id(c.getString(c.getColumnIndex("goods_id")));
			goods.setGoods_imge(c.getString(c.getColumnIndex("qdimg")));
			goods.setGoods_name(c.getString(c.getColumnIndex("qdname")));
			goods.setGoods_price(c.getString(c.getColumnIndex("qdprice")));
			goods.setProvince_id(c.getString(c.getColumnIndex("province_id")));
			goods.setCity_id(c.getString(c.getColumnIndex("city_id")));
			goods.setZone_id(c.getString(c.getColumnIndex("zone_id")));
			// Taken from the argument, which the where clause makes equal to the row's value.
			goods.setCounty_id(county_id);
			goods.setGoods_price_difference(c.getString(c.getColumnIndex("price_difference")));
			goods.setGoods_unit_num(c.getString(c.getColumnIndex("unit_num")));
			goods.setGoods_buy_give(c.getString(c.getColumnIndex("buy_give")));
			goods.setGoods_buy_present(c.getString(c.getColumnIndex("buy_present")));
			goods.setGoods_number(c.getInt(c.getColumnIndex("shop_number")));
			goods.setGoods_total(c.getString(c.getColumnIndex("total_money")));
			goods.setIsselect(c.getInt(c.getColumnIndex("isselect")));
			goods.setGoods_stock(c.getInt(c.getColumnIndex("stock")));
			list.add(goods);
		}
		c.close();
		return list;
	}

	/** 该县区货架上所有商品(id和数量), 用于同步到服务器 */
	public static List<Items> selectcart(String county_id) {
		// Includes unselected rows, unlike selectGoods.
		return items("select goods_id, shop_number from caigou_qd where county_id=? order by _id", county_id);
	}

	/** 该县区货架上选中的商品(id和数量) */
	public static List<Items> selectGoods(String county_id) {
		return items("select goods_id, shop_number from caigou_qd where county_id=? and isselect=? order by _id", county_id, "1");
	}

	/**
	 * Shared by selectcart and selectGoods: column 0 is goods_id and column 1 the quantity, both
	 * read as text.
	 */
	private static List<Items> items(String sql, String... args) {
		List<Items> list = new ArrayList<Items>();
		Cursor c = db().rawQuery(sql, args);
		while (c.moveToNext()) {
			Items item = new Items();
			item.setGoods_id(c.getString(0));
			item.setNumber(c.getString(1));
			list.add(item);
		}
		c.close();
		return list;
	}

	/** 删除选中的商品 */
	public void deleteQdStatu() {
		// Selected rows are removed in every county, not just one.
		db().delete("caigou_qd", "isselect=?", new String[] { "1" });
	}

	/** 清空货架(用服务器的清单替换前) */
	public static void delete() {
		// Same effect as deleteAllQD, but static so it needs no instance; the helper must still
		// have been built.
		db().delete("caigou_qd", null, null);
	}

	/** 清空货架(退出登录时) */
	public void deleteAllQD() {
		db().delete("caigou_qd", null, null);
	}
}

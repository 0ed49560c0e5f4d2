/*
 * Robolectric tests for tianxia_cg_handleSqlite's two local tables: cart rows and purchase-list
 * shelf rows, each kept per county. The helpers car and shelf insert rows with a computed total,
 * and each test then checks counts, sums, check or select flags, updates and deletes against
 * hand-worked numbers. A separate test opens a version 1 database to exercise the upgrade path.
 */
package com.torlanor.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torlanor.bean.Items;
import com.torlanor.bean.shoppingCar;
import com.torlanor.bean.tianxia_cg_Goods;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class tianxia_cg_handleSqliteTest {
	private Context context;
	private tianxia_cg_handleSqlite sql;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		sql = new tianxia_cg_handleSqlite(context);
	}

	private void car(String id, String price, int num, String county) {
		// The total is price times number as a string, so "2.5" with 3 gives "7.5"; the last
		// argument is the stock that queryShopping later reports as 50.
		tianxia_cg_handleSqlite.insert(id, "n" + id, "箱", price, "img", num, String.valueOf(Double.valueOf(price) * num),
				"1", "give", "present", "p", "c", "z", county, "50");
	}

	private void shelf(String id, String price, int num, String county) {
		// insertQD takes its county from the "person" preferences, so it is written first; commit
		// writes synchronously, so the insert sees the value.
		context.getSharedPreferences("person", Context.MODE_PRIVATE).edit().putString("county_id", county).commit();
		tianxia_cg_Goods g = new tianxia_cg_Goods();
		g.setGoods_id(id);
		g.setGoods_name("n" + id);
		g.setGoods_price(price);
		g.setGoods_number(num);
		g.setGoods_stock(9);
		tianxia_cg_handleSqlite.insertQD(g, context);
	}

	@Test
	public void aVersion1DatabaseGetsBothLaterColumns() {
		// A separate file name keeps this old-schema database apart from the one the helper opens.
		SQLiteDatabase old = context.openOrCreateDatabase("v1.db", Context.MODE_PRIVATE, null);
		old.execSQL("create table shopping_car(_id integer primary key autoincrement,goods_id text)");
		old.execSQL("create table caigou_qd(_id integer primary key autoincrement,goods_id text)");
		old.setVersion(1);
		old.close();
		// Opening at the current version runs the upgrade; the query fails if isselect or stock is
		// missing, so the test passes by not throwing.
		new tianxia_cg_DBsqlite(context, "v1.db", tianxia_cg_UserMetaData.DABASE_VERSION).getWritableDatabase().rawQuery("select isselect, stock from caigou_qd", null).close();
	}

	@Test
	public void cartRowsAndCountsArePerCounty() {
		car("1", "2.5", 3, "A");
		car("2", "10", 1, "A");
		car("1", "2.5", 7, "B");
		// Only A's row of goods 1 counts, so B's 7 is excluded.
		assertEquals(3, tianxia_cg_handleSqlite.selectShoppingNum("1", "A"));
		assertEquals(7.5, sql.selectShoppingXj("1", "A"), 0.001);
		assertEquals(0, sql.selectShoppingNum("3", "A"));
		assertEquals(2, sql.queryShoppingCarCount("A"));
		// This is the sum of quantities (3 + 1), returned as text, not the row count of 2.
		assertEquals("4", sql.queryCarCountMain("A"));
		assertEquals(0, sql.queryShoppingCarCount("C"));

		// Only county A changes; B's row of the same goods keeps 7.
		tianxia_cg_handleSqlite.updateCarNum("1", "4", "10.00", "A");
		assertEquals(4, sql.selectShoppingNum("1", "A"));
		assertEquals(10.0, sql.selectShoppingXj("1", "A"), 0.001);
		assertEquals(7, sql.selectShoppingNum("1", "B"));

		List<tianxia_cg_Goods> rows = tianxia_cg_handleSqlite.queryShopping("A");
		assertEquals(2, rows.size());
		assertEquals("1", rows.get(0).getGoods_id());
		assertEquals(4, rows.get(0).getGoods_number());
		assertEquals("2.5", rows.get(0).getGoods_price());
		assertEquals(50, rows.get(0).getGoods_stock());
		// New cart rows start checked.
		assertEquals("true", rows.get(0).getGoods_check());

		car("3", "1", 100, "A");
		// A's quantity sum becomes 4 + 100 = 104, which is shown as "99+".
		assertEquals("99+", sql.queryCarCountMain("A"));
	}

	@Test
	public void cartCheckFiltersCheckoutNumberAndMoney() {
		car("1", "2.5", 3, "A");
		car("2", "10", 2, "A");
		car("3", "1", 1, "B");
		assertEquals(2, sql.queryCarNum("A"));
		// Checked rows only: 2.5 × 3 + 10 × 2 = 27.5; county B's row is excluded.
		assertEquals(27.5, sql.queryCarMoney("A"), 0.001);

		sql.updateCarCheck("A", "2", "false");
		assertEquals(1, sql.queryCarNum("A"));
		assertEquals(7.5, sql.queryCarMoney("A"), 0.001);
		List<shoppingCar> checked = sql.queryCheckShopping("A");
		assertEquals(1, checked.size());
		assertEquals("1", checked.get(0).getCar_id());
		assertEquals("3", checked.get(0).getCar_number());

		sql.carAllCheck("A", "false");
		assertEquals(0, sql.queryCarNum("A"));
		assertEquals(0.0, sql.queryCarMoney("A"), 0.001);
		assertEquals(1, sql.queryCarNum("B"));
		sql.carAllCheck("A", "true");
		assertEquals(2, sql.queryCarNum("A"));
	}

	@Test
	public void cartDeletes() {
		car("1", "1", 1, "A");
		car("2", "1", 1, "A");
		car("1", "1", 1, "B");
		// Removes goods 1 from every county, so A drops from 2 rows to 1 and B to 0.
		sql.deleteShopping("1");
		assertEquals(1, sql.queryShoppingCarCount("A"));
		assertEquals(0, sql.queryShoppingCarCount("B"));

		car("3", "1", 1, "A");
		sql.updateCarCheck("A", "3", "false");
		// Removes A's checked rows, leaving goods 2 out and unchecked goods 3 as the only row.
		sql.deleteCar("A");
		assertEquals("3", tianxia_cg_handleSqlite.queryShopping("A").get(0).getGoods_id());

		car("4", "1", 1, "B");
		// A's unchecked row survives while B's checked row goes.
		sql.deleteShopping();
		assertEquals(1, sql.queryShoppingCarCount("A"));
		assertEquals(0, sql.queryShoppingCarCount("B"));

		car("5", "1", 1, "B");
		// Clears county A only; deleteAllCar then clears every county.
		sql.deleteZoneCar("A");
		assertEquals(0, sql.queryShoppingCarCount("A"));
		assertEquals(1, sql.queryShoppingCarCount("B"));
		sql.deleteAllCar();
		assertEquals(0, sql.queryShoppingCarCount("B"));
	}

	@Test
	public void shelfRowsSelectionAndTotals() {
		shelf("1", "2.5", 2, "A");
		shelf("2", "10", 1, "A");
		shelf("3", "1", 1, "B");
		// The one-argument form matches any county, and the two-argument form only the given one.
		assertTrue(sql.queryCaigouQd("3"));
		assertTrue(sql.queryCaigouQd("1", "A"));
		assertFalse(sql.queryCaigouQd("3", "A"));
		assertFalse(sql.queryCaigouQd("9"));

		List<tianxia_cg_Goods> rows = sql.qGoodShelf("A");
		assertEquals(2, rows.size());
		assertEquals("A", rows.get(0).getCounty_id());
		assertEquals(2, rows.get(0).getGoods_number());
		// The shelf total is 2.5 × 2 = 5.0, and rows start unselected (isselect 0).
		assertEquals(5.0, Double.valueOf(rows.get(0).getGoods_total()), 0.001);
		assertEquals(0, rows.get(0).getIsselect());
		assertEquals(2, tianxia_cg_handleSqlite.selectcart("A").size());
		// The count, money and selectGoods use selected rows only, so all are empty until
		// updateCQisSelect.
		assertEquals(0, tianxia_cg_handleSqlite.queryCaigouQdNum("A"));
		assertEquals(0, tianxia_cg_handleSqlite.selectGoods("A").size());

		tianxia_cg_handleSqlite.updateCQisSelect("1", "A", 1);
		tianxia_cg_handleSqlite.updateCQisSelect("2", "A", 1);
		tianxia_cg_handleSqlite.updateCQisSelect("3", "B", 1);
		assertEquals(2, tianxia_cg_handleSqlite.queryCaigouQdNum("A"));
		// 2.5 × 2 + 10 × 1 = 15; B's selected row is not counted for A.
		assertEquals(15.0, tianxia_cg_handleSqlite.queryCaigouQdMoney("A"), 0.001);

		sql.updateCaigouQdNum("1", 4, "10.00", "A");
		// Goods 1's total becomes 10.00, so A's selected money is 10 + 10 = 20.
		assertEquals(20.0, tianxia_cg_handleSqlite.queryCaigouQdMoney("A"), 0.001);
		tianxia_cg_handleSqlite.updateCQisSelect("2", "A", 0);
		List<Items> items = tianxia_cg_handleSqlite.selectGoods("A");
		assertEquals(1, items.size());
		assertEquals("1", items.get(0).getGoods_id());
		// Only goods 1 is still selected, and its number comes back as the string "4".
		assertEquals("4", items.get(0).getNumber());

		// 下单后选中商品数量清零, 仍在货架上
		sql.updateCaigouQdNum("A");
		assertEquals(0.0, tianxia_cg_handleSqlite.queryCaigouQdMoney("A"), 0.001);
		// Goods 1, the selected row, drops to 0 while deselected goods 2 keeps 1, and B's money
		// stays 1.0.
		assertEquals(0, sql.qGoodShelf("A").get(0).getGoods_number());
		assertEquals(1, sql.qGoodShelf("A").get(1).getGoods_number());
		assertEquals(1.0, tianxia_cg_handleSqlite.queryCaigouQdMoney("B"), 0.001);
	}

	@Test
	public void shelfDeletes() {
		shelf("1", "1", 1, "A");
		shelf("2", "1", 1, "A");
		shelf("3", "1", 1, "B");
		tianxia_cg_handleSqlite.updateCQisSelect("1", "A", 1);
		tianxia_cg_handleSqlite.updateCQisSelect("3", "B", 1);
		// Selected rows go in every county: A keeps unselected goods 2, and B's only row is
		// removed.
		sql.deleteQdStatu();
		assertEquals(1, sql.qGoodShelf("A").size());
		assertEquals(0, sql.qGoodShelf("B").size());

		// Empties the shelf table regardless of county, as deleteAllQD does again below.
		tianxia_cg_handleSqlite.delete();
		assertEquals(0, sql.qGoodShelf("A").size());
		shelf("4", "1", 1, "A");
		sql.deleteAllQD();
		assertEquals(0, sql.qGoodShelf("A").size());
	}
}

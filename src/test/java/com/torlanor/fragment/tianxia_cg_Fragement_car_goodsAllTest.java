/*
 * Covers the cart tab of MainActivity against the test shop server. openCart inserts a local row
 * for goods 5 with a stale price of 1.00 and 2 units, opens the tab, and waits until the list has
 * the expected rows and the latest dialog has closed. The tests check that server prices replace
 * local ones, along with stock limits, totals, settling into WriteDingDanActivity, delete mode,
 * emptying the cart by minus taps, and sending an anonymous user to login. They also check the
 * local fallback, with the toast 网络不给力, when requests fail.
 */
package com.torlanor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.TestShop;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.activity.MainActivity;
import com.torlanor.activity.Person_LoginActivity;
import com.torlanor.activity.WriteDingDanActivity;
import com.torlanor.bean.tianxia_cg_Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class tianxia_cg_Fragement_car_goodsAllTest {
	private ShopServer server;
	private MainActivity main;
	/**
	 * Assigned inside openCart's wait condition and read by row() and the tests.
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = TestShop.start();
	}

	/** Opens the cart tab with a local row of goods 5 (stale price 1.00) that the server merges with its own, and waits for the sync. */
	private void openCart(int rows) throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Inserted after the activity is built and before the tab is tapped, so the cart's first
		// read finds it.
		new tianxia_cg_handleSqlite(main).insert("5", "old", "1L/盒", "1.00", "", 2, "2.00", "", "", "", "1", "1", "6", "61", "3");
		main.findViewById(R.id.btn_cars).performClick();
		// list is looked up again on every check because the tab's view appears only after the
		// click.
		TestShop.await(() -> (list = (ListView) main.findViewById(R.id.listView_cart)) != null
				&& list.getAdapter() != null && list.getAdapter().getCount() == rows
				&& !ShadowDialog.getLatestDialog().isShowing()); // the local rows show before the sync answers
	}

	private View row(int i) {
		// measure(0, 0) leaves both sizes unspecified; the layout at 480×1600 then creates the
		// child rows.
		list.measure(0, 0);
		list.layout(0, 0, 480, 1600);
		return list.getChildAt(i);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private String total() {
		return text(main.getWindow().getDecorView(), R.id.shooping_cart_Allprice) + " "
				+ text(main.getWindow().getDecorView(), R.id.shopping_cart_buy_or_del);
	}

	@Test
	public void cartShowsServerPricesChangesWithinStockAndSettles() throws Exception {
		TestShop.person("1001", "sign1001", "4");
		openCart(2);
		assertEquals("农夫山泉 550ml×24", text(row(0), R.id.shopping_car_info_name));
		// The server's 12.50 replaces the stale 1.00: 2 × 12.50 = 25.00.
		assertEquals("￥12.50 2 25.00", text(row(1), R.id.shopping_car_info_price) + " "
				+ text(row(1), R.id.shopping_car_info_num) + " " + text(row(1), R.id.shopping_car_xj));
		// 97.00 over both checked rows leaves 97.00 − 25.00 = 72.00 for the first row.
		assertEquals("合计:￥97.00 去结算(2)", total());
		row(1).findViewById(R.id.shopping_jia_btn).performClick();
		assertEquals("3", text(row(1), R.id.shopping_car_info_num));
		row(1).findViewById(R.id.shopping_jia_btn).performClick();
		// A fourth unit would exceed the 3 in stock, so the tap is refused.
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("3", text(row(1), R.id.shopping_car_info_num));
		row(0).findViewById(R.id.shopping_car_info_choice).performClick();
		// Unchecking the first row leaves only goods 5: 3 × 12.50 = 37.50, with one row to settle.
		assertEquals("合计:￥37.50 去结算(1)", total());
		assertFalse(((CheckBox) main.findViewById(R.id.cb_cart_all)).isChecked());

		main.findViewById(R.id.shopping_cart_buy_or_del).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WriteDingDanActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("[{\"goods_id\":\"5\",\"number\":\"3\"}]", next.getStringExtra("items"));
		// Settling sets the static judgeSC to 1.
		assertEquals(1, tianxia_cg_Data.judgeSC);
	}

	@Test
	public void deleteNeedsASelectionAndAnonymousSettlesThroughLogin() throws Exception {
		TestShop.person("1001", "sign1001", "4");
		openCart(2);
		// Every row starts checked, so this tap clears them all and settling then has nothing to
		// take.
		main.findViewById(R.id.cb_cart_all).performClick();
		main.findViewById(R.id.shopping_cart_buy_or_del).performClick();
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.bt_cart_edit).performClick();
		assertEquals("删除", text(main.getWindow().getDecorView(), R.id.shopping_cart_buy_or_del));
		// Checks only the first row in edit mode; confirming deletes it locally and on the server.
		row(0).findViewById(R.id.shopping_car_check).performClick();
		main.findViewById(R.id.shopping_cart_buy_or_del).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		TestShop.find(confirm.getWindow().getDecorView(), "确定").performClick();
		TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("5", tianxia_cg_handleSqlite.queryShopping("61").get(0).getGoods_id());
		// Two minus taps take goods 5 from 2 to 0, which removes it from the local table and
		// empties the cart.
		row(0).findViewById(R.id.shopping_jian_btn).performClick();
		row(0).findViewById(R.id.shopping_jian_btn).performClick();
		assertEquals(0, tianxia_cg_handleSqlite.queryShopping("61").size());
		assertEquals(View.VISIBLE, main.findViewById(R.id.car_null).getVisibility());
		// A new openCart inserts goods 5 again, so one row comes back while goods 4 does not.
		openCart(1); // goods 4 stays deleted on the server
		assertEquals("汇源100%橙汁 1L", text(row(0), R.id.shopping_car_info_name));

		// An N uid with an empty role is treated as not logged in, so settling opens the login
		// screen.
		TestShop.person("N1", "signN1", "");
		openCart(1);
		main.findViewById(R.id.shopping_cart_buy_or_del).performClick();
		assertEquals(Person_LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedRequestsCloseTheDialogAndShowTheLocalCart() throws Exception {
		// A different user, with the server stopped after MainActivity is built, so the first cart
		// request fails and nothing local exists yet.
		TestShop.person("1002", "sign1002", "4");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		server.stop();
		main.findViewById(R.id.btn_cars).performClick();
		failed();
		assertEquals(View.VISIBLE, main.findViewById(R.id.car_null).getVisibility());
		main.findViewById(R.id.ll_allcheck_car).performClick(); // no rows, so no adapter yet
		// A local row is added while offline; switching to home and back reloads the cart from the
		// local table.
		new tianxia_cg_handleSqlite(main).insert("5", "old", "1L/盒", "1.00", "", 2, "2.00", "", "", "", "1", "1", "6", "61", "3");
		main.findViewById(R.id.btn_home).performClick();
		main.findViewById(R.id.btn_cars).performClick();
		TestShop.await(() -> ((ListView) main.findViewById(R.id.listView_cart)).getCount() == 1);
		main.findViewById(R.id.bt_cart_edit).performClick();
		// Deleting that row offline fails too and must also close the dialog.
		main.findViewById(R.id.shopping_cart_buy_or_del).performClick();
		TestShop.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		failed();
	}

	private void failed() throws Exception {
		// Reset so an earlier toast cannot end the wait.
		ShadowToast.reset();
		TestShop.await(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}

/*
 * Covers the goods shelf tab of MainActivity as retail user 1001. It uses the server's row for
 * goods 1 and local rows of goods 5 inserted through tianxia_cg_handleSqlite. openShelf waits
 * until the list holds the expected number of rows, and row() lays the list out so that its child
 * rows exist. The tests change quantities, settle into WriteDingDanActivity, delete, and hit the
 * refusal toasts. failed() waits for the network-failure toast and checks that the latest dialog
 * has closed, for the tests that stop the server and fall back to the local rows.
 */
package com.torlanor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.TestShop;
import com.torlanor.activity.MainActivity;
import com.torlanor.activity.WriteDingDanActivity;
import com.torlanor.bean.tianxia_cg_Goods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GoodShelf_Fragment_AllTest {
	/**
	 * Kept so the offline test can stop it once the home list has loaded.
	 */
	private ShopServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = TestShop.start();
		TestShop.person("1001", "sign1001", "4");
	}

	/** Opens the shelf tab and waits for the server's shelf (goods 1 x1, plus what is local). */
	private ListView openShelf(int rows) throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_goodshelf).performClick();
		// Waiting for the row count as well means the checks run on the shelf's answer and not on
		// an empty list.
		TestShop.await(() -> main.findViewById(R.id.listView_goodshelf) != null
				&& ((ListView) main.findViewById(R.id.listView_goodshelf)).getCount() == rows);
		return (ListView) main.findViewById(R.id.listView_goodshelf);
	}

	/** A local shelf row of goods 5 (3 in stock). */
	private static void juice(int number) {
		new tianxia_cg_handleSqlite(RuntimeEnvironment.getApplication());
		tianxia_cg_Goods juice = new tianxia_cg_Goods();
		juice.setGoods_id("5");
		juice.setGoods_price("12.50");
		juice.setGoods_imge("http://127.0.0.1/img/goods/5.png");
		juice.setGoods_number(number);
		tianxia_cg_handleSqlite.insertQD(juice, RuntimeEnvironment.getApplication());
	}

	private View row(ListView list, int i) {
		// The width is EXACTLY 480 and a height spec of 0 is UNSPECIFIED; after layout at 480×1600
		// the list has created the child rows that getChildAt reads.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
		list.layout(0, 0, 480, 1600);
		return list.getChildAt(i);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsChangeSettleAndDelete() throws Exception {
		ListView list = openShelf(1);
		assertEquals("五常大米 5kg", text(row(list, 0), R.id.shelf_commodity_name));
		assertEquals("1", text(row(list, 0), R.id.shelf_commodity_number));
		row(list, 0).findViewById(R.id.goodshelf_check).performClick();
		// shelf_commodity_jar raises the count from 1 to 2; with the row checked, the row total is
		// 2 × 59.90 = 119.80 and the footer shows the same sum.
		row(list, 0).findViewById(R.id.shelf_commodity_jar).performClick();
		assertEquals("119.80", text(row(list, 0), R.id.tv_totalmoney));
		assertEquals("合计:￥119.80", text(main.getWindow().getDecorView(), R.id.tv_zongji));

		row(list, 0).findViewById(R.id.shelf_number_ll).performClick();
		Dialog number = ShadowDialog.getLatestDialog();
		((EditText) number.findViewById(R.id.goods_num)).setText("3");
		// Confirming 3 in the number dialog sets the count directly: 3 × 59.90 = 179.70.
		number.findViewById(R.id.positiveButton).performClick();
		assertEquals("3", text(row(list, 0), R.id.shelf_commodity_number));
		assertEquals("179.70", text(row(list, 0), R.id.tv_totalmoney));
		TextView account = (TextView) main.findViewById(R.id.tv_goodshelf_account);
		// The (1) counts checked rows, not units: three units of one goods still show 1.
		assertEquals("去结算(1)", account.getText().toString());

		account.performClick();
		Intent settle = shadowOf(main).getNextStartedActivity();
		assertEquals(WriteDingDanActivity.class.getName(), settle.getComponent().getClassName());
		// Settling passes the checked rows as a JSON array of goods_id and number, both as
		// strings.
		assertEquals("[{\"goods_id\":\"1\",\"number\":\"3\"}]", settle.getStringExtra("items"));

		main.findViewById(R.id.ll_goodshelf_edit).performClick();
		// Edit mode turns the same footer button into 删除, delete.
		assertEquals("删除", account.getText().toString());
		account.performClick();
		TestShop.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		// shelf_null shows only after the delete has answered and the shelf is empty; the local
		// table queried with 61 is empty too.
		TestShop.await(() -> main.findViewById(R.id.shelf_null).getVisibility() == View.VISIBLE);
		assertEquals(0, new tianxia_cg_handleSqlite(main).qGoodShelf("61").size());
	}

	@Test
	public void settleRefusals() throws Exception {
		juice(3);
		ListView list = openShelf(2);
		TextView account = (TextView) main.findViewById(R.id.tv_goodshelf_account);
		account.performClick();
		// Nothing is checked yet, so settling asks the user to choose goods.
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

		View juiceRow = row(list, 1);
		assertEquals("3", text(juiceRow, R.id.shelf_commodity_number));
		// The juice row already holds 3, its whole stock, so another tap shows 超出库存数量 and the
		// count stays 3.
		juiceRow.findViewById(R.id.shelf_commodity_jar).performClick();
		assertEquals("超出库存数量", ShadowToast.getTextOfLatestToast());
		assertEquals("3", text(row(list, 1), R.id.shelf_commodity_number));

		// Goods 1 drops from 1 to 0; with everything checked, settling refuses the zero quantity
		// and starts no screen.
		row(list, 0).findViewById(R.id.shelf_commodity_jian).performClick();
		main.findViewById(R.id.ll_allcheck).performClick();
		account.performClick();
		assertEquals("结算商品数量不能为0", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void failedRequestsCloseTheDialogAndShowTheLocalShelf() throws Exception {
		juice(3);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// More than two home rows means the home page had its answer before the server stopped, so
		// only the shelf requests fail.
		TestShop.await(() -> ((ListView) main.findViewById(R.id.main_commodity_list)).getCount() > 2);
		server.stop();
		main.findViewById(R.id.btn_goodshelf).performClick();
		failed();
		// With the server gone, only the local juice row is shown.
		assertEquals(1, ((ListView) main.findViewById(R.id.listView_goodshelf)).getCount());
		main.findViewById(R.id.ll_allcheck).performClick();
		// Select all, edit mode and delete: the delete request fails the same way and must close
		// its dialog too.
		main.findViewById(R.id.ll_goodshelf_edit).performClick();
		main.findViewById(R.id.tv_goodshelf_account).performClick();
		TestShop.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		failed();
	}

	@Test
	public void refusedSyncShowsTheLocalShelf() throws Exception {
		juice(4); // more than in stock: the server refuses the sync
		// One row appears, not the two seen when the sync succeeds, and select-all still checks
		// the all box.
		openShelf(1);
		main.findViewById(R.id.ll_allcheck).performClick();
		assertTrue(((CheckBox) main.findViewById(R.id.cb_goodsshelf_all)).isChecked());
	}

	private void failed() throws Exception {
		// Reset so an earlier toast cannot satisfy the wait.
		ShadowToast.reset();
		TestShop.await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}

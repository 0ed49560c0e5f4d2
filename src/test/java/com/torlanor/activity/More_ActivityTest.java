/*
 * Robolectric tests for the settings screen: the cache size and clearing, the version check, and
 * logout. Logout uploads the local cart and shelf to the test server, empties both tables, sets
 * the cart-refresh flag and stores an anonymous id with a sign and an empty role. The server
 * returned by setUp is kept so the refusal test can stop it partway through. post() reads back
 * what the server holds, and text() reads a view's text.
 */
package com.torlanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.TestShop;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.bean.tianxia_cg_Data;
import com.torlanor.bean.tianxia_cg_Goods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class More_ActivityTest {
	/**
	 * Kept so a test can stop the server and exercise the connection-failure path.
	 */
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestShop.start();
		TestShop.person("1001", "sign1001", "4");
	}

	/** Cache size and clearing, the version check, and logout with the cart and shelf uploaded. */
	@Test
	public void cacheVersionAndLogout() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Writes 2048 zero bytes under the external cache's images folder; 2048 / 1024 is shown as
		// "2.00KB".
		File images = new File(app.getExternalCacheDir(), "images");
		images.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(images, "a"))) {
			out.write(new byte[2048]);
		}
		new tianxia_cg_handleSqlite(app);
		// One cart row (goods 3, 2 units, county 61) and one shelf row (goods 2, 3 units) that
		// logout must upload.
		tianxia_cg_handleSqlite.insert("3", "g3", "箱", "10.00", "", 2, "20.00", "", "", "", "1", "1", "6", "61", "50");
		tianxia_cg_Goods shelf = new tianxia_cg_Goods();
		shelf.setGoods_id("2");
		shelf.setGoods_price("5.00");
		shelf.setGoods_number(3);
		tianxia_cg_handleSqlite.insertQD(shelf, app);
		// Cleared first so the later true value proves that logout set it.
		tianxia_cg_Data.freshCar = false;

		More_Activity more = Robolectric.buildActivity(More_Activity.class).setup().get();
		assertEquals("2.00KB", text(more, R.id.more_cache));
		assertEquals("V1.0", text(more, R.id.vercode));
		more.findViewById(R.id.more_clear_cache).performClick();
		// Clearing finishes asynchronously, so the test waits for the size label to read "0.0B".
		TestShop.await(() -> text(more, R.id.more_cache).equals("0.0B"));
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

		more.findViewById(R.id.updateApk).performClick();
		// The version check answers in a dialog, found by its text once the server reply arrives.
		TestShop.await(() -> TestShop.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已经是新版本了") != null);

		more.findViewById(R.id.exitlogin).performClick();
		assertNotNull(TestShop.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您确定要退出吗？"));
		TestShop.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		// Logout runs after the confirm button and finishes the screen only when the uploads
		// succeed, so the test waits for that.
		TestShop.await(more::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences person = app.getSharedPreferences("person", Context.MODE_PRIVATE);
		assertTrue(person.getString("uid", "").startsWith("N"));
		assertFalse(person.getString("sign", "").isEmpty());
		assertEquals("", person.getString("role_id", null));
		assertTrue(tianxia_cg_Data.freshCar);
		assertEquals(0, tianxia_cg_handleSqlite.queryShopping("61").size());
		assertEquals(0, tianxia_cg_handleSqlite.selectcart("61").size());
		// Posting an empty item list returns what the server holds. "shop/add" must contain the
		// uploaded cart row and "cart/add" the shelf row.
		String cart = post("shop/add"), shelves = post("cart/add");
		assertTrue(cart, cart.contains("\"goods_id\":\"3\"") && cart.contains("\"shop_number\":\"2\""));
		assertTrue(shelves, shelves.contains("\"goods_id\":\"2\"") && shelves.contains("\"goods_number\":\"3\""));
	}

	/** Without a network, when the server refuses the shelf or cannot be reached, the user stays logged in and keeps the shelf. */
	@Test
	public void logoutRefused() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		new tianxia_cg_handleSqlite(app);
		// Goods 8 has no stock, so the server refuses this shelf item during logout.
		tianxia_cg_Goods soldOut = new tianxia_cg_Goods();
		soldOut.setGoods_id("8");
		soldOut.setGoods_price("5.00");
		soldOut.setGoods_number(1);
		tianxia_cg_handleSqlite.insertQD(soldOut, app);
		More_Activity more = Robolectric.buildActivity(More_Activity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved so it can be restored. Setting none makes the logout tap
		// show the no-network toast at once, without a confirm dialog.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		more.findViewById(R.id.exitlogin).performClick();
		assertEquals(app.getString(R.string.noNetWork), ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(network);
		more.findViewById(R.id.exitlogin).performClick();
		TestShop.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		// The server's refusal ends in the stock message, and the spinner dialog must already be
		// closed.
		TestShop.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("库存不足"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With the server stopped, the upload cannot connect, and the same no-network text is
		// shown.
		server.stop();
		more.findViewById(R.id.exitlogin).performClick();
		TestShop.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(app.getString(R.string.noNetWork), ShadowToast.getTextOfLatestToast());
		// After every failure the screen stays open, the user stays 1001 and the shelf row is
		// kept.
		assertFalse(more.isFinishing());
		assertEquals("1001", app.getSharedPreferences("person", Context.MODE_PRIVATE).getString("uid", ""));
		assertEquals(1, tianxia_cg_handleSqlite.selectcart("61").size());
	}

	/** What the server now holds for user 1001 (an add of no items changes nothing). */
	private String post(String path) throws Exception {
		// The empty "items" value adds nothing, so the reply only lists the stored rows.
		return TestShop.post(path, "uid=1001&sign=sign1001&items=");
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

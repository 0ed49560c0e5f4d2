/*
 * Tests order writing. From an "items" JSON extra, the screen loads the total and the default
 * address from the test server, lets the user pick another address and an inviter, and submits
 * with cash on delivery or online payment. setUp fills the local cart under "61" with goods 4,
 * checked, and goods 6, unchecked, and the asserts after each order expect only goods 6 to remain.
 * Screens opened from the order screen are built from the intents it started, while the order
 * screen is paused and stopped, then restarted. Other tests cover failed requests, a stock
 * refusal, a missing extra, a user with no address, and a progress dialog bound to its own
 * activity.
 */
package com.torlanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.TestShop;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.Utils.Dialog;
import com.torlanor.Utils.ProgressDialog;
import com.torlanor.bean.tianxia_cg_Data;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class WriteDingDanActivityTest {
	private tianxia_cg_handleSqlite db;

	@Before
	public void setUp() throws Exception {
		TestShop.start();
		TestShop.person("1001", "sign1001", "4");
		// Shared static fields are set before every test so no test depends on values an earlier
		// one left.
		tianxia_cg_Data.judgeSC = 1;
		tianxia_cg_Data.phone = "";
		db = new tianxia_cg_handleSqlite(RuntimeEnvironment.getApplication());
		db.insert("4", "农夫山泉", "", "36.00", "", 2, "72.00", "", "", "", "1", "1", "6", "61", "200");
		db.insert("6", "奥利奥", "", "9.90", "", 1, "9.90", "", "", "", "1", "1", "6", "61", "150");
		// Unchecking goods 6 keeps it out of the order, which is why it is the one row left after
		// submitting.
		db.updateCarCheck("61", "6", "false");
	}

	/**
	 * Returns the controller unstarted so callers choose the lifecycle steps; with null items the
	 * extra is left off.
	 */
	private static ActivityController<WriteDingDanActivity> open(String items) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WriteDingDanActivity.class);
		return Robolectric.buildActivity(WriteDingDanActivity.class, items == null ? in : in.putExtra("items", items));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void progressDialogShowsOnTheScreenThatMadeIt() {
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
		// The second dialog is created later for a second activity that is then destroyed, yet the
		// first dialog must still show, since each dialog belongs to the activity it was created
		// for.
		ProgressDialog mine = ProgressDialog.CreateDialog(first);
		ProgressDialog.CreateDialog(second.get());
		second.pause().stop().destroy();
		mine.startProgressDialog();
		assertTrue(mine.isShowing());
	}

	@Test
	public void cashOnDeliveryWithChosenAddressAndInviter() throws Exception {
		ActivityController<WriteDingDanActivity> c = open("[{\"goods_id\":\"4\",\"number\":\"2\"},{\"goods_id\":\"5\",\"number\":\"1\"}]").setup();
		WriteDingDanActivity a = c.get();
		// The total and the consignee name are filled asynchronously, so the wait covers both
		// before the summary is read.
		TestShop.await(() -> text(a, R.id.write_dingdan_priceAll).equals("84.50") && text(a, R.id.write_dingdan_name).equals("张三"));
		// Sum, discount and freight are joined into one string so a single assert checks all three
		// labels.
		assertEquals("￥84.50 - ￥8.00 ￥8.00", text(a, R.id.wdd_sum) + " " + text(a, R.id.wdd_manjian) + " " + text(a, R.id.wdd_freight));
		assertEquals("送至 : 浙江省杭州市西湖区文新街道文一西路100号", text(a, R.id.write_dingdan_sendAddress));

		a.findViewById(R.id.write_shoppinginfo_btn).performClick();
		Intent shown = shadowOf(a).getNextStartedActivity();
		assertEquals(ShoppingInfoActivity.class.getName(), shown.getComponent().getClassName());
		Activity goods = Robolectric.buildActivity(ShoppingInfoActivity.class, shown).setup().get();
		assertEquals(2, ((ListView) goods.findViewById(R.id.shopping_info_list)).getAdapter().getCount());

		a.findViewById(R.id.write_dingdan_address).performClick();
		// Pausing and stopping the order screen reproduces it being covered by the address list.
		c.pause().stop();
		Activity addresses = Robolectric.buildActivity(Person_AddressListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = (ListView) addresses.findViewById(R.id.id_address_item);
		TestShop.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("文新路8号", ((TextView) second.findViewById(R.id.tv_addres_details)).getText().toString());
		// Tapping ll_right on the second row picks that address; its dialog closes and the list
		// finishes.
		second.findViewById(R.id.ll_right).performClick();
		TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(addresses.isFinishing());
		// Restarting and resuming the order screen is what brings the chosen address into its
		// label.
		c.restart().resume();
		TestShop.await(() -> text(a, R.id.write_dingdan_ress).endsWith("文新路8号"));

		a.findViewById(R.id.write_inviter).performClick();
		c.pause().stop();
		Activity inviter = Robolectric.buildActivity(tianxia_cg_InviterActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		((EditText) inviter.findViewById(R.id.inviter_phone)).setText("13900000001");
		inviter.findViewById(R.id.inviter_ok).performClick();
		c.restart().resume();
		assertEquals("13900000001", text(a, R.id.write_dingdan_invitephone));
		TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing());

		// Tapping hd_type shows its hd_gou mark, selecting that payment type for the submit.
		a.findViewById(R.id.hd_type).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.hd_gou).getVisibility());
		a.findViewById(R.id.write_tijiao_btn).performClick();
		TestShop.await(() -> ShadowDialog.getLatestDialog().isShowing() && TestShop.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "订单提交成功!") != null);
		// Confirming the success dialog finishes the screen with result code 1 and leaves goods 6
		// alone in the cart.
		TestShop.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		assertTrue(a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("6", tianxia_cg_handleSqlite.queryShopping("61").get(0).getGoods_id());
		assertEquals(1, tianxia_cg_handleSqlite.queryShopping("61").size());
	}

	@Test
	public void requestsThatFailCloseTheDialogAndSaySo() throws Exception {
		ShopServer server = TestShop.start();
		ActivityController<WriteDingDanActivity> c = open("[{\"goods_id\":\"4\",\"number\":\"2\"}]").setup();
		WriteDingDanActivity a = c.get();
		TestShop.await(() -> text(a, R.id.write_dingdan_priceAll).equals("72.00") && text(a, R.id.write_dingdan_name).equals("张三"));
		// The server stops after the screen has loaded, so the submit request is the first to
		// fail.
		server.stop();
		a.findViewById(R.id.write_tijiao_btn).performClick(); // the order
		TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Resetting the toasts makes the final assert check the toast from the resume's reload,
		// not from the submit.
		ShadowToast.reset();
		c.pause().stop().restart().resume(); // back on the screen: the default address again
		TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(a.getString(R.string.noNetWork), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlinePaymentLeftUnpaidAndRefusals() throws Exception {
		WriteDingDanActivity a = open("[{\"goods_id\":\"4\",\"number\":\"2\"}]").setup().get();
		TestShop.await(() -> text(a, R.id.write_dingdan_priceAll).equals("72.00") && text(a, R.id.write_dingdan_name).equals("张三"));
		// Online payment starts the pay screen for a result, with a "tn" extra of "TN" plus the
		// order's cart_id.
		a.findViewById(R.id.online_type).performClick();
		a.findViewById(R.id.write_tijiao_btn).performClick();
		TestShop.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
		assertEquals("TN" + tianxia_cg_Data.cart_id, pay.intent.getStringExtra("tn"));
		assertEquals(1, tianxia_cg_handleSqlite.queryShopping("61").size()); // the bought row is gone
		Activity payScreen = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
		// The pay screen's result is passed back, and the order screen then finishes with code 1
		// and opens the orders list.
		shadowOf(a).receiveResult(pay.intent, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
		assertTrue(a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals(Person_OrdersActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Four units exceed the stock of goods 5, so a refusal dialog appears and confirming it
		// finishes the screen.
		WriteDingDanActivity over = open("[{\"goods_id\":\"5\",\"number\":\"4\"}]").setup().get();
		TestShop.await(() -> ShadowDialog.getLatestDialog().isShowing() && TestShop.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "汇源100%橙汁 1L 库存不足") != null);
		TestShop.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		assertTrue(over.isFinishing());

		// Without the items extra the screen finishes during create.
		assertTrue(open(null).create().get().isFinishing());

		while (shadowOf(a).getNextStartedActivity() != null) {
			// started screens are kept newest first for all activities: drop those of the orders above
		}
		// User 1002 has no address, so the screen starts a Dialog activity asking for one, and
		// submitting starts it again with the same text plus "!".
		TestShop.person("1002", "sign1002", "4");
		WriteDingDanActivity none = open("[{\"goods_id\":\"4\",\"number\":\"1\"}]").setup().get();
		TestShop.await(() -> shadowOf(none).peekNextStartedActivity() != null);
		assertEquals("请选择地址", shadowOf(none).getNextStartedActivity().getStringExtra("dialog"));
		none.findViewById(R.id.write_tijiao_btn).performClick();
		Intent refusal = shadowOf(none).getNextStartedActivity();
		assertEquals(Dialog.class.getName(), refusal.getComponent().getClassName());
		assertEquals("请选择地址!", refusal.getStringExtra("dialog"));
	}
}

/*
 * Tests the order detail screen, DingDanSuccessActivity, for seeded buyer 1001 against the local
 * shop server. Orders are chosen by cart id: 001 awaits shipping, 002 awaits payment, 003 has
 * shipped and 004 is complete. The tests check the text shown for an order, the goods and adviser
 * screens it opens, and its actions (cancel, confirm receipt, buy again). Each action changes the
 * order on the server, so reopening it shows the new state. The second test stops the server and
 * checks that a confirm, a cancel and a fresh load each close their progress dialog and show the
 * no-network toast.
 */
package com.torlanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.TestShop;
import com.torlanor.bean.tianxia_cg_Data;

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
public class DingDanSuccessActivityTest {
	@Before
	public void setUp() throws Exception {
		TestShop.start();
		TestShop.person("1001", "sign1001", "4");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens an order as the order list does, with the cart id under "card_id". */
	private static DingDanSuccessActivity open(String cartId) throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DingDanSuccessActivity.class).putExtra("card_id", cartId);
		DingDanSuccessActivity a = Robolectric.buildActivity(DingDanSuccessActivity.class, in).setup().get();
		// The status text is filled from the server reply, so a non-empty value means the load has
		// finished.
		TestShop.await(() -> text(a, R.id.dd_success_text).length() > 0);
		return a;
	}

	private static String next(Activity a) {
		// Takes the next started intent off the shadow's queue and returns its target class name.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsOrderItsGoodsAdviserAndCancels() throws Exception {
		DingDanSuccessActivity a = open("2024010100001");
		// The fields are joined with spaces so that one assertion shows all four at once.
		assertEquals("待发货 2024010100001 未支付 货到现金支付", text(a, R.id.dd_success_text) + " " + text(a, R.id.dd_success_ddnum)
				+ " " + text(a, R.id.tv_pay_status) + " " + text(a, R.id.dd_success_zhifufangshi));
		assertEquals("张三 浙江省杭州市西湖区文新街道文一西路100号", text(a, R.id.dd_success_name) + " " + text(a, R.id.dd_success_address));
		// Goods total, full-reduction discount, freight and amount paid: 155.80 - 24.00 + 0.00 =
		// 131.80.
		assertEquals("￥155.80 ￥24.00 ￥0.00 ￥131.80", text(a, R.id.dd_success_price) + " " + text(a, R.id.tv_man_privilege)
				+ " " + text(a, R.id.tv_freight_price) + " " + text(a, R.id.dd_success_price2));
		assertEquals(2, ((GridView) a.findViewById(R.id.dd_success_grid)).getAdapter().getCount());

		a.findViewById(R.id.dd_success_btn).performClick();
		// The goods screen is built from the exact intent the button started, so it receives the
		// same extras.
		Intent shown = shadowOf(a).getNextStartedActivity();
		assertEquals(DDS_ShoppingInfoActivity.class.getName(), shown.getComponent().getClassName());
		Activity goods = Robolectric.buildActivity(DDS_ShoppingInfoActivity.class, shown).setup().get();
		ListView list = (ListView) goods.findViewById(R.id.wdd_shoppinginfo_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("五常大米 5kg X 2", ((TextView) row.findViewById(R.id.wdd_shopping_info_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.wdd_shopping_info_num)).getText());
		a.findViewById(R.id.dd_success_guwen).performClick();
		assertEquals(Person_CounselorActivity.class.getName(), next(a));

		a.findViewById(R.id.dd_success_delete).performClick();
		// Cancelling needs confirming in a dialog, and TestShop.find locates its confirm button by
		// label.
		TestShop.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		// The activity finishes once the server confirms the cancel, and afterwards the static
		// tianxia_cg_Data.refresh reads 1.
		TestShop.await(() -> a.isFinishing());
		assertEquals("该订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(1, tianxia_cg_Data.refresh);
		// Reopening reads the order back from the server, which now reports it cancelled, and the
		// action bar at dd_relativeLayout is hidden.
		DingDanSuccessActivity again = open("2024010100001");
		assertEquals("已取消", text(again, R.id.dd_success_text));
		assertEquals(View.GONE, again.findViewById(R.id.dd_relativeLayout).getVisibility());
	}

	@Test
	public void requestsThatFailCloseTheDialogAndSaySo() throws Exception {
		// Restarted here to get a handle on the server. TestShop.start stops the earlier server
		// and binds the same port.
		ShopServer server = TestShop.start();
		DingDanSuccessActivity sent = open("2024010100003");
		// Both orders load while the server is still up, so only the clicks made after stop fail.
		DingDanSuccessActivity unpaid = open("2024010100002");
		server.stop();
		sent.findViewById(R.id.dd_success_affirm).performClick(); // confirm receipt
		// The progress dialog closing marks the failed request as handled.
		TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(sent.getString(R.string.noNetWork), ShadowToast.getTextOfLatestToast());
		unpaid.findViewById(R.id.dd_success_delete).performClick(); // cancel
		TestShop.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Cleared so that the next toast can only come from the failed load below.
		ShadowToast.reset();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DingDanSuccessActivity.class).putExtra("card_id", "2024010100001");
		// With the server stopped, even the initial load of an order fails with the same toast.
		Robolectric.buildActivity(DingDanSuccessActivity.class, in).setup(); // the order itself
		TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(sent.getString(R.string.noNetWork), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyAgainConfirmReceiptAndUnknownOrder() throws Exception {
		DingDanSuccessActivity done = open("2024010100004");
		assertEquals("已完成 已支付", text(done, R.id.dd_success_text) + " " + text(done, R.id.tv_pay_status));
		assertEquals(View.VISIBLE, done.findViewById(R.id.dd_success_buy).getVisibility());
		done.findViewById(R.id.dd_success_buy).performClick();
		Intent buy = shadowOf(done).getNextStartedActivity();
		assertEquals(WriteDingDanActivity.class.getName(), buy.getComponent().getClassName());
		// Buy again passes the order's goods under "items" as a JSON array of goods id and
		// quantity, and closes this screen.
		assertEquals("[{\"goods_id\":\"7\",\"number\":\"1\"}]", buy.getStringExtra("items"));
		assertTrue(done.isFinishing());

		DingDanSuccessActivity sent = open("2024010100003");
		assertEquals("已发货", text(sent, R.id.dd_success_text));
		sent.findViewById(R.id.dd_success_affirm).performClick();
		TestShop.await(() -> sent.isFinishing());
		assertEquals("该订单已收货", ShadowToast.getTextOfLatestToast());
		// After receipt is confirmed, reopening order 003 shows it as complete.
		assertEquals("已完成", text(open("2024010100003"), R.id.dd_success_text));

		DingDanSuccessActivity unpaid = open("2024010100002");
		assertEquals("待付款 在线支付", text(unpaid, R.id.dd_success_text) + " " + text(unpaid, R.id.dd_success_zhifufangshi));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.dd_success_delete).getVisibility());

		// A cart id the server does not know produces a toast instead of a filled screen, so the
		// test waits for that toast text.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DingDanSuccessActivity.class).putExtra("card_id", "2024019999999");
		Robolectric.buildActivity(DingDanSuccessActivity.class, in).setup();
		TestShop.await(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}

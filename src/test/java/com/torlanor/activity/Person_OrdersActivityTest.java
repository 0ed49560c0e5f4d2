package com.torlanor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.TestShop;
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

import shopserver.ShopServer;

/** My orders: the status tabs, paging, and the row actions pay, cancel, delete, confirm, buy again and open. */
@RunWith(RobolectricTestRunner.class)
public class Person_OrdersActivityTest {
	private ActivityController<Person_OrdersActivity> controller;
	private Person_OrdersActivity orders;
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestShop.start();
		TestShop.person("1001", "sign1001", "4");
		tianxia_cg_Data.refresh = 0;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Person_OrdersActivity.class).putExtra("type", "0");
		controller = Robolectric.buildActivity(Person_OrdersActivity.class, intent).setup();
		orders = controller.get();
	}

	@Test
	public void ordersOfEachTabAndTheirActions() throws Exception {
		ListView all = list(0, 5);
		assertEquals("全部订单", text(orders, R.id.tv_myorder));
		View unpaid = row(all, 0);
		assertEquals("在线支付 待付款 ￥37.70 奥利奥夹心饼干 x3", text(unpaid, R.id.tx_payment) + " " + text(unpaid, R.id.tv_waitright)
				+ " " + text(unpaid, R.id.tx_payment_number) + " " + text(unpaid, R.id.tv_goodname) + " " + text(unpaid, R.id.tv_goodnumber));
		// A finished order's row reused for a shipped one drops the finished mark.
		View reused = all.getAdapter().getView(2 + 1, row(all, 4), all);
		assertEquals("已发货 " + View.GONE, text(reused, R.id.tv_waitright) + " " + reused.findViewById(R.id.im_finsh).getVisibility());
		// Pay: the payment screen answers unpaid, and the reloaded order is still to pay.
		unpaid.findViewById(R.id.im_but_payagin).performClick();
		Intent pay = shadowOf(orders).getNextStartedActivityForResult().intent;
		assertEquals("TN2024010100002", pay.getStringExtra("tn"));
		Activity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		controller.pause();
		shadowOf(orders).receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
		controller.resume();
		ListView reloaded = list(0, 5);
		assertEquals("待付款", text(row(reloaded, 0), R.id.tv_waitright));
		assertNotEquals("订单支付成功", ShadowToast.getTextOfLatestToast());
		// Cancel, then delete the cancelled order.
		row(reloaded, 0).findViewById(R.id.but_cancelorder).performClick();
		confirm("该订单已取消");
		assertEquals("已取消 删除订单", text(row(reloaded, 0), R.id.tv_waitright) + " " + text(row(reloaded, 0), R.id.but_cancelorder));
		row(reloaded, 0).findViewById(R.id.but_cancelorder).performClick();
		confirm("该订单已经删除");
		assertEquals(4, reloaded.getAdapter().getCount() - 2);
		// Paging: the second page is empty, so load-more is switched off.
		View more = TestShop.find(reloaded.getAdapter().getView(reloaded.getAdapter().getCount() - 1, null, reloaded), "查看更多");
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		TestShop.await(() -> more.getVisibility() == View.GONE);
		assertEquals(4, reloaded.getAdapter().getCount() - 2);
		// To receive: confirm receipt, then buy again and open the order.
		TestShop.find(orders.findViewById(R.id.rg_order_gp), "待收货").performClick();
		assertEquals("待收货", text(orders, R.id.tv_myorder));
		ListView shipped = list(3, 1);
		assertEquals("已发货", text(row(shipped, 0), R.id.tv_waitright));
		row(shipped, 0).findViewById(R.id.im_but_payagin).performClick();
		confirm("该订单已收货");
		View done = row(shipped, 0);
		assertEquals(View.VISIBLE, done.findViewById(R.id.im_finsh).getVisibility());
		done.findViewById(R.id.im_but_payagin).performClick();
		Intent again = shadowOf(orders).getNextStartedActivity();
		assertEquals(WriteDingDanActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("[{\"goods_id\":\"2\",\"number\":\"1\"}]", again.getStringExtra("items"));
		done.findViewById(R.id.tv_goodname).performClick();
		Intent open = shadowOf(orders).getNextStartedActivity();
		assertEquals(DingDanSuccessActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2024010100003", open.getStringExtra("card_id"));
		// To ship holds the cash-on-delivery order; to pay is empty now that its order is gone.
		TestShop.find(orders.findViewById(R.id.rg_order_gp), "待发货").performClick();
		assertEquals("待发货", text(row(list(2, 1), 0), R.id.tv_waitright));
		TestShop.find(orders.findViewById(R.id.rg_order_gp), "待付款").performClick();
		View noOrder = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mOrderPager + ":1")
				.getView().findViewById(R.id.ll_no_order);
		TestShop.await(() -> noOrder.getVisibility() == View.VISIBLE);
	}

	/** Without the server, load-more and a tab's load stop their footer and dialog and say so. */
	@Test
	public void failedLoads() throws Exception {
		ListView all = list(0, 5);
		server.stop();
		TextView more = (TextView) TestShop.find(all.getAdapter().getView(all.getAdapter().getCount() - 1, null, all), "查看更多");
		more.performClick();
		TestShop.await(() -> "查看更多".equals(more.getText().toString()));
		assertEquals(orders.getString(R.string.noNetWork), ShadowToast.getTextOfLatestToast());
		TestShop.find(orders.findViewById(R.id.rg_order_gp), "待付款").performClick();
		TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** A tab left while its load is in flight takes the reply, and shows one dialog when it is back. */
	@Test
	public void tabLeftWhileLoading() throws Exception {
		list(0, 5);
		ViewPager pager = (ViewPager) orders.findViewById(R.id.mOrderPager);
		pager.setCurrentItem(1, false);
		ShadowDialog.getLatestDialog().cancel(); // the back key
		pager.setCurrentItem(3, false);
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		pager.setCurrentItem(1, false);
		list(1, 1);
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}

	/** A tab that was empty hides its no-order layout when a reload brings orders. */
	@Test
	public void emptyTabGetsAnOrder() throws Exception {
		list(0, 5);
		TestShop.post("order/cancel", "uid=1001&sign=sign1001&cart_id=2024010100002");
		TestShop.find(orders.findViewById(R.id.rg_order_gp), "待付款").performClick();
		View noOrder = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mOrderPager + ":1")
				.getView().findViewById(R.id.ll_no_order);
		TestShop.await(() -> noOrder.getVisibility() == View.VISIBLE);
		TestShop.post("order/add", "uid=1001&sign=sign1001&pay_type=1&items=%5B%7B%22goods_id%22%3A%223%22%2C%22number%22%3A1%7D%5D");
		TestShop.find(orders.findViewById(R.id.rg_order_gp), "全部订单").performClick();
		TestShop.find(orders.findViewById(R.id.rg_order_gp), "待付款").performClick();
		list(1, 1);
		assertEquals(View.GONE, noOrder.getVisibility());
	}

	/** The list of the tab, once it holds the given number of orders (header and footer aside). */
	private ListView list(int tab, int count) throws Exception {
		ListView list = (ListView) orders.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mOrderPager + ":" + tab).getView().findViewById(R.id.list_myoders);
		TestShop.await(() -> list.getAdapter().getCount() - 2 == count);
		return list;
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private static String text(Object parent, int id) {
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** Presses 确定 in the confirm box and waits for the server's answer. */
	private void confirm(String toast) throws Exception {
		ViewGroup box = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
		TestShop.find(box, "确定").performClick();
		TestShop.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}
}

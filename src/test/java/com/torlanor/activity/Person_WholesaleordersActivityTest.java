/*
 * Drives the seller's wholesale-orders screen under Robolectric against a test shop server that
 * setUp starts before each test, with buyer 1001's orders posted to the server to fill the lists.
 * Each test builds the activity, then polls with TestShop.await until the ListView inside a
 * ViewPager page reaches an expected row count. It then acts on that list through the page, rows
 * and footer helpers. The tests cover paging through the footer, switching tabs with the radio
 * group, opening an order, loads that fail with the server stopped, taps during a reload, and a
 * tab that goes from empty to filled.
 */
package com.torlanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.TestShop;
import com.torlanor.bean.tianxia_cg_Data;
import com.torlanor.customview.graph.tianxia_cg_SellerInfos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class Person_WholesaleordersActivityTest {
	/**
	 * Kept in a field so failedLoads can stop it and later replace it with a freshly started
	 * server.
	 */
	private ShopServer server;
	private Person_WholesaleordersActivity screen;

	@Before
	public void setUp() throws Exception {
		server = TestShop.start();
		// Sets up user 2001 with sign2001, the same uid and sign that the agent/send call in
		// emptyTabGetsAnOrder uses.
		TestShop.person("2001", "sign2001", "3");
	}

	/** Buyer 1001, whose adviser is seller 2001, orders goods 3 cash on delivery. */
	private void buyerOrders() throws Exception {
		// The items JSON is URL-encoded so its brackets, quotes and commas survive the form body;
		// each call posts one order of goods 3.
		TestShop.post("order/add", "uid=1001&sign=sign1001&pay_type=2&items="
				+ URLEncoder.encode("[{\"goods_id\":\"3\",\"number\":1}]", "UTF-8"));
	}

	/**
	 * Reaches the i-th fragment through the pager's FragmentPagerAdapter and looks up the list in
	 * that fragment's view, so the fragment must already have a view before this is called.
	 */
	private ListView page(int i) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.mViewPager);
		return (ListView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()
				.findViewById(R.id.list_myoders);
	}

	/** Rows shown, without the list's header and footer. */
	private int rows(int i) {
		ListView list = page(i);
		// Subtracts the header and footer, so an adapter count of 12 reports 10 rows; a missing
		// list gives -1, which matches no await condition, so polling simply continues.
		return list == null ? -1 : list.getCount() - 2;
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void ordersByStateWithPaging() throws Exception {
		// With these six orders, the asserts below expect a first page of 10 rows and 11 after one
		// load-more.
		for (int i = 0; i < 6; i++) {
			buyerOrders();
		}
		screen = Robolectric.buildActivity(Person_WholesaleordersActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				Person_WholesaleordersActivity.class).putExtra("type", "0")).setup().get();
		assertEquals("全部订单", text(screen.getWindow().getDecorView(), R.id.tv_sellerorder));
		// The list fills asynchronously, so every count check polls instead of reading once.
		TestShop.await(() -> rows(0) == 10);
		TextView more = footer(page(0));
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		TestShop.await(() -> rows(0) == 11);
		// The second load-more brings nothing new, so the footer hides itself and the count stays
		// at 11.
		more.performClick();
		TestShop.await(() -> more.getVisibility() == View.GONE);
		assertEquals(11, rows(0));

		((RadioGroup) screen.findViewById(R.id.rg_nav_content)).getChildAt(1).performClick();
		assertEquals("待发货", text(screen.getWindow().getDecorView(), R.id.tv_sellerorder));
		TestShop.await(() -> rows(1) == 8);
		ListView waiting = page(1);
		// Adapter position 0 is the header, so position 8 is the eighth and last order on this
		// tab, and position 7 is the order above it.
		View last = waiting.getAdapter().getView(8, null, waiting);
		assertEquals("订单号:2024010100001", text(last, R.id.indent_item_carid));
		assertEquals("POS机支付", text(last, R.id.indent_item_mode));
		assertEquals("五常大米 5kg等2种商品", text(last, R.id.indent_item_brand));
		assertEquals("在线支付", text(waiting.getAdapter().getView(7, null, waiting), R.id.indent_item_mode));
		// The position passed counts the header, matching the adapter position used to build the
		// row.
		waiting.performItemClick(last, 8, 0);
		Intent order = shadowOf(screen).getNextStartedActivity();
		assertEquals(tianxia_cg_SellerInfos.class.getName(), order.getComponent().getClassName());
		assertEquals("2024010100001", order.getStringExtra("cart_id"));
	}

	/** Without the server, load-more and a tab's load stop their footer and dialog and say so; load-more then asks for the same page again. */
	@Test
	public void failedLoads() throws Exception {
		for (int i = 0; i < 6; i++) {
			buyerOrders();
		}
		screen = Robolectric.buildActivity(Person_WholesaleordersActivity.class).setup().get();
		TestShop.await(() -> rows(0) == 10);
		TextView more = footer(page(0));
		// The server stops only after the first page is shown, so only the load-more below fails.
		server.stop();
		more.performClick();
		// When the footer's label returns to "查看更多", the failed request has ended.
		TestShop.await(() -> "查看更多".equals(more.getText().toString()));
		assertEquals(screen.getString(R.string.noNetWork), ShadowToast.getTextOfLatestToast());
		((RadioGroup) screen.findViewById(R.id.rg_nav_content)).getChildAt(1).performClick();
		// The tab's load also fails; the test waits for its progress dialog to close.
		TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		server = TestShop.start();
		for (int i = 0; i < 6; i++) {
			buyerOrders();
		}
		more.performClick();
		TestShop.await(() -> rows(0) == 11);
	}

	/** Rows tapped during a reload, and a page left while its load-more is in flight, do not crash. */
	@Test
	public void requestsInFlight() throws Exception {
		for (int i = 0; i < 6; i++) {
			buyerOrders();
		}
		ActivityController<Person_WholesaleordersActivity> c = Robolectric.buildActivity(Person_WholesaleordersActivity.class).setup();
		screen = c.get();
		TestShop.await(() -> rows(0) == 10);
		// Setting the shared refresh flag before pause and resume makes the screen reload, and the
		// taps below land while that reload is running.
		tianxia_cg_Data.refresh = 1;
		c.pause().resume();
		// rows(0) is evaluated again on each pass, so the loop follows the list as the reload
		// changes it.
		for (int i = 1; i <= rows(0); i++) {
			page(0).performItemClick(null, i, 0);
		}
		TestShop.await(() -> rows(0) == 10);
		footer(page(0)).performClick();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.mViewPager);
		// The pager leaves page 0 while its load-more is in flight; the looper is then idled ten
		// times over about a second so the response arrives while the page is off screen.
		pager.setCurrentItem(3, false);
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		pager.setCurrentItem(0, false);
		TestShop.await(() -> rows(0) == 10);
		// Every dialog shown during the test must be closed by the end.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}

	/** A tab that was empty hides its no-order layout when a reload brings orders. */
	@Test
	public void emptyTabGetsAnOrder() throws Exception {
		// Finishing order 2024010100003 first leaves tab 2 with no orders, so its no-order layout
		// shows.
		TestShop.post("order/finish", "uid=1001&sign=sign1001&cart_id=2024010100003");
		screen = Robolectric.buildActivity(Person_WholesaleordersActivity.class).setup().get();
		RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.rg_nav_content);
		tabs.getChildAt(2).performClick();
		// The no-order layout is a sibling of the list, so it is found through the list's parent.
		View noOrder = ((View) page(2).getParent()).findViewById(R.id.ll_no_order);
		TestShop.await(() -> noOrder.getVisibility() == View.VISIBLE);
		TestShop.post("agent/send", "uid=2001&sign=sign2001&cart_id=2024010100001");
		// Going to tab 1 and back to tab 2 makes tab 2 reload, which should now bring the order
		// the seller just sent.
		tabs.getChildAt(1).performClick();
		tabs.getChildAt(2).performClick();
		TestShop.await(() -> rows(2) == 1);
		assertEquals(View.GONE, noOrder.getVisibility());
	}

	private TextView footer(ListView list) {
		// The last adapter position is the footer view, and its first child is the TextView that
		// load-more is clicked on.
		return (TextView) ((android.view.ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
	}
}

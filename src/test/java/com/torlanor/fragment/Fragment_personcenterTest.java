/*
 * Drives the fourth tab of MainActivity, the personal centre, under Robolectric against the test
 * shop server, for a retail account (role 4) and a seller account (role 3). open() seeds the
 * person, taps the tab and lets the centre's loads answer. It then drains every intent started so
 * far, so that click() sees only the intent its own tap starts. The tests check the shown values,
 * the count badges read through badge(), and the extras passed to each screen. They also check
 * that zero counts hide the badges and that replies arriving after destroy do not crash.
 */
package com.torlanor.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.txh_a.R;
import com.google.gson.Gson;
import com.torlanor.TestShop;
import com.torlanor.activity.AccountBalanceActivity;
import com.torlanor.activity.CommodityStocks;
import com.torlanor.activity.DiscountCouponActivity;
import com.torlanor.activity.MainActivity;
import com.torlanor.activity.More_Activity;
import com.torlanor.activity.Person_AddressListActivity;
import com.torlanor.activity.Person_CounselorActivity;
import com.torlanor.activity.Person_IntegralcreditAcitivity;
import com.torlanor.activity.Person_MsgAcitivity;
import com.torlanor.activity.Person_OrdersActivity;
import com.torlanor.activity.Person_SystemMessageAcitivity;
import com.torlanor.activity.Person_WholesaleordersActivity;
import com.torlanor.activity.Sales_StatisticsActivity;
import com.torlanor.bean.Person;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Fragment_personcenterTest {
	/**
	 * Set by open() or by repliesAfterLeaving; click(), text() and badge() read views from it.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestShop.start();
	}

	/** A retail user opens the fourth tab: data, order badges, and every row opens its screen. */
	@Test
	public void retailCentre() throws Exception {
		open("1001", "sign1001", "4");
		// Points, credit, balance and coupon count as the server returns them for user 1001.
		assertEquals("120", text(R.id.jifen_number));
		assertEquals("50.00", text(R.id.tv_edu_number));
		assertEquals("88.50", text(R.id.tv_money));
		assertEquals("1", text(R.id.tv_coupon_number));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_lingdang_img).getVisibility());
		assertEquals("1", badge(R.id.tv_waitpayorder));
		assertEquals("1", badge(R.id.tv_waitsend));
		assertEquals("1", badge(R.id.tv_waitreceivegood));

		// click() asserts which screen a tap starts and hands back its intent for the extra
		// checks.
		Intent msg = click(R.id.touxiang, Person_MsgAcitivity.class);
		assertEquals("张三", msg.getStringExtra("nickname"));
		click(R.id.rl_lingdang, Person_SystemMessageAcitivity.class);
		assertEquals("personcenter", click(R.id.ll_manager, Person_AddressListActivity.class).getStringExtra("url"));
		Intent points = click(R.id.ll_jifen, Person_IntegralcreditAcitivity.class);
		assertEquals("rl_integral", points.getStringExtra("url"));
		assertEquals("120", points.getStringExtra("integral"));
		Intent credit = click(R.id.ll_edu, Person_IntegralcreditAcitivity.class);
		assertEquals("rl_credit", credit.getStringExtra("url"));
		assertEquals("50.00", credit.getStringExtra("credit"));
		// The four order rows all open Person_OrdersActivity and differ only in the type extra: 0,
		// 1, 3 and 4.
		assertEquals("0", click(R.id.rl_lookallorder, Person_OrdersActivity.class).getStringExtra("type"));
		assertEquals("1", click(R.id.ll_waitpayorder, Person_OrdersActivity.class).getStringExtra("type"));
		assertEquals("3", click(R.id.ll_delivergood, Person_OrdersActivity.class).getStringExtra("type"));
		assertEquals("4", click(R.id.ll_waitsend, Person_OrdersActivity.class).getStringExtra("type"));
		// The balance reaches the balance screen as text under the key menoy.
		assertEquals("88.50", click(R.id.ll_accountbalance, AccountBalanceActivity.class).getStringExtra("menoy"));
		click(R.id.ll_discountcoupon, DiscountCouponActivity.class);
		click(R.id.ll_myguwen, Person_CounselorActivity.class);
		click(R.id.rl_more, More_Activity.class);
	}

	/** A seller sees the seller orders and finance area instead of the retail ones. */
	@Test
	public void sellerCentre() throws Exception {
		open("2001", "sign2001", "3");
		// For role 3 the buyer block and the wallet are gone, and the finance centre takes their
		// place.
		assertEquals(View.GONE, main.findViewById(R.id.person_buyer).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_mywallet).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.MyFinance_Center).getVisibility());
		assertEquals("1", badge(R.id.im_wait_no_send));
		assertEquals("1", badge(R.id.im_sell_send));
		assertEquals("1", badge(R.id.im_seller_accomplish));
		// The seller order rows share Person_WholesaleordersActivity and are told apart by type 0,
		// 3, 4 and 8.
		assertEquals("0", click(R.id.rl_seller_lookallorder, Person_WholesaleordersActivity.class).getStringExtra("type"));
		assertEquals("3", click(R.id.ll_seller_waitdelivergoods, Person_WholesaleordersActivity.class).getStringExtra("type"));
		assertEquals("4", click(R.id.ll_seller_deliveredgoods, Person_WholesaleordersActivity.class).getStringExtra("type"));
		assertEquals("8", click(R.id.ll_seller_accomplish, Person_WholesaleordersActivity.class).getStringExtra("type"));
		assertEquals("1200.00", click(R.id.zhye, AccountBalanceActivity.class).getStringExtra("menoy"));
		// Sales income and ranking open the same statistics screen; only the type extra differs.
		assertEquals("sellermarket", click(R.id.xssr, Sales_StatisticsActivity.class).getStringExtra("type"));
		assertEquals("sellerRankingList", click(R.id.xlph, Sales_StatisticsActivity.class).getStringExtra("type"));
		click(R.id.cppl, CommodityStocks.class);
	}

	/** Seller counts that drop to zero hide their badges, and keep them hidden on the next reply. */
	@Test
	public void sellerCountsDropToZero() throws Exception {
		open("2001", "sign2001", "3");
		// The fragment is taken from the fragment manager so that SellerIndent can be fed replies
		// directly, without the server.
		Fragment_personcenter centre = (Fragment_personcenter) main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof Fragment_personcenter).findFirst().get();
		// Two rounds: the first turns the shown badges off, and the second arrives with them
		// already hidden.
		for (int i = 0; i < 2; i++) {
			// Gson accepts this loose JSON, with bare names and single quotes, because its
			// fromJson reads leniently.
			centre.SellerIndent(new Gson().fromJson("{role_id:'3',order_number_no_send:'0',order_number_send:'0',order_number_finish:'0'}", Person.class));
		}
		// The three badge texts joined give "" only if none of them is shown.
		assertEquals("", badge(R.id.im_wait_no_send) + badge(R.id.im_sell_send) + badge(R.id.im_seller_accomplish));
	}

	/** The centre's replies that land after the app was left do not crash it. */
	@Test
	public void repliesAfterLeaving() throws Exception {
		TestShop.person("2001", "sign2001", "3");
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		main = left.get();
		main.findViewById(R.id.btn_person).performClick();
		// Runs one main-looper task at a time, and only until the centre's view exists, so the
		// activity is torn down while the centre's requests are still out.
		while (main.findViewById(R.id.tv_phone_number) == null) {
			shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		}
		left.pause().stop().destroy();
		// About a second of sleeping and idling lets those late replies reach the main thread; the
		// test passes if none of them throws.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}

	/** Logs the seeded person in, taps the person tab and lets both of the centre's loads come back. */
	private void open(String uid, String sign, String role) throws Exception {
		TestShop.person(uid, sign, role);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_person).performClick();
		// A jifen_number text longer than one character, as "120" is, marks the first load as
		// answered.
		TestShop.await(() -> main.findViewById(R.id.tv_phone_number) != null && text(R.id.jifen_number).length() > 1);
		// A further second of sleeping and idling covers replies that the await above does not
		// watch.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		// The loop body is empty because each call removes one started intent; the loop drains
		// everything started while loading.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
	}

	private Intent click(int id, Class<?> screen) {
		main.findViewById(id).performClick();
		// A tap that starts nothing leaves next null, so the getComponent call below fails the
		// test.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The text of the count badge over an icon, or "" when it is not shown. */
	private String badge(int icon) {
		// The badge is a sibling of the icon; reading starts at child 1 and takes child 0 to be
		// the icon itself.
		ViewGroup frame = (ViewGroup) main.findViewById(icon).getParent();
		String shown = "";
		for (int i = 1; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
				// Visible texts are appended, so two visible badges in one frame would come back
				// joined.
				shown += ((TextView) frame.getChildAt(i)).getText();
			}
		}
		return shown;
	}
}

/*
 * Checks the coupon list screen, DiscountCouponActivity, for two seeded people: 1001 has two
 * coupons, one unused and one used, and 1002 has none. Each test seeds its own person after setUp
 * restarts the server. It then waits for the reply to set either the list's adapter or its empty
 * view.
 */
package com.torlanor.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My coupons, from coupon/list. */
@RunWith(RobolectricTestRunner.class)
public class DiscountCouponActivityTest {
	@Before
	public void setUp() throws Exception {
		TestShop.start();
	}

	@Test
	public void showsThePersonsCoupons() throws Exception {
		TestShop.person("1001", "sign1001", "4");
		DiscountCouponActivity coupons = Robolectric.buildActivity(DiscountCouponActivity.class).setup().get();
		ListView list = (ListView) coupons.findViewById(R.id.DiscountList);
		TestShop.await(() -> list.getAdapter() != null);
		assertEquals("优惠券", text(coupons.findViewById(R.id.id_bt_personcenter)));
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is the unused coupon. Its amount, name, condition and expiry are joined into one
		// string, and its status marker is hidden.
		View unused = list.getAdapter().getView(0, null, list);
		assertEquals("￥10.00 满100减10 满100.00元可用 有效期至 2099-12-31", text(unused.findViewById(R.id.discountcoupon_money)) + " "
				+ text(unused.findViewById(R.id.discountcoupon_name)) + " " + text(unused.findViewById(R.id.discountcoupon_condition))
				+ " " + text(unused.findViewById(R.id.discountcoupon_time)));
		assertEquals(View.GONE, unused.findViewById(R.id.discountcoupon_status).getVisibility());
		// Row 1 is a used coupon, so its status marker is visible.
		View used = list.getAdapter().getView(1, null, list);
		assertEquals("新人券", text(used.findViewById(R.id.discountcoupon_name)));
		assertEquals(View.VISIBLE, used.findViewById(R.id.discountcoupon_status).getVisibility());
	}

	@Test
	public void noCoupons() throws Exception {
		TestShop.person("1002", "sign1002", "4");
		DiscountCouponActivity coupons = Robolectric.buildActivity(DiscountCouponActivity.class).setup().get();
		ListView list = (ListView) coupons.findViewById(R.id.DiscountList);
		// For a person with no coupons, the test waits for the list to get an empty view instead
		// of an adapter.
		TestShop.await(() -> list.getEmptyView() != null);
		assertEquals("暂无优惠券", text(list.getEmptyView()));
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
	}

	/**
	 * Reads a view's text, and the cast fails if the view is not a TextView.
	 */
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}

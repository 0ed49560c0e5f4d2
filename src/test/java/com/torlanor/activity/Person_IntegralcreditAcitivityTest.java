/*
 * Walks from MainActivity's person tab into the points, credit and account-balance screens and
 * checks the figures the test server returns for user 1001. Each screen is built from the intent
 * MainActivity started on the preceding click, so each click has to come before its
 * `buildActivity` call.
 */
package com.torlanor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Person_IntegralcreditAcitivityTest {

	@Before
	public void setUp() throws Exception {
		TestShop.start();
		TestShop.person("1001", "sign1001", "4");
	}

	/** From the personal centre: the points, switched to the credit, and the balance. */
	@Test
	public void pointsCreditAndBalance() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_person).performClick();
		// The personal centre fills in its figures asynchronously. The wait makes sure the
		// server's points value has arrived before any row is tapped. The null check covers the
		// moment before that view exists.
		TestShop.await(() -> main.findViewById(R.id.jifen_number) != null && text(main, R.id.jifen_number).equals("120"));

		main.findViewById(R.id.ll_jifen).performClick();
		// `getNextStartedActivity` takes the intent the row click started. Building from it gives
		// the points screen the same extras it would receive in the app.
		Activity points = Robolectric.buildActivity(Person_IntegralcreditAcitivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("我的积分", text(points, R.id.id_bt_personcenter));
		assertEquals("120", text(points, R.id.tv_number));
		assertEquals(View.VISIBLE, points.findViewById(R.id.ll_integral).getVisibility());
		// `tx_right` switches the open screen from points to credit in place. The title, the
		// number and the visible layout all change together.
		points.findViewById(R.id.tx_right).performClick();
		assertEquals("信用额度", text(points, R.id.id_bt_personcenter));
		assertEquals("50.00", text(points, R.id.tv_number));
		assertEquals(View.VISIBLE, points.findViewById(R.id.ll_credit).getVisibility());
		assertEquals(View.GONE, points.findViewById(R.id.ll_integral).getVisibility());

		// The `ll_edu` row opens the same activity class, but this time it starts straight on the
		// credit view.
		main.findViewById(R.id.ll_edu).performClick();
		Activity credit = Robolectric.buildActivity(Person_IntegralcreditAcitivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("信用额度", text(credit, R.id.id_bt_personcenter));
		assertEquals("50.00", text(credit, R.id.tv_number));

		main.findViewById(R.id.ll_accountbalance).performClick();
		Activity balance = Robolectric.buildActivity(AccountBalanceActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("88.50", text(balance, R.id.account_balance_money));
	}

	/**
	 * The helper casts to `TextView`, so the id must name a text view in that activity.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

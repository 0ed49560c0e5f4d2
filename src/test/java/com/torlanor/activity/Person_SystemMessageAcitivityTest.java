/*
 * Tests the message centre `Person_SystemMessageAcitivity` and the logistics list
 * `Person_Logisticslist_Activity` against the test server. User 1001 has one unread logistics
 * message. Its list holds two messages between a first and a load-more row, tapping a message
 * opens `DingDanSuccessActivity`, and loading a second, empty page ends the paging. User 1002 has
 * no messages. With the server stopped, both screens close their dialog and show the no-network
 * text.
 */
package com.torlanor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.TestShop;
import com.torlanor.customview.BadgeView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Messages: the message centre with its unread count, and the paged logistics messages that open their order. */
@RunWith(RobolectricTestRunner.class)
public class Person_SystemMessageAcitivityTest {
	@Before
	public void setUp() throws Exception {
		TestShop.start();
	}

	@Test
	public void logisticsMessagesOpenTheirOrder() throws Exception {
		TestShop.person("1001", "sign1001", "4");
		Person_SystemMessageAcitivity centre = Robolectric.buildActivity(Person_SystemMessageAcitivity.class).setup().get();
		TextView msg = (TextView) centre.findViewById(R.id.tv_logisticsnot_msg);
		// The centre's text is filled in by a server reply, so the test waits for it to become
		// non-empty.
		TestShop.await(() -> msg.getText().length() > 0);
		assertEquals("您的订单2024010100003已发货，请注意查收", msg.getText().toString());
		// The badge shows "1" for the single unread message.
		assertEquals("1 " + View.VISIBLE, badge(centre).getText() + " " + badge(centre).getVisibility());
		centre.findViewById(R.id.logisticsnotification).performClick();
		Person_Logisticslist_Activity logistics = Robolectric
				.buildActivity(Person_Logisticslist_Activity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
		ListView list = (ListView) logistics.findViewById(R.id.list_logis_xlistView);
		// Four adapter rows: position 0 is not a message, 1 and 2 hold the two messages, and 3 is
		// the load-more footer.
		TestShop.await(() -> list.getAdapter().getCount() == 4);
		View newest = list.getAdapter().getView(1, null, list);
		assertEquals("订单已发货", ((TextView) newest.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("订单已完成", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_name)).getText().toString());
		newest.findViewById(R.id.ll_checkup_msg).performClick();
		Intent open = shadowOf(logistics).getNextStartedActivity();
		assertEquals(DingDanSuccessActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2024010100003", open.getStringExtra("card_id"));
		// The second page is empty: paging ends with 暂无数据.
		View more = list.getAdapter().getView(3, null, list);
		((ViewGroup) more).getChildAt(0).performClick();
		TestShop.await(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, ((ViewGroup) more).getChildAt(0).getVisibility());
		// The count is still 4, so the empty page added no rows.
		assertEquals(4, list.getAdapter().getCount());
		// The messages have been read: the centre opened again shows no count.
		Person_SystemMessageAcitivity again = Robolectric.buildActivity(Person_SystemMessageAcitivity.class).setup().get();
		TextView msg2 = (TextView) again.findViewById(R.id.tv_logisticsnot_msg);
		TestShop.await(() -> msg2.getText().length() > 0);
		// Once the messages have been read, the badge may be missing or merely hidden, so both
		// cases pass.
		assertTrue(badge(again) == null || badge(again).getVisibility() != View.VISIBLE);
	}

	@Test
	public void noMessages() throws Exception {
		TestShop.person("1002", "sign1002", "4");
		Person_SystemMessageAcitivity centre = Robolectric.buildActivity(Person_SystemMessageAcitivity.class).setup().get();
		// The badge is added after the reply, so the test waits for it to exist before checking
		// that it is hidden.
		TestShop.await(() -> badge(centre) != null);
		assertEquals(View.GONE, badge(centre).getVisibility());
		assertEquals("", ((TextView) centre.findViewById(R.id.tv_logisticsnot_msg)).getText().toString());
		centre.findViewById(R.id.logisticsnotification).performClick();
		Person_Logisticslist_Activity logistics = Robolectric
				.buildActivity(Person_Logisticslist_Activity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
		TextView none = (TextView) logistics.findViewById(R.id.tv_nomessage);
		TestShop.await(() -> none.getVisibility() == View.VISIBLE);
		assertEquals("暂无消息", none.getText().toString());
	}

	@Test
	public void requestsThatFailCloseTheDialogAndSaySo() throws Exception {
		// Keeps the returned server handle so the test can stop it.
		ShopServer server = TestShop.start();
		TestShop.person("1001", "sign1001", "4");
		Person_Logisticslist_Activity logistics = Robolectric.buildActivity(Person_Logisticslist_Activity.class).setup().get();
		ListView list = (ListView) logistics.findViewById(R.id.list_logis_xlistView);
		TestShop.await(() -> list.getAdapter().getCount() == 4);
		server.stop();
		((ViewGroup) list.getAdapter().getView(3, null, list)).getChildAt(0).performClick(); // load more
		TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(logistics.getString(R.string.noNetWork), ShadowToast.getTextOfLatestToast());
		// Resetting the toasts makes sure the next message comes from the centre's own failed
		// load, not from the list's.
		ShadowToast.reset();
		// The centre is only built: its load fails while the server is down.
		Robolectric.buildActivity(Person_SystemMessageAcitivity.class).setup();
		TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(logistics.getString(R.string.noNetWork), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Finds the `BadgeView2` among the siblings of `ll_logistics` by type. It returns null until a
	 * badge has been added there.
	 */
	private static BadgeView2 badge(Person_SystemMessageAcitivity centre) {
		ViewGroup frame = (ViewGroup) centre.findViewById(R.id.ll_logistics).getParent();
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof BadgeView2) {
				return (BadgeView2) frame.getChildAt(i);
			}
		}
		return null;
	}
}

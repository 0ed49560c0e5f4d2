/*
 * Robolectric tests for the adviser screen and the help articles. The adviser card is loaded from
 * the test server for a user with an adviser, for a user without one, and with the server stopped.
 * The help list is reached from the settings screen and leads to one article.
 */
package com.torlanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class Person_CounselorActivityTest {

	/**
	 * Kept so adviserFails can stop it before the screen sends its request.
	 */
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestShop.start();
	}

	/** The adviser's card and dialling them; from the settings, the help articles and one article. */
	@Test
	public void adviserAndHelp() throws Exception {
		TestShop.person("1001", "sign1001", "4");
		Person_CounselorActivity adviser = Robolectric.buildActivity(Person_CounselorActivity.class).setup().get();
		// The card loads asynchronously, so the test waits for the name before reading the other
		// fields.
		TestShop.await(() -> text(adviser, R.id.tv_name).equals("王顾问"));
		assertEquals("TX0001", text(adviser, R.id.tv_jobnumber));
		assertEquals("0571-88886666", text(adviser, R.id.tv_telephonenumber));
		// Tapping the number asks for confirmation first. Confirming starts ACTION_DIAL with a
		// tel: URI, which only opens the dialler.
		adviser.findViewById(R.id.tv_phonenumber).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(TestShop.find(dialog, "拨打客服电话:13900000001"));
		TestShop.find(dialog, "确定").performClick();
		Intent dial = shadowOf(adviser).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());

		More_Activity more = Robolectric.buildActivity(More_Activity.class).setup().get();
		more.findViewById(R.id.tv_MygoldService).performClick();
		MygoldService help = Robolectric.buildActivity(MygoldService.class, shadowOf(more).getNextStartedActivity())
				.setup().get();
		ExpandableListView groups = (ExpandableListView) help.findViewById(R.id.expandlist);
		// Waits until the server's three help groups are in the adapter.
		TestShop.await(() -> groups.getExpandableListAdapter().getGroupCount() == 3);
		assertEquals("购物指南", ((TextView) groups.getAdapter().getView(1, null, groups).findViewById(R.id.text)).getText());
		// Positions are flat list positions: tapping position 1 expands that group, so position 3
		// becomes one of its child rows, which opens the article.
		groups.performItemClick(groups.getAdapter().getView(1, null, groups), 1, 1);
		groups.performItemClick(groups.getAdapter().getView(3, null, groups), 3, 1);
		ServiceMessage article = Robolectric.buildActivity(ServiceMessage.class, shadowOf(help).getNextStartedActivity())
				.setup().get();
		assertEquals("配送说明", text(article, R.id.id_bt_personcenter));
		// The article body is fetched after the title bar is set, and the body block only becomes
		// visible once it arrives.
		TestShop.await(() -> article.findViewById(R.id.titlecontext).getVisibility() == View.VISIBLE);
		assertEquals("配送说明", text(article, R.id.titlequestion));
		assertEquals("订单满99元免运费，否则运费8元。", text(article, R.id.context).trim());
	}

	/** A user without an adviser is told so, and tapping the empty number dials nobody. */
	@Test
	public void noAdviser() throws Exception {
		// User 2001 with role "3" has no adviser, so the screen shows a toast instead of a card.
		TestShop.person("2001", "sign2001", "3");
		Person_CounselorActivity adviser = Robolectric.buildActivity(Person_CounselorActivity.class).setup().get();
		TestShop.await(() -> "暂无顾问".equals(ShadowToast.getTextOfLatestToast()));
		adviser.findViewById(R.id.tv_phonenumber).performClick();
		// With no number loaded, the tap neither opens the confirm dialog nor starts a dial.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(adviser).getNextStartedActivity());
	}

	/** Without a network the spinner goes away and the user is told. */
	@Test
	public void adviserFails() throws Exception {
		TestShop.person("1001", "sign1001", "4");
		// Stopped before the screen is built, so its very first request fails.
		server.stop();
		Robolectric.buildActivity(Person_CounselorActivity.class).setup();
		TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

/*
 * Robolectric tests for the main screen's four tab fragments, its cart badge, the back-key exit
 * and the result codes it receives from the goods detail screen. tab() returns the one visible tab
 * fragment after running pending main-looper work, and cart() seeds local cart rows per county.
 * The first test checks the badge total, switching tabs and exiting with two back presses. The
 * second covers an anonymous id, the "homepage" extra and how each result code picks or rebuilds a
 * tab.
 */
package com.torlanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.TestShop;
import com.torlanor.android.GlobalApplication;
import com.torlanor.fragment.Fragment_personcenter;
import com.torlanor.fragment.GoodShelf_Fragment_All;
import com.torlanor.fragment.tianxia_cg_Fragement_car_goodsAll;
import com.torlanor.fragment.tianxia_cg_Fragment_main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestShop.start();
	}

	/**
	 * The "homepage" extra picks the starting tab. With null the screen opens on home.
	 */
	private static MainActivity main(String homepage) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("homepage", homepage);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * Fragments of any other class in the manager are ignored by tab().
	 */
	private static final List<Class<?>> TABS = Arrays.<Class<?>>asList(tianxia_cg_Fragment_main.class,
			GoodShelf_Fragment_All.class, tianxia_cg_Fragement_car_goodsAll.class, Fragment_personcenter.class);

	/** The one tab fragment that is showing. */
	private static Class<?> tab(MainActivity main) {
		// Runs the fragment transactions posted by the tab clicks, so the visible state is current
		// before it is read.
		ShadowLooper.idleMainLooper();
		Class<?> shown = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (TABS.contains(f.getClass()) && f.isAdded() && !f.isHidden()) {
				// Fails as soon as a second tab fragment is found to be added and visible at the
				// same time.
				assertEquals(null, shown);
				shown = f.getClass();
			}
		}
		// Null when no tab fragment is showing.
		return shown;
	}

	private static void cart(String goodsId, int number, String county) {
		// The price is 10.00 and the total is 10 × number, so goods 4 with 2 units gives "20". The
		// county is the fourteenth argument.
		tianxia_cg_handleSqlite.insert(goodsId, "goods" + goodsId, "1", "10.00", "", number, "" + 10 * number, "", "", "", "1",
				"1", "6", county, "100");
	}

	@Test
	public void tabsSwitchTheBadgeCountsTheCountysCartAndBackTwiceExits() throws Exception {
		TestShop.person("1001", "sign1001", "4");
		new tianxia_cg_handleSqlite(RuntimeEnvironment.getApplication());
		cart("4", 2, "61");
		cart("1", 3, "61");
		cart("6", 7, "62");
		MainActivity main = main(null);
		TextView badge = (TextView) main.findViewById(R.id.main_menu_1_num);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The badge shows 5: 2 units of goods 4 plus 3 of goods 1 in county 61. The 7 units in
		// county 62 are not counted.
		assertEquals("5", badge.getText().toString());
		assertEquals(tianxia_cg_Fragment_main.class, tab(main));
		main.findViewById(R.id.btn_goodshelf).performClick();
		assertEquals(GoodShelf_Fragment_All.class, tab(main));
		main.findViewById(R.id.btn_cars).performClick();
		assertEquals(tianxia_cg_Fragement_car_goodsAll.class, tab(main));
		main.findViewById(R.id.btn_person).performClick();
		assertEquals(Fragment_personcenter.class, tab(main));
		main.findViewById(R.id.btn_home).performClick();
		assertEquals(tianxia_cg_Fragment_main.class, tab(main));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Waiting 2.1 s lets the first press expire. The next press therefore only starts a new
		// window, and only the third, quick press finishes the activity.
		Thread.sleep(2100);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void anAnonymousIdTheHomepageExtraAndResultCodes() {
		// An id starting with "N" and an empty role make this an anonymous user. The badge is
		// gone, and the person tab opens the login screen instead of switching.
		TestShop.person("N1", "signN1", "");
		MainActivity anonymous = main(null);
		assertEquals(View.GONE, anonymous.findViewById(R.id.main_menu_1_num).getVisibility());
		anonymous.findViewById(R.id.btn_person).performClick();
		assertEquals(Person_LoginActivity.class.getName(), shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());
		assertEquals(tianxia_cg_Fragment_main.class, tab(anonymous));

		TestShop.person("1001", "sign1001", "4");
		// The values "goCar", "goGoods" and "goPerson" open the cart, shelf and person tabs.
		assertEquals(tianxia_cg_Fragement_car_goodsAll.class, tab(main("goCar")));
		assertEquals(GoodShelf_Fragment_All.class, tab(main("goGoods")));
		assertEquals(Fragment_personcenter.class, tab(main("goPerson")));

		MainActivity main = main(null);
		// Starts the detail screen with request code 5 so that receiveResult has a matching
		// pending request to answer.
		main.startActivityForResult(new Intent(main, GoodsDetailsActivity.class), 5);
		Intent details = shadowOf(main).getNextStartedActivity();
		// Result code 1 selects the cart tab, 3 the shelf and 5 home, while 7 rebuilds home
		// (checked below).
		shadowOf(main).receiveResult(details, 1, null);
		assertEquals(tianxia_cg_Fragement_car_goodsAll.class, tab(main));
		shadowOf(main).receiveResult(details, 3, null);
		assertEquals(GoodShelf_Fragment_All.class, tab(main));
		shadowOf(main).receiveResult(details, 5, null);
		assertEquals(tianxia_cg_Fragment_main.class, tab(main));
		// The current home fragment is kept so the test can check that code 7 removed it rather
		// than reused it.
		Fragment home = GlobalApplication.fragment1;
		shadowOf(main).receiveResult(details, 7, null); // a new home fragment replaces the old one
		assertEquals(tianxia_cg_Fragment_main.class, tab(main));
		assertFalse(home.isAdded());
	}
}

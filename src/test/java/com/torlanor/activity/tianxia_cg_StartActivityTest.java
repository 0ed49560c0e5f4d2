/*
 * Drives the splash, guide and region-picker screens under Robolectric against the test shop
 * server that setUp starts. splash() builds the splash, idles the main looper to just before and
 * then exactly at two seconds, and returns the intent it started. It fails if anything starts
 * early or if the splash is not finishing. The long test walks a first start from the splash
 * through the guide and picker into MainActivity, then calls splash() again to show that the
 * filled-in person preferences now lead straight to main. The other test checks that back during
 * the wait leaves nothing started.
 */
package com.torlanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class tianxia_cg_StartActivityTest {

	@Before
	public void setUp() throws Exception {
		// Each test needs the server running before any screen is built, since the guide and
		// picker wait on its answers.
		TestShop.start();
	}

	/** What the splash screen opens after its 2 s. */
	private static Intent splash() {
		Activity splash = Robolectric.buildActivity(tianxia_cg_StartActivity.class).setup().get();
		// 1900 ms is just short of the 2 s delay, and the next 100 ms lands on exactly 2000 ms, so
		// the start is pinned between the two.
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		// getNextStartedActivity removes the intent from the shadow's queue, so each call to
		// splash() returns only what its own splash started.
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void backOnTheSplashOpensNothingLater() {
		ActivityController<tianxia_cg_StartActivity> c = Robolectric.buildActivity(tianxia_cg_StartActivity.class).setup();
		// Back comes at 1000 ms, halfway through the wait; after destroy the looper runs 2000 ms
		// more, well past the original 2 s mark, so a start still queued would show up in the
		// assert.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		c.get().onBackPressed();
		c.pause().stop().destroy();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	private static void pick(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are compared with equals, so this works only while the adapter hands out the
			// names as plain strings.
			if (name.equals(list.getAdapter().getItem(i))) {
				// getView builds a fresh row because the list is never laid out here; i serves as
				// both position and id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError(name + " is not offered");
	}

	@Test
	public void firstStartGoesThroughGuideAndRegionPickerAndALaterStartStraightToMain() throws Exception {
		Intent next = splash();
		assertEquals(GuidepageActivity.class.getName(), next.getComponent().getClassName());
		Activity guide = Robolectric.buildActivity(GuidepageActivity.class, next).setup().get();
		final SharedPreferences person = guide.getSharedPreferences("person", Context.MODE_PRIVATE);
		// The guide stores a uid beginning with N and a non-empty sign; waiting for both keeps the
		// later steps from running before they exist.
		TestShop.await(() -> person.getString("uid", "").startsWith("N") && person.getString("sign", "").length() > 0);
		((ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(2, false);
		// Lets the jump to the third page (index 2) settle so the b1 button on it can be clicked.
		ShadowLooper.idleMainLooper();
		guide.findViewById(R.id.b1).performClick();
		next = shadowOf(guide).getNextStartedActivity();
		assertEquals(tianxia_cg_LocationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("main", next.getStringExtra("from"));

		final Activity picker = Robolectric.buildActivity(tianxia_cg_LocationActivity.class, next).setup().get();
		final ListView list = (ListView) picker.findViewById(R.id.location_list);
		// The adapter is set only once the region list has loaded.
		TestShop.await(() -> list.getAdapter() != null);
		pick(list, "杭州市");
		pick(list, "西湖区");
		// After the city and district picks the title has moved to the next level, so the third
		// pick is made on a third level of the same list.
		assertEquals("选择县区", ((TextView) picker.findViewById(R.id.location_title)).getText().toString());
		pick(list, "翠苑街道");
		// peek leaves the intent queued for the getNextStartedActivity on the next line.
		TestShop.await(() -> shadowOf(picker).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
		// The third pick stores the chosen ids and name in the person preferences.
		assertEquals("62", person.getString("county_id", ""));
		assertEquals("6", person.getString("zone_id", ""));
		assertEquals("翠苑街道", person.getString("countyname", ""));

		// A second splash, with the person preferences now filled in, goes straight to
		// MainActivity and skips the guide.
		assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());
	}
}

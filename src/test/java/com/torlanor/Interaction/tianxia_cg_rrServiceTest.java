/*
 * Checks that tianxia_cg_rrService first stores an anonymous login from the cryptonym endpoint and
 * then, given only a zone and a county, fills in the whole region chain in the "person"
 * preferences. setUp seeds no person, so the uid and sign can only come from the server.
 */
package com.torlanor.Interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlanor.Api;
import com.torlanor.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class tianxia_cg_rrServiceTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		TestShop.start();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void storesAnAnonymousUserAndThenItsRegion() {
		tianxia_cg_rrService.saveGoodsUser(context, Api.url_cryptonym);
		SharedPreferences person = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		// The anonymous uid starts with N, and the sign is only checked to be non-empty.
		assertTrue(person.getString("uid", "").startsWith("N"));
		assertTrue(person.getString("sign", "").length() > 0);

		tianxia_cg_rrService.saveAddress(context, "6", "62");
		// Province, city and the full address were never passed in; they are filled in from zone 6
		// and county 62.
		assertEquals("1", person.getString("province_id", ""));
		assertEquals("1", person.getString("city_id", ""));
		assertEquals("6", person.getString("zone_id", ""));
		assertEquals("62", person.getString("county_id", ""));
		assertEquals("浙江省杭州市西湖区翠苑街道", person.getString("address", ""));
	}
}

/*
 * Exercises AddressService against the local shop server as seeded person 1002. set_address stores
 * a zone and county, and its reply echoes the county with the full address string.
 * get_address_list then returns the region tree, in which cities hold zones and zones hold
 * counties.
 */
package com.torlanor.Interaction;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torlanor.TestShop;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddressServiceTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		TestShop.start();
		TestShop.person("1002", "sign1002", "4");
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void setsTheCountyAndListsTheRegions() throws Exception {
		// County 62 differs from the seeded 61, so the echoed county_id shows that the reply
		// follows the argument rather than the stored preferences.
		JSONObject set = new JSONObject(AddressService.set_address(context, "6", "62"));
		assertEquals("200", set.getString("status"));
		assertEquals("62", set.getJSONObject("data").getString("county_id"));
		assertEquals("浙江省杭州市西湖区翠苑街道", set.getJSONObject("data").getString("address"));

		JSONArray cities = new JSONObject(AddressService.get_address_list(context)).getJSONObject("data").getJSONArray("list");
		assertEquals("杭州市", cities.getJSONObject(0).getString("name"));
		// The tree has three levels (list of cities, each city's children zones, each zone's
		// children counties), and index 0 at each level is the first seeded entry.
		JSONObject zone = cities.getJSONObject(0).getJSONArray("children").getJSONObject(0);
		assertEquals("6", zone.getString("zone_id"));
		assertEquals("61", zone.getJSONArray("children").getJSONObject(0).getString("county_id"));
	}
}

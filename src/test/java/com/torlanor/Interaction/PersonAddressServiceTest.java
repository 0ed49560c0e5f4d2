/*
 * Runs PersonAddressService's address flow for seeded person 1002 against the local shop server.
 * It picks a county, adds an address, then saves changes to it using the id the add returned. The
 * result is read back with a direct address-list request signed with the same uid and sign, so the
 * check does not go through the service under test. The county is set first, and the address read
 * back begins with that county's region names.
 */
package com.torlanor.Interaction;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torlanor.Api;
import com.torlanor.TestShop;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersonAddressServiceTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		TestShop.start();
		TestShop.person("1002", "sign1002", "4");
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void addsAndSavesAnAddressInTheChosenCounty() throws Exception {
		JSONObject set = new JSONObject(PersonAddressService.set_address(context, "6", "61"));
		assertEquals("200", set.getString("status"));
		// The last argument is the status flag. Passing 0 on add and 1 on save lets the read-back
		// show that the save replaced the added values.
		JSONObject added = new JSONObject(PersonAddressService.add_address(context, "李四小店", "李四", "13800000002", "文三路1号", "0"));
		assertEquals("200", added.getString("status"));
		String id = added.getJSONObject("data").getString("address_id");
		JSONObject saved = new JSONObject(PersonAddressService.save_address(context, id, "李四小店", "李四", "13800000009", "文三路2号", "1"));
		assertEquals("200", saved.getString("status"));

		// Built by hand from the seeded login, so the list is fetched outside
		// PersonAddressService.
		List<NameValuePair> me = Arrays.<NameValuePair>asList(new BasicNameValuePair("sign", "sign1002"),
				new BasicNameValuePair("uid", "1002"));
		JSONArray mine = new JSONObject(tianxia_cg_HttpClientUtil.postHttpToString(Api.url_mylist_address, me))
				.getJSONObject("data").getJSONArray("list");
		// Exactly one row, with the added id, shows that save updated the address in place instead
		// of adding a second one.
		assertEquals(1, mine.length());
		assertEquals(id, mine.getJSONObject(0).getString("address_id"));
		assertEquals("13800000009", mine.getJSONObject(0).getString("phone"));
		assertEquals("浙江省杭州市西湖区文新街道文三路2号", mine.getJSONObject(0).getString("address"));
		assertEquals("1", mine.getJSONObject(0).getString("status"));

		JSONArray cities = new JSONObject(PersonAddressService.get_address_list(context)).getJSONObject("data").getJSONArray("list");
		assertEquals("1", cities.getJSONObject(0).getString("city_id"));
	}
}

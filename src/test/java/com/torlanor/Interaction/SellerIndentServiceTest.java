/*
 * Walks SellerIndentService as seeded seller 2001 (role 3) against the local shop server. It reads
 * the current month's per-day order counts, runs a filtered order search, reads one order's
 * detail, sends that order, and reads a sales summary for today. Dates are compared with today's
 * local date because the server reports the current month. Sending the same order twice shows that
 * the second send is refused.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SellerIndentServiceTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		TestShop.start();
		TestShop.person("2001", "sign2001", "3");
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void readsTheSellersMonthOrdersAndSalesAndSendsAnOrder() throws Exception {
		// Locale.ROOT keeps the digits plain, so fixed offsets pick out the parts: for example,
		// 2024-03-15 gives year 2024 from 0 to 4, month 03 from 5 to 7, and day 15 from 8 on.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
		JSONObject month = new JSONObject(SellerIndentService.requestIndent(context, 1)).getJSONObject("data");
		assertEquals(today.substring(0, 4), month.getString("year"));
		assertEquals(today.substring(5, 7), month.getString("month"));
		JSONArray days = month.getJSONArray("list");
		// The month's list ends at today, so its last entry is today's row.
		JSONObject last = days.getJSONObject(days.length() - 1);
		assertEquals(today.substring(8), last.getString("day"));
		assertEquals("1", last.getString("order_count"));

		// Only the fourth filter is set, to "0", with the others left empty, and five orders come
		// back.
		JSONArray orders = new JSONObject(SellerIndentService.requestIndentSeek(context, "", "", "0", "", 1))
				.getJSONObject("data").getJSONArray("list");
		assertEquals(5, orders.length());
		assertEquals("2024010100002", orders.getJSONObject(0).getString("cart_id"));
		assertEquals("奥利奥夹心饼干", orders.getJSONObject(0).getString("brand"));

		JSONObject info = new JSONObject(SellerIndentService.requestIndentInfo(context, "2024010100001")).getJSONObject("data");
		assertEquals("张三", info.getString("nickname"));
		assertEquals("131.80", info.getString("pay_price"));
		assertEquals("2", info.getJSONArray("list").getJSONObject(0).getString("number"));

		// JsonTools.sendIndent turns the raw reply into a message. The repeat send of the same
		// order gets the failure message, which shows that the first send changed the order on the
		// server.
		assertEquals("提交成功", JsonTools.sendIndent(SellerIndentService.sendIndent(context, "2024010100001")));
		assertEquals("提交失败", JsonTools.sendIndent(SellerIndentService.sendIndent(context, "2024010100001")));

		JSONObject sales = new JSONObject(SellerIndentService.requestStatistics(context, today, today)).getJSONObject("data");
		// The sales series labels each day with the part of today after the year, in the form
		// MM-dd.
		assertEquals(today.substring(5), sales.getJSONArray("total").getJSONObject(0).getString("x"));
		JSONObject oreo = sales.getJSONArray("list").getJSONObject(0);
		assertEquals("奥利奥夹心饼干", oreo.getString("name"));
		assertEquals("3", oreo.getString("number"));
	}
}

/*
 * Feeds real replies from the local shop server into JsonTools' parsers and checks the objects
 * they build. Replies are fetched through tianxia_cg_HttpClientUtil by the post helper, so the
 * parsers see the same strings the app's own client receives. One search reply serves two parsers,
 * one for the goods list and one for the filter facets. One region reply serves both ListCitys and
 * ListZone; the latter fills the static JsonTools.zonelist instead of returning a list.
 */
package com.torlanor.Interaction;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torlanor.Api;
import com.torlanor.Http.HttpHeadParams;
import com.torlanor.TestShop;
import com.torlanor.bean.Address;
import com.torlanor.bean.Goods;
import com.torlanor.bean.Seek;
import com.torlanor.bean.tianxia_cg_Goods;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonToolsTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		TestShop.start();
		TestShop.person("1001", "sign1001", "4");
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Converts the map into NameValuePair form fields in HashMap iteration order, which is the
	 * shape postHttpToString takes.
	 */
	private static String post(String url, Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		return tianxia_cg_HttpClientUtil.postHttpToString(url, pairs);
	}

	@Test
	public void parsesTheServersRepliesForTheAppsParsers() {
		Map<String, String> key = new HashMap<String, String>();
		key.put("key", "坚果");
		String search = post(Api.url_goods_searchgoods, key);
		List<tianxia_cg_Goods> goods = JsonTools.JsonSeek(search);
		assertEquals(3, goods.size());
		assertEquals("三只松鼠每日坚果", goods.get(0).getGoods_name());
		assertEquals("69.00", goods.get(0).getGoods_price());
		// Stock is parsed as an int. The second hit is seeded with zero stock, so the next check
		// covers a zero value.
		assertEquals(40, goods.get(0).getGoods_stock());
		assertEquals("新品", goods.get(0).getAttr()[0]);
		assertEquals(0, goods.get(1).getGoods_stock());
		Seek seek = JsonTools.JsonSeeks(search);
		assertEquals("32", seek.getCategory().get(0).get("category_id"));
		assertEquals("三只松鼠", seek.getBrand().get(0).get("name"));
		// Price bands are read by index, and the third band's lower bound is 50.
		assertEquals("50", seek.getPrice().get(2).get("price_min"));

		Map<String, String> flash = new HashMap<String, String>();
		flash.put("show_type", "1");
		Goods activity = JsonTools.timerP(post(Api.url_goods_activity, flash), 0);
		assertEquals("1件", activity.getCategory().get(1).get("tag"));
		assertEquals(2, activity.getList().size());
		assertEquals("1", activity.getList().get(0).get("activity_id"));

		// The default address is posted to Api.head with the route "address/default", whose fields
		// addHread builds from an empty map and the context.
		Address address = JsonTools.getDefalutAdd(post(Api.head,
				HttpHeadParams.addHread(new HashMap<String, String>(), "address/default", context)));
		assertEquals("张三", address.getName());
		assertEquals("浙江省杭州市西湖区文新街道文一西路100号", address.getAddress());

		String regions = post(Api.url_get_address, new HashMap<String, String>());
		assertEquals("宁波市", JsonTools.ListCitys(regions).get(1).getName());
		// ListZone's result is not used. It fills the static JsonTools.zonelist with the zones of
		// city 1, and that list is read below.
		JsonTools.ListZone("1", regions);
		assertEquals(3, JsonTools.zonelist.size());
		// Zone 0 lists county 62 second, after the seeded 61, and zone 2's first county is 81.
		assertEquals("62", JsonTools.zonelist.get(0).getCountylist().get(1).getCounty_id());
		assertEquals("81", JsonTools.zonelist.get(2).getCountylist().get(0).getCounty_id());
	}
}

/*
 * Robolectric tests for the goods detail screen, which loads one goods item from the test server
 * and writes to the local cart. Each test starts the test shop server, signs in user 1001 with
 * role "4" and creates the cart helper before any static cart call. The first test reaches the
 * screen from a home-list row and checks the shown fields and the cart, shelf, share and cart-tab
 * buttons, then hands the result back to the main screen. The second opens screens directly by gid
 * and checks the stock limit, the badge cap, the home result code and an unknown gid.
 */
package com.torlanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsActivityTest {
	@Before
	public void setUp() throws Exception {
		TestShop.start();
		TestShop.person("1001", "sign1001", "4");
		// Only the constructor's side effect is wanted; the instance is dropped before the static
		// insert and select calls below.
		new tianxia_cg_handleSqlite(RuntimeEnvironment.getApplication());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Wraps the gid in a Bundle stored under "car_bundle", which is how the detail screen is
	 * opened here. setup() then runs the activity through create, start and resume.
	 */
	private static GoodsDetailsActivity open(String gid) {
		Bundle bundle = new Bundle();
		bundle.putString("gid", gid);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("car_bundle", bundle);
		return Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
	}

	@Test
	public void homeRowShowsGoodsThatGoesToCartAndShelfThenCartTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.main_commodity_list);
		// Rows arrive asynchronously, so the test waits for the list to have more than two rows
		// before touching them.
		TestShop.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Robolectric does not lay out views on its own, and the list only creates child row views
		// after measure and layout. Without these two calls getChildAt returns null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		// Skips the header views to reach the first goods row, then taps its clickable area.
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_click_main).performClick();
		// This intent is kept so that it can be matched when the detail screen's result is
		// delivered back to the main screen at the end.
		Intent intent = shadowOf(main).getNextStartedActivity();
		GoodsDetailsActivity d = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
		TestShop.await(() -> text(d, R.id.goodstitle).length() > 0);
		assertEquals("金龙鱼花生油 5L\n", text(d, R.id.goodstitle));
		assertEquals("￥89.00", text(d, R.id.realmoney));
		assertEquals("540天", text(d, R.id.expirationdate));
		assertEquals("杭州市 西湖区 文新街道", text(d, R.id.delivery));
		assertEquals("热销", ((TextView) ((ViewGroup) d.findViewById(R.id.fuwubiaoqian)).getChildAt(0)).getText().toString());
		assertEquals(1, ((ViewPager) d.findViewById(R.id.vp)).getAdapter().getCount());
		// The cart has no rows yet, so the screen hides the badge.
		assertEquals(View.INVISIBLE, d.findViewById(R.id.shop_num).getVisibility());
		assertEquals("金龙鱼", text(d, R.id.brandtext));
		assertEquals("食用油", text(d, R.id.typetext));
		d.findViewById(R.id.tw_tx).performClick();
		// Tapping the picture-and-text tab loads the description into a WebView added as the
		// second child of the content container.
		TestShop.await(() -> ((ViewGroup) d.findViewById(R.id.tuwen_content)).getChildAt(1) instanceof WebView);

		d.findViewById(R.id.add_goods).performClick();
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(d, R.id.shop_num));
		// selectShoppingNum takes the goods id and the county, so this reads goods 2's cart
		// quantity in county 61.
		assertEquals(1, tianxia_cg_handleSqlite.selectShoppingNum("2", "61"));
		d.findViewById(R.id.collect).performClick();
		assertEquals("已加入货架", ShadowToast.getTextOfLatestToast());
		// A second tap on the shelf button is refused, so the same goods never sits on the shelf
		// twice.
		d.findViewById(R.id.collect).performClick();
		assertEquals("该商品已在货架中", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.sharebt).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(d).getNextStartedActivity().getAction());

		// The cart-tab button closes the screen with a result code, and passing that code to the
		// main screen must select its cart tab.
		d.findViewById(R.id.gouwuche_join).performClick();
		assertTrue(d.isFinishing());
		shadowOf(main).receiveResult(intent, shadowOf(d).getResultCode(), null);
		assertTrue(main.findViewById(R.id.btn_cars).isSelected());
	}

	@Test
	public void cartStopsAtStockBadgeCapsAndUnknownGoodsRefuses() throws Exception {
		// Seeds 3 of goods 5 with a stock argument of "3", so the next add is refused and the
		// quantity stays at 3. Goods 4 gets 98 units to test the badge cap.
		tianxia_cg_handleSqlite.insert("5", "汇源100%橙汁 1L", "1L", "12.50", "", 3, "37.5", "", "", "", "1", "1", "6", "61", "3");
		tianxia_cg_handleSqlite.insert("4", "农夫山泉 550ml×24", "箱", "36.00", "", 98, "3528", "", "", "", "1", "1", "6", "61", "200");
		GoodsDetailsActivity d = open("5");
		TestShop.await(() -> text(d, R.id.goodstitle).length() > 0);
		d.findViewById(R.id.add_goods).performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals(3, tianxia_cg_handleSqlite.selectShoppingNum("5", "61"));

		// No cart row is seeded for goods 8, so after the refused add its quantity must still read
		// 0.
		GoodsDetailsActivity none = open("8"); // stock 0
		TestShop.await(() -> text(none, R.id.goodstitle).length() > 0);
		none.findViewById(R.id.add_goods).performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals(0, tianxia_cg_handleSqlite.selectShoppingNum("8", "61"));

		GoodsDetailsActivity many = open("4");
		TestShop.await(() -> text(many, R.id.goodstitle).length() > 0);
		// The badge counts only this goods item: goods 5 also has 3 in county 61, yet it reads 98.
		// One more add makes 99, which is shown as "99+".
		assertEquals("98", text(many, R.id.shop_num));
		many.findViewById(R.id.add_goods).performClick();
		assertEquals("99+", text(many, R.id.shop_num));
		many.findViewById(R.id.home).performClick();
		// The home button closes the screen with result code 5, the code the main screen maps to
		// its home tab.
		assertEquals(5, shadowOf(many).getResultCode());

		GoodsDetailsActivity unknown = open("99");
		// The not-found toast for gid 99 appears asynchronously, and a later add on that screen
		// must fail rather than create a cart row.
		TestShop.await(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
		unknown.findViewById(R.id.add_goods).performClick();
		assertEquals("加入购物车失败", ShadowToast.getTextOfLatestToast());
	}
}

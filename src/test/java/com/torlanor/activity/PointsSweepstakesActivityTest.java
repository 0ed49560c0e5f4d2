/*
 * Checks the points-exchange flow: a cell in the exchange grid opens the points-goods screen,
 * which the test server fills in. On that screen the add button puts the goods in the local cart
 * until stock runs out, and the share button opens a chooser. The second screen is built from the
 * intent the first one started, so the extras travel as they would on a device.
 */
package com.torlanor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PointsSweepstakesActivityTest {
	@Before
	public void setUp() throws Exception {
		TestShop.start();
		TestShop.person("1001", "sign1001", "4");
	}

	@Test
	public void exchangeCellOpensPointsGoodsThatAddsToCartWithinStockAndShares() throws Exception {
		IntegralExchangeActivity exchange = Robolectric.buildActivity(IntegralExchangeActivity.class).setup().get();
		RecyclerView grid = (RecyclerView) exchange.findViewById(R.id.recy_integraechange);
		// A RecyclerView creates its child views only after measure and layout, so the grid gets a
		// fixed 480x800 size before getChildAt(4) can return the fifth cell.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		grid.getChildAt(4).performClick();
		PointsSweepstakesActivity screen = Robolectric.buildActivity(PointsSweepstakesActivity.class,
				shadowOf(exchange).getNextStartedActivity()).setup().get();
		TextView title = (TextView) screen.findViewById(R.id.goodstitle);
		// The details arrive asynchronously, so the test waits on the title before reading the
		// other fields.
		TestShop.await(() -> title.getText().toString().startsWith("三只松鼠坚果礼盒"));
		assertEquals("99.00", ((TextView) screen.findViewById(R.id.realmoney)).getText().toString());
		assertEquals("剩余180天", ((TextView) screen.findViewById(R.id.expirationdate)).getText().toString());
		assertEquals("杭州市 西湖区 文新街道", ((TextView) screen.findViewById(R.id.delivery)).getText().toString());
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp)).getAdapter().getCount());

		// Two adds succeed and the third is refused, so stock allows two; the local cart then
		// holds 2 for "63" under "61", the same "61" key the other cart tests use.
		for (int i = 0; i < 2; i++) {
			screen.findViewById(R.id.add_goods).performClick();
			assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		}
		screen.findViewById(R.id.add_goods).performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals(2, tianxia_cg_handleSqlite.selectShoppingNum("63", "61"));

		screen.findViewById(R.id.sharebt).performClick();
		// Sharing starts an ACTION_CHOOSER intent instead of a specific app.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
	}
}

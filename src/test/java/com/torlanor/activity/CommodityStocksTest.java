/*
 * Opens CommodityStocks as seeded seller 2001 and checks that the stock list, once the server
 * reply sets its adapter, shows each good's name and stock line. setUp only restarts the server,
 * so the test seeds the person itself.
 */
package com.torlanor.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommodityStocksTest {
	@Before
	public void setUp() throws Exception {
		TestShop.start();
	}

	/**
	 * Builds a fresh row view from the adapter, so its cells can be read without the list being
	 * laid out.
	 */
	private String text(ListView list, int row, int id) {
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void sellerSeesGoodsAndStock() throws Exception {
		TestShop.person("2001", "sign2001", "3");
		CommodityStocks screen = Robolectric.buildActivity(CommodityStocks.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.commodity_stocks_list);
		TestShop.await(() -> list.getAdapter() != null);
		// Nine goods in all. Row 7 is seeded with zero stock and is still listed, with its stock
		// shown as 0.
		assertEquals(9, list.getCount());
		assertEquals("五常大米 5kg", text(list, 0, android.R.id.text1));
		assertEquals("库存: 100", text(list, 0, android.R.id.text2));
		assertEquals("三只松鼠碧根果", text(list, 7, android.R.id.text1));
		assertEquals("库存: 0", text(list, 7, android.R.id.text2));
	}
}

/*
 * Opens GoodsDetailsActivity for goods 2, passed as gid inside a car_bundle extra, against the
 * test shop server. One test switches tabs, recreates the activity and waits for the title to be
 * filled again. The other stops the server first and checks that the goods tab still opens, with
 * an empty brand.
 */
package com.torlanor.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.TestShop;
import com.torlanor.activity.GoodsDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The 商品 and 图文 tabs of the goods details. */
@RunWith(RobolectricTestRunner.class)
public class Goods_message_fragmentTest {
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestShop.start();
		TestShop.person("1001", "sign1001", "4");
		new tianxia_cg_handleSqlite(RuntimeEnvironment.getApplication());
	}

	private static ActivityController<GoodsDetailsActivity> open() {
		Bundle bundle = new Bundle();
		bundle.putString("gid", "2");
		return Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				GoodsDetailsActivity.class).putExtra("car_bundle", bundle)).setup();
	}

	private static String text(ActivityController<GoodsDetailsActivity> c, int id) {
		return ((TextView) c.get().findViewById(id)).getText().toString();
	}

	@Test
	public void tabIsRebuiltWithTheScreen() throws Exception {
		ActivityController<GoodsDetailsActivity> c = open();
		// The brand text arriving marks the details as loaded before the tab switch.
		TestShop.await(() -> "金龙鱼".equals(text(c, R.id.brandtext)));
		c.get().findViewById(R.id.tw_tx).performClick(); // the 图文 tab too
		// recreate destroys and rebuilds the activity with its fragments, so the wait below needs
		// the title filled again in the new instance.
		c.recreate(); // as after a rotation
		TestShop.await(() -> text(c, R.id.goodstitle).length() > 0);
	}

	@Test
	public void tabOpensEmptyWithoutTheGoods() throws Exception {
		server.stop();
		ActivityController<GoodsDetailsActivity> c = open();
		// The toast shows that the details request has failed before the tab is tapped.
		TestShop.await(() -> ShadowToast.getTextOfLatestToast() != null);
		c.get().findViewById(R.id.sp_tx).performClick();
		TestShop.await(() -> c.get().findViewById(R.id.brandtext) != null);
		assertEquals("", text(c, R.id.brandtext));
	}
}

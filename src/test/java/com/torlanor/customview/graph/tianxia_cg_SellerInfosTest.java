/*
 * Exercises the seller's order-detail screen as seller 2001 against the test shop server. open()
 * starts the screen for a cart_id and waits until the header shows that id. The tests then read
 * the header, totals and goods rows, and ship or cancel through confirm(). confirm() taps a
 * button, presses 确定 in the dialog it raises, and waits until either tianxia_cg_Data.refresh turns
 * 1 on success or a toast appears on refusal or network failure.
 */
package com.torlanor.customview.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.TestShop;
import com.torlanor.bean.tianxia_cg_Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class tianxia_cg_SellerInfosTest {
	private tianxia_cg_SellerInfos screen;
	/**
	 * Kept so the offline test can stop the server after the order has loaded.
	 */
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestShop.start();
		TestShop.person("2001", "sign2001", "3");
		// refresh is static and outlives each test, so it is reset here; a leftover 1 would end
		// confirm()'s wait at once.
		tianxia_cg_Data.refresh = 0;
	}

	private void open(String cartId) throws Exception {
		screen = Robolectric.buildActivity(tianxia_cg_SellerInfos.class, new Intent(RuntimeEnvironment.getApplication(),
				tianxia_cg_SellerInfos.class).putExtra("cart_id", cartId)).setup().get();
		// The carid text ends with the requested id only once the order has been filled in.
		TestShop.await(() -> text(R.id.indent_info_carid).endsWith(cartId));
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps a button of the confirm box and waits for the server's answer. */
	private void confirm(int button) throws Exception {
		// Cleared first so a toast from an earlier step cannot satisfy the wait.
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		// The latest dialog is the confirm box that the click above opened.
		TestShop.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		TestShop.await(() -> tianxia_cg_Data.refresh == 1 || ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void orderGoodsTotalsAndShipping() throws Exception {
		open("2024010100001");
		assertEquals("未发货订单", text(R.id.indent_info_title));
		assertEquals("未支付", text(R.id.tv_paystatus));
		assertEquals("顾客姓名 : 张三", text(R.id.indent_info_name));
		assertEquals("货到现金支付", text(R.id.indent_info_paytype));
		assertEquals("131.80", text(R.id.indent_info_total));
		assertEquals("24.00", text(R.id.activity_price));
		ListView goods = (ListView) screen.findViewById(R.id.seller_info_list);
		assertEquals(2, goods.getCount());
		// getView builds the first goods row directly, without laying the list out.
		View first = goods.getAdapter().getView(0, null, goods);
		assertEquals("五常大米 5kg", ((TextView) first.findViewById(R.id.indent_info_name)).getText().toString());
		assertEquals("119.80", ((TextView) first.findViewById(R.id.indent_info_price)).getText().toString());

		confirm(R.id.seller_indent_OK);
		assertEquals(1, tianxia_cg_Data.refresh);
		assertEquals("已发货(等待买家收货)", text(R.id.indent_info_title));
		// After shipping, the OK button disappears and the NO button is left as a label saying the
		// order has shipped.
		assertEquals(View.GONE, screen.findViewById(R.id.seller_indent_OK).getVisibility());
		assertEquals("该订单已发货", text(R.id.seller_indent_NO));
	}

	@Test
	public void unpaidOnlineOrderIsNotShippedButCanBeCancelled() throws Exception {
		open("2024010100002");
		assertEquals("在线支付", text(R.id.indent_info_paytype));
		confirm(R.id.seller_indent_OK);
		// The refusal only shows a toast: refresh stays 0 and the title is unchanged.
		assertEquals("该订单不能发货", ShadowToast.getTextOfLatestToast());
		assertEquals(0, tianxia_cg_Data.refresh);
		assertEquals("未发货订单", text(R.id.indent_info_title));

		// The same unshipped order can still be cancelled afterwards.
		confirm(R.id.seller_indent_NO);
		assertEquals(1, tianxia_cg_Data.refresh);
		assertEquals("已取消", text(R.id.indent_info_title));
		assertEquals("该订单已取消", text(R.id.seller_indent_NO));
	}

	@Test
	public void shippingOrCancellingWithoutNetworkSaysSo() throws Exception {
		open("2024010100001");
		// Stopped after the order loaded, so both the ship and the cancel requests fail; each must
		// close its dialog and leave the title as it was.
		server.stop();
		confirm(R.id.seller_indent_OK);
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		confirm(R.id.seller_indent_NO);
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("未发货订单", text(R.id.indent_info_title));
	}
}

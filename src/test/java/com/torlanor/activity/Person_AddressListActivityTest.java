/*
 * Robolectric tests for the address list, opened from the personal centre ("url" = "personcenter")
 * and from the order screen. They add an address through the location screen and the region
 * picker, edit it, change the default, delete a row and choose one for an order, then cover a
 * stopped server and a stale sign. The ActivityController is kept so a pause-to-resume cycle can
 * reload the list. rows() waits until the spinner is closed and the exact row count is shown.
 * row() builds each row from the adapter, so it never needs layout.
 */
package com.torlanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.TestShop;
import com.torlanor.bean.Address;
import com.torlanor.bean.tianxia_cg_Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class Person_AddressListActivityTest {

	/**
	 * Stopped by networkFailures to drive every request into its failure branch.
	 */
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestShop.start();
		TestShop.person("1001", "sign1001", "4");
	}

	/** From the personal centre: add an address in another county, edit it, make another default, delete one. */
	@Test
	public void addEditDefaultAndDelete() throws Exception {
		ActivityController<Person_AddressListActivity> c = Robolectric.buildActivity(Person_AddressListActivity.class,
				new Intent().putExtra("url", "personcenter")).setup();
		Person_AddressListActivity list = c.get();
		ListView rows = rows(list, 2);
		assertEquals("张三便利", text(row(rows, 0), R.id.tv_shopname));
		// The middle four digits of the phone number are masked.
		assertEquals("138****0001", text(row(rows, 0), R.id.tv_phone));
		assertEquals("浙江省杭州市西湖区文新街道", text(row(rows, 0), R.id.tv_address));
		assertTrue(((CheckBox) row(rows, 0).findViewById(R.id.cb_default_address)).isChecked());

		list.findViewById(R.id.tv_addgoodsaddress).performClick();
		Person_LocationActivity add = Robolectric.buildActivity(Person_LocationActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		add.findViewById(R.id.et_select_address).performClick();
		// The region picker is started for a result, and its intent is kept so the result can be
		// delivered by hand.
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		tianxia_cg_LocationActivity picker = Robolectric.buildActivity(tianxia_cg_LocationActivity.class, pick).setup().get();
		ListView regions = (ListView) picker.findViewById(R.id.location_list);
		// Each level (city, district, street) loads asynchronously after the previous click. So
		// the test waits for rows, then searches for the name linearly; a missing name runs past
		// the end and throws.
		for (String name : new String[] {"杭州市", "西湖区", "翠苑街道"}) {
			TestShop.await(() -> regions.getAdapter() != null && regions.getAdapter().getCount() > 0);
			int i = 0;
			while (!name.equals(regions.getAdapter().getItem(i))) i++;
			regions.performItemClick(null, i, i);
		}
		TestShop.await(picker::isFinishing);
		// The picker finishes with result code 11, which the location screen takes as the chosen
		// street.
		assertEquals(11, shadowOf(picker).getResultCode());
		shadowOf(add).receiveResult(pick, 11, null);
		assertEquals("翠苑街道", text(add.getWindow().getDecorView(), R.id.tv_selectaddress));
		type(add, R.id.et_personname, "李四");
		add.findViewById(R.id.tx_right).performClick();
		// With only a name filled in, saving is refused on the phone check before any request is
		// sent.
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_phonenumer, "13800000002");
		type(add, R.id.et_shopname, "李四超市连锁");
		type(add, R.id.et_detailaddress, "翠苑路1号");
		add.findViewById(R.id.tx_right).performClick();
		TestShop.await(add::isFinishing);
		assertEquals("成功增加新地址", ShadowToast.getTextOfLatestToast());

		// Stopping and resuming the list screen makes it reload from the server, which is how the
		// new row appears.
		c.pause().stop().restart().start().resume();
		rows = rows(list, 3);
		assertEquals("浙江省杭州市西湖区翠苑街道", text(row(rows, 2), R.id.tv_address));
		assertEquals("138****0002", text(row(rows, 2), R.id.tv_phone));
		// The added address becomes the default, and the former default loses its check.
		assertFalse(((CheckBox) row(rows, 0).findViewById(R.id.cb_default_address)).isChecked());
		assertTrue(((CheckBox) row(rows, 2).findViewById(R.id.cb_default_address)).isChecked());

		row(rows, 2).findViewById(R.id.tv_edit).performClick();
		Person_LocationActivity edit = Robolectric.buildActivity(Person_LocationActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("翠苑路1号", text(edit.getWindow().getDecorView(), R.id.et_detailaddress));
		type(edit, R.id.et_detailaddress, "翠苑路2号");
		// Tapping this toggle clears the default flag, so the edited row comes back unchecked.
		edit.findViewById(R.id.img_setaddress).performClick();
		edit.findViewById(R.id.tx_right).performClick();
		TestShop.await(edit::isFinishing);

		c.pause().stop().restart().start().resume();
		rows = rows(list, 3);
		assertEquals("翠苑路2号", text(row(rows, 2), R.id.tv_addres_details));
		assertFalse(((CheckBox) row(rows, 2).findViewById(R.id.cb_default_address)).isChecked());
		// Row 1 is made default before row 0 is deleted. The adapter drops the row at once, while
		// the server's confirmation only shows later in the log.
		row(rows, 1).findViewById(R.id.cb_default_address).performClick();
		row(rows, 0).findViewById(R.id.tv_delete).performClick();
		TestShop.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		assertEquals(2, rows.getAdapter().getCount());
		TestShop.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> "删除成功！".equals(l.msg)));

		c.pause().stop().restart().start().resume();
		rows = rows(list, 2);
		// After the reload, the former row 1 is first and still default.
		assertEquals("文新路8号", text(row(rows, 0), R.id.tv_addres_details));
		assertTrue(((CheckBox) row(rows, 0).findViewById(R.id.cb_default_address)).isChecked());
	}

	/** From the order screen: tapping a row makes it the default and the order screen shows it. */
	@Test
	public void chooseAddressForOrder() throws Exception {
		tianxia_cg_Data.phone = "";
		// The order screen is opened with 2 units of goods 4 and loads the default address
		// asynchronously.
		ActivityController<WriteDingDanActivity> c = Robolectric.buildActivity(WriteDingDanActivity.class,
				new Intent().putExtra("items", "[{\"goods_id\":\"4\",\"number\":\"2\"}]")).setup();
		WriteDingDanActivity order = c.get();
		TestShop.await(() -> text(order.getWindow().getDecorView(), R.id.write_dingdan_ress).endsWith("文一西路100号"));
		order.findViewById(R.id.write_dingdan_address).performClick();
		Person_AddressListActivity list = Robolectric.buildActivity(Person_AddressListActivity.class,
				shadowOf(order).getNextStartedActivity()).setup().get();
		// Tapping the right part of a row chooses that address for the order and closes the list
		// at once, while the save finishes in the background.
		row(rows(list, 2), 1).findViewById(R.id.ll_right).performClick();
		assertTrue(list.isFinishing());
		TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Resuming the order screen reloads it, and it must now show the address just chosen.
		c.pause().stop().restart().start().resume();
		TestShop.await(() -> text(order.getWindow().getDecorView(), R.id.write_dingdan_ress)
				.equals("浙江省杭州市西湖区翠苑街道文新路8号"));
	}

	/** Without a network, a default save, the reload, adding and editing each close the spinner and say so. */
	@Test
	public void networkFailures() throws Exception {
		// Every screen is opened and filled while the server is still up, so only the four steps
		// below meet the stopped server.
		ActivityController<Person_AddressListActivity> c = Robolectric.buildActivity(Person_AddressListActivity.class,
				new Intent().putExtra("url", "personcenter")).setup();
		ListView rows = rows(c.get(), 2);
		Person_LocationActivity add = Robolectric.buildActivity(Person_LocationActivity.class,
				new Intent().putExtra("url", "addaddress")).setup().get();
		for (int id : new int[] {R.id.et_personname, R.id.et_phonenumer, R.id.et_shopname, R.id.et_detailaddress})
			type(add, id, "13800000002");
		Person_LocationActivity edit = Robolectric.buildActivity(Person_LocationActivity.class, new Intent()
				.putExtra("url", "alteraddress").putExtra("Address", (Address) rows.getAdapter().getItem(0))).setup().get();
		server.stop();
		// Each step starts with a cleared toast, runs, waits for the spinner to close and must end
		// with the network-failure toast.
		for (Runnable step : new Runnable[] {() -> row(rows, 1).findViewById(R.id.cb_default_address).performClick(),
				() -> c.pause().stop().restart().start().resume(), () -> add.findViewById(R.id.tx_right).performClick(),
				() -> edit.findViewById(R.id.tx_right).performClick()}) {
			ShadowToast.reset();
			step.run();
			TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		}
	}

	/** A session that ended elsewhere: the default save and the reload show the server's word and close the spinner. */
	@Test
	public void sessionEnded() throws Exception {
		ActivityController<Person_AddressListActivity> c = Robolectric.buildActivity(Person_AddressListActivity.class,
				new Intent().putExtra("url", "personcenter")).setup();
		ListView rows = rows(c.get(), 2);
		// A changed sign makes the server treat the session as ended, so each request must show
		// the server's login-required text.
		TestShop.person("1001", "old", "4");
		for (Runnable step : new Runnable[] {() -> row(rows, 1).findViewById(R.id.cb_default_address).performClick(),
				() -> c.pause().stop().restart().start().resume()}) {
			ShadowToast.reset();
			step.run();
			TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
	}

	static ListView rows(Person_AddressListActivity list, int count) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.id_address_item);
		// Waits until the spinner is closed and the adapter holds exactly the given count, so a
		// half-loaded list never passes.
		TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing() && rows.getAdapter() != null
				&& rows.getAdapter().getCount() == count);
		return rows;
	}

	static View row(ListView rows, int i) {
		// A null convertView makes the adapter build a fresh row each call, so each click acts on
		// a new view with its own listeners.
		return rows.getAdapter().getView(i, null, rows);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void type(android.app.Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}
}

/*
 * Robolectric tests that drive MainActivity's home tab against a shop server started through
 * TestShop. They read and click the goods list, the category popup, the cart badge, the number
 * dialog and the two activity sub-tabs as a user would. setUp starts the server and a user, builds
 * the activity, then waits for the first goods page, and every test begins from that state. Values
 * that arrive after a network reply are polled with TestShop.await, while toasts, dialogs and
 * started intents are read from Robolectric shadows. Two tests stop the server to check how failed
 * requests are reported.
 */
package com.torlanor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.TestShop;
import com.torlanor.Utils.Toast.SelectNumberDialog;
import com.torlanor.activity.MainActivity;
import com.torlanor.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import shopserver.ShopServer;

/** The home tab of MainActivity: adverts, categories, goods, the two activity lists, cart and shelf. */
@RunWith(RobolectricTestRunner.class)
public class tianxia_cg_Fragment_mainTest {
	/**
	 * Kept so the network tests can stop the server partway through.
	 */
	private ShopServer server;
	private MainActivity main;
	/**
	 * The activity's decor view, searched for views outside the goods list such as the city label
	 * and the cart badge.
	 */
	private View screen;
	private ListView goods;

	@Before
	public void setUp() throws Exception {
		// The server and user are set up first because setup() takes MainActivity through create,
		// start and resume.
		server = TestShop.start();
		TestShop.person("1001", "sign1001", "4");
		main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		screen = main.getWindow().getDecorView();
		goods = (ListView) main.findViewById(R.id.main_commodity_list);
		// Polled rather than asserted, since the goods rows arrive after setup() returns.
		TestShop.await(() -> goods.getCount() == 12); // refresh header, sort header, 9 goods, footer
	}

	@Test
	public void homeShowsGoodsAndAddsToCartAndShelf() throws Exception {
		assertEquals("文新街道", text(screen, R.id.main_fragment_city_text));
		assertEquals("五常大米 5kg", text(goods, R.id.main_commodity_name));
		// the first advert opens its page
		TestShop.await(() -> goods.findViewWithTag("description") != null);
		((View) goods.findViewWithTag("description").getParent()).performClick();
		// getNextStartedActivity takes the next started intent off the queue, so later calls in
		// opens see only their own intents.
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("新米上市", page.getStringExtra("titleName"));
		// 饮料 → 果汁 leaves the orange juice only, also after a pull to refresh
		ListView categories = (ListView) main.findViewById(R.id.main_category_list);
		assertEquals("饮料", text(categories.getChildAt(2), R.id.main_category_list_text));
		// Clicking the 饮料 row at position 2 opens a popup of its sub-categories, which is fetched
		// as the application's latest popup window.
		categories.performItemClick(categories.getChildAt(2), 2, 0);
		ListView subs = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.popo_rightlist);
		// getView(1, null, subs) builds a fresh row for the second sub-category, so its text can
		// be read without the popup list being laid out.
		assertEquals("果汁", text(subs.getAdapter().getView(1, null, subs), R.id.popu_list_text));
		subs.performItemClick(null, 1, 0);
		// Four rows are the two headers, the one juice row and the footer, the same make-up as the
		// twelve in setUp.
		TestShop.await(() -> goods.getCount() == 4 && "汇源100%橙汁 1L".equals(text(goods, R.id.main_commodity_name)));
		long t = SystemClock.uptimeMillis();
		// A drag from y=10 to y=460 in nine moves of 50 pixels, a pull of 450 pixels, with every
		// event stamped with the same time t.
		goods.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 460; y += 50)
			goods.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		goods.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 460, 0));
		ArrayList<View> refreshed = new ArrayList<View>();
		// findViewsWithText appends to the same list on each poll, so the condition becomes true
		// at the first poll that finds the refreshed label and stays true.
		TestShop.await(() -> { goods.findViewsWithText(refreshed, "最后更新：刚刚", View.FIND_VIEWS_WITH_TEXT); return !refreshed.isEmpty(); });
		// Still four rows, because the refresh keeps the 果汁 filter.
		assertEquals(4, goods.getCount());
		// + puts one in the cart, the number dialog makes it 3, - takes one off; the shelf takes it
		goods.findViewById(R.id.main_commodity_car).performClick();
		TestShop.await(() -> "1".equals(text(goods, R.id.main_commodity_number)));
		assertTrue(main.findViewById(R.id.main_menu_1_num).isShown());
		goods.findViewById(R.id.main_commodity_Lin).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The title carries the stock, 3, which bounds the numbers the dialog accepts, as the
		// second test shows.
		assertEquals("库存(3)", text(dialog.getWindow().getDecorView(), R.id.title));
		((EditText) dialog.findViewById(R.id.goods_num)).setText("3");
		dialog.findViewById(R.id.positiveButton).performClick();
		// An accepted number closes the dialog; the refused 4 in stockLimitsShelfOnceAndEndOfList
		// leaves it open.
		assertFalse(dialog.isShowing());
		TestShop.await(() -> "3".equals(text(goods, R.id.main_commodity_number)));
		goods.findViewById(R.id.main_commodity_jian).performClick();
		TestShop.await(() -> "2".equals(text(goods, R.id.main_commodity_number)));
		// The badge follows the count: 1 after +, 3 after the dialog, 2 after -.
		assertEquals("2", text(screen, R.id.main_menu_1_num));
		goods.findViewById(R.id.main_commodity_qingdan).performClick();
		// The toast comes at once, while the row's label changes later and so is polled.
		assertEquals("已加入货架", ShadowToast.getTextOfLatestToast());
		TestShop.await(() -> "已加入货架".equals(text(goods, R.id.main_commodity_qd)));
		// 限时特价: the 饮料 activity opens its page; 新品预售 lists its own
		main.findViewById(R.id.hp_fragment_text2).performClick();
		// visible() gives null until a sub-tab holding the list is shown, so it is checked before
		// the count.
		TestShop.await(() -> visible(R.id.fgc_timer_xlist) != null && visible(R.id.fgc_timer_xlist).getCount() == 4);
		ListView kinds = visible(R.id.fgc_timer_list);
		assertEquals("饮料", text(kinds.getChildAt(2), R.id.fgc_timer_text1));
		kinds.performItemClick(kinds.getChildAt(2), 2, 0);
		// Choosing 饮料, row 2 of the kind list, takes the list from 4 rows to 3.
		TestShop.await(() -> visible(R.id.fgc_timer_xlist).getCount() == 3);
		opens("限时特价", "/page/activity/2");
		// 新品预售 is a second sub-tab with the same layout; visible() finds its list because it
		// searches only the shown child.
		main.findViewById(R.id.hp_fragment_text3).performClick();
		TestShop.await(() -> visible(R.id.fgc_timer_xlist) != null && visible(R.id.fgc_timer_xlist).getCount() == 4);
		opens("新品预售", "/page/activity/4");
	}

	@Test
	public void stockLimitsShelfOnceAndEndOfList() throws Exception {
		// 汇源100%橙汁 has 3 in stock: + stops there, the dialog refuses 4 and stays open, 0 takes it out
		for (int i = 0; i < 4; i++)
			juice().findViewById(R.id.main_commodity_car).performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("3", text(juice(), R.id.main_commodity_number));
		juice().findViewById(R.id.main_commodity_Lin).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.goods_num)).setText("4");
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		// The dialog stays open after a refusal so the number can be corrected, and the 0 entered
		// next relies on that.
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.goods_num)).setText("0");
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals("0", text(juice(), R.id.main_commodity_number));
		// Once the cart is emptied, the badge is hidden again.
		assertFalse(main.findViewById(R.id.main_menu_1_num).isShown());
		// the shelf takes a goods item once
		juice().findViewById(R.id.main_commodity_qingdan).performClick();
		// The first press adds the juice to the shelf, and this second press is the one refused.
		juice().findViewById(R.id.main_commodity_qingdan).performClick();
		assertEquals("该商品已在货架中", ShadowToast.getTextOfLatestToast());
		// stopping at the last goods asks for the next page; there is none, and it says so, also
		// after a new sort
		scrollToEnd();
		// main_head_check2 sorts the goods again, and afterwards the juice must be the first
		// goods, at adapter position 2 behind the two headers.
		main.findViewById(R.id.main_head_check2).performClick();
		TestShop.await(() -> "汇源100%橙汁 1L".equals(text(goods.getAdapter().getView(2, null, goods), R.id.main_commodity_name)));
		// The end notice must appear again for the re-sorted list.
		scrollToEnd();
	}

	@Test
	public void sortWithoutNetworkTellsTheListAndSaysSo() throws Exception {
		// A one-element array, because the anonymous observer can change state only through a
		// final reference.
		final boolean[] told = {false};
		goods.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0] = true;
			}
		});
		// With the server stopped, the sort's request fails.
		server.stop();
		main.findViewById(R.id.main_head_check2).performClick();
		// Checked before any waiting, which shows the observer ran during the click itself.
		assertTrue(told[0]); // the emptied list is told before any reply
		failed();
	}

	@Test
	public void failedGoodsRequestsCloseTheDialog() throws Exception {
		// 全部 on the home tab, then the first load of 限时特价 and of 新品预售, with no network
		server.stop();
		ListView categories = (ListView) main.findViewById(R.id.main_category_list);
		// Position 0 is 全部, the first row of the category list.
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		failed();
		main.findViewById(R.id.hp_fragment_text2).performClick();
		failed();
		main.findViewById(R.id.hp_fragment_text3).performClick();
		failed();
	}

	private void failed() throws Exception {
		// The reset comes first so that a toast from an earlier step cannot satisfy the wait.
		ShadowToast.reset();
		TestShop.await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// getLatestDialog gives the last dialog created, so a dialog must have been shown for this
		// check; after the failure it must be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void numberDialogShowsTheNumberItIsGiven() {
		// The dialog is built directly, without the goods list, to check only that setEditView
		// reaches the number field.
		Dialog dialog = new SelectNumberDialog.Builder(main, 1, 5).setEditView("3").create();
		assertEquals("3", ((EditText) dialog.findViewById(R.id.goods_num)).getText().toString());
	}

	private void scrollToEnd() throws Exception {
		ShadowToast.reset();
		// count - 2 is the last goods row, because the last position, count - 1, is the footer.
		goods.setSelection(goods.getCount() - 2);
		TestShop.await(() -> goods.getLastVisiblePosition() >= goods.getCount() - 2);
		// setSelection moves the list without a scroll-state change, so the list's scroll listener
		// is called by hand with SCROLL_STATE_IDLE, as when a scroll comes to rest.
		shadowOf(goods).getOnScrollListener().onScrollStateChanged(goods, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestShop.await(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The row of goods 5, the fifth goods under the two list headers. */
	private View juice() {
		// getView with a null convertView builds a new row bound to position 6, so it reflects the
		// current data but is not the row on screen; the assertion catches a changed order.
		View row = goods.getAdapter().getView(6, null, goods);
		assertEquals("汇源100%橙汁 1L", text(row, R.id.main_commodity_name));
		return row;
	}

	private void opens(String title, String url) {
		ListView images = visible(R.id.fgc_timer_xlist);
		// Position 1 of the activity list is clicked, and the intent it starts carries the page
		// title and URL.
		images.performItemClick(images.getChildAt(1), 1, 0);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(title, page.getStringExtra("titleName"));
		// Only the end of the URL is compared, which leaves out the server address.
		assertTrue(page.getStringExtra("url").endsWith(url));
	}

	/** The list with this id in the sub-tab now shown (both activity tabs use the same layout). */
	private ListView visible(int id) {
		// Both sub-tabs sit in this frame layout with the same ids, so main.findViewById alone
		// could return the hidden tab's list.
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.fgt_framelayout);
		for (int i = 0; i < tabs.getChildCount(); i++)
			if (tabs.getChildAt(i).isShown() && tabs.getChildAt(i).findViewById(id) != null)
				return (ListView) tabs.getChildAt(i).findViewById(id);
		// Null until one of the tabs is shown.
		return null;
	}

	private static String text(View root, int id) {
		View v = root.findViewById(id);
		// A missing view gives null instead of an exception, so await conditions can be polled
		// before the view exists.
		return v == null ? null : ((TextView) v).getText().toString();
	}
}

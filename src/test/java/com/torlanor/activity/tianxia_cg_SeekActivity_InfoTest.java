/*
 * Tests the search results screen. It lists goods for the "seek" keyword from the test server,
 * then searches again, adds to cart and shelf, sorts through a popup and filters by category and
 * price. It also pages by dragging, opens details, and passes a cart result back through the
 * search screen to the main screen. Rows are read from the laid-out list, keeping only views that
 * have a name field. A separate test stops the server before a sort to check that the failure
 * closes the dialog and shows the no-network toast.
 */
package com.torlanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class tianxia_cg_SeekActivity_InfoTest {
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestShop.start();
		TestShop.person("1001", "sign1001", "4");
	}

	/** The rows on the screen, laid out as the list shows them. */
	private List<View> rows() {
		// Measuring with unspecified specs and laying out 4000 px tall makes the list create a
		// child for every row, so getChildCount covers all goods; header and footer lack the name
		// view and are skipped.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).findViewById(R.id.seek_commodity_name) != null) rows.add(list.getChildAt(i));
		return rows;
	}

	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (View row : rows()) names.add(((TextView) row.findViewById(R.id.seek_commodity_name)).getText().toString());
		return names;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private View popup() {
		// Sorting, category and filter each open a popup window, so the latest one the application
		// shows holds the controls just opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void aSortThatFailsClosesTheDialogAndSaysSo() throws Exception {
		ShopServer server = TestShop.start();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), tianxia_cg_SeekActivity_Info.class).putExtra("seek", "L");
		tianxia_cg_SeekActivity_Info info = Robolectric.buildActivity(tianxia_cg_SeekActivity_Info.class, in).setup().get();
		list = (ListView) info.findViewById(R.id.seek_three_listview);
		TestShop.await(() -> list.getAdapter().getCount() == 5);
		// The server stops after the first list has loaded, so only the sort request fails.
		server.stop();
		info.findViewById(R.id.seek_three_synthesize).performClick();
		popup().findViewById(R.id.price_asc).performClick();
		TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(info.getString(R.string.noNetWork), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resultsSortFilterAndGoToCartAndShelf() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_fragment_seek_btn).performClick();
		Intent toSeek = shadowOf(main).getNextStartedActivity();
		tianxia_cg_SeekActivity seek = Robolectric.buildActivity(tianxia_cg_SeekActivity.class, toSeek).setup().get();
		((EditText) seek.findViewById(R.id.seek_edit_one)).setText("L");
		seek.findViewById(R.id.seek_go).performClick();
		Intent toInfo = shadowOf(seek).getNextStartedActivity();
		tianxia_cg_SeekActivity_Info info = Robolectric.buildActivity(tianxia_cg_SeekActivity_Info.class, toInfo).setup().get();
		list = (ListView) info.findViewById(R.id.seek_three_listview);
		TestShop.await(() -> list.getAdapter().getCount() == 5); // the three goods under the pull header, then the footer
		final boolean[] told = {false}; // a search that finds nothing tells the list, and L finds the three again
		// The observer records whether the adapter was notified when the empty search cleared the
		// list.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0] = true;
			}
		});
		EditText keyword = (EditText) info.findViewById(R.id.seek_edit_three);
		keyword.setText("无此商品");
		info.findViewById(R.id.seek_three_shopping).performClick();
		// The search that finds nothing shows seek_three_linearLayout instead of rows.
		TestShop.await(() -> info.findViewById(R.id.seek_three_linearLayout).getVisibility() == View.VISIBLE);
		assertTrue(told[0]);
		keyword.setText("L");
		info.findViewById(R.id.seek_three_shopping).performClick();
		TestShop.await(() -> names().equals(Arrays.asList("金龙鱼花生油 5L", "金龙鱼调和油 1.8L", "汇源100%橙汁 1L")));

		// One cart tap sets the row's number to 1, and the shelf tap changes its label to "已加入货架".
		rows().get(0).findViewById(R.id.seek_commodity_car).performClick();
		rows().get(0).findViewById(R.id.seek_commodity_qingdan).performClick();
		assertEquals("1", text(rows().get(0), R.id.seek_commodity_number));
		assertEquals("已加入货架", text(rows().get(0), R.id.seek_commodity_qd));
		rows().get(2).findViewById(R.id.seek_commodity_Lin).performClick(); // quantity dialog, stock 3
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.goods_num)).setText("3");
		// Confirming 3 sets that row's number to 3, and the cart badge shows 4, the one unit from
		// row 0 plus these three.
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals("3", text(rows().get(2), R.id.seek_commodity_number));
		assertEquals("4", text(info.getWindow().getDecorView(), R.id.seek_car_num));
		// A further add goes past the stock of 3, so it is refused and the local cart keeps 3 for
		// goods 5.
		rows().get(2).findViewById(R.id.seek_commodity_car).performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals(3, tianxia_cg_handleSqlite.selectShoppingNum("5", "61"));
		View shelf = rows().get(1).findViewById(R.id.seek_commodity_qingdan); // one tap puts it on the shelf
		long tap = SystemClock.uptimeMillis();
		// A raw down and up 50 ms apart goes through the view's touch handling instead of calling
		// its click listener directly.
		shelf.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shelf.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		TestShop.await(() -> "已加入货架".equals(ShadowToast.getTextOfLatestToast()));

		info.findViewById(R.id.seek_three_synthesize).performClick();
		popup().findViewById(R.id.price_asc).performClick();
		// Ascending price puts the three goods in reverse of their first order.
		TestShop.await(() -> names().equals(Arrays.asList("汇源100%橙汁 1L", "金龙鱼调和油 1.8L", "金龙鱼花生油 5L")));
		info.findViewById(R.id.seek_radio1).performClick(); // category picker
		GridView categories = (GridView) popup().findViewById(R.id.seek_gridview);
		assertEquals("果汁", ((TextView) categories.getAdapter().getView(1, null, categories).findViewById(R.id.text)).getText());
		// Picking the category at position 1 leaves only the goods in it.
		categories.performItemClick(null, 1, 1);
		TestShop.await(() -> names().equals(Arrays.asList("汇源100%橙汁 1L")));
		info.findViewById(R.id.seek_radio1).performClick(); // tapped again: the category is dropped
		TestShop.await(() -> names().size() == 3);
		info.findViewById(R.id.seek_three_filtrate).performClick();
		// filtrate_2 selects the 20-50 range, which only one of the three goods falls in.
		popup().findViewById(R.id.filtrate_2).performClick(); // 20-50
		popup().findViewById(R.id.filtrate_submit).performClick();
		TestShop.await(() -> names().equals(Arrays.asList("金龙鱼调和油 1.8L")));
		long now = SystemClock.uptimeMillis(); // a drag on the row that stops at the end asks for the next page
		// The drag starts 10 px inside the first row and moves 100 px up, ending at the list's end
		// so the next page is requested.
		int y = rows().get(0).getTop() + 10;
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, y - 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, y - 100, 0));
		TestShop.await(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
		// The next page brings nothing, so the list still shows one item.
		assertEquals(1, names().size());

		keyword.setText("");
		info.findViewById(R.id.seek_three_shopping).performClick(); // empty keyword box
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		rows().get(0).findViewById(R.id.tv_seek_click).performClick();
		Intent details = shadowOf(info).getNextStartedActivity();
		// The details intent carries the goods id of the remaining row in its car_bundle.
		assertEquals("3", details.getBundleExtra("car_bundle").getString("gid"));
		// Result code 1 from the details finishes the results screen with 1; passing that on
		// finishes the search screen, and the main screen then selects its cart button.
		shadowOf(info).receiveResult(details, 1, null); // the cart button on the details
		shadowOf(seek).receiveResult(toInfo, shadowOf(info).getResultCode(), null);
		assertTrue(seek.isFinishing());
		shadowOf(main).receiveResult(toSeek, shadowOf(seek).getResultCode(), null);
		assertTrue(main.findViewById(R.id.btn_cars).isSelected());
	}
}

/*
 * Tests the sales statistics screen in the two modes chosen by its "type" extra: income grouped by
 * day, and a sales ranking. Each test opens the screen and waits for the ExpandableListView to
 * reach a group count. It then changes the date range through the double date-picker dialog,
 * queries, filters by payment type, opens an order, and pulls the refresh layout both ways. Dates
 * come from day(), relative to today, so the expected group titles follow the clock instead of
 * fixed values.
 */
package com.torlanor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.TestShop;
import com.torlanor.Utils.DoubleDatePickerDialog2;
import com.torlanor.customview.graph.tianxia_cg_SellerInfos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Sales_StatisticsActivityTest {
	private Sales_StatisticsActivity screen;
	private ExpandableListView list;

	@Before
	public void setUp() throws Exception {
		TestShop.start();
		TestShop.person("2001", "sign2001", "3");
	}

	/**
	 * Stores the screen and list in fields that await, child, groupTitle and pull read, so every
	 * test calls this first.
	 */
	private void open(String type, int groups) throws Exception {
		screen = Robolectric.buildActivity(Sales_StatisticsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				Sales_StatisticsActivity.class).putExtra("type", type)).setup().get();
		list = (ExpandableListView) screen.findViewById(R.id.listdate);
		await(groups);
	}

	private void await(int groups) throws Exception {
		TestShop.await(() -> list.getExpandableListAdapter().getGroupCount() == groups);
	}

	/**
	 * Moves today back by daysAgo with Calendar.add, which carries across month and year ends, and
	 * formats with Locale.ROOT so the digits and dashes are plain ASCII; day(0) is today.
	 */
	private static String day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
	}

	/** Taps a date label and picks the day in its dialog. */
	private void pick(int label, int daysAgo) {
		screen.findViewById(label).performClick();
		DoubleDatePickerDialog2 dialog = (DoubleDatePickerDialog2) ShadowDialog.getLatestDialog();
		String[] d = day(daysAgo).split("-");
		// DatePicker months are zero-based, so the parsed month is reduced by one; only the start
		// picker is set, and it is used for both labels.
		dialog.getDatePickerStart().updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the button click so the label and toast are updated before the
		// caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private View child(int group, int child) {
		return list.getExpandableListAdapter().getChildView(group, child, true, null, list);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private int icon(View v) {
		// Returns the resource id the drawable was created from, so it can be compared with an
		// R.drawable constant.
		return shadowOf(((ImageView) v.findViewById(R.id.childimg)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Sends down, one move and up, 10 ms apart; from 400 to 50 drags upward to load more, and from
	 * 50 to 400 drags downward to refresh.
	 */
	private void pull(float fromY, float toY) {
		View layout = screen.findViewById(R.id.refresh_view);
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void incomeByDayForARangeWithPagingAndRefresh() throws Exception {
		open("sellermarket", 1);
		assertEquals("销售收入", text(screen.getWindow().getDecorView(), R.id.titletext));
		assertEquals("2024010100002", text(child(0, 0), R.id.childtext));
		assertEquals("应收: 37.70", text(child(0, 0), R.id.money));
		assertEquals(R.drawable.online_payment, icon(child(0, 0)));

		// Starting twelve days back yields four groups, and the oldest, at index 3, is the day ten
		// days back.
		pick(R.id.startTime, 12);
		assertEquals("起 " + day(12), text(screen.getWindow().getDecorView(), R.id.startTime));
		screen.findViewById(R.id.query).performClick();
		await(4);
		assertEquals(day(10), groupTitle(3));

		// The cash-on-delivery filter narrows the same range to two groups.
		screen.findViewById(R.id.Cash_on_delivery).performClick();
		await(2);
		assertEquals("2024010100001", text(child(0, 0), R.id.childtext));
		assertEquals(R.drawable.cash_on_delivery, icon(child(0, 0)));
		// In the flat list, group 0 sits at position 0 and its first child at 1.
		list.performItemClick(child(0, 0), 1, 0);
		Intent order = shadowOf(screen).getNextStartedActivity();
		assertEquals(tianxia_cg_SellerInfos.class.getName(), order.getComponent().getClassName());
		assertEquals("2024010100001", order.getStringExtra("cart_id"));

		pull(400, 50);
		// With no further page, pulling up only brings the end-of-list toast.
		TestShop.await(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
		// Idling a second lets the layout finish settling before the next gesture starts.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		pull(50, 400);
		await(2);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// Resetting the toasts ensures the wait below sees a toast raised by this pull, not the
		// earlier one.
		ShadowToast.reset();
		pull(400, 50);
		TestShop.await(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
	}

	private String groupTitle(int group) {
		return text(list.getExpandableListAdapter().getGroupView(group, true, null, list), R.id.fathertx);
	}

	@Test
	public void rankingAndRefusedRanges() throws Exception {
		open("sellerRankingList", 1);
		assertEquals("销售排行榜", text(screen.getWindow().getDecorView(), R.id.titletext));
		assertEquals("奥利奥夹心饼干", text(child(0, 0), R.id.childtext));
		assertEquals("销售数量: 3", text(child(0, 0), R.id.money));

		pick(R.id.startTime, 12);
		// An end date before the start date is refused, and the end label keeps today.
		pick(R.id.endtime, 20);
		assertEquals("截止日期不能小于起始日期", ShadowToast.getTextOfLatestToast());
		assertEquals("止 " + day(0), text(screen.getWindow().getDecorView(), R.id.endtime));
		pick(R.id.endtime, 9);
		// Starting today is after the nine-days-back end, so it is refused and the start stays
		// twelve days back; the query then covers twelve to nine days back.
		pick(R.id.startTime, 0);
		assertEquals("起始日期不能大于截止日期", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.query).performClick();
		TestShop.await(() -> groupTitle(0).equals(day(10)));
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("三只松鼠每日坚果", text(child(0, 0), R.id.childtext));
		assertEquals("销售数量: 1", text(child(0, 0), R.id.money));
	}
}

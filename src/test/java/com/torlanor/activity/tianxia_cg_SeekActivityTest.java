/*
 * Tests the search screen opened from the main screen's search button. An empty keyword is
 * refused, and typing shows matching suggestions and hides the scroll area. The keyboard's search
 * action and a tap on a hot keyword both search. History lists newest first above a clear footer.
 * Each search starts the results screen with a "seek" extra, and the local database keeps every
 * searched word, so later openings show the history.
 */
package com.torlanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class tianxia_cg_SeekActivityTest {
	@Before
	public void setUp() throws Exception {
		TestShop.start();
		TestShop.person("1001", "sign1001", "4");
	}

	/**
	 * Each call starts a fresh search screen from the intent the main screen's search button
	 * started.
	 */
	private static tianxia_cg_SeekActivity openSearch(MainActivity main) {
		main.findViewById(R.id.main_fragment_seek_btn).performClick();
		return Robolectric.buildActivity(tianxia_cg_SeekActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void searchSuggestsKeepsHistoryAndOffersHotKeywords() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tianxia_cg_SeekActivity seek = openSearch(main);
		seek.findViewById(R.id.seek_go).performClick();
		// An empty keyword raises a toast and starts no results screen.
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(seek).getNextStartedActivity());

		((EditText) seek.findViewById(R.id.seek_edit_one)).setText("金龙");
		ListView suggestions = (ListView) seek.findViewById(R.id.seek_dynamic_list);
		// Suggestions arrive asynchronously; two match the typed text, and while they show the
		// scroll view is gone.
		TestShop.await(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 2);
		assertEquals(View.GONE, seek.findViewById(R.id.seek_scrollview).getVisibility());
		suggestions.performItemClick(null, 0, 0);
		Intent results = shadowOf(seek).getNextStartedActivity();
		assertEquals("金龙鱼花生油 5L", results.getStringExtra("seek"));
		// A cancelled result from the results screen finishes the search screen.
		shadowOf(seek).receiveResult(results, Activity.RESULT_CANCELED, null); // back from the results
		assertTrue(seek.isFinishing());

		seek = openSearch(main);
		EditText edit = (EditText) seek.findViewById(R.id.seek_edit_one);
		edit.setText("坚果");
		shadowOf(seek).setCurrentFocus(edit); // the user is typing in it
		// IME_ACTION_SEARCH on the focused field searches for the typed keyword, just as the go
		// button does.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("坚果", shadowOf(seek).getNextStartedActivity().getStringExtra("seek"));

		seek = openSearch(main);
		assertEquals(View.VISIBLE, seek.findViewById(R.id.seek_hot_Lin).getVisibility());
		ListView history = (ListView) seek.findViewById(R.id.seek_list);
		// The keyword searched last, "坚果", is at position 0, so history lists newest first.
		assertEquals(3, history.getCount()); // two keywords and the clear footer
		View first = history.getAdapter().getView(0, null, history);
		assertEquals("坚果", ((TextView) first.findViewById(R.id.seek_item_name)).getText().toString());
		GridView hot = (GridView) seek.findViewById(R.id.seek_gridview);
		TestShop.await(() -> hot.getAdapter() != null);
		assertEquals(6, hot.getAdapter().getCount()); // the 热搜 label and five keywords
		// Index 2 is the second keyword, since index 0 holds the label.
		hot.getAdapter().getView(2, null, hot).findViewById(R.id.seek_btn).performClick();
		assertEquals("食用油", shadowOf(seek).getNextStartedActivity().getStringExtra("seek"));
		tianxia_cg_handleSqlite db = new tianxia_cg_handleSqlite(seek);
		// queryAllJL returns every searched word newest first, including the hot keyword just
		// tapped.
		assertEquals(Arrays.asList("食用油", "坚果", "金龙鱼花生油 5L"), db.queryAllJL());

		seek.findViewById(R.id.clear_his).performClick();
		assertEquals(0, db.queryAllJL().size());
		// After clearing, only the clear footer remains in the history list.
		assertEquals(1, history.getCount());
	}
}

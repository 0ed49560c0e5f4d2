/*
 * A ListView that turns vertical drags into pull-to-refresh and pull-to-load gestures. Dragging
 * down resizes an inner header layout that starts at zero height, and dragging up at the end of
 * the list triggers loading more. onTouchEvent tracks each gesture through lastY and downY, then
 * decides at the end of the gesture whether to refresh, collapse or load. The refreshing and
 * loading flags stop a request from being started again until stopRefresh or stopLoadMore clears
 * them. setXListViewListener must be called before any gesture can fire a callback.
 */
package com.torlanor.refreshLoad_ListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header (always list position 0) and a load-more footer.
 * Pulling down at the top past the trigger height and releasing calls onRefresh; the header stays
 * open until stopRefresh. Pulling up at the end, or tapping the footer, calls onLoadMore while
 * pull-load is enabled; the footer says 正在加载... until stopLoadMore.
 */
public class tianxia_cg_XListView extends ListView {
	/**
	 * Must be set before any refresh or load is triggered, since onRefresh and onLoadMore are
	 * called on it without a null check.
	 */
	private IXListViewListener listener;
	private LinearLayout header;
	private TextView headerText, timeText, footer;
	private boolean refreshEnable = true, loadEnable, refreshing, loading;
	/**
	 * headerHeight mirrors the header's layout height in pixels and never goes below 0; trigger is
	 * 60dp in pixels.
	 */
	private int headerHeight, trigger;
	/**
	 * lastY is -1 while no gesture is in progress; downY is where the current gesture started,
	 * used to measure an upward pull.
	 */
	private float lastY = -1, downY;

	public tianxia_cg_XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 2, trigger is 120 px, which gives the header 20 px of bottom padding and the
		// footer 30 px of top and bottom padding.
		trigger = (int) (60 * getResources().getDisplayMetrics().density);
		headerText = new TextView(context);
		timeText = new TextView(context);
		timeText.setTextSize(12);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		header.setPadding(0, 0, 0, trigger / 6);
		header.addView(headerText);
		header.addView(timeText);
		LinearLayout head = new LinearLayout(context);
		// The header starts at zero height inside a wrapper, so only its own height changes, and
		// setHeaderHeight can cast its params to LinearLayout.LayoutParams.
		head.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// A null data object with isSelectable false keeps item clicks from reaching the header.
		addHeaderView(head, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, trigger / 4, 0, trigger / 4);
		footer.setText("查看更多");
		footer.setVisibility(GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout foot = new LinearLayout(context);
		foot.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(foot, null, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The down event is missed when a row's child took it, so the first event seen starts the gesture.
		if (lastY == -1 || ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = downY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
				// Dividing by 1.8 adds resistance, so a 90 px drag grows the header by 50 px; the
				// headerHeight > 0 test lets an open header shrink again on an upward drag.
				setHeaderHeight(headerHeight + (int) (dy / 1.8f));
				headerText.setText(headerHeight > trigger ? "松开刷新数据" : "下拉刷新");
				// Keeps the header row in view while it grows.
				setSelection(0);
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture.
			lastY = -1;
			if (!refreshing && headerHeight > 0) {
				if (headerHeight > trigger) {
					refreshing = true;
					headerText.setText("正在刷新...");
					// The header snaps back to exactly trigger height and stays open while the
					// refresh runs.
					setHeaderHeight(trigger);
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			} else if (loadEnable && getLastVisiblePosition() == getCount() - 1 && downY - ev.getRawY() > trigger) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		// Clamps negative heights, so an upward drag cannot push the header below zero.
		headerHeight = Math.max(0, height);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
		lp.height = headerHeight;
		header.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Guards against a second load from a footer tap during a pull, or the reverse, before
		// stopLoadMore.
		if (!loading) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		timeText.setText("最后更新：" + time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}

/*
 * Answers both pull-to-refresh callbacks with a Handler message delayed 5000 ms, whose handler
 * then calls the layout's matching finish method with 0, so each indicator closes about five
 * seconds after the pull.
 */
package com.torlanor.expandlistview;

import android.os.Handler;
import android.os.Message;

public class MyListener implements PullToRefreshLayout.OnRefreshListener {

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				pullToRefreshLayout.refreshFinish( 0);
			}
		}.sendEmptyMessageDelayed(0, 5000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				pullToRefreshLayout.loadmoreFinish( 0);
			}
		}.sendEmptyMessageDelayed(0, 5000);

	}

}

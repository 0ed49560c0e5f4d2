/*
 * Shows a three-column vertical staggered grid whose items come from IntegralExchangeAdapter,
 * inside a pull-to-refresh layout. Tapping an item shows its position in a toast and opens
 * PointsSweepstakesActivity, while a long press only shows a toast. The refresh listener and click
 * handler are registered on this activity; their bodies here are empty.
 */
package com.torlanor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.example.txh_a.R;
import com.torlanor.adapter.IntegralExchangeAdapter;
import com.torlanor.base.BaseActivity;

/**
 * 积分兑换
 * 
 */
public class IntegralExchangeActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private IntegralExchangeAdapter adapter;
	private RecyclerView recy_integraechange;
	private SwipeRefreshLayout refresh_integraechange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integraexchangeactivity);

		initView();
	}

	public void initView() {

		refresh_integraechange = (SwipeRefreshLayout) findViewById(R.id.refresh_integraechange);
		recy_integraechange = (RecyclerView) findViewById(R.id.recy_integraechange);
		// Three spans laid out vertically, so the items fill three columns and the list scrolls
		// downward.
		recy_integraechange.setLayoutManager(new StaggeredGridLayoutManager(3,
				StaggeredGridLayoutManager.VERTICAL));
		recy_integraechange.setItemAnimator(new DefaultItemAnimator());
		refresh_integraechange.setOnRefreshListener(this);

		// The adapter takes this activity as context and supplies the grid's items itself.
		adapter = new IntegralExchangeAdapter(this);
		recy_integraechange.setAdapter(adapter);
		// The adapter reports the clicked position through this listener.
		adapter.setOnItemClickLitener(new IntegralExchangeAdapter.OnItemClickLitener() {

			@Override
			public void onItemClick(View view, int postion) {
				Toast.makeText(IntegralExchangeActivity.this,
						postion + " click", Toast.LENGTH_SHORT).show();
				// Every item opens the same screen; the position is not passed in the intent.
				Intent intent = new Intent(IntegralExchangeActivity.this,
						PointsSweepstakesActivity.class);
				startActivity(intent);

			}

			@Override
			public void onItemLongClick(View view, int position) {
				Toast.makeText(IntegralExchangeActivity.this,
						position + " long click", Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {

	}

}

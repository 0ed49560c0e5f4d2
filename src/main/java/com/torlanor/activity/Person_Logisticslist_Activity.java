/*
 * Lists logistics messages page by page in a pull-to-refresh list. onCreate and onRefresh request
 * page 1 with flag 0, which replaces the shared listMegItem. onLoadMore increments page and
 * requests with flag 1, which appends to that list. Each successful reply builds a
 * LogisticsAdapter over the same list. Tapping an item opens DingDanSuccessActivity with the
 * item's cart id. Both spinners and the progress dialog are stopped at the end of every callback.
 */
package com.torlanor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.callPrpgressDialog;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.BaseEntity;
import com.torlanor.bean.LogisticsMessage;
import com.torlanor.bean.Person;
import com.torlanor.refreshLoad_ListView.tianxia_cg_XListView;
import com.umeng.socialize.utils.Log;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Person_Logisticslist_Activity extends BaseActivity implements tianxia_cg_XListView.IXListViewListener,
		View.OnClickListener {
	private tianxia_cg_XListView listview;
	private callPrpgressDialog progeressDialog;
	private TextView tv_nomessage;
	/**
	 * Page number last requested. onRefresh resets it to 1 and onLoadMore increments it before
	 * asking.
	 */
	private int page = 1;
	private LogisticsAdapter logadapter = null;
	/**
	 * Backing list shared with the adapter, which holds this same list object, so clearing or
	 * appending here changes what the adapter shows.
	 */
	private List<LogisticsMessage.MegItem> listMegItem = new ArrayList<LogisticsMessage.MegItem>();
	private ConnectivityManager manager;
	/**
	 * Captured once in onCreate. onRefresh and onLoadMore test this same snapshot rather than
	 * asking the ConnectivityManager again.
	 */
	private NetworkInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		info = manager.getActiveNetworkInfo();
		setContentView(R.layout.person_logistics_list);
		progeressDialog = new callPrpgressDialog(this);
		initView();
		// Without a usable network no request is made, and the list stays empty until a refresh.
		if (info != null && info.isAvailable()) {
			getLogisticsMsg(page + "", 0);
		} else {
			ToastUtils.showToast(this, R.string.noNetWork, Toast.LENGTH_SHORT);
		}
	}

	private void initView() {
		tv_nomessage = (TextView) findViewById(R.id.tv_nomessage);
		listview = (tianxia_cg_XListView) this.findViewById(R.id.list_logis_xlistView);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		// Both pull gestures call back into onRefresh and onLoadMore through this listener.
		listview.setXListViewListener(this);
		this.findViewById(R.id.ll_logisticsinfo_back).setOnClickListener(this);
		this.findViewById(R.id.imgbut_back).setOnClickListener(this);
	}

	/**
	 * flag=0刷新请求；flag=1，加载更多请求
	 * 
	 * @param flag
	 */
	public void getLogisticsMsg(String page, final int flag) {
		progeressDialog.StartProgress();
		HashMap<String, String> map = new HashMap<String, String>();
		Person person = GlobalApplication.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("page", page);
		// The request is tagged with this activity.
		new OkHttpRequest.Builder().url(Api.url_Logistics_info).params(map).tag(this)
				.post(new ResultCallback<BaseEntity<LogisticsMessage>>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						arg1.printStackTrace();
						if (flag == 1) {
							Person_Logisticslist_Activity.this.page--; // asked for again on the next load-more
						}
						progeressDialog.DismissProgress();
						listview.stopRefresh();
						listview.stopLoadMore();
						ToastUtils.showToast(Person_Logisticslist_Activity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(BaseEntity<LogisticsMessage> logis_msg) {
						// A "200" status with a non-null list goes to the flag branch. Any other
						// reply shows the server's msg and leaves the list untouched.
						if (logis_msg.getStatus().equals("200") && logis_msg.getData().getList() != null) {
							switch (flag) {
							case 0:
								// On refresh, an empty first page keeps the old items in place and
								// shows the no-message label.
								if (logis_msg.getData().getList().size() > 0) {
									listMegItem.clear();
									listMegItem.addAll(logis_msg.getData().getList());
									refreshAdapter();
								} else {
									tv_nomessage.setVisibility(View.VISIBLE);
								}
								break;
							case 1:
								if (logis_msg.getData().getList().size() > 0 && logis_msg.getData().getList() != null) {
									Log.v("logis_msg", logis_msg.toString());
									listMegItem.addAll(logis_msg.getData().getList());
									refreshAdapter();
								} else {
									// An empty later page turns off pull-to-load, and nothing in
									// this class turns it on again. For example, pages 1 and 2
									// load, page 3 returns no items, loading more stops and page
									// stays 3.
									listview.setPullLoadEnable(false);
									listview.stopLoadMore();
									listview.stopRefresh();
									ToastUtils.showToast(getApplicationContext(), R.string.noData, Toast.LENGTH_SHORT);
								}
								break;
							}
						} else {
							ToastUtils.showToast(getApplicationContext(), logis_msg.getMsg(), Toast.LENGTH_SHORT);
						}
						listview.stopRefresh();
						listview.stopLoadMore();
						progeressDialog.DismissProgress();
					}
				});
	}

	public void refreshAdapter() {
		// A new adapter is built on each reply, but always over the same listMegItem, and is set
		// on the list again.
		logadapter = new LogisticsAdapter(getApplicationContext(), listMegItem);
		listview.setAdapter(logadapter);
		logadapter.notifyDataSetChanged();
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		if (info != null && info.isAvailable()) {
			page = 1;
			getLogisticsMsg(page + "", 0);
		} else {
			ToastUtils.showToast(this, R.string.noNetWork, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the connectivity check, so an offline attempt still
		// advances it.
		page++;
		if (info != null && info.isAvailable()) {
			getLogisticsMsg(page + "", 1);
		} else {
			ToastUtils.showToast(this, R.string.noNetWork, Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_logisticsinfo_back:
			finish();
			break;
		case R.id.imgbut_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter over the activity's item list. Rows reuse their views through HodlerView tags.
	 */
	class LogisticsAdapter extends BaseAdapter {
		private List<LogisticsMessage.MegItem> listMegItem = new ArrayList<LogisticsMessage.MegItem>();
		private Context context;

		public LogisticsAdapter(Context context, List<LogisticsMessage.MegItem> listMegItem) {
			this.context = context;
			this.listMegItem = listMegItem;
		}

		@Override
		public int getCount() {
			return listMegItem.size();

		}

		@Override
		public Object getItem(int position) {
			return listMegItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final HodlerView hoder;
			// A row view is inflated only when none is recycled. The views found in it are cached
			// in its tag for later reuse.
			if (convertView == null) {
				hoder = new HodlerView();
				convertView = LayoutInflater.from(context).inflate(R.layout.person_logistics_item, null);
				hoder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
				hoder.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
				hoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				hoder.ll_checkup_msg = (LinearLayout) convertView.findViewById(R.id.ll_checkup_msg);
				convertView.setTag(hoder);
			} else {
				hoder = (HodlerView) convertView.getTag();
			}
			hoder.tv_context.setText(listMegItem.get(position).getContent());
			hoder.tv_add_time.setText(listMegItem.get(position).getAdd_time());
			hoder.tv_name.setText(listMegItem.get(position).getName());
			// The listener is attached again on every bind, so a recycled row opens the item now
			// at its position.
			hoder.ll_checkup_msg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The cart id is passed under the "card_id" extra key.
					intent.putExtra("card_id", listMegItem.get(position).getCart_id());
					intent.setClass(Person_Logisticslist_Activity.this, DingDanSuccessActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class HodlerView {
			public TextView tv_context;
			public TextView tv_add_time;
			public TextView tv_name;
			public LinearLayout ll_checkup_msg;
		}
	}
}

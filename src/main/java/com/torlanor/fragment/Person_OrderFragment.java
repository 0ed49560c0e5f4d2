/*
 * Shows the signed-in user's own orders as a paged list filtered by the "type" argument. addData
 * resets to page 1 and requests with flag 0, and onLoadMore requests the next page with flag 1.
 * getOrderlist's callback replaces or appends rows in MyordersItemAdpter, which holds the only
 * copy of the data. onCreateView and setUserVisibleHint start a load only while
 * tianxia_cg_Data.refresh is 0. When it is 1, onResume does the reload and resets the flag.
 * onDestroyView nulls the adapter, and callbacks stop when they find it null.
 */
package com.torlanor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.Utils;
import com.torlanor.Utils.mainProgressDialog;
import com.torlanor.adapter.MyordersItemAdpter;
import com.torlanor.android.GlobalApplication;
import com.torlanor.bean.OrdersBean;
import com.torlanor.bean.Person;
import com.torlanor.bean.tianxia_cg_Data;
import com.torlanor.refreshLoad_ListView.tianxia_cg_XListView;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

/** 我的订单 **/
public class Person_OrderFragment extends Fragment implements tianxia_cg_XListView.IXListViewListener{
	private View view;
	private MyordersItemAdpter ordersadpter;
	private tianxia_cg_XListView listview;
	/**
	 * Page last requested: addData resets it to 1, onLoadMore raises it, and a failed load-more
	 * lowers it back.
	 */
	private int page = 1;
	//无订单的时候显示的布局
	private LinearLayout ll_no_order;
	//等待框
	private mainProgressDialog progeressDialog;
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getArguments();
		if (extras != null) {
			type = extras.getString("type");
		}else{
			type = "";
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.person_orders_fragment, container,false);
		
		listview = (tianxia_cg_XListView) view.findViewById(R.id.list_myoders);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
		initView();
		ordersadpter = new MyordersItemAdpter(getActivity());
		listview.setAdapter(ordersadpter);
		// The first page is shown before the fragment is attached, so its load is done here.
		if(getUserVisibleHint() && tianxia_cg_Data.refresh==0){
			addData(type);
		}
		return view;
	}
	
	public void initView() {
		ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Without a view (before onCreateView, or after onDestroyView when the page comes back),
		// onCreateView does the load.
		if(isVisibleToUser && getActivity()!=null && ordersadpter!=null){
			if(tianxia_cg_Data.refresh==0){
				addData(type);
			}
		}
	}
	
	public void addData(String type){
		if (Utils.isNetworkAvailable(getActivity())) {
			// The adapter is null before onCreateView and after onDestroyView.
			if(ordersadpter!=null){
				ordersadpter.clearOrderList();
			}
			page = 1;
			progeressDialog = new mainProgressDialog(getActivity());
			progeressDialog.StartProgress();
			// The argument order here is page first, then flag, the reverse of getShellerOrderlist
			// in the wholesale list.
			getOrderlist(page,0,type);
		}else{
			ToastUtils.showToast(getActivity(), "网络不给力", Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//订单属性有改动的时候
		if(tianxia_cg_Data.refresh==1){
			addData(type);
			tianxia_cg_Data.refresh = 0;
		}
	}
	
	// 加载我的订单列表
	public void getOrderlist(int page, final int flag, String types) {
		HashMap<String, String> map = new HashMap<String, String>();
		Person p = GlobalApplication.getSigOrUid();
		map.put("sign", p.getSign());
		map.put("uid", p.getUid());
		// The page is sent as a decimal string; type may be null or empty, coming straight from
		// onCreate.
		map.put("page", page + "");// 页码
		map.put("type", types);// 状态
		new OkHttpRequest.Builder().url(Api.url_orders_list).params(map).tag(this)
				.post(new ResultCallback<OrdersBean>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						if (ordersadpter == null) {
							return;
						}
						// Only load-more changes page, so only it is rolled back; the dialog is
						// dismissed for both flags because the field may still hold the one from
						// addData.
						if (flag == 1) {
							// The page that failed is asked for again by the next load-more.
							Person_OrderFragment.this.page--;
							stopload();
						}
						if(progeressDialog!=null){
							progeressDialog.DismissProgress();
						}
						ToastUtils.showToast(getActivity(), R.string.noNetWork, Toast.LENGTH_SHORT);
					}
					@Override
					public void onResponse(OrdersBean ordersbean) {
						// A reply that comes after onDestroyView has no adapter or list to fill.
						if (ordersadpter == null) {
							return;
						}
						switch (flag) {
						case 0:
							if (ordersbean.getData().getList() != null
									&& ordersbean.getData().getList().size() > 0) {
								// Cleared again so that a first-page reply replaces what is shown,
								// rather than appending to rows added since addData.
								ordersadpter.clearOrderList();
								ordersadpter.setOrderList(ordersbean.getData().getList());
								ordersadpter.notifyDataSetChanged();
								listview.setPullLoadEnable(true);
								ll_no_order.setVisibility(View.GONE);
							} else {
								ll_no_order.setVisibility(View.VISIBLE);
							}
							break;
						case 1:
							// 加载更多
							if (ordersbean.getData().getList() != null
									&& ordersbean.getData().getList().size() > 0) {
								ordersadpter.addOrderList(ordersbean.getData().getList());
								ordersadpter.notifyDataSetChanged();
							} else {
								listview.setPullLoadEnable(false);
							}
							stopload();
							break;
						}
						// 订单数量较少不足以显示一页，全部加载完后，不允许拉动刷新数据
						if (ordersadpter != null	&& ordersadpter.getCount() < 4) {
							listview.setPullLoadEnable(false);
						}
						// Runs for both flags; after a load-more it acts on the dialog left over
						// from the last addData.
						if(progeressDialog!=null){
							progeressDialog.DismissProgress();
						}
					}
				});
	}
	
	public void stopload(){
		listview.stopLoadMore();
		listview.stopRefresh();
		listview.setRefreshTime("刚刚..");
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Pull-up paging: the raised value is sent as the page parameter, and the error path
		// lowers it again.
		page++;
		// 加载更多
		getOrderlist(page,1,type);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The adapter is dropped here; replies and visibility changes that come after this check
		// for it.
		ordersadpter.clearOrderList();
		// Once this is null, setUserVisibleHint skips loading and addData skips clearing until
		// onCreateView makes a new adapter.
		ordersadpter = null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

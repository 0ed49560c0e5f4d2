/*
 * Shows a paged list of wholesale orders for the signed-in user, filtered by the "type" argument,
 * and opens an order's detail screen on tap. addData starts a fresh load at page 1 with flag 0,
 * and onLoadMore fetches the next page with flag 1. Both go through getShellerOrderlist, whose
 * callback fills IndentList and hands a copy of it to ListAdapter through initData. IndentList and
 * the adapter's copy must stay in step, because clicks read IndentList while rows are drawn from
 * the copy. A full reload happens when the page becomes visible with a view, in onCreateView if
 * the page is already visible, and in onResume when the shared tianxia_cg_Data.refresh flag is 1.
 */
package com.torlanor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.Utils;
import com.torlanor.Utils.mainProgressDialog;
import com.torlanor.android.GlobalApplication;
import com.torlanor.bean.AgentList;
import com.torlanor.bean.AgentList.Agent;
import com.torlanor.bean.BaseEntity;
import com.torlanor.bean.Person;
import com.torlanor.bean.tianxia_cg_Data;
import com.torlanor.customview.graph.tianxia_cg_SellerInfos;
import com.torlanor.refreshLoad_ListView.tianxia_cg_XListView;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

//批发商的订单的
public class NewWholesaleorders_Fragment extends Fragment implements
		tianxia_cg_XListView.IXListViewListener{

	private View view;
	private tianxia_cg_XListView listview;
	//无订单的时候显示的布局
	private LinearLayout ll_no_order;
	//上下文
	private Context context;
	private ListAdapter adapter;
	private mainProgressDialog dialog;
	//存储订单
	private ArrayList<Agent> IndentList = new ArrayList<Agent>();
	private String type;
	/**
	 * Last page requested: addData sets it to 1, onLoadMore raises it, and a failed load-more
	 * lowers it again.
	 */
	private int page;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getArguments();
		if (extras != null) {
			// Null if the bundle has no "type" key; the value is sent as the request's type
			// parameter as it is.
			type = extras.getString("type");
		}else{
			type = "";
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.person_orders_fragment, container,false);
		context = getActivity().getApplicationContext();
		listview = (tianxia_cg_XListView) view.findViewById(R.id.list_myoders);
		listview.setPullLoadEnable(true);
		// Only pull-up paging is used; onRefresh is empty, so pull-down is turned off.
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
		//查看订单的详情
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(getActivity(),tianxia_cg_SellerInfos.class);
				// Click positions run one ahead of IndentList, so a click at position 1 opens
				// IndentList.get(0).
				intent.putExtra("cart_id", IndentList.get(position-1).getCart_id());
				startActivity(intent);
			}
		});
		adapter = new ListAdapter();
		listview.setAdapter(adapter);
		initView();
		// The first page is shown before the fragment is attached, so its load is done here.
		if(getUserVisibleHint()){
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
		if(isVisibleToUser && getActivity()!=null && adapter!=null){
			addData(type);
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
	
	public void addData(String type){
		if (Utils.isNetworkAvailable(getActivity())) {
			IndentList.clear();
			// The adapter keeps its own copy, so it is emptied too; clicks index IndentList.
			adapter.clearList();
			page = 1;
			// A new dialog is made on every call; the flag 0 callback dismisses whichever dialog
			// this field holds when the reply arrives.
			dialog = new mainProgressDialog(getActivity());
			dialog.StartProgress();
			getShellerOrderlist(0, page,type);
		}else{
			ToastUtils.showToast(context, "网络不给力", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		page++;
		// 加载更多
		getShellerOrderlist(1, page,type);
	}

	// 加载批发订单列表，flag 0 为首次加载，1 为加载更多
	public void getShellerOrderlist(final int flag, int page, String type) {
		HashMap<String, String> map = new HashMap<String, String>();
		Person p = GlobalApplication.getSigOrUid();
		map.put("sign", p.getSign());
		map.put("uid", p.getUid());
		// The date range and key are sent as empty strings; only type and page change between
		// calls.
		map.put("day_start", "");
		map.put("day_end", "");
		map.put("type", type);
		map.put("key", "");
		map.put("page", String.valueOf(page));
		// tag(this) marks the request with this fragment, and the reply is parsed into
		// BaseEntity<AgentList> for the callback below.
		new OkHttpRequest.Builder().url(Api.url_agent_list)
				.params(map).tag(this)
				.post(new ResultCallback<BaseEntity<AgentList>>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						if (adapter == null) {
							return;
						}
						if (flag == 0) {
							dialog.DismissProgress();
						} else {
							// The page that failed is asked for again by the next load-more.
							NewWholesaleorders_Fragment.this.page--;
							stopload();
						}
						ToastUtils.showToast(context, R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(BaseEntity<AgentList> agentlist) {
						// A reply that comes after onDestroyView has no adapter or list to fill.
						if (adapter == null) {
							return;
						}
						switch (flag) {
						case 0:
							if (agentlist.getData().getList() != null
									&& agentlist.getData().getList().size() > 0) {
								// Cleared again even though addData already cleared it, so a
								// first-page reply replaces the list instead of appending to it.
								IndentList.clear();
								IndentList.addAll(agentlist.getData().getList());
								initData(IndentList);
								listview.setPullLoadEnable(true);
								ll_no_order.setVisibility(View.GONE);
							} else {
								// On an empty first page, IndentList and the adapter stay empty
								// from addData, and only the placeholder layout shows.
								ll_no_order.setVisibility(View.VISIBLE);
							}
							dialog.DismissProgress();
							break;

						case 1:
							// 加载更多
							if (agentlist.getData().getList() != null
									&& agentlist.getData().getList().size() > 0) {
								IndentList.addAll(agentlist.getData().getList());
								initData(IndentList);
							} else {
								// An empty further page means nothing is left, so load-more stays
								// off until a later non-empty first page turns it back on.
								listview.setPullLoadEnable(false);
							}
							stopload();
							break;
						}
						//数据加载完成时
						if (IndentList.size() <= 5 || IndentList == null) {
							listview.setPullLoadEnable(false);
						}
					}
				});
	}
	
	
	public void stopload() {
		listview.stopLoadMore();
		listview.stopRefresh();
		listview.setRefreshTime("刚刚..");
	}
	
	
	public void initData(ArrayList<Agent> list) {
		// The adapter clones the list, so later changes to IndentList reach the screen only
		// through another initData call.
		adapter.setAgentList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		IndentList.clear();
		// The adapter is emptied before it is dropped; the null then tells late callbacks and
		// setUserVisibleHint to skip their work.
		adapter.clearList();
		adapter = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 订单的列表
	 * **/
	class ListAdapter extends BaseAdapter {
		/**
		 * A shallow copy of IndentList set by setAgentList; it is null until the first non-empty
		 * page, which getCount treats as zero rows.
		 */
		ArrayList<Agent> list;
		public void setAgentList(ArrayList<Agent> list) {
			this.list = (ArrayList<Agent>) list.clone();
		}
		public void clearList(){
			if(list!=null){
				list.clear();
			}
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return (list == null ? 0 : list.size());
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0; row data is read by position from list
			// here and from IndentList on click.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHodler hodler;
			// Rows are recycled: a new row is inflated, and its four TextViews are cached in a
			// ViewHodler tag, only when there is no view to reuse.
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.seller_indent_item, null);
				hodler.indent_item_carid = (TextView) convertView
						.findViewById(R.id.indent_item_carid);
				hodler.indent_item_mode = (TextView) convertView
						.findViewById(R.id.indent_item_mode);
				hodler.indent_item_brand = (TextView) convertView
						.findViewById(R.id.indent_item_brand);
				hodler.indent_item_time = (TextView) convertView
						.findViewById(R.id.indent_item_time);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			hodler.indent_item_carid.setText("订单号:" + list.get(position).getCart_id());// 订单id
			// Pay type "1" gets the online-payment label and a blue style; any other value, null
			// included, gets the other label and a red style. Both branches set text, colour and
			// background, so a recycled row keeps nothing from its old order.
			if ("1".equals(list.get(position).getPay_type())) {// 1是在线支付
				hodler.indent_item_mode.setTextColor(Color.parseColor("#008DDF"));
				hodler.indent_item_mode.setBackgroundResource(R.drawable.goodshelf_goodstandard);
				hodler.indent_item_mode.setText("在线支付");
			} else {
				hodler.indent_item_mode.setTextColor(Color.parseColor("#e65252"));
				hodler.indent_item_mode.setBackgroundResource(R.drawable.goodshelf_savemoney);
				hodler.indent_item_mode.setText(R.string.pos_zhifu);
			}
			hodler.indent_item_brand.setText(list.get(position).getBrand());// 订单名称
			hodler.indent_item_time.setText(list.get(position).getAdd_time());// 订单时间
			return convertView;
		}

	}
	static class ViewHodler {
		private TextView indent_item_carid, indent_item_mode, indent_item_brand,
				indent_item_time;
	}

}

/*
 * Shows the user's cart, which is kept in a local SQLite table per county, keeps it in step with
 * the server, and lets the user select, delete or check out goods. When the static freshGods flag
 * is set, onCreateView or onHiddenChanged posts the local cart to the cart-add endpoint. On a
 * "200" reply the table is rebuilt from the response and firstaddData reloads the list from it.
 * Selection state is written both to the tianxia_cg_Goods rows and to the database, and setNumMon
 * reads totals back from the database. The static str_del and the bottom button's text switch the
 * screen between checkout and delete mode.
 */
package com.torlanor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.Utils.CustomDialog;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.Utils;
import com.torlanor.Utils.callPrpgressDialog;
import com.torlanor.activity.MainActivity;
import com.torlanor.activity.Person_LoginActivity;
import com.torlanor.activity.WriteDingDanActivity;
import com.torlanor.adapter.GoodShelf_ListViewAdapter;
import com.torlanor.android.GlobalApplication;
import com.torlanor.bean.BaseEntity;
import com.torlanor.bean.GCgoodsList;
import com.torlanor.bean.Items;
import com.torlanor.bean.Person;
import com.torlanor.bean.tianxia_cg_Data;
import com.torlanor.bean.tianxia_cg_Goods;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class GoodShelf_Fragment_All extends Fragment implements View.OnClickListener {
	private View view;
	private Context context;

	private TextView tv_goodshelf_account;

	private CheckBox cb_goodsshelf_all;
	private Person person = null;
	// 采购清单列表
	private ListView listview;
	/**
	 * Shelf rows for the current county, replaced on each reload by firstaddData or deleteGoods
	 * and handed to a new adapter in refresh.
	 */
	private List<tianxia_cg_Goods> arrayList_qingdan;
	private TextView tv_zongji;
	private GoodShelf_ListViewAdapter adapter;
	private Button shelf_goShop;
	private LinearLayout shelf_null;
	/**
	 * Public and static, so one value is shared by all instances: 0 is normal mode, and 1 is
	 * delete mode, in which setAll skips the total refresh because the total is hidden.
	 */
	public static int str_del = 0;
	// 操作数据库类
	private tianxia_cg_handleSqlite handleSqlite;
	/**
	 * Cart rows last read by selectcart; they are serialized to JSON as the body of the sync
	 * request.
	 */
	private List<Items> items;
	private callPrpgressDialog progeressDialog;
	private LinearLayout ll_botton;

	private LinearLayout ll_goodshelf_edit;

	private TextView tv_goodshelf_edit;

	/**
	 * Raising the flag here makes the first onCreateView sync the cart with the server instead of
	 * only reading the local table.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tianxia_cg_Data.freshGods = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity().getApplicationContext();
		// The county id from this object scopes every database query, and its sign, uid and region
		// ids go with every request.
		person = GlobalApplication.getSigOrUid();
		handleSqlite = new tianxia_cg_handleSqlite(getActivity());
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.person_goodself_list, null);
		progeressDialog = new callPrpgressDialog(getActivity());
		initView();

		// The flag is cleared as soon as the request is issued, not when the reply arrives, so a
		// later show reads only local data unless the flag is raised again. An empty cart sends
		// "", which getcartadd passes on unencoded.
		if (tianxia_cg_Data.freshGods) {
			items = tianxia_cg_handleSqlite
					.selectcart(person.getCounty_id());
			Gson gson = new Gson();
			if (items.size() > 0) {
				getcartadd(gson.toJson(items));
			} else {
				getcartadd("");
			}
			tianxia_cg_Data.freshGods = false;
		}
		return view;
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		shelf_null = (LinearLayout) view.findViewById(R.id.shelf_null);
		shelf_goShop = (Button) view.findViewById(R.id.shelf_goShop);
		tv_zongji = (TextView) view.findViewById(R.id.tv_zongji);
		tv_goodshelf_account = (TextView) view
				.findViewById(R.id.tv_goodshelf_account);
		cb_goodsshelf_all = (CheckBox) view
				.findViewById(R.id.cb_goodsshelf_all);
		ll_botton = (LinearLayout) view.findViewById(R.id.ll_botton);
		ll_goodshelf_edit = (LinearLayout) view.findViewById(R.id.ll_goodshelf_edit);
		tv_goodshelf_edit = (TextView) view.findViewById(R.id.tv_goodshelf_edit);
	
		listview = (ListView) view.findViewById(R.id.listView_goodshelf);
		tv_goodshelf_account.setOnClickListener(this);
		ll_goodshelf_edit.setOnClickListener(this);
		shelf_goShop.setOnClickListener(this);
		cb_goodsshelf_all.setOnClickListener(this);
		view.findViewById(R.id.ll_allcheck).setOnClickListener(this);
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		ToastUtils.cancelToast();
		if (!hidden) {
			tv_goodshelf_edit.setText("编辑") ;
			str_del = 0;
			if (tianxia_cg_Data.freshGods) {
				Gson gson = new Gson();
				items = tianxia_cg_handleSqlite
						.selectcart(person.getCounty_id());
				if (items.size() > 0) {
					getcartadd(gson.toJson(items));

				} else {
					getcartadd("");
				}
				tianxia_cg_Data.freshGods = false;
			} else {
				firstaddData();
			}
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// The mode is read from the label text. "编辑" enters delete mode: the button reads "删除",
		// the total is hidden and the label becomes "完成". Any other text returns to normal mode,
		// and setNumMon restores the checkout count.
		case R.id.ll_goodshelf_edit:
			String satus = tv_goodshelf_edit.getText().toString();
			if(satus.equals("编辑")&&satus!=null){
				str_del =1;
				tv_goodshelf_account.setText("删除");
				tv_zongji.setVisibility(View.INVISIBLE) ;
			    tv_goodshelf_edit.setText("完成");
				
			}else{
				str_del =0;
				tv_zongji.setVisibility(View.VISIBLE) ;
				tv_goodshelf_edit.setText("编辑");
				setNumMon();
			}
			break;
		case R.id.shelf_goShop:
			// The cast requires the host activity to be MainActivity.
			MainActivity parentActivity = (MainActivity) getActivity();
			parentActivity.setTabselect(0);
			break;
		// A tap on the row container does not toggle the checkbox, so the code flips it here. A
		// tap on the checkbox itself has already toggled it, so the case below only reads the new
		// state.
		case R.id.ll_allcheck:
			if (!cb_goodsshelf_all.isChecked()) {
				cb_goodsshelf_all.setChecked(true);
				setAll(true);
			} else {
				cb_goodsshelf_all.setChecked(false);
				setAll(false);
			}
			break;
		case R.id.cb_goodsshelf_all:
			if (!cb_goodsshelf_all.isChecked()) {
				setAll(false);
			} else {
				setAll(true);
			}
			break;
		case R.id.tv_goodshelf_account:// 结算

			// The branch is chosen by the button text, which the edit toggle sets, not by str_del.
			if (tv_goodshelf_account.getText().toString().equals("删除")) {
				if (Utils.isNetworkAvailable(getActivity())) {
					// The rows from selectGoods are serialized to JSON and are deleted only after
					// the user confirms in the dialog.
					List<Items> items = tianxia_cg_handleSqlite
							.selectGoods(person.getCounty_id());
					if (items.size() > 0) {
						Gson gosn = new Gson();
						getdeletecartDialog(gosn.toJson(items));
					} else {
						ToastUtils.showToast(context, "请选择商品", Toast.LENGTH_SHORT);
					}
				} else {
					ToastUtils.showToast(context, "网络不给力", Toast.LENGTH_SHORT);
				}
			} else {
				// Checkout needs a non-zero count from queryCaigouQdNum, the same figure shown in
				// the checkout label.
				int num = tianxia_cg_handleSqlite.queryCaigouQdNum(person
						.getCounty_id());
				if (num == 0) {
					ToastUtils.showToast(context, "请选择商品", Toast.LENGTH_SHORT);
					break;
				}

				// A uid whose first character is "N" is sent to the login screen instead of to the
				// order screen.
				if ("N"
						.equals(String.valueOf(person.getUid().charAt(0)))) {
					startActivity(new Intent(getActivity(),
							Person_LoginActivity.class));
				} else {
					List<Items> items = handleSqlite
							.selectGoods(person.getCounty_id());

					if (items.size() > 0) {
						// Stays true only if every item's number is at least 1. For numbers "2",
						// "0", "0" the toast is shown twice and the order screen does not open.
						boolean isempty = true;
						for (int i = 0; i < items.size(); i++) {
							int itemNum = Integer.parseInt(items.get(i)
									.getNumber());
							if (itemNum < 1) {
								isempty = false;
								ToastUtils.showToast(context, "结算商品数量不能为0",
										Toast.LENGTH_SHORT);
							}
						}
						if (isempty) {
							// judgeSC is reset to 0 before the order screen opens with the items
							// JSON under request code 1.
							tianxia_cg_Data.judgeSC = 0 ;
							Intent intent = new Intent(getActivity(),
									WriteDingDanActivity.class);
							intent.putExtra("items",
									new Gson().toJson(items));
							startActivityForResult(intent, 1);
						}
					} else {
						ToastUtils.showToast(context, "请选择商品", Toast.LENGTH_SHORT);
					}
				}

			}

			break;

		}

	}

	/**
	 * Confirmation step for deletion: the positive button passes the same JSON string on to
	 * deleteGoods, and both buttons close the dialog.
	 */
	public void getdeletecartDialog(final String items) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("是否删除该货品？");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteGoods(items);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 全选
	 */
	public void setAll(boolean ischecked) {
		// Maps the flag to the 1/0 form stored on the rows and in the database. Each row is
		// updated in memory and in the database by goods id and county, so setNumMon, which reads
		// the database, sees the change.
		int isselect;
		if (ischecked) {
			isselect = 1;
		} else {
			isselect = 0;
		}
		for (int i = 0; i < arrayList_qingdan.size(); i++) {
			arrayList_qingdan.get(i).setIsselect(isselect);
			handleSqlite.updateCQisSelect(
					arrayList_qingdan.get(i).getGoods_id() + "",
					person.getCounty_id(), isselect);
		}
		if (str_del ==0 ) {
			setNumMon();
		} 

		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置数量和总金额
	 */
	public void setNumMon() {
		// Both figures come from the database, not from the list, so selection changes must be
		// written to the database before this runs. A count of 3 gives the label "去结算(3)". Both
		// views are forced visible, which undoes the hidden total of delete mode.
		int allgooodshelf_num = handleSqlite.queryCaigouQdNum(person
				.getCounty_id());// 选中的商品总数量
		double allgoodshelf_money = handleSqlite.queryCaigouQdMoney(person
				.getCounty_id());// 选中的商品总钱数
		tv_zongji.setVisibility(View.VISIBLE) ;
		tv_goodshelf_account.setVisibility(View.VISIBLE) ;
		tv_zongji.setText("合计:￥"
				+ Utils.DouToString(allgoodshelf_money));
		tv_goodshelf_account.setText("去结算(" + allgooodshelf_num
				+ ")");
	}

	/**
	 * 刷新ListView
	 */
	public void refresh() {
		// A new adapter is built on each call, given the row list and the total, button,
		// empty-view and select-all views.
		adapter = new GoodShelf_ListViewAdapter(getActivity(),
				arrayList_qingdan, tv_zongji, tv_goodshelf_account, shelf_null,
				cb_goodsshelf_all);
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化获取商品信息
	 */
	public void firstaddData() {
		// Select-all is checked only when every row has isselect 1; three rows with two selected
		// leave it unchecked. An empty shelf shows the empty layout and hides the bottom bar
		// without building an adapter.
		arrayList_qingdan = handleSqlite.qGoodShelf(person.getCounty_id());

		if (arrayList_qingdan.size() > 0) {
			shelf_null.setVisibility(View.GONE);
			ll_botton.setVisibility(View.VISIBLE);
			int count = 0;
			for (int i = 0; i < arrayList_qingdan.size(); i++) {
				if (arrayList_qingdan.get(i).getIsselect() == 1) {
					count++;
				}
			}
		
			if (count == arrayList_qingdan.size()) {
				cb_goodsshelf_all.setChecked(true);
			} else {
				cb_goodsshelf_all.setChecked(false);
			}
			refresh();


			setNumMon();
		} else {
			shelf_null.setVisibility(View.VISIBLE);
			ll_botton.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求购物车接口，并获取最新商品数据
	 */
	public void getcartadd(String items) {
		// The progress dialog opened here is closed in both callbacks. tag(this) attaches the
		// fragment to the request as its tag.
		progeressDialog.StartProgress();
		Map<String, String> map = new HashMap<String, String>();

		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("province_id",person.getProvince_id());
		map.put("city_id",person.getCity_id());
		map.put("zone_id", person.getZone_id());
		map.put("county_id", person.getCounty_id());

		if (items == null || items.length() == 0) {
			map.put("items", "");
		} else {
			// Non-empty JSON is sent Base64-encoded. Base64.DEFAULT inserts line breaks into long
			// output.
			map.put("items", Base64.encodeToString(items.getBytes(), Base64.DEFAULT));
		}

		new OkHttpRequest.Builder().params(map).url(Api.url_cart_add)
				.tag(this).post(new ResultCallback<BaseEntity<GCgoodsList>>() {
					@Override
					public void onError(Request request, Exception exception) {
						exception.printStackTrace();
						progeressDialog.DismissProgress();
						ToastUtils.showToast(context, R.string.noNetWork, Toast.LENGTH_SHORT);
						// The local shelf is shown as it is.
						firstaddData();
					}

					@Override
					public void onResponse(BaseEntity<GCgoodsList> gclist) {
						if (gclist != null) {
							// On status "200" the local table is emptied and refilled with each
							// returned item, so the server's list replaces the local cart. Any
							// other status shows the server message and reloads the unchanged
							// local shelf. A null reply only closes the progress dialog.
							if (gclist.getStatus().equals("200")) {
								tianxia_cg_handleSqlite.delete();
								for (int i = 0; i < gclist.getData()
										.getList().size(); i++) {
									tianxia_cg_handleSqlite.insertQD(
											gclist.getData().getList()
													.get(i), getActivity());
								}
								firstaddData();
							} else {
								ToastUtils.showToast(context,
										gclist.getMsg(), Toast.LENGTH_SHORT);
								firstaddData();
							}
						}
						progeressDialog.DismissProgress();
					}
				});
	}

	/**
	 * 删除购物车当前选中商品
	 */
	public void deleteGoods(final String items) {
		// The same selection JSON is sent Base64-encoded to the delete endpoint. Local rows are
		// removed only after Utils.isConnect accepts the reply, so a failed request leaves the
		// shelf as it was.
		progeressDialog.StartProgress();
		Map<String, String> map = new HashMap<String, String>();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("province_id", person.getProvince_id());
		map.put("city_id", person.getCity_id());
		map.put("zone_id", person.getZone_id());
		map.put("county_id", person.getCounty_id());
		map.put("items",
				Base64.encodeToString(items.getBytes(), Base64.DEFAULT));

		new OkHttpRequest.Builder().params(map).url(Api.url_cart_del)
				.tag(this).post(new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception exception) {
						exception.printStackTrace();
						progeressDialog.DismissProgress();
						ToastUtils.showToast(context, R.string.noNetWork, Toast.LENGTH_SHORT);
					}
					@Override
					public void onResponse(String jsonStr) {
						if (Utils.isConnect(jsonStr)) {
							arrayList_qingdan.clear();
							// 先删除选中的商品
							handleSqlite.deleteQdStatu();
							// 删完后重新获取数据
							arrayList_qingdan = handleSqlite.qGoodShelf(person
									.getCounty_id());
							// After the delete the view is rebuilt from the database. If no rows
							// are left, the empty layout replaces the list and bottom bar.
							if (arrayList_qingdan.size() > 0) {
								shelf_null.setVisibility(View.GONE);
								ll_botton.setVisibility(View.VISIBLE);
								refresh();
							} else {
								shelf_null.setVisibility(View.VISIBLE);
								ll_botton.setVisibility(View.GONE);
							}

						} else {
							ToastUtils.showToast(context,
									Utils.errorMsg(jsonStr), Toast.LENGTH_SHORT);
						}
						progeressDialog.DismissProgress();
					}

					
				});
	}
}

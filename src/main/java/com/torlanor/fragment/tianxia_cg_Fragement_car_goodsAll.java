/*
 * Shows the shopping cart for the user's current county and keeps three copies of it in step: the
 * server cart, the local SQLite rows handled by handleSqlite, and the in-memory arrayList_cart
 * behind the adapter. When the fragment is created, onCreateView uploads the local cart through
 * setData. A "200" reply replaces the county's rows with the server list in updataSQL, and
 * initData then rebuilds the list, the select-all box and the badge. The edit toggle switches the
 * bottom button between checkout and delete. Delete goes through a confirm dialog and then
 * delData; checkout starts an order screen with the checked items as a JSON string.
 */
package com.torlanor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.util.Log;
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
import com.torlanor.adapter.tianxia_cg_Adapter_ListView_cart;
import com.torlanor.android.GlobalApplication;
import com.torlanor.bean.Person;
import com.torlanor.bean.shoppingCar;
import com.torlanor.bean.tianxia_cg_Data;
import com.torlanor.bean.tianxia_cg_Goods;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ValidFragment", "InflateParams" })
public class tianxia_cg_Fragement_car_goodsAll extends Fragment implements View.OnClickListener{
	private TextView shopping_cart_buy_or_del;
	private FragmentManager fragmentManager;
	private View view;
	private ListView listView_cart;
	private Button car_goShop;
	private tianxia_cg_Adapter_ListView_cart adapter;
	private LinearLayout bt_cart_edit;
	private TextView tv_top_edit;
	private TextView shooping_cart_Allprice;
	private CheckBox cb_cart_all;
	private List<tianxia_cg_Goods> arrayList_cart = new ArrayList<tianxia_cg_Goods>();
	private LinearLayout ll_cart;
	private tianxia_cg_handleSqlite handleSqlite;
	private TextView main_menu_1_num;
	private Person person;
	private List<shoppingCar> cars;
	private callPrpgressDialog dialog;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Raised on every creation so that the first onCreateView of this instance syncs with the
		// server; onCreateView clears it afterwards.
		tianxia_cg_Data.freshCar=true;
		fragmentManager = getActivity().getSupportFragmentManager();
		// The cart-count badge lives in the host activity's layout, reached through the static
		// GlobalApplication.activity, and initData and delData update it.
		main_menu_1_num = (TextView)GlobalApplication.activity.findViewById(R.id.main_menu_1_num);
		dialog=new callPrpgressDialog(getActivity());
		handleSqlite = new tianxia_cg_handleSqlite(getActivity());
		context=getActivity().getApplicationContext();
	}
	
   // Posts the user's ids plus the cart items to the add endpoint. On a "200" status the county's
   // local rows are deleted and rebuilt from the reply, so the server's list replaces the local
   // one. An empty items string is sent as is; any other string is sent Base64-encoded. The
   // progress dialog is dismissed on error, after parsing, and also after a JSON exception.
   public void setData(String items) {
		dialog.StartProgress();
		Map<String,String> map=new HashMap<String, String>();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("province_id", person.getProvince_id());
		map.put("city_id", person.getCity_id());
		map.put("zone_id", person.getZone_id());
		map.put("county_id", person.getCounty_id());
		
		if("".equals(items)){
			map.put("items", items);
		}else{
			map.put("items",Base64.encodeToString(items.getBytes(), Base64.DEFAULT));
		}
		
		new OkHttpRequest.Builder().url(Api.url_shop_add).params(map).post(new ResultCallback<String>() {

			@Override
			public void onError(Request arg0, Exception arg1) {
				dialog.DismissProgress();
				ToastUtils.showToast(getActivity(), "网络不给力", Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(String response) {
				Log.v("--------------", response);
				try {
					JSONObject json = new JSONObject(response);
					String status = json.getString("status");
					// 判断返回状态
					if ("200".equals(status)) {
						// The delete must come before updataSQL inserts the server rows, or the
						// old and new rows for the county would both remain.
						handleSqlite.deleteZoneCar(person.getCounty_id());
						updataSQL(json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.DismissProgress();
			}
		});
	}
   
   // Posts the checked items, always Base64-encoded, to the delete endpoint. Only on "200" are the
   // county's rows removed locally through deleteCar and the badge refreshed from the database.
   // The in-memory list has already been trimmed by the dialog before this call.
   public void delData(String items){
	   dialog.StartProgress();
		Map<String, String> map = new HashMap<String, String>();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("province_id", person.getProvince_id());
	    map.put("city_id", person.getCity_id());
	    map.put("zone_id", person.getZone_id());
	    map.put("county_id", person.getCounty_id());
		map.put("items", Base64.encodeToString(items.getBytes(), Base64.DEFAULT));
	   
	   new OkHttpRequest.Builder().url(Api.url_shop_del).
		params(map).post(new ResultCallback<String>() {

			@Override
			public void onError(Request arg0, Exception arg1) {
				arg1.printStackTrace();
				dialog.DismissProgress();
				ToastUtils.showToast(getActivity(), "网络不给力", Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String status = json.getString("status");
					if("200".equals(status)){
						handleSqlite.deleteCar(person.getCounty_id());
						main_menu_1_num.setText(handleSqlite.queryCarCountMain(person.getCounty_id()));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.DismissProgress();
			}
		});
   }
   
   // Inserts one row per entry of data.list, tagged with the user's four region ids. It then
   // reloads the screen through initData even when parsing failed part way.
   public void updataSQL(JSONObject json) {
		JSONArray jsonArray;
		try {
			JSONObject data = json.getJSONObject("data");
			jsonArray = data.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject josnA = jsonArray.getJSONObject(i);
				// The stored subtotal is price times shop_number, for example "12.5" and "3" give
				// 37.5, stored as "37.5".
				handleSqlite.insert(josnA.getString("goods_id"),josnA.getString("name"), josnA.getString("unit_num"),
						josnA.getString("price"), josnA.getString("img_thumb"), 
						josnA.getInt("shop_number"),String.valueOf(Double.valueOf(josnA.getString("price"))*Integer.valueOf(josnA.getString("shop_number"))),
						josnA.getString("price_difference"), josnA.getString("buy_give"), josnA.getString("buy_present"),
						person.getProvince_id(), person.getCity_id(), person.getZone_id(),person.getCounty_id(), josnA.getString("stock"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initData();
	}
   
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.shopping_car, null);
		person=GlobalApplication.getSigOrUid();
		// The list is read before initView and setData, so the upload below sends what is stored
		// for this county. It is shown at once; a sync answered with "200" reloads it.
		arrayList_cart=handleSqlite.queryShopping(person.getCounty_id());
		initView();
		initData();
		if(tianxia_cg_Data.freshCar){
			// With no local items an empty string is sent, so the reply alone fills the cart.
			if(arrayList_cart.size()<1){
				setData("");
			}else{
				setData(changeCar(arrayList_cart));
			}
		  tianxia_cg_Data.freshCar=false;
		}
		return view;

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			person=GlobalApplication.getSigOrUid();
			tv_top_edit.setText("编辑");
			shooping_cart_Allprice.setVisibility(View.VISIBLE);

			initData();
		}
	}

	// Must run after view is inflated and before initData, which uses these widgets.
	public void initView() {
		bt_cart_edit = (LinearLayout) view.findViewById(R.id.bt_cart_edit);
		tv_top_edit = (TextView) view.findViewById(R.id.tv_top_edit);
		bt_cart_edit.setOnClickListener(this);
		car_goShop = (Button) view.findViewById(R.id.car_goShop);
		car_goShop.setOnClickListener(this);
		shooping_cart_Allprice = (TextView) view
				.findViewById(R.id.shooping_cart_Allprice);
		shopping_cart_buy_or_del=(TextView)view
				.findViewById(R.id.shopping_cart_buy_or_del);
		cb_cart_all = (CheckBox) view.findViewById(R.id.cb_cart_all);
		listView_cart = (ListView) view.findViewById(R.id.listView_cart);
		ll_cart=(LinearLayout)view.findViewById(R.id.car_null);
		shopping_cart_buy_or_del.setOnClickListener(this);
		cb_cart_all.setOnClickListener(this);
		view.findViewById(R.id.ll_allcheck_car).setOnClickListener(this);

	};

	// 初始化shopping列表数据
	private void initData() {
		arrayList_cart = handleSqlite.queryShopping(person.getCounty_id());
		int allnum = 0;
		for (int i = 0; i < arrayList_cart.size(); i++) {
			// Check state is stored as the strings "true" and "false", not booleans.
			if ("true".equals(arrayList_cart.get(i).getGoods_check())) {
				allnum = allnum + 1;
			}
		}
		if (allnum == arrayList_cart.size()) {
			cb_cart_all.setChecked(true);
		} else {
			cb_cart_all.setChecked(false);
		}
		if (arrayList_cart.size() > 0) {
			main_menu_1_num.setVisibility(View.VISIBLE);
			main_menu_1_num.setText(handleSqlite.queryCarCountMain(person.getCounty_id()));
		} else {
			main_menu_1_num.setVisibility(View.GONE);
		}
		if (arrayList_cart.size() < 1) {
			ll_cart.setVisibility(View.VISIBLE);
		} else {
			ll_cart.setVisibility(View.GONE);
			adapter = new tianxia_cg_Adapter_ListView_cart(getActivity(), arrayList_cart,
					shooping_cart_Allprice,shopping_cart_buy_or_del,ll_cart,cb_cart_all);
			listView_cart.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			setNumMon();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cart_edit:
			// Switches between edit mode ("完成", total hidden, button "删除") and normal mode, where
			// setNumMon restores the total and the checkout label.
			if ("编辑".equals(tv_top_edit.getText().toString())) {
				tv_top_edit.setText("完成");
				shooping_cart_Allprice.setVisibility(View.INVISIBLE);
				shopping_cart_buy_or_del.setText("删除");
			} else {
				tv_top_edit.setText("编辑");
				shooping_cart_Allprice.setVisibility(View.VISIBLE);
				setNumMon();
			}
			break;
		case R.id.car_goShop:
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.setTabselect(0);
			break;
		case R.id.ll_allcheck_car:
			// The surrounding row does not toggle the box itself, so the new state is the opposite
			// of the current one. It is written to SQLite for the whole county and mirrored in the
			// list.
			if(!cb_cart_all.isChecked()){
				cb_cart_all.setChecked(true);
				handleSqlite.carAllCheck(person.getCounty_id(),"true");
				for(int i=0;i<arrayList_cart.size();i++){
					arrayList_cart.get(i).setGoods_check("true");
				}
			}else{
				cb_cart_all.setChecked(false);
				handleSqlite.carAllCheck(person.getCounty_id(),"false");
				for(int i=0;i<arrayList_cart.size();i++){
					arrayList_cart.get(i).setGoods_check("false");
				};
			}
			// The totals are refreshed only outside edit mode, because in edit mode the button
			// text must stay "删除".
			if("编辑".equals(tv_top_edit.getText().toString())){
				setNumMon();
			};
			// An empty cart has had no adapter yet.
			if (adapter != null)
				adapter.notifyDataSetChanged();
			break;
		case R.id.cb_cart_all:
			// A CheckBox has already flipped its state when its click listener runs, so here
			// isChecked() is the new state, unlike the row branch above.
			if(!cb_cart_all.isChecked()){
				handleSqlite.carAllCheck(person.getCounty_id(),"false");
				for(int i=0;i<arrayList_cart.size();i++){
					arrayList_cart.get(i).setGoods_check("false");
				}
			}else{
				handleSqlite.carAllCheck(person.getCounty_id(),"true");
				for(int i=0;i<arrayList_cart.size();i++){
					arrayList_cart.get(i).setGoods_check("true");
				}
			};
			if("编辑".equals(tv_top_edit.getText().toString())){
				setNumMon();
			};
			// An empty cart has had no adapter yet.
			if (adapter != null)
				adapter.notifyDataSetChanged();
			break;
		case R.id.shopping_cart_buy_or_del:
			if(shopping_cart_buy_or_del.getText().toString().equals("删除")){
				if(Utils.isNetworkAvailable(getActivity())){
					// Deleting needs the network because delData removes local rows only after the
					// server confirms.
					cars = handleSqlite.queryCheckShopping(person.getCounty_id());
					if(cars.size()>0){
						getdeleteshopDialog(changeJson(cars));
					}else{
						ToastUtils.showToast(getActivity(), "请选择商品", Toast.LENGTH_SHORT);
					}
				}else{
					ToastUtils.showToast(context, "网络不给力", Toast.LENGTH_SHORT);
				}
				
				
			}else{
				// Checkout is allowed only when queryCarNum reports more than zero for the county.
				// A uid starting with "N" goes to the login screen instead of the order screen.
				if (handleSqlite.queryCarNum(person.getCounty_id()) > 0) {
					if("N".equals(String.valueOf(person.getUid().charAt(0)))){
						startActivity(new Intent(getActivity(), Person_LoginActivity.class));
					}else{
						// The checked items are passed as a JSON string under "items", and the
						// order screen is started with request code 1.
						tianxia_cg_Data.judgeSC = 1;	
						cars = handleSqlite.queryCheckShopping(person.getCounty_id());
						Intent intent = new Intent(getActivity(),
								WriteDingDanActivity.class);
						intent.putExtra("items", changeJson(cars));
						startActivityForResult(intent, 1);
					}
				} else {
					ToastUtils.showToast(getActivity(),
							"请选择商品", Toast.LENGTH_SHORT);
				}
			}
			break;
		}
	}
	
	// On confirm, the checked entries are removed from the in-memory list before the server call,
	// so the rows vanish at once whatever the reply. The list is walked backwards so that
	// remove(i) does not shift entries not yet visited.
	public void  getdeleteshopDialog(final String cars) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("是否删除该货品？");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			        public void onClick(DialogInterface dialog, int which) {
							for(int i=arrayList_cart.size()-1;i>=0;i--){
								if("true".equals(arrayList_cart.get(i).getGoods_check())){
									arrayList_cart.remove(i);
								}
							};	
							delData(cars);
						if(arrayList_cart.size()==0){
							ll_cart.setVisibility(View.VISIBLE);
							main_menu_1_num.setVisibility(View.GONE);
						};
						adapter.notifyDataSetChanged();
			            dialog.dismiss();
			        }
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	// Both figures come from SQLite for the county, not from arrayList_cart, so the list and the
	// database must agree. The button reads "去结算(n)" with the count from queryCarNum.
	public void setNumMon(){
		int allgooodshelf_num =handleSqlite.queryCarNum(person.getCounty_id());
		double allgoodshelf_money =handleSqlite.queryCarMoney(person.getCounty_id());
		shooping_cart_Allprice.setText("合计:￥"+Utils.DouToString(allgoodshelf_money));
		shopping_cart_buy_or_del.setText("去结算("+allgooodshelf_num+")");
	}
    
    // Builds a JSON array by hand from the checked database rows. For example, ids 5 and 8 with
    // counts 2 and 1 give [{"goods_id":"5","number":"2"},{"goods_id":"8","number":"1"}], and an
    // empty list gives "[]".
    public String changeJson(List<shoppingCar> cars){
    	StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < cars.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("{");
			sb.append('"').append("goods_id").append('"').append(":").append('"').append(cars.get(i).getCar_id()).append('"');
			sb.append(",").append('"').append("number").append('"').append(":").append('"').append(cars.get(i).getCar_number()).append('"');
			sb.append("}");
		}
		sb.append("]");
    	return sb.toString();
    }
    // The same format as changeJson, but built from the displayed goods, and used for the upload
    // in setData.
    public String changeCar(List<tianxia_cg_Goods> cars){
    	StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < cars.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("{");
			sb.append('"').append("goods_id").append('"').append(":").append('"').append(cars.get(i).getGoods_id()).append('"');
			sb.append(",").append('"').append("number").append('"').append(":").append('"').append(cars.get(i).getGoods_number()).append('"');
			sb.append("}");
		}
		sb.append("]");
    	return sb.toString();
    }
}

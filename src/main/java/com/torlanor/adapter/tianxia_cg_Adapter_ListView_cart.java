/*
 * Shows each shopping-cart item as a list row backed by the caller's goods list, reading each
 * item's quantity and subtotal from a local SQLite store keyed by goods id and the county_id saved
 * in the "person" preferences. Row taps toggle an item's checked flag in memory and in the
 * database, while the plus and minus buttons step the stored quantity and subtotal by one unit
 * price. Removing the last unit deletes the row locally and posts a Base64-encoded JSON item list
 * to the server. After each change, setNumMon recomputes the total and checkout count, and
 * notifyDataSetChanged redraws the list. The caller's total, checkout, empty-cart and select-all
 * views are held and updated directly, and carStatus lets another component remove a row by
 * position.
 */
package com.torlanor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.Interface.changStatus;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.Utils;
import com.torlanor.activity.GoodsDetailsActivity;
import com.torlanor.activity.MainActivity;
import com.torlanor.android.GlobalApplication;
import com.torlanor.bean.tianxia_cg_Goods;
import com.torlanor.tianxia_count.countCarnum;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/** 购物车
 */
public class tianxia_cg_Adapter_ListView_cart  extends BaseAdapter implements changStatus{
	public List<tianxia_cg_Goods> arrayList;
	private Context context;
	/**
	 * Reassigned on every getView call; the click listeners never read it and instead capture the
	 * row position, so they act on the right item even after the holder changes.
	 */
	private HolderView holderView = null;
	private TextView tv_cart_Allprice,shopping_cart_buy_or_del;
	private SharedPreferences person;
	private tianxia_cg_handleSqlite handleSqlite;
	private FinalBitmap finalBitmap;
	/**
	 * Placeholder bitmap shown while an item image loads, taken from R.drawable.cargo in the
	 * constructor.
	 */
	private BitmapDrawable bitmapDrawable;
	/**
	 * Cart-count badge in the main activity; it is hidden when the cart becomes empty and
	 * refreshed from the database after quantity changes.
	 */
	private TextView main_menu_1_num;
	private LinearLayout ll_cart;
	private CheckBox cb_cart_all;
	public tianxia_cg_Adapter_ListView_cart(Context context, List<tianxia_cg_Goods> arrayList, TextView tv_cart_Allprice, TextView shopping_cart_buy_or_del, LinearLayout ll_cart, CheckBox cb_cart_all) {
		bitmapDrawable=(BitmapDrawable) context.getResources().getDrawable(R.drawable.cargo);
		finalBitmap = FinalBitmap.create(context);
		// GlobalApplication.activity must already be set when the adapter is built, or this lookup
		// throws a NullPointerException.
		main_menu_1_num=(TextView)GlobalApplication.activity.findViewById(R.id.main_menu_1_num);
		handleSqlite=new tianxia_cg_handleSqlite(context);
		person=context.getSharedPreferences("person", Context.MODE_PRIVATE);
		this.context = context;
		this.cb_cart_all=cb_cart_all;
		this.ll_cart=ll_cart;
		this.arrayList = arrayList;
		this.tv_cart_Allprice=tv_cart_Allprice;
		this.shopping_cart_buy_or_del=shopping_cart_buy_or_del;
	}
	@Override
	public int getCount() {
		// A null list and an empty list both report zero rows.
		return (arrayList == null || arrayList.size()==0) ? 0 : arrayList.size();

	}
	@Override
	public Object getItem(int arg0) {

		return null;
	}
	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2){

		// View-holder pattern: a new row is inflated and its child views looked up once, then a
		// recycled row reuses the cached holder from its tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView=LayoutInflater.from(context).inflate(R.layout.shopping_car_info, null);
			holderView.shopping_car_check=(LinearLayout)convertView.findViewById(R.id.shopping_car_check);
			holderView.shopping_car_info_choice=(CheckBox)convertView.findViewById(R.id.shopping_car_info_choice);
			holderView.shopping_car_info_img=(ImageView)convertView.findViewById(R.id.shopping_car_info_img);
			holderView.shopping_car_info_name=(TextView)convertView.findViewById(R.id.shopping_car_info_name);
			holderView.shopping_car_unit_num=(TextView)convertView.findViewById(R.id.shopping_car_unit_num);
			holderView.shopping_car_info_price=(TextView)convertView.findViewById(R.id.shopping_car_info_price);
			holderView.shopping_car_difference=(TextView)convertView.findViewById(R.id.shopping_car_difference);
			holderView.shopping_car_info_num=(TextView)convertView.findViewById(R.id.shopping_car_info_num);
			holderView.shopping_car_xj=(TextView)convertView.findViewById(R.id.shopping_car_xj);
			holderView.shopping_jia_btn=(LinearLayout)convertView.findViewById(R.id.shopping_jia_btn);
			holderView.shopping_jian_btn=(LinearLayout)convertView.findViewById(R.id.shopping_jian_btn);
			holderView.shopping_difference=(LinearLayout)convertView.findViewById(R.id.shopping_difference);
			holderView.shopping_cart_Lin=(LinearLayout)convertView.findViewById(R.id.shopping_cart_Lin);
			holderView.tv_click_car=(TextView)convertView.findViewById(R.id.tv_click_car);
			holderView.shopping_car_song=(TextView)convertView.findViewById(R.id.shopping_car_song);
			holderView.shopping_car_zeng=(TextView)convertView.findViewById(R.id.shopping_car_zeng);
			holderView.shopping_song=(LinearLayout)convertView.findViewById(R.id.shopping_song);
			holderView.shopping_zeng=(LinearLayout)convertView.findViewById(R.id.shopping_zeng);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Toggles the empty-cart placeholder and the badge to match whether the list still holds
		// items.
		if(arrayList.size()<1){
			ll_cart.setVisibility(View.VISIBLE);
			main_menu_1_num.setVisibility(View.GONE);
		}else{
			ll_cart.setVisibility(View.GONE);
			main_menu_1_num.setVisibility(View.VISIBLE);
		}
        holderView.tv_click_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The context is cast to MainActivity, so the adapter only works when built with
				// that activity; request code 5 lets it recognise the result when the details
				// screen returns.
				Intent intent=new Intent(context,GoodsDetailsActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("gid",String.valueOf(arrayList.get(position).getGoods_id()));
				intent.putExtra("car_bundle", bundle);
				((MainActivity) context).startActivityForResult(intent,5);
			}
		});
        // The checked state is kept as a string, and only "true" checks the box; "false", null or
        // any other value leaves it unchecked.
        String st_chocie=arrayList.get(position).getGoods_check();
        if("true".equals(st_chocie)){
        	holderView.shopping_car_info_choice.setChecked(true);
        } else{
        	holderView.shopping_car_info_choice.setChecked(false);
        }
        String url=arrayList.get(position).getGoods_imge();
        finalBitmap.display(holderView.shopping_car_info_img,url,null,bitmapDrawable.getBitmap());
        if(arrayList.size()>0&&arrayList!=null){
        	// The give and present rows are shown only for non-empty text and hidden otherwise, so
        	// a recycled row never keeps another item's text.
        	if(arrayList.get(position).getGoods_buy_give()!=null&&arrayList.get(position).getGoods_buy_give().length()>0){
        		holderView.shopping_song.setVisibility(View.VISIBLE);
        		holderView.shopping_car_song.setText(arrayList.get(position).getGoods_buy_give());
        	}else{
        		holderView.shopping_song.setVisibility(View.GONE);
        	}
        	if(arrayList.get(position).getGoods_buy_present()!=null&&arrayList.get(position).getGoods_buy_present().length()>0){
        		holderView.shopping_zeng.setVisibility(View.VISIBLE);
        		holderView.shopping_car_zeng.setText(arrayList.get(position).getGoods_buy_present());
        	}else{
        		holderView.shopping_zeng.setVisibility(View.GONE);
        	}
        holderView.shopping_car_info_name.setText(arrayList.get(position).getGoods_name());
        holderView.shopping_car_unit_num.setText(arrayList.get(position).getGoods_unit_num());

        holderView.shopping_car_info_price.setText("￥"+arrayList.get(position).getGoods_price());
        // Quantity and subtotal come from SQLite on every render rather than from the goods bean,
        // using an empty county_id when none is saved.
        holderView.shopping_car_info_num.setText(String.valueOf(handleSqlite.selectShoppingNum(String.valueOf(arrayList.get(position).getGoods_id()), person.getString("county_id", ""))));
        holderView.shopping_car_xj.setText(Utils.DouToString(handleSqlite.selectShoppingXj(String.valueOf(arrayList.get(position).getGoods_id()), person.getString("county_id", ""))));
        holderView.shopping_car_info_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context,GoodsDetailsActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("gid",String.valueOf(arrayList.get(position).getGoods_id()));
				intent.putExtra("car_bundle", bundle);
				((MainActivity) context).startActivityForResult(intent,5);
			}
		});
        // Unchecking an item always clears select-all, while checking one calls checkStatus, which
        // ticks select-all only when every item is checked; the DB flag is updated alongside the
        // bean.
        holderView.shopping_car_info_choice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				if("true".equals(arrayList.get(position).getGoods_check())){
					arrayList.get(position).setGoods_check("false");
					handleSqlite.updateCarCheck(person.getString("county_id", ""), String.valueOf(arrayList.get(position).getGoods_id()),"false");
					cb_cart_all.setChecked(false);
				}else{
					arrayList.get(position).setGoods_check("true");
					handleSqlite.updateCarCheck(person.getString("county_id", ""), String.valueOf(arrayList.get(position).getGoods_id()),"true");
					checkStatus(arrayList);
				}
				setNumMon();
				notifyDataSetChanged();
			}
			
		});
        // The whole check area runs the same toggle as the checkbox, so either tap flips the item.
        holderView.shopping_car_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				if("true".equals(arrayList.get(position).getGoods_check())){
					arrayList.get(position).setGoods_check("false");
					handleSqlite.updateCarCheck(person.getString("county_id", ""), String.valueOf(arrayList.get(position).getGoods_id()),"false");
					cb_cart_all.setChecked(false);
				}else{
					arrayList.get(position).setGoods_check("true");
					handleSqlite.updateCarCheck(person.getString("county_id", ""), String.valueOf(arrayList.get(position).getGoods_id()),"true");
					checkStatus(arrayList);
				}
				setNumMon();
				notifyDataSetChanged();
			}
			
		});
        holderView.shopping_jia_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Adds one unit only while the stored quantity is below stock: with stock 5,
				// quantity 4 becomes 5 and a subtotal of 40 plus a price of 10 becomes 50; at 5
				// the toast appears instead. The price string is parsed with Double.valueOf, so a
				// non-numeric price throws.
				if(handleSqlite.selectShoppingNum(String.valueOf(arrayList.get(position).getGoods_id()), person.getString("county_id", ""))<arrayList.get(position).getGoods_stock()){
					handleSqlite.updateCarNum(String.valueOf(arrayList.get(position).getGoods_id()), String.valueOf(handleSqlite.selectShoppingNum(String.valueOf(arrayList.get(position).getGoods_id()), person.getString("county_id", ""))+1), 
					Utils.DouToString(handleSqlite.selectShoppingXj(String.valueOf(arrayList.get(position).getGoods_id()), person.getString("county_id", ""))+Double.valueOf(arrayList.get(position).getGoods_price())),person.getString("county_id", null));
					// The badge is refreshed with the database's cart count after the quantity is
					// written.
					main_menu_1_num.setText(handleSqlite.queryCarCountMain(person.getString("county_id", "")));
					setNumMon();
					notifyDataSetChanged();
				}else{
					ToastUtils.showToast(context, "库存不足", Toast.LENGTH_SHORT);
				}
			}
		});
        holderView.shopping_cart_Lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the countCarnum component with the current stored quantity, the stock and
				// the row position, passing this adapter so that component can call
				// carStatus(position) back.
				new countCarnum(context, arrayList.get(position), handleSqlite.selectShoppingNum(String.valueOf(arrayList.get(position).getGoods_id()), person.getString("county_id", "")), tianxia_cg_Adapter_ListView_cart.this, tv_cart_Allprice,shopping_cart_buy_or_del,arrayList.get(position).getGoods_stock(),tianxia_cg_Adapter_ListView_cart.this,position);
			}
		});
        holderView.shopping_jian_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A stored quantity below 2 means the last unit is being removed, so the item is
				// deleted from the database, reported to the server and dropped from the list.
				if(handleSqlite.selectShoppingNum(String.valueOf(arrayList.get(position).getGoods_id()), person.getString("county_id", ""))<2){
					// 数量减到 ==0的时候,直接移除
					handleSqlite.deleteShopping(String.valueOf(arrayList.get(position).getGoods_id()));
					// changeCar reads the item before arrayList.remove, so the deletion sent to
					// the server still has its id and number.
					delData(changeCar(arrayList.get(position)));
					arrayList.remove(position);
				}else{
					// Otherwise one unit is subtracted from both quantity and subtotal: quantity 3
					// with subtotal 30 and price 10 becomes 2 with 20.
					handleSqlite.updateCarNum(String.valueOf(arrayList.get(position).getGoods_id()), String.valueOf(handleSqlite.selectShoppingNum(String.valueOf(arrayList.get(position).getGoods_id()), person.getString("county_id", ""))-1), 
					Utils.DouToString(handleSqlite.selectShoppingXj(String.valueOf(arrayList.get(position).getGoods_id()), person.getString("county_id", ""))-Double.valueOf(arrayList.get(position).getGoods_price())),person.getString("county_id", null));
				}
				main_menu_1_num.setText(handleSqlite.queryCarCountMain(person.getString("county_id", "")));
				if(arrayList.size()<1){
					ll_cart.setVisibility(View.VISIBLE);
					main_menu_1_num.setVisibility(View.GONE);
				}
				setNumMon();
				notifyDataSetChanged();
			}
		});
        }
		return convertView;
	}

	//改变合计和购物车节后面的数值
	public void setNumMon(){
		// Totals are skipped while the button reads "删除", so the recalculation does not overwrite
		// that label. Otherwise, with 3 items costing 45.5 in total, it shows the total formatted
		// by DouToString and "去结算(3)".
		if(!"删除".equals(shopping_cart_buy_or_del.getText().toString())){
			int con = handleSqlite.queryCarNum(person.getString("county_id", ""));
			double PriceCount = handleSqlite.queryCarMoney(person.getString("county_id", ""));
			tv_cart_Allprice.setText("合计:￥"+Utils.DouToString(PriceCount));//合计
			shopping_cart_buy_or_del.setText("去结算("+con+")");
		}
	}
	//检测起状态
	public void checkStatus(List<tianxia_cg_Goods> list){
		// Only ever sets select-all on and never clears it; an empty list counts as all checked
		// because 0 equals size 0.
		int con = 0;//计数器
		for (int i = 0; i < list.size(); i++) {
			if("true".equals(list.get(i).getGoods_check())){
				con++;
			}
		}
		if(con==list.size()){
			cb_cart_all.setChecked(true);
		}
	}
	
	//购物车里数据的变化
	@Override
	public void carStatus(int pos) {
		// Removes the row from the list only, leaving the database alone and skipping
		// notifyDataSetChanged, so the caller must refresh the view itself.
		arrayList.remove(pos);
		if(arrayList.size()<1){
			ll_cart.setVisibility(View.VISIBLE);
			main_menu_1_num.setVisibility(View.GONE);
		}
	}
	//传到后台的合成格式
	public String changeCar(tianxia_cg_Goods good){
		// Builds a one-element JSON array by hand, quoting both values: goods id 12 with number 3
		// gives [{"goods_id":"12","number":"3"}]. The number comes from the bean's goods_number,
		// not the SQLite quantity.
		StringBuffer sb=new StringBuffer();
		sb.append("[");
		sb.append("{");
		sb.append('"').append("goods_id").append('"').append(":").append('"').append(good.getGoods_id()).append('"');
		sb.append(",").append('"').append("number").append('"').append(":").append('"').append(good.getGoods_number()).append('"');
		sb.append("}");
		sb.append("]");
		return sb.toString();		
	}

	// 删除服务器端数据
	public void delData(String data){
		// Request parameters come from the "person" preferences, and any missing key is sent as an
		// empty string.
		HashMap<String,String>map=new HashMap<String, String>();
		map.put("sign",person.getString("sign", ""));
		map.put("uid",person.getString("uid", ""));
		map.put("province_id",person.getString("province_id", ""));
		map.put("city_id",person.getString("city_id", ""));
		map.put("zone_id",person.getString("zone_id", ""));
		map.put("county_id",person.getString("county_id", ""));
		// The item JSON is converted with the platform default charset and Base64-encoded with the
		// DEFAULT flag, which adds line breaks to long output.
		map.put("items",Base64.encodeToString(data.getBytes(), Base64.DEFAULT));
		new OkHttpRequest.Builder().url(Api.url_shop_del).params(map).post(new ResultCallback<String>() {
			@Override
			public void onError(Request arg0, Exception e) {
				// A network failure only logs the exception and shows a toast; the local deletion
				// has already happened and is not rolled back, and a successful response is
				// ignored.
				e.printStackTrace();
				ToastUtils.showToast(context, "网络不给力", Toast.LENGTH_SHORT);
			}
			@Override
			public void onResponse(String arg0) {
			}
		});
	}
	/**
	 * Caches one row's child views so getView can rebind a recycled row without new findViewById
	 * lookups.
	 */
	public class HolderView {
		public LinearLayout shopping_car_check,shopping_jia_btn,shopping_jian_btn,shopping_song,shopping_zeng,shopping_cart_Lin,shopping_difference;
		public CheckBox shopping_car_info_choice;
		public ImageView shopping_car_info_img;
		public TextView shopping_car_info_name,shopping_car_song,tv_click_car;
		public TextView shopping_car_unit_num,shopping_car_info_price,shopping_car_zeng,shopping_car_difference,shopping_car_info_num,shopping_car_xj;
	}


}

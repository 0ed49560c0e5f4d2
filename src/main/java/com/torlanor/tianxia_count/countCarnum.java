/*
 * Opens a quantity picker for one goods item as soon as an instance is built, and writes the
 * chosen quantity to the local cart database, scoped by the county id from the private "person"
 * preferences. A positive count within stock updates or inserts the cart row, and zero deletes it;
 * both paths refresh the main-menu cart badge. Which other views are refreshed depends on the
 * constructor used: the seek badge, or the cart total and checkout button together with a status
 * callback. The adapter is notified before the dialog closes, except when the stock check rejects
 * the count.
 */
package com.torlanor.tianxia_count;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.Interface.changStatus;
import com.torlanor.Utils.Toast.SelectNumberDialog;
import com.torlanor.android.GlobalApplication;
import com.torlanor.bean.tianxia_cg_Goods;

import java.text.DecimalFormat;

@SuppressLint("ShowToast")
public class countCarnum {
	private Context context;
	/**
	 * Looked up from the global activity when the object is created, so that activity must already
	 * be set and contain this view; it is the badge rewritten after every cart change.
	 */
	private TextView main_menu_1_num = (TextView) GlobalApplication.activity.findViewById(R.id.main_menu_1_num);
	private BaseAdapter adapter;
	private TextView shooping_cart_Allprice;
	private TextView shopping_cart_buy_or_del;
	private TextView seek_car_num;
	private SharedPreferences prson;
	private tianxia_cg_handleSqlite handleSqlite;
	/**
	 * Money text always has two decimals and at least one integer digit, e.g. 0.5 becomes 0.50.
	 */
	private DecimalFormat df = new DecimalFormat("########0.00");
	private tianxia_cg_Goods cg_good;
	/**
	 * Row index reported to listener on delete; only the cart-page constructor sets it.
	 */
	private int position;
	private changStatus listener;

	public countCarnum(Context context, tianxia_cg_Goods goods, int shopping_num, BaseAdapter adapter,
			int goods_stock) {
		this.context = context;
		this.cg_good = goods;
		this.adapter = adapter;
		prson = context.getSharedPreferences("person", Activity.MODE_PRIVATE);
		handleSqlite = new tianxia_cg_handleSqlite(context);
		// The dialog opens inside the constructor, so every field it uses must be assigned before
		// this call.
		getSelectNumberDialog(shopping_num, goods_stock);
	}

	public countCarnum(Context context, tianxia_cg_Goods goods, int shopping_num, BaseAdapter adapter,
			TextView seek_car_num, int goods_stock) {
		this.context = context;
		this.seek_car_num = seek_car_num;
		this.cg_good = goods;
		this.adapter = adapter;
		prson = context.getSharedPreferences("person", Activity.MODE_PRIVATE);
		handleSqlite = new tianxia_cg_handleSqlite(context);
		getSelectNumberDialog(shopping_num, goods_stock);
	}

	/**
	 * Cart-page variant: setNumMon reads both the total and the buy/delete views, and deleteCar
	 * calls listener whenever the total view is set, so all three must be non-null.
	 */
	public countCarnum(Context context, tianxia_cg_Goods goods, int shopping_num, BaseAdapter adapter,
			TextView shopping_car_Allprice, TextView buyordel, int goods_stock, changStatus listener, int position) {
		this.context = context;
		this.cg_good = goods;
		this.adapter = adapter;
		this.shooping_cart_Allprice = shopping_car_Allprice;
		this.shopping_cart_buy_or_del = buyordel;
		this.listener = listener;
		this.position = position;
		prson = context.getSharedPreferences("person", Activity.MODE_PRIVATE);
		handleSqlite = new tianxia_cg_handleSqlite(context);
		getSelectNumberDialog(shopping_num, goods_stock);
	}

	public void getSelectNumberDialog(int shopping_num, int goods_stock) {
		final SelectNumberDialog.Builder builder = new SelectNumberDialog.Builder(context, shopping_num, goods_stock);
		// Copied into a final local so the anonymous listener can read it.
		final int stock = goods_stock;
		builder.setPositiveButton(new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// A negative count changes nothing in the database but still refreshes the views
				// and closes the dialog.
				if (builder.getNum() > 0) {
					if (builder.getNum() > stock) {
						// Not enough stock: keep the dialog open
						Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
						return;
					} else {
						handleSqlCar(builder.getNum(), cg_good);
					}
				} else if (builder.getNum() == 0) {
					deleteCar(cg_good);
				}
				if (shooping_cart_Allprice != null) {
					setNumMon();
				}

				if (seek_car_num != null) {
					setcarNum();
				}

				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		builder.create().show();

	}

	public void handleSqlCar(int num, tianxia_cg_Goods cg_good) {
		// A stored quantity above zero means this goods already has a row for the county, so it is
		// updated in place.
		if (handleSqlite.selectShoppingNum(String.valueOf(cg_good.getGoods_id()), prson.getString("county_id", "")) > 0) {
			// The subtotal is price times quantity, e.g. price 2.5 and quantity 3 give 7.50.
			handleSqlite.updateCarNum(String.valueOf(cg_good.getGoods_id()), String.valueOf(num),
					df.format(Double.valueOf(cg_good.getGoods_price()) * num), prson.getString("county_id", ""));
			main_menu_1_num.setText(handleSqlite.queryCarCountMain(prson.getString("county_id", "")));
		} else {

			// The badge may have been hidden by deleteCar when the cart emptied, so it is shown
			// again before the first new row.
			main_menu_1_num.setVisibility(View.VISIBLE);
			handleSqlite.insert(String.valueOf(cg_good.getGoods_id()), cg_good.getGoods_name(),
					cg_good.getGoods_unit_num(), cg_good.getGoods_price(), cg_good.getGoods_imge(), num,
					df.format(Double.valueOf(cg_good.getGoods_price()) * num), cg_good.getGoods_price_difference(),
					cg_good.getGoods_buy_give(), cg_good.getGoods_buy_present(), prson.getString("province_id", ""),
					prson.getString("city_id", ""), prson.getString("zone_id", ""), prson.getString("county_id", ""),
					cg_good.getGoods_stock() + "");
			main_menu_1_num.setText(handleSqlite.queryCarCountMain(prson.getString("county_id", "")));
		}

	}

	public void deleteCar(tianxia_cg_Goods cg_good) {
		handleSqlite.deleteShopping(cg_good.getGoods_id());
		// Hides the badge once the county's cart has no rows left.
		if (handleSqlite.queryShoppingCarCount(prson.getString("county_id", "")) < 1) {
			main_menu_1_num.setVisibility(View.GONE);
		} else {
			main_menu_1_num.setText(handleSqlite.queryCarCountMain(prson.getString("county_id", "")));
		}
		if (shooping_cart_Allprice != null) {
			listener.carStatus(position);
		}
	}

	public void setNumMon() {
		// Skips the refresh while the button text equals the literal compared here; otherwise
		// shows the county total and item count.
		if (!"删除".equals(shopping_cart_buy_or_del.getText().toString())) {
			int allGoof_num = handleSqlite.queryCarNum(prson.getString("county_id", ""));
			double allGoodf_money = handleSqlite.queryCarMoney(prson.getString("county_id", ""));

			shooping_cart_Allprice.setText("合计:￥" + df.format(allGoodf_money));
			shopping_cart_buy_or_del.setText("去结算(" + allGoof_num + ")");
		}
	}

	public void setcarNum() {
		// Shows the seek badge with the cart count only while the county's cart is non-empty.
		if (handleSqlite.queryShoppingCarCount(prson.getString("county_id", "")) > 0) {
			seek_car_num.setVisibility(View.VISIBLE);
			seek_car_num.setText(handleSqlite.queryCarCountMain(prson.getString("county_id", "")));
		} else {
			seek_car_num.setVisibility(View.GONE);
		}
	}
}

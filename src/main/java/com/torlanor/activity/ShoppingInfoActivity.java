/*
 * Lists the goods of the order being filled in, with a thumbnail, name, price and quantity per
 * row. onCreate takes the shared list and prepares a FinalBitmap loader and the cargo bitmap. It
 * then sets the inner adapter, which reads that same list on every call.
 */
package com.torlanor.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.goodsList;
import com.torlanor.bean.tianxia_cg_Data;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 填写订单-商品清单, 商品由填写订单页放在tianxia_cg_Data.car里
 **/
public class ShoppingInfoActivity extends BaseActivity {
	/**
	 * The same list object as tianxia_cg_Data.car, not a copy, so changes made to it elsewhere
	 * appear on the next redraw.
	 */
	private List<goodsList> cars;
	private FinalBitmap finalBitmap;
	/**
	 * Shown in place of a thumbnail that fails to load.
	 */
	private Bitmap cargo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cars = tianxia_cg_Data.car;
		setContentView(R.layout.shopping_info);
		finalBitmap = FinalBitmap.create(this);
		// A bitmap resource is returned as a BitmapDrawable, and its raw bitmap is taken because
		// FinalBitmap expects a Bitmap.
		cargo = ((BitmapDrawable) getResources().getDrawable(R.drawable.cargo)).getBitmap();
		((ListView) findViewById(R.id.shopping_info_list)).setAdapter(new listAdapter());
		findViewById(R.id.shopping_info_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class listAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cars.size();
		}

		@Override
		public Object getItem(int position) {
			return cars.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so a view is inflated only when there is none to reuse. Every
			// field is set again below so that no data from the previous row remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(ShoppingInfoActivity.this).inflate(R.layout.wdd_shopping_info, null);
			}
			goodsList goods = cars.get(position);
			// No loading bitmap is passed, so the view shows nothing new until the image arrives;
			// cargo appears only if loading fails.
			finalBitmap.display((ImageView) convertView.findViewById(R.id.wdd_shopping_info_img), goods.getImg_thumb(),
					null, cargo);
			((TextView) convertView.findViewById(R.id.wdd_shopping_info_name)).setText(goods.getName());
			((TextView) convertView.findViewById(R.id.wdd_shopping_info_price)).setText("价格" + goods.getPrice());
			((TextView) convertView.findViewById(R.id.wdd_shopping_info_num)).setText("X " + goods.getNumber());
			return convertView;
		}
	}
}

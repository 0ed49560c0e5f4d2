/*
 * Backs a paged, sortable goods list. It posts to the goods-list endpoint, parses each JSON page
 * into tianxia_cg_Goods items and appends them to the caller's list, then draws each item with its
 * shelf and cart state read from the local SQLite helper. Three header checkboxes set the sort
 * code in the static tianxia_cg_Data.sort, reset paging and reload page 1, and the scroll listener
 * set in the constructor requests later pages with that same sort. Row buttons change the SQLite
 * cart and refresh the cart badge; removing an item's last unit also posts a deletion to the
 * server. The fields page and index are shared by the scroll listener, the checkbox handler and
 * the response callback.
 */
package com.torlanor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.callPrpgressDialog;
import com.torlanor.activity.GoodsDetailsActivity;
import com.torlanor.activity.MainActivity;
import com.torlanor.android.GlobalApplication;
import com.torlanor.bean.Person;
import com.torlanor.bean.tianxia_cg_Data;
import com.torlanor.bean.tianxia_cg_Goods;
import com.torlanor.refreshLoad_ListView.tianxia_cg_XListView;
import com.torlanor.tianxia_count.countCarnum;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({"ResourceAsColor","InflateParams"})
public class tianxia_cg_mainTwo_ListView_Adapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	private CheckBox main_head_check1, main_head_check2, main_head_check3;
	private View main_head_view1, main_head_view2, main_head_view3;
	private ImageView main_head_img1, main_head_img2;
	private tianxia_cg_handleSqlite handleSqlite;
	private Person person;
	private String attr_id = "0"; // 列表属性
	private String category_id = "";
	// One holder field reused across calls; getView overwrites it on every bind, so it only ever
	// refers to the row being bound right now.
	private viewHodler hodler = null;
	// Replaced in the constructor by the caller's list itself, so clearing and appending here also
	// change the caller's list.
	private List<tianxia_cg_Goods> list = new ArrayList<tianxia_cg_Goods>();
	private BitmapDrawable bitmapDrawable;
	private FinalBitmap finalBitmap;
	private Context context;
	private callPrpgressDialog dialog;
	// Number of the last page requested; the checkbox handler sets it back to 1 and the scroll
	// listener raises it by one per load.
	private int page = 1;
	// List size at the last refresh. A scroll response that leaves list.size() equal to index is
	// treated as the end of the data.
	private int index = 0;
	// Cart badge from the activity layout, not from the header or the rows.
	private TextView main_menu_1_num;
	private View header_view;

	// index starts at data.size(), so the first scroll page is compared against the rows the
	// caller already supplied.
	public tianxia_cg_mainTwo_ListView_Adapter(final Context context,List<tianxia_cg_Goods> data, final View header_view, tianxia_cg_XListView main_commodity_list, String attr_id, String category_id) {
		super();
		// Decoded once and passed as the fallback bitmap for every row image.
		bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.cargo);
		finalBitmap = FinalBitmap.create(context);
		this.list = data;
		index = data.size();
		this.dialog = new callPrpgressDialog(context);
		this.person = GlobalApplication.getSigOrUid();
		handleSqlite = new tianxia_cg_handleSqlite(context);
		this.context = context ;
		this.attr_id = attr_id ;
		this.category_id = category_id ;
		this.header_view = header_view ;
		// Looked up on GlobalApplication.activity, which must already hold a view with this id
		// when the adapter is built.
		main_menu_1_num = (TextView) GlobalApplication.activity.findViewById(R.id.main_menu_1_num);
        // Must run after header_view is assigned above, because initView finds the checkboxes
        // inside it.
        initView();

		// Load the next page once scrolling stops near the end of the list
		main_commodity_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: with getCount() of 22, a last visible position of 21 or 20 triggers
                    // a load.
                    if (view.getLastVisiblePosition() == view.getCount() - 1
                            || view.getLastVisiblePosition() == view.getCount() - 2) {
                        ToastUtils.cancelToast();
                        // Raised before the request, so from page 1 the request asks for "2";
                        // onError steps it back because this call passes flag 1.
                        page += 1;
                        // Reads the static sort, so scroll pages keep the order chosen by the last
                        // checkbox toggle.
                        requestYouGoods(attr_id, category_id, tianxia_cg_Data.sort, page + "", 1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		if (list == null || list.size() == 0) {
			return 0;
		}
		return list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		// A row is inflated only when no recycled view is offered; its child views are cached in a
		// holder stored as the view's tag.
		if (convertView == null) {
			hodler = new viewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.main_commodity, null);
			hodler.main_commodity_img = (ImageView) convertView.findViewById(R.id.main_commodity_img);
			hodler.main_commodity_jia_no = (ImageView) convertView.findViewById(R.id.main_commodity_jia_no);
			hodler.main_commodity_name = (TextView) convertView.findViewById(R.id.main_commodity_name);
			hodler.main_commodity_price = (TextView) convertView.findViewById(R.id.main_commodity_price);
			hodler.main_commodity_unit_num = (TextView) convertView.findViewById(R.id.main_commodity_unit_num);
			hodler.main_commodity_qingdan = (LinearLayout) convertView.findViewById(R.id.main_commodity_qingdan);
			hodler.main_ensure = (LinearLayout) convertView.findViewById(R.id.main_ensure);
			hodler.main_commodity_number = (TextView) convertView.findViewById(R.id.main_commodity_number);
			hodler.main_commodity_num = (TextView) convertView.findViewById(R.id.main_commodity_num);
			hodler.main_commodity_qd = (TextView) convertView.findViewById(R.id.main_commodity_qd);
			hodler.main_commodity_img_border = (LinearLayout) convertView.findViewById(R.id.main_commodity_img_border);
			hodler.main_commodity_car = (LinearLayout) convertView.findViewById(R.id.main_commodity_car);
			hodler.main_commodity_jian = (LinearLayout) convertView.findViewById(R.id.main_commodity_jian);
			hodler.main_commodity_Lin = (LinearLayout) convertView.findViewById(R.id.main_commodity_Lin);
			hodler.tv_click_main = (TextView) convertView.findViewById(R.id.tv_click_main);
			hodler.main_img_song = (LinearLayout) convertView.findViewById(R.id.main_img_song);
			hodler.main_img_zeng = (LinearLayout) convertView.findViewById(R.id.main_img_zeng);
			hodler.main_commodity_song = (TextView) convertView.findViewById(R.id.main_commodity_song);
			hodler.main_commodity_zeng = (TextView) convertView.findViewById(R.id.main_commodity_zeng);
			convertView.setTag(hodler);
		} else {
			hodler = (viewHodler) convertView.getTag();
		}

		// Listeners are set again on every bind because a recycled row must act on the current
		// position, which each listener captures.
		hodler.tv_click_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The cast sits inside the try, so with a context other than MainActivity the
					// click only prints a stack trace.
					Intent intent = new Intent((MainActivity)context,GoodsDetailsActivity.class);
					 Bundle bundle = new Bundle();
					 // The goods id goes as a string under "gid" inside a bundle stored under
					 // "car_bundle"; the result returns to MainActivity with request code 5.
					 bundle.putString("gid", String.valueOf(list.get(position).getGoods_id()));
					intent.putExtra("car_bundle", bundle);
					((MainActivity) context).startActivityForResult(intent, 5); 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		try {
			// Shelf state is keyed by goods id and the user's county id: a stored item shows the
			// grey "已加入货架" label and jia_no icon, others the red "添加到货架" label. If a lookup
			// throws, the exception is only printed and the row keeps its recycled text.
			if (handleSqlite.queryCaigouQd(String.valueOf(list.get(position).getGoods_id()), person.getCounty_id())) {
				hodler.main_commodity_qd.setText("已加入货架");
				hodler.main_commodity_qd.setTextColor(Color.parseColor("#666666"));
				hodler.main_commodity_jia_no.setBackgroundResource(R.drawable.jia_no);
			} else {
				hodler.main_commodity_jia_no.setBackgroundResource(R.drawable.jia);
				hodler.main_commodity_qd.setText("添加到货架");
				hodler.main_commodity_qd.setTextColor(Color.parseColor("#e65252"));
			}

			// A positive cart count is shown as is; zero or less shows "0".
			if (handleSqlite.selectShoppingNum(String.valueOf(list.get(position).getGoods_id()), person.getCounty_id()) > 0) {
				hodler.main_commodity_number.setText(handleSqlite.selectShoppingNum(String.valueOf(list.get(position).getGoods_id()), person.getCounty_id()) + "");
			} else {
				hodler.main_commodity_number.setText("0");
			}
		} catch (Exception e) {
			 
			e.printStackTrace();
		}

		hodler.main_commodity_Lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current cart count, this adapter and the stock to countCarnum, then
				// refreshes the list at once.
				new countCarnum(context, list.get(position),handleSqlite.selectShoppingNum(String.valueOf(list.get(position).getGoods_id()), person.getCounty_id()), tianxia_cg_mainTwo_ListView_Adapter.this,list.get(position).getGoods_stock());
				notifyDataSetChanged();
			}
		});

		// The image URL is handed to FinalBitmap together with the cargo bitmap decoded once in
		// the constructor.
		String url = list.get(position).getGoods_imge();
		 
		finalBitmap.display(hodler.main_commodity_img, url, null, bitmapDrawable.getBitmap());

		hodler.main_commodity_name.setText(list.get(position).getGoods_name());
		hodler.main_commodity_unit_num.setText(list.get(position).getGoods_label());
		// The price string from the server is shown behind a ￥ sign; the next line sets the unit
		// text, which replaces the label set just above.
		hodler.main_commodity_price.setText("￥"+list.get(position).getGoods_price());
		hodler.main_commodity_unit_num.setText(list.get(position).getGoods_unit_num());
		// Monthly sales, e.g. a total of "35" shows "月售35件".
		hodler.main_commodity_num.setText("月售"+list.get(position).getGoods_total()+"件");
		
		// The buy-give tag is shown only for a non-null, non-empty value; the present tag below
		// follows the same rule.
		if (!"".equals(list.get(position).getGoods_buy_give())&&list.get(position).getGoods_buy_give()!=null) {
			 hodler.main_img_song.setVisibility(View.VISIBLE);
			 hodler.main_commodity_song.setText(list.get(position).getGoods_buy_give());
		}else {
			hodler.main_img_song.setVisibility(View.GONE);
		}
		if (!"".equals(list.get(position).getGoods_buy_present())&&list.get(position).getGoods_buy_present()!=null) {
			hodler.main_img_zeng.setVisibility(View.VISIBLE);
			hodler.main_commodity_zeng.setText(list.get(position).getGoods_buy_present());
		}else {
			hodler.main_img_zeng.setVisibility(View.GONE);
		}
		// Rows are recycled, so the old tags must be removed before adding this goods item's tags,
		// also when it has none. Otherwise they would pile up or stay on reused rows.
		hodler.main_ensure.removeAllViews();  
		if (list.get(position).getAttr()!=null) {
				// One blue-bordered TextView per attribute name, each with weight 1 and a right
				// margin of 10.
				for (int i = 0; i <list.get(position).getAttr().length; i++) {
					TextView txt = new TextView(context);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					lp.setMargins(0, 0, 10, 0);
					txt.setLayoutParams(lp);  
					txt.setBackgroundResource(R.drawable.bule_border);
					txt.setTextColor(Color.parseColor("#008DDF"));
					txt.setTextSize(11);
					txt.setPadding(5, 1, 5, 1);
					txt.setText(list.get(position).getAttr()[i]);  
					hodler.main_ensure.addView(txt);  
				}  
			}
		
		hodler.main_commodity_img_border.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent((MainActivity)context,GoodsDetailsActivity.class);
					 Bundle bundle = new Bundle();
					 bundle.putString("gid", String.valueOf(list.get(position).getGoods_id()));
					intent.putExtra("car_bundle", bundle);
					((MainActivity) context).startActivityForResult(intent, 5); 
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});

		hodler.main_commodity_qingdan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An item goes on the shelf once per county: if it is already stored only the
				// yetShelf toast appears, otherwise it is inserted and the refresh turns the label
				// grey.
				if (handleSqlite.queryCaigouQd(String.valueOf(list.get(position).getGoods_id()), person.getCounty_id())) {
					ToastUtils.showToast(context,R.string.yetShelf, Toast.LENGTH_SHORT);
				} else {
					handleSqlite.insertQD(list.get(position),context);
					ToastUtils.showToast(context,R.string.yesShelf, Toast.LENGTH_SHORT);
					notifyDataSetChanged();
				} 
			}
		});

		hodler.main_commodity_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding is allowed only while the cart count is below stock, e.g. with stock 5,
				// counts 0 to 4 may grow and a count of 5 shows the noStock toast.
				if (handleSqlite.selectShoppingNum(String.valueOf(list.get(position).getGoods_id()), person.getCounty_id()) < list.get(position).getGoods_stock()) {
					main_menu_1_num.setVisibility(View.VISIBLE);
					if (handleSqlite.selectShoppingNum(String.valueOf(list.get(position).getGoods_id()), person.getCounty_id()) > 0) {
						// Example: count 2 with subtotal 20.0 and price "10" becomes count 3 with
						// subtotal 30.0. The price must parse with Double.valueOf.
						handleSqlite.updateCarNum(String.valueOf(list.get(position).getGoods_id()),String.valueOf(handleSqlite.selectShoppingNum(String.valueOf(list.get(position).getGoods_id()),person.getCounty_id()) + 1),String.valueOf(handleSqlite.selectShoppingXj(String.valueOf(list.get(position).getGoods_id()),person.getCounty_id()) + Double.valueOf(list.get(position).getGoods_price())),person.getCounty_id());
					} else {
						 
						// The first unit inserts a new cart row with count 1, subtotal equal to
						// the price, the user's four region ids and the stock as a string.
						handleSqlite.insert(String.valueOf(list.get(position).getGoods_id()), list.get(position).getGoods_name(), list.get(position).getGoods_unit_num(), 
								list.get(position).getGoods_price(), list.get(position).getGoods_imge(), 1, list.get(position).getGoods_price(), list.get(position).getGoods_price_difference(),
								list.get(position).getGoods_buy_give(), list.get(position).getGoods_buy_present(),person.getProvince_id(), person.getCity_id() ,
								person.getZone_id(), person.getCounty_id(), list.get(position).getGoods_stock()+""); 
					}
					 
					// The badge text is read back from SQLite after the change rather than
					// computed here.
					main_menu_1_num.setText(handleSqlite.queryCarCountMain(person.getCounty_id()));
					notifyDataSetChanged();
				} else {
					ToastUtils.showToast(context, R.string.noStock,Toast.LENGTH_SHORT);
				}
			}
		});

		hodler.main_commodity_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Example: a count of 1 (or 0) deletes the cart row; a count of 3 becomes 2,
					// and the unit price is subtracted from the subtotal.
					if (handleSqlite.selectShoppingNum(String.valueOf(list.get(position).getGoods_id()), person.getCounty_id()) < 2) {
						handleSqlite.deleteShopping(String.valueOf(list.get(position).getGoods_id()));
						// The badge is hidden once no cart rows remain for this county.
						if (handleSqlite.queryShoppingCarCount(person.getCounty_id()) < 1) {
							main_menu_1_num.setVisibility(View.GONE);
						}
						main_menu_1_num.setText(handleSqlite.queryCarCountMain(person.getCounty_id()));
						notifyDataSetChanged();
						// Only removing the last unit informs the server, using the JSON built
						// from this list item.
						delData(changeCar(list.get(position)));
					} else {
						handleSqlite.updateCarNum(String.valueOf(list.get(position).getGoods_id()), String.valueOf(handleSqlite.selectShoppingNum(String.valueOf(list.get(position).getGoods_id()), person.getCounty_id()) - 1),String.valueOf(handleSqlite.selectShoppingXj(String.valueOf(list.get(position).getGoods_id()), person.getCounty_id()) - Double.valueOf(list.get(position).getGoods_price())),person.getCounty_id());
						main_menu_1_num.setText(handleSqlite.queryCarCountMain(person.getCounty_id()));
						notifyDataSetChanged(); 
					}
			}
		});
		return convertView;
	}
	
	public void initView() {
		// All eight ids must exist in header_view, or the listener calls below fail on null.
		main_head_check1 = (CheckBox) header_view.findViewById(R.id.main_head_check1);
		main_head_check2 = (CheckBox) header_view.findViewById(R.id.main_head_check2);
		main_head_check3 = (CheckBox) header_view.findViewById(R.id.main_head_check3);
		main_head_view1 = header_view.findViewById(R.id.main_head_view1);
		main_head_view2 = header_view.findViewById(R.id.main_head_view2);
		main_head_view3 = header_view.findViewById(R.id.main_head_view3);
		main_head_img1 = (ImageView) header_view.findViewById(R.id.main_head_img1);
		main_head_img2 = (ImageView) header_view.findViewById(R.id.main_head_img2);

		main_head_check1.setOnCheckedChangeListener(this);
		main_head_check2.setOnCheckedChangeListener(this);
		main_head_check3.setOnCheckedChangeListener(this);

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// Any checkbox toggle restarts from page 1 with an empty list, and the list is told at once.
		// index must go back to 0 too, or the paging check in requestYouGoods would compare against
		// the old list size.
		page = 1;
	 // list.clear() must come before the notify, so the view shows the emptied list while page 1
	 // loads.
	 list.clear();
		notifyDataSetChanged();
		index = 0;
		// The tapped checkbox gets red text and a red underline view; the other two go black on
		// white.
		switch (arg0.getId()) {
		case R.id.main_head_check1:
			main_head_check1.setTextColor(Color.parseColor("#e65252"));
			main_head_check2.setTextColor(Color.parseColor("#000000"));
			main_head_check3.setTextColor(Color.parseColor("#000000"));

			main_head_view1.setBackgroundColor(Color.parseColor("#e65252"));
			main_head_view2.setBackgroundColor(Color.parseColor("#ffffff"));
			main_head_view3.setBackgroundColor(Color.parseColor("#ffffff"));
			// The arrows of the inactive sort options are redrawn from their own checked state.
			if (main_head_check2.isChecked()) {
				main_head_img1.setBackgroundResource(R.drawable.index_sort1);
			} else {
				main_head_img1.setBackgroundResource(R.drawable.index_sort3);

			}

			if (main_head_check3.isChecked()) {
				main_head_img2.setBackgroundResource(R.drawable.index_sort1);
			} else {
				main_head_img2.setBackgroundResource(R.drawable.index_sort3);

			}

			// Sort codes: check1 gives "0", check2 gives "1" when checked and "2" when unchecked,
			// check3 gives "3" when checked and "4" when unchecked.
			tianxia_cg_Data.sort = "0";
			requestYouGoods(attr_id, category_id, tianxia_cg_Data.sort, page+"", 0);
			break;
		case R.id.main_head_check2:
			main_head_check1.setTextColor(Color.parseColor("#000000"));
			main_head_check2.setTextColor(Color.parseColor("#e65252"));
			main_head_check3.setTextColor(Color.parseColor("#000000"));
			main_head_view1.setBackgroundColor(Color.parseColor("#ffffff"));
			main_head_view2.setBackgroundColor(Color.parseColor("#e65252"));
			main_head_view3.setBackgroundColor(Color.parseColor("#ffffff"));
			main_head_img2.setBackgroundResource(R.drawable.index_sort1);

			if (main_head_check3.isChecked()) {
				main_head_img2.setBackgroundResource(R.drawable.index_sort1);
			} else {
				main_head_img2.setBackgroundResource(R.drawable.index_sort3);
			}
			// arg1 is the new checked state; it picks the arrow drawable and the sort code.
			if (arg1) {
				main_head_img1.setBackgroundResource(R.drawable.index_sort2);
				tianxia_cg_Data.sort = "1";
 
				requestYouGoods(attr_id,category_id, tianxia_cg_Data.sort,page+"",0);
			} else {
				main_head_img1.setBackgroundResource(R.drawable.index_sort4);
				tianxia_cg_Data.sort = "2";
 
				requestYouGoods(attr_id, category_id,tianxia_cg_Data.sort, page+"",0);
			}
			break;
		case R.id.main_head_check3:
			main_head_check1.setTextColor(Color.parseColor("#000000"));
			main_head_check2.setTextColor(Color.parseColor("#000000"));
			main_head_check3.setTextColor(Color.parseColor("#e65252"));
			main_head_view1.setBackgroundColor(Color.parseColor("#ffffff"));
			main_head_view2.setBackgroundColor(Color.parseColor("#ffffff"));
			main_head_view3.setBackgroundColor(Color.parseColor("#e65252"));
			if (main_head_check2.isChecked()) {
				main_head_img1.setBackgroundResource(R.drawable.index_sort1);
			} else {
				main_head_img1.setBackgroundResource(R.drawable.index_sort3);
			}

			if (arg1) {
				main_head_img2.setBackgroundResource(R.drawable.index_sort2);
				tianxia_cg_Data.sort = "3";
 
				requestYouGoods(attr_id, category_id,tianxia_cg_Data.sort,page+"",0);
			} else {
				main_head_img2.setBackgroundResource(R.drawable.index_sort4);
				tianxia_cg_Data.sort = "4";

				requestYouGoods(attr_id,category_id, tianxia_cg_Data.sort, page+"",0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 网络请求
	 */
	private void requestYouGoods(String attr_id,String category_id, String type, String page,final int flag) {
		// The request carries the user's sign, uid and region ids with every page. The progress
		// dialog is dismissed in onResponse after parsing and refreshing, and in onError.
		dialog.StartProgress();
		// The page and sort codes are sent as strings; the user's fields are read from the Person
		// taken in the constructor.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("attr_id", attr_id);
		params.put("sign", person.getSign());
		params.put("uid", person.getUid());
		params.put("province_id", person.getProvince_id());
		params.put("city_id", person.getCity_id());
		params.put("zone_id", person.getZone_id());
		params.put("county_id", person.getCounty_id());
		params.put("sort", type);
		params.put("page", page);
		params.put("category_id",category_id);
		new OkHttpRequest.Builder().url(Api.url_goods_list).params(params).post(new ResultCallback<String>() {
					@Override
					public void onError(Request arg0, Exception e) {
						e.printStackTrace();
						ToastUtils.showToast(context,R.string.noNetWork, Toast.LENGTH_SHORT);
						dialog.DismissProgress();
						// The page that failed is asked for again by the next scroll load.
						if (flag == 1)
							tianxia_cg_mainTwo_ListView_Adapter.this.page--;
					}

					@Override
					public void onResponse(String arg0) {
						// The raw response is printed before parsing.
						System.out.println("arg0" + arg0);
						jsonSORT(arg0);
							// flag 0 (sort reload) always refreshes, e.g. 10 parsed items set
							// index to 10. flag 1 refreshes only when the list grew: index 10 with
							// size 20 refreshes, while size 10 shows the goBottom toast.
							if(flag==0){
								notifyDataSetChanged();
								index = list.size();
							}else{
								// Paging: only refresh if new items arrived, otherwise the end was reached
								if (index<list.size()) {
									notifyDataSetChanged();
									index = list.size();
								} else {
									ToastUtils.showToast(context, R.string.goBottom, Toast.LENGTH_SHORT);
								}
							}
						dialog.DismissProgress();
					}

				});
	}

	/**
	 * 解析
	 */
	public void jsonSORT(String arg0) {
		try {
			// Expects {"status": ..., "data": {"list": [...]}}. If data or list is missing, the
			// catch below runs and nothing is added.
			JSONObject object = new JSONObject(arg0);
			JSONObject info = object.getJSONObject("data");
			JSONArray jsonList = info.getJSONArray("list");
			// status is read with getString, so a number or a numeric string both work; any status
			// other than 200 adds nothing.
			if (Integer.valueOf(object.getString("status")) == 200) {
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject jsonInfo = jsonList.getJSONObject(i);
					tianxia_cg_Goods cg_Goods = new tianxia_cg_Goods();
					cg_Goods.setGoods_id(jsonInfo.getString("goods_id"));
					// category_id and stock go through Integer.valueOf, so a non-numeric value
					// ends parsing there; items already added in this loop stay in the list.
					cg_Goods.setGoodscategory_id(Integer.valueOf(jsonInfo.getString("category_id")));
					cg_Goods.setGoods_name(jsonInfo.getString("name"));
					cg_Goods.setGoods_price(jsonInfo.getString("price"));
					cg_Goods.setGoods_price_difference(jsonInfo.getString("price_difference"));
					cg_Goods.setGoods_imge(jsonInfo.getString("img_thumb"));
					cg_Goods.setGoods_stock(Integer.valueOf(jsonInfo.getString("stock")));
					cg_Goods.setGoods_total(jsonInfo.getString("total"));
					cg_Goods.setGoods_unit_num(jsonInfo.getString("unit_num"));
					cg_Goods.setGoods_buy_give(jsonInfo.getString("buy_give"));
					cg_Goods.setGoods_buy_present(jsonInfo.getString("buy_present"));
					
					// isNull is true for both a missing key and a JSON null, and in both cases
					// attr stays unset and the row shows no tags.
					if (!jsonInfo.isNull("attr")) {
						JSONArray attr = jsonInfo.getJSONArray("attr");
						String[] at = new String[attr.length()];
						for (int a = 0; a < attr.length(); a++) {
							 JSONObject txt = attr.getJSONObject(a);
							 at[a] = txt.getString("name");
						}
						cg_Goods.setAttr(at);
					}
					// Items are appended, so earlier pages stay in the list; only the checkbox
					// handler clears it.
					list.add(cg_Goods);
				}
			}
		} catch (Exception e) {
			 
			e.printStackTrace();
		}
	}

	// Caches a row's child views so a recycled row skips the findViewById calls.
	class viewHodler {
		private ImageView main_commodity_img;
		private ImageView main_commodity_jia_no;
		private TextView main_commodity_name;
		private TextView main_commodity_unit_num;
		private TextView main_commodity_price;
		private LinearLayout main_commodity_qingdan;
		private TextView main_commodity_qd;
		private LinearLayout main_ensure;
		private LinearLayout main_commodity_img_border;
		private LinearLayout main_commodity_car;
		private LinearLayout main_commodity_jian;
		private TextView main_commodity_number;
		private LinearLayout main_commodity_Lin;
		private TextView tv_click_main;
		private TextView main_commodity_num;
		private LinearLayout main_img_song;
		private LinearLayout main_img_zeng;
		private TextView main_commodity_song;
		private TextView main_commodity_zeng;
	}

	/**
	 * 删除购物车商品
	 */
	public void delData(String items) {
		 
		// Sends the same user and region fields as the list request, plus the item list
		// Base64-encoded.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("province_id", person.getProvince_id());
		map.put("city_id", person.getCity_id());
		map.put("zone_id", person.getZone_id());
		map.put("county_id", person.getCounty_id());
		// Base64.DEFAULT wraps long output and ends with a newline; getBytes() uses the platform
		// default charset.
		map.put("items", Base64.encodeToString(items.getBytes(), Base64.DEFAULT));
		 
		// The response body is ignored; only a failed request gives feedback, a noNetWork toast.
		new OkHttpRequest.Builder().url(Api.url_shop_del).params(map).post(new ResultCallback<String>() {
 
					@Override
					public void onError(Request request, Exception arg1) {
						ToastUtils.showToast(context, R.string.noNetWork,Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(String arg0) {
						 
					}
				});
	}
	
	/**
	 * 包装成json
	 */
	public String changeCar(tianxia_cg_Goods cars) { 
		// Example: goods id 12 with number 3 yields [{"goods_id":"12","number":"3"}].
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append("{");
		sb.append('"').append("goods_id").append('"').append(":").append('"').append(cars.getGoods_id()).append('"');
		sb.append(",");
		// number comes from the goods object's getGoods_number, not from the SQLite cart count.
		sb.append('"').append("number").append('"').append(":").append('"').append(cars.getGoods_number()).append('"');
		sb.append("}");
		sb.append("]");
		return sb.toString();
	}

}

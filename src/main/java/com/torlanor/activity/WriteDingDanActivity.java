/*
 * Builds and submits an order from the cart items passed in the "items" extra. On create it posts
 * those items to "order/cart" to get the goods list, cart_id and per-payment price breakdowns, and
 * fills a thumbnail strip and the price summary. On every start it fetches the default delivery
 * address. Tapping one of three payment options sets buyFlag and swaps in that option's prices.
 * Submitting posts "order/add"; for online payment the returned tn goes to the UnionPay plugin,
 * whose result arrives in onActivityResult. The activity shares the goods list, cart_id, inviter
 * phone and refresh flag with other screens through static fields of tianxia_cg_Data.
 */
package com.torlanor.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.Http.HttpHeadParams;
import com.torlanor.Interaction.JsonTools;
import com.torlanor.Utils.Dialog;
import com.torlanor.Utils.ProgressDialog;
import com.torlanor.Utils.Toast.TilteDialog;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.Address;
import com.torlanor.bean.BaseEntity;
import com.torlanor.bean.Goods_PayType;
import com.torlanor.bean.Person;
import com.torlanor.bean.goodsList;
import com.torlanor.bean.payType;
import com.torlanor.bean.tianxia_cg_Data;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ViewHolder" })
public class WriteDingDanActivity extends BaseActivity implements
		View.OnClickListener {
	// Filled by every netWorkAdd response; submitting needs it non-null with a non-null address.
	private Address defalutAdd;
	private ImageView write_shoppinginfo_btn2, write_dingdan_logo1,
			write_dingdan_logo2, write_dingdan_imgnull;
	private View write_dingdan_back, write_dingdan_address,
			write_shoppinginfo_btn, write_inviter, write_tijiao_btn;
	private ImageButton write_dingdan_back1;
	private LinearLayout online_type, hd_type, pos_type;
	private TextView online_gou, hd_gou, pos_gou, online_text, hd_text,
			pos_text;
	private TextView wdd_freight, wdd_sum, wdd_manjian, write_dingdan_sendAddress,
			 write_goodsname, write_goodsnum, write_goodsprice,
			write_dingdan_ress;
	private TextView yiyouhui;// 已优惠
	private TextView write_dingdan_name, write_dingdan_phone, write_dingdan_priceAll,
			write_dingdan_invitephone;
	private TextView write_dingdan_textnull;
	private GridView write_grid;
	// Stays null until the "order/cart" response arrives, and submitting does nothing while it is
	// null.
	private List<goodsList> cars = null;
	private BitmapDrawable bitmapDrawable;
	private FinalBitmap finalBitmap;
	// Starts equal to POS_PAY, matching the initData(2) call made once the cart loads, so the flag
	// and the shown prices both point at the third option until the user taps another.
	private int buyFlag = 3;
	// Always prints two decimals and at least one integer digit: 12.5 becomes "12.50" and 0.3
	// becomes "0.30".
	private DecimalFormat df = new DecimalFormat("########0.00");
	private ProgressDialog dialog;
	private Person person;
	private tianxia_cg_handleSqlite handleSqlite;
	// Sent as pay_type, and reused as the case labels in sendDingDan's response switch.
	private int ONLINE_PAY = 1, OFFLINE_PAY = 2, POS_PAY = 3;
	private NetworkInfo info;
	private String items;
	private ConnectivityManager manager;
	private List<payType> types;
	// Taken from the "order/cart" response and sent back unchanged with "order/add".
	private String cart_id;
	// Passed as the mode argument of UPPayAssistEx.startPayByJAR.
	private final String mMode = "00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog = ProgressDialog.CreateDialog(this);
		handleSqlite = new tianxia_cg_handleSqlite(this);
		setContentView(R.layout.write_dingdan);
		items = getIntent().getStringExtra("items");
		// With no items there is nothing to order, so the activity closes before building views or
		// sending any request.
		if (items == null) {
			finish();
			return;
		}
		initView();
		netWork(items);
		// Read after the cart request is queued; it is used only in the submit path, which can run
		// only after the views and data are set up.
		person = GlobalApplication.getSigOrUid();
	}

	public void netWork(String items) {
		HashMap<String, String> map = new HashMap<String, String>();
		// DEFAULT flags wrap the Base64 output with newlines, so the server receives the item
		// string in that form.
		map.put("items", Base64.encodeToString(items.getBytes(), Base64.DEFAULT));
		new OkHttpRequest.Builder().params(HttpHeadParams.addHread(map, "order/cart", this))
				.url(Api.head).tag(this)
				.post(new ResultCallback<BaseEntity<Goods_PayType>>() {

					@Override
					public void onError(Request request, Exception exception) {
						exception.printStackTrace();
						ToastUtils.showToast(WriteDingDanActivity.this,
								R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(BaseEntity<Goods_PayType> entity) {
						// Success needs both a data object and the status string "200"; anything
						// else shows the server message in a dialog whose button closes the
						// activity.
						if (entity.getData() != null && entity.getStatus().equals("200")) {
							cars = entity.getData().getList();
							types = entity.getData().getPay_type();
							cart_id = entity.getData().getCart_id();
							setGridView(cars);
							// Index 2 is the third payment option, which matches the starting
							// buyFlag of 3.
							initData(2);
						} else {
							getDialog(entity.getMsg());
						}
					}
				});
	}

	// Used for load failures: confirming the dialog finishes the activity, because there is no
	// order to show.
	public void getDialog(String message) {
		TilteDialog.Builder builder = new TilteDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.create().show();
	}

	// The index comes from changeButton (0, 1 or 2) and selects that entry of types, so the list
	// needs at least index+1 entries. Prices arrive as strings; activity price "5" shows as "-
	// ￥5.00" and as "(已优惠5元)", the second unformatted.
	public void initData(int index) {
		if (types != null) {
			wdd_manjian.setText("- ￥" + df.format(Double.valueOf(types.get(index).getActivity_price())));
			wdd_freight.setText("￥" + df.format(Double.valueOf(types.get(index).getFreight_price())));
			wdd_sum.setText("￥" + df.format(Double.valueOf(types.get(index).getCost_price())));
			write_dingdan_priceAll.setText(df.format(Double.valueOf(types.get(index).getPay_price())));
			yiyouhui.setText("(已优惠" + types.get(index).getActivity_price() + "元)");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-read on each start, so a phone placed in tianxia_cg_Data.phone while another screen
		// was on top appears when this one returns.
		write_dingdan_invitephone.setText(tianxia_cg_Data.phone);
		dialog.startProgressDialog();
		// The address is fetched on every start, so an address picked in the address list shows
		// after coming back.
		netWorkAdd();
	}

	public void netWorkAdd() {
		HashMap<String, String> map = new HashMap<String, String>();
		new OkHttpRequest.Builder()
				.params(HttpHeadParams.addHread(map, "address/default", this))
				.url(Api.head).tag(this)
				.post(new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception exception) {
						dialog.stopProgressDialog();
						ToastUtils.showToast(WriteDingDanActivity.this,
								R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(String response) {
						// The parsed Address is used directly; a null name is taken as "no default
						// address".
						defalutAdd = JsonTools.getDefalutAdd(response);
						if (defalutAdd.getName() != null) {
							YesAdd(defalutAdd);
						} else {
							NoAdd();
						}
						// Stops the progress dialog started in onStart; the error path stops it
						// too.
						dialog.stopProgressDialog();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared inviter phone so the next order starts without one.
		tianxia_cg_Data.phone = "";
	}

	// Shows the address block and hides the empty-state image and text.
	public void YesAdd(Address address) {
		write_dingdan_logo1.setVisibility(View.VISIBLE);
		write_dingdan_logo2.setVisibility(View.VISIBLE);
		write_dingdan_name.setVisibility(View.VISIBLE);
		write_dingdan_phone.setVisibility(View.VISIBLE);
		write_dingdan_ress.setVisibility(View.VISIBLE);
		write_dingdan_name.setText(address.getName());
		write_dingdan_phone.setText(address.getPhone());
		write_dingdan_ress.setText(address.getAddress());
		write_dingdan_sendAddress.setText("送至 : " + address.getAddress());
		write_dingdan_imgnull.setVisibility(View.GONE);
		write_dingdan_textnull.setVisibility(View.GONE);
	}

	// Hides the address block, shows the empty state and opens the prompt screen. This runs on
	// every start that finds no default address.
	public void NoAdd() {
		write_dingdan_logo1.setVisibility(View.GONE);
		write_dingdan_logo2.setVisibility(View.GONE);
		write_dingdan_name.setVisibility(View.GONE);
		write_dingdan_phone.setVisibility(View.GONE);
		write_dingdan_ress.setVisibility(View.GONE);
		write_dingdan_imgnull.setVisibility(View.VISIBLE);
		write_dingdan_textnull.setVisibility(View.VISIBLE);
		write_dingdan_sendAddress.setText("送至 : ");
		Intent intent = new Intent(WriteDingDanActivity.this, Dialog.class);
		intent.putExtra("dialog", "请选择地址");
		startActivity(intent);
	}

	public void initView() {
		online_type = (LinearLayout) findViewById(R.id.online_type);
		online_gou = (TextView) findViewById(R.id.online_gou);
		online_text = (TextView) findViewById(R.id.online_text);
		hd_type = (LinearLayout) findViewById(R.id.hd_type);
		hd_gou = (TextView) findViewById(R.id.hd_gou);
		hd_text = (TextView) findViewById(R.id.hd_text);
		pos_type = (LinearLayout) findViewById(R.id.pos_type);
		pos_gou = (TextView) findViewById(R.id.pos_gou);
		pos_text = (TextView) findViewById(R.id.pos_text);
		wdd_freight = (TextView) findViewById(R.id.wdd_freight);
		wdd_sum = (TextView) findViewById(R.id.wdd_sum);
		wdd_manjian = (TextView) findViewById(R.id.wdd_manjian);
		yiyouhui = (TextView) findViewById(R.id.yiyouhui);
		write_dingdan_back = findViewById(R.id.write_dingdan_back);
		write_dingdan_back1 = (ImageButton) findViewById(R.id.write_dingdan_back1);
		write_dingdan_sendAddress = (TextView) findViewById(R.id.write_dingdan_sendAddress);
		write_dingdan_logo1 = (ImageView) findViewById(R.id.write_dingdan_logo1);
		write_dingdan_logo2 = (ImageView) findViewById(R.id.write_dingdan_logo2);
		write_dingdan_imgnull = (ImageView) findViewById(R.id.write_dingdan_imgnull);
		write_goodsname = (TextView) findViewById(R.id.write_goodsname);
		write_goodsnum = (TextView) findViewById(R.id.write_goodsnum);
		write_goodsprice = (TextView) findViewById(R.id.write_goodsprice);
		write_dingdan_name = (TextView) findViewById(R.id.write_dingdan_name);
		write_dingdan_phone = (TextView) findViewById(R.id.write_dingdan_phone);
		write_dingdan_ress = (TextView) findViewById(R.id.write_dingdan_ress);
		write_dingdan_textnull = (TextView) findViewById(R.id.write_dingdan_textnull);
		write_grid = (GridView) findViewById(R.id.write_grid);
		write_shoppinginfo_btn2 = (ImageView) findViewById(R.id.write_shoppinginfo_btn2);
		write_inviter = findViewById(R.id.write_inviter);
		write_shoppinginfo_btn = findViewById(R.id.write_shoppinginfo_btn);
		write_dingdan_invitephone = (TextView) findViewById(R.id.write_dingdan_invitephone);
		write_dingdan_priceAll = (TextView) findViewById(R.id.write_dingdan_priceAll);
		write_dingdan_address = findViewById(R.id.write_dingdan_address);
		write_tijiao_btn = findViewById(R.id.write_tijiao_btn);
		write_tijiao_btn.setOnClickListener(this);
		write_shoppinginfo_btn2.setOnClickListener(this);
		write_inviter.setOnClickListener(this);
		write_shoppinginfo_btn.setOnClickListener(this);
		write_dingdan_back.setOnClickListener(this);
		write_dingdan_back1.setOnClickListener(this);
		write_dingdan_address.setOnClickListener(this);
		online_type.setOnClickListener(this);
		hd_type.setOnClickListener(this);
		pos_type.setOnClickListener(this);
	}

	// Sizes the grid so all columns fit on one row. With 3 goods at density 2.0: width =
	// (100+4)*3*2.0 = 624 px, item width 200 px, column width 150 px.
	private void setGridView(List<goodsList> cars) {
		int size = cars.size();
		int gridviewWidth = 0;
		int length = 100;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		gridviewWidth = (int) ((length + 4) * size * density);
		int itemWidth = (int) (length * density);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(gridviewWidth,
				FrameLayout.LayoutParams.MATCH_PARENT);
		write_grid.setLayoutParams(params);
		write_grid.setColumnWidth(itemWidth - 50);
		write_grid.setHorizontalSpacing(10); // 间距
		write_grid.setStretchMode(GridView.NO_STRETCH);
		// Uses the full list size for the column count, while the adapter shows at most three
		// cells.
		write_grid.setNumColumns(size);

		write_grid.setAdapter(new GridViewAdapter(cars));
		write_grid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// The full list goes to ShoppingInfoActivity through the static field, not
						// the intent.
						tianxia_cg_Data.car = cars;
						intent.setClass(WriteDingDanActivity.this,
								ShoppingInfoActivity.class);
						startActivity(intent);
					}
				});
	}

	// Binds up to three thumbnails. Each bind also updates the activity's single-item text rows
	// and the "more" arrow.
	public class GridViewAdapter extends BaseAdapter {
		private List<goodsList> cars;

		public GridViewAdapter(List<goodsList> cars) {
			this.cars = cars;
		}

		@Override
		public int getCount() {
			// Caps the strip at three cells; the full list is reached through
			// ShoppingInfoActivity.
			return cars.size() <= 3 ? cars.size() : 3;
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view and a new FinalBitmap are made on every call; convertView is not reused.
			View itemView = LayoutInflater.from(WriteDingDanActivity.this)
					.inflate(R.layout.write_dingdan_img, null);
			ImageView write_dd_img = (ImageView) itemView
					.findViewById(R.id.write_dd_img);
			String url = cars.get(position).getImg_thumb();
			// The cargo image is passed to FinalBitmap.display next to the thumbnail URL.
			bitmapDrawable = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.cargo);
			finalBitmap = FinalBitmap.create(WriteDingDanActivity.this);
			finalBitmap.display(write_dd_img, url, null,
					bitmapDrawable.getBitmap());
			// Name, quantity and line total show only when the order has exactly one goods entry.
			if (cars.size() == 1) {
				write_goodsname.setVisibility(View.VISIBLE);
				write_goodsnum.setVisibility(View.VISIBLE);
				write_goodsprice.setVisibility(View.VISIBLE);
				String name = "";
				// Names longer than 24 characters keep their first 23 and get "..."; a
				// 30-character name becomes 26 characters.
				if (cars.get(position).getName().length() > 24) {
					for (int i = 0; i < 23; i++) {
						name += cars.get(position).getName().charAt(i);
					}
					name += "...";
				} else {
					name = cars.get(position).getName();
				}
				write_goodsname.setText(name);
				write_goodsnum.setText("×" + cars.get(position).getNumber());
				// Line total = unit price × quantity; "12.5" and "3" give "￥37.50".
				write_goodsprice.setText("￥"
						+ df.format(Double.valueOf(cars.get(position).getPrice())
								* Integer.valueOf(cars.get(position).getNumber())));
			} else {
				write_goodsname.setVisibility(View.GONE);
				write_goodsnum.setVisibility(View.GONE);
				write_goodsprice.setVisibility(View.GONE);
			}
			// The arrow is only ever made visible here, when there are three or more goods.
			if (cars.size() > 2) {
				write_shoppinginfo_btn2.setVisibility(View.VISIBLE);
			}
			return itemView;
		}
	}

	// Highlights the chosen option, greys out the other two and shows its prices. Index 0 maps to
	// ONLINE_PAY, 1 to OFFLINE_PAY and 2 to POS_PAY, so the server's pay_type list must be in that
	// order. Other values change nothing.
	public void changeButton(int index) {
		switch (index) {
		case 0:
			online_type.setBackgroundResource(R.drawable.wdd_true);
			online_gou.setVisibility(View.VISIBLE);
			online_text.setTextColor(Color.parseColor("#e65252"));
			hd_type.setBackgroundResource(R.drawable.wdd_false);
			hd_gou.setVisibility(View.GONE);
			hd_text.setTextColor(Color.parseColor("#333333"));
			pos_type.setBackgroundResource(R.drawable.wdd_false);
			pos_gou.setVisibility(View.GONE);
			pos_text.setTextColor(Color.parseColor("#333333"));
			initData(index);
			buyFlag = ONLINE_PAY;
			break;
		case 1:
			hd_type.setBackgroundResource(R.drawable.wdd_true);
			hd_gou.setVisibility(View.VISIBLE);
			hd_text.setTextColor(Color.parseColor("#e65252"));
			online_type.setBackgroundResource(R.drawable.wdd_false);
			online_gou.setVisibility(View.GONE);
			online_text.setTextColor(Color.parseColor("#333333"));
			pos_type.setBackgroundResource(R.drawable.wdd_false);
			pos_gou.setVisibility(View.GONE);
			pos_text.setTextColor(Color.parseColor("#333333"));
			initData(index);
			buyFlag = OFFLINE_PAY;
			break;
		case 2:
			pos_type.setBackgroundResource(R.drawable.wdd_true);
			pos_gou.setVisibility(View.VISIBLE);
			pos_text.setTextColor(Color.parseColor("#e65252"));
			hd_type.setBackgroundResource(R.drawable.wdd_false);
			hd_gou.setVisibility(View.GONE);
			hd_text.setTextColor(Color.parseColor("#333333"));
			online_type.setBackgroundResource(R.drawable.wdd_false);
			online_gou.setVisibility(View.GONE);
			online_text.setTextColor(Color.parseColor("#333333"));
			initData(index);
			buyFlag = POS_PAY;
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_dingdan_back:
			finish();
			break;
		case R.id.write_dingdan_back1:
			finish();
			break;
		// The "writeDD" extra is handed to the address list; the new choice is picked up by the
		// refetch in onStart.
		case R.id.write_dingdan_address:
			Intent intent = new Intent(WriteDingDanActivity.this,
					Person_AddressListActivity.class);
			intent.putExtra("url", "writeDD");
			startActivity(intent);
			break;
		case R.id.write_shoppinginfo_btn:
			tianxia_cg_Data.car = cars;
			startActivity(new Intent(WriteDingDanActivity.this,
					ShoppingInfoActivity.class));
			break;
		case R.id.write_shoppinginfo_btn2:
			tianxia_cg_Data.car = cars;
			startActivity(new Intent(WriteDingDanActivity.this,
					ShoppingInfoActivity.class));
			break;
		case R.id.pos_type:
			changeButton(2);
			break;
		case R.id.online_type:
			changeButton(0);
			break;
		case R.id.hd_type:
			changeButton(1);
			break;
		case R.id.write_inviter:
			startActivity(new Intent(WriteDingDanActivity.this,
					tianxia_cg_InviterActivity.class));
			break;
		// Checks for an active connected network before anything else, and shows the no-network
		// toast without submitting.
		case R.id.write_tijiao_btn:
			manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			info = manager.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				ToastUtils.showToast(WriteDingDanActivity.this,
						R.string.noNetWork, Toast.LENGTH_SHORT);
				break;
			}
			if (defalutAdd != null && defalutAdd.getAddress() != null) {
				if (cars != null) {
					dialog.startProgressDialog();
					sendDingDan(buyFlag + "", tianxia_cg_Data.phone, changeJson(cars));
					// Detaches the listener so repeat taps cannot submit twice; sendDingDan's
					// callbacks attach it again.
					write_tijiao_btn.setOnClickListener(null);
				}
			} else {
				// Reuses the intent variable declared in the address case, which is in scope
				// across the whole switch block.
				intent = new Intent(WriteDingDanActivity.this, Dialog.class);
				intent.putExtra("dialog", "请选择地址!");
				startActivity(intent);
			}
			break;
		}

	}

	// Writes the goods as a JSON array with both fields quoted as strings: two entries give
	// [{"goods_id":"7","number":"2"},{"goods_id":"9","number":"1"}], and an empty list gives "[]".
	public String changeJson(List<goodsList> cars) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < cars.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("{");
			sb.append('"').append("goods_id").append('"').append(":")
					.append('"').append(cars.get(i).getGoods_id()).append('"');
			sb.append(",").append('"').append("number").append('"').append(":")
					.append('"').append(cars.get(i).getNumber()).append('"');
			sb.append("}");
		}
		sb.append("]");
		return sb.toString();
	}

	// Posts the order with the payment code, the inviter phone, the cart_id from the cart response
	// and the JSON goods list.
	private void sendDingDan(String pay_type, String inviter, String items) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pay_type", pay_type);
		map.put("inviter", inviter);
		map.put("cart_id", cart_id);
		map.put("items", items);
		new OkHttpRequest.Builder().url(Api.head)
				.params(HttpHeadParams.addHread(map, "order/add", this))
				.post(new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception exception) {
						dialog.stopProgressDialog();
						ToastUtils.showToast(WriteDingDanActivity.this,
								R.string.noNetWork, Toast.LENGTH_SHORT);
						write_tijiao_btn
								.setOnClickListener(WriteDingDanActivity.this);
					}

					@Override
					public void onResponse(String response) {

						try {
							JSONObject jsonObject = new JSONObject(response);
							// The status arrives as a string and is compared as a number, so "200"
							// counts as success.
							if (Integer.valueOf(jsonObject.getString("status")) == 200) {
								JSONObject tnObject = null;
								tnObject = jsonObject.getJSONObject("data");
								// pay_type is the string built from buyFlag, parsed back to pick
								// the follow-up.
								switch (Integer.valueOf(pay_type)) {
								case 1:
									String tn = tnObject.getString("tn");
									// Stored statically because the payment result arrives later
									// in onActivityResult, which reports it to "order/paystatus".
									tianxia_cg_Data.cart_id = tnObject.getString("cart_id");
									// 混合购物车还是单个购物车
									if (tianxia_cg_Data.judgeSC == 0) {
										handleSqlite
												.updateCaigouQdNum(person.getCounty_id());
									} else {
										handleSqlite.deleteShopping();
									}
									dialog.stopProgressDialog();
									UPPayAssistEx
											.startPayByJAR(
													WriteDingDanActivity.this,
													PayActivity.class, null,
													null, tn, mMode);
									break;
								case 2:
									// Offline and POS orders need no payment step, so both go
									// straight to local cleanup and the success dialog.
									HP();
									break;
								case 3:
									HP();
									break;
								}
							} else {
								// A non-200 status shows the server's msg on the prompt screen,
								// and the activity stays open.
								dialog.stopProgressDialog();
								Intent intent = new Intent(
										WriteDingDanActivity.this, Dialog.class);
								intent.putExtra("dialog", jsonObject.getString("msg"));
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after every parsed or unparsed response, so the user can submit
						// again.
						write_tijiao_btn
								.setOnClickListener(WriteDingDanActivity.this);
					}
				});
	}
	
	// Updates or clears the local cart, depending on tianxia_cg_Data.judgeSC, then shows the
	// order-submitted dialog.
	public void HP() {
		// 混合购物车还是单个购物车
		if (tianxia_cg_Data.judgeSC == 0) {
			handleSqlite.updateCaigouQdNum(person.getCounty_id());
		} else {
			handleSqlite.deleteShopping();
		}
		dialog.stopProgressDialog();
		getDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Set for any returning result, before the data check.
		tianxia_cg_Data.refresh = 1;
		/**
		 * 支付页面返回处理
		 */
		if (data != null) {
			// Reads the "pay_result" string returned by the payment activity and handles
			// "success", "fail" and "cancel" (ignoring case); other values do nothing.
			String payResult = data.getExtras().getString("pay_result");
			if (payResult.equalsIgnoreCase("success")) {
				// 请求更改状态
				handleSqlite.deleteShopping();
				// Reports status "1" for the cart_id saved when the order was placed.
				RequestCart_id(tianxia_cg_Data.cart_id, "1");
				getDialog1();
			} else if (payResult.equalsIgnoreCase("fail")) {
				Intent intent = new Intent();
				if (tianxia_cg_Data.judgeSC == 0) {
					// Result code 3 or 1 depends on tianxia_cg_Data.judgeSC, the same choice both
					// dialogs make.
					setResult(3, intent);
				} else {
					setResult(1, intent);
				}
				finish();
				// After a failed or cancelled payment the user is taken to the orders list, where
				// the unpaid order can be found.
				startActivity(new Intent(WriteDingDanActivity.this, Person_OrdersActivity.class));
			} else if (payResult.equalsIgnoreCase("cancel")) {
				Intent intent = new Intent();
				if (tianxia_cg_Data.judgeSC == 0) {
					setResult(3, intent);
				} else {
					setResult(1, intent);
				}
				finish();
				startActivity(new Intent(WriteDingDanActivity.this,
						Person_OrdersActivity.class));
			}
		}
	}

	/**
	 * 银联接口
	 */
	private void RequestCart_id(String cart_id, String status) {
		// The payment status is sent without waiting for a reply; both callbacks are empty, so
		// errors and replies are ignored.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cart_id", cart_id);
		map.put("status", status);
		new OkHttpRequest.Builder().url(Api.head)
				.params(HttpHeadParams.addHread(map, "order/paystatus", this))
				.post(new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception exception) {
					}

					@Override
					public void onResponse(String response) {
					}
				});
	}

	// Shown after an offline or POS order is placed; confirming sets the result code and closes
	// the screen.
	public void getDialog() {
		TilteDialog.Builder builder = new TilteDialog.Builder(this);
		builder.setMessage("订单提交成功!");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						if (tianxia_cg_Data.judgeSC == 0) {
							setResult(3, intent);
						} else {
							setResult(1, intent);
						}
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();
	}

	// Shown after a successful online payment; it sets the same result codes as the
	// order-submitted dialog.
	public void getDialog1() {
		TilteDialog.Builder builder = new TilteDialog.Builder(this);
		builder.setMessage("订单支付成功！");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						if (tianxia_cg_Data.judgeSC == 0) {
							setResult(3, intent);
						} else {
							setResult(1, intent);
						}
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity directly instead of going through the default key handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}

/*
 * Shows one placed order's details and lets the user act on it. onCreate reads card_id from the
 * intent, and getOrderItem posts sign, uid and card_id to Api.url_order_item. On a "200" status
 * the AgentItem is kept in oritem, and init fills the text views, publishes the item list to
 * tianxia_cg_Data.dingdan_list for DDS_ShoppingInfoActivity, lays out the thumbnail grid and picks
 * which action buttons show from status, pay type and pay status. Cancel and confirm-receipt post
 * to their own endpoints and, on success, send message 1 to handler, which sets
 * tianxia_cg_Data.refresh to 1 and closes the screen. Buy-again turns the items into a JSON string
 * for WriteDingDanActivity.
 */
package com.torlanor.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.CustomDialog;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.Utils;
import com.torlanor.Utils.callPrpgressDialog;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.AgentItem;
import com.torlanor.bean.BaseEntity;
import com.torlanor.bean.Person;
import com.torlanor.bean.goodsList;
import com.torlanor.bean.tianxia_cg_Data;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 下单成功
 */
@SuppressLint("HandlerLeak")
public class DingDanSuccessActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton dd_success_back;
	private LinearLayout dd_success_back1;
	private TextView dd_success_text, dd_success_ddnum, dd_success_name,
			dd_success_phone, dd_success_address, dd_success_zhifufangshi, dd_success_price,
	        dd_success_time, tv_pay_status, dd_success_price2,tv_man_privilege, tv_freight_price;
	private Button dd_success_delete, dd_success_buy,dd_success_affirm;
	private ImageView dd_success_img, dd_success_btn2,dd_success_btn1;
	private GridView dd_success_grid;
	private View dd_success_guwen;
	private BitmapDrawable bitmapDrawable;
	private FinalBitmap finalBitmap;
	private RelativeLayout dd_relativeLayout;
	/**
	 * Order id from the "card_id" intent extra, sent as the cart_id parameter by the load, cancel
	 * and confirm requests.
	 */
	private String card_id;
	private callPrpgressDialog progressdialog;
	private FrameLayout dd_success_btn;
	/**
	 * Order details from the last successful getOrderItem response; null until that response
	 * arrives, and both init and the buy-again handler read it.
	 */
	private AgentItem oritem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        progressdialog = new callPrpgressDialog(this);
		// Views are bound before getOrderItem runs, so init can fill them when the asynchronous
		// response arrives.
		card_id = getIntent().getStringExtra("card_id");
		setContentView(R.layout.write_dingdan_success);
		initView();
		getOrderItem(card_id);
	}

	public void initView() {
		dd_success_btn = (FrameLayout) findViewById(R.id.dd_success_btn);
		dd_relativeLayout = (RelativeLayout) findViewById(R.id.dd_relativeLayout);
		dd_success_back1 = (LinearLayout) findViewById(R.id.dd_success_back1);
		dd_success_back = (ImageButton) findViewById(R.id.dd_success_back);
		dd_success_text = (TextView) findViewById(R.id.dd_success_text);
		dd_success_ddnum = (TextView) findViewById(R.id.dd_success_ddnum);
		dd_success_img = (ImageView) findViewById(R.id.dd_success_img);
		dd_success_name = (TextView) findViewById(R.id.dd_success_name);
		dd_success_phone = (TextView) findViewById(R.id.dd_success_phone);
		dd_success_address = (TextView) findViewById(R.id.dd_success_address);
		dd_success_btn2 = (ImageView) findViewById(R.id.dd_success_btn2);
		dd_success_btn1 = (ImageView) findViewById(R.id.dd_success_btn1);
		dd_success_grid = (GridView) findViewById(R.id.dd_success_grid);
		dd_success_guwen = findViewById(R.id.dd_success_guwen);
		dd_success_zhifufangshi = (TextView) findViewById(R.id.dd_success_zhifufangshi);
		dd_success_price = (TextView) findViewById(R.id.dd_success_price);
		dd_success_price2 = (TextView) findViewById(R.id.dd_success_price2);
		dd_success_time = (TextView) findViewById(R.id.dd_success_time);
		tv_pay_status = (TextView)findViewById(R.id.tv_pay_status);
		dd_success_delete = (Button) findViewById(R.id.dd_success_delete);
		dd_success_buy= (Button) findViewById(R.id.dd_success_buy);
		dd_success_affirm = (Button) findViewById(R.id.dd_success_affirm);
        tv_man_privilege = (TextView)findViewById(R.id.tv_man_privilege);
        tv_freight_price = (TextView)findViewById(R.id.tv_freight_price);
		dd_success_back1.setOnClickListener(this);
		dd_success_back.setOnClickListener(this);
		dd_success_guwen.setOnClickListener(this);
		dd_success_delete.setOnClickListener(this);
		dd_success_buy.setOnClickListener(this);
		dd_success_affirm.setOnClickListener(this);
		dd_success_btn2.setOnClickListener(this);
		dd_success_btn1.setOnClickListener(this);
		dd_success_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dd_success_back1:
			finish();
			break;
		case R.id.dd_success_back:
			finish();
			break;
		// The frame around the grid and a tap on any grid item both open the full item list, which
		// reads tianxia_cg_Data.dingdan_list as set in init.
		case R.id.dd_success_btn:
			startActivity(new Intent(this, DDS_ShoppingInfoActivity.class));
			break;
		case R.id.dd_success_guwen:
			startActivity(new Intent(this, Person_CounselorActivity.class));
			break;
		case R.id.dd_success_delete:
			getcancelDialog(card_id);
			break;
		case R.id.dd_success_buy:
			// Buy again needs oritem from a loaded order. It copies each item's goods_id and
			// number into goodsList entries, clears the shared tianxia_cg_Data.car, passes the
			// entries as JSON in the "items" extra to WriteDingDanActivity, and closes this
			// screen.
			List<AgentItem.AgentItemList> list = oritem.getList();
			tianxia_cg_Data.car.clear();
			List<goodsList> cars = new ArrayList<goodsList>();
			for(int i = 0; i < list.size(); i ++){
				goodsList car = new goodsList();
				car.setGoods_id(list.get(i).getGoods_id());
				car.setNumber(list.get(i).getNumber());
				cars.add(car);
			}
			Intent intent = new Intent(this, WriteDingDanActivity.class);
			intent.putExtra("items", changeJson(cars));
			startActivity(intent);
			finish();
			break;
		case R.id.dd_success_affirm:
			order_affirm(card_id);
			break;
		}
	}

	/*** 取消订单提示框* */
	public void getcancelDialog(String cart_id){
		// Asks for confirmation. Only the positive button calls order_cancel, with the activity's
		// card_id field, and both buttons dismiss the dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(
				this);
		builder.setMessage("您确定取消该订单吗？");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						order_cancel(card_id);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/*** 确认收货业务 **/
	public void order_affirm(String cart_id){
		// The progress dialog is shown before the post and dismissed in onError and in both
		// onResponse branches.
		progressdialog.StartProgress();
		Person person = GlobalApplication.getSigOrUid();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sign", person.getSign());
		params.put("uid", person.getUid());
		params.put("cart_id", cart_id);
		new OkHttpRequest.Builder().url(Api.url_order_finish)
		.params(params)
		.post(new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				progressdialog.DismissProgress();
				ToastUtils.showToast(DingDanSuccessActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
			}
			@Override
			public void onResponse(String jsonString) {
				// Success is whatever Utils.isConnect accepts; handler message 1 then flags the
				// order list for refresh and finishes, while a failure toasts Utils.errorMsg and
				// keeps the screen open.
				if (Utils.isConnect(jsonString)) {
					handler.sendEmptyMessage(1);
					ToastUtils.showToast(getApplicationContext(), "该订单已收货", Toast.LENGTH_SHORT);
				} else {
					ToastUtils.showToast(getApplicationContext(),Utils.errorMsg(jsonString),Toast.LENGTH_SHORT);
				}
				progressdialog.DismissProgress();
			}
		});
	}
	
	/**
	 * 取消订单
	 **/
	public void order_cancel(String cart_id){
		progressdialog.StartProgress();
		Person person = GlobalApplication.getSigOrUid();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sign", person.getSign());
		params.put("uid", person.getUid());
		params.put("cart_id", cart_id);
		new OkHttpRequest.Builder().url(Api.url_order_cancel)
		.params(params)
		.post(new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				progressdialog.DismissProgress();
				ToastUtils.showToast(DingDanSuccessActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
			}
			@Override
			public void onResponse(String jsonString) {
				if (Utils.isConnect(jsonString)) {
					// Sets the refresh flag here as well as in handler case 1, so it is already
					// set before the toast and the finish.
					tianxia_cg_Data.refresh = 1;
					handler.sendEmptyMessage(1);
					ToastUtils.showToast(getApplicationContext(), "该订单已取消", Toast.LENGTH_SHORT);
				} else {
					ToastUtils.showToast(getApplicationContext(),Utils.errorMsg(jsonString),Toast.LENGTH_SHORT);
				}
				progressdialog.DismissProgress();
			}
		});
	}
	/**
	 * Message 1 is the only case handled: it sets tianxia_cg_Data.refresh to 1 and closes the
	 * activity after a successful cancel or receipt confirmation; other what values are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tianxia_cg_Data.refresh = 1;
				finish();
				break;
			}
		}
	};
	/**
	 * Feeds the thumbnail grid. getCount caps it at three rows, so a five-item list shows three
	 * thumbnails.
	 */
	public class GridViewAdapter extends BaseAdapter {
		List<AgentItem.AgentItemList> ddsuccess = new ArrayList<AgentItem.AgentItemList>();

		public GridViewAdapter(List<AgentItem.AgentItemList> list) {
			this.ddsuccess = list;
		}

		@Override
		public int getCount() {
			return ddsuccess.size() <= 3 ? ddsuccess.size() : 3;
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
			View view = LayoutInflater.from(DingDanSuccessActivity.this).inflate(R.layout.write_dingdan_img, null);
			ImageView write_dd_img = (ImageView) view.findViewById(R.id.write_dd_img);
			String url = ddsuccess.get(position).getImg_thumb();
			bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.cargo);
			finalBitmap = FinalBitmap.create(DingDanSuccessActivity.this);
			finalBitmap.display(write_dd_img, url, null, bitmapDrawable.getBitmap());
			// With more than three items, dd_success_btn2 is made visible each time a row is
			// bound, marking that the grid shows only part of the list.
			if(ddsuccess.size() > 3){
				dd_success_btn2.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}

	private void setGridView(List<AgentItem.AgentItemList> list) {
		// Sizes the grid in pixels from dp, with each column taking 100 dp plus 4 dp times the
		// density. For example, 2 items at density 2.0 give a width of (int)(2*104*2.0)=416 px and
		// a column width of 200-50=150 px. Width and column count both use the full list size.
		int size = list.size();
		int length = 100;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(gridviewWidth, FrameLayout.LayoutParams.MATCH_PARENT);
		dd_success_grid.setLayoutParams(params);
		dd_success_grid.setColumnWidth(itemWidth - 50);
		dd_success_grid.setHorizontalSpacing(10);
		dd_success_grid.setStretchMode(GridView.NO_STRETCH);
		dd_success_grid.setNumColumns(size);
		dd_success_grid.setAdapter(new GridViewAdapter(list));
		dd_success_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						startActivity(new Intent(DingDanSuccessActivity.this, DDS_ShoppingInfoActivity.class));
					}
				});
	}
	
	/**
	 * 获得订单详情
	 * 
	 * @param cart_id
	 **/
	public void getOrderItem(String cart_id) {
		progressdialog.StartProgress();
		HashMap<String, String> map = new HashMap<String, String>();
		Person person = GlobalApplication.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("cart_id", cart_id);
		new OkHttpRequest.Builder().url(Api.url_order_item).params(map)
				.tag(this)
				.post(new ResultCallback<BaseEntity<AgentItem>>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						progressdialog.DismissProgress();
						ToastUtils.showToast(DingDanSuccessActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(BaseEntity<AgentItem> response) {
						// Only status "200" counts as success. A null status or any other value
						// toasts the server message and leaves oritem unchanged.
						if (response.getStatus() != null && response.getStatus().equals("200")) {
							oritem = response.getData();
							init();
						} else {
							ToastUtils.showToast(getApplicationContext(), response.getMsg(), Toast.LENGTH_SHORT);
						}

						progressdialog.DismissProgress();
					}
				});

	}

	public void init() {
		// Integer.valueOf throws NumberFormatException for a pay_status that is not a decimal
		// integer string; the value 1 is shown as paid.
		if(Integer.valueOf(oritem.getPay_status()) == 1){
			tv_pay_status.setText("已支付");
		}else{
			tv_pay_status.setText("未支付");
		}
		dd_success_ddnum.setText(oritem.getCart_id());
		dd_success_name.setText(oritem.getNickname());
		dd_success_phone.setText(oritem.getPhone());
		dd_success_address.setText(oritem.getAddress());
		// Published for DDS_ShoppingInfoActivity, which reads this list in its onCreate.
		tianxia_cg_Data.dingdan_list = oritem.getList();
		setGridView(oritem.getList());
		// Pay types 1, 2 and 3 map to online, cash on delivery and POS on delivery; any other
		// value leaves the text unchanged.
		switch (Integer.valueOf(oritem.getPay_type())) {
		case 1:
			dd_success_zhifufangshi.setText("在线支付");
			break;
		case 2:
			dd_success_zhifufangshi.setText("货到现金支付");
			break;
		case 3:
			dd_success_zhifufangshi.setText("货到POS机支付");
			break;
		}
		// Status picks the heading and buttons. With 0, an online-paid order shows awaiting
		// shipment and hides dd_relativeLayout, an online-unpaid order shows awaiting payment with
		// cancel, and any other pay type shows awaiting shipment with cancel. Status 1 (finished)
		// shows buy-again, 2 (cancelled) hides the layout, and 3 (shipped) shows confirm receipt.
		// Other values set no heading.
		switch (Integer.parseInt(oritem.getStatus())) {
		case 0:
			if("1".equals(oritem.getPay_type())){
				if("1".equals(oritem.getPay_status())){
					dd_success_text.setText("待发货");
					dd_relativeLayout.setVisibility(View.GONE);
				}else{
					dd_success_text.setText("待付款");
					dd_success_delete.setVisibility(View.VISIBLE);
				}
			}else {
				dd_success_text.setText("待发货");
				dd_success_delete.setVisibility(View.VISIBLE);
			}

			break;
		case 1:
			dd_success_text.setText("已完成");
			dd_success_img.setVisibility(View.VISIBLE);
			dd_success_buy.setVisibility(View.VISIBLE);
			break;
		case 2:
			dd_success_text.setText("已取消");
			dd_relativeLayout.setVisibility(View.GONE);
			break;
		case 3:
			dd_success_text.setText("已发货");
			dd_success_affirm.setText("确认收货");
			dd_success_affirm.setVisibility(View.VISIBLE);
			break;
		}
		dd_success_price.setText("￥" + oritem.getCost_price());
		dd_success_price2.setText("￥" + oritem.getPay_price());
		tv_man_privilege.setText("￥" + oritem.getActivity_price());
		tv_freight_price.setText("￥" + oritem.getFreight_price());
		dd_success_time.setText(oritem.getAdd_time());
	}
	/**
	 * Builds a JSON array by hand with both fields as quoted strings, so goods_id 7 and number 2
	 * give [{"goods_id":"7","number":"2"}]. An empty list gives "[]", and a comma goes before
	 * every element after the first.
	 */
	public String changeJson(List<goodsList> cars){
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for(int i = 0; i<cars.size(); i++){
			if(i>0){
				sb.append(",");
			}
			sb.append("{");
			sb.append('"').append("goods_id").append('"').append(":").append('"').append(cars.get(i).getGoods_id()).append('"');
			sb.append(",").append('"').append("number").append('"').append(":").append('"').append(cars.get(i).getNumber()).append('"');
			sb.append("}");
		}
		sb.append("]");
		return sb.toString();
	}
}

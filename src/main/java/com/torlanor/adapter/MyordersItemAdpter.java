/*
 * Builds the rows of an order list: each order shows its payment method and price, a strip of
 * goods images, and buttons chosen by its status, payment type and payment status. Taps lead to
 * UnionPay payment, a reorder screen, the order details screen or a confirm dialog. Confirming
 * cancel, delete or receipt posts the order's cart id with the user's sign and uid, then on
 * success edits the in-memory order list and calls notifyDataSetChanged so getView redraws the row
 * in its new state.
 */
package com.torlanor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.CustomDialog;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.Utils;
import com.torlanor.Utils.callPrpgressDialog;
import com.torlanor.activity.DingDanSuccessActivity;
import com.torlanor.activity.Person_OrdersActivity;
import com.torlanor.activity.WriteDingDanActivity;
import com.torlanor.android.GlobalApplication;
import com.torlanor.bean.Goods;
import com.torlanor.bean.Orders;
import com.torlanor.bean.Person;
import com.torlanor.bean.goodsList;
import com.torlanor.bean.tianxia_cg_Data;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyordersItemAdpter extends BaseAdapter{
	/**
	 * Connectivity service, plus the network info it reported at construction; the pay button
	 * reads the info again at tap time.
	 */
	private ConnectivityManager manager;
	private NetworkInfo info;
	private Context context;
	private List<Orders> orders;
	private List<Goods> goods;
	private GridViewAdapter GridAdapter;
	/**
	 * Passed unchanged as the last argument to UPPayAssistEx.startPayByJAR.
	 */
	private final String mMode = "00";
	private Activity act;
	private callPrpgressDialog progeressDialog;
	public MyordersItemAdpter(Activity act){
		manager = (ConnectivityManager)act.getSystemService(Activity.CONNECTIVITY_SERVICE);
		info = manager.getActiveNetworkInfo();
		// The application context is used for inflating rows and showing toasts, while act is kept
		// for dialogs, display metrics and starting activities.
		this.context = act.getApplicationContext();
		this.act = act;
		progeressDialog = new callPrpgressDialog(act);
	}
	
	/**
	 * Keeps a shallow copy of the given list, so the caller's later additions or removals do not
	 * reach the adapter; a null argument leaves the current list in place. Nothing here notifies
	 * the view.
	 */
	public void setOrderList(ArrayList<Orders> orderList) {
		if(orderList!=null){
			this.orders = (ArrayList<Orders>) orderList.clone();			
		}		
	}
	
	/**
	 * Appends to the adapter's own copy, so setOrderList must have been called with a non-null
	 * list first; until then orders is null.
	 */
	public void addOrderList(ArrayList<Orders> orderList) {
		orders.addAll(orderList);			
	}
	
	/**
	 * Empties only the adapter's copy; a list that was never set stays null.
	 */
	public void clearOrderList() {
		if(orders!=null)
			orders.clear();
	}
	
	@Override
	public int getCount() {
		return orders==null?0:orders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// goods is a field shared by every row, so after this line it holds the goods of the row
		// bound most recently.
		goods = orders.get(position).getList();
		final int size = goods.size();
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating without a parent drops the layout parameters on the item layout's root,
			// and the list supplies its own.
			convertView = LayoutInflater.from(context).inflate(R.layout.person_myorders_item, null);
			holder.gv_images = (GridView)convertView.findViewById(R.id.gv_images);
			holder.im_but_payagin = (Button) convertView.findViewById(R.id.im_but_payagin);
			holder.im_finsh = (ImageView) convertView.findViewById(R.id.im_finsh);
			holder.tv_waitright = (TextView) convertView.findViewById(R.id.tv_waitright);
			holder.tx_payment = (TextView) convertView.findViewById(R.id.tx_payment);
			holder.tx_payment_number = (TextView) convertView.findViewById(R.id.tx_payment_number);
			holder.tv_goodname = (TextView) convertView.findViewById(R.id.tv_goodname);
			holder.tv_goodnumber = (TextView) convertView.findViewById(R.id.tv_goodnumber);
			holder.but_cancelorder = (Button) convertView.findViewById(R.id.but_cancelorder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//设置GridView的默认值,photo100x100
		int imageWidth = 100;
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// One column per good, side by side: with 3 goods and density 2.0 the grid is 3 × (100 +
		// 4) × 2 = 624 px wide and each column is 100 × 2 = 200 px, leaving 4 dp per good beyond
		// the column widths against 5 px of spacing between columns.
		int gridviewWitdh = (int)(size* (imageWidth + 4) * density);
		int itemWitdh = (int)(imageWidth*density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWitdh, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.gv_images.setLayoutParams(params);			
		holder.gv_images.setColumnWidth(itemWitdh);
		holder.gv_images.setHorizontalSpacing(5);
		holder.gv_images.setStretchMode(GridView.NO_STRETCH);
		// NO_STRETCH with as many columns as goods keeps every image in a single row at its fixed
		// width.
		holder.gv_images.setNumColumns(size);
		final Orders order = orders.get(position);
		// Payment type codes map to labels: "1" online, "2" cash on delivery, "3" POS on delivery;
		// any other value leaves the text as it was.
		if("1".equals(order.getPay_type())){
			holder.tx_payment.setText("在线支付");
		}else if("2".equals(order.getPay_type())){
			holder.tx_payment.setText("货到现金支付");
		}else if("3".equals(order.getPay_type())){
			holder.tx_payment.setText("货到POS机支付");
		}
		holder.tx_payment_number.setVisibility(View.VISIBLE);
		holder.tx_payment_number.setText("￥"+order.getPay_price());
		// Status "0" is an open order; for online payment the row depends on pay_status ("0"
		// unpaid, "1" paid), and every other payment type is shown as awaiting shipment.
		if(order.getStatus().equals("0")){//待支付
			if("1".equals(order.getPay_type())){//在线支付
			 if("0".equals(order.getPay_status())){//未支付
				holder.tv_waitright.setVisibility(View.VISIBLE);
				holder.tv_waitright.setText("待付款");
				holder.im_but_payagin.setVisibility(View.VISIBLE);
				holder.im_but_payagin.setText("去付款");
				holder.im_finsh.setVisibility(View.GONE);
				
				// Listeners are replaced on every bind, so a recycled row's button acts on the
				// order bound last, through the position and order captured here.
				holder.im_but_payagin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//去支付
						info = manager.getActiveNetworkInfo();
						if(info != null && info.isAvailable()){
							// The refresh flag and this order's cart id go into static fields of
							// tianxia_cg_Data before UnionPay starts with the order's tn.
							tianxia_cg_Data.refresh = 1;
							tianxia_cg_Data.cart_id = orders.get(position).getCart_id();
							UPPayAssistEx.startPayByJAR(act, PayActivity.class, null, null, orders.get(position).getTn(), mMode);
						}else{
							// The network state checked here is the one read at the tap.
							Toast.makeText(act, "网络不给力", Toast.LENGTH_SHORT).show();
						}
					}
				});
				holder.but_cancelorder.setVisibility(View.VISIBLE);
				holder.but_cancelorder.setText("取消订单");
				holder.but_cancelorder.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getcancelDialog(order.getCart_id(), position);
						
					}
				});
			}else if("1".equals(order.getPay_status())){//已支付
				holder.im_but_payagin.setVisibility(View.GONE);
				// Clearing the listener matters because a recycled row may still carry the pay or
				// reorder handler of another order.
				holder.im_but_payagin.setOnClickListener(null);
				holder.tv_waitright.setVisibility(View.VISIBLE);
				holder.tv_waitright.setText("已付款");
				holder.but_cancelorder.setVisibility(View.GONE);
				holder.im_finsh.setVisibility(View.GONE);
			}
			}else{//待发货（货到付款）
				holder.tv_waitright.setVisibility(View.VISIBLE);
				holder.tv_waitright.setText("待发货");
				holder.im_finsh.setVisibility(View.GONE);
				
				holder.im_but_payagin.setVisibility(View.GONE);
				holder.im_but_payagin.setOnClickListener(null);
				holder.but_cancelorder.setVisibility(View.VISIBLE);
				holder.but_cancelorder.setText("取消订单");
				holder.but_cancelorder.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getcancelDialog(order.getCart_id(), position);
						
					}
				});
			}
		}else if(order.getStatus().equals("1")){
			// Status "1" is a finished order: a finished mark, a reorder button and a delete
			// button.
			holder.but_cancelorder.setVisibility(View.GONE);
			
			holder.tv_waitright.setVisibility(View.GONE);
			holder.im_but_payagin.setVisibility(View.VISIBLE);
			holder.im_but_payagin.setText("再来一单");
			holder.im_finsh.setVisibility(View.VISIBLE);
			holder.im_but_payagin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//转到订单确认界面
					tianxia_cg_Data.car.clear();
					List<goodsList> items = new ArrayList<goodsList>();
					// Reloaded from the clicked order because the goods field may by now hold
					// another row's list.
					goods = orders.get(position).getList();
					for (int i = 0; i < goods.size(); i++) {
						goodsList cargoodList = new goodsList();
						cargoodList.setGoods_id(goods.get(i).getGoods_id());
						cargoodList.setNumber(goods.get(i).getNumber());
						items.add(cargoodList);	
					}
					Intent intent = new Intent(act, WriteDingDanActivity.class);
					intent.putExtra("items", changeJson(items));
					act.startActivity(intent);
				}
			});
			holder.but_cancelorder.setVisibility(View.VISIBLE);
			holder.but_cancelorder.setText("删除订单");
			holder.but_cancelorder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getdeleteDialog(order.getCart_id(), position);
					
				}
			});
		}else if(order.getStatus().equals("2")){
			
			// Status "2" is a cancelled order, which can only be deleted.
			holder.im_but_payagin.setVisibility(View.GONE);
			holder.im_but_payagin.setOnClickListener(null);
			holder.tv_waitright.setVisibility(View.VISIBLE);
			holder.tv_waitright.setText("已取消");
			holder.im_finsh.setVisibility(View.GONE);
			holder.but_cancelorder.setVisibility(View.VISIBLE);
			holder.but_cancelorder.setText("删除订单");
			holder.but_cancelorder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getdeleteDialog(order.getCart_id(), position);
					
				}
			});
		}else if(order.getStatus().equals("3")){
			// Status "3" is a shipped order; the main button becomes confirm receipt, handled by
			// getorderfinsh.
			holder.but_cancelorder.setVisibility(View.GONE);
			holder.tv_waitright.setVisibility(View.VISIBLE);
			holder.tv_waitright.setText("已发货");
			holder.im_finsh.setVisibility(View.GONE);
			//确认收货按钮
			holder.im_but_payagin.setText("确认收货");
			holder.im_but_payagin.setVisibility(View.VISIBLE);
			holder.im_but_payagin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getorderfinsh(order.getCart_id(), position);
					
				}
			});
		}
		// Tapping any image opens DingDanSuccessActivity for this order under the "card_id" key;
		// the listener's own position parameter shadows the row position and is not used.
		holder.gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("card_id", order.getCart_id());
				intent.setClass(act,DingDanSuccessActivity.class);
				act.startActivity(intent);
			}
		});
		// With several goods only the image strip shows; with exactly one, its name and quantity
		// show too and the name is clickable. With no goods neither branch runs, so the grid keeps
		// the adapter the recycled row already had.
		if(size>1){
			holder.tv_goodname.setVisibility(View.GONE);
			GridAdapter = new GridViewAdapter(context, goods);
			holder.gv_images.setAdapter(GridAdapter);
			holder.tv_goodnumber.setVisibility(View.GONE);
		}else if(size == 1){
			final Goods good = orders.get(position).getList().get(0);
			holder.tv_goodname.setVisibility(View.VISIBLE);
			holder.tv_goodname.setText(good.getName());
			holder.tv_goodnumber.setVisibility(View.VISIBLE);
			holder.tv_goodnumber.setText("x"+orders.get(position).getList().get(0).getNumber());
			holder.tv_goodname.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//订单详情
					Intent intent = new Intent();
					// Unlike the image tap, this also passes the order status to the details
					// screen.
					intent.putExtra("card_id", order.getCart_id());
					intent.putExtra("status", order.getStatus());
					intent.setClass(act,DingDanSuccessActivity.class);
					act.startActivity(intent);
				}
			});
			GridAdapter = new GridViewAdapter(context, goods);
			holder.gv_images.setAdapter(GridAdapter);
		}
		return convertView;
	}
	/**
	 * Asks for confirmation before cancelling; act must be a Person_OrdersActivity because the
	 * dialog builder gets it through a cast. Only the confirm button reaches cancelcart_id, and
	 * both buttons dismiss.
	 */
	public void getcancelDialog(final String cart_id,final int position){
		CustomDialog.Builder builder = new CustomDialog.Builder((Person_OrdersActivity)act);	
		builder.setMessage("您确定取消该订单吗？");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {					
						cancelcart_id(cart_id,context,position);

						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * Same dialog shape as getcancelDialog, with confirm leading to deletecart_id.
	 */
	public void getdeleteDialog(final String cart_id,final int position){
		CustomDialog.Builder builder = new CustomDialog.Builder((Person_OrdersActivity)act);	
		builder.setMessage("您确定删除该订单吗？");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {					
						deletecart_id(cart_id,context,position);
						
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * Same dialog shape again, with confirm leading to orderfinsh.
	 */
	public void getorderfinsh(final String cart_id,final int position){
		CustomDialog.Builder builder = new CustomDialog.Builder((Person_OrdersActivity)act);	
		builder.setMessage("确认该订单已收货？");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {					
						orderfinsh(cart_id,context,position);
						
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * Shows the progress dialog, posts sign, uid and cart_id to the cancel endpoint, and hides the
	 * dialog on error and on every response. When Utils.isConnect accepts the reply, the order at
	 * position is marked "2", so the redrawn row shows it as cancelled with a delete button;
	 * otherwise the message from Utils.errorMsg is toasted.
	 */
	public void cancelcart_id(final String cart_id,final Context context ,final int position){
		progeressDialog.StartProgress();
		Person p = GlobalApplication.getSigOrUid();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sign", p.getSign());
		params.put("uid", p.getUid());
		params.put("cart_id", cart_id);
		new OkHttpRequest.Builder().url(Api.url_order_cancel).params(params).post(new ResultCallback<String>() {

			@Override
			public void onError(Request arg0, Exception arg1) {
				// A failed request only logs and closes the progress dialog; the order keeps its
				// status and no toast is shown.
				arg1.printStackTrace();
				progeressDialog.DismissProgress();

			}

			@Override
			public void onResponse(String jsonString) {
				if(Utils.isConnect(jsonString)){
					orders.get(position).setStatus("2");
					MyordersItemAdpter.this.notifyDataSetChanged();
					ToastUtils.showToast(context, "该订单已取消", Toast.LENGTH_SHORT);
				}
				else{
					ToastUtils.showToast(context, Utils.errorMsg(jsonString), Toast.LENGTH_SHORT);
				}
				progeressDialog.DismissProgress();
			}
		});
	}
	/**
	 * Removes the order by the index captured when its row was bound, so that index must still
	 * point at the same order when the reply arrives.
	 */
	public void deletecart_id(final String cart_id,final Context context ,final int position){
		progeressDialog.StartProgress();
		Person p = GlobalApplication.getSigOrUid();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sign", p.getSign());
		params.put("uid", p.getUid());
		params.put("cart_id", cart_id);
		new OkHttpRequest.Builder().url(Api.URL_delete_order).params(params).post(new ResultCallback<String>() {

			@Override
			public void onError(Request arg0, Exception arg1) {
				arg1.printStackTrace();
				progeressDialog.DismissProgress();

			}

			@Override
			public void onResponse(String jsonString) {
				if(Utils.isConnect(jsonString)){
					//在orders中删除该订单并刷新适配器
					orders.remove(position);
					MyordersItemAdpter.this.notifyDataSetChanged();
					ToastUtils.showToast(context, "该订单已经删除", Toast.LENGTH_SHORT);
				}
				else{
					ToastUtils.showToast(context, Utils.errorMsg(jsonString), Toast.LENGTH_SHORT);
				}
				progeressDialog.DismissProgress();
			}
		});
	}
	/**
	 * On success marks the order "1", so it redraws as finished with reorder and delete buttons.
	 */
	public void orderfinsh(final String cart_id,final Context context ,final int position){
		progeressDialog.StartProgress();
		Person p = GlobalApplication.getSigOrUid();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sign", p.getSign());
		params.put("uid", p.getUid());
		params.put("cart_id", cart_id);
		new OkHttpRequest.Builder().url(Api.url_order_finish).params(params).post(new ResultCallback<String>() {

			@Override
			public void onError(Request arg0, Exception arg1) {
				arg1.printStackTrace();
				progeressDialog.DismissProgress();

			}

			@Override
			public void onResponse(String jsonString) {
				if(Utils.isConnect(jsonString)){
					orders.get(position).setStatus("1");
					MyordersItemAdpter.this.notifyDataSetChanged();
					ToastUtils.showToast(context, "该订单已收货", Toast.LENGTH_SHORT);
				}
				else{
					ToastUtils.showToast(context, Utils.errorMsg(jsonString), Toast.LENGTH_SHORT);
				}
				progeressDialog.DismissProgress();
			}
		});
	}
     /**
      * Holds the row's views so recycled rows skip the findViewById lookups.
      */
     public static class ViewHolder {
		private ImageView im_finsh;
		private GridView gv_images;
		private Button im_but_payagin,but_cancelorder;
		private TextView tv_waitright,tx_payment,tx_payment_number,tv_goodname,tv_goodnumber;
	}

     /**
      * Writes the list as a JSON array with both fields as quoted strings, appended as the getters
      * return them: goods (12, 3) and (7, 1) give
      * [{"goods_id":"12","number":"3"},{"goods_id":"7","number":"1"}], and an empty list gives [].
      */
     public  String changeJson(List<goodsList> carslist){
 		
 		StringBuffer sb = new StringBuffer();
 		sb.append("[");
 		for(int j=0;j<carslist.size();j++){
 			if(j>0){
 				sb.append(",");
 			}
 			sb.append("{");
 			sb.append('"').append("goods_id").append('"').append(":").append('"').append(carslist.get(j).getGoods_id()).append('"');
 			sb.append(",").append('"').append("number").append('"').append(":").append('"').append(carslist.get(j).getNumber()).append('"');
 			sb.append("}");
		}
 		sb.append("]");
 		return sb.toString();
 	}
}

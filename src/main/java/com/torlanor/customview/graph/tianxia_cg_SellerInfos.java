/*
 * Shows one order's details to a seller and lets the seller ship or cancel it. onCreate builds the
 * views, then getOrderAgent posts the cart_id from the launching Intent along with the signed-in
 * user's sign and uid. A response whose status is "200" is stored in agentitem, and initData fills
 * the labels, the item list and the action buttons. The ship and cancel buttons get listeners only
 * when the order status is 0. Each of them opens a confirmation dialog before seller_agent_send or
 * agentcancleorder posts. A successful post sets tianxia_cg_Data.refresh to 1 and moves the screen
 * to its finished state through changeIndentStatus.
 */
package com.torlanor.customview.graph;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.CustomDialog;
import com.torlanor.Utils.ListView_Params_indent;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.Utils;
import com.torlanor.Utils.callPrpgressDialog;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.AgentItem;
import com.torlanor.bean.BaseEntity;
import com.torlanor.bean.Person;
import com.torlanor.bean.tianxia_cg_Data;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
@TargetApi(11)
public class tianxia_cg_SellerInfos extends BaseActivity implements View.OnClickListener
{
	private LinearLayout indent_info_back;
	private TextView indent_info_title;// 头部标题
	private TextView indent_info_carid;// 订单编号
	private TextView indent_info_time;// 下单时间
	private TextView indent_info_shopname;// 店铺名称
	private TextView indent_info_name;// 顾客姓名
	private TextView indent_info_phone;// 顾客电话
	private TextView indent_info_address;// 送货地址
	private TextView indent_info_total;// 订单总金额
	private TextView indent_info_paytype;// 支付方式
	private TextView indent_info_paytotal;// 支付金额
	private TextView tv_paystatus;//支付状态
	private ListView seller_info_list;
	private TextView seller_indent_OK;// 确认发货
	private TextView seller_indent_NO;// 取消订单
	private callPrpgressDialog dialog;
	private indentAdapter adapter;
	private TextView activity_price;
	/**
	 * Set only by a successful getOrderAgent response. The dialog handlers read it, and those
	 * dialogs can only open after initData has run on it.
	 */
	private AgentItem agentitem=null;
	private ListView_Params_indent params;
	/**
	 * Two fixed decimals with at least one integer digit: 12.5 formats as "12.50", 3 as "3.00" and
	 * 0.456 as "0.46".
	 */
	DecimalFormat df = new DecimalFormat("########0.00");
	private ImageButton indent_info_back1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after content has
		// been added throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog=new callPrpgressDialog(this);
		setContentView(R.layout.seller_indent_info);
		params=new ListView_Params_indent(this);
		
		// These two views are drawn with a software layer instead of a hardware one.
		findViewById(R.id.xuxian1).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		findViewById(R.id.xuxian2).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// Views are looked up before the request starts because its callback writes into them.
		initView();

		// The order id comes from the launching Intent; a missing extra yields null, which goes
		// into the request map as it is.
		String cart_id = getIntent().getStringExtra("cart_id");
		getOrderAgent(cart_id);
		
	}
	
	public void initView()
	{
		tv_paystatus=(TextView) findViewById(R.id.tv_paystatus);
		indent_info_back=(LinearLayout) findViewById(R.id.indent_info_back);
		indent_info_back1=(ImageButton) findViewById(R.id.indent_info_back1);
		seller_info_list=(ListView) findViewById(R.id.seller_info_list);
		indent_info_title=(TextView) findViewById(R.id.indent_info_title);
		indent_info_carid=(TextView) findViewById(R.id.indent_info_carid);
		indent_info_time=(TextView) findViewById(R.id.indent_info_time);
		indent_info_shopname=(TextView) findViewById(R.id.indent_info_shopname);
		indent_info_name=(TextView) findViewById(R.id.indent_info_name);
		indent_info_phone=(TextView) findViewById(R.id.indent_info_phone);
		indent_info_address=(TextView) findViewById(R.id.indent_info_address);
		indent_info_total=(TextView) findViewById(R.id.indent_info_total);
		indent_info_paytype=(TextView) findViewById(R.id.indent_info_paytype);
		indent_info_paytotal=(TextView) findViewById(R.id.indent_info_paytotal);
		seller_indent_OK=(TextView) findViewById(R.id.seller_indent_OK);
		seller_indent_NO=(TextView) findViewById(R.id.seller_indent_NO);
		activity_price=(TextView) findViewById(R.id.activity_price);
		
		// Only the back controls are wired here; the ship and cancel buttons are wired in
		// initData, and only for a status 0 order.
		indent_info_back.setOnClickListener(this);
		indent_info_back1.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) 
	{
		switch (arg0.getId())
		{
		case R.id.indent_info_back: //返回按钮
			finish();
			break;
		case R.id.indent_info_back1: //返回按钮
			finish();
			break;
		// These two cases are reached only after initData has attached the listeners for a status
		// 0 order.
		case R.id.seller_indent_OK: // 确认发货
			getagent_sendDialog();
			break;
		case R.id.seller_indent_NO: // 取消订单
			getdeleteDialog();
			break;
		default:
			break;

		}
	}

	//更改视图控件文字显示
	public void initData(AgentItem agentitem)
	{
		// Numeric fields arrive as strings, and Integer.valueOf throws NumberFormatException on a
		// null or non-numeric value. Only 1 counts as paid; every other value shows unpaid.
		if(Integer.valueOf(agentitem.getPay_status())==1)
		{
			tv_paystatus.setText("已支付");
		}
		else
		{
			tv_paystatus.setText("未支付");
		}
		
		int status = Integer.valueOf(agentitem.getStatus());
		int paystatus=Integer.valueOf(agentitem.getPay_status());
		//1是线上支付，2是货到付款，3是货到刷卡
		int paytype=Integer.valueOf(agentitem.getPay_type());
		
		// Status 0 is the only state with live buttons. 1, 2 and 3 go to changeIndentStatus, and
		// any other value leaves the layout's default title and buttons untouched.
		switch (status) 
		{
		case 0://未发货
			indent_info_title.setText("未发货订单");
			seller_indent_NO.setVisibility(View.VISIBLE);
			seller_indent_OK.setVisibility(View.VISIBLE);
			seller_indent_OK.setText("确认发货");
			seller_indent_NO.setText("取消订单");
			seller_indent_OK.setOnClickListener(this);
			seller_indent_NO.setOnClickListener(this);
			break;
		case 1://已完成
			changeIndentStatus("已完成", "该订单已完成");
			break;
		case 2://已取消
			changeIndentStatus("已取消", "该订单已取消");
			break;
		case 3://已发货
			changeIndentStatus("已发货(等待买家收货)", "该订单已发货");
			break;
		default:
			break;
		}
		
		indent_info_carid.setText("订单号 : "+agentitem.getCart_id());//订单号
		indent_info_time.setText("下单时间 : "+agentitem.getAdd_time());//时间
		indent_info_shopname.setText("店铺名称 : "+agentitem.getShop_name());//店铺名称
		indent_info_name.setText("顾客姓名 : "+agentitem.getNickname());//顾客姓名
		indent_info_phone.setText("顾客电话 : "+agentitem.getPhone());//顾客电话
		indent_info_address.setText("送货地址 : "+agentitem.getAddress()); //送货地址
		// Double.parseDouble throws on a null or non-numeric price, so every price field used here
		// must hold a numeric string.
		indent_info_total.setText(df.format(Double.parseDouble(agentitem.getPay_price())));//总价
		
		activity_price.setText(df.format(Double.parseDouble(agentitem.getActivity_price())));//活动金额
		
		// Type 3 sets only the label, so the paid-amount field keeps the layout's text; unknown
		// types change neither field.
		switch (paytype) 
		{
		case 1://线上支付
			indent_info_paytype.setText("在线支付");
			indent_info_paytotal.setText(df.format(Double.parseDouble(agentitem.getOnline_price())));
			break;
		case 2://货到付款
			indent_info_paytype.setText("货到现金支付");
			indent_info_paytotal.setText(df.format(Double.parseDouble(agentitem.getOffline_price())));
			break;
		case 3://货到刷卡
			indent_info_paytype.setText("货到POS机支付");
			break;
		default:
			break;
		}
		
		// Each run of initData replaces any earlier adapter with a new one.
		adapter=new indentAdapter(agentitem.getList()); //订单条目
		seller_info_list.setAdapter(adapter);
		// The list height is recomputed after the adapter is attached, and then the outer scroll
		// view returns to the top.
		params.setListViewHeightBasedOnChildren(seller_info_list);
		ScrollView sv=(ScrollView) findViewById(R.id.seller_scrollview);
		sv.smoothScrollTo(0,0);
		adapter.notifyDataSetChanged();
		
	}
	
	//代买的获取数据
	public void getOrderAgent(String cart_id)
	{
		// Request fields are the signed-in user's sign and uid plus the order id; the ship and
		// cancel requests build the same three-field map.
		HashMap<String, String> map = new HashMap<String, String>();
		Person person = GlobalApplication.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("cart_id", cart_id);
		new OkHttpRequest.Builder().url(Api.url_agent_item)
				.params(map)
				.tag(this)
				.post(new ResultCallback<BaseEntity<AgentItem>>()
				{

					@Override
					public void onError(com.squareup.okhttp.Request arg0, Exception arg1) 
					{
						// Failures are only logged, so the screen stays unfilled and shows no
						// message.
						arg1.printStackTrace();
					}

					@Override
					public void onResponse(BaseEntity<AgentItem> agentList) 
					{
						// Status is compared as the string "200". The null check keeps a missing
						// status from throwing and sends it to the error toast instead.
						if(agentList.getStatus()!=null&&agentList.getStatus().equals("200"))
						{
							agentitem=agentList.getData();
							initData(agentitem);
						}
						else
						{
							ToastUtils.showToast(getApplicationContext(), agentList.getMsg(),Toast.LENGTH_SHORT);
						}
					}
					
				});
	}
	
	//确定发货
	public void seller_agent_send(String  cart_id)
	{
		// The progress dialog opened here is dismissed on both the error path and the response
		// path.
		dialog.StartProgress();
		Person p=GlobalApplication.getSigOrUid();
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("sign", p.getSign());
		map.put("uid", p.getUid());
		map.put("cart_id", cart_id);
		new OkHttpRequest.Builder()
		.url(Api.url_agent_send)
		.params(map)
		.post(new ResultCallback<String>() {

			@Override
			public void onError(Request arg0, Exception arg1)
			{
				arg1.printStackTrace();
				ToastUtils.showToast(tianxia_cg_SellerInfos.this, R.string.noNetWork, Toast.LENGTH_SHORT);
				dialog.DismissProgress();
			}

			@Override
			public void onResponse(String jsonString)
			{
				if (Utils.isConnect(jsonString))
				{
					// Shared static flag in tianxia_cg_Data, set only when Utils.isConnect accepts
					// the reply.
					tianxia_cg_Data.refresh=1;
					// The screen switches to the shipped state locally, without reloading the
					// order.
					changeIndentStatus("已发货(等待买家收货)", "该订单已发货");
				} else
				{
					ToastUtils.showToast(tianxia_cg_SellerInfos.this, Utils.errorMsg(jsonString), Toast.LENGTH_SHORT);
				}
				dialog.DismissProgress();
				
			}
		});
	}
	
	//取消订单
	public void agentcancleorder(String cart_id)
	{
		dialog.StartProgress();
		Person p=GlobalApplication.getSigOrUid();
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("sign", p.getSign());
		map.put("uid", p.getUid());
		map.put("cart_id", cart_id);
		new OkHttpRequest.Builder()
		.url(Api.url_agent_cancel)
		.params(map)
		.post(new ResultCallback<String>() {

			@Override
			public void onError(Request arg0, Exception arg1)
			{
				arg1.printStackTrace();
				ToastUtils.showToast(tianxia_cg_SellerInfos.this, R.string.noNetWork, Toast.LENGTH_SHORT);
				dialog.DismissProgress();
			}

			@Override
			public void onResponse(String jsonString)
			{
				if (Utils.isConnect(jsonString))
				{
					// Same flag and local switch as on the ship path, here to the cancelled state.
					tianxia_cg_Data.refresh=1;
					changeIndentStatus("已取消", "该订单已取消");
				} else
				{
					ToastUtils.showToast(tianxia_cg_SellerInfos.this, Utils.errorMsg(jsonString), Toast.LENGTH_SHORT);
				}
				dialog.DismissProgress();
			}
		});
	}
	
	//点击确认发货的提示框
	public void getagent_sendDialog()
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确定发货吗？");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Uses the cart id of the loaded item, not the Intent extra.
				seller_agent_send(agentitem.getCart_id());
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	//点击取消订单得提示框
	public void getdeleteDialog()
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确定取消该订单吗？");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				agentcancleorder(agentitem.getCart_id());
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	//改变显示状态
	public void changeIndentStatus(String title, String no)
	{
		// Hides the ship button and reuses the cancel button as a white status label. Clearing its
		// listener means later taps do nothing. For example, after a successful cancel it shows
		// the cancelled message and cannot start another request.
		indent_info_title.setText(title);
		seller_indent_OK.setVisibility(View.GONE);
		seller_indent_NO.setText(no);
		seller_indent_NO.setTextColor(Color.WHITE);
		seller_indent_NO.setOnClickListener(null);
	}

	/**
	 * Rows come straight from the item's list. getItem and getItemId return placeholders, so
	 * callers can rely only on positions.
	 */
	class indentAdapter extends BaseAdapter
	{
		List<AgentItem.AgentItemList> infoMap;

		public indentAdapter(List<AgentItem.AgentItemList> infoMap)
		{
			this.infoMap = infoMap;
		}

		@Override
		public int getCount()
		{
			// A null list from the item makes this throw.
			return infoMap.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2)
		{
			// Every call inflates a fresh row and ignores the recycled view passed in.
			View view = LayoutInflater.from(tianxia_cg_SellerInfos.this).inflate(R.layout.seller_indent_info_item, null);
			TextView indent_info_num = (TextView) view.findViewById(R.id.indent_info_num);
			TextView indent_info_name = (TextView) view.findViewById(R.id.indent_info_name);
			TextView indent_info_price = (TextView) view.findViewById(R.id.indent_info_price);
			indent_info_num.setText(infoMap.get(position).getNumber());
			indent_info_name.setText(infoMap.get(position).getName());
			indent_info_price.setText(infoMap.get(position).getTotal_price());
			return view;
		}

	}

}

/*
 * Drives the personal-center screen: it inflates the layout, looks up its views, wires clicks,
 * then posts sign and uid to the person-center endpoint. On a "200" reply the returned Person is
 * kept in mperson, its add time goes into tianxia_cg_Data.addTime, and SellerIndent fills the
 * texts, shows the seller or retail area by role id, and updates the order-count badges and bell
 * dot. The fetch runs again from onStart (when a network is present) and whenever the fragment is
 * shown after being hidden, so counts refresh each time the screen returns. onClick maps each
 * tapped view to an activity, passing an order type code or values taken from the shown text or
 * mperson.
 */
package com.torlanor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.Utils;
import com.torlanor.Utils.imageloadUtils;
import com.torlanor.activity.AccountBalanceActivity;
import com.torlanor.activity.CommodityStocks;
import com.torlanor.activity.DiscountCouponActivity;
import com.torlanor.activity.More_Activity;
import com.torlanor.activity.Person_AddressListActivity;
import com.torlanor.activity.Person_CounselorActivity;
import com.torlanor.activity.Person_IntegralcreditAcitivity;
import com.torlanor.activity.Person_MsgAcitivity;
import com.torlanor.activity.Person_OrdersActivity;
import com.torlanor.activity.Person_SystemMessageAcitivity;
import com.torlanor.activity.Person_WholesaleordersActivity;
import com.torlanor.activity.Sales_StatisticsActivity;
import com.torlanor.android.GlobalApplication;
import com.torlanor.bean.BaseEntity;
import com.torlanor.bean.Person;
import com.torlanor.bean.tianxia_cg_Data;
import com.torlanor.customview.BadgeView;
import com.torlanor.customview.RoundImageView;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

/**
 * 个人中心
 */
@SuppressLint("HandlerLeak")
public class Fragment_personcenter extends Fragment implements View.OnClickListener {

	/**
	 * Root of the inflated layout; every findViewById in initViews goes through it, so it must be
	 * set before initViews runs.
	 */
	private View per_layout;
	private RoundImageView touxiang;// 头像
	private LinearLayout jifen_view, ll_waitpayorder, ll_waitsend, expand_ll, MyFinance_Center,
			ll_accountbalance, ll_discountcoupon, ll_delivergood, ll_manager, ll_seller_waitdelivergoods,
			ll_seller_deliveredgoods, ll_seller_accomplish;
	private TextView tv_phone_number, tv_money, tv_coupon_number, jifen_number,
			tv_edu_number;// 昵称、余额、优惠券、积分、教育金
	private ImageView tv_waitpayorder, tv_waitsend, tv_waitreceivegood, im_wait_no_send,
			im_sell_send, im_seller_accomplish;
	private RelativeLayout rl_lookallorder, rl_more,ll_myguwen;
	private FrameLayout rl_lingdang;
	private ImageView iv_lingdang_img;
	/**
	 * Each badge is bound to one icon and created only on the first positive count, so it stays
	 * null until then; badge1 to badge3 serve the retail area and badge4 to badge6 the seller
	 * area.
	 */
	BadgeView badge1, badge2, badge3, badge4, badge5, badge6;
	/**
	 * Stays null until the first successful response; onClick checks it before reading money or
	 * the head image URL.
	 */
	private Person mperson = null;// 个人中心接口返回的用户信息

	private RelativeLayout rl_seller_lookallorder;
	private LinearLayout person_buyer;// 普通零售
	private LinearLayout person_seller;// 微商
	private LinearLayout ll_mywallet;
	private LinearLayout zhye, xssr, xlph, cppl;

	@SuppressLint({ "InflateParams", "ShowToast" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		per_layout = inflater.inflate(R.layout.person_centre, null);
		// Order matters: initViews needs per_layout, and setOnListener calls methods on the fields
		// that initViews assigns.
		initViews();
		setOnListener();
		// onStart also calls requestTwo after this when a network is present.
		requestTwo();
		return per_layout;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Without a network no request is sent; a toast is shown and the views keep whatever the
		// last response put there.
		if(Utils.isNetWorkConnected(getActivity())){
			requestTwo();
		}else{
			ToastUtils.showToast(getActivity(), R.string.noNetWork, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Registers this fragment for the order, wallet, address, bell, avatar, advisor and more
	 * entries; the four finance tiles are wired at the end of initViews, and both sets are needed
	 * for every id in onClick's switch to receive taps.
	 */
	private void setOnListener() {
		ll_manager.setOnClickListener(this);
		ll_myguwen.setOnClickListener(this);
		rl_more.setOnClickListener(this);
		jifen_view.setOnClickListener(this);
		expand_ll.setOnClickListener(this);
		touxiang.setOnClickListener(this);
		rl_lingdang.setOnClickListener(this);
		ll_waitpayorder.setOnClickListener(this);
		ll_delivergood.setOnClickListener(this);
		rl_lookallorder.setOnClickListener(this);
		ll_waitsend.setOnClickListener(this);
		ll_accountbalance.setOnClickListener(this);
		ll_discountcoupon.setOnClickListener(this);
		rl_seller_lookallorder.setOnClickListener(this);
		ll_seller_waitdelivergoods.setOnClickListener(this);
		ll_seller_deliveredgoods.setOnClickListener(this);
		ll_seller_accomplish.setOnClickListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// hidden is false when the fragment is shown again after being hidden, so the data is
		// fetched anew at that point; hiding it sends nothing.
		if (!hidden) {

			requestTwo();
		}
	}

	/**
	 * 获取个人中心接口数据
	 */
	public void requestTwo() {
		HashMap<String, String> map = new HashMap<String, String>();
		// sign and uid come from GlobalApplication.getSigOrUid() and are sent as the POST
		// parameters of the call.
		Person person = GlobalApplication.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		new OkHttpRequest.Builder().url(Api.url_person_center).params(map)
				.post(new ResultCallback<BaseEntity<Person>>() {

					@Override
					public void onError(Request request,
							Exception e) {
						e.printStackTrace();
						// A reply that comes after the page was left has no activity to show in.
						if (getActivity() == null) {
							return;
						}
						ToastUtils.showToast(getActivity(), R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(BaseEntity<Person> response) {
						// Same guard as in onError: every view update below needs the activity as
						// context.
						if (getActivity() == null) {
							return;
						}
						// Only the status string "200" counts as success; any other status shows
						// the server's msg as a toast and leaves mperson and the views unchanged.
						if(response.getStatus().equals("200")){
							mperson = null;
							// The avatar is loaded only for a non-empty URL; an empty or null URL
							// leaves the avatar as it was.
							if(!TextUtils.isEmpty(response.getData().getImages_head())){
								imageloadUtils.getInstance().loadImageCircle(getActivity(),touxiang,response.getData().getImages_head());
							}
							mperson = response.getData();
							// An empty add time is stored as "0", so a successful reply never
							// leaves tianxia_cg_Data.addTime empty; for example "" gives "0".
							if (response.getData().getAdd_time().length()>0){
								tianxia_cg_Data.addTime = response.getData().getAdd_time();
							}else{
								tianxia_cg_Data.addTime = "0";
							}
							// Runs after mperson is set, so a tap during the update already sees
							// the new data.
							SellerIndent(response.getData());
						}else{
							ToastUtils.showToast(getActivity(), response.getMsg(), Toast.LENGTH_SHORT);
						}
					}
				});
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		// Finance tiles for the seller area: balance, sales income, sales ranking and stock; their
		// clicks are wired at the end of this method.
		zhye = (LinearLayout) per_layout.findViewById(R.id.zhye);
		xssr = (LinearLayout) per_layout.findViewById(R.id.xssr);
		xlph = (LinearLayout) per_layout.findViewById(R.id.xlph);
		cppl = (LinearLayout) per_layout.findViewById(R.id.cppl);
		MyFinance_Center = (LinearLayout) per_layout.findViewById(R.id.MyFinance_Center);
		rl_lingdang = (FrameLayout) per_layout.findViewById(R.id.rl_lingdang);// 消息铃铛
		ll_manager = (LinearLayout) per_layout.findViewById(R.id.ll_manager);// 地址管理
		person_buyer = (LinearLayout) per_layout.findViewById(R.id.person_buyer);// 普通零售
		person_seller = (LinearLayout) per_layout.findViewById(R.id.person_seller);// 微商
		ll_myguwen = (RelativeLayout) per_layout.findViewById(R.id.ll_myguwen);// 我的顾问
		ll_waitsend = (LinearLayout) per_layout.findViewById(R.id.ll_waitsend);// 待发货
		rl_more = (RelativeLayout) per_layout.findViewById(R.id.rl_more);// 更多
		jifen_view = (LinearLayout) per_layout.findViewById(R.id.ll_jifen);// 积分
		expand_ll = (LinearLayout) per_layout.findViewById(R.id.ll_edu);// 教育金
		tv_phone_number = (TextView) per_layout.findViewById(R.id.tv_phone_number);// 用户昵称
		jifen_number = (TextView) per_layout.findViewById(R.id.jifen_number);// 积分
		tv_edu_number = (TextView) per_layout.findViewById(R.id.tv_edu_number);// 教育金
		tv_waitsend = (ImageView) per_layout.findViewById(R.id.tv_waitsend);// 待发货
		touxiang = (RoundImageView) per_layout.findViewById(R.id.touxiang);
		iv_lingdang_img = (ImageView) per_layout.findViewById(R.id.iv_lingdang_img);
		tv_waitpayorder = (ImageView) per_layout.findViewById(R.id.tv_waitpayorder);// 待付款
		tv_waitreceivegood = (ImageView) per_layout.findViewById(R.id.tv_waitreceivegood);// 待确认
		rl_lookallorder = (RelativeLayout) per_layout.findViewById(R.id.rl_lookallorder);
		iv_lingdang_img = (ImageView) per_layout.findViewById(R.id.iv_lingdang_img);

		ll_seller_waitdelivergoods = (LinearLayout) per_layout.findViewById(R.id.ll_seller_waitdelivergoods);// 微商待发货
		ll_seller_deliveredgoods = (LinearLayout) per_layout.findViewById(R.id.ll_seller_deliveredgoods);// 微商已发货
		ll_seller_accomplish = (LinearLayout) per_layout.findViewById(R.id.ll_seller_accomplish);// 微商已完成

		ll_waitpayorder = (LinearLayout) per_layout.findViewById(R.id.ll_waitpayorder);// 普通零售
		ll_delivergood = (LinearLayout) per_layout.findViewById(R.id.ll_delivergood);
		ll_accountbalance = (LinearLayout) per_layout.findViewById(R.id.ll_accountbalance);
		ll_discountcoupon = (LinearLayout) per_layout.findViewById(R.id.ll_discountcoupon);
		rl_seller_lookallorder = (RelativeLayout) per_layout.findViewById(R.id.rl_seller_lookallorder);
		ll_mywallet = (LinearLayout) per_layout.findViewById(R.id.ll_mywallet);

		// Hidden by default; only SellerIndent with role "3" makes it visible.
		MyFinance_Center.setVisibility(View.GONE);

		// 微商订单
		im_wait_no_send = (ImageView) per_layout.findViewById(R.id.im_wait_no_send);
		im_sell_send = (ImageView) per_layout.findViewById(R.id.im_sell_send);
		im_seller_accomplish = (ImageView) per_layout
				.findViewById(R.id.im_seller_accomplish);

		tv_coupon_number = (TextView) per_layout.findViewById(R.id.tv_coupon_number);// 优惠券
		tv_money = (TextView) per_layout.findViewById(R.id.tv_money);// 余额

		zhye.setOnClickListener(this);
		xssr.setOnClickListener(this);
		xlph.setOnClickListener(this);
		cppl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Shared by the cases that call setClass; the finance tiles build their own intents
		// instead.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.touxiang:
			// The nickname is read from the shown text, so it is whatever SellerIndent last set,
			// or the layout's default before any response.
			intent.putExtra("nickname", tv_phone_number.getText().toString());
			if(mperson != null){
				intent.putExtra("url", mperson.getImages_head());
			}
			intent.setClass(getActivity(), Person_MsgAcitivity.class);
			startActivityForResult(intent, 4);
			break;
		case R.id.rl_lingdang:
			startActivity(new Intent(getActivity(), Person_SystemMessageAcitivity.class));
			break;
		case R.id.ll_manager:
			intent.putExtra("url", "personcenter");
			intent.setClass(getActivity(), Person_AddressListActivity.class);
			startActivity(intent);
			break;
		// Points and education fund open the same activity and differ only in the "url" extra;
		// both pass the currently shown points and fund values.
		case R.id.ll_jifen:// 积分
			Utils.start_Activity(getActivity(),
					Person_IntegralcreditAcitivity.class, new BasicNameValuePair(
							"url", "rl_integral"), new BasicNameValuePair("credit",
									tv_edu_number.getText().toString()),
					new BasicNameValuePair("integral",
									jifen_number.getText().toString()));
			break;
		case R.id.ll_edu://教育金
			Utils.start_Activity(getActivity(),
					Person_IntegralcreditAcitivity.class, new BasicNameValuePair(
							"url", "rl_credit"), new BasicNameValuePair("credit",
									tv_edu_number.getText().toString()),
					new BasicNameValuePair("integral",
									jifen_number.getText().toString()));
			break;
		case R.id.rl_lookallorder://查看全部订单
			// The retail order list gets its filter as a string type code: 0 here, then 1, 3 and 4
			// for the entries below; the seller list further down uses 0, 3, 4 and 8.
			intent.putExtra("type", "0");
			intent.setClass(getActivity(), Person_OrdersActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_waitpayorder:
			intent.putExtra("type", "1");
			intent.setClass(getActivity(), Person_OrdersActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_delivergood:
			intent.putExtra("type", "3");
			intent.setClass(getActivity(), Person_OrdersActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_waitsend:
			intent.putExtra("type", "4");
			intent.setClass(getActivity(), Person_OrdersActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_accountbalance:
			intent.setClass(getActivity(), AccountBalanceActivity.class);
			// The balance extra is added only once a response has arrived; before that the
			// activity starts without it.
			if(mperson != null){
				intent.putExtra("menoy",mperson.getMoney()+"");
			}
			startActivity(intent);
			break;
		case R.id.ll_discountcoupon:
			intent.setClass(getActivity(), DiscountCouponActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_seller_lookallorder:
			intent.putExtra("type", "0");
			intent.setClass(getActivity(), Person_WholesaleordersActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_seller_waitdelivergoods://微商
			intent.putExtra("type", "3");
			intent.setClass(getActivity(), Person_WholesaleordersActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_seller_deliveredgoods:
			intent.putExtra("type", "4");
			intent.setClass(getActivity(), Person_WholesaleordersActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_seller_accomplish:
			intent.putExtra("type", "8");
			intent.setClass(getActivity(), Person_WholesaleordersActivity.class);
			startActivity(intent);
			break;
			// Does the same as the ll_accountbalance case: it opens the balance screen with the
			// same extra under the same condition.
			case R.id.zhye://账户余额
				Intent intentzhye = new Intent(getActivity(), AccountBalanceActivity.class);
				if(mperson != null){
					intentzhye.putExtra("menoy",mperson.getMoney()+"");
				}
				startActivity(intentzhye);
				break;
			case R.id.xssr://销售收入
				Intent intentssr = new Intent(getActivity(), Sales_StatisticsActivity.class);
				// Sales income and sales ranking open the same activity and differ only in the
				// type extra.
				intentssr.putExtra("type","sellermarket");
				startActivity(intentssr);
				break;
			case R.id.xlph://销量排行
				Intent intentxlph = new Intent(getActivity(), Sales_StatisticsActivity.class);
				intentxlph.putExtra("type","sellerRankingList");
				startActivity(intentxlph);
				break;
			case R.id.cppl://商品库存
				startActivity(new Intent(getActivity(), CommodityStocks.class));
				break;
			case R.id.ll_myguwen://我的顾问
				Utils.start_Activity(getActivity(), Person_CounselorActivity.class);
				break;
		case R.id.rl_more:
			startActivity(new Intent(getActivity(), More_Activity.class));
			break;
		}
	}

	/**
	 * 根据用户角色显示对应区域、数据和订单角标
	 */
	public void SellerIndent(Person person) {

		// Each text is replaced only when its value is non-null, so a missing field keeps the text
		// from the previous response.
		if (person.getNickname() != null) {
			tv_phone_number.setText(person.getNickname());
		}
		if (person.getIntegral() != null) {
			jifen_number.setText(person.getIntegral());
		}
		if (person.getCredited() != null) {
			tv_edu_number.setText(person.getCredited());
		}

		// Role "3" shows the seller area with the finance center and hides the wallet; role "4"
		// below does the reverse; any other role leaves visibility as it was, and the finance
		// center stays hidden from initViews.
		if (person.getRole_id().equals("3")) {
			person_seller.setVisibility(View.VISIBLE);
			person_buyer.setVisibility(View.GONE);
			// 账户金融区域
			MyFinance_Center.setVisibility(View.VISIBLE);
			ll_mywallet.setVisibility(View.GONE);

			// 微商待发货的个数
			if (person.getOrder_number_no_send() != null) {
				// Counts arrive as strings and are parsed each time. Above 99 the badge shows
				// "99+", so "150" gives "99+" and "7" gives "7". Zero hides an existing badge, and
				// a negative count matches neither branch, so the badge is left as it is.
				if (Integer.parseInt(person.getOrder_number_no_send()) > 0) {
					if (badge4 == null) {
						badge4 = new BadgeView(getActivity(), im_wait_no_send);
					}
					if (Integer.parseInt(person.getOrder_number_no_send()) > 99) {
						badge4.setTextNum("99+");
					} else {
						badge4.setTextNum(person.getOrder_number_no_send());
					}
					badge4.setBadgePosition(2);// 设置红点位置
					// The seller badges are kept across responses and reused: shown on a positive
					// count and hidden on zero.
					badge4.show();
				} else if (Integer.parseInt(person.getOrder_number_no_send()) == 0) {
					if (badge4 != null) {
						badge4.setHide();
					}
				}
			}
			// 商家发货的个数
			if (person.getOrder_number_send() != null) {
				if (Integer.parseInt(person.getOrder_number_send()) > 0) {
					if (badge5 == null) {
						badge5 = new BadgeView(getActivity(), im_sell_send);
					}
					if (Integer.parseInt(person.getOrder_number_send()) > 99) {
						badge5.setTextNum("99+");
					} else {
						badge5.setTextNum(person.getOrder_number_send());
					}
					badge5.setBadgePosition(2);// 设置红点位置
					badge5.show();
				} else if (Integer.parseInt(person.getOrder_number_send()) == 0) {
					if (badge5 != null) {
						badge5.setHide();
					}
				}
			}
			// 微商已完成的个数
			if (person.getOrder_number_finish() != null) {
				if (Integer.parseInt(person.getOrder_number_finish()) > 0) {
					if (badge6 == null) {
						badge6 = new BadgeView(getActivity(), im_seller_accomplish);
					}
					if (Integer.parseInt(person.getOrder_number_finish()) > 99) {
						badge6.setTextNum("99+");
					} else {
						badge6.setTextNum(person.getOrder_number_finish());
					}
					badge6.setBadgePosition(2);// 设置红点位置
					badge6.show();
				} else if (Integer.parseInt(person.getOrder_number_finish()) == 0) {
					if (badge6 != null) {
						badge6.setHide();
					}
				}
			}
		}
		/*
		 * 普通零售：我的订单、我的钱包
		 */
		if (person.getRole_id().equals("4")) {
			ll_mywallet.setVisibility(View.VISIBLE);
			MyFinance_Center.setVisibility(View.GONE);
			person_buyer.setVisibility(View.VISIBLE);
			person_seller.setVisibility(View.GONE);

			// Coupon count and balance are only written for role "4"; in the seller area these
			// texts are never updated.
			if (person.getCoupon_number() != null) {
				tv_coupon_number.setText(person.getCoupon_number());// 优惠券
			}
			if (person.getMoney() != null) {
				tv_money.setText(person.getMoney());// 余额
			}
			// 零售待付款的个数
			if (person.getOrder_number_no_pay() != null) {
				if (Integer.parseInt(person.getOrder_number_no_pay()) > 0) {
					if (badge1 == null) {
						badge1 = new BadgeView(getActivity(), tv_waitpayorder);
					}
					if (Integer.parseInt(person.getOrder_number_no_pay()) > 99) {
						badge1.setTextNum("99+");
					} else {
						badge1.setTextNum(person.getOrder_number_no_pay());
					}
					badge1.setBadgePosition(2);// 设置红点位置
					badge1.show();
				} else if (Integer.parseInt(person.getOrder_number_no_pay()) == 0) {
					if (badge1 != null) {
						badge1.setHide();
						badge1 = null;
					}

				}
			}
			// 零售待发货的个数
			if (person.getOrder_number_no_send() != null) {
				if (Integer.parseInt(person.getOrder_number_no_send()) > 0) {
					if (badge3 == null) {
						badge3 = new BadgeView(getActivity(), tv_waitsend);
					}
					if (Integer.parseInt(person.getOrder_number_no_send()) > 99) {
						badge3.setTextNum("99+");
					} else {
						badge3.setTextNum(person.getOrder_number_no_send());
					}
					badge3.setBadgePosition(2);// 设置红点位置
					badge3.show();
				} else if (Integer.parseInt(person.getOrder_number_no_send()) == 0) {
					if (badge3 != null) {
						badge3.setHide();
						badge3 = null;
					}
				}
			}
			// 待确认
			if (person.getOrder_number_no_finish() != null) {
				if (Integer.parseInt(person.getOrder_number_no_finish()) > 0) {
					if (badge2 == null) {
						badge2 = new BadgeView(getActivity(), tv_waitreceivegood);
					}
					if (Integer.parseInt(person.getOrder_number_no_finish()) > 99) {
						badge2.setTextNum("99+");
					} else {
						badge2.setTextNum(person.getOrder_number_no_finish());
					}
					badge2.setBadgePosition(2);// 设置红点位置
					badge2.show();
				} else if (Integer.parseInt(person.getOrder_number_no_finish()) == 0) {
					if (badge2 != null) {
						badge2.setHide();
						badge2 = null;
					}
				}
			}
		}
		// Runs for every role. A count above 0 shows the bell dot; otherwise it is made INVISIBLE,
		// which keeps its space in the layout. A null or empty count leaves the dot unchanged, so
		// "" never reaches parseInt.
		if (person.getMessage_number() != null) {
			if (person.getMessage_number().length() != 0) {
				int meg_num = Integer.parseInt(person.getMessage_number());
				if (meg_num > 0) {
					iv_lingdang_img.setVisibility(View.VISIBLE);
				} else {
					iv_lingdang_img.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
}

/*
 * Shows the buyer's orders as four swipeable pages, one Person_OrderFragment per order status
 * code, with a row of radio-button tabs and a sliding indicator bar under them. onCreate reads an
 * optional "type" extra, builds the tab buttons and pager listeners, creates the fragments, then
 * calls isselect to open the page for that code. Swiping a page clicks the matching tab, and
 * checking a tab animates the indicator, updates the title and moves the pager, with
 * currentIndicatorLeft carrying the indicator position between moves. When a payment screen
 * returns success, RequestCart_id asks the server for the cart's payment status and toasts the
 * outcome.
 */
package com.torlanor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Http.HttpHeadParams;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.adapter.NewsFragmentPagerAdapter;
import com.torlanor.base.BaseFragment;
import com.torlanor.bean.tianxia_cg_Data;
import com.torlanor.fragment.Person_OrderFragment;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class Person_OrdersActivity extends BaseFragment implements View.OnClickListener {
	private ViewPager mViewPager;
	private ImageView iv_order_indicator;
	private TextView tv_myorder;
	/**
	 * Fragments in pager order; index i holds the fragment created for the status code at
	 * lists.get(i).
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Status codes handed to the fragments by pager position: 0→"0", 1→"1", 2→"3", 3→"4", the same
	 * mapping isselect reverses.
	 */
	private List<String> lists = new ArrayList<String>();
	/**
	 * Tab labels; an index here equals a radio button's id and its pager position, so both
	 * listeners index it with checkedId.
	 */
	public static String[] tabTitle = { "全部订单", "待付款", "待发货", "待收货" };
	/**
	 * One quarter of the screen width in pixels, used as each tab's width and as the indicator's
	 * width; e.g. 1080 px gives 270.
	 */
	private int indicatorWidth;
	private RelativeLayout imbut_back;
	private String type;
	private RadioGroup rg_order_gp;
	private LayoutInflater mInflater;
	/**
	 * Pixel x the indicator was last moved to; the next tab animation starts from here.
	 */
	private int currentIndicatorLeft;
	/**
	 * Application context kept for toasts shown from the network callbacks.
	 */
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_orders);
		context = getApplicationContext();
		// A missing or blank extra falls back to "0", the all-orders page.
		type = getIntent().getStringExtra("type");
		if (type == null || type.trim().length() == 0) {
			type = "0";
		}
		// Order matters: initView creates the buttons and listeners, initFragment attaches the
		// adapter, and only then can isselect check a button and set the pager item.
		initView();
		initFragment();
		isselect(type);
	}

	public void initView() {
		tv_myorder = (TextView) findViewById(R.id.tv_myorder);
		rg_order_gp = (RadioGroup) findViewById(R.id.rg_order_gp);
		mViewPager = (ViewPager) findViewById(R.id.mOrderPager);
		iv_order_indicator = (ImageView) findViewById(R.id.iv_order_indicator);
		imbut_back = (RelativeLayout) findViewById(R.id.rl_imbutt_back);
		imbut_back.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		indicatorWidth = dm.widthPixels / 4;
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initNavigationHSV();
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Clicking the button checks it, which runs the checked-change listener below to
				// move the indicator and title; positions without a button are skipped.
				if (rg_order_gp != null && rg_order_gp.getChildCount() > position) {
					((RadioButton) rg_order_gp.getChildAt(position)).performClick();
					mViewPager.setCurrentItem(position);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		rg_order_gp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids were set to 0–3 in initNavigationHSV, so checkedId serves as child
				// index, title index and page index.
				if (rg_order_gp.getChildAt(checkedId) != null) {
					// Slides from the last recorded left to this button's left edge; e.g. from 0
					// to 540 when the third 270-px tab is chosen.
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) rg_order_gp.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					// fillAfter keeps the indicator at the end position once the animation
					// finishes.
					animation.setFillAfter(true);
					tv_myorder.setText(tabTitle[checkedId]);
					iv_order_indicator.startAnimation(animation);
					// 执行动画后，设置当天的位置，否则动画会回到移动前的位置
					mViewPager.setCurrentItem(checkedId);
					// Stored after the animation starts so the next move begins where this one
					// stopped.
					currentIndicatorLeft = ((RadioButton) rg_order_gp.getChildAt(checkedId)).getLeft();
				}
			}
		});
	}

	/**
	 * 划线 跳转
	 * 
	 * @param type
	 */
	public void isselect(String type) {
		// Sizes the indicator to one tab, then maps the status code to a tab: "0"→0, "1"→1, "3"→2,
		// "4"→3, checking that button and setting title and page. Any other numeric code matches
		// no case, leaving the offset 0 and no tab checked here; a non-numeric code makes
		// Integer.parseInt throw NumberFormatException.
		ViewGroup.LayoutParams cursor_Params = iv_order_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑动条的宽度
		iv_order_indicator.setLayoutParams(cursor_Params);
		if (type != null && type.length() != 0) {
			// This local shadows the field and holds the target pixel offset; e.g. code "3" with
			// 270-px tabs gives 2 × 270 = 540.
			int indicatorWidth = 0;
			RadioButton rb;
			int inttype = Integer.parseInt(type);
			switch (inttype) {
			case 0:
				tv_myorder.setText(tabTitle[0]);
				indicatorWidth = 0;
				rb = ((RadioButton) rg_order_gp.getChildAt(0));
				rb.setChecked(true);
				mViewPager.setCurrentItem(0);
				break;
			case 1:
				tv_myorder.setText(tabTitle[1]);
				indicatorWidth = Person_OrdersActivity.this.indicatorWidth * 1;
				rb = ((RadioButton) rg_order_gp.getChildAt(1));
				rb.setChecked(true);
				mViewPager.setCurrentItem(1);
				break;
			case 3:
				tv_myorder.setText(tabTitle[2]);
				indicatorWidth = Person_OrdersActivity.this.indicatorWidth * 2;
				rb = ((RadioButton) rg_order_gp.getChildAt(2));
				rb.setChecked(true);
				mViewPager.setCurrentItem(2);
				break;
			case 4:
				tv_myorder.setText(tabTitle[3]);
				indicatorWidth = Person_OrdersActivity.this.indicatorWidth * 3;
				rb = ((RadioButton) rg_order_gp.getChildAt(3));
				rb.setChecked(true);
				mViewPager.setCurrentItem(3);
				break;
			}
			// Start and end are equal and the duration is 0, so with fillAfter the indicator is
			// placed straight at the offset with no visible slide; storing it makes later tab
			// animations start from there.
			currentIndicatorLeft = indicatorWidth;
			TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, indicatorWidth, 0f, 0f);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(0);
			animation.setFillAfter(true);
			iv_order_indicator.startAnimation(animation);
		}
	}

	private void initFragment() {
		// Codes in pager order; their positions must agree with the switch in isselect and with
		// tabTitle.
		lists.add("0");
		lists.add("1");
		lists.add("3");
		lists.add("4");
		Bundle data;
		for (int i = 0; i < lists.size(); i++) {
			data = new Bundle();
			data.putString("type", lists.get(i));
			Person_OrderFragment newfragment = new Person_OrderFragment();
			newfragment.setArguments(data);
			fragments.add(newfragment);
		}
		NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapetr);
	}

	private void initNavigationHSV() {
		// Clears the group before adding four freshly inflated buttons.
		rg_order_gp.removeAllViews();
		RadioButton rb = null;

		for (int i = 0; i < tabTitle.length; i++) {
			rb = (RadioButton) mInflater.inflate(R.layout.wholesaleorder_radiobutton, null);
			// Setting the id to i is what lets the listeners use checkedId as an index.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			rg_order_gp.addView(rb);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_imbutt_back:
			finish();
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (data != null) {
			// Reads the payment screen's outcome under "pay_result"; only "success" triggers any
			// work, "fail" and "cancel" do nothing.
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				// The cart id comes from the shared tianxia_cg_Data field, not from the result
				// intent.
				RequestCart_id(tianxia_cg_Data.cart_id);
			} else if (str.equalsIgnoreCase("fail")) {
				
			} else if (str.equalsIgnoreCase("cancel")) {

			}
		}

	}
	public void RequestCart_id(String cart_id) {
		// Posts cart_id together with the fields HttpHeadParams.addHread adds for the
		// "order/paystatus" action to Api.head.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cart_id", cart_id);
		OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
		builder.url(Api.head).params(HttpHeadParams.addHread(map, "order/paystatus", Person_OrdersActivity.this)).post(new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// Any transport failure shows the no-network message.
				ToastUtils.showToast(context, R.string.noNetWork, Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					// Status "200" means the order is paid; any other status shows the server's
					// msg, and a reply that is not JSON or lacks these keys is only logged.
					if ("200".equals(object.getString("status"))) {
						ToastUtils.showToast(context, "订单支付成功", 0x64);
					} else {
						ToastUtils.showToast(context, object.getString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

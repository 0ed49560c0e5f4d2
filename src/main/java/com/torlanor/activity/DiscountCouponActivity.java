/*
 * Shows the signed-in user's coupon list. onCreate binds the views, sets the title, then posts the
 * stored sign and uid to the coupon-list endpoint. The asynchronous callback either fills the
 * ListView through DiscountCouponAdapter or, for a "200" reply with a null or empty list, inserts
 * a centered placeholder as the list's empty view. Other statuses leave the list blank, and
 * network errors only show a toast.
 */
package com.torlanor.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.adapter.DiscountCouponAdapter;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.Basebeantype2;
import com.torlanor.bean.DiscountCouponBean;
import com.torlanor.bean.Listbean;
import com.torlanor.bean.Person;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

/**
 * 我的优惠券
 */
public class DiscountCouponActivity extends BaseActivity {
	private TextView id_bt_personcenter;
	private DiscountCouponAdapter adapter;
	private ListView mlist;
	private LinearLayout back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discountcoupon);
		// initView must run first, because initData and the request callback both use the views it
		// binds.
		initView();
		initData();
		Netreuquest();
	}

	private void initData() {
		id_bt_personcenter.setText("优惠券");
	}

	public void Netreuquest(){
		// The request sends only the credentials of the globally stored signed-in Person; no
		// paging or filter parameters are posted.
		Person p = GlobalApplication.getSigOrUid();
		HashMap<String ,String> map = new HashMap<String, String>();
		map.put("sign", p.getSign());
		map.put("uid", p.getUid());
		
		OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
		builder.url(Api.URL_coupon_list).params(map).post(new ResultCallback<Basebeantype2<Listbean<DiscountCouponBean>>>() {
			@Override
			public void onError(Request arg0, Exception arg1) {
				ToastUtils.showToast(DiscountCouponActivity.this,R.string.noNetWork,Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(Basebeantype2<Listbean<DiscountCouponBean>> data) {
				// Only status "200" is handled; any other status leaves the screen unchanged, with
				// no message.
				if(data.getStauts().equals("200")){
					if (data.getData().getList()!=null&&data.getData().getList().size()!=0) {
						adapter = new DiscountCouponAdapter(DiscountCouponActivity.this,data.getData().getList());
						mlist.setAdapter(adapter);
					}else {
						// The placeholder is built in code and attached to the ListView's parent,
						// since setEmptyView only toggles the visibility of a view that is already
						// in the hierarchy.
						TextView emptyView = new TextView(DiscountCouponActivity.this);
					    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					    emptyView.setText("暂无优惠券");
					    emptyView.setLayoutParams(params);
					    emptyView.setGravity(Gravity.CENTER);
					    ((ViewGroup) mlist.getParent()).addView(emptyView);
					    mlist.setEmptyView(emptyView);
					}
				}
				
			}
			
		});
		
	}
	
	
	private void initView() {
		id_bt_personcenter = (TextView) findViewById(R.id.id_bt_personcenter);
		mlist = (ListView) findViewById(R.id.DiscountList);
		back = (LinearLayout) findViewById(R.id.imbut_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

}

package com.torlanor.adapter;

import android.content.Context;
import android.graphics.Color;

import com.example.txh_a.R;
import com.torlanor.bean.DiscountCouponBean;

import java.util.List;

/**
 * One row per coupon: amount, name, minimum order and end date. A coupon whose status is not "0"
 * (unused) is greyed and marked 已使用.
 */
public class DiscountCouponAdapter extends CommonAdapter<DiscountCouponBean> {

	public DiscountCouponAdapter(Context context, List<DiscountCouponBean> list) {
		super(context, list, R.layout.discountcoupon_item);
	}

	@Override
	public void convert(ViewHolder helper, DiscountCouponBean item) {
		boolean unused = "0".equals(item.getStatus());
		helper.setText(R.id.discountcoupon_money, "￥" + item.getMoney());
		helper.setTextColor(R.id.discountcoupon_money, Color.parseColor(unused ? "#e65252" : "#999999"));
		helper.setText(R.id.discountcoupon_name, item.getName());
		helper.setText(R.id.discountcoupon_condition, "满" + item.getMin_price() + "元可用");
		helper.setText(R.id.discountcoupon_time, "有效期至 " + item.getEnd_time());
		helper.setVisible(R.id.discountcoupon_status, !unused);
	}
}

/*
 * Fills a spec layout of text views from one GoodsDetails. onCreateView inflates the layout,
 * initView looks up the seven views, and initData writes the values into them.
 */
package com.torlanor.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.bean.GoodsDetails;

/**
 * Shows the spec fields of one GoodsDetails. The details are passed only through the constructor,
 * hence the ValidFragment suppression; the fragment the system rebuilds with the no-argument one
 * shows no details.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class Goods_message_fragment extends Fragment {
	private TextView brandtext;
	private TextView expiration_datetext;
	private TextView shoppingweighttext;
	private TextView shppoingstandardtext;
	private TextView storage_meanstext;
	private TextView typetext;
	private TextView countrytext;
	GoodsDetails goodsDetails;

	public Goods_message_fragment() {
	}

	@SuppressLint("ValidFragment")
	public Goods_message_fragment(GoodsDetails goodsDetails) {
		this.goodsDetails = goodsDetails;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.goods_standard, container, false);
		initView(view);
		// No details (rebuilt, or opened before the goods arrived) leave the fields empty.
		if (goodsDetails != null)
			initData(goodsDetails);
		return view;
	}

	// The shelf life gets the suffix "天" (days). Weight and unit count get a trailing space, and
	// category and address are joined with "", so a null value there is shown as the text "null".
	private void initData( GoodsDetails goodsDetails) {
		brandtext.setText(goodsDetails.getBrand_name());
		expiration_datetext.setText(goodsDetails.getEffective_time() + "天");
		shoppingweighttext.setText(goodsDetails.getWeight()+" ");
		shppoingstandardtext.setText(goodsDetails.getUnit_num()+" ");
		// The storage text is fixed and does not come from goodsDetails.
		storage_meanstext.setText("请置于阴凉干燥处，避免阳光直接照射");
		typetext.setText(goodsDetails.getCategory_name()+"");
		countrytext.setText(goodsDetails.getAddress()+"");
	}

	private void initView(View view) {
		brandtext = (TextView) view.findViewById(R.id.brandtext);
		expiration_datetext = (TextView) view
				.findViewById(R.id.expiration_datetext);
		shoppingweighttext = (TextView) view
				.findViewById(R.id.shoppingweighttext);
		shppoingstandardtext = (TextView) view
				.findViewById(R.id.shppoingstandardtext);
		storage_meanstext = (TextView) view
				.findViewById(R.id.storage_meanstext);
		typetext = (TextView) view.findViewById(R.id.typetext);
		countrytext = (TextView) view.findViewById(R.id.countrytext);
	}

	// Only calls super; all setup happens in onCreateView.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}

package com.torlanor.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A full-size image, with the description (if any) on a dark bar along its bottom. The bar carries
 * the tag "description", which DescriptionAnimation looks for.
 */
public class DefaultSliderView extends BaseSliderView {
	private View mView;

	public DefaultSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		if (mView == null) {
			FrameLayout layout = new FrameLayout(mContext);
			ImageView image = new ImageView(mContext);
			layout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			if (!TextUtils.isEmpty(mDescription)) {
				TextView text = new TextView(mContext);
				text.setTag("description");
				text.setText(mDescription);
				text.setTextColor(Color.WHITE);
				text.setBackgroundColor(Color.parseColor("#77000000"));
				text.setSingleLine(true);
				text.setEllipsize(TextUtils.TruncateAt.END);
				text.setPadding(20, 8, 20, 8);
				layout.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			}
			bindEventAndShow(layout, image);
			mView = layout;
		}
		return mView;
	}
}

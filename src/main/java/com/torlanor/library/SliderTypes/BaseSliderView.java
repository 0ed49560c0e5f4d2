package com.torlanor.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;

/**
 * One slide of the SliderLayout: an image URL, a description and a bundle for the click listener.
 */
public abstract class BaseSliderView {

	public enum ScaleType {
		Fit
	}

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected Context mContext;
	protected String mDescription;
	private String mUrl;
	private ScaleType mScaleType;
	private Bundle mBundle;
	private OnSliderClickListener mOnSliderClickListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView description(String description) {
		mDescription = description;
		return this;
	}

	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		mScaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
		mOnSliderClickListener = l;
		return this;
	}

	public BaseSliderView bundle(Bundle bundle) {
		mBundle = bundle;
		return this;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	/** The slide's view; the same instance on every call. */
	public abstract View getView();

	/** A tap on v goes to the click listener; the image is loaded from the URL into target. */
	protected void bindEventAndShow(View v, ImageView target) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mOnSliderClickListener.onSliderClick(BaseSliderView.this);
			}
		});
		if (mScaleType == ScaleType.Fit)
			target.setScaleType(ImageView.ScaleType.FIT_XY);
		FinalBitmap.create(mContext).display(target, mUrl, null, null);
	}
}

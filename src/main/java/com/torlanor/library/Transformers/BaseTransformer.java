package com.torlanor.library.Transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Base of the slider's page transformers. Unless isPagingEnabled() says otherwise, each page is
 * shifted back by its paging offset, so it stays in place and onTransform alone moves it.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

	protected abstract void onTransform(View view, float position);

	@Override
	public void transformPage(View view, float position) {
		ViewHelper.setTranslationX(view, isPagingEnabled() ? 0f : -view.getWidth() * position);
		onTransform(view, position);
	}

	protected boolean isPagingEnabled() {
		return false;
	}
}

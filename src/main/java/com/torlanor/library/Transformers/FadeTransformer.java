/*
 * Sets a page's alpha from its position during a BaseTransformer transform.
 */
package com.torlanor.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FadeTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		if (position < -1 || position > 1){
			// Pages more than one position away stay partly visible rather than hidden.
			ViewHelper.setAlpha(view, 0.6f);
		}else if (position <= 0 || position <= 1){
			// Alpha falls linearly with distance from 0, e.g. position -0.25 gives 0.75.
			float alpha = position <= 0 ? position + 1 : 1 - position;
			ViewHelper.setAlpha(view, alpha);
		}else if (position == 0){
			ViewHelper.setAlpha(view, 1);
		}
	}

}

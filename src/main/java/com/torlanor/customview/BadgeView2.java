package com.torlanor.customview;

import android.content.Context;
import android.view.View;

/**
 * The badge of the message list; its count is set with setText.
 */
public class BadgeView2 extends BadgeView {

	public BadgeView2(Context context, View target) {
		super(context, target);
	}
}

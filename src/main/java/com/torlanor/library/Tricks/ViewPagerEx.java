package com.torlanor.library.Tricks;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * The slider's pager. ViewPagerEx.OnPageChangeListener is the listener it inherits from ViewPager.
 */
public class ViewPagerEx extends ViewPager {

	public ViewPagerEx(Context context) {
		super(context);
	}
}

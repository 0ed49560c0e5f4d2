/*
 * Adds nothing to its parent; the inherited height method does all the work.
 */
package com.torlanor.Utils;

import android.content.Context;

/**
 * 搜索页的ListView高度, 同ListView_Params_indent
 */
public class ListView_Params_seek extends ListView_Params_indent {
	public ListView_Params_seek(Context context) {
		super(context);
	}
}

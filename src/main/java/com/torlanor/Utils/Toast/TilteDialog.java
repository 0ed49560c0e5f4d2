package com.torlanor.Utils.Toast;

import android.content.Context;

import com.torlanor.Utils.CustomDialog;

/**
 * The titled notice: its Builder is CustomDialog's, used with a title and one positive button.
 */
public class TilteDialog {

	public static class Builder extends CustomDialog.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}

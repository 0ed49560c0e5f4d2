package com.torlanor.Utils.Toast;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog SelectNumberDialog.Builder builds its quantity box in.
 */
public class PasswordDialog extends Dialog {

	public PasswordDialog(Context context, int theme) {
		super(context, theme);
	}
}

package com.torlanor.Utils;

import android.content.Context;

/**
 * One loading dialog per owner: StartProgress shows it and DismissProgress hides it.
 */
public class callPrpgressDialog {
	private CustomProgressDialog progressDialog;

	public callPrpgressDialog(Context context) {
		progressDialog = CustomProgressDialog.createDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	public void StartProgress() {
		progressDialog.show();
	}

	public void DismissProgress() {
		progressDialog.dismiss();
	}
}

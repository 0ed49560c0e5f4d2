/*
 * Builds the update-check dialogs and a plain message dialog with the support AlertDialog. Only
 * the update dialog is shown here; the others are returned for the caller to show.
 */
package com.torlanor.Utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

/**
 * The dialogs of the update check.
 */
public class DialogHelp {

	/** Shows and returns the new-version dialog; a forced update cannot be put off or cancelled. */
	public static AlertDialog getCustomerViewUpdateApk(Context context, String versionName, String content,
			boolean must, View.OnClickListener onUpdate) {
		// The update button is a custom view, not a dialog button, so pressing it runs onUpdate
		// without dismissing the dialog.
		Button update = new Button(context);
		update.setText("立即更新");
		update.setOnClickListener(onUpdate);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("发现新版本 " + versionName)
				.setMessage(content).setView(update).setCancelable(!must);
		if (!must) {
			builder.setNegativeButton("以后再说", null);
		}
		return builder.show();
	}

	public static AlertDialog.Builder getMessageDialog(Context context, String message) {
		return new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null);
	}

	public static android.app.ProgressDialog getWaitDialog(Activity activity, String message) {
		// Created but not shown; the caller shows and dismisses it.
		android.app.ProgressDialog dialog = new android.app.ProgressDialog(activity);
		dialog.setMessage(message);
		return dialog;
	}
}

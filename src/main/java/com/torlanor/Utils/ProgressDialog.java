package com.torlanor.Utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.example.txh_a.R;

/**
 * One dialog is shared through a static field, and each CreateDialog replaces it. setMessage,
 * startProgressDialog and stopProgressDialog act on that shared instance, not on this.
 */
public class ProgressDialog extends android.app.Dialog{

	private static ProgressDialog mCustomDialog = null;
	/**
	 * startProgressDialog rebuilds with the Context from the most recent CreateDialog call.
	 */
	private static Context mcontext;

	private ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static ProgressDialog CreateDialog(Context context) {
		mcontext = context;
		mCustomDialog = new ProgressDialog(context, R.style.dialog);
		mCustomDialog.setContentView(R.layout.progress_toast);
		mCustomDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		mCustomDialog.setCanceledOnTouchOutside(false);

		return mCustomDialog;
	}

	
	public ProgressDialog setMessage(String strMessage) {
		TextView title = (TextView) mCustomDialog.findViewById(R.id.message);

		if (title != null) {
			title.setText(strMessage);
		}
		return mCustomDialog;
	}

	/**
	 * 显示进度对话框，必要时重新创建
	 */
	public void startProgressDialog() {
		if (mCustomDialog == null) {
			mCustomDialog = CreateDialog(mcontext);
		}
		mCustomDialog.show();
	}

	/**
	 * 关闭进度对话框
	 */
	public void stopProgressDialog() {
		if (mCustomDialog != null) {
			mCustomDialog.dismiss();
			// Cleared so the next startProgressDialog builds a fresh dialog.
			mCustomDialog = null;
		}
	}

}

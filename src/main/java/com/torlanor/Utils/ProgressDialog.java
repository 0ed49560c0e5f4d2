package com.torlanor.Utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.example.txh_a.R;

/**
 * Each CreateDialog gives a dialog that keeps itself and its own Context. setMessage,
 * startProgressDialog and stopProgressDialog act on that dialog, rebuilt after a stop.
 */
public class ProgressDialog extends android.app.Dialog{

	private ProgressDialog mCustomDialog = null;
	/**
	 * startProgressDialog rebuilds with the Context this dialog was created with.
	 */
	private Context mcontext;

	private ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static ProgressDialog CreateDialog(Context context) {
		ProgressDialog mCustomDialog = new ProgressDialog(context, R.style.dialog);
		mCustomDialog.mcontext = context;
		mCustomDialog.mCustomDialog = mCustomDialog;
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

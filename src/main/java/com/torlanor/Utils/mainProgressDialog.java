/*
 * Wraps CustomProgressDialog. StartProgress creates and shows a dialog that an outside touch
 * cannot close, and DismissProgress closes the most recent one.
 */
package com.torlanor.Utils;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public class mainProgressDialog {
	private CustomProgressDialog progressDialog;
	private Context context;
	public mainProgressDialog(Context context){
		this.context=context;
	}
	public void StartProgress(){
		//new一个progressDialog对象 
		progressDialog = CustomProgressDialog.createDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);//这个就是实现背景   屏幕不可点  
		Window window = progressDialog.getWindow();  
		WindowManager.LayoutParams  wlp = window.getAttributes();
        wlp.alpha = 0.9f;  
        // dimAmount 0 leaves the screen behind undimmed, and alpha 0.9 makes the dialog slightly
        // see-through.
        wlp.dimAmount = 0f;  
        window.setAttributes(wlp);
		progressDialog.show();
	}
	
	public void DismissProgress(){
		progressDialog.dismiss();
	}
}

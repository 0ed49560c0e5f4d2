package com.torlanor.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.txh_a.R;

/**
 * The photo source popup: 拍照 (takePhotoBtn), 从相册选择 (pickPhotoBtn) and 取消. Every button calls
 * the given listener, which dismisses the popup and acts on the button's id.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.selectpicpopupwindow, null);
		for (int i = 0; i < view.getChildCount(); i++) {
			view.getChildAt(i).setOnClickListener(itemsOnClick);
		}
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}

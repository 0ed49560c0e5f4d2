/*
 * A popup that inflates a given layout resource, measures it at once so its size is known before
 * it is shown, and sizes itself to wrap that content.
 */
package com.torlanor.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.txh_a.R;

public class imgPopupWindow extends PopupWindow{
	// 布局解析器
	private LayoutInflater mInflater;
	// popup中的View
	private View mView;
	
	public imgPopupWindow(Context context,int ResID){
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(ResID, null);
		caculateView(mView);
		setContentView(mView);
		
		//设置宽高
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//点击外部关闭窗口。
		this.setOutsideTouchable(true);
		this.setFocusable(true);

		this.setAnimationStyle(R.style.AnimationPreview);

		// On older Android versions, touching outside closes the popup only if a background
		// drawable is set. The transparent colour leaves only the layout visible.
		ColorDrawable mDrawable = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(mDrawable);
	}
	
	   public View getView(){
		   return mView;
	   }
	   
	   private void caculateView(View view) {
	        // UNSPECIFIED with size 0 lets the view take its natural size, so
	        // getView().getMeasuredWidth() and getMeasuredHeight() are valid before the popup is
	        // shown.
	        int widhtMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	        view.measure(widhtMeasureSpec, heightMeasureSpec);
	    }
}

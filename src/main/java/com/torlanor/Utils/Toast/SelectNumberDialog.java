/*
 * Builds a quantity picker dialog. The Builder collects a starting count, a stock figure and
 * button listeners, then create() inflates the selectnumberdialog layout into a PasswordDialog,
 * puts the stock in the title and the count in an edit box. The minus, plus and positive buttons
 * parse the box back into num, so getNum() returns the last value they read, and a caller reads it
 * from inside the positive listener. setEditView acts differently before and after create(),
 * because the edit field exists only once create() has run.
 */
package com.torlanor.Utils.Toast;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.txh_a.R;

public class SelectNumberDialog extends Dialog {
	public SelectNumberDialog(Context context) {
		super(context);
	}

	public SelectNumberDialog(Context context, int theme) {
		super(context, theme);
	}

	@SuppressLint("WrongViewCast")
	public static class Builder {
		private Context context; 
		/**
		 * Current quantity. It matches the edit box only after a button press, not while the user
		 * types.
		 */
		private int num;
		/**
		 * Used only for the title text.
		 */
		private int stock;
		private DialogInterface.OnClickListener OkClickListener;
		private DialogInterface.OnClickListener CancelClickListener;
		private View contentView;  
		private DialogInterface.OnClickListener goods_jian;
		private DialogInterface.OnClickListener goods_jia;
		private EditText edit;
		private EditText editview;
		private TextView title;
		public Builder(Context context,int num,int stock) { 
			this.context = context;
			this.stock=stock;
			this.num=num;
		}
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;  
		}
  
		public Builder setEditView(String goodsnumber) {
			// Before create there is no box yet, so the number is kept for it.
			if (edit == null) {
				num = Integer.parseInt(goodsnumber);
			} else {
				// After create() only the box changes, and num picks up the new text at the next
				// button press.
				edit.setText(goodsnumber);
			}
			return this;  
		}
		
		public int getNum() {
			return num;
		}
		public Builder setGoods_Jian(DialogInterface.OnClickListener listener) {
			this.goods_jian = listener; 
			return this; 
		}
		public Builder setGoods_Jia(DialogInterface.OnClickListener listener) {
			this.goods_jia = listener; 
			return this; 
		}
	   
		public Builder setPositiveButton(DialogInterface.OnClickListener OkClickListener) {
			this.OkClickListener = OkClickListener; 
			return this; 
		}
		public Builder setNegativeButton(DialogInterface.OnClickListener CancelClickListener) {
			this.CancelClickListener=CancelClickListener; 
			return this; 
		}
		/**
		 * Create the purchase with the Dialog 带编辑提 
		 */
		@SuppressLint("WrongViewCast")
		public PasswordDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			//instantiate the Dialog style
			final PasswordDialog dialog = new PasswordDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.selectnumberdialog, null);
			dialog.addContentView(layout, new ViewPager.LayoutParams());  
			layout.findViewById(R.id.positiveButton).setVisibility(View.VISIBLE); 
			layout.findViewById(R.id.negativeButton).setVisibility(View.VISIBLE);
			title=(TextView) layout.findViewById(R.id.title);
			title.setText("库存("+stock+")");
			edit=(EditText) layout.findViewById(R.id.goods_num);
			// setSelection puts the cursor after the last digit, so with num 12 it sits after
			// "12".
			edit.setText(num+"");
			edit.setSelection(edit.getText().length());
			layout.findViewById(R.id.goods_jian).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.goods_jia).setVisibility(View.VISIBLE);
	          
	        ((Button) layout.findViewById(R.id.goods_jian)).setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
						// Minus: text "3" sets num to 2 and shows "2". Text "1" is left as it is,
						// so this button never goes below 1. An empty box sets num to 0 and stays
						// empty. Text that is not a whole number makes parseInt throw
						// NumberFormatException.
						String goodsnumber=edit.getText().toString();
						if(goodsnumber.length()>0&&!"".equals(goodsnumber)){
							num=Integer.parseInt(goodsnumber);
							if(num>1){
								edit.setText((num-1)+"");
								edit.setSelection(edit.getText().length());
								num--;
							}
						}else{
							num=0;
						}
	                }  
	            });
	        
	        ((Button) layout.findViewById(R.id.goods_jia)).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
					// Plus: text "3" sets num to 4 and shows "4". An empty box sets num to 0
					// without filling the box.
					String goodsnumber=edit.getText().toString();
					if(goodsnumber.length()>0&&!"".equals(goodsnumber)){
						num=Integer.parseInt(goodsnumber);
						edit.setText((num+1)+"");
						edit.setSelection(edit.getText().length());
						num++;
					}else{
						num=0;
					}
	            }  
	        });
			
			((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the box again so a typed value reaches num before the listener runs,
					// with empty text counting as 0. The listener is called without a null check,
					// so setPositiveButton must be called before create().
					String goodsnumber=edit.getText().toString();
					if(goodsnumber.length()>0&&!"".equals(goodsnumber)){
						num=Integer.parseInt(goodsnumber);
					}else{
						num=0;
					}
					OkClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);  
				}
			});
			// Without a cancel listener the negative button stays visible but has no click
			// handler.
			if (CancelClickListener != null) { 
				((Button) layout.findViewById(R.id.negativeButton))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CancelClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
							}
						});
			}
			// set the content layout    
			if (contentView != null) {  
				((RelativeLayout) layout.findViewById(R.id.rl_setpassword)).removeAllViews();
				((RelativeLayout) layout.findViewById(R.id.rl_setpassword)).addView(contentView, new ViewPager.LayoutParams());
			}
			// By this point any view passed to setContentView has replaced the children of
			// rl_setpassword.
			dialog.setContentView(layout);
			return dialog;
		}
	} 
	
	
	
	
}

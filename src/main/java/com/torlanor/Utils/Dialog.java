/*
 * An activity shown as a message box: it displays the "dialog" intent extra and closes when
 * button2 is pressed. For two exact success messages it first opens MainActivity, choosing its
 * "homepage" extra from the shared flag tianxia_cg_Data.judgeSC. Touches outside the window do not
 * close it.
 */
package com.torlanor.Utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.activity.MainActivity;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.tianxia_cg_Data;

/**
 * 实现自定义dialog点击
 */
public class Dialog extends BaseActivity implements View.OnClickListener{
	private TextView dialog_text;
	private String dialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		dialog = getIntent().getStringExtra("dialog");
		dialog_text = (TextView) findViewById(R.id.dialog_text);
		dialog_text.setText(dialog);
		findViewById(R.id.button2).setOnClickListener(this);
		setFinishOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button2:
			// Only these two exact strings navigate; any other text, null included, simply
			// finishes.
			if("订单提交成功!".equals(dialog)||"支付成功!".equals(dialog)){
				// A judgeSC of 0 sends "goGoods"; any other value sends "goCar".
				if(tianxia_cg_Data.judgeSC==0){
					Intent intent=new Intent(Dialog.this,MainActivity.class);
					intent.putExtra("homepage", "goGoods");
				    startActivity(intent);
				}else{
					Intent intent=new Intent(Dialog.this,MainActivity.class);
					intent.putExtra("homepage", "goCar");
					startActivity(intent);
				}
				finish();
			}else{
			finish();
			}
			break;

		default:
			break;
		}
	}
}

/*
 * Edits the inviter phone number held in the shared field tianxia_cg_Data.phone. The stored number
 * is shown when the page opens. OK writes the typed text back, and back closes without saving.
 */
package com.torlanor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.txh_a.R;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.tianxia_cg_Data;

/**
 * 填写订单-邀请人手机号, 填写订单页在onStart里显示
 */
public class tianxia_cg_InviterActivity extends BaseActivity implements View.OnClickListener {
	private EditText inviter_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inviter);
		inviter_phone = (EditText) findViewById(R.id.inviter_phone);
		// Prefilled with the last confirmed number, so reopening the page keeps earlier input.
		inviter_phone.setText(tianxia_cg_Data.phone);
		findViewById(R.id.inviter_back).setOnClickListener(this);
		findViewById(R.id.inviter_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inviter_ok:
			// Any text, empty included, replaces the stored number; no format check is made here.
			tianxia_cg_Data.phone = inviter_phone.getText().toString();
			finish();
			break;
		case R.id.inviter_back:
			finish();
			break;
		}
	}
}

/*
 * Shows an account balance, passed in as a string extra, and closes on the back button.
 */
package com.torlanor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.base.BaseActivity;

/**
 * 账户余额, 金额由个人中心以"menoy"传入
 */
public class AccountBalanceActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The balance text view belongs to this layout, so the layout must be set before the view
		// is looked up.
		setContentView(R.layout.account_balance);
		((TextView) findViewById(R.id.account_balance_money)).setText(getIntent().getStringExtra("menoy"));
		findViewById(R.id.account_balance_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns to the calling page without sending any result back.
				finish();
			}
		});
	}
}

/*
 * Screen that calls only the base onCreate and sets no content view itself.
 */
package com.torlanor.activity;

import android.os.Bundle;

import com.torlanor.base.BaseActivity;

/**
 * 积分明细
 * 
 */
public class IntegralSubsidiaryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

/*
 * Stand-in for the UnionPay pay screen, an outside payment service that is not rebuilt here: no
 * payment can be made, so it hands back pay_result "cancel", which the app reads as not paid.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}

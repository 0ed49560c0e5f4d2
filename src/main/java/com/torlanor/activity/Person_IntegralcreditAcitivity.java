/*
 * Shows one of two numbers passed in by intent extras, credit or integral, and toggles between
 * them with the header's right-hand button. The extra "url" picks which one is shown first. The
 * right button's text holds the state: it always names the view a tap will switch to, and the
 * title and visible panel change with it. No data is loaded here; both values come only from the
 * extras.
 */
package com.torlanor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.txh_a.R;

public class Person_IntegralcreditAcitivity extends Activity implements View.OnClickListener {
    private LinearLayout imbut_back ;
    private TextView tv_number;
    private LinearLayout ll_credit;
    private LinearLayout ll_integral;
    private TextView tx_right;
    private TextView id_bt_personcenter;
    private String credit;
    private String integral;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏TitleBar

        setContentView(R.layout.person_integralcredit);
        String url = getIntent().getStringExtra("url");
        credit = getIntent().getStringExtra("credit");
        integral = getIntent().getStringExtra("integral");
        initView();
        setListener();
        // url is used without a null check. A value other than "rl_credit" or "rl_integral" leaves
        // the title, number and panels as the layout sets them.
        if (url.equals("rl_credit")){
            tx_right.setText("我的积分");
            id_bt_personcenter.setText("信用额度");
            tv_number.setText(credit);
            ll_integral.setVisibility(View.GONE);
            ll_credit.setVisibility(View.VISIBLE);
        }else if (url.equals("rl_integral")){
            tx_right.setText("信用额度");
            id_bt_personcenter.setText("我的积分");
            tv_number.setText(integral);
            ll_credit.setVisibility(View.GONE);
            ll_integral.setVisibility(View.VISIBLE);        }
    }
    protected void initView() {
        ll_credit = (LinearLayout) findViewById(R.id.ll_credit);
        ll_integral = (LinearLayout) findViewById(R.id.ll_integral);
        imbut_back = (LinearLayout) findViewById(R.id.imbut_back);
        tv_number = (TextView) findViewById(R.id.tv_number);
        id_bt_personcenter = (TextView) findViewById(R.id.id_bt_personcenter);
        tx_right = (TextView) findViewById(R.id.tx_right);
        imbut_back.setOnClickListener(this);
        tx_right.setOnClickListener(this);
    }

    protected void setListener() {
        imbut_back.setOnClickListener(this);
        tx_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbut_back:
                finish();
                break;
            case R.id.tx_right:

                // The label is compared with the texts set in onCreate and in this method. "我的积分"
                // means credit is showing, so a tap switches to points; the other branch switches
                // back.
                if (tx_right.getText().equals("我的积分")){
                    tx_right.setText("信用额度");
                    id_bt_personcenter.setText("我的积分");
                    tv_number.setText(integral);
                    ll_credit.setVisibility(View.GONE);
                    ll_integral.setVisibility(View.VISIBLE);
                }else if (tx_right.getText().equals("信用额度")){
                    tx_right.setText("我的积分");
                    tv_number.setText(credit);
                    id_bt_personcenter.setText("信用额度");
                    ll_integral.setVisibility(View.GONE);
                    ll_credit.setVisibility(View.VISIBLE);
                }

                break;
            default:
                break;
        }
    }


}

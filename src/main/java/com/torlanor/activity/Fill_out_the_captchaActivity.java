/*
 * Handles the verification-code step before an account edit. It shows the phone number passed in
 * with its middle digits masked, lets the user request a code and then submit it. Tapping the code
 * label starts a countdown on it and posts the phone with type 11 to the code endpoint. Tapping
 * next posts the typed code with the stored uid and sign for checking. A "200" check opens the
 * screen chosen by typeItem for result, and when that screen finishes with result code 6, this
 * activity passes 6 back to its own caller and closes.
 */
package com.torlanor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.Toast.CustomToast;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.BaseEntity;
import com.torlanor.bean.Person;
import com.torlanor.customview.CountDownButtonHelper;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

/**
 * 
 * @ClassName: Fill_out_the_captchaActivity
 * @Description: 填写验证码
 * 
 */
public class Fill_out_the_captchaActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText code;
	private Button nextbtn;
	private TextView id_bt_personcenter, yanzhenma, phoneNum;
	private LinearLayout imbut_back;
	String mphone;
	private int typeItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fill_out_the_captcha);
		mphone = getIntent().getStringExtra("phone"); // 接收-传过来的手机号码
		// Defaults to -1 when absent and is forwarded unchanged to PersonVeryUpdataActivity; 4
		// (real-name) opens PersonAuthenticationActivity instead.
		typeItem = getIntent().getIntExtra("typeItem", -1);// 接收传过来的修改类型编号
		initView();
		initData();

	}

	private void initData() {
		id_bt_personcenter.setText("填写验证码");

	}

	private void initView() {
		code = (EditText) findViewById(R.id.code);
		nextbtn = (Button) findViewById(R.id.nextbtn);
		id_bt_personcenter = (TextView) findViewById(R.id.id_bt_personcenter);
		imbut_back = (LinearLayout) findViewById(R.id.imbut_back);
		yanzhenma = (TextView) findViewById(R.id.yanzhenma);
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		// Without a phone extra the label shows only the prefix text, and the code button later
		// refuses with the phoneError message.
		if (mphone != null) {
			phoneNum.setText(phoneHiddenfour(mphone));
		} else {
			phoneNum.setText("手机号码：");
		}

		yanzhenma.setOnClickListener(this);
		imbut_back.setOnClickListener(this);
		nextbtn.setOnClickListener(this);
	}

	// 四位隐藏
	public String phoneHiddenfour(String phone) {

		// Keeps the first three characters and everything from index 7 on, so "13812345678"
		// becomes "138****5678". The input needs at least seven characters or substring throws.
		return phone.substring(0, 3) + "****"
				+ phone.substring(7, phone.length());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbut_back: // 返回

			finish();
			break;
		case R.id.yanzhenma: // 获取验证码

			// Checked before the countdown is created, so a missing number starts no countdown and
			// sends no request.
			if (mphone == null) {
				ToastUtils.showToast(Fill_out_the_captchaActivity.this,
						R.string.phoneError, Toast.LENGTH_SHORT);
				return;
			}
			// 启动倒计时
			CountDownButtonHelper helper = new CountDownButtonHelper(yanzhenma,
					getResources().getColor(R.color.huise6), getResources()
							.getColor(R.color.bg_blue), "秒后获取", 120, 1);
			helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() { // 倒计时结束后的监听器
						@Override
						public void finish() {
							yanzhenma.setText("获取验证码");
						}
					});
			// The countdown starts before any reply arrives, so it keeps running even if the
			// request fails.
			helper.start();
			getYanZhanMa(11, mphone);
			break;
		case R.id.nextbtn: // 下一步
			// The code text is sent as typed, empty included; validity is decided only by the
			// server reply.
			getCheck(code.getText().toString());
			break;
		default:
			break;
		}

	}

	/**
	 * 
	 * @Description: 判断验证码
	 * @param code
	 */
	public void getCheck(String code) {
		Person p = GlobalApplication.getSigOrUid();
		// 填写参数封装到请求对象
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", p.getUid());
		map.put("sign", p.getSign());
		map.put("code", code);

		new OkHttpRequest.Builder().url(Api.CheckOut_code).params(map)
				.post(new ResultCallback<BaseEntity<String>>() {
					@Override
					public void onError(Request arg0, Exception arg1) {
							ToastUtils.showToast(Fill_out_the_captchaActivity.this,R.string.noNetWork, Toast.LENGTH_SHORT );
					}

					@Override
					public void onResponse(BaseEntity<String> response) {
						// Any server message is shown, whether or not the check passed.
						if (response.getMsg() != null) {
							CustomToast.makeText(
									Fill_out_the_captchaActivity.this,
									response.getMsg(), Toast.LENGTH_SHORT).show();
						}
						if (response.getStatus().equals("200")) {
							Intent intent = new Intent(
									Fill_out_the_captchaActivity.this,
									typeItem == 4 ? PersonAuthenticationActivity.class : PersonVeryUpdataActivity.class);
							// typeItem is forwarded unchanged; request code 5 is never inspected
							// later, because onActivityResult reacts only to the result code.
							intent.putExtra("typeItem", typeItem);
							startActivityForResult(intent, 5);
						}

					}
				});

	}

	// 接收Activity结束后返回的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode: any child that finishes with 6 closes this
		// screen too and forwards 6 to this activity's caller.
		switch (resultCode) {
		case 6:
			setResult(6);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * @Description: 获取验证码
	 * @param type
	 *            类型
	 * @param phone
	 *            手机号码
	 */
	public void getYanZhanMa(int type, String phone) {
		if (phone == null) {
			ToastUtils.showToast(Fill_out_the_captchaActivity.this,
					R.string.noNetWork, Toast.LENGTH_SHORT);
		}
		Person p = GlobalApplication.getSigOrUid();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("type", type + "");
		map.put("sign", p.getSign());
		map.put("uid", p.getUid());

		new OkHttpRequest.Builder().url(Api.url_code).params(map)
				.post(new ResultCallback<BaseEntity<String>>() {
					@Override
					public void onError(Request arg0, Exception arg1) {
						ToastUtils.showToast(Fill_out_the_captchaActivity.this,
								R.string.noNetWork, Toast.LENGTH_SHORT);

					}

					@Override
					public void onResponse(BaseEntity<String> response) {
						// Only failures are reported; a "200" reply stays silent, and the running
						// countdown is the only feedback.
						if (!response.getStatus().equals("200")) {
							ToastUtils.showToast(
									Fill_out_the_captchaActivity.this,
									response.getMsg(), Toast.LENGTH_SHORT);
						}
					}
				});
	}
}

/*
 * Shows the latest system and logistics notification: onCreate finds the views, sets click
 * handlers and at once posts the user's sign and uid to the message-category endpoint under a
 * progress dialog. The first category in the reply fills the time and text views and, when its
 * count is above zero, puts a badge on the logistics row. Back handling depends on
 * GlobalApplication.activity: when it is null the back buttons open MainActivity before finishing,
 * and the hardware back key needs two presses within two seconds to end the process; otherwise the
 * screen just finishes.
 */
package com.torlanor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.callPrpgressDialog;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.BaseEntity;
import com.torlanor.bean.Person;
import com.torlanor.bean.Push_Message;
import com.torlanor.customview.BadgeView2;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

public class Person_SystemMessageAcitivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_logisticsnot_time, tv_logisticsnot_msg;
	private LinearLayout ll_logistics;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	private callPrpgressDialog progeressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_systemmessage);
		progeressDialog = new callPrpgressDialog(this);
		initView();
		setListener();
		getsystemmessage();
	}

	public void getsystemmessage() {
		// The dialog is dismissed in both callbacks, on success and on error.
		progeressDialog.StartProgress();
		// url --message_category
		HashMap<String, String> map = new HashMap<String, String>();
		Person person = GlobalApplication.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		new OkHttpRequest.Builder().url(Api.url_message_category).params(map).tag(this)
				.post(new ResultCallback<BaseEntity<Push_Message>>() {

					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						progeressDialog.DismissProgress();
						ToastUtils.showToast(Person_SystemMessageAcitivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(BaseEntity<Push_Message> push_msg) {
						progeressDialog.DismissProgress();
						if (push_msg.getStatus() != null// 请求成功
								&& push_msg.getStatus().equals("200")) {
							// Only the first category is read, so the list must hold at least one
							// entry.
							Push_Message.Category category = push_msg.getData()
									.getList().get(0);
							Push_Message.Category.SysMsg sysmsg = category
									.getItem();
							// Null fields leave the layout's existing text in place.
							if (sysmsg.getAdd_time() != null) {
								tv_logisticsnot_time.setText(sysmsg
										.getAdd_time());
							}
							if (sysmsg.getContent() != null) {
								tv_logisticsnot_msg.setText(sysmsg.getContent());
							}
							// 默认小红点
							if (category.getMesage_number() != null) {
								BadgeView2 badge = new BadgeView2(
										getApplicationContext(),
										ll_logistics);
								// The count is a numeric string; the badge is shown only when it
								// parses to more than zero.
								if (Integer.parseInt(category
										.getMesage_number()) > 0) {
									badge.setText(category.getMesage_number());
									badge.setBadgePosition(2);
									badge.toggle();
								}
							}

						} else {// 其他
							// Any status other than "200" shows the server's message.
							ToastUtils.showToast(getApplicationContext(),
									push_msg.getMsg(), Toast.LENGTH_SHORT);
						}

					}

				});

	}

	private void initView() {
		tv_logisticsnot_time = (TextView) findViewById(R.id.tv_logisticsnot_time);
		tv_logisticsnot_msg = (TextView) findViewById(R.id.tv_logisticsnot_msg);
		ll_logistics = (LinearLayout) findViewById(R.id.ll_logistics);
	}

	private void setListener() {
		findViewById(R.id.ll_systemmessage_back).setOnClickListener(this);
		findViewById(R.id.logisticsnotification).setOnClickListener(this);
		findViewById(R.id.imbut_click).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_systemmessage_back:// 返回

			// MainActivity is started only when GlobalApplication.activity is null; the screen
			// finishes in either case.
			Activity act = GlobalApplication.activity;
			if (act == null) {
				Intent intent = new Intent();
				intent.setClass(Person_SystemMessageAcitivity.this,
						MainActivity.class);
				startActivity(intent);
			}
			finish();

			break;
		// Same handling as the back row above.
		case R.id.imbut_click:// 返回
			Activity act2 = GlobalApplication.activity;
			if (act2 == null) {
				Intent intent2 = new Intent();
				intent2.setClass(Person_SystemMessageAcitivity.this,
						MainActivity.class);
				startActivity(intent2);
			}
			finish();
			break;
		case R.id.logisticsnotification:
			startActivity(new Intent(Person_SystemMessageAcitivity.this,
					Person_Logisticslist_Activity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, returning false without calling super, so exit() alone
		// decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	public void exit() {
		Activity act = GlobalApplication.activity;
		if (act == null) {
			// Example: a press at time t shows the hint; a second press at t+1500 ms exits, while
			// one at t+2500 ms shows the hint again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), R.string.back,
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// Ends the whole process after finishing this screen.
				System.exit(0);
			}
		} else {
			finish();
		}

	}
}

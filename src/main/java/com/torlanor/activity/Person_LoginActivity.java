/*
 * Handles sign-in: the user types a phone number and password, and the confirm button posts them,
 * wrapped by HttpHeadParams under "user/login". The reply is parsed into a BaseEntity of Person.
 * On success the Person is stored through DBSharedPreferences, a push alias is registered through
 * setAlias, two static flags are raised, and MainActivity replaces this screen. The eye icon
 * toggles password visibility. The register and forgot-password links both open
 * Person_FastRegisterActivity, each with a different "url" extra.
 */
package com.torlanor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Http.HttpHeadParams;
import com.torlanor.Interaction.DBSharedPreferences;
import com.torlanor.Utils.Md5;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.Utils;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.BaseEntity;
import com.torlanor.bean.Person;
import com.torlanor.bean.tianxia_cg_Data;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.Set;

/**
 * 登录部分
 */
public class Person_LoginActivity extends BaseActivity implements android.view.View.OnClickListener {
	//控件
	private TextView 	id_bt_personcenter,//标题名称
						tx_back,//返回
						tv_rigister,//注册
						tv_forgetpassword;//忘记密码
	private Button but_OK;//登录
	private EditText et_putphone,
					 et_password;
	private ImageView iv_eye;
	private Context context;
	//变量
	private String phone,//手机号
				   password;//密码
	//弹出框
	private ProgressDialog mProgress;
	/**
	 * Static, so the visibility toggle state carries over between instances of this screen. True
	 * means the next tap switches the field to hidden password input.
	 */
	private static boolean pstate = true;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		setContentView(R.layout.person_login);
		initView();
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		// Both fields are cleared whenever the screen comes back to the front, including after
		// returning from the register screen.
		et_putphone.setText("");
		et_password.setText("");
	}
	public void initView()
	{
		iv_eye=(ImageView)findViewById(R.id.iv_eye);
		tx_back=(TextView)findViewById(R.id.tx_back);
		id_bt_personcenter=(TextView)findViewById(R.id.id_bt_personcenter);
		tv_forgetpassword=(TextView)findViewById(R.id.tv_forgetpassword);
		tv_rigister=(TextView)findViewById(R.id.tv_rigister);
		et_putphone=(EditText)findViewById(R.id.et_putphone);
		et_password=(EditText)findViewById(R.id.et_password);
		but_OK=(Button)findViewById(R.id.but_OK);
		
		id_bt_personcenter.setText("登陆");
		
		tx_back.setOnClickListener(this);
		tv_forgetpassword.setOnClickListener(this);
		but_OK.setOnClickListener(this);
		tv_rigister.setOnClickListener(this);
		iv_eye.setOnClickListener(this);
	}
	//开始进度条
	private void showProgress(){
		// Kept in mProgress so stopProgress can cancel it from the request callbacks.
		mProgress=ProgressDialog.show(this, "", "正在登陆");
	}
	//结束进度条
	private void stopProgress(){
    	// The null check covers a call made before showProgress has ever run.
    	if(mProgress!=null){
    		mProgress.cancel();
    	}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.iv_eye:
			if(pstate){
				et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
				pstate = false;
			}else{
				et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
				pstate = true;
			}
			break;
					
		    case R.id.tx_back:
			 // When opened with extra "login" equal to "login", going back opens MainActivity
			 // before this screen closes; otherwise it just closes.
			 if("login".equals(getIntent().getStringExtra("login"))){
				 startActivity(new Intent(this,MainActivity.class));
		         }
			  finish();
			  break;
			
			// 登录按钮
		case R.id.but_OK:
			phone = et_putphone.getText().toString();
			password = et_password.getText().toString();
			// Phone is checked only for being non-empty, then the password. Each failure shows a
			// toast and returns without sending a request.
			if (phone != null && phone.length() != 0) {
				if (password == null || password.length() == 0) {
					ToastUtils.showToast(context, "请输入密码", Toast.LENGTH_SHORT);
					return;
				} else {
					showProgress();
					HashMap<String, String> ha = new HashMap<String, String>();
					ha.put("phone", phone);
					ha.put("password", password);
					// Only the phone and password are put in the map. HttpHeadParams.addHread
					// builds the final parameters from it together with the "user/login" name.
					new OkHttpRequest.Builder().url(Api.head)
							.params(HttpHeadParams.addHread(ha, "user/login", this))
							.post(new ResultCallback<BaseEntity<Person>>() {

								@Override
								public void onError(Request arg0, Exception arg1) {
									arg1.printStackTrace();
									ToastUtils.showToast(Person_LoginActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
									stopProgress();
								}

								@Override
								public void onResponse(final BaseEntity<Person> response) {
									// On success the Person is saved and setAlias is called before
									// MainActivity starts. The two static flags in tianxia_cg_Data
									// are set to true after finish() is called.
									if(Utils.isRequestOk(response.getStatus())){
										Person person = response.getData();
									    DBSharedPreferences.savePerson(Person_LoginActivity.this.context, person);
									    setAlias(person.getSign(), person.getUid(), Utils.GetPhoneNum(context));
										Intent intent = new Intent(Person_LoginActivity.this, MainActivity.class);
										stopProgress();
										startActivity(intent);
										finish();
										tianxia_cg_Data.freshCar = true;
										tianxia_cg_Data.freshGods = true;
									}else{
										ToastUtils.showToast(Person_LoginActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
										stopProgress();
									}
								    
								}
							});
				}

			} else {
				ToastUtils.showToast(context, "请输入正确的手机号", Toast.LENGTH_SHORT);
				return;
			}
			break;
		case R.id.tv_rigister://快速注册
			Intent intent = new Intent();
			// Both links reuse Person_FastRegisterActivity. Only the "url" extra, "fastregister"
			// or "resertpassword", tells them apart.
			intent.putExtra("url", "fastregister");
			intent.setClass(this, Person_FastRegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_forgetpassword://忘记密码
			Intent intent1 = new Intent();	
			intent1.putExtra("url", "resertpassword");
			intent1.setClass(this, Person_FastRegisterActivity.class);
			startActivity(intent1);
			break;
		}
	}
	/**
	 * Hashes the deviceToken argument with Md5 and posts it with sign and uid to the push
	 * endpoint. Only when the server replies is the same hash set as the JPush alias; the reply
	 * body is not examined, and a failure is only logged.
	 */
	public void setAlias(String sig, String uid, String deviceToken) {
		final String mdeviceToken = Md5.getMD5Str(deviceToken);
		HashMap<String, String> ha = new HashMap<String, String>();
		ha.put("sign", sig);
		ha.put("uid", uid);
		ha.put("deviceToken", mdeviceToken);
		new OkHttpRequest.Builder().url(Api.url_user_push).params(ha).post(new ResultCallback<String>() {

			@Override
			public void onError(Request arg0, Exception arg1) {
				Log.i("JPush", "Jpush status: " + arg0);
			}

			@Override
			public void onResponse(String arg0) {
				JPushInterface.setAlias(context, mdeviceToken, new TagAliasCallback() {
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
						Log.i("JPush", "Jpush status: " + arg0);
					}
				});
			}
		});

	}
}

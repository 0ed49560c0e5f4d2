/*
 * Lets the signed-in user change either their phone number or their login password, chosen by the
 * int extra "typeItem" (2 for phone, 3 for password). onCreate binds the views first, then
 * initData reads the mode and uses it to show the matching input block and set the title. The
 * stored typeItem later decides which submit path onClick takes. A phone change needs a code
 * requested through getYanZhanMa, after which updatePhone posts the phone and code; a password
 * change goes through updatePASS after a local match check. Both submit paths read sign and uid
 * from GlobalApplication.getSigOrUid(), and on status "200" they set result code 6 and close.
 */
package com.torlanor.activity;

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
import com.torlanor.Interaction.DBSharedPreferences;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.Utils;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.BaseEntity;
import com.torlanor.bean.Person;
import com.torlanor.customview.CountDownButtonHelper;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

public class PersonVeryUpdataActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView getverification,id_bt_personcenter;
	private LinearLayout showphone;//修改手机
	private LinearLayout verificationCode;
	private LinearLayout updatapas;//修改密码
	private LinearLayout imbut_back;//返回
	private EditText getphone,getverificationtext,newpasword,ensurenewpasword;
	private Button updateVal;
	/**
	 * Mode read from the intent in initData: 2 is a phone change and 3 a password change. Any
	 * other value, including the default 0, leaves both the layout and the title as inflated and
	 * makes the submit button do nothing.
	 */
	int typeItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because isShow touches showphone, verificationCode
		// and updatapas, which stay null until initView looks them up.
		setContentView(R.layout.updataphone);
		initView();
		initData();

	}
	/**
	 * The title and back views are looked up here rather than in initView, so the back button gets
	 * its listener only once initData has run.
	 */
	private void initTitle(int typeItem) {
		id_bt_personcenter=(TextView) findViewById(R.id.id_bt_personcenter);
		imbut_back=(LinearLayout) findViewById(R.id.imbut_back);
		imbut_back.setOnClickListener(this);
		switch (typeItem) {
		case 2:
			id_bt_personcenter.setText("修改手机号");
			break;
		case 3:
			id_bt_personcenter.setText("修改登录密码");
			break;

		default:
			break;		}
	}
	/**
	 * Mode 2 shows the phone and code rows and hides the password block; mode 3 does the reverse.
	 * Mode 3 also makes show1 and show2 INVISIBLE, which keeps their space in the layout, unlike
	 * GONE.
	 */
	public void isShow(int typeItem) {
		switch (typeItem) {
		case 2:
			showphone.setVisibility(View.VISIBLE);
			verificationCode.setVisibility(View.VISIBLE);
			updatapas.setVisibility(View.GONE);
			
			break;
		case 3:
			findViewById(R.id.show2).setVisibility(View.INVISIBLE);
			findViewById(R.id.show1).setVisibility(View.INVISIBLE);
			updatapas.setVisibility(View.VISIBLE);
			showphone.setVisibility(View.GONE);
			verificationCode.setVisibility(View.GONE);
			break;

		default:
			break;		}
		
	}

	private void initData() {
		typeItem=getIntent().getIntExtra("typeItem", 0);
		isShow(typeItem);
		initTitle(typeItem);
	}
	
	private void initView() {
		getverificationtext=(EditText) findViewById(R.id.getverificationtext);//验证码文本	
		getphone=(EditText) findViewById(R.id.getphone);//手机号
		getverification=(TextView) findViewById(R.id.getverification);//获取验证码
		showphone=(LinearLayout) findViewById(R.id.showphone);//修改手机
		verificationCode=(LinearLayout) findViewById(R.id.verificationCode);//验证码
		newpasword=(EditText) findViewById(R.id.newpasword);//新密码
		ensurenewpasword=(EditText) findViewById(R.id.ensurenewpasword);
		updatapas=(LinearLayout) findViewById(R.id.updatapas);//修改密码
		updateVal=(Button) findViewById(R.id.updateVal);;//确定按钮
		updateVal.setOnClickListener(this);
		getverification.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbut_back:
			finish();
			break;
		case R.id.updateVal://更新数据
			// Uses the mode stored at startup, so the same button submits a different form in each
			// mode.
			if(typeItem==2)
			{
				updatePhone(getphone.getText().toString(),getverificationtext.getText().toString());
			}else if(typeItem==3)
			{
				updatePASS(newpasword.getText().toString(),ensurenewpasword.getText().toString());
			}
			break;
		case R.id.getverification://获取验证码

			// The number is checked before the countdown starts, so an invalid entry neither locks
			// the button nor sends a request.
			if (!Utils.isMobileNO(getphone.getText().toString())) 
			{
				ToastUtils.showToast(PersonVeryUpdataActivity.this,R.string.phoneError,Toast.LENGTH_SHORT);
			}else {
				// The countdown starts before the code request is sent and does not depend on its
				// result; the finish listener below only restores the label text.
				CountDownButtonHelper helper = new CountDownButtonHelper(getverification, getResources().getColor(R.color.huise6), getResources().getColor(R.color.black), "秒后获取", 120, 1);
				helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
					@Override
					public void finish() { // 重置按钮文字
						getverification.setText("获取验证码");
					}
				});
				helper.start(); // 开始倒计时  
				getYanZhanMa(13,getphone.getText().toString());
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * Posts phone, type and the user's sign and uid to Api.url_code; the caller passes 13. On
	 * status "200" the toast shows the response data string, otherwise the server message; a
	 * network error shows the no-network string.
	 */
	public void getYanZhanMa(int TYPE, String phoneNumber) {
		Person p=GlobalApplication.getSigOrUid();
		HashMap<String, String> map;
		map = new HashMap<String, String>();
		//TYPE=13修改手机号
		map.put("phone",phoneNumber);
		map.put("type",TYPE+"");
		// getSigOrUid must return a non-null Person here, since its fields are read without a
		// check.
		map.put("sign",p.getSign());
		map.put("uid",p.getUid());
		new OkHttpRequest.Builder().url(Api.url_code).params(map).post(new ResultCallback<BaseEntity<String>>() {
	
			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.showToast(PersonVeryUpdataActivity.this,R.string.noNetWork, Toast.LENGTH_SHORT);			}
			public void onResponse(BaseEntity<String> response) {
				if(response.getStatus().equals("200"))
				{
					ToastUtils.showToast(PersonVeryUpdataActivity.this,response.getData(), Toast.LENGTH_SHORT);
				}else {
					ToastUtils.showToast(PersonVeryUpdataActivity.this,response.getMsg(), Toast.LENGTH_SHORT);
				}
			
			}

		});
	}

	/**
	 * Validates locally before any request: an empty value in either box shows noNull, and a
	 * mismatch such as "abc1" against "abc2" shows passUnlike. Only equal, non-empty strings reach
	 * the server, and no length or content rule is applied beyond that.
	 */
	public void updatePASS(String password, String ensurepassword) {
		if (password.length()==0||ensurepassword.length()==0) {
			ToastUtils.showToast(PersonVeryUpdataActivity.this,R.string.noNull, Toast.LENGTH_SHORT);
		}else if(!password.equals(ensurepassword))
		{
			ToastUtils.showToast(PersonVeryUpdataActivity.this,R.string.passUnlike, Toast.LENGTH_SHORT);
		}else {
			HashMap<String, String> map;
			map = new HashMap<String, String>();
			Person person=GlobalApplication.getSigOrUid();
			map.put("sign",person.getSign());
			map.put("uid",person.getUid());
			map.put("password",password);
			// Only the new password is sent, together with sign and uid. On status "200" it sets
			// result 6 and closes; otherwise the server message is shown and the screen stays
			// open.
			new OkHttpRequest.Builder().url(Api.url_alter_nickname).params(map).post(new ResultCallback<BaseEntity<String>>() {
		
				@Override
				public void onError(Request request, Exception e) {
					ToastUtils.showToast(PersonVeryUpdataActivity.this,request.toString(), Toast.LENGTH_SHORT);			}
				public void onResponse(BaseEntity<String> response) {
					if(response.getStatus().equals("200"))
					{
						ToastUtils.showToast(PersonVeryUpdataActivity.this,R.string.xgSuccess, Toast.LENGTH_SHORT);
						setResult(6);
						finish();
					}else {
						ToastUtils.showToast(PersonVeryUpdataActivity.this,response.getMsg().toString(), Toast.LENGTH_SHORT);
					}
				
				}

			});
		}
		
	}

	/**
	 * Checks the number with Utils.isMobileNO first and then requires a non-empty code, showing
	 * phoneError or codeError and stopping at the first failure.
	 */
	public void updatePhone(String phone, String code) {
		
		
	
		if (!Utils.isMobileNO(phone)) 
		{
			ToastUtils.showToast(PersonVeryUpdataActivity.this,R.string.phoneError, Toast.LENGTH_SHORT);
		}else if(code==null||code.length()==0){
			ToastUtils.showToast(PersonVeryUpdataActivity.this,R.string.codeError, Toast.LENGTH_SHORT);
		}
		else {
			HashMap<String, String> map;
			map = new HashMap<String, String>();
			Person person=GlobalApplication.getSigOrUid();
			map.put("sign",person.getSign());
			map.put("uid",person.getUid());
			map.put("phone", phone);
			map.put("code", code);
			// The response payload is parsed as a Person, unlike the code and password requests,
			// which expect a string payload.
			new OkHttpRequest.Builder().url(Api.URL_center_phone).params(map).post(new ResultCallback<BaseEntity<Person>>() {
			
				@Override
				public void onError(Request request, Exception e) {
					ToastUtils.showToast(PersonVeryUpdataActivity.this,R.string.noNetWork, Toast.LENGTH_SHORT);			}
				@Override
				public void onResponse(BaseEntity<Person> data) {
					if (data.getStatus().equals("200")) {
						ToastUtils.showToast(PersonVeryUpdataActivity.this,R.string.xgSuccess, Toast.LENGTH_SHORT);
						Person person=data.getData();
						// Stores the returned Person through DBSharedPreferences before closing,
						// so later reads of the saved profile see what the server sent back.
						// Result code 6 then tells the caller the change succeeded.
						DBSharedPreferences.savePerson(PersonVeryUpdataActivity.this,person);
						setResult(6);
						finish();
					}
					else {
						ToastUtils.showToast(PersonVeryUpdataActivity.this,data.getMsg(), Toast.LENGTH_SHORT);
					}
				
				}

			});
		}
		
	}

}

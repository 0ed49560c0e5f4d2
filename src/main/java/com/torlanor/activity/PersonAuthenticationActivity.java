/*
 * Real-name verification screen. When both identity extras are passed in, the fields are filled,
 * made non-editable by touch, and the submit button is hidden. Otherwise the user types a name and
 * ID number and taps updateVal, which POSTs them with the stored uid and sign to Api.url_sign. The
 * server's message is shown as a toast; on status "200" the returned data is shown as well.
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
import com.torlanor.Utils.Toast.CustomToast;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.BaseEntity;
import com.torlanor.bean.Person;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

public class PersonAuthenticationActivity extends BaseActivity implements
View.OnClickListener{
	private EditText NAME;
	private EditText idcard;
	private LinearLayout imbut_back;
	private Button updateVal;
	private TextView id_bt_personcenter;
	/**
	 * Optional extras; when both are non-null the screen opens read-only.
	 */
	private String read_identity_name;
	private String identity_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updataname);
		this.read_identity_name = getIntent().getStringExtra("read_identity_name");
		this.identity_number = getIntent().getStringExtra("identity_number");
		initView();
		initData();
		initTitle();
		
		// Must come after initView, since isShow writes to the views that initView binds.
		isShow(read_identity_name,identity_number);
	}

	private void initTitle() {
		id_bt_personcenter = (TextView)findViewById(R.id.id_bt_personcenter);
		id_bt_personcenter.setText("实名认证");
		
		imbut_back = (LinearLayout)findViewById(R.id.imbut_back);
		imbut_back.setOnClickListener(this);
	}

	private void initData() {
		
	}

	private void initView() {
		this.NAME = (EditText) this.findViewById(R.id.NAME);
		this.idcard = (EditText) this.findViewById(R.id.idcard);
		this.updateVal = (Button) this.findViewById(R.id.updateVal);
		updateVal.setOnClickListener(this);

	}

	/**
	 * 实名认证
	 */
	public void isShow(String identity_name, String identity_number) {
		if(identity_name != null && identity_number != null){
				this.NAME.setText(""+identity_name);
				// The ID number is displayed with a space appended.
				this.idcard.setText(identity_number+" ");
				// Turning off touch focus keeps the prefilled fields from being edited by tapping.
				this.NAME.setFocusableInTouchMode(false);
				this.idcard.setFocusableInTouchMode(false);
				this.updateVal.setVisibility(View.GONE);
		}else{
			this.updateVal.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 实名认证
	 */
	public void requestReal_name(String NAME, String idcard) {
		// Only empty strings are rejected; otherwise the values are sent exactly as typed.
		if(NAME.length()==0||idcard.length()==0){
			ToastUtils.showToast(this, R.string.inputError, Toast.LENGTH_SHORT);
			return;
		}
		Person p =GlobalApplication.getSigOrUid();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", p.getUid());
		map.put("sign", p.getSign());
		map.put("identity_name", NAME);
		map.put("identity_number", idcard);
		new OkHttpRequest.Builder().url(Api.url_sign).params(map)
				.post(new ResultCallback<BaseEntity<String>>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						ToastUtils.showToast(PersonAuthenticationActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(BaseEntity<String> response) {
						// The server message is always shown first. On "200", the data string
						// follows as a second toast and the button stops taking touch focus.
						CustomToast.makeText(PersonAuthenticationActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
						if (response.getStatus().equals("200")) {
							ToastUtils.showToast(PersonAuthenticationActivity.this, response.getData(),Toast.LENGTH_SHORT);
							updateVal.setFocusableInTouchMode(false);
						}
					}
				});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbut_back:
			finish();
			break;
		case R.id.updateVal:
			requestReal_name(NAME.getText().toString(), idcard.getText().toString());
			break;

		default:
			break;
		}
	}

	
}

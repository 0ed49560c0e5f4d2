/*
 * Shows a form for a delivery address and, depending on the "url" extra, either fills it from a
 * passed Address and saves edits, or starts almost empty and adds a new one. onCreate reads the
 * extras and sets the mode before setListener wires the clicks. onClick checks the four text
 * fields, shows the progress dialog and calls addaddress or saveaddress. Their callbacks dismiss
 * the dialog and close the screen on a "200" status. The static status string is shared between
 * the slip button listener and both requests.
 */
package com.torlanor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.Toast.SlipButton;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.callPrpgressDialog;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.Address;
import com.torlanor.bean.Person;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加地址或更改地址；
 *
 */
@SuppressLint("HandlerLeak")
public class Person_LocationActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_shopname;
	private EditText et_personname;
	private EditText et_phonenumer;
	private EditText et_detailaddress;
	private LinearLayout imbut_back;
	private TextView tx_right;
	private TextView tv_selectaddress;
	private TextView et_select_address;
	private Context context;
	private Person person;
	private SlipButton img_setaddress;
	private Address address;
	/**
	 * Sent as the "status" parameter. The slip button sets "0" when checked and "1" when not, and
	 * onCreate resets it to "1" so a value left by an earlier screen is not reused.
	 */
	public static String status = "1";
	/**
	 * Mode taken from the "url" extra: "alteraddress" edits an existing address and "addaddress"
	 * creates one. With any other value, the confirm button does nothing after validation.
	 */
	public static String url = null;
	/**
	 * Set only in edit mode, from the passed Address, and sent as "address_id" by saveaddress.
	 */
	private String address_id;
	private callPrpgressDialog progeressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_addaddress);
		progeressDialog = new callPrpgressDialog(this);
		person = GlobalApplication.getSigOrUid();
		// Resizes the window for the soft keyboard and keeps the keyboard hidden when the screen
		// opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		context = getApplicationContext();
		initView();// 初始化控件
		Bundle bundle = this.getIntent().getExtras();
		// The extras bundle must carry "url". The mode read here decides both the pre-fill below
		// and which request onClick sends.
		url = bundle.getString("url");
		if (url.equals("alteraddress")) {
			// In edit mode the Address arrives as a Serializable under "Address". Its fields
			// pre-fill the form, and its id is kept for saveaddress.
			address = (Address) bundle.getSerializable("Address");// 得到模型对象；
			et_phonenumer.setText(address.getPhone());
			et_shopname.setText(address.getShop_name());
			et_personname.setText(address.getName());
			et_detailaddress.setText(address.getAddress_name());
			address_id = address.getAddress_id();
			tv_selectaddress.setText(address.getCounty_name());
		} else if (url.equals("addaddress")) {
			// In add mode only the county label is filled, from the logged-in Person held by
			// GlobalApplication.
			tv_selectaddress.setText(GlobalApplication.getSigOrUid().getCountyname());
		}
		status = "1";
		// Listeners are attached only after initView has found the views, since setListener uses
		// them.
		setListener();
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbut_back:
			finish();
			break;
		case R.id.tx_right:
			String personname = et_personname.getText().toString();
			String person_phonenumer = et_phonenumer.getText().toString();
			String person_detailaddress = et_detailaddress.getText().toString();
			String person_shopname = et_shopname.getText().toString();
			// Fields are checked in this order, and the first empty one shows a single toast and
			// stops.
			if (personname.equals("")) {
				Toast.makeText(Person_LocationActivity.this, "收货人姓名为空", Toast.LENGTH_SHORT).show();
			} else {
				// The phone number is only checked for being empty, not for its format.
				if (person_phonenumer == null || person_phonenumer.length() == 0) {
					Toast.makeText(Person_LocationActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
				} else {
					if (person_shopname.equals("")) {
						Toast.makeText(Person_LocationActivity.this, "请输入店铺名称", Toast.LENGTH_SHORT).show();
					} else {
						if (person_detailaddress.equals("")) {
							Toast.makeText(Person_LocationActivity.this, "请输入详细地址", Toast.LENGTH_SHORT).show();
						} else {
							// Both branches show the progress dialog first, and the request
							// callbacks are the ones that dismiss it.
							if (url.equals("addaddress")) {
								progeressDialog.StartProgress();
								addaddress(person_shopname, personname, person_phonenumer, person_detailaddress,
										status);
							} else if (url.equals("alteraddress")) {
								progeressDialog.StartProgress();
								saveaddress(address_id, person_shopname, personname, person_phonenumer,
										person_detailaddress, status);
							}
						}
					}
				}
			}

			break;

		case R.id.et_select_address:
			// Request code 1 opens the region picker. onActivityResult reacts to the result code,
			// not to this request code.
			startActivityForResult(new Intent(this, tianxia_cg_LocationActivity.class), 1);
			break;

		}
	}

	// 监听返回数据；
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For result code 11 the county text is read from the global Person, not from the returned
		// Intent. The label therefore shows whatever county that Person holds at this point.
		if (resultCode == 11) {
			tv_selectaddress.setText(GlobalApplication.getSigOrUid().getCountyname());
		}
	}

	protected void setListener() {
		imbut_back.setOnClickListener(this);
		tx_right.setOnClickListener(this);
		et_select_address.setOnClickListener(this);
		// Checked maps to "0" and unchecked to "1". The value is read only when a request is
		// built, so the last toggle before confirming is the one sent.
		img_setaddress.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean checkState) {
				if (checkState) {
					status = "0";
				} else {
					status = "1";
				}
			}
		});
	}

	protected void initView() {
		imbut_back = (LinearLayout) findViewById(R.id.imbut_back);
		TextView tx_title = (TextView) findViewById(R.id.id_bt_personcenter);
		tx_title.setText("收货地址");
		tx_right = (TextView) findViewById(R.id.tx_right);
		tx_right.setText("确定");
		tv_selectaddress = (TextView) findViewById(R.id.tv_selectaddress);
		et_shopname = (EditText) findViewById(R.id.et_shopname);
		et_personname = (EditText) findViewById(R.id.et_personname);
		et_phonenumer = (EditText) findViewById(R.id.et_phonenumer);
		et_detailaddress = (EditText) findViewById(R.id.et_detailaddress);
		et_select_address = (TextView) findViewById(R.id.et_select_address);
		img_setaddress = (SlipButton) findViewById(R.id.img_setaddress);
	}

	/**
	 * Posts the form with the session sign and uid to the add-address endpoint. A JSON reply with
	 * status "200" shows a toast, dismisses the dialog and closes the screen. Any other status
	 * shows the server's "msg", and a reply that is not valid JSON only dismisses the dialog.
	 */
	public void addaddress(String shop_name, String name, String phone, String address, String status) {
		HashMap<String, String> map = new HashMap<String, String>();
		Person person = GlobalApplication.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("shop_name", shop_name);
		map.put("name", name);
		map.put("phone", phone);
		map.put("address", address);
		map.put("status", status);
		new OkHttpRequest.Builder().url(Api.url_add_address).params(map).post(new ResultCallback<String>() {
			@Override
			public void onError(Request arg0, Exception arg1) {
				arg1.printStackTrace();
				progeressDialog.DismissProgress();
				// A network failure leaves the screen open with the form still filled in, so the
				// user can press confirm again.
				ToastUtils.showToast(Person_LocationActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(String addaddress) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(addaddress);
					if (jsonObject.getString("status").equals("200")) {
						ToastUtils.showToast(getApplicationContext(), "成功增加新地址", Toast.LENGTH_SHORT);
						progeressDialog.DismissProgress();
						finish();
					} else {
						ToastUtils.showToast(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT);
						progeressDialog.DismissProgress();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					progeressDialog.DismissProgress();
				}

			}
		});
	}

	/**
	 * Works like addaddress, but also sends address_id and posts to the save endpoint. Success
	 * closes the screen without a toast.
	 */
	public void saveaddress(String address_id, String shop_name, String name, String phone, String address,
			String status) {
		HashMap<String, String> map = new HashMap<String, String>();
		Person person = GlobalApplication.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("address_id", address_id);
		map.put("shop_name", shop_name);
		map.put("name", name);
		map.put("phone", phone);
		map.put("address", address);
		map.put("status", status);
		new OkHttpRequest.Builder().url(Api.url_save_address).params(map).post(new ResultCallback<String>() {
			@Override
			public void onError(Request arg0, Exception arg1) {
				arg1.printStackTrace();
				progeressDialog.DismissProgress();
				ToastUtils.showToast(Person_LocationActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(String saveaddress) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(saveaddress);
					if (jsonObject.getString("status").equals("200")) {
						finish();
					} else {
						ToastUtils.showToast(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Dismissing after the try block covers success, a server error and a JSON failure
				// alike.
				progeressDialog.DismissProgress();
			}
		});

	}

}

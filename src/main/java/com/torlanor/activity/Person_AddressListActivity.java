/*
 * Shows the user's saved delivery addresses in a list and lets them add, edit, delete and mark one
 * as the default. The "url" extra selects the mode: "writeDD" turns row taps into picking an
 * address, and the same value makes saveaddress close the screen after a successful save. The list
 * is fetched in onStart, so it reloads whenever the screen becomes visible again, including after
 * returning from Person_LocationActivity. The inner AddressAdapter holds the fetched list and
 * changes it in place for default and delete actions. It calls the activity's saveaddress and its
 * own deleteaddress to send those changes to the server.
 */
package com.torlanor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.CustomDialog;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.Utils;
import com.torlanor.Utils.callPrpgressDialog;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.Address;
import com.torlanor.bean.AddressList;
import com.torlanor.bean.BaseEntity;
import com.torlanor.bean.Person;
import com.torlanor.widget.ChildLiistView;
import com.umeng.socialize.utils.Log;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Person_AddressListActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout imbut_back;
	private ChildLiistView addresslist;
	private AddressAdapter adpater;
	private Context context;
	private TextView tv_addgoodsaddress;// 添加收货地址
	/**
	 * Mode from the "url" extra, compared with "writeDD"; a null or any other value means plain
	 * management mode.
	 */
	private String url;
	private TextView id_bt_personcenter;
	private callPrpgressDialog progeressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress dialog is created before any request can start, since getaddresslist uses
		// it when onStart runs.
		progeressDialog = new callPrpgressDialog(Person_AddressListActivity.this);
		setContentView(R.layout.person_addressedit);
		context = getApplicationContext();
		initView();
		// The launching intent must carry extras; the "url" entry itself may be absent, which
		// leaves url null.
		url = getIntent().getExtras().getString("url");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each onStart builds a fresh adapter from the server's list, which replaces any local
		// status or removal changes the previous adapter made.
		initData();
	}

	private void initData() {
		getaddresslist();
	}
	

	private void initView() {
		id_bt_personcenter = (TextView) findViewById(R.id.id_bt_personcenter);
		id_bt_personcenter.setText("收货地址");
		tv_addgoodsaddress = (TextView) findViewById(R.id.tv_addgoodsaddress);
		tv_addgoodsaddress.setOnClickListener(this);
		imbut_back = (LinearLayout) findViewById(R.id.imbut_back);
		imbut_back.setOnClickListener(this);
		addresslist = (ChildLiistView) findViewById(R.id.id_address_item);
		addresslist.setFocusable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbut_back:
			finish();
			break;
		case R.id.tv_addgoodsaddress:
			Intent intent = new Intent();
			intent.putExtra("url", "addaddress");
			intent.setClass(this, Person_LocationActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 获取地址列表
	 */
	public void getaddresslist() {
		// Shows the progress dialog; every exit path of both callbacks below dismisses it.
		progeressDialog.StartProgress();
		HashMap<String, String> map;
		map = new HashMap<String, String>();
		Person person = GlobalApplication.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		// Tagged with this activity, so the request can be identified by that tag through the HTTP
		// library.
		new OkHttpRequest.Builder().url(Api.url_mylist_address).params(map).tag(this).post(new ResultCallback<BaseEntity<AddressList>>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						progeressDialog.DismissProgress();
						ToastUtils.showToast(Person_AddressListActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(BaseEntity<AddressList> response) {
						// On a non-OK status any previous adapter stays in place, and only the
						// message is shown.
						if (!Utils.isRequestOk(response.getStatus())) {
							ToastUtils.showToast(getApplicationContext(), response.getMsg(), Toast.LENGTH_SHORT);
							progeressDialog.DismissProgress();
							return;
						}
						// A new adapter is made for each load rather than updating the old one. It
						// holds the server's list directly, so the row listeners change that same
						// list.
						adpater = new AddressAdapter(context, response.getData().getList());
						addresslist.setAdapter(adpater);
						adpater.notifyDataSetChanged();
						progeressDialog.DismissProgress();

					}

				});
	}

	/**
	 * Sends address_id with status "1" to make it the default or "0" to clear it. The adapter has
	 * already updated its local list before this call, and a non-"200" reply only shows the server
	 * message.
	 */
	public void saveaddress(final String address_id, final String status) {
		progeressDialog.StartProgress();
		HashMap<String, String> map;
		map = new HashMap<String, String>();
		Person person = GlobalApplication.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("address_id", address_id);
		map.put("status", status);
		new OkHttpRequest.Builder().url(Api.url_save_address).params(map)
				.post(new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						progeressDialog.DismissProgress();
						ToastUtils.showToast(Person_AddressListActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
					}
					@Override
					public void onResponse(String jsonString) {
						progeressDialog.DismissProgress();
						try {
							JSONObject jsonObject = new JSONObject(jsonString);
							if (jsonObject.getString("status").equals("200")) {
								// In "writeDD" mode a successful save also closes the screen; in
								// management mode the screen stays open.
								if (url != null && url.equals("writeDD"))
									finish();
							} else {
								ToastUtils.showToast(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Rows bind from datas by position, and status "1" marks the default address. Each set-default
	 * path resets every row to "0" before marking one, so after such a tap only that row is the
	 * default.
	 */
	class AddressAdapter extends BaseAdapter {
		public Address address;
		private Context context = null;
		private List<Address> datas = null;

		public AddressAdapter(Context cont, List<Address> data) {
			this.datas = data;//适配器值传递
			this.context = cont;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return datas.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View contextView,
				ViewGroup arg2) {
			// Reuses the holder stored in the view's tag when a recycled row is passed in, so
			// findViewById runs only for newly inflated rows.
			ViewHolder holder = null;
			if (contextView == null) {
				holder = new ViewHolder();//减少holder的实例化
				contextView = LayoutInflater.from(context).inflate(
						R.layout.person_address_item, null);
				holder.tv_shopname = (TextView) contextView.findViewById(R.id.tv_shopname);//店铺名称
				holder.tv_name = (TextView) contextView.findViewById(R.id.tv_name);//收货人名称
				holder.tv_phone = (TextView) contextView.findViewById(R.id.tv_phone);//手机号
				holder.tv_address = (TextView) contextView.findViewById(R.id.tv_address);//省市区地址
				holder.ll_checkbox = (LinearLayout) contextView.findViewById(R.id.ll_checkbox);//多选框点击
				holder.tv_delete = (TextView) contextView.findViewById(R.id.tv_delete);//删除
				holder.tv_edit = (TextView) contextView.findViewById(R.id.tv_edit);//编辑
				holder.cb_default_address = (CheckBox) contextView.findViewById(R.id.cb_default_address);//多选框
				holder.ll_right = (LinearLayout) contextView.findViewById(R.id.ll_right);
				holder.tv_addres_details = (TextView) contextView.findViewById(R.id.tv_addres_details);//收货地址详情
				contextView.setTag(holder);
				// 绑定ViewHolder对象
			} else {
				holder = (ViewHolder) contextView.getTag();
				// 取出ViewHolder对象
			}
			// All listeners below capture this position, so they act on whatever item sits at that
			// index when clicked.
			Address bean = getDatas().get(position);
			holder.tv_name.setText(bean.getName());
			holder.tv_phone.setText(bean.getPhone());
			if (bean.getStatus().equals("1")) {
				holder.cb_default_address.setChecked(true);
			} else {
				holder.cb_default_address.setChecked(false);
			}
			// 下单时选择地址并设为默认
			holder.ll_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Acts only in "writeDD" mode. If the tapped row is not already the default,
					// it becomes the only default and is saved. In either case the screen closes
					// at once, before the save replies.
					if (url != null
							&& url.equals("writeDD")) {
						Address address = getDatas().get(position);
						if (!datas.get(position).getStatus()
								.equals("1")) {
							for (int i = 0; i < datas.size(); i++) {
								datas.get(i).setStatus("0");
							}
							datas.get(position).setStatus(
									"1");
							String status = "1";
							saveaddress(
									address.getAddress_id(),
									status);
						}
						notifyDataSetChanged();
						finish();
					}
				}
			});
			// 详细地址
			holder.tv_addres_details.setText(bean.getAddress_name());
			// 省市地址
			holder.tv_address.setText(bean.getProvince_name() + bean.getCity_name() + bean.getZone_name()
							+ bean.getCounty_name());
			// 店铺名称
			if (bean.getShop_name().length() > 4) {
				// Keeps only the first four characters of a shop name longer than four; for
				// example, "ABCDEFG" shows "ABCD". Names of four characters or fewer are shown
				// whole.
				String shopname="";
				for (int i = 0; i < 4; i++) {
					shopname += bean.getShop_name().charAt(i);
				}
				holder.tv_shopname.setText(shopname);
			} else {
				holder.tv_shopname.setText(bean.getShop_name());
			}
			// 电话号码
			String phone="";
			if (Utils.isMobileNO(bean.getPhone())) {
				for (int i = 0; i < bean.getPhone().length(); i++) {
					if(i>2&&i<7)
					{
						phone+="*";
					}else {
						phone += bean.getPhone().charAt(i);
					}

				}
			}
			holder.tv_phone.setText(phone);
			// 收货人姓名
			holder.tv_name.setText(bean.getName());
			// 编辑地址
			holder.tv_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.putExtra("url", "alteraddress");
					// Passes the whole Address as a Serializable extra with url "alteraddress";
					// the list reloads in onStart when this screen comes back.
					bundle.putSerializable("Address", getDatas().get(position));
					intent.putExtras(bundle);
					intent.setClass(context, Person_LocationActivity.class);
					startActivity(intent);
				}
			});
			// 删除地址
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion goes through the confirm dialog, using the id and position captured
					// for this row.
					getdeleteDialog(datas.get(position).getAddress_id(),position);
				}
			});
			// 设置默认地址
			holder.ll_checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Address address = getDatas().get(position);

					// Tapping the current default clears it and sends "0", leaving no default;
					// tapping another row makes it the only default and sends "1". The local list
					// and the UI change at once, before the server answers.
					String status = "0";
					if (datas.get(position).getStatus().equals("1")) {

						datas.get(position).setStatus("0");
					} else {
						status = "1";
						for (int i = 0; i < datas.size(); i++) {
							datas.get(i).setStatus("0");
						}
						datas.get(position).setStatus("1");
					}
					saveaddress(address.getAddress_id(), status);
					notifyDataSetChanged();
				}
			});

			// 设置为默认地址
			holder.cb_default_address.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Address address = getDatas().get(position);
					String status = "0";
					if (datas.get(position).getStatus().equals("1")) {
						datas.get(position).setStatus("0");
					} else {
						status = "1";
						for (int i = 0; i < datas.size(); i++) {
							datas.get(i).setStatus("0");
						}
						datas.get(position).setStatus("1");
					}
					saveaddress(address.getAddress_id(), status);
					notifyDataSetChanged();
				}
			});

			return contextView;
		}

		/**
		 * Removes by index without refreshing the list; the caller must call notifyDataSetChanged
		 * afterwards.
		 */
		public void remove(int index) {
			this.datas.remove(index);

		}
		public List<Address> getDatas() {
			return datas;
		}
		/**
		 * Posts the delete and only logs the outcome; the caller removes the row locally without
		 * waiting for the reply.
		 */
		public void deleteaddress(String address_id) {
			HashMap<String, String> map;
			map = new HashMap<String, String>();
			Person person = GlobalApplication.getSigOrUid();
			map.put("sign", person.getSign());
			map.put("uid", person.getUid());
			map.put("address_id", address_id);
			new OkHttpRequest.Builder().url(Api.url_del_address).params(map).post(new ResultCallback<String>() {

						@Override
						public void onError(Request request, Exception e) {
							e.printStackTrace();
						}
						@Override
						public void onResponse(String jsonString) {
							try {
								JSONObject jsonObject = new JSONObject(jsonString);
								if (jsonObject.getString("status").equals("200")) {
									Log.e("删除成功！");
								} else {
									Log.e("删除失败lou！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
		
		/**
		 * Confirming sends the delete, removes the item at the captured position from the list and
		 * refreshes it; cancelling only closes the dialog.
		 */
		public void getdeleteDialog(final String address_id,final int position) {
			CustomDialog.Builder builder = new CustomDialog.Builder(Person_AddressListActivity.this);
			builder.setMessage("您确定删除该地址吗？");
			builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteaddress(address_id);
							datas.remove(position);
							notifyDataSetChanged();
							dialog.dismiss();
						}

					});
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
		public class ViewHolder {
			private TextView tv_shopname, tv_name, tv_phone, tv_address,
					tv_delete, tv_edit, tv_addres_details;
			private LinearLayout ll_checkbox, ll_right;
			private CheckBox cb_default_address;
		}

	}
}

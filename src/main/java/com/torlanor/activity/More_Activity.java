/*
 * Settings screen that shows the external cache size and app version and offers image cache
 * clearing, the adviser screen, an update check and logout. Logout is a chain of three POST
 * requests, each started only from the previous one's success: getcartadd uploads local cart rows,
 * putShopAdd uploads the second local list, and getcryptonym fetches a new uid and sign, stores
 * them and reopens MainActivity. Each step deletes its local table only after the server accepts
 * it. One progress dialog spans the whole chain, and every failure branch dismisses it and stops
 * there.
 */
package com.torlanor.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.Interaction.DBSharedPreferences;
import com.torlanor.Utils.CustomDialog;
import com.torlanor.Utils.NetWorkUtils;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.UpdateManager;
import com.torlanor.Utils.Utils;
import com.torlanor.Utils.callPrpgressDialog;
import com.torlanor.Utils.mainProgressDialog;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.Items;
import com.torlanor.bean.Person;
import com.torlanor.bean.tianxia_cg_Data;
import com.torlanor.bean.tianxia_cg_Goods;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 设置界面
 * 
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class More_Activity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout title;
	private RelativeLayout more_clear_cache;// 清除缓存
	private TextView titlename;// 标题
	private LinearLayout back;// 返回键
	private Button exit;// 退出登录
	private FinalBitmap finalBitmap;
	// Dialog for the logout chain; started in getcartadd and dismissed by whichever step ends the
	// chain, whether it succeeds or fails.
	private mainProgressDialog progeressDialog;// 进度条
	private tianxia_cg_handleSqlite handsql;
	private Person person;
	private TextView more_cache,vercode,updateApk,tv_MygoldService;
	// A separate dialog, used only while clearing the image cache; handler dismisses it.
	private callPrpgressDialog progressDialog;
	// Directory whose total size is shown in more_cache. If getExternalCacheDir returns null,
	// getFolderSize catches the resulting exception and returns 0, so the label reads "0.0B".
	private File file;// 缓存
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);
		finalBitmap = FinalBitmap.create(this);
		progressDialog = new callPrpgressDialog(this);
		handsql=new tianxia_cg_handleSqlite(this);
		file=getExternalCacheDir();
		// Read once when the screen is created; both upload requests send its sign, uid and region
		// ids.
		person = GlobalApplication.getSigOrUid();
		progeressDialog = new mainProgressDialog(this);
		initView();
	}
	/*
	 * 获取APP版本号
	 */
	public String getVersion() {
		// Returned unchanged when the package lookup fails, so the label then reads "V0".
		String version = "0";
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}
	private void initView() {
		/* 绑定 */
		updateApk=(TextView) findViewById(R.id.updateApk);
		exit = (Button) findViewById(R.id.exitlogin);
		vercode=(TextView) findViewById(R.id.vercode);
		more_cache=(TextView) findViewById(R.id.more_cache);
		//MyGoldService
		tv_MygoldService=(TextView) findViewById(R.id.tv_MygoldService);
		exit.setOnClickListener(this);
		title = (RelativeLayout) findViewById(R.id.title);
		more_clear_cache = (RelativeLayout) findViewById(R.id.more_clear_cache);
		back = (LinearLayout) title.findViewById(R.id.imbut_back);
		titlename = (TextView) title.findViewById(R.id.id_bt_personcenter);
		titlename.setText("更多");
		try {
			// The long byte count is widened to double for getFormatSize.
			more_cache.setText(getFormatSize(getFolderSize(file)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		/* 按键监听 */
		back.setOnClickListener(this);
		more_clear_cache.setOnClickListener(this);
		tv_MygoldService.setOnClickListener(this);
		updateApk.setOnClickListener(this);
		vercode.setText("V"+getVersion());
		
	}
	
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		/* 返回键 */
		case R.id.imbut_back:
			finish();
			break;
		case R.id.tv_MygoldService:
			Utils.start_Activity(this, MygoldService.class);
			break;
		case R.id.updateApk:
			new UpdateManager(More_Activity.this, true).checkUpdate();
			break;
		/* 清除缓存 */
		case R.id.more_clear_cache:
			// Shows the cache dialog and clears FinalBitmap's cache. The empty message then makes
			// handler dismiss the dialog, show a toast and re-measure the directory.
			progressDialog.StartProgress();
			finalBitmap.clearCache();
			handler.sendEmptyMessage(0);
			break;
		/*退出登录*/
		case R.id.exitlogin:
			// Connectivity is checked here, before the confirmation dialog opens, and again when
			// the user confirms, since the network can drop while the dialog is showing.
			if (!NetWorkUtils.isNetWorkConnected(this)) {
				ToastUtils.showToast(this, R.string.noNetWork, Toast.LENGTH_SHORT);
				return;
			}
			exitLogin();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 退出登录
	 */
	public void exitLogin(){
		// Confirming starts the logout chain at getcartadd; cancelling only closes the dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(More_Activity.this);
		builder.setMessage("您确定要退出吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (Utils.isNetworkAvailable(More_Activity.this)) {
					getcartadd();
				} else
					ToastUtils.showToast(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * 清除缓存的更新UI
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.DismissProgress();
			ToastUtils.showToast(More_Activity.this, R.string.clearCache, Toast.LENGTH_SHORT);
			try {
				more_cache.setText(getFormatSize(getFolderSize(file)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 取得文件夹大小
	 */
	public static long getFolderSize(java.io.File f) throws Exception {
		// Sums file lengths recursively, descending into subdirectories. If f is null or listFiles
		// returns null, the exception is caught and that level returns what it has summed so far.
		// A failing subdirectory adds 0 without losing its siblings. Example: a.txt (100 B) plus
		// sub/b.txt (50 B) gives 150.
		long size = 0;
		try {
			java.io.File flist[] = f.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getFolderSize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;

	}
	/**
	 * 转换文件大小
	 */
	public static String getFormatSize(double fileSize) {
		// Divides by 1024 one unit at a time and returns at the first unit where the value is
		// below 1024. Examples: 500 gives "500.0B", the raw double with no rounding; 1536 gives
		// kiloByte 1.5, so "1.50KB"; 3145728 gives "3.00MB".
		double kiloByte = fileSize / 1024;
		String size;
		if (kiloByte < 1) {
			size = fileSize + "B";
			return size;
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Building the BigDecimal from Double.toString makes HALF_UP rounding to two places
			// act on the printed decimal digits.
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			size = result1.setScale(2, BigDecimal.ROUND_HALF_UP) .toPlainString() + "KB";
			return size;
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			size = result2.setScale(2, BigDecimal.ROUND_HALF_UP) .toPlainString() + "MB";
			return size;
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			size = result3.setScale(2, BigDecimal.ROUND_HALF_UP) .toPlainString() + "GB";
			return size;
		}
		// Unlike the branches above, this BigDecimal is built from the double itself, so the
		// rounding works on its exact binary value.
		BigDecimal result4 = new BigDecimal(teraBytes);
		size = result4.setScale(2, BigDecimal.ROUND_HALF_UP) .toPlainString() + "TB";
		return size;
	}
	
	/**
	 * 退出登录请求
	 * */
	public void getcryptonym(){
		
		// This fixed pair is the only parameter sent; the new uid and sign arrive in the
		// response's data object.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("aaa","test");
		new OkHttpRequest.Builder().url(Api.url_cryptonym).params(map)
		.post(new ResultCallback<String>() {

				@Override
				public void onError(Request arg0, Exception e) {
					progeressDialog.DismissProgress();
					ToastUtils.showToast(More_Activity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
				}
				@Override
				public void onResponse(String jsonString) {
					if (Utils.isConnect(jsonString)) {
						// Stored login data is cleared as soon as the response passes
						// Utils.isConnect, before status or data are parsed. A later parse failure
						// therefore still leaves it cleared.
						DBSharedPreferences.cleanPerson(More_Activity.this);
						SharedPreferences prson = More_Activity.this
								.getSharedPreferences("person", MODE_PRIVATE);
						SharedPreferences.Editor editor = prson.edit();
						try {
							JSONObject jsonObject = new JSONObject(jsonString);
							// data is read before status is checked. A missing data object or a
							// non-numeric status throws, is caught below, and no new uid or sign
							// is written; the dialog is still dismissed after the try.
							JSONObject object = jsonObject.getJSONObject("data");
							int status=Integer.valueOf(jsonObject.getString("status"));
							if (jsonObject.length()>0&&status==200) {
									// The returned uid and sign replace the ones in the "person"
									// preferences; commit writes them synchronously.
									editor.putString("uid", object.getString("uid"));
									editor.putString("sign", object.getString("sign"));
									editor.commit();
									Intent intent = new Intent(More_Activity.this, MainActivity.class);
									startActivity(intent);
									finish();
									// finish() does not end this method, so these flags are still
									// set after MainActivity has been started.
									tianxia_cg_Data.freshCar=true;
									tianxia_cg_Data.freshGods=true;
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						ToastUtils.showToast(getApplicationContext(), Utils.errorMsg(jsonString), Toast.LENGTH_SHORT);
					}
					// Reached on every response path, closing the dialog that getcartadd started.
					progeressDialog.DismissProgress();
				}
		});
		
	}
	
	
	/**
	 * 本地购物车数据同步到服务器
	 */
	public void getcartadd(){
		// This dialog is dismissed at the end of getcryptonym's response handler, or where a step fails.
		progeressDialog.StartProgress();
		Gson gson=new Gson();
		// Cart rows for the current county. An empty list sends items as an empty string rather
		// than "[]".
		List<Items> items=tianxia_cg_handleSqlite.selectcart(person.getCounty_id());
		String itemslong=null;
		if(items.size()>0){
			 itemslong=gson.toJson(items);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("province_id", person.getProvince_id());
		map.put("city_id",person.getCity_id());
		map.put("zone_id", person.getZone_id());
		map.put("county_id", person.getCounty_id());
		if (itemslong != null && itemslong.length() != 0) {
			// Base64.DEFAULT inserts line breaks into long output, and getBytes uses the platform
			// default charset.
			map.put("items", Base64.encodeToString(itemslong.getBytes(),Base64.DEFAULT));
		} else
			map.put("items", "");
		new OkHttpRequest.Builder().params(map).url(Api.url_cart_add).tag(this)
		.post(new ResultCallback<String>() {
			@Override
			public void onError(Request arg0, Exception e) {
				e.printStackTrace();
				progeressDialog.DismissProgress();
				ToastUtils.showToast(More_Activity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(String jsonString) {
				if(Utils.isConnect(jsonString)){
						// The local table is cleared only after the server accepts the upload,
						// then the chain moves on. On failure the dialog is dismissed and logout
						// stops here.
						handsql.deleteAllQD();
						putShopAdd();
				}else {
					ToastUtils.showToast(getApplicationContext(), Utils.errorMsg(jsonString), Toast.LENGTH_SHORT);
					progeressDialog.DismissProgress();
				}
			}
			
		});
		
	}

	/**
	 * 添加收藏
	 */
	public void putShopAdd() {
		List<tianxia_cg_Goods> names = new ArrayList<tianxia_cg_Goods>();
		// The second uploaded list, also filtered by county. It is serialized by changeCar rather
		// than by Gson.
		List<tianxia_cg_Goods> arrayList_cart=tianxia_cg_handleSqlite.queryShopping(person.getCounty_id());
		String longitem=null;
		if(arrayList_cart.size()>0){
			 longitem=changeCar(arrayList_cart);
		}
			Map<String, String> map = new HashMap<String, String>();
			map.put("sign", person.getSign());
			map.put("uid", person.getUid());
			map.put("province_id", person.getProvince_id());
			map.put("city_id",person.getCity_id());
			map.put("zone_id", person.getZone_id());
			map.put("county_id", person.getCounty_id());
			if (longitem != null && longitem.length() != 0) {
				map.put("items", Base64.encodeToString(longitem.getBytes(),Base64.DEFAULT));
			} else
				map.put("items", "");
			new OkHttpRequest.Builder().url(Api.url_shop_add)
					.params(map).post(new ResultCallback<String>() {

						@Override
						public void onError(Request arg0, Exception e) {
							e.printStackTrace();
							progeressDialog.DismissProgress();
							ToastUtils.showToast(More_Activity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
						}

						@Override
						public void onResponse(String jsonString) {
							// 请求连接做判断，如果连接错误则显示错误信息
							if(Utils.isConnect(jsonString)){
								// Local rows are removed only after a successful upload; only then
								// is the final request made.
								handsql.deleteAllCar();
								getcryptonym();
							}else {
								ToastUtils.showToast(getApplicationContext(), Utils.errorMsg(jsonString), Toast.LENGTH_SHORT);
								progeressDialog.DismissProgress();
							}
						}
					});
		 
	}
	// Builds the JSON array by hand, writing goods_id and number as quoted strings. Example: goods
	// 5 with number 2 and goods 7 with number 1 give
	// [{"goods_id":"5","number":"2"},{"goods_id":"7","number":"1"}]. An empty list gives "[]".
	public String  changeCar(List<tianxia_cg_Goods> cars){
		StringBuffer sb=new StringBuffer();
		sb.append("[");
		for(int i=0;i<cars.size();i++){
			// A comma goes before every entry except the first.
			if(i>0){
				sb.append(",");
			}
			sb.append("{");
			sb.append('"').append("goods_id").append('"').append(":").append('"').append(cars.get(i).getGoods_id()).append('"');
			sb.append(",").append('"').append("number").append('"').append(":").append('"').append(cars.get(i).getGoods_number()).append('"');
			sb.append("}");
		}
		sb.append("]");
		return sb.toString();
	}
}

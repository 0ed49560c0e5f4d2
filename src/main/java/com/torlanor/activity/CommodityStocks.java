/*
 * Fetches the signed-in user's goods from the server and lists each item's name and stock count.
 * onCreate wires the back button and calls getGoods. getGoods posts the stored sign, uid and
 * region ids through OkHttp. The callback either toasts a network or server error, or builds one
 * row per entry of data.list and sets a two-line SimpleAdapter.
 */
package com.torlanor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.Utils;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.Person;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心(卖家)-商品库存
 */
public class CommodityStocks extends BaseActivity {
	/**
	 * Filled only when a successful goods response arrives.
	 */
	private ListView commodity_stocks_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commodity_stocks);
		commodity_stocks_list = (ListView) findViewById(R.id.commodity_stocks_list);
		findViewById(R.id.commodity_stocks_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getGoods();
	}

	public void getGoods() {
		// Read from the "person" preferences; any field that was never saved comes back as an
		// empty string and is still sent.
		Person p = GlobalApplication.getSigOrUid();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", p.getSign());
		map.put("uid", p.getUid());
		map.put("province_id", p.getProvince_id());
		map.put("city_id", p.getCity_id());
		map.put("zone_id", p.getZone_id());
		map.put("county_id", p.getCounty_id());
		new OkHttpRequest.Builder().url(Api.url_agent_goods).params(map).post(new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.showToast(CommodityStocks.this, R.string.noNetWork, Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(String json) {
				// Utils.isConnect decides whether the server accepted the request; on rejection
				// the server's message from Utils.errorMsg is toasted and the list is left as it
				// was.
				if (!Utils.isConnect(json)) {
					ToastUtils.showToast(CommodityStocks.this, Utils.errorMsg(json), Toast.LENGTH_SHORT);
					return;
				}
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				try {
					// Expects {data:{list:[{name, stock}, ...]}}. A missing key throws
					// JSONException, which ends the loop early, so rows keeps only the items read
					// before the error.
					JSONArray list = new JSONObject(json).getJSONObject("data").getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						JSONObject goods = list.getJSONObject(i);
						Map<String, String> row = new HashMap<String, String>();
						row.put("name", goods.getString("name"));
						// The stock is shown with a prefix, so a stock of 12 appears as 库存: 12.
						row.put("stock", "库存: " + goods.getString("stock"));
						rows.add(row);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The adapter is set even when parsing failed, so a bad response shows the rows
				// parsed so far, possibly none. name goes to text1 and stock to text2 of the
				// built-in two-line row.
				commodity_stocks_list.setAdapter(new SimpleAdapter(CommodityStocks.this, rows,
						android.R.layout.simple_list_item_2, new String[] { "name", "stock" },
						new int[] { android.R.id.text1, android.R.id.text2 }));
			}
		});
	}
}

/*
 * Sends requests whose JSON replies update the private "person" preferences. Each method posts,
 * parses the reply as a JSON object, and reads its "data" object and numeric "status". Only when
 * status is 200 does it write fields from data, with a single commit at the end. An exception
 * anywhere inside the try is printed and nothing is saved. saveGoodsUser and Exit store uid and
 * sign, which the other Interaction services read. saveAddress stores the region ids and address
 * sent back for the chosen zone and county.
 */
package com.torlanor.Interaction;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlanor.Api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class tianxia_cg_rrService {
	/**
	 * 获取用户信息
	 */
	public static void saveGoodsUser(Context mcontext, String url) {
		SharedPreferences mPrefs = mcontext.getSharedPreferences("person",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		try {
			// Passes null as the parameter list, so the request is built from url alone.
			String jsonStr = tianxia_cg_HttpClientUtil.postHttpToString(url,
					null);
			JSONObject jsonObject = new JSONObject(jsonStr);
			// data is read before status is checked, so a reply with no data object throws into
			// the catch, even when it carries an error status.
			JSONObject object = jsonObject.getJSONObject("data");
			// status arrives as text, e.g. "200" parses to 200; non-numeric text throws
			// NumberFormatException, which is caught below.
			int status = Integer.valueOf(jsonObject.getString("status"));

			if (jsonObject.length() > 0) {

				if (status == 200) {
					editor.putString("uid", object.getString("uid"));
					editor.putString("sign", object.getString("sign"));
					// If reading sign throws after uid was put, commit is never reached and
					// neither value is saved.
					editor.commit();
				} else {
					// Only a non-200 status prints this; exceptions print a stack trace instead.
					System.out.println("请求数据失败!");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Same request and storage as saveGoodsUser, minus the failure message: on status 200 it
	 * overwrites uid and sign with the values in the reply.
	 */
	public static void Exit(Context mcontext, String url) {
		SharedPreferences mPrefs = mcontext.getSharedPreferences("person",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		try {
			String jsonStr = tianxia_cg_HttpClientUtil.postHttpToString(url,
					null);
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject object = jsonObject.getJSONObject("data");
			int status = Integer.valueOf(jsonObject.getString("status"));

			if (jsonObject.length() > 0) {

				if (status == 200) {
					editor.putString("uid", object.getString("uid"));
					editor.putString("sign", object.getString("sign"));
					editor.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void saveAddress(Context mcontext, String zone_id,
			String county_id) {

		SharedPreferences mPrefs = mcontext.getSharedPreferences("person",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.clear();
		// Credentials here come from DBSharedPreferences.selectUser, which is called once per key.
		params.add(new BasicNameValuePair("sign", DBSharedPreferences
				.selectUser(mcontext).get("sign")));
		params.add(new BasicNameValuePair("uid", DBSharedPreferences
				.selectUser(mcontext).get("uid")));
		params.add(new BasicNameValuePair("zone_id", zone_id));
		params.add(new BasicNameValuePair("county_id", county_id));


		try {
			// Same endpoint and fields as PersonAddressService.set_address, but here the reply is
			// parsed instead of returned.
			String jsonStr = tianxia_cg_HttpClientUtil.postHttpToString(
					Api.url_set_address, params);
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject object = jsonObject.getJSONObject("data");
			int status = Integer.valueOf(jsonObject.getString("status"));

			// 请求成功时保存返回的地址信息
			if (status == 200) {

				// The stored zone_id and county_id are taken from the reply, not from the
				// arguments.
				editor.putString("province_id",
						object.getString("province_id"));
				editor.putString("city_id", object.getString("city_id"));
				editor.putString("zone_id", object.getString("zone_id"));
				editor.putString("county_id", object.getString("county_id"));
				editor.putString("address", object.getString("address"));
				// Reached only if all five keys exist in data; one missing key skips saving every
				// one of them.
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

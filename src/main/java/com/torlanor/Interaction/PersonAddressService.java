/*
 * Sends POST requests for the user's delivery-address operations: set the zone and county, list
 * addresses, add one and edit one. Each method reads "sign" and "uid" from the private "person"
 * SharedPreferences, adds its own form fields, and returns the raw response text from
 * tianxia_cg_HttpClientUtil.postHttpToString without parsing it. The methods share nothing but
 * those preferences, so they can be called in any order. A call made before sign and uid are
 * stored sends empty strings in their place.
 */
package com.torlanor.Interaction;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlanor.Api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds only static methods and no fields; every call opens the preferences and builds a new
 * parameter list.
 */
public class PersonAddressService {
	/**
	 * 设置用户收货地址 
	 */
	public static String set_address(Context context, String zone_id,
			String county_id) {
		// tianxia_cg_rrService writes uid and sign into this same "person" file when a reply has
		// status 200, so those are the values sent here.
		SharedPreferences mPrefs = context.getSharedPreferences("person",
				Context.MODE_PRIVATE);
		String url = Api.url_set_address;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A missing key falls back to an empty string, not null, so the pair is still added and
		// sent.
		params.add(new BasicNameValuePair("sign", mPrefs.getString("sign", "")));
		params.add(new BasicNameValuePair("uid", mPrefs.getString("uid", "")));
		// The ids are passed on exactly as given, with no checks.
		params.add(new BasicNameValuePair("zone_id", zone_id));
		params.add(new BasicNameValuePair("county_id", county_id));
		// The reply is returned as text; tianxia_cg_rrService.saveAddress posts the same four
		// fields to the same url and then parses the JSON itself.
		return tianxia_cg_HttpClientUtil.postHttpToString(url,
				params);
	}
	
	/**
	 * 获取用户收货地址 
	 */
	public static String get_address_list(Context context) {
		SharedPreferences mPrefs = context.getSharedPreferences("person",
				Context.MODE_PRIVATE);
		String url = Api.url_get_address;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign", mPrefs.getString("sign", "")));
		// Only the two credentials are sent to fetch the list.
		params.add(new BasicNameValuePair("uid", mPrefs.getString("uid", "")));
		return tianxia_cg_HttpClientUtil.postHttpToString(url,
				params);
	}
	
	/**
	 * 添加用户收货地址
	 */
	public static String add_address(Context context, String shop_name,
			String name,String phone,String address,String status) {
		SharedPreferences mPrefs = context.getSharedPreferences("person",
				Context.MODE_PRIVATE);
		String url = Api.url_add_address;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign", mPrefs.getString("sign", "")));
		params.add(new BasicNameValuePair("uid", mPrefs.getString("uid", "")));
		params.add(new BasicNameValuePair("shop_name", shop_name));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("address", address));
		// status travels as a plain string and is not checked here.
		params.add(new BasicNameValuePair("status", status));
		return tianxia_cg_HttpClientUtil.postHttpToString(url,params);
	}
	
	/**
	 * 修改用户收货地址
	 */
	public static String save_address(Context context,String address_id, String shop_name,String name,
			String phone,String address, String status) {
		SharedPreferences mPrefs = 
				context.getSharedPreferences("person", Context.MODE_PRIVATE);
		String url = Api.url_save_address;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Apart from address_id, which names the entry to change, the fields match add_address one
		// for one.
		params.add(new BasicNameValuePair("address_id", address_id));
		params.add(new BasicNameValuePair("sign", mPrefs.getString("sign", "")));
		params.add(new BasicNameValuePair("uid", mPrefs.getString("uid", "")));
		params.add(new BasicNameValuePair("shop_name", shop_name));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("address", address));
		params.add(new BasicNameValuePair("status",status));
		return tianxia_cg_HttpClientUtil.postHttpToString(url,params);
	}
}

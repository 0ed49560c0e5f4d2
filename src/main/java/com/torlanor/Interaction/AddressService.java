/*
 * Posts address requests carrying the stored login credentials through tianxia_cg_HttpClientUtil
 * and returns the reply body as a string. Both methods read "sign" and "uid" through
 * DBSharedPreferences. set_address also sends the chosen zone and county ids.
 */
package com.torlanor.Interaction;

import android.content.Context;

import com.torlanor.Api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddressService {
	public static String set_address(Context context,String zone_id,String county_id){
		context.getSharedPreferences(
				"person", Context.MODE_PRIVATE);
		String url = Api.url_set_address;
		// 请求数据
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // selectUser rereads the preferences file on every call, so sign and uid come from two
        // separate reads; empty strings are sent when nothing is stored.
        parameters.add(new BasicNameValuePair("sign", DBSharedPreferences.selectUser(context).get("sign")));
		parameters.add(new BasicNameValuePair("uid", DBSharedPreferences.selectUser(context).get("uid")));
		parameters.add(new BasicNameValuePair("zone_id", zone_id));
		parameters.add(new BasicNameValuePair("county_id", county_id));
		return tianxia_cg_HttpClientUtil.postHttpToString(url, parameters);
	}
	public static String get_address_list(Context context){
		context.getSharedPreferences(
				"person", Context.MODE_PRIVATE);
		String url = Api.url_get_address;
		// 请求数据
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("sign", DBSharedPreferences.selectUser(context).get("sign")));
		parameters.add(new BasicNameValuePair("uid", DBSharedPreferences.selectUser(context).get("uid")));
		return tianxia_cg_HttpClientUtil.postHttpToString(url, parameters);
	}

}

/*
 * Builds two Base64-wrapped JSON strings, "Head" and "Request", that together form a request body.
 * getHead describes the device and the caller. getRequest adds the stored login and region fields
 * to the caller's map and nests it inside an envelope. getMyUUID derives the device token from
 * telephony and settings identifiers. addHread calls getHead before getRequest, so the head reads
 * the map's own "sign" before getRequest overwrites it with the stored one.
 */
package com.torlanor.Http;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.torlanor.Api;
import com.torlanor.android.GlobalApplication;
import com.torlanor.bean.Person;

import java.util.HashMap;
import java.util.UUID;

//http头部模式公共类
public class HttpHeadParams {
	private static Gson gson = new Gson();

	/**
	 * Returns a new map holding only the two encoded entries; getRequest also writes into the
	 * caller's map.
	 */
	public static HashMap<String,String> addHread(HashMap<String, String> map,String URL,Context context){
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("Head", getHead(context,map,URL));
		params.put("Request", getRequest(map,URL));
		return params;
	}

	public static String getHead(Context context,HashMap<String, String> map,String URL) {
		HashMap<String, String> head = new HashMap<String, String>();
		head.put("Version", "1.0");
		head.put("CertType", "json");
		head.put("Certification", "json");
		head.put("DeviceToken", getMyUUID(context));
		// Only the cryptonym URL sends "N" as UserId; any other URL sends the map's "sign", which
		// is null when the caller did not set it.
		if (URL.equals(Api.url_cryptonym)){
			head.put("UserId", "N");
		}else {
			head.put("UserId", map.get("sign"));
		}
		head.put("Plat", "2");
		head.put("OSInformation", Build.VERSION.RELEASE + "-" + Build.MODEL
                + "-" + Build.MANUFACTURER);
		head.put("Channel", ""+GlobalApplication.getVersion());
		String headstr = gson.toJson(head).toString();
		// Base64.DEFAULT inserts line breaks into long output, so the encoded head can span
		// several lines.
		return Base64.encodeToString(headstr.getBytes(), Base64.DEFAULT);
	}
	public static String getRequest(HashMap<String, String> map,String URL) {
		Person person=GlobalApplication.getSigOrUid();
		    // These puts overwrite any values the caller placed under the same keys.
		    map.put("sign",person.getSign());
			map.put("uid", person.getUid());
			map.put("province_id",person.getProvince_id());
			map.put("city_id", person.getCity_id());
			map.put("zone_id",person.getZone_id());
			map.put("county_id",person.getCounty_id());

			Log.v("----------------------", URL);
			String jbstr = gson.toJson(map).toString();
			// The map is encoded once here and again inside the envelope, so reading Content
			// requires decoding twice.
			jbstr = Base64.encodeToString(jbstr.getBytes(), Base64.DEFAULT);
			HashMap<String, String> json = new HashMap<String, String>();
			json.put("Content", jbstr);
			json.put("RGuid", URL);
			json.put("Pri", "PZ.TXH.TXH.SignIn");
			json.put("UIServiceId","");
			json.put("IsTest","1");
			String jbstrhh =  gson.toJson(json).toString();
			return Base64.encodeToString(jbstrhh.getBytes(), Base64.DEFAULT);
		}

	public static String getMyUUID(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null identifier into the text "null", so hashCode is never
		// called on null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		// The high 64 bits come from the Android ID hash; the low 64 bits are the device ID hash
		// shifted up 32 bits, ORed with the serial hash. A negative serial hash is sign-extended
		// and so sets all of the upper 32 bits.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		Log.d("debug", "uuid=" + uniqueId);
		return uniqueId;

	}

}

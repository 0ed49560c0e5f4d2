/*
 * Static helpers for number formatting, reading the API's JSON status and message, phone-number
 * checks, text filtering and starting activities with string extras.
 */
package com.torlanor.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.text.DecimalFormat;

public class Utils {

	/** 保留两位小数, 如 2.5 → "2.50" */
	public static String DouToString(double d) {
		// No grouping separators, so 1234.5 gives "1234.50"; the decimal separator follows the
		// default locale.
		return new DecimalFormat("0.00").format(d);
	}

	/** 数字字符串保留两位小数 */
	public static String StrToStr(String s) {
		// A string that is not a number throws NumberFormatException.
		return DouToString(Double.valueOf(s));
	}

	/** 接口返回的status为"200"时表示成功 */
	public static boolean isConnect(String json) {
		try {
			// Invalid JSON or a missing status field is caught and counts as failure.
			return "200".equals(new JSONObject(json).getString("status"));
		} catch (Exception e) {
			return false;
		}
	}

	/** 接口返回的错误信息msg */
	public static String errorMsg(String json) {
		try {
			// Any parse failure or a missing msg field yields an empty string.
			return new JSONObject(json).getString("msg");
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isRequestOk(String status) {
		return "200".equals(status);
	}

	/** 手机号码: 1开头的11位数字 */
	public static boolean isMobileNO(String mobiles) {
		// The second digit must be 3 to 9: "13812345678" passes and "12345678901" fails.
		return mobiles.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isNetWorkConnected(Context context) {
		return NetWorkUtils.isNetWorkConnected(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		// Runs the same check as isNetWorkConnected.
		return NetWorkUtils.isNetWorkConnected(context);
	}

	/** 本机号码, 取不到时为"" */
	public static String GetPhoneNum(Context context) {
		try {
			String num = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			return num == null ? "" : num;
		} catch (SecurityException e) {
			// Thrown when the phone-state permission is missing; an empty string is returned
			// instead.
			return "";
		}
	}

	/** 只保留字母、数字和汉字 */
	public static String stringFilter(String str) {
		// Keeps the CJK block U+4E00–U+9FA5, so "a-b 汉!" becomes "ab汉".
		return str.replaceAll("[^a-zA-Z0-9\u4E00-\u9FA5]", "");
	}

	/** 打开页面, 参数作为String extra传入 */
	public static void start_Activity(Activity activity, Class<?> cls, BasicNameValuePair... name) {
		Intent intent = new Intent(activity, cls);
		// Each pair becomes one extra, named by its key.
		for (BasicNameValuePair pair : name) {
			intent.putExtra(pair.getName(), pair.getValue());
		}
		activity.startActivity(intent);
	}
}

/*
 * Reads and writes the logged-in user's fields in the private "person" preferences file.
 * selectUser returns them as a map, writing methods commit individual fields, and cleanPerson
 * blanks the login fields on logout.
 */
package com.torlanor.Interaction;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlanor.bean.Person;

import java.util.HashMap;
import java.util.Map;

public class DBSharedPreferences {

	/**
	 * Static handle reassigned on every selectUser call; other methods open their own local
	 * handle.
	 */
	private static SharedPreferences sp;
	/*读取个人信息**/
	public static Map<String, String> selectUser(Context context) {
		// Absent keys come back as empty strings, never null, so callers can send the values
		// directly.
		Map<String, String> person=new HashMap<>();
		sp = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		person.put("uid", sp.getString("uid", ""));
		person.put("sign", sp.getString("sign", ""));
		person.put("phone", sp.getString("phone", ""));
		person.put("province_id", sp.getString("province_id", ""));
		person.put("city_id", sp.getString("city_id", ""));
		person.put("zone_id", sp.getString("zone_id", ""));
		person.put("county_id", sp.getString("county_id", ""));
		return person;
	}

	/*更新地址**/
	public static boolean savaPersonAddress(Context context,String cityname,String zonename,String countyname) {
		// Stores display names only; the id fields read by selectUser are untouched.
		SharedPreferences prson = context.getSharedPreferences(
				"person", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prson.edit();
		editor.putString("cityname", cityname);//修改地址
		editor.putString("zonename", zonename);
		editor.putString("countyname", countyname);
		// commit writes synchronously; the method returns true whatever commit reports.
		editor.commit();
		return true;
	}
	public static boolean savePerson(Context context,Person person) {
		SharedPreferences prson = context.getSharedPreferences(
				"person", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prson.edit();
		// uid and role_id are written only when non-null, so a partial Person keeps the stored
		// values; sign is always written, and a null sign removes the entry.
		if (person.getUid()!=null) {
			editor.putString("uid", person.getUid());//用户id
		}
		if (person.getRole_id()!=null) {
			editor.putString("role_id", person.getRole_id());
		}
		editor.putString("sign", person.getSign());//登陆凭证标识
		editor.commit();
		return true;
	}

	/*清空个人信息 注销**/
	public static void cleanPerson(Context context) {
		SharedPreferences person = context.getSharedPreferences(
				"person", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = person.edit();
		// Keys are set to empty strings rather than removed, which selectUser reads the same as
		// absent; region ids and address names stay in place.
		editor.putString("uid", "");//用户id
		editor.putString("sign", "");//登陆凭证标识
		editor.putString("phone", "");//用户电话
		editor.putString("role_id", "");
		editor.commit();
	}
}

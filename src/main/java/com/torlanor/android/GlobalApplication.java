/*
 * Holds state shared by the whole process: the application instance set in onCreate, a Volley
 * queue made on first use, user data read from the "person" preferences and the list of live
 * activities. onCreate must run before any static helper, since getSigOrUid, getHttpQueue and
 * getVersion all go through mapplication. Activities are tracked through lifecycle callbacks, so
 * exit can finish every one still open.
 */
package com.torlanor.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.torlanor.bean.Person;

import java.util.ArrayList;
import java.util.List;

public class GlobalApplication extends Application {

	/** 主页面, MainActivity创建时设置 */
	public static Activity activity;
	/** 首页Fragment */
	public static Fragment fragment1;
	/** 首页分类列表选中的位置 */
	public static int listIndex;
	public static GlobalApplication mapplication;

	/**
	 * Created on the first getHttpQueue call and reused after that.
	 */
	private static RequestQueue queue;
	/**
	 * Activities are added in onActivityCreated and removed in onActivityDestroyed, so the list
	 * holds each activity between those two points.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mapplication = this;
		// 记录打开的页面, exit()时全部关闭
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { activities.add(a); }
			public void onActivityDestroyed(Activity a) { activities.remove(a); }
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
		});
	}

	public static GlobalApplication getApplication() {
		return mapplication;
	}

	/**
	 * 读取保存在"person"里的用户信息, 没有保存时各项为""
	 */
	public static Person getSigOrUid() {
		SharedPreferences sp = mapplication.getSharedPreferences("person", Context.MODE_PRIVATE);
		// A new Person is built on every call, so changing it does not write back to the
		// preferences.
		Person person = new Person();
		person.setUid(sp.getString("uid", ""));
		person.setSign(sp.getString("sign", ""));
		person.setRole_id(sp.getString("role_id", ""));
		person.setProvince_id(sp.getString("province_id", ""));
		person.setCity_id(sp.getString("city_id", ""));
		person.setZone_id(sp.getString("zone_id", ""));
		person.setCounty_id(sp.getString("county_id", ""));
		person.setCityname(sp.getString("cityname", ""));
		person.setZonename(sp.getString("zonename", ""));
		person.setCountyname(sp.getString("countyname", ""));
		return person;
	}

	public static RequestQueue getHttpQueue() {
		if (queue == null) {
			// Built with the application context, so the queue outlives any single activity.
			queue = Volley.newRequestQueue(mapplication);
		}
		return queue;
	}

	/**
	 * 版本名称, 取不到时为"0"
	 */
	public static String getVersion() {
		try {
			// Flag 0 asks for basic package info, which already includes versionName.
			return mapplication.getPackageManager().getPackageInfo(mapplication.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	/**
	 * 关闭所有页面, 退出程序
	 */
	public void exit() {
		// Loops over a copy so that removals made by onActivityDestroyed can't disturb the
		// iteration.
		for (Activity a : new ArrayList<Activity>(activities)) {
			a.finish();
		}
	}
}

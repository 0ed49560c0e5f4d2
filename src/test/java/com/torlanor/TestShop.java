package com.torlanor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * Test support: the shop server stand-in, fresh for each test and always on the port that Api was
 * pointed at, and a wait for the replies that arrive on the main looper.
 */
public final class TestShop {
	private static ShopServer server;
	private static int port;

	public static ShopServer start() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = ShopServer.start(port);
		port = server.getPort();
		System.setProperty("shop.api", server.getBase());
		System.setProperty("shop.gateway", server.getBase() + "gateway");
		return server;
	}

	/** Saves a seeded person in the "person" preferences, as login and the region picker do. */
	public static void person(String uid, String sign, String roleId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("person", Context.MODE_PRIVATE).edit()
				.putString("uid", uid).putString("sign", sign).putString("role_id", roleId)
				.putString("province_id", "1").putString("city_id", "1").putString("zone_id", "6")
				.putString("county_id", "61").putString("cityname", "杭州市").putString("zonename", "西湖区")
				.putString("countyname", "文新街道").commit();
	}

	/** Runs the main looper until the condition holds (a condition that throws does not yet) or ten seconds pass. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return;
				}
			} catch (RuntimeException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			Thread.sleep(20);
		}
	}

	/** The first text view under v that shows the label, or null. */
	public static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		View found = null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			found = find(((ViewGroup) v).getChildAt(i), label);
		}
		return found;
	}
}

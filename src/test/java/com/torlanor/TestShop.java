package com.torlanor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * Test support: the local shop server, fresh for each test and always on the port that Api was
 * pointed at, and a wait for the replies that arrive on the main looper. Settle, named in
 * META-INF/services, keeps the replies that one test left in flight out of the next.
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

	/** Posts a form straight to the shop server, as another device would, and gives its reply. */
	public static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBase() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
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

	/**
	 * Robolectric calls this when the next test sets up, before it empties the main looper. Replies
	 * and image loads that a test left in flight would otherwise land on the looper while the next
	 * test has no application yet. Waits until no such work has been seen for 100 ms (10 s at most),
	 * so that what they post is emptied with the rest.
	 */
	public static final class Settle implements TestEnvironmentLifecyclePlugin {
		@Override
		public void onSetupApplicationState() {
			long end = System.currentTimeMillis() + 10000;
			long quiet = System.currentTimeMillis() + 100;
			while (System.currentTimeMillis() < quiet && System.currentTimeMillis() < end) {
				if (working()) {
					quiet = System.currentTimeMillis() + 100;
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		/** True while another thread runs a request, an image load or the app's own code. */
		private static boolean working() {
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				if (t.getKey() == Thread.currentThread()) {
					continue;
				}
				for (StackTraceElement frame : t.getValue()) {
					String c = frame.getClassName();
					if (c.startsWith("com.torlanor.") || c.startsWith("com.zhy.") || c.startsWith("net.tsz.")
							|| c.startsWith("com.squareup.okhttp.Call$AsyncCall") || c.startsWith("com.android.volley.toolbox.")
							|| c.startsWith("com.android.volley.ExecutorDelivery")) {
						return true;
					}
				}
			}
			return false;
		}
	}
}

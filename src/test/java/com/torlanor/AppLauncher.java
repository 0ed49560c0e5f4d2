package com.torlanor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.activity.GuidepageActivity;
import com.torlanor.activity.tianxia_cg_LocationActivity;
import com.torlanor.activity.tianxia_cg_StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the app under Robolectric against the local shop server, from
 * tianxia_cg_StartActivity or from the screen given as -Dscreen=class with -Dextras=key=value,...
 * Each screen that comes up is printed with its visible text; the guide is paged through and the
 * region picker takes its first entries, as a user would. The last screen goes to target/screen.png.
 * Not a test: surefire runs it only when asked with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		TestShop.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				Class.forName(System.getProperty("screen", tianxia_cg_StartActivity.class.getName())));
		for (String extra : System.getProperty("extras", "").split(",")) {
			if (extra.contains("=")) {
				intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
			}
		}
		Activity screen = null;
		for (int step = 0; intent != null && step < 12; step++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			screen = Robolectric.buildActivity(type, intent).setup().get();
			intent = null;
			for (int pass = 0; intent == null && pass < 4; pass++) {
				settle();
				intent = shadowOf(screen).getNextStartedActivity();
				if (intent == null && pass < 3) {
					act(screen);
				}
			}
			System.out.println("== " + screen.getClass().getName());
			print(screen.getWindow().getDecorView());
		}
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture of the last screen: target/screen.png");
	}

	/** Lets delays run out and the server's replies arrive. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What a user does on the screens that wait for one. */
	private static void act(Activity screen) {
		if (screen instanceof GuidepageActivity) {
			ViewPager pager = find(screen.getWindow().getDecorView(), ViewPager.class);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			shadowOf(Looper.getMainLooper()).idle();
			screen.findViewById(R.id.b1).performClick();
		} else if (screen instanceof tianxia_cg_LocationActivity) {
			ListView list = find(screen.getWindow().getDecorView(), ListView.class);
			if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
				list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			}
		}
	}

	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

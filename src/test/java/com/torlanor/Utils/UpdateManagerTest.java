/*
 * Drives the update check that runs when MainActivity launches, against the local shop server.
 * Lowering the installed version code to 0 makes the server's version newer, so an AlertDialog
 * appears. Pressing its update button starts DownloadService with the APK URL, and the file then
 * lands in AppConfig.DEFAULT_SAVEPATH. With the version left as installed, no dialog appears.
 */
package com.torlanor.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torlanor.AppConfig;
import com.torlanor.Service.DownloadService;
import com.torlanor.TestShop;
import com.torlanor.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	private ShopServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestShop.start();
		TestShop.person("1001", "sign1001", "4");
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Depth-first search that returns the first Button whose text equals the label, or null.
	 */
	private static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The update dialog shown, or null; the tabs show progress dialogs of their own. */
	private static AlertDialog update() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	@Test
	public void aNewerVersionOnTheServerBringsUpTheDialogAndItsDownload() throws Exception {
		// Version code 0 makes the server's version the newer one, which is what triggers the
		// dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		String url = server.getBase() + "download/txh-1.0.apk";
		Intent download = new Intent(app, DownloadService.class).putExtra("download_url", url).putExtra("title", "云天下");
		// The service is created and bound by hand, then registered with the shadow application,
		// so a bindService call for this intent receives this binder and the real download runs.
		IBinder binder = Robolectric.buildService(DownloadService.class, download).create().get().onBind(download);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(download, new ComponentName(app, DownloadService.class), binder);
		// The file is named after the title extra, and the download is expected to land here.
		final File apk = new File(AppConfig.DEFAULT_SAVEPATH, "云天下.apk");

		Robolectric.buildActivity(MainActivity.class).setup();
		// Advances the main looper two seconds so that work posted with a delay at startup runs
		// before the wait begins.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		TestShop.await(() -> update() != null);
		AlertDialog dialog = update();
		button(dialog.getWindow().getDecorView(), "立即更新").performClick();
		assertFalse(dialog.isShowing());
		// Clicking the button started the service with the server's URL under download_url.
		assertEquals(url, shadowOf(app).getNextStartedService().getStringExtra("download_url"));
		// The served file is 22 bytes, so reaching that length means the write has finished. Its
		// first two bytes must be PK, the ZIP signature an APK starts with.
		TestShop.await(() -> apk.length() == 22);
		assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), "ISO-8859-1").substring(0, 2));
	}

	@Test
	public void theSameVersionStaysSilent() throws Exception {
		// The version is left as installed. Fifty idle-and-sleep rounds, about one second, give
		// the check's reply time to arrive before the test asserts that no dialog appeared.
		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertNull(update());
	}
}

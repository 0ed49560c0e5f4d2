/*
 * Bound service that downloads one file on a background thread and reports the result. onBind
 * reads the URL and title from the binding intent. The client then calls addCallback and start on
 * the returned binder, in that order, because the worker thread calls the callback when it
 * finishes. The callback runs on that worker thread, and the service stops itself afterwards.
 */
package com.torlanor.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.torlanor.AppConfig;
import com.torlanor.Interface.ICallbackResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 下载新版本安装包(extra "download_url")到AppConfig.DEFAULT_SAVEPATH, 文件名为extra "title"加".apk".
 * 完成后回调OnBackResult(文件), 失败时回调OnBackResult(null).
 */
public class DownloadService extends Service {
	private String downloadUrl;
	private String title;
	private ICallbackResult callback;

	@Override
	public IBinder onBind(Intent intent) {
		downloadUrl = intent.getStringExtra("download_url");
		title = intent.getStringExtra("title");
		return new DownloadBinder();
	}

	public class DownloadBinder extends Binder {
		public void addCallback(ICallbackResult callback) {
			DownloadService.this.callback = callback;
		}

		public void start() {
			new Thread() {
				public void run() {
					File file = download();
					callback.OnBackResult(file);
					stopSelf();
				}
			}.start();
		}
	}

	private File download() {
		File dir = new File(AppConfig.DEFAULT_SAVEPATH);
		dir.mkdirs();
		File file = new File(dir, title + ".apk");
		try {
			InputStream in = new OkHttpClient().newCall(new Request.Builder().url(downloadUrl).build())
					.execute().body().byteStream();
			FileOutputStream out = new FileOutputStream(file);
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

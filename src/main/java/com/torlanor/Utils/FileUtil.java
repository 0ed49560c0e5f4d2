/*
 * Writes a bitmap as a JPEG file into the app's cache directory.
 */
package com.torlanor.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/**
	 * 把图片以JPEG保存到缓存目录, 返回文件路径, 失败时返回null
	 */
	public static String saveFile(Context context, String fileName, Bitmap bitmap) {
		// An existing file with the same name is overwritten; quality 100 keeps the most detail at
		// the largest file size.
		File file = new File(context.getCacheDir(), fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}

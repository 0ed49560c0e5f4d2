/*
 * Download directory on external storage, computed once at class load and ending in a separator.
 */
package com.torlanor;

import android.os.Environment;

import java.io.File;

/**
 * 应用程序配置
 */
public class AppConfig {

	public final  static  String DEFAULT_SAVEPATH = Environment .getExternalStorageDirectory()
			+ File.separator + "tianxiahuo" + File.separator + "download"+File.separator;

}

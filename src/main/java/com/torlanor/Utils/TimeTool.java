/*
 * Formats the current time with a pattern, using a new formatter in the default locale on each
 * call.
 */
package com.torlanor.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTool {

	/** 当前时间, 按pattern格式化, 如"yyyy-MM-dd" */
	public static String getDataTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}

/*
 * Stand-in for the Umeng SDK's log helper, an outside library that is not rebuilt here: it writes
 * to the platform log.
 */
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void e(String msg) {
        android.util.Log.e("umeng", msg);
    }
}

/*
 * Stand-in for the JPush SDK, an outside push service that is not rebuilt here: no push server is
 * reached; setAlias keeps the alias on this device and answers success (0) at once.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;

public class JPushInterface {
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        callback.gotResult(0, alias, Collections.<String>emptySet());
    }
}

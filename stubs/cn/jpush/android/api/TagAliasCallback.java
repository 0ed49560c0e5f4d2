/*
 * Stand-in for the JPush SDK's alias callback, an outside push service that is not rebuilt here.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}

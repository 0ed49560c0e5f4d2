/*
 * Gives `View.postOnAnimation` a static entry point, marked as needing API 16.
 */
package com.torlanor.customview.Phototview;

import android.annotation.TargetApi;
import android.view.View;

// Wrapper for API-16 features.
@TargetApi(16)
public class SDK16 {

    public static void postOnAnimation(View v, Runnable runnable) {
        v.postOnAnimation(runnable);
    }
}

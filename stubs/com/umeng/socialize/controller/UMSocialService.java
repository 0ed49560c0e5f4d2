/*
 * Stand-in for the Umeng share service, an outside service that is not rebuilt here: openShare
 * offers the platform's own share sheet, so the share button does something visible.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

public class UMSocialService {
    private final String descriptor;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public void openShare(Activity activity, boolean forceLogin) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, descriptor)
                .putExtra(Intent.EXTRA_TEXT, activity.getTitle());
        activity.startActivity(Intent.createChooser(send, null));
    }
}

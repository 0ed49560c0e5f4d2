/*
 * Stand-in for the Umeng share SDK, an outside service that is not rebuilt here: it hands out the
 * share service the screens hold.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService(descriptor);
    }
}

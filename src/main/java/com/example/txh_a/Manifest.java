/*
 * Holds a single permission name string, nested as Manifest.permission.JPUSH_MESSAGE.
 */
package com.example.txh_a;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.example.activity.permission.JPUSH_MESSAGE";
    }
}

/*
 * Holds permission names as string constants in a nested permission class, one app-specific and
 * one platform permission.
 */
package com.Lorritia.TubbanClient;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.Lorritia.TubbanClient.permission.JPUSH_MESSAGE";
        public static final String WRITE_APN_SETTINGS="android.permission.WRITE_APN_SETTINGS";
    }
}

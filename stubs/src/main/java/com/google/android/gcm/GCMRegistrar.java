package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the GCM client library (not served by the registry; the push service is not
 * rebuilt). Registration answers at once, as the service would through its callback: it makes a
 * registration id and keeps it in the library's own preferences, where getRegistrationId finds it.
 */
public final class GCMRegistrar {
    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** The device check: every device of this host has the push service. */
    public static void checkDevice(Context context) {
    }

    /** The manifest check: nothing to verify without the service's receiver. */
    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        prefs(context).edit().putString(KEY_REG_ID, senderIds[0] + ":" + UUID.randomUUID()).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

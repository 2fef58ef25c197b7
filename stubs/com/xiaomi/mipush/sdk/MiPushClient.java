/*
 * Stand-in for MiPushClient of the Xiaomi push SDK, which no registry here serves: not the real SDK.
 * Registration is local only: a registration id made on the device and kept in SharedPreferences;
 * no network.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public abstract class MiPushClient {
    private static final String PREFS = "mipush_standin";
    private static final String KEY_REGID = "regid";

    /** Makes a registration id once and keeps it; later calls keep the stored one. */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(KEY_REGID, null) == null) {
            prefs.edit().putString(KEY_REGID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** The registration id, or null before registerPush. */
    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGID, null);
    }
}

/*
 * Caches the device's ANDROID_ID in a static field after its first lookup and makes random
 * version-4 UUID strings on demand.
 */
package com.camera.latte.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class UUIDUtil {
    private static String androidID;

    public static String getDeviceId(Context context) {
        // A null lookup result is not cached, so the next call tries again.
        if (androidID == null) {
            androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidID;
    }

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }
}

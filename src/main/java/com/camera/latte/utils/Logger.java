/*
 * Wraps the Amplitude analytics client for the app. init reads the device's ANDROID_ID, stores it
 * with the app version in a static UserInfo, starts Amplitude under that ID with foreground
 * tracking, and tags the user with the version. logEvent sends each event both to logcat and to
 * Amplitude. set is a helper for filling event-property JSON. getUserInfo returns null until init
 * has run.
 */
package com.camera.latte.utils;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;

import org.json.JSONException;
import org.json.JSONObject;

public class Logger {

    private static final String AMPLITUDE_API_KEY = "YOUR_AMPLITUDE_API_KEY";

    private static final String TAG = "LOGGER";

    /**
     * Null until init runs; init replaces it on every call.
     */
    private static UserInfo userInfo;

    public static void init(
            Context context,
            Application app,
            ContentResolver resolver) {
        // generate device id
        String clientID = getAppInstanceID(resolver);
        String versionName = PackageUtils.getVersionName(context);
        userInfo = new UserInfo(clientID, versionName);
        Log.d(TAG, "UserID: " + userInfo.getUserID());
        Amplitude.getInstance()
                .initialize(context, AMPLITUDE_API_KEY, clientID)
                .enableForegroundTracking(app);
        // Set Identify
        Identify identify = new Identify().set("version", versionName);
        Amplitude.getInstance().identify(identify);
    }

    /**
     * JSONObject.put throws for NaN or infinite numbers. Those values are dropped silently, so the
     * caller's object is left unchanged. A null value removes the key instead.
     */
    public static void set(JSONObject jsonObject, String key, Object object) {
        try {
            jsonObject.put(key, object);
        } catch (JSONException e) {
            // if the entered object is illegal, no values will be added
        }
    }

    public static void logEvent(String eventName) {
        // Sends the event with no properties.
        logEvent(eventName, null);
    }

    public static void logEvent(String eventName, JSONObject eventProperties) {

        Log.d(TAG, "Logger Debug: " + eventName + ", eventProperties " + eventProperties);
        Amplitude.getInstance().logEvent(eventName, eventProperties);
    }

    private static String getAppInstanceID(ContentResolver resolver) {
        return Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
    }

    public static class UserInfo {
        private String userID;
        private String version;

        private UserInfo(String userID, String version) {
            this.userID = userID;
            this.version = version;
        }

        public String getUserID() {
            return userID;
        }

        public String getVersion() {
            return version;
        }
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }
}

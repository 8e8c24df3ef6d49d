// Stand-in for the Umeng analytics SDK's MobclickAgent: logs calls only; not the real SDK.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * Every method here only writes a log line; unlike Umeng's SDK, nothing is recorded or sent.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum PageMode {
        AUTO
    }

    public static void registerPreProperties(Context context, JSONObject properties) {
        Log.d(TAG, "registerPreProperties " + name(context) + " " + properties);
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.d(TAG, "setPageCollectionMode " + mode);
    }

    public static void onProfileSignIn(String userId) {
        Log.d(TAG, "onProfileSignIn " + userId);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + name(context) + " " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "onEvent " + name(context) + " " + eventId + " " + label);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> values) {
        Log.d(TAG, "onEventObject " + name(context) + " " + eventId + " " + values);
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}

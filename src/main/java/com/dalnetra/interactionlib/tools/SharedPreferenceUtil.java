/*
 * Keeps one process-wide wrapper around the "interaction_sdk" preferences file, built lazily from
 * the first Context given and held through its application context.
 */
package com.dalnetra.interactionlib.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own string preferences.
 */
public class SharedPreferenceUtil {
    private static SharedPreferenceUtil instance;
    private final SharedPreferences sp;

    private SharedPreferenceUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("interaction_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads can't both build the instance; later calls ignore their context.
     */
    public static synchronized SharedPreferenceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferenceUtil(context);
        }
        return instance;
    }

    public void putSP(String key, String value) {
        // apply saves in the background, but getSP sees the new value at once.
        sp.edit().putString(key, value).apply();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String getSP(String key) {
        return sp.getString(key, null);
    }
}

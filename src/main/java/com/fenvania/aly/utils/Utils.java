/*
 * Static readers of device facts: the Android id, the screen in pixels, model, OS release, whether
 * the package in FACEBOOK_PACKAGE is installed, and wall-clock time. Each call reads fresh values;
 * nothing is cached.
 */
package com.fenvania.aly.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Device facts for the analytics user data.
 */
public class Utils {
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The screen as {width, height} in pixels.
     */
    public static int[] getWindow(Context context) {
        // Display metrics follow the current configuration, so width and height swap when the
        // device rotates.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The release name, such as "10", not the integer API level.
     */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Installed means getPackageInfo finds the package; NameNotFoundException gives false.
     */
    public static boolean isFacebookExist(Context context) {
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Milliseconds since the epoch.
     */
    public static long getCurrentTimes() {
        return System.currentTimeMillis();
    }
}

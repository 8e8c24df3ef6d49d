// Stand-in for the Facebook SDK's (obfuscated) SDK initializer; not the real SDK.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class m {
    private static final String TAG = "m";

    public static synchronized void c(Context applicationContext) {
        Log.d(TAG, "c sdkInitialize " + (applicationContext == null ? null : applicationContext.getClass().getSimpleName()));
    }
}

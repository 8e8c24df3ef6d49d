// Stand-in for the Facebook SDK's FacebookSdk (SDK init); not the real SDK.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    public static synchronized void sdkInitialize(Context applicationContext) {
        Log.d(TAG, "sdkInitialize " + (applicationContext == null ? null : applicationContext.getClass().getSimpleName()));
    }
}

// Stand-in for the TT (Pangle) ad SDK's TTAdManager; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdManager {
    private static final String TAG = "TTAdManager";

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        Log.d(TAG, "createAdNative " + (context == null ? null : context.getClass().getSimpleName()));
        return new TTAdNative(context);
    }
}

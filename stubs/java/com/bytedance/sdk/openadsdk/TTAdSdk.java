// Stand-in for the TT (Pangle) ad SDK's TTAdSdk entry point; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.util.Log;

public class TTAdSdk {
    private static final String TAG = "TTAdSdk";
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        Log.d(TAG, "getAdManager");
        return MANAGER;
    }
}

// Stand-in for the AppsFlyer SDK's AppsFlyerLib: logs calls only; not the real SDK.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        Log.d(TAG, "getInstance");
        return INSTANCE;
    }

    /**
     * Only logs here, while the real SDK sends the in-app event to AppsFlyer.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "trackEvent " + eventName + " " + eventValues);
    }

    public void updateServerUninstallToken(Context context, String token) {
        Log.d(TAG, "updateServerUninstallToken " + token);
    }
}

// Stand-in for the bundled common game SDK's GameSdk: logs lifecycle calls; not the real SDK.
package common.game.sdk;

import android.app.Activity;
import android.util.Log;

public class GameSdk {
    private static final String TAG = "GameSdk";

    public static void preInit(Activity activity) {
        Log.d(TAG, "preInit " + name(activity));
    }

    public static void postInit(Activity activity) {
        Log.d(TAG, "postInit " + name(activity));
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + name(activity));
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + name(activity));
    }

    private static String name(Activity activity) {
        return activity == null ? "null" : activity.getClass().getSimpleName();
    }
}

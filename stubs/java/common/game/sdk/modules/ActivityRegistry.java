// Stand-in for the bundled common game SDK's ActivityRegistry: logs calls only; not the real SDK.
package common.game.sdk.modules;

import android.app.Activity;
import android.util.Log;

public class ActivityRegistry {
    private static final String TAG = "ActivityRegistry";
    private static final ActivityRegistry INSTANCE = new ActivityRegistry();

    private ActivityRegistry() {
    }

    public static ActivityRegistry getInstance() {
        Log.d(TAG, "getInstance");
        return INSTANCE;
    }

    public void register(Activity activity) {
        Log.d(TAG, "register " + (activity == null ? null : activity.getClass().getSimpleName()));
    }
}

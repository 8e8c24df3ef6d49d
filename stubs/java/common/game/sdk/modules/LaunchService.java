// Stand-in for the bundled common game SDK's LaunchService: logs calls only; not the real SDK.
package common.game.sdk.modules;

import android.util.Log;

public class LaunchService {
    private static final String TAG = "LaunchService";
    private static final LaunchService INSTANCE = new LaunchService();

    private LaunchService() {
    }

    public static LaunchService getInstance() {
        Log.d(TAG, "getInstance");
        return INSTANCE;
    }

    public void start() {
        Log.d(TAG, "start");
    }
}

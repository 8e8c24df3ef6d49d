// Stand-in for the bundled common game SDK's StartupService: logs calls only; not the real SDK.
package common.game.sdk.modules;

import android.util.Log;

public class StartupService {
    private static final String TAG = "StartupService";
    private static final StartupService INSTANCE = new StartupService();

    private StartupService() {
    }

    public static StartupService getInstance() {
        Log.d(TAG, "getInstance");
        return INSTANCE;
    }

    public void start() {
        Log.d(TAG, "start");
    }
}

// Stand-in for the Cocos2d-x engine's JavaScript bridge: logs scripts, runs nothing; not the real engine.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int evalString(String script) {
        Log.d(TAG, "evalString " + script);
        return 0;
    }
}

// Stand-in for the Cocos2d-x engine's Cocos2dxHelper: a single "GLThread" executor; not the real engine.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    public static void runOnGLThread(Runnable r) {
        Log.d(TAG, "runOnGLThread " + r);
        GL_THREAD.execute(r);
    }
}

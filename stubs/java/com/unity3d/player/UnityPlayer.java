// Stand-in for the Unity engine's UnityPlayer view: an empty focusable FrameLayout that logs calls; not the real engine.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    public UnityPlayer(Context context) {
        super(context);
        Log.d(TAG, "<init> " + (context == null ? null : context.getClass().getSimpleName()));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Only logs here; Unity would deliver the message to the named GameObject's method.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.d(TAG, "UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")");
    }

    public void quit() {
        Log.d(TAG, "quit");
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void lowMemory() {
        Log.d(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration config) {
        Log.d(TAG, "configurationChanged " + config);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "windowFocusChanged " + hasFocus);
    }

    public void start() {
        Log.d(TAG, "start");
    }

    public void stop() {
        Log.d(TAG, "stop");
    }

    public boolean injectEvent(InputEvent event) {
        Log.d(TAG, "injectEvent " + event);
        // Always true here, whatever the event.
        return true;
    }
}

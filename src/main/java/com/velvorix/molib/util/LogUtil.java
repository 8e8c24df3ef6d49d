package com.velvorix.molib.util;

import android.util.Log;

public class LogUtil {
    /**
     * Sends eventName as the debug message under the given tag.
     */
    public static void d(String TAG,String eventName){
        Log.d(TAG,eventName);
    }
}

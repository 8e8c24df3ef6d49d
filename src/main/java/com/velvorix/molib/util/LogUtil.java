package com.velvorix.molib.util;

import android.util.Log;

public class LogUtil {
    /**
     * Sends msg as the debug message under the given tag.
     */
    public static void d(String tag,String msg){
        Log.d(tag,msg);
    }
}

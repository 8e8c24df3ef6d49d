// Stand-in for the Facebook SDK's CallbackManagerImpl: request code to callback table; not the real SDK.
package com.facebook.internal;

import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import com.facebook.CallbackManager;

public class CallbackManagerImpl implements CallbackManager {
    private static final String TAG = "CallbackManagerImpl";
    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    public void registerCallback(int requestCode, Callback callback) {
        Log.d(TAG, "registerCallback " + requestCode);
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
        Callback callback = callbacks.get(requestCode);
        // Unlike the Facebook SDK, this stub tries no static callbacks, so an unregistered request
        // code gives false.
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}

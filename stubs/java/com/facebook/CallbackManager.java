// Stand-in for the Facebook SDK's CallbackManager; not the real SDK.
package com.facebook;

import android.content.Intent;
import android.util.Log;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            Log.d("CallbackManager", "create");
            return new CallbackManagerImpl();
        }
    }
}

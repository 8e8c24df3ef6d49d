// Stand-in for the Facebook SDK's AppLinkData: the deferred link comes from the host; not the real SDK.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class AppLinkData {
    private static final String TAG = "AppLinkData";
    private static volatile Uri deferredTargetUri;
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    /** HOST: sets the deferred app link target the next fetch returns; null clears it. */
    public static void setDeferredAppLink(Uri targetUri) {
        Log.d(TAG, "setDeferredAppLink " + targetUri);
        deferredTargetUri = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        Log.d(TAG, "fetchDeferredAppLinkData " + (context == null ? null : context.getClass().getSimpleName()));
        final Uri target = deferredTargetUri;
        new Thread(() -> {
            AppLinkData link = target == null ? null : new AppLinkData(target);
            Log.d(TAG, "onDeferredAppLinkDataFetched " + target);
            handler.onDeferredAppLinkDataFetched(link);
        }).start();
    }

    public Uri getTargetUri() {
        Log.d(TAG, "getTargetUri " + targetUri);
        return targetUri;
    }
}

// Stand-in for the MoPub SDK's CustomEventRewardedVideo base class; not the real SDK.
package com.mopub.mobileads;

import android.app.Activity;

import java.util.Map;

import com.mopub.common.LifecycleListener;

public abstract class CustomEventRewardedVideo {
    protected abstract boolean checkAndInitializeSdk(Activity launcherActivity, Map<String, Object> localExtras,
            Map<String, String> serverExtras) throws Exception;

    protected abstract void loadWithSdkInitialized(Activity activity, Map<String, Object> localExtras,
            Map<String, String> serverExtras) throws Exception;

    protected abstract boolean hasVideoAvailable();

    protected abstract void showVideo();

    protected abstract void onInvalidate();

    protected abstract LifecycleListener getLifecycleListener();

    protected abstract String getAdNetworkId();
}

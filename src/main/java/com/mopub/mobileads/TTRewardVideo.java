/*
 * Adapts a rewarded video object to MoPub's custom-event interface. Loading creates a new
 * RewardVideo for the activity and loads it with the "adunit" server extra. Availability checks
 * and showing go to that same instance, so they need a prior load.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.velvorix.molib.mopubad.RewardVideo;
import com.mopub.common.LifecycleListener;

import java.util.Map;

public class TTRewardVideo extends CustomEventRewardedVideo {

    private RewardVideo mRewardVideo;

    @Override
    protected boolean checkAndInitializeSdk(Activity launcherActivity, Map<String, Object> localExtras, Map<String, String> serverExtras) throws Exception {
        // Returning true skips any SDK setup, so loading proceeds directly.
        return true;
    }

    @Override
    protected void loadWithSdkInitialized(Activity activity, Map<String, Object> localExtras, Map<String, String> serverExtras) throws Exception {
        mRewardVideo = new RewardVideo(activity);
        // Map.get yields null when "adunit" is absent; it is passed on unchanged.
        String pid = serverExtras.get("adunit");
        mRewardVideo.load("", pid);
    }

    @Override
    protected boolean hasVideoAvailable() {
        return mRewardVideo.hasRewardVideo();
    }

    @Override
    protected void showVideo() {
        mRewardVideo.show();
    }

    @Override
    protected void onInvalidate() {

    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        // Returning null means no activity lifecycle events are forwarded.
        return null;
    }

    @Override
    protected String getAdNetworkId() {
        // The same fixed id is reported for every ad unit.
        return "tt_id";
    }

}

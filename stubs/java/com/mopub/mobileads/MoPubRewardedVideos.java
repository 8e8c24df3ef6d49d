// Stand-in for the MoPub SDK's MoPubRewardedVideos facade; delegates to MoPubRewardedVideoManager. Not the real SDK.
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

/**
 * Unlike the MoPub SDK, these methods take no MediationSettings arguments, and loading never
 * contacts an ad server.
 */
public class MoPubRewardedVideos {
    private static final String TAG = "MoPubRewardedVideos";

    public static void initializeRewardedVideo(Activity activity) {
        Log.d(TAG, "initializeRewardedVideo " + (activity == null ? null : activity.getClass().getSimpleName()));
        MoPubRewardedVideoManager.init(activity);
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        Log.d(TAG, "setRewardedVideoListener " + listener);
        MoPubRewardedVideoManager.setListener(listener);
    }

    public static void loadRewardedVideo(String adUnitId) {
        Log.d(TAG, "loadRewardedVideo " + adUnitId);
        MoPubRewardedVideoManager.load(adUnitId);
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        boolean has = MoPubRewardedVideoManager.has(adUnitId);
        Log.d(TAG, "hasRewardedVideo " + adUnitId + " " + has);
        return has;
    }

    public static void showRewardedVideo(String adUnitId) {
        Log.d(TAG, "showRewardedVideo " + adUnitId);
        MoPubRewardedVideoManager.show(adUnitId);
    }
}

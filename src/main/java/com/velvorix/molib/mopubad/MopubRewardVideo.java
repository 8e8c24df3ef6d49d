/*
 * Adapts MoPub's static rewarded-video calls to IMoRewardVideo: load, show and the availability
 * check use only mopubPid, and apkPid is ignored. Each MoPub callback is forwarded to the listener
 * with its ad unit id but without error codes or reward. setRewardVideoListener must run before
 * any load, because it registers this object with MoPub and every callback uses mListener.
 */
package com.velvorix.molib.mopubad;

import com.velvorix.molib.iml.mopub.IMoRewardVideo;
import com.velvorix.molib.listener.MopubRewardVideoBestListener;
import com.velvorix.molib.manager.GlobalManager;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

/**
 * Reward video through MoPub's rewarded video calls. The custom event that fills an ad unit
 * (TTRewardVideo, for one) is chosen by MoPub; its callbacks come back here by ad unit id.
 */
public class MopubRewardVideo implements IMoRewardVideo, MoPubRewardedVideoListener {
    private MopubRewardVideoBestListener mListener;

    @Override
    public void setRewardVideoListener(MopubRewardVideoBestListener listener) {
        mListener = listener;
        // MoPub holds one rewarded-video listener, so the instance that called this last receives
        // all callbacks.
        MoPubRewardedVideos.setRewardedVideoListener(this);
    }

    @Override
    public void load(String apkPid, String mopubPid) {
        // Initialization runs on every load, with the activity GlobalManager last saw created or
        // resumed.
        MoPubRewardedVideos.initializeRewardedVideo(GlobalManager.getActivity());
        MoPubRewardedVideos.loadRewardedVideo(mopubPid);
    }

    @Override
    public void show(String apkPid, String mopubPid) {
        MoPubRewardedVideos.showRewardedVideo(mopubPid);
    }

    @Override
    public boolean hasRewardVideo(String apkPid, String mopubPid) {
        return MoPubRewardedVideos.hasRewardedVideo(mopubPid);
    }

    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId) {
        mListener.onRewardedVideoLoadSuccess(adUnitId);
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
        // The MoPubErrorCode is dropped; the listener only learns which ad unit failed.
        mListener.onRewardedVideoLoadFailure(adUnitId);
    }

    @Override
    public void onRewardedVideoStarted(String adUnitId) {
        mListener.onRewardedVideoStarted(adUnitId);
    }

    @Override
    public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
        mListener.onRewardedVideoPlaybackError(adUnitId);
    }

    @Override
    public void onRewardedVideoClicked(String adUnitId) {
        mListener.onRewardedVideoClicked(adUnitId);
    }

    @Override
    public void onRewardedVideoClosed(String adUnitId) {
        mListener.onRewardedVideoClosed(adUnitId);
    }

    /**
     * One reward can cover several ad units; the listener gets one completion per id, in the set's
     * iteration order.
     */
    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
        for (String adUnitId : adUnitIds) {
            mListener.onRewardedVideoCompleted(adUnitId);
        }
    }
}

/*
 * Wraps the reward video object that ADFactory.getMopubRewardVideo returns, forwarding load, show
 * and hasRewardVideo to whichever object is current. setRewardVideoListener hands the inner object
 * this manager rather than the caller's listener, so every callback passes through here before
 * reaching mListener. A load failure for any ad unit other than "rewardVideo_mdht" swaps in
 * ADFactory.getMDMopubRewardVideo and reloads with the ids kept from the last load call.
 */
package com.velvorix.molib.manager;

import com.velvorix.molib.iml.mopub.IMoRewardVideo;
import com.velvorix.molib.listener.MopubRewardVideoBestListener;

public class RewardVideoAdManager implements IMoRewardVideo,MopubRewardVideoBestListener{
    private IMoRewardVideo mRewardVideo;

    private MopubRewardVideoBestListener mListener;

    /**
     * Kept only so the fallback reload can repeat the last request; show and hasRewardVideo take
     * their ids as arguments.
     */
    private String mApkPid,mMopubPid;

    public RewardVideoAdManager() {
        mRewardVideo = ADFactory.getMopubRewardVideo();
    }

    @Override
    public void load(String apkPid, String mopudPid) {
        mApkPid = apkPid;
        mMopubPid = mopudPid;
        mRewardVideo.load(apkPid,mopudPid);
    }

    @Override
    public void show(String apkPid, String mopudPid) {
        mRewardVideo.show(apkPid,mopudPid);
    }

    @Override
    public boolean hasRewardVideo(String apkPid, String mopudPid) {
        return mRewardVideo.hasRewardVideo(apkPid,mopudPid);
    }

    @Override
    public void setRewardVideoListener(MopubRewardVideoBestListener listener) {
        this.mListener = listener;
        // Callbacks forward to mListener, so this must be called before any ad event arrives.
        mRewardVideo.setRewardVideoListener(this);
    }

    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId) {
        mListener.onRewardedVideoLoadSuccess(adUnitId);
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId) {
        // Only a failure for "rewardVideo_mdht" reaches the caller; other units trigger the swap,
        // and the new object also serves later show and hasRewardVideo calls.
        if(adUnitId.equals("rewardVideo_mdht")){
            mListener.onRewardedVideoLoadFailure(adUnitId);
        }else{
            // fall back to the MD reward video source and retry
            mRewardVideo = ADFactory.getMDMopubRewardVideo();
            // The listener goes on the new object before load so its callbacks come back through
            // this manager.
            mRewardVideo.setRewardVideoListener(this);
            mRewardVideo.load(mApkPid, mMopubPid);
        }
    }

    @Override
    public void onRewardedVideoStarted(String adUnitId) {
        mListener.onRewardedVideoStarted(adUnitId);
    }

    @Override
    public void onRewardedVideoPlaybackError(String adUnitId) {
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

    @Override
    public void onRewardedVideoCompleted(String adUnitId) {
        mListener.onRewardedVideoCompleted(adUnitId);
    }
}

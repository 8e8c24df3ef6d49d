/*
 * Wraps the SDK's full-screen video ad for one Activity. The constructor builds a TTAdNative from
 * the shared TTAdManager. load then requests an ad whose code id is ttPid, stores it on success
 * and relays the SDK's load, cache and interaction events to the FullScreenVideoListener. The
 * hasRewardVideo flag is shared by load, the callbacks and show, and is true only from a
 * successful load until the ad is shown, closed, completed or skipped. The listener must be set
 * before load, and setDownloadListener and show only work once an ad has arrived.
 */
package com.velvorix.molib.mads;

import android.app.Activity;

import com.velvorix.molib.iml.tt.DownLoadListener;
import com.velvorix.molib.iml.tt.IFullScreenVideo;
import com.velvorix.molib.listener.FullScreenVideoListener;
import com.velvorix.molib.manager.TTAdManagerHolder;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class FullScreenVideo implements IFullScreenVideo {
    private TTAdNative mTTAdNative;
    private Activity mActivity;
    /**
     * Latest ad delivered by a load. It stays null until the first success, and a failed later
     * load leaves the earlier ad here.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    private FullScreenVideoListener mListener;
    /**
     * Readiness flag returned by hasRewardVideo. Example: load sets it false,
     * onFullScreenVideoAdLoad sets it true, then show sets it false again.
     */
    private boolean hasRewardVideo;
    /**
     * Ids of the most recent load call. Only the download callbacks read these fields.
     */
    private String mApkPid, mTTPid;

    public FullScreenVideo(Activity activity) {
        mActivity = activity;
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        // The ad native is built once per instance and reused for every load.
        mTTAdNative = ttAdManager.createAdNative(mActivity);
    }

    @Override
    public void load(String apkPid,String ttPid) {
        // Cleared first, so while a request is pending the instance reports no ad, even if an
        // earlier loaded ad was never shown.
        hasRewardVideo = false;
        // The callbacks of this request report its own ids, even after a later load.
        mApkPid = apkPid;
        mTTPid = ttPid;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mTTPid)
                .setSupportDeepLink(true)
                .setOrientation(2)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // mListener is dereferenced without a check, so setFullScreenVidelListener must
                // come before load.
                mListener.onError(apkPid, ttPid,code,message);
                hasRewardVideo = false;
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // Replacing the stored ad is what makes the identity checks in the interaction
                // callbacks skip events from older ads.
                mTTFullScreenVideoAd = ttFullScreenVideoAd;
                hasRewardVideo = true;
                // Read once per loaded ad; every interaction event of that ad reports this same
                // value.
                int adType = mTTFullScreenVideoAd.getInteractionType();
                mListener.onFullScreenVideoAdLoad(apkPid, ttPid,adType);
                // The interaction listener is attached as soon as the ad arrives, so events from a
                // later show are already wired.
                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        mListener.onAdShow(apkPid, ttPid,adType);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        mListener.onAdVideoBarClick(apkPid, ttPid,adType);
                    }

                    @Override
                    public void onAdClose() {
                        mListener.onAdClose(apkPid, ttPid,adType);
                        // Close, completion and skip all mark the ad as spent; a newer ad loaded
                        // meanwhile stays ready.
                        if (mTTFullScreenVideoAd == ttFullScreenVideoAd) {
                            hasRewardVideo = false;
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        mListener.onVideoComplete(apkPid, ttPid,adType);
                        if (mTTFullScreenVideoAd == ttFullScreenVideoAd) {
                            hasRewardVideo = false;
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        mListener.onSkippedVideo(apkPid, ttPid,adType);
                        if (mTTFullScreenVideoAd == ttFullScreenVideoAd) {
                            hasRewardVideo = false;
                        }
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                // Caching is only relayed; readiness was already set when the ad loaded.
                mListener.onFullScreenVideoCached(apkPid, ttPid);
            }
        });
    }

    @Override
    public void show() {
        // Throws if no ad has loaded yet, because mTTFullScreenVideoAd is still null. It replays
        // whatever ad is stored, even one already shown.
        mTTFullScreenVideoAd.showFullScreenVideoAd(mActivity);
        // Cleared right after the show call, before onAdShow arrives, so an immediate
        // hasRewardVideo check is already false.
        hasRewardVideo = false;
    }

    @Override
    public boolean hasRewardVideo() {
        return hasRewardVideo;
    }

    @Override
    public void setFullScreenVidelListener(FullScreenVideoListener listener) {
        mListener = listener;
    }

    @Override
    public void setDownloadListener(DownLoadListener listener) {
        // Attaches only to the ad stored now, so it must be called after onFullScreenVideoAdLoad,
        // and again after each later load. These events use the fields, not the captured ids:
        // after load("a","x") and then load("b","y"), the first ad's download events report "b"
        // and "y".
        mTTFullScreenVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                listener.onIdle(mApkPid, mTTPid);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                listener.onDownloadActive(mApkPid, mTTPid,totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                listener.onDownloadPaused(mApkPid, mTTPid,totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                listener.onDownloadFailed(mApkPid, mTTPid, totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                listener.onDownloadFinished(mApkPid, mTTPid,totalBytes, fileName, appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                listener.onInstalled(mApkPid, mTTPid,fileName, appName);
            }
        });
    }
}

/*
 * Implements the full-screen video contract on top of the interaction library's AdsManager, using
 * one fixed slot key for load, show and the readiness check. The apkPid and ttPid given to load
 * are never sent to AdsManager. They only tag the events relayed to the FullScreenVideoListener,
 * together with a fixed adType. Readiness is asked of AdsManager each time rather than tracked
 * here, and download events are never produced.
 */
package com.velvorix.molib.mads;

import android.app.Activity;

import com.velvorix.molib.iml.tt.DownLoadListener;
import com.velvorix.molib.iml.tt.IFullScreenVideo;
import com.velvorix.molib.listener.FullScreenVideoListener;
import com.dalnetra.interactionlib.inter.IInteractionCallback;
import com.dalnetra.interactionlib.manager.AdsManager;

public class MDFullScreenVideo implements IFullScreenVideo {
    /**
     * Slot key shared by loadInteraction, showInterstitial and isInterstitialReady.
     */
    private static final String mFullScreenType = "fullScreen";
    private Activity mActivity;
    private FullScreenVideoListener mListener;
    private String mApkPid, mTTPid;
    /**
     * Fixed adType passed with every relayed event; no shown code changes it.
     */
    private int mAdtype = 126;

    public MDFullScreenVideo(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void load(String apkPid, String ttPid) {
        // Callbacks read these fields when they fire, so a later load changes the ids that an
        // earlier request's events report.
        mApkPid = apkPid;
        mTTPid = ttPid;
        // The listener must already be set; each callback dereferences it without a check.
        AdsManager.getInstance().loadInteraction(mActivity, mFullScreenType, new IInteractionCallback() {
            @Override
            public void onError(String error) {
                // Every error path relays the same fixed code, with the library's text or the ad
                // id as the message.
                mListener.onError(mApkPid, mTTPid, 12345678, error);
            }

            @Override
            public void onNativeExpressAdLoad(String adId) {
                // The library gives one load event, so load and cached are reported together, in
                // that order.
                mListener.onFullScreenVideoAdLoad(mApkPid, mTTPid, mAdtype);
                mListener.onFullScreenVideoCached(mApkPid, mTTPid);
            }

            @Override
            public void onConfigError(String error) {
                mListener.onError(mApkPid, mTTPid, 12345678, error);
            }

            @Override
            public void onConfigLoading() {
                // A configuration still loading is reported as a load error.
                mListener.onError(mApkPid, mTTPid, 12345678, "no ads onConfigLoading");
            }

            @Override
            public void onRenderFail(String adId) {
                mListener.onError(mApkPid, mTTPid, 12345678, adId);
            }

            // Render success is not relayed; only a render failure reaches the listener.
            @Override
            public void onRenderSuccess(String adId) {

            }

            @Override
            public void onShow(String adId) {
                mListener.onAdShow(mApkPid, mTTPid, mAdtype);
            }

            @Override
            public void onClick(String adId) {
                mListener.onAdVideoBarClick(mApkPid, mTTPid, mAdtype);
            }

            @Override
            public void onClose(String adId) {
                // Closing is also reported as video completion, right after the close event.
                mListener.onAdClose(mApkPid, mTTPid, mAdtype);
                mListener.onVideoComplete(mApkPid, mTTPid, mAdtype);
            }
        });
    }

    @Override
    public void show() {
        AdsManager.getInstance().showInterstitial(mActivity, mFullScreenType);
    }

    @Override
    public boolean hasRewardVideo() {
        // Reflects the library's state for the fixed slot, not the ids passed to load.
        return AdsManager.getInstance().isInterstitialReady(mFullScreenType);
    }

    @Override
    public void setFullScreenVidelListener(FullScreenVideoListener listener) {
        mListener = listener;
    }

    /**
     * A no-op: this source never reports download progress.
     */
    @Override
    public void setDownloadListener(DownLoadListener listener) {

    }
}

// Stand-in for the TT (Pangle) ad SDK's TTRewardVideoAd: "plays" instantly and always rewards; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTRewardVideoAd {
    private static final String TAG = "TTRewardVideoAd";
    private final AdSlot slot;
    private RewardAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        Log.d(TAG, "setRewardAdInteractionListener " + listener);
        this.listener = listener;
    }

    /**
     * Stored but never called by this stub, while the real SDK reports the advertised app's
     * download progress to it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
        Log.d(TAG, "setDownloadListener " + listener);
        this.downloadListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        Log.d(TAG, "showRewardVideoAd " + (activity == null ? null : activity.getClass().getSimpleName()));
        final RewardAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onAdShow();
            l.onVideoComplete();
            l.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName());
            l.onAdClose();
        });
    }
}

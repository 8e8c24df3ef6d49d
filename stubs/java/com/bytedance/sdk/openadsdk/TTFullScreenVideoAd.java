// Stand-in for the TT (Pangle) ad SDK's TTFullScreenVideoAd: "plays" instantly; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTFullScreenVideoAd {
    private static final String TAG = "TTFullScreenVideoAd";
    /** Interaction type of an ad that downloads the advertised app. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    private FullScreenVideoAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;

    TTFullScreenVideoAd() {
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    /**
     * This stub always returns the download type, whereas the real ad returns the type of the ad
     * it was served.
     */
    public int getInteractionType() {
        Log.d(TAG, "getInteractionType " + INTERACTION_TYPE_DOWNLOAD);
        return INTERACTION_TYPE_DOWNLOAD;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        Log.d(TAG, "setFullScreenVideoAdInteractionListener " + listener);
        this.listener = listener;
    }

    /**
     * Kept but never called in this stub, while the real SDK reports the advertised app's download
     * progress to it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
        Log.d(TAG, "setDownloadListener " + listener);
        this.downloadListener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        Log.d(TAG, "showFullScreenVideoAd " + (activity == null ? null : activity.getClass().getSimpleName()));
        final FullScreenVideoAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onAdShow();
            l.onVideoComplete();
            l.onAdClose();
        });
    }
}

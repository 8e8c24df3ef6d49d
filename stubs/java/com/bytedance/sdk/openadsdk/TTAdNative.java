// Stand-in for the TT (Pangle) ad SDK's TTAdNative: fills any slot with a code id; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTAdNative {
    private static final String TAG = "TTAdNative";
    /** TT's "no ad" error code. */
    public static final int NO_FILL = 20001;
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        final String codeId = slot.getCodeId();
        Log.d(TAG, "loadRewardVideoAd " + codeId);
        // Both loaders report the load and then caching together in one main-looper post, with no
        // network request in this stub. The real SDK fetches the ad from its servers and reports
        // caching only after the video downloads.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (codeId == null || codeId.isEmpty()) {
                listener.onError(NO_FILL, "no fill");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        final String codeId = slot.getCodeId();
        Log.d(TAG, "loadFullScreenVideoAd " + codeId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (codeId == null || codeId.isEmpty()) {
                listener.onError(NO_FILL, "no fill");
                return;
            }
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }
}

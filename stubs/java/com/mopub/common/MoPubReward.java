// Stand-in for the MoPub SDK's MoPubReward; not the real SDK.
package com.mopub.common;

import android.util.Log;

/**
 * Unlike MoPub's class, offers no getters for label or amount.
 */
public class MoPubReward {
    private static final String TAG = "MoPubReward";
    private final String label;
    private final int amount;

    private MoPubReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    public static MoPubReward success(String label, int amount) {
        Log.d(TAG, "success " + label + " " + amount);
        return new MoPubReward(label, amount);
    }

    @Override
    public String toString() {
        return "MoPubReward{label=" + label + ", amount=" + amount + "}";
    }
}

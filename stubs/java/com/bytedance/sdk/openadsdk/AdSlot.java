// Stand-in for the TT (Pangle) ad SDK's AdSlot: a plain request description; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.util.Log;

public class AdSlot {
    private static final String TAG = "AdSlot";
    private String codeId;
    private String rewardName;
    private int rewardAmount;

    private AdSlot() {
    }

    String getCodeId() {
        return codeId;
    }

    String getRewardName() {
        return rewardName;
    }

    int getRewardAmount() {
        return rewardAmount;
    }

    /**
     * In this stub, setSupportDeepLink, setImageAcceptedSize, setUserID, setMediaExtra and
     * setOrientation only log and drop their values. The real builder keeps them in the AdSlot it
     * builds.
     */
    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            Log.d(TAG, "setCodeId " + codeId);
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            Log.d(TAG, "setSupportDeepLink " + support);
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            Log.d(TAG, "setImageAcceptedSize " + width + "x" + height);
            return this;
        }

        public Builder setRewardName(String rewardName) {
            Log.d(TAG, "setRewardName " + rewardName);
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            Log.d(TAG, "setRewardAmount " + rewardAmount);
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userId) {
            Log.d(TAG, "setUserID " + userId);
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            Log.d(TAG, "setMediaExtra " + mediaExtra);
            return this;
        }

        public Builder setOrientation(int orientation) {
            Log.d(TAG, "setOrientation " + orientation);
            return this;
        }

        public AdSlot build() {
            Log.d(TAG, "build " + slot.codeId);
            return slot;
        }
    }
}

/*
 * Reward-video contract whose load, show and readiness check each take the apkPid and mopubPid
 * pair; events go to the listener set beforehand.
 */
package com.velvorix.molib.iml.mopub;

import com.velvorix.molib.listener.MopubRewardVideoBestListener;

public interface IMoRewardVideo {
    void setRewardVideoListener(MopubRewardVideoBestListener listener);

    void load(String apkPid, String mopubPid);

    void show(String apkPid, String mopubPid);

    boolean hasRewardVideo(String apkPid, String mopubPid);
}

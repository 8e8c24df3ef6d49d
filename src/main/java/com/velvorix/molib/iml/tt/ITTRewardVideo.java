/*
 * Reward-video contract shaped like IFullScreenVideo but reporting to a RewardVideoAdListener;
 * only load takes the apkPid and ttPid pair.
 */
package com.velvorix.molib.iml.tt;

import com.velvorix.molib.listener.RewardVideoAdListener;

public interface ITTRewardVideo {
    void load(String apkPid, String ttPid);

    void show();

    boolean hasRewardVideo();

    void setRewardVideoListener(RewardVideoAdListener listener);

    void setDownloadListener(DownLoadListener listener);
}

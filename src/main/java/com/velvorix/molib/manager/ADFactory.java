package com.velvorix.molib.manager;

import com.velvorix.molib.iml.mopub.IMoRewardVideo;
import com.velvorix.molib.mads.MDMopubRewardVideo;
import com.velvorix.molib.mopubad.MopubRewardVideo;

/**
 * Creates the reward video sources: MoPub first, the MD interaction library as the fallback.
 */
public class ADFactory {
    public static IMoRewardVideo getMopubRewardVideo() {
        return new MopubRewardVideo();
    }

    public static IMoRewardVideo getMDMopubRewardVideo() {
        return new MDMopubRewardVideo();
    }
}

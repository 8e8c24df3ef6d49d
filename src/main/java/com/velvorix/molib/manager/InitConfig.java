package com.velvorix.molib.manager;

import com.velvorix.molib.config.TTConfig;

/**
 * The app's ad unit ids and report domain.
 */
public class InitConfig {
    private static final InitConfig sInstance = new InitConfig();
    /**
     * MoPub ad unit of the game's rewarded video.
     */
    private static final String REWARD_VIDEO_PID = "bladeheros_reward_video";

    public static InitConfig getInstance() {
        return sInstance;
    }

    public String getRewardVideoPid() {
        return REWARD_VIDEO_PID;
    }

    public String getDomain() {
        return TTConfig.DOMAIN;
    }
}

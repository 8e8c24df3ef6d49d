package com.velvorix.molib.listener;

/**
 * Rewarded video lifecycle events, each keyed by the ad unit id.
 */
public interface MopubRewardVideoBestListener {

    /**
     * Called when a rewarded video ad has successfully loaded.
     */
    void onRewardedVideoLoadSuccess(final String adUnitId);

    /**
     * Called when a rewarded video ad has failed to load for some reason.
     */
    void onRewardedVideoLoadFailure(String adUnitId);

    /**
     * Called when a rewarded video ad has started playing.
     */
    void onRewardedVideoStarted(final String adUnitId);

    /**
     * Called when a rewarded video ad has encountered a problem not allowing it to start playing.
     *
     */
    void onRewardedVideoPlaybackError(final String adUnitId);

    /**
     * Called when a rewarded video has been closed.
     */
    void onRewardedVideoClosed(final String adUnitId);

    /**
     * Called when a rewarded video has been completed playing through successfully.
     */
    void onRewardedVideoCompleted(final String adUnitId);

    /**
     * Called when the user clicks the rewarded video ad.
     */
    void onRewardedVideoClicked(final String adUnitId);
}

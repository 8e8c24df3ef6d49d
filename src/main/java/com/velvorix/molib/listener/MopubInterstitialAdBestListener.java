package com.velvorix.molib.listener;

/**
 * Interface declaration to report interstitial ad life cycle.
 */

public interface MopubInterstitialAdBestListener {

    /**
     * This method will be called when the MoPub SDK receives and successfully loads an
     * interstitial ad. The developer is now free to show this interstitial ad.
     *
     */
    void onInterstitialLoaded(String mopubPid);

    /**
     * This method will be called when the MoPub SDK successfully shows the interstitial ad.
     */
    void onInterstitialShown(String mopubPid);

    /**
     * This method will be called when the MoPub SDK sees the user clicking on the interstitial
     * ad.
     */
    void onInterstitialClicked(String mopubPid);

    /**
     * This method will be called when the MoPub SDK has cleaned up the interstitial ad for
     * memory and any other necessary clean up. The developer should now properly clean up the
     * ad and get ready for another interstitial ad.
     */
    void onInterstitialDismissed(String mopubPid);

    /**
     * Called on interstitial failure; only the slot id is passed, with no error code or message.
     */
    void onInterstitialFailed(String mopubPid);
}

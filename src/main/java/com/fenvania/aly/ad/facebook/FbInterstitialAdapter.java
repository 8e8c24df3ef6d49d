/*
 * Adapts an Audience Network interstitial to the AdAdapter contract. It forwards each SDK callback
 * to the owning InterstitialProxy, tagged with the FACEBOOK source, the unit id and the slot
 * index. load and show run their SDK calls on the activity's UI thread, and show also marks that
 * the app is about to be left. An ad counts as ready only while it is loaded and not invalidated.
 */
package com.fenvania.aly.ad.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fenvania.aly.ad.AdConfig;
import com.fenvania.aly.ad.AdMgr;
import com.fenvania.aly.ad.InterstitialProxy;
import com.fenvania.aly.ad.base.AdAdapter;
import com.fenvania.aly.utils.LogUtil;

public class FbInterstitialAdapter extends AdAdapter {

    private static final String TAG = "FbInterstitialAdapter";

    private InterstitialAd ad;

    public FbInterstitialAdapter(Activity activity, InterstitialProxy adProxy, String unitId,int index) {
        super(activity, adProxy, unitId,index);
        ad = new InterstitialAd(activity, unitId);
        // Must follow the InterstitialAd construction, since setAdListener dereferences ad; the
        // listener reads adSource each time a callback runs, not when it is attached.
        setAdListener();
        adSource = AdConfig.AdSource.FACEBOOK;
    }

    @Override
    protected void setAdListener() {
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                adProxy.onAdDisplayed(adSource,unitId,index);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                adProxy.onAdClosed(adSource,unitId,index);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtil.e(TAG, " onError " + adError.getErrorMessage());
                boolean noFill;
                // A no-fill error means no ad was available rather than a failure, and the proxy
                // gets that as a separate flag alongside the raw error code.
                if (adError.getErrorCode() == AdError.NO_FILL.getErrorCode()) {
                    noFill = true;
                } else {
                    noFill = false;
                }
                adProxy.onAdError(adSource,unitId, adError.getErrorCode(),index,noFill);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.e(TAG, "onAdLoaded ");
                adProxy.onAdLoaded(adSource,unitId,index);
            }

            @Override
            public void onAdClicked(Ad ad) {
                adProxy.onAdClick(adSource,unitId,index);
            }

            // Impressions are not forwarded; onInterstitialDisplayed is the display signal sent to
            // the proxy.
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    @Override
    public void load() {
        LogUtil.e(TAG, "load ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad.loadAd();
                // The request is reported right after loadAd returns, inside the same UI-thread
                // runnable, so it is never reported before the load call.
                adProxy.onSendLoadRequest(adSource,unitId,index);
            }
        });
    }


    @Override
    public boolean isReady() {
        LogUtil.e(TAG, ad.isAdLoaded() + "");
        // An ad that loaded but has since been invalidated still reports isAdLoaded true, so both
        // checks are needed.
        return ad.isAdLoaded() && !ad.isAdInvalidated();
    }

    @Override
    public void show() {
        LogUtil.e(TAG, "show " + unitId+"; index "+index);
        // Set synchronously, before the posted show runs, so the flag is already true when the ad
        // takes the screen.
        AdMgr.causeAdLeavingApplication = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad.show();
            }
        });

    }
}

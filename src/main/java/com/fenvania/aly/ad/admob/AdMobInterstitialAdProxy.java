/*
 * Wraps one interstitial ad unit as an AdAdapter and reports its events to the AdProxy given at
 * construction. Each report carries the source, unit id and index. A local loaded flag drives
 * isReady. It becomes true on onAdLoaded and false once the ad opens, so each loaded ad is shown
 * at most once before the next load. Loading and showing are posted to the activity's UI thread.
 */
package com.fenvania.aly.ad.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvania.aly.ad.AdConfig;
import com.fenvania.aly.ad.AdMgr;
import com.fenvania.aly.ad.base.AdAdapter;
import com.fenvania.aly.ad.base.AdProxy;
import com.fenvania.aly.utils.LogUtil;

public class AdMobInterstitialAdProxy extends AdAdapter {


    private static final String TAG = "AdMobInterstitialAdapter";

    /**
     * Written by the listener callbacks and read by isReady. It is not reset on a failed load, so
     * an earlier success stays visible.
     */
    private boolean loaded;

    private InterstitialAd ad;

    public AdMobInterstitialAdProxy(Activity activity, AdProxy adProxy, String unitId, int index) {
        super(activity, adProxy, unitId, index);
        ad = new InterstitialAd(activity);
        ad.setAdUnitId(unitId);
        setAdListener();
        // adSource is assigned after setAdListener, but it is read only when a callback fires.
        adSource = AdConfig.AdSource.ADMOB;
    }

    @Override
    protected void setAdListener() {
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LogUtil.e(TAG, "onAdLoaded" + index);
                loaded = true;
                adProxy.onAdLoaded(adSource, unitId, index);
            }

            @Override
            public void d() {}

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtil.e(TAG, "onAdFailedToLoad " + errorCode);
                // Error code 3 is passed to the proxy as noFill, and every other code as false.
                boolean noFill = errorCode == 3;
                adProxy.onAdError(adSource, unitId, errorCode, index, noFill);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Cleared on open rather than on close, so isReady turns false as soon as the ad
                // is displayed.
                loaded = false;
                adProxy.onAdDisplayed(adSource, unitId, index);
            }

            @Override
            public void f() {}

            @Override
            public void onAdClosed() {
                adProxy.onAdClosed(adSource, unitId, index);
            }

            @Override
            public void e() {
                // The e() callback is forwarded to the proxy as a click.
                adProxy.onAdClick(adSource, unitId, index);
            }
        });
    }

    @Override
    public void load() {
        LogUtil.e(TAG, " load ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest request = new AdRequest.Builder().build();
                ad.loadAd(request);
                // This is reported right after loadAd is called, not when the load finishes.
                adProxy.onSendLoadRequest(adSource, unitId, index);
            }
        });
    }

    @Override
    public boolean isReady() {
        LogUtil.e(TAG,"  isReady  " + loaded);
        return loaded;
    }

    @Override
    public void show() {

        LogUtil.e(TAG, " show " + unitId +  "; index " + index);

        // The flag is set before show is posted, whether or not an ad is actually loaded.
        AdMgr.causeAdLeavingApplication = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad.show();
            }
        });

    }
}

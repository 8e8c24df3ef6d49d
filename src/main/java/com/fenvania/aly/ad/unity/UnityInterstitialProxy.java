/*
 * Adapts Unity Ads to the AdAdapter interface for interstitial placements. Readiness is asked of
 * the SDK directly. show marks the shared videoType as interstitial, so UnityAdMgr's finish
 * callback grants no reward.
 */
package com.fenvania.aly.ad.unity;

import android.app.Activity;

import com.fenvania.aly.ad.AdConfig;
import com.fenvania.aly.ad.AdMgr;
import com.fenvania.aly.ad.base.AdAdapter;
import com.fenvania.aly.ad.base.AdProxy;
import com.fenvania.aly.utils.LogUtil;
import com.unity3d.ads.UnityAds;

public class UnityInterstitialProxy extends AdAdapter {
    String tag = UnityInterstitialProxy.class.getSimpleName();

    public UnityInterstitialProxy(Activity activity, AdProxy adProxy, String unitId, int index) {
        super(activity, adProxy, unitId, index);
        adSource = AdConfig.AdSource.UNITY;
    }

    /**
     * Readiness depends on the SDK-wide initialization done by UnityAdMgr.init.
     */
    @Override
    public void load() {
        // Unity Ads doesn't need a load operation
    }

    @Override
    public boolean isReady() {
        LogUtil.e(tag, " show " + unitId);
        return UnityAds.isReady(unitId);
    }

    @Override
    public void show() {
        UnityAdMgr.videoType = UnityAdMgr.Type.Intertitial;
        // Makes AnalyzeMgr skip its resume and pause tracking while the ad is on screen.
        AdMgr.causeAdLeavingApplication = true;
        LogUtil.e(tag, " show " + unitId);
        UnityAds.show(activity, unitId);
    }

    @Override
    protected void setAdListener() {
    }
}

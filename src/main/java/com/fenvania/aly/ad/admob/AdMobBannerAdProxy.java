/*
 * Keeps one banner ad view whose visibility can be requested before any ad has loaded. The
 * constructor attaches a listener and starts a load. The first successful load replays the last
 * show or hide request through checkState. Every failed load schedules one retry 15 seconds later
 * on the main activity's UI thread.
 */
package com.fenvania.aly.ad.admob;

import android.view.View;

import lib.ads.internal.util.log.Logger;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.fenvania.aly.ActivityUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AdMobBannerAdProxy {

    private final static String TAG = "AdMobBannerAdProxy";

    public static String adViewBannerName;

    private AdView adView;

    /**
     * Pending visibility, written by show or hide only while nothing has loaded yet. The first
     * onAdLoaded applies it.
     */
    Boolean adViewVisible = false;

    Boolean loaded = false;

    /**
     * Set when a retry is scheduled and cleared when that retry runs, so a queued retry fires at
     * most once.
     */
    boolean delayLoading;

    public AdMobBannerAdProxy() {
        addToMain();
        // The listener is attached before load() so that the first load's callback is not missed.
        adView.setAdListener(createAdListener());
        load();
    }

    /**
     * 加载广告回调
     */
    private AdListener createAdListener() {
        return new AdListener() {

            @Override
            public void b() {

            }

            @Override
            public void onAdLoaded() {
                // Only the first load applies the pending visibility; later ones
                // leave it alone.
                if (!loaded) {
                    // Set before checkState so that the show or hide it calls takes the loaded
                    // branch instead of recording state again.
                    loaded = true;
                    checkState();
                }
            }

            @Override
            public void d() {}

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Every failed load schedules one delayed retry.
                delayToLoad();
            }

            @Override
            public void c() {}
        };
    }

    /**
     * 广告加载失败的时候，延迟加载
     */
    private void delayToLoad() {
        delayLoading = true;
        final Timer timer = new Timer();
        // The Timer thread only waits; the actual reload is posted to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // One task per timer: cancelling ends the timer's thread after this run.
                timer.cancel();
                ActivityUtils.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (delayLoading) {
                            delayLoading = false;
                            load();
                        }
                    }
                });
            }
        }, 15000);
    }

    /**
     * 加载banner
     */
    private void load() {
        // The request comes from AdMobMgr.createAdRequest, the same builder the rewarded video
        // uses.
        adView.loadAd(AdMobMgr.createAdRequest());
        Logger.log(TAG, "ad unit id " + adView.getAdUnitId());
    }

    /**
     * For example, if show() was called before loading, adViewVisible is true and the first load
     * makes the banner VISIBLE.
     */
    private void checkState() {
        if (adViewVisible) {
            show();
        } else {
            hide();
        }
    }



    public boolean isReady() {
        return loaded;
    }

    /**
     * Before the first load this only records the request, and the view is left as it is.
     */
    public void show() {
        if (isReady()) {
            adView.a();
            adView.setVisibility(View.VISIBLE);
        } else {
            adViewVisible = true;
        }
    }

    /**
     * Mirrors show: before the first load it records a hidden state, afterwards it sets the view
     * to GONE.
     */
    public void hide() {
        if (isReady()) {
            adView.b();
            adView.setVisibility(View.GONE);
        } else {
            adViewVisible = false;
        }
    }

    void addToMain() {
    }
}

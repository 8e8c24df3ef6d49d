/*
 * Loads and shows reward videos through RewardVideoAdManager. The manager follows MoPub's line
 * item for a unit and falls back to the MD reward video when the unit has none. Each test gets a
 * new manager whose listener records calls as strings, so whole sequences of load, start,
 * completion and close can be compared.
 */
package com.velvorix.molib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.velvorix.molib.MolibTestBase;
import com.velvorix.molib.listener.MopubRewardVideoBestListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;

public class RewardVideoAdManagerTest extends MolibTestBase {
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private RewardVideoAdManager manager;

    @Before
    public void setUp() {
        // Otherwise, line items set by earlier tests would decide which source a unit uses here.
        MoPubRewardedVideoManager.clearLineItems();
        manager = new RewardVideoAdManager();
        manager.setRewardVideoListener(recorder(MopubRewardVideoBestListener.class, calls));
    }

    @Test
    public void ttLineItemLoadsShowsCompletesAndClosesToTheListener() {
        startActivity();
        // unit_tt is served by the TT custom event, which takes its own ad unit, tt_j18, from the
        // line item's extras.
        MoPubRewardedVideoManager.setLineItem("unit_tt", "com.mopub.mobileads.TTRewardVideo", Map.of("adunit", "tt_j18"));
        manager.load("1", "unit_tt");
        waitUntil("load", () -> calls.contains("onRewardedVideoLoadSuccess unit_tt"));
        // The TT request must carry that ad unit, not the MoPub unit id.
        assertTrue(logged("TTAdNative", "loadRewardVideoAd tt_j18"));
        assertTrue(manager.hasRewardVideo("1", "unit_tt"));

        manager.show("1", "unit_tt");
        waitUntil("close", () -> calls.contains("onRewardedVideoClosed unit_tt"));
        // The listener hears the MoPub unit id in each call, in load, start, complete, close
        // order.
        assertEquals(List.of("onRewardedVideoLoadSuccess unit_tt", "onRewardedVideoStarted unit_tt",
                "onRewardedVideoCompleted unit_tt", "onRewardedVideoClosed unit_tt"), calls);
    }

    @Test
    public void unitWithoutLineItemFallsBackToTheMdRewardVideo() throws Exception {
        Activity activity = startActivity();
        // The MD fallback needs the ad config, so the config is loaded before the unit.
        initAdsManager(activity, "bladeheros");
        manager.load("1", "unit_md");
        waitUntil("md ad ready", () -> manager.hasRewardVideo("1", "unit_md"));
        // Loading must also send an MD reward request event.
        request("md reward request", r -> r.url.contains("/act.html?") && "rewardVideo_mdhtRequest".equals(r.param("event")));

        manager.show("1", "unit_md");
        waitUntil("md show", () -> calls.contains("onRewardedVideoStarted unit_md"));
        closeOverlay(activity);
        // The fallback reports to the listener under the caller's unit id, in the same order as
        // the TT path.
        assertEquals(List.of("onRewardedVideoLoadSuccess unit_md", "onRewardedVideoStarted unit_md",
                "onRewardedVideoCompleted unit_md", "onRewardedVideoClosed unit_md"), calls);
    }

    @Test
    public void mdLoadFailureReachesTheListenerAsTheMdhtUnit() throws Exception {
        Activity activity = startActivity();
        initAdsManager(activity, "bladeheros");
        // The network is cut after the config arrives, so the MD load itself fails.
        networkOff(activity);

        manager.load("1", "unit_fail");
        waitUntil("md failure", () -> !calls.isEmpty());
        // MoPub's no fill for unit_fail only switches sources; the MD failure is what the caller hears.
        assertEquals(List.of("onRewardedVideoLoadFailure rewardVideo_mdht"), calls);
        // An onError report naming unit_fail must reach the server with those errorCode and adsrc
        // values.
        request("md error report", r -> r.url.contains("/act?") && "unit_fail".equals(r.param("pid"))
                && "onError".equals(r.param("act")) && "90909".equals(r.param("errorCode")) && "8".equals(r.param("adsrc")));
    }
}

/*
 * Drives a MoPub rewarded-video unit through the TTRewardVideo custom event on the stubbed TT SDK,
 * then checks what reaches MoPub's listener, the report server and Umeng. The recorder listener
 * appends one string per MoPub callback to calls. Each test waits on that list and then asserts
 * its order. Reports are picked from the requests StubServer captured, by path and query
 * parameters, with the line item's "adunit" code id as pid.
 */
package com.velvorix.molib.mopubad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.TTRewardVideo;
import com.velvorix.molib.MolibTestBase;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;

import stubserver.StubServer;

/** TTRewardVideo with RewardVideo behind it, driven by MoPub as the app's MoPub ad unit is. */
public class RewardVideoTest extends MolibTestBase {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty every time. The
     * copy-on-write list lets waitUntil predicates iterate it while entries are being added,
     * without a ConcurrentModificationException.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        MoPubRewardedVideoManager.clearLineItems();
        MoPubRewardedVideos.initializeRewardedVideo(startActivity());
        MoPubRewardedVideos.setRewardedVideoListener(recorder(MoPubRewardedVideoListener.class, calls));
    }

    /**
     * Calling equals on the expected strings means a request that lacks the act or pid parameter
     * gives false instead of throwing.
     */
    private static boolean acted(StubServer.Request r, String act, String pid) {
        return r.url.contains("/act?") && act.equals(r.param("act")) && pid.equals(r.param("pid"));
    }

    @Test
    public void ttAdLoadsShowsAndReportsItsEventsAndDownloads() throws Exception {
        // The TT code id tt_j12 passed as the "adunit" extra is the pid that every report below is
        // matched on.
        MoPubRewardedVideoManager.setLineItem("unit_j12", TTRewardVideo.class.getName(), Map.of("adunit", "tt_j12"));
        MoPubRewardedVideos.loadRewardedVideo("unit_j12");
        waitUntil("load", () -> calls.contains("onRewardedVideoLoadSuccess unit_j12"));
        assertTrue(MoPubRewardedVideos.hasRewardedVideo("unit_j12"));

        // The user downloads the advertised app while the ad is up.
        Field events = MoPubRewardedVideoManager.class.getDeclaredField("loadedEvents");
        events.setAccessible(true);
        // loadedEvents is static, hence get(null). From the unit's entry, the chain follows
        // mRewardVideo and then mTTRewardVideoAd to the TT ad object.
        Object ad = field(field(((Map<?, ?>) events.get(null)).get("unit_j12"), "mRewardVideo"), "mTTRewardVideoAd");
        // Calling the registered download listener by hand simulates the download, since the stub
        // TT ads never call theirs.
        TTAppDownloadListener downloads = (TTAppDownloadListener) field(ad, "downloadListener");
        String apk = new File("target/stub-files/ads/game.apk").getAbsolutePath();
        downloads.onDownloadPaused(100, 50, apk, "Promoted");
        downloads.onDownloadFinished(100, apk, "Promoted");
        downloads.onDownloadFinished(100, "/sdcard/other.apk", "Other"); // within 5500 ms of the first: dropped
        downloads.onInstalled(apk, "Promoted");
        assertEquals("Promoted", request("paused report", r -> "onDownloadPaused".equals(r.param("download_event"))
                && "tt_j12".equals(r.param("pid"))).param("app_name"));
        assertEquals("com.example.promoted", request("installed report", r -> "onInstalled".equals(r.param("download_event"))
                && "tt_j12".equals(r.param("pid"))).param("app_package"));

        MoPubRewardedVideos.showRewardedVideo("unit_j12");
        assertFalse(MoPubRewardedVideos.hasRewardedVideo("unit_j12"));
        waitUntil("close", () -> calls.contains("onRewardedVideoClosed unit_j12"));
        // The stub ad posts onAdShow, onVideoComplete, onRewardVerify and onAdClose in one task,
        // and they surface here as started, completed and closed. The reward label "reward" and
        // amount 3 are the AdSlot values the code under test built, which the stub hands back
        // through onRewardVerify.
        assertEquals(List.of("onRewardedVideoLoadSuccess unit_j12", "onRewardedVideoStarted unit_j12",
                "onRewardedVideoCompleted [unit_j12] MoPubReward{label=reward, amount=3}",
                "onRewardedVideoClosed unit_j12"), calls);

        // The finished download is reported once the ad has closed.
        StubServer.Request finish = request("download finish report", r -> "onDownloadFinish".equals(r.param("download_event"))
                && "tt_j12".equals(r.param("pid")));
        // The name and package match the first onDownloadFinished call, not the later one for
        // other.apk named "Other".
        assertEquals("Promoted", finish.param("app_name"));
        assertEquals("com.example.promoted", finish.param("app_package"));

        StubServer.Request load = request("load report", r -> r.url.contains("/load?") && "tt_j12".equals(r.param("pid")));
        assertEquals("6", load.param("adsrc"));
        request("show report", r -> r.url.contains("/show?") && "tt_j12".equals(r.param("pid")));
        // Every TT callback the stubs fire during load and show must yield its own act report with
        // adsrc 6. onSkippedVideo and onAdVideoBarClick are left out because the stub never calls
        // them.
        for (String act : new String[]{"onRewardVideoAdLoad", "onRewardVideoCached", "onAdShow", "onVideoComplete",
                "onRewardVerify", "onAdClose"}) {
            request(act + " report", r -> acted(r, act, "tt_j12") && "6".equals(r.param("adsrc")));
        }
        assertTrue(logs("MobclickAgent").stream().anyMatch(m -> m.startsWith("onEventObject MyApp Ad_Show_Success_Slot")
                && m.contains("SlotID=tt_j12") && m.contains("ChannelID=googleplay")));
    }

    @Test
    public void emptyAdUnitFailsTheMoPubLoadAndReportsTheError() {
        // An empty code id is answered by the stub TTAdNative with onError(20001, "no fill") from
        // a posted task.
        MoPubRewardedVideoManager.setLineItem("unit_j12e", TTRewardVideo.class.getName(), Map.of("adunit", ""));
        MoPubRewardedVideos.loadRewardedVideo("unit_j12e");
        waitUntil("load failure", () -> !calls.isEmpty());
        assertEquals(List.of("onRewardedVideoLoadFailure unit_j12e VIDEO_CACHE_ERROR"), calls);
        assertFalse(MoPubRewardedVideos.hasRewardedVideo("unit_j12e"));

        // The empty code id comes back as the pid, and the TT error code and message arrive
        // unchanged.
        StubServer.Request error = request("error report", r -> acted(r, "onError", "") && "20001".equals(r.param("errorCode")));
        assertEquals("no fill", error.param("errorMsg"));
        assertEquals("6", error.param("adsrc"));
    }
}

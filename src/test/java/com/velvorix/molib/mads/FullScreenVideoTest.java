/*
 * Loads and shows full-screen videos from the TT source and from the MD source, which needs the
 * interaction SDK's ad config. It checks the order and arguments of the listener calls. Each call
 * is recorded with the two load arguments first, and load failures must arrive through onError.
 */
package com.velvorix.molib.mads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.velvorix.molib.MolibTestBase;
import com.velvorix.molib.iml.tt.DownLoadListener;
import com.velvorix.molib.iml.tt.IFullScreenVideo;
import com.velvorix.molib.listener.FullScreenVideoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;

public class FullScreenVideoTest extends MolibTestBase {
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // Builds a fresh MyActivity for each test, since both video types are built on one.
        activity = startActivity();
    }

    /**
     * Returns the same video, so a test can build it, attach the listener and keep it in one
     * expression.
     */
    private <T extends IFullScreenVideo> T listened(T video, List<String> to) {
        video.setFullScreenVidelListener(recorder(FullScreenVideoListener.class, to));
        return video;
    }

    @Test
    public void ttFullScreenVideoLoadsShowsAndCloses() throws Exception {
        FullScreenVideo video = listened(new FullScreenVideo(activity), calls);
        video.load("apk1", "tt_full");
        waitUntil("load", () -> calls.contains("onFullScreenVideoCached apk1 tt_full"));
        // Once cached, a video must report itself ready to show.
        assertTrue(video.hasRewardVideo());

        List<String> downloads = new CopyOnWriteArrayList<>();
        video.setDownloadListener(recorder(DownLoadListener.class, downloads));
        ((TTAppDownloadListener) field(field(video, "mTTFullScreenVideoAd"), "downloadListener"))
                .onInstalled("/sdcard/game.apk", "Promoted");
        assertEquals(List.of("onInstalled apk1 tt_full /sdcard/game.apk Promoted"), downloads);

        video.show();
        // The ready flag drops as soon as show is called, before the ad closes.
        assertFalse(video.hasRewardVideo());
        waitUntil("close", () -> calls.contains("onAdClose apk1 tt_full 4"));
        // For TT, onVideoComplete comes before onAdClose, and every call except the cache notice
        // ends with the same 4.
        assertEquals(List.of("onFullScreenVideoAdLoad apk1 tt_full 4", "onFullScreenVideoCached apk1 tt_full",
                "onAdShow apk1 tt_full 4", "onVideoComplete apk1 tt_full 4", "onAdClose apk1 tt_full 4"), calls);
    }

    @Test
    public void mdFullScreenVideoLoadsShowsAndCloses() throws Exception {
        // The MD video needs the game's ad config before it can load.
        initAdsManager(activity, "bladeheros");
        MDFullScreenVideo video = listened(new MDFullScreenVideo(activity), calls);
        video.load("apk2", "md_full");
        waitUntil("ready", video::hasRewardVideo);

        video.show();
        waitUntil("show", () -> calls.contains("onAdShow apk2 md_full 126"));
        // The MD video is shown as an overlay inside the activity, and its container must be
        // visible.
        assertEquals(View.VISIBLE, activity.findViewById(com.dalnetra.interactionlib.R.id.interaction_container).getVisibility());
        closeOverlay(activity);
        // Unlike the TT order, the MD overlay reports onAdClose before onVideoComplete.
        assertEquals(List.of("onFullScreenVideoAdLoad apk2 md_full 126", "onFullScreenVideoCached apk2 md_full",
                "onAdShow apk2 md_full 126", "onAdClose apk2 md_full 126", "onVideoComplete apk2 md_full 126"), calls);
        // Showing must also send a fullScreenShow event report.
        request("md show report", r -> r.url.contains("/act.html?") && "fullScreenShow".equals(r.param("event")));
    }

    @Test
    public void loadFailuresReachTheListenerAsErrors() throws Exception {
        FullScreenVideo tt = listened(new FullScreenVideo(activity), calls);
        // An empty ad id gets no fill from TT, which is reported as onError with the code and
        // message, and the video stays not ready.
        tt.load("apk3", "");
        waitUntil("tt error", () -> !calls.isEmpty());
        assertEquals(List.of("onError apk3  20001 no fill"), calls);
        assertFalse(tt.hasRewardVideo());

        // unknown game: the config server answers 404
        List<String> md = new CopyOnWriteArrayList<>();
        initAdsManager(activity, "unknown_game");
        listened(new MDFullScreenVideo(activity), md).load("apk4", "md_full");
        // This is checked right after load, without a wait: with no config, the error reaches the
        // listener during load.
        assertEquals(List.of("onError apk4 md_full 12345678 服务出错"), md);

        // config there, device offline when the image is fetched
        md.clear();
        initAdsManager(activity, "bladeheros");
        // The network is cut after the config has arrived, so only the load's image fetch can
        // fail.
        networkOff(activity);
        MDFullScreenVideo offline = listened(new MDFullScreenVideo(activity), md);
        offline.load("apk5", "md_full");
        // Again the error arrives during load, and the video must not count as ready.
        assertEquals(List.of("onError apk5 md_full 12345678 网络无连接"), md);
        assertFalse(offline.hasRewardVideo());
    }
}

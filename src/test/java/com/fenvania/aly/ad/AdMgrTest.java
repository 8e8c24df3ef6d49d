/*
 * Drives the game's AdMgr bridge through the rewarded-video flows and the store links, reading
 * what it sends to the game from the JS bridge's log lines. startGame sets or clears the MoPub
 * line item for the reward pid, then starts AppActivity and waits for the ad config to finish. A
 * test therefore takes either the TT-backed MoPub path or the fallback overlay. Each rewarded flow
 * must show and then hide loading, and report each outcome through rewardAdOver.
 */
package com.fenvania.aly.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvania.aly.service.message.MessageManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.TTRewardVideo;
import com.ralnoza.bladeheros.AppTestBase;
import com.ralnoza.bladeheros.R;
import com.velvorix.molib.manager.InitConfig;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AdMgrTest extends AppTestBase {
    /**
     * Log tag under which the JS bridge records its evalString calls.
     */
    private static final String JS = "Cocos2dxJavascriptJavaBridge";

    private static Activity startGame(boolean ttLineItem) {
        // Line items are static in the MoPub manager, so they are cleared on every start to keep
        // one test's setting out of the next.
        MoPubRewardedVideoManager.clearLineItems();
        if (ttLineItem) {
            MoPubRewardedVideoManager.setLineItem(InitConfig.getInstance().getRewardVideoPid(),
                    "com.mopub.mobileads.TTRewardVideo", Map.of("adunit", "945000001"));
        }
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Waits for the AdsManager's completion log line, so later steps find the config loaded.
        waitUntil("ad config", () -> logged("AdsManager", "请求完成"));
        return activity;
    }

    private static long js(String script) {
        // Counts exact evalString calls for the given AndroidMgr script.
        return logs(JS).stream().filter(m -> m.equals("evalString AndroidMgr." + script)).count();
    }

    private static void waitForJs(String script, long count) {
        // Waits until the count equals exactly this number, so an extra call cannot satisfy it.
        waitUntil(script + " x" + count, () -> js(script) == count);
    }

    @Test
    public void rewardedVideoThroughMoPubTTLoadsShowsAndRewards() {
        startGame(true);
        // The argument 7 must appear as the value of the video click event.
        AdMgr.showRewardedVideo(7);
        waitForJs("rewardAdOver(true)", 1);
        assertEquals(List.of("evalString AndroidMgr.showLoading(true)", "evalString AndroidMgr.showLoading(false)",
                "evalString AndroidMgr.rewardAdOver(true)"), logs(JS));
        assertTrue(logged("TTAdNative", "loadRewardVideoAd 945000001"));
        assertTrue(logged("TTRewardVideoAd", "showRewardVideoAd AppActivity"));
        assertTrue(logged("AppsFlyerLib", "trackEvent BladeMaster_video_click {value=7"));

        // A playback error reports failure even after a completion; a close without completion too.
        MoPubRewardedVideoManager.onRewardedVideoPlaybackError(TTRewardVideo.class, "tt_id",
                MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        waitForJs("rewardAdOver(false)", 1);
        MoPubRewardedVideoManager.onRewardedVideoClosed(TTRewardVideo.class, "tt_id");
        waitForJs("rewardAdOver(false)", 2);
        // The later failures neither undo nor repeat the earlier success.
        assertEquals(1, js("rewardAdOver(true)"));
    }

    @Test
    public void rewardedVideoFallsBackToTheMdOverlayWithoutMoPubFill() {
        Activity activity = startGame(false);
        AdMgr.showRewardedVideo(4);
        // Without a MoPub fill, the SDK's own overlay appears, with a 3S countdown and a hidden
        // close button.
        waitUntil("overlay", () -> activity.findViewById(R.id.btn_close) != null);
        View close = activity.findViewById(R.id.btn_close);
        TextView countDown = activity.findViewById(R.id.tx_count_down);
        assertEquals("3S", countDown.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        assertTrue(((ImageView) activity.findViewById(R.id.interaction_bg)).getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, countDown.getVisibility());
        close.performClick();
        waitForJs("rewardAdOver(true)", 1);
        assertEquals(List.of("evalString AndroidMgr.showLoading(true)", "evalString AndroidMgr.showLoading(false)",
                "evalString AndroidMgr.rewardAdOver(true)"), logs(JS));
    }

    @Test
    public void failedLoadHidesTheLoading() {
        Activity activity = startGame(false);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With every network cleared the load fails, and loading must still be hidden.
        shadowOf(cm).clearAllNetworks();
        AdMgr.showRewardedVideo(2);
        waitForJs("showLoading(false)", 1);
        assertEquals(List.of("evalString AndroidMgr.showLoading(true)", "evalString AndroidMgr.showLoading(false)"),
                logs(JS));
    }

    @Test
    public void storeLinksOpenThePlayStore() {
        Activity activity = startGame(false);
        assertTrue(AdMgr.goToGP(activity));
        Intent gp = shadowOf(activity).getNextStartedActivity();
        // goToGP must open this game's store page in the com.android.vending package as a new
        // task.
        assertEquals("market://details?id=com.ralnoza.bladeheros", gp.getDataString());
        assertEquals(Intent.ACTION_VIEW, gp.getAction());
        assertEquals("com.android.vending", gp.getPackage());
        assertTrue((gp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // MessageManager must open another package's store page the same way.
        MessageManager.getSingleton().gotoGPWithPackageName(activity, "com.example.promoted");
        gp = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.promoted", gp.getDataString());
        assertEquals("com.android.vending", gp.getPackage());
    }
}

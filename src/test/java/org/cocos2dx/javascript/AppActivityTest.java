/*
 * Launches AppActivity under Robolectric and checks its start-up effects. The static app and
 * main-activity references must point at it, and AppsFlyer must get exactly two trackEvent calls
 * in order. The MoPub rewarded listener must be set, and the ad config must be requested from
 * config.example/gameads.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenvania.aly.ActivityUtils;
import com.fenvania.aly.ad.AdMgr;
import com.ralnoza.bladeheros.AppTestBase;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class AppActivityTest extends AppTestBase {

    @Test
    public void launcherStartsAnalyticsAdsAndTheAdConfig() {
        AdMgr.causeAdLeavingApplication = true;
        // setup() takes the activity through its lifecycle from create to resume before any
        // assertion runs.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(activity, AppActivity.app);
        assertSame(activity, ActivityUtils.getMainActivity());
        // Other AppsFlyer log lines are filtered out. Only trackEvent lines count, their order
        // matters, and app_start carries null values.
        assertEquals(List.of("trackEvent BladeMaster_app_start null", "trackEvent BladeMaster_fb_install {install=0}"),
                logs("AppsFlyerLib").stream().filter(m -> m.startsWith("trackEvent")).collect(Collectors.toList()));
        assertTrue(logged("MoPubRewardedVideos", "setRewardedVideoListener"));
        StubServer.Request config = request("ad config", r -> r.url.startsWith("https://config.example/gameads?"));
        assertEquals("bladeheros", config.param("game"));
        assertEquals("1.0", config.param("version_name"));
        assertEquals("android", config.param("platform"));
    }
}

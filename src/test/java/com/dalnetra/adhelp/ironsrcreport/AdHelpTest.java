/*
 * Robolectric tests of MainActivity's startup and ad config request, and of how CoobeeRefer turns
 * a deferred app link's referrer into the "compaign" value that AdHelper.initAds sends as the ads
 * channel. The tests read the "cf" preferences directly and check recorded requests through
 * helpers from AppTestBase and AdsManagerTest.
 */
package com.dalnetra.adhelp.ironsrcreport;

import static com.dalnetra.interactionlib.manager.AdsManagerTest.report;
import static com.dalnetra.interactionlib.manager.AdsManagerTest.threadIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.applinks.AppLinkData;
import com.ralnoza.bladeheros.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class AdHelpTest extends AppTestBase {

    private static SharedPreferences cf() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("cf", Activity.MODE_PRIVATE);
    }

    /** Starts CoobeeRefer with the given deferred link and waits until its fetch has been handled. */
    private static Activity refer(String link) {
        AppLinkData.setDeferredAppLink(link == null ? null : Uri.parse(link));
        // Counts earlier onDeferred lines first, so the wait ends only on a new one and not on a
        // line left by an earlier refer call.
        long fetched = logs("AppLinkData").stream().filter(m -> m.startsWith("onDeferred")).count();
        Activity refer = Robolectric.buildActivity(CoobeeRefer.class).setup().get();
        // Both must hold: a new onDeferred line, and threadIn reporting no CoobeeRefer thread.
        waitUntil("deferred link handled", () -> logs("AppLinkData").stream()
                .filter(m -> m.startsWith("onDeferred")).count() > fetched && !threadIn("CoobeeRefer"));
        return refer;
    }

    @Test
    public void mainActivityShowsItsScreenFetchesCubeAdsAndReportsClick() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        // Takes the request whose url starts with the config endpoint; the game here is "cube",
        // not the "bladeheros" that AppActivity passes.
        StubServer.Request config = request("ad config", r -> r.url.startsWith("https://config.example/gameads?"));
        assertEquals("cube", config.param("game"));
        assertEquals("android", config.param("platform"));
        assertEquals("1.0", config.param("version_name"));
        // pid is the key ReportTracker.track fills from the id given to setId.
        assertEquals("ironsrcid", report("click").param("pid"));
    }

    @Test
    public void deferredLinkReferrerBecomesTheCampaignAndTheAdsChannel() {
        // CoobeeRefer finishes after handling the link; referrer "abc" is stored as the campaign,
        // and AdHelper then sends it as channel.
        assertTrue(refer("https://game.example/start?referrer=abc").isFinishing());
        assertEquals("abc", cf().getString("compaign", null));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("abc", request("ad config", r -> r.url.contains("/gameads?")).param("channel"));
    }

    @Test
    public void noLinkOrEmptyReferrerKeepsTheStoredCampaign() {
        // commit writes synchronously, so the value is stored before CoobeeRefer starts.
        cf().edit().putString("compaign", "abc").commit();
        assertTrue(refer(null).isFinishing());
        assertEquals("abc", cf().getString("compaign", null));
        // An empty referrer must leave the stored "abc" as it is, just as a null link does.
        refer("https://game.example/start?referrer=");
        assertEquals("abc", cf().getString("compaign", null));
    }
}

/*
 * Tests the interaction ad manager singleton against the stub server. It covers config loading,
 * interstitial and reward loading, the on-screen overlay with its countdown, click downloads and
 * close reports. It also covers the errors raised when the config, the image or the network fails.
 * Most tests start from a host whose setup triggers the config request and wait until the
 * manager's private isDataReady flag turns true. They then load and show ads while the callbacks
 * are recorded into calls. threadIn and report are shared helpers that DownloadTest also imports.
 */
package com.dalnetra.interactionlib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetra.adhelp.ironsrcreport.AdHelper;
import com.dalnetra.adhelp.ironsrcreport.MainActivity;
import com.dalnetra.interactionlib.R;
import com.dalnetra.interactionlib.inter.IInteractionCallback;
import com.dalnetra.interactionlib.inter.IRewardCallback;
import com.dalnetra.interactionlib.model.ResultBean;
import com.ralnoza.bladeheros.AppTestBase;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class AdsManagerTest extends AppTestBase {
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private AdsManager ads;

    @Before
    public void manager() throws Exception {
        ads = AdsManager.getInstance();
    }

    /** Whether a thread is running code of the named class. */
    public static boolean threadIn(String type) {
        // Scans every live thread's stack for a frame whose class name contains the given text.
        // Callers use it to wait until that class's background work has ended.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().contains(type)));
    }

    /**
     * Matches the request sent to the report endpoint whose event param equals the given event.
     * The label names the event in any failure message.
     */
    public static StubServer.Request report(String event) {
        return request(event + " report", r -> r.url.startsWith("https://report.example/act.html?")
                && event.equals(r.param("event")));
    }

    private static void offline(Context context) {
        // Marking the default network inactive makes the SDK's connectivity check fail.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    /**
     * Reads a private field of the manager and wraps reflection errors as assertion failures, so
     * waitUntil lambdas can call it without checked exceptions.
     */
    private Object state(String name) {
        try {
            return field(ads, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private Activity cubeHost() {
        // Setting up the host starts the ad config. The method returns only once isDataReady is
        // true, so callers begin with the ad list loaded.
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("ad config", () -> Boolean.TRUE.equals(state("isDataReady")));
        return host;
    }

    @Test
    public void goodConfigMakesManagerReadyWithEveryAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdHelper.initAds(activity, "cube");
        Context app = RuntimeEnvironment.getApplication();
        // A load made before the config arrives only reports onConfigLoading.
        ads.loadInteraction(app, "interstitial", recorder(IInteractionCallback.class, calls));
        assertEquals(List.of("onConfigLoading"), calls);
        waitUntil("ad config", () -> Boolean.TRUE.equals(state("isDataReady")));
        // Each entry is the ad's id, type, image url, apk url and countdown seconds, in the order
        // the config lists them.
        assertEquals("[cube_ad_1 interstitial http://cdn.example/ads/ad1.png http://cdn.example/ads/game.apk 3, "
                        + "cube_ad_2 reward https://cdn.example/ads/ad2.png https://cdn.example/ads/game.apk 3]",
                ads.getDataList().stream().map(b -> b.getAdid() + " " + b.getAd_type() + " " + b.getShow_url()
                        + " " + b.getApk_url() + " " + b.getCount_down()).collect(Collectors.toList()).toString());
        // Once the config is ready, a load goes on to fetch the image, after which the
        // interstitial is ready.
        ads.loadInteraction(app, "interstitial", recorder(IInteractionCallback.class, calls));
        waitUntil("interstitial loaded", () -> ads.isInterstitialReady("interstitial"));

        // After destroy, a reward load gets onConfigError with a null message.
        ads.destroy();
        calls.clear();
        ads.loadReward(activity, "reward", recorder(IRewardCallback.class, calls));
        assertEquals(List.of("onConfigError null"), calls);
    }

    @Test
    public void badConfigLeavesManagerNotReadyAndLoadsGetItsError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each case pairs a game name with the config error text the manager must store for it.
        String[][] cases = {{"retired", "配置请求参数不正确"}, {"nosuchgame", "服务出错"}};
        for (String[] c : cases) {
            AdHelper.initAds(activity, c[0]);
            waitUntil(c[0] + " config error", () -> c[1].equals(state("configError")));
            // Confirms that the config request went out with that game name.
            request(c[0] + " config request", r -> c[0].equals(r.param("game")));
            assertFalse(ads.isInterstitialReady("interstitial"));
            ads.loadInteraction(activity, "interstitial", recorder(IInteractionCallback.class, calls));
            ads.loadReward(activity, "reward", recorder(IRewardCallback.class, calls));
            // Both load kinds must relay only the stored error.
            assertEquals(List.of("onConfigError " + c[1], "onConfigError " + c[1]), calls);
            calls.clear();
        }
        // While offline, the load must fail with the no-connection error and never request the
        // gameads config. Clearing the log first makes that check cover only this attempt.
        offline(activity);
        server.clear();
        AdHelper.initAds(activity, "cube");
        ads.loadInteraction(activity, "interstitial", recorder(IInteractionCallback.class, calls));
        assertEquals(List.of("onConfigError 网络无连接"), calls);
        assertTrue(server.requests().stream().noneMatch(r -> r.url.contains("gameads")));
    }

    @Test
    public void interstitialShowsCountsDownDownloadsOnceOnClickAndCloses() {
        Activity host = cubeHost();
        ads.loadInteraction(host, "interstitial", recorder(IInteractionCallback.class, calls));
        waitUntil("interstitial loaded", () -> ads.isInterstitialReady("interstitial"));
        // The first callback carries the chosen ad's id, which is used to find its bean and to
        // match later reports.
        String adid = calls.get(0).replace("onNativeExpressAdLoad ", "");
        ResultBean ad = ads.getDataList().stream().filter(b -> b.getAdid().equals(adid)).findFirst().get();
        // Confirms that loading requested that ad's image.
        request("ad image", r -> r.url.equals(ad.getShow_url()));
        assertEquals(adid, report("interstitialLoadSuccess").param("pid"));
        assertEquals("cube", report("interstitialRequest").param("game"));

        ads.showInterstitial(host, "interstitial");
        // The show time is kept so the test can wait out three real seconds before showing again.
        long shown = System.currentTimeMillis();
        waitUntil("overlay", () -> host.findViewById(R.id.interaction_container) != null);
        View overlay = host.findViewById(R.id.interaction_container);
        TextView count = overlay.findViewById(R.id.tx_count_down);
        View close = overlay.findViewById(R.id.btn_close);
        View image = overlay.findViewById(R.id.interaction_bg);
        // The overlay must display the downloaded image, which is 60 px wide.
        assertEquals(60, ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth());
        assertEquals("3S", count.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        assertEquals("interstitial", report("interstitialShow").param("type"));
        // Advancing the main looper moves the countdown: 1.1 s turns 3S into 2S, and two more
        // seconds end it and reveal the close button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("2S", count.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, count.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        waitUntil("three seconds on screen", () -> System.currentTimeMillis() - shown > 3000);
        // Showing again while the overlay is up must not add an onShow call, as the final call
        // list proves.
        ads.showInterstitial(host, "interstitial");
        shadowOf(Looper.getMainLooper()).idle();

        // Two clicks give two onClick callbacks but only one apk download and one click report.
        image.performClick();
        image.performClick();
        assertEquals(adid, report("downloadComplete").param("pid"));
        assertEquals(1, server.requests().stream().filter(r -> r.url.equals(ad.getApk_url())).count());
        assertEquals(1, server.requests().stream().filter(r -> "interstitialClick".equals(r.param("event"))).count());

        close.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(adid, report("interstitialClose").param("pid"));
        // This is the full callback order for one ad, from load through close.
        assertEquals(List.of("onNativeExpressAdLoad " + adid, "onRenderSuccess " + adid, "onShow " + adid,
                "onClick " + adid, "onClick " + adid, "onClose " + adid), calls);
    }

    @Test
    public void rewardCompletesWhenCountdownEndsAndReportsItsClose() {
        Activity host = cubeHost();
        ads.loadReward(host, "reward", recorder(IRewardCallback.class, calls));
        waitUntil("reward loaded", () -> ads.isRewardReady("reward"));
        String adid = calls.get(0).replace("onRewardAdLoad ", "");
        ads.showReward(host, "reward");
        waitUntil("overlay", () -> host.findViewById(R.id.interaction_container) != null);
        View overlay = host.findViewById(R.id.interaction_container);
        assertEquals("3S", ((TextView) overlay.findViewById(R.id.tx_count_down)).getText().toString());
        // Three seconds of looper time end the countdown. For a reward this must fire onComplete
        // before the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.btn_close).getVisibility());
        overlay.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals("reward", report("rewardClose").param("type"));
        assertEquals(List.of("onRewardAdLoad " + adid, "onRewardVideoCached " + adid, "onShow " + adid,
                "onComplete " + adid, "onClose " + adid), calls);
    }

    @Test
    public void rewardCachedByAnEarlierLoadShowsFromItsLoadCallback() {
        Activity host = cubeHost();
        // Marking every ad ready with a bitmap lets the load succeed without fetching any image.
        ads.getDataList().forEach(b -> {
            b.setReady(true);
            b.setBitmap(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
        });
        IRewardCallback record = recorder(IRewardCallback.class, calls);
        // The proxy forwards each callback to the recorder and shows the reward from inside
        // onRewardAdLoad. The list must then hold only the load and show calls.
        ads.loadReward(host, "reward", (IRewardCallback) Proxy.newProxyInstance(IRewardCallback.class.getClassLoader(),
                new Class<?>[]{IRewardCallback.class}, (proxy, method, args) -> {
                    method.invoke(record, args);
                    if (method.getName().equals("onRewardAdLoad") && ads.isRewardReady("reward")) {
                        ads.showReward(host, "reward");
                    }
                    return null;
                }));
        // Idling runs the posted overlay work so its visibility can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.interaction_container).getVisibility());
        String adid = calls.get(0).replace("onRewardAdLoad ", "");
        assertEquals(List.of("onRewardAdLoad " + adid, "onShow " + adid), calls);
    }

    @Test
    public void missingImageOrNoNetworkFailsTheLoadWithLoadErrorReport() {
        Activity host = cubeHost();
        // Pointing every ad at an image the server lacks makes the image download fail.
        ads.getDataList().forEach(b -> b.setShow_url("http://cdn.example/ads/missing.png"));
        ads.loadReward(host, "reward", recorder(IRewardCallback.class, calls));
        // The failure must send rewardLoadError with LoadFail, make one onError call and leave the
        // reward not ready.
        assertEquals("LoadFail", report("rewardLoadError").param("errorMsg"));
        assertEquals(List.of("onError 插屏下载失败"), calls);
        assertFalse(ads.isRewardReady("reward"));

        calls.clear();
        // While offline, the interstitial load must fail with the no-connection error and a
        // no_network report.
        offline(host);
        ads.loadInteraction(host, "interstitial", recorder(IInteractionCallback.class, calls));
        assertEquals(List.of("onError 网络无连接"), calls);
        assertEquals("no_network", report("interstitialLoadError").param("errorMsg"));
        assertFalse(ads.isInterstitialReady("interstitial"));
    }
}

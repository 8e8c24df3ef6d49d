/*
 * Checks that analytics events reach the AppsFlyerLib tracker, read back from its log lines. It
 * covers direct sends with JSON or map values and an install flag at start. It also covers resume
 * and leave events, which AdMgr.causeAdLeavingApplication suppresses, and the timed user and alive
 * events driven by main-looper time.
 */
package com.fenvania.aly.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.fenvania.aly.ad.AdMgr;
import com.ralnoza.bladeheros.AppTestBase;

import java.time.Duration;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AnalyzeMgrTest extends AppTestBase {

    private static long count(String event) {
        // The trailing space restricts matches to this exact event name, excluding longer names
        // that share the prefix.
        return logs("AppsFlyerLib").stream().filter(m -> m.startsWith("trackEvent " + event + " ")).count();
    }

    private static void idleMinutes(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    @Test
    public void eventsReachAppsFlyerWithTheirValues() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // JSON numbers arrive as doubles, so stars=3 reads as 3.0 while the quoted level stays 12.
        AnalyzeMgr.sendData("BladeMaster_level", "{\"level\":\"12\",\"stars\":3}");
        AnalyzeMgr.getSingleton().LogEvent("BladeMaster_shop", Map.of("item", "sword"));
        // A null payload is tracked with null values.
        AnalyzeMgr.sendData("BladeMaster_plain", null);
        assertTrue(logged("AppsFlyerLib", "trackEvent BladeMaster_level {level=12, stars=3.0}"));
        assertTrue(logged("AppsFlyerLib", "trackEvent BladeMaster_shop {item=sword}"));
        assertTrue(logged("AppsFlyerLib", "trackEvent BladeMaster_plain null"));
    }

    @Test
    public void facebookInstalledIsReportedAtStart() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // The package is installed before start so the start-time check finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(logged("AppsFlyerLib", "trackEvent BladeMaster_fb_install {install=1}"));
    }

    @Test
    public void resumeAndPauseAreSentOnlyWhenNoAdLeftTheApp() {
        // The flag is static, so it is set here rather than left over from another test.
        AdMgr.causeAdLeavingApplication = false;
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(1, count("BladeMaster_app_resume"));
        // Pausing sends the leave event with a numeric time.
        game.pause();
        assertEquals(1, count("BladeMaster_app_leave"));
        assertTrue(logs("AppsFlyerLib").stream().anyMatch(m -> m.matches("trackEvent BladeMaster_app_leave \\{time=\\d+}")));

        // With the flag set, neither resume nor pause sends an event, so both counts stay at 1.
        AdMgr.causeAdLeavingApplication = true;
        game.resume().pause();
        assertEquals(1, count("BladeMaster_app_resume"));
        assertEquals(1, count("BladeMaster_app_leave"));
    }

    @Test
    public void userDataEveryFiveMinutesAndAliveEveryHalfHour() throws Exception {
        // The static index is reset so this run starts from a known state; the first alive event
        // then carries live=0.
        setStatic(AnalyzeMgr.class, "index", 0);
        // A device has an ANDROID_ID; Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        // Five minutes of looper time bring the first user event.
        idleMinutes(5);
        assertEquals(1, count("BladeMaster_user"));
        String user = logs("AppsFlyerLib").stream().filter(m -> m.startsWith("trackEvent BladeMaster_user")).findFirst().get();
        android.util.DisplayMetrics screen = game.get().getResources().getDisplayMetrics();
        // The resolution must be the activity display's width by height in pixels.
        assertTrue(user, user.contains("resolution=" + screen.widthPixels + "x" + screen.heightPixels));
        assertTrue(user, user.contains("models=" + Build.MODEL));
        assertTrue(user, user.contains("osVersion=" + Build.VERSION.RELEASE));
        assertTrue(user, user.contains("androidID=9774d56d682e549c"));
        assertEquals(0, count("BladeMaster_app_live"));

        // At 30 minutes there are six user events, one per five minutes, and the first alive
        // event.
        idleMinutes(25);
        assertEquals(6, count("BladeMaster_user"));
        assertTrue(logged("AppsFlyerLib", "trackEvent BladeMaster_app_live {live=0}"));
        // At 60 minutes the second alive event carries live=1.
        idleMinutes(30);
        assertTrue(logged("AppsFlyerLib", "trackEvent BladeMaster_app_live {live=1}"));

        // Quitting stops the user timer only.
        game.pause().stop().destroy();
        idleMinutes(30);
        // The user count stays at the 12 reached at 60 minutes, while the alive count reaches 3 at
        // 90 minutes.
        assertEquals(12, count("BladeMaster_user"));
        assertEquals(3, count("BladeMaster_app_live"));
    }
}

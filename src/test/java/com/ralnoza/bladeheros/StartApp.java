/*
 * Robolectric entry that brings up the game as a running app and dumps what it shows. host prints
 * all Android log output to standard output, starts the server and gives MoPub a reward line item
 * for the game's pid. start then resolves and runs the activity, prints its visible view tree
 * through print, and takes it down.
 */
package com.ralnoza.bladeheros;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.velvorix.molib.manager.InitConfig;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * The start: Android's part, played by Robolectric. The Application starts, then the launcher
 * activity (or the one named by -Dstart.activity) runs for a few seconds against the stub server;
 * the log and the screen are printed, then the activity is paused and destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void host() {
        // Every Log call of the app and its SDKs then appears in the run's output among the ==
        // lines.
        ShadowLog.stream = System.out;
        // This class does not extend AppTestBase, so it starts the server itself and resets no SDK
        // singletons.
        StubServer.start();
        // MoPub's server config: the game's reward ad unit is served by the TT custom event.
        MoPubRewardedVideoManager.setLineItem(InitConfig.getInstance().getRewardVideoPid(),
                "com.mopub.mobileads.TTRewardVideo", Collections.singletonMap("adunit", "945000001"));
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity");
        if (name == null || name.isEmpty()) {
            // The launcher intent is limited to the app's own package, and the first activity that
            // matches is used.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // get(0) throws if the manifest declares no launcher activity.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0).get(0);
            name = info.activityInfo.name;
        }
        System.out.println("== starting " + name);
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        // 60 rounds of 50 ms on the looper clock, each followed by 50 ms of real sleep, let the
        // activity run for about three seconds on both clocks.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // The finishing mark shows that the activity has already called finish by the time its
        // screen is printed.
        System.out.println("== screen of " + name + (controller.get().isFinishing() ? " (finishing)" : ""));
        print(controller.get().getWindow().getDecorView(), "  ");
        // The lifecycle is walked in Android's order. The looper is idled after destroy so that
        // work posted during teardown runs before the last line is printed.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== paused and destroyed " + name);
    }

    private static void print(View view, String indent) {
        // A view that is INVISIBLE or GONE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with an id prints it as its resource entry name, as in " #content". A TextView
        // adds its text in quotes, and each line ends with the laid-out width x height.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}

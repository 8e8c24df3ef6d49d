package com.velvorix.molib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.dalnetra.interactionlib.manager.AdsManager;
import com.ralnoza.bladeheros.AppTestBase;

import java.time.Duration;

import org.robolectric.Robolectric;

/** Helpers of the mediation tests. */
public abstract class MolibTestBase extends AppTestBase {

    protected static Activity startActivity() {
        return Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    /** Starts the interaction SDK afresh for the game, as a new process does, and waits for its ad config. */
    protected static void initAdsManager(Activity activity, String game) throws Exception {
        setStatic(AdsManager.class, "instance", null);
        AdsManager.getInstance().init(activity, game, "1.0", "", "uid");
        waitUntil("ad config of " + game, () -> {
            try {
                return (boolean) field(AdsManager.getInstance(), "isDataReady")
                        || field(AdsManager.getInstance(), "configError") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The device loses its network. */
    protected static void networkOff(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    /** Lets the overlay's count-down run out, then the user taps its close button. */
    protected static void closeOverlay(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View close = activity.findViewById(com.dalnetra.interactionlib.R.id.btn_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
    }
}

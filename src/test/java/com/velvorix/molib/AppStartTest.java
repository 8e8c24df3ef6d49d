/*
 * Checks what the app reports as it starts. The Application registers itself with GlobalManager
 * and sends an init report with its channel, and each MyActivity lifecycle step is sent to the
 * server and logged by UMGameAgent.
 */
package com.velvorix.molib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralnoza.bladeheros.AppTestBase;
import com.velvorix.molib.manager.GlobalManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends AppTestBase {

    @Test
    public void appStartReportsInitAndEachActivityLifecycle() {
        // Robolectric has already created the Application before the test runs, so its start-up
        // work is done by now.
        assertSame(RuntimeEnvironment.getApplication(), GlobalManager.getApplication());
        assertEquals("googleplay", request("init report", r -> r.url.contains("/init?")).param("channel"));

        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        assertSame(controller.get(), GlobalManager.getActivity());
        controller.pause();
        // Each of create, resume and pause must produce its own lifecycle request naming the event
        // and MyActivity's full class name. request fails the test if one is missing.
        for (String event : new String[]{"onCreate", "onResume", "onPause"}) {
            request(event + " report", r -> r.url.contains("/lifecycle?") && event.equals(r.param("lifecycle_name"))
                    && MyActivity.class.getName().equals(r.param("activity_name")));
        }
        assertTrue(logged("UMGameAgent", "init MyActivity"));
        assertTrue(logged("UMGameAgent", "onResume MyActivity"));
        assertTrue(logged("UMGameAgent", "onPause MyActivity"));
    }

    @Test
    public void myActivityKeepsTheLatestInstance() {
        // Only create is run on both activities, and sActivity must point at the later one.
        Robolectric.buildActivity(MyActivity.class).create();
        MyActivity second = Robolectric.buildActivity(MyActivity.class).create().get();
        assertSame(second, MyActivity.sActivity);
    }
}

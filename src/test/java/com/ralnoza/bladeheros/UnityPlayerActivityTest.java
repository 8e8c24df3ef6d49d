/*
 * Starts UnityPlayerActivity under Robolectric and checks its behaviour through the log lines of
 * the SDK and UnityPlayer tags. It checks the order in which the activity starts the SDKs and that
 * key, touch and memory events reach its UnityPlayer. It also checks that the same player survives
 * a configuration change and that share dialog results become UnitySendMessage calls. count and
 * sent read those log lines by substring or prefix, over everything logged so far in the test.
 */
package com.ralnoza.bladeheros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class UnityPlayerActivityTest extends AppTestBase {

    /**
     * Counts the tag's messages that contain part. It is used where a match must happen exactly
     * once or not at all.
     */
    private static long count(String tag, String part) {
        return logs(tag).stream().filter(m -> m.contains(part)).count();
    }

    @Test
    public void startsTheSdksAroundThePlayerAndPassesInputToIt() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // setup also stores the running activity in the static instance field.
        assertSame(activity, UnityPlayerActivity.instance);
        // These four tags are the SDK entry points whose order is checked, and getInstance lines
        // are left out of the comparison.
        Set<String> sdk = Set.of("GameSdk", "ActivityRegistry", "StartupService", "LaunchService");
        // preInit must come before the registration and both services, and postInit after them.
        // onResume comes last, once setup has resumed the activity.
        assertEquals(List.of("GameSdk preInit UnityPlayerActivity", "ActivityRegistry register UnityPlayerActivity",
                "StartupService start", "LaunchService start", "GameSdk postInit UnityPlayerActivity",
                "GameSdk onResume UnityPlayerActivity"), ShadowLog.getLogs().stream()
                .filter(l -> sdk.contains(l.tag) && !l.msg.equals("getInstance"))
                .map(l -> l.tag + " " + l.msg).collect(Collectors.toList()));
        // The ad config request must name the game as bladeheros.
        assertEquals("bladeheros", request("ad config", r -> r.url.contains("/gameads?")).param("game"));
        // A ShareDialog must have been built for the activity.
        assertTrue(logged("ShareDialog", "<init> UnityPlayerActivity"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The player is the content view's first child and must hold focus.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(content.getChildAt(0).hasFocus());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // This constructor builds an ACTION_MULTIPLE event carrying the characters "ab".
        activity.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "ab", 0, 0));
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // KeyEvent's toString prints the code as KEYCODE_A. The comma after it keeps the match
        // from also hitting longer names that start with KEYCODE_A.
        String keyA = ", keyCode=" + KeyEvent.keyCodeToString(KeyEvent.KEYCODE_A) + ",";
        // Each event must reach the player exactly once; a second injection would make the count
        // 2.
        assertEquals(1, count("UnityPlayer", "injectEvent KeyEvent { action=ACTION_DOWN" + keyA));
        assertEquals(1, count("UnityPlayer", "injectEvent KeyEvent { action=ACTION_UP" + keyA));
        assertEquals(1, count("UnityPlayer", "injectEvent KeyEvent { action=ACTION_MULTIPLE"));
        assertEquals(1, count("UnityPlayer", "injectEvent MotionEvent { action=ACTION_DOWN"));

        // RUNNING_LOW must not reach the player as lowMemory, while RUNNING_CRITICAL must, exactly
        // once.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(0, count("UnityPlayer", "lowMemory"));
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals(1, count("UnityPlayer", "lowMemory"));
    }

    @Test
    public void aConfigurationChangeReachesTheSamePlayer() {
        // The player is taken before the change so its identity can be compared after it.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        UnityPlayer player = (UnityPlayer) content.getChildAt(0);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Getting the same activity object afterwards means it was not recreated, so the change
        // went through onConfigurationChanged.
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        assertSame(player, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        List<String> changed = logs("UnityPlayer").stream().filter(m -> m.startsWith("configurationChanged"))
                .collect(Collectors.toList());
        assertEquals(1, changed.size());
        // There must be exactly one configurationChanged line, mentioning " land " for the
        // landscape orientation, and no quit of the player.
        assertTrue(changed.get(0), changed.get(0).contains(" land "));
        assertEquals(0, count("UnityPlayer", "quit"));
    }

    @Test
    public void shareResultsReachUnity() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // showShareDialog is static and starts a share for result with ShareDialog's request code.
        UnityPlayerActivity.showShareDialog();
        ShadowActivity.IntentForResult share = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals(ShareDialog.REQUEST_CODE, share.requestCode);
        assertTrue(share.intent.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.ralnoza.bladeheros"));
        // RESULT_OK with a postId counts as success and sends unityhandler.shareSuc().
        shadow.receiveResult(share.intent, Activity.RESULT_OK, new Intent().putExtra("postId", "p1"));
        assertEquals(List.of("UnitySendMessage unityhandler.shareSuc()"), sent());

        UnityPlayerActivity.showShareDialog();
        // Both a cancel and an OK result that carries an error extra count as failure and send
        // shareErr.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        UnityPlayerActivity.showShareDialog();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("error", "network"));
        // sent reads the whole log, so the earlier shareSuc leads the list.
        assertEquals(List.of("UnitySendMessage unityhandler.shareSuc()", "UnitySendMessage unityhandler.shareErr()",
                "UnitySendMessage unityhandler.shareErr()"), sent());
    }

    private static List<String> sent() {
        // Keeps only messages that begin with UnitySendMessage, in the order they were logged.
        return logs("UnityPlayer").stream().filter(m -> m.startsWith("UnitySendMessage")).collect(Collectors.toList());
    }
}

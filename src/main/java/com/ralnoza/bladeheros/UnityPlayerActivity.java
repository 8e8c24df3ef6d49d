/*
 * Hosts the Unity game view and forwards Android lifecycle, memory, focus, configuration and input
 * events to the UnityPlayer. onCreate builds the player and then runs initSdks, which starts the
 * game SDK, ads and startup services and prepares a Facebook share dialog with fixed link content.
 * The static instance, shareDialog and shareContent let static callers such as showShareDialog
 * reach the live activity. Share outcomes go back through unityhandler, and onActivityResult must
 * feed the callback manager for those outcomes to arrive.
 */
package com.ralnoza.bladeheros;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import common.game.sdk.GameSdk;

import com.coobee.mylib.unityhandler;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.dalnetra.adhelp.ironsrcreport.AdHelper;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {

    /**
     * Assigned in initSdks, so it points at the most recently created activity.
     */
    public static UnityPlayerActivity instance;

    protected UnityPlayer unityPlayer;
    private CallbackManager callbackManager;

    private static ShareDialog shareDialog;
    private static ShareLinkContent shareContent;

    private void initSdks() {
        GameSdk.preInit(this);
        instance = this;
        AdHelper.initAds(this,"bladeheros");
        common.game.sdk.modules.ActivityRegistry.getInstance().register(this);
        common.game.sdk.modules.StartupService.getInstance().start();
        common.game.sdk.modules.LaunchService.getInstance().start();
        GameSdk.postInit(this);
        // Created before the dialog registers with it; onActivityResult dereferences it, so it
        // must be set during onCreate.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {
            @Override
            public void onSuccess(com.facebook.share.Sharer.Result result) {
                String text = "suc:" + result.toString();
                unityhandler.shareSuc();
            }

            @Override
            public void onCancel() {

                // A cancelled share is reported to Unity the same way as a failed one.
                unityhandler.shareErr();
            }

            @Override
            public void onError(FacebookException error) {
                String text = "err:" + error.toString();
                unityhandler.shareErr();
            }
        });
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setQuote("This game is cool, come on, play with me.");
        builder.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.ralnoza.bladeheros"));
        shareContent= builder.build();

    }

    /**
     * Static entry point that is usable only after initSdks has run; until then both shareDialog
     * and shareContent are null.
     */
    public static void showShareDialog() {
        shareDialog.show(shareContent);
    }
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // Window features must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        unityPlayer = new UnityPlayer(this);
        setContentView(unityPlayer);
        unityPlayer.requestFocus();
        // SDK setup runs last, after the Unity view is attached and focused.
        initSdks();
    }
    // Quit Unity
    @Override protected void onDestroy ()
    {
        // The player is shut down before the base class tears the activity down.
        unityPlayer.quit();
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        unityPlayer.pause();
        GameSdk.onPause(this);
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        unityPlayer.resume();
        GameSdk.onResume(this);
    }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        unityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the running-critical trim level is forwarded; milder levels are ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            unityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        unityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        unityPlayer.windowFocusChanged(hasFocus);
    }

    @Override protected void onStart()
    {
        super.onStart();
        unityPlayer.start();
    }
    @Override protected void onStop()
    {
        super.onStop();
        unityPlayer.stop();
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Replaces the stored intent so later getIntent calls return the newest one.
        this.setIntent(intent);
    }
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the Facebook callback manager, which then invokes the share callback
        // registered in initSdks.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    // Force event injection by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events would otherwise reach onKeyMultiple, which is not overridden
        // here, so they go straight to Unity. Other key events take normal dispatch and end up in
        // onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return unityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass events straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return unityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return unityPlayer.injectEvent(event); }
    /**
     * Touch and generic motion events, such as joystick or mouse input, go to Unity, and its
     * result is returned as whether the event was handled.
     */
    @Override public boolean onTouchEvent(MotionEvent event)          { return unityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)  { return unityPlayer.injectEvent(event); }
}

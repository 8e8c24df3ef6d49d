// Stand-in for the MoPub SDK's MoPubRewardedVideoManager: routes ad units to custom events from a host-set line item table; not the real SDK.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mopub.common.MoPubReward;

public class MoPubRewardedVideoManager {
    private static final String TAG = "MoPubRewardedVideoManager";
    /**
     * Line items come only from setLineItem, and clearLineItems drops them; in the MoPub SDK an ad
     * server supplies them and neither method exists.
     */
    private static final Map<String, String> lineItemClasses = new HashMap<>();
    private static final Map<String, Map<String, String>> lineItemExtras = new HashMap<>();
    private static final Map<String, CustomEventRewardedVideo> loadedEvents = new LinkedHashMap<>();
    private static Activity activity;
    private static MoPubRewardedVideoListener listener;

    private interface ListenerCall {
        void call(MoPubRewardedVideoListener listener, String adUnitId);
    }

    /** HOST: declares which custom event serves an ad unit, and its server extras. */
    public static synchronized void setLineItem(String adUnitId, String customEventClassName,
            Map<String, String> serverExtras) {
        Log.d(TAG, "setLineItem " + adUnitId + " " + customEventClassName + " " + serverExtras);
        lineItemClasses.put(adUnitId, customEventClassName);
        lineItemExtras.put(adUnitId, serverExtras == null ? new HashMap<>() : new HashMap<>(serverExtras));
    }

    /** HOST: forgets all line items and loaded custom events. */
    public static synchronized void clearLineItems() {
        Log.d(TAG, "clearLineItems");
        lineItemClasses.clear();
        lineItemExtras.clear();
        loadedEvents.clear();
    }

    static synchronized void init(Activity launcherActivity) {
        Log.d(TAG, "init " + (launcherActivity == null ? null : launcherActivity.getClass().getSimpleName()));
        activity = launcherActivity;
    }

    static synchronized void setListener(MoPubRewardedVideoListener rewardedVideoListener) {
        Log.d(TAG, "setListener " + rewardedVideoListener);
        listener = rewardedVideoListener;
    }

    static void load(String adUnitId) {
        String className;
        Map<String, String> extras;
        Activity launcherActivity;
        synchronized (MoPubRewardedVideoManager.class) {
            className = lineItemClasses.get(adUnitId);
            extras = lineItemExtras.get(adUnitId);
            launcherActivity = activity;
        }
        Log.d(TAG, "load " + adUnitId + " " + className + " " + extras);
        if (className == null) {
            // With no line item for the ad unit, this stub posts NETWORK_NO_FILL at once instead
            // of asking an ad server.
            post(adUnitId, (l, id) -> l.onRewardedVideoLoadFailure(id, MoPubErrorCode.NETWORK_NO_FILL));
            return;
        }
        try {
            CustomEventRewardedVideo event = (CustomEventRewardedVideo) Class.forName(className)
                    .getDeclaredConstructor().newInstance();
            synchronized (MoPubRewardedVideoManager.class) {
                loadedEvents.put(adUnitId, event);
            }
            // Each load passes a new empty localExtras map, so no values set by the app reach the
            // custom event.
            event.checkAndInitializeSdk(launcherActivity, new HashMap<>(), extras);
            event.loadWithSdkInitialized(launcherActivity, new HashMap<>(), extras);
        } catch (Exception e) {
            Log.e(TAG, "load failed " + adUnitId, e);
            post(adUnitId, (l, id) -> l.onRewardedVideoLoadFailure(id, MoPubErrorCode.NETWORK_NO_FILL));
        }
    }

    static boolean has(String adUnitId) {
        CustomEventRewardedVideo event;
        synchronized (MoPubRewardedVideoManager.class) {
            event = loadedEvents.get(adUnitId);
        }
        boolean has = event != null && event.hasVideoAvailable();
        Log.d(TAG, "has " + adUnitId + " " + has);
        return has;
    }

    static void show(String adUnitId) {
        Log.d(TAG, "show " + adUnitId);
        if (has(adUnitId)) {
            CustomEventRewardedVideo event;
            synchronized (MoPubRewardedVideoManager.class) {
                event = loadedEvents.get(adUnitId);
            }
            event.showVideo();
        } else {
            post(adUnitId, (l, id) -> l.onRewardedVideoPlaybackError(id, MoPubErrorCode.VIDEO_PLAYBACK_ERROR));
        }
    }

    public static void onRewardedVideoLoadSuccess(Class<? extends CustomEventRewardedVideo> customEventClass,
            String thirdPartyId) {
        dispatch("onRewardedVideoLoadSuccess", customEventClass, thirdPartyId,
                (l, id) -> l.onRewardedVideoLoadSuccess(id));
    }

    public static void onRewardedVideoLoadFailure(Class<? extends CustomEventRewardedVideo> customEventClass,
            String thirdPartyId, MoPubErrorCode errorCode) {
        dispatch("onRewardedVideoLoadFailure " + errorCode, customEventClass, thirdPartyId,
                (l, id) -> l.onRewardedVideoLoadFailure(id, errorCode));
    }

    public static void onRewardedVideoStarted(Class<? extends CustomEventRewardedVideo> customEventClass,
            String thirdPartyId) {
        dispatch("onRewardedVideoStarted", customEventClass, thirdPartyId,
                (l, id) -> l.onRewardedVideoStarted(id));
    }

    public static void onRewardedVideoClicked(Class<? extends CustomEventRewardedVideo> customEventClass,
            String thirdPartyId) {
        dispatch("onRewardedVideoClicked", customEventClass, thirdPartyId,
                (l, id) -> l.onRewardedVideoClicked(id));
    }

    public static void onRewardedVideoClosed(Class<? extends CustomEventRewardedVideo> customEventClass,
            String thirdPartyId) {
        dispatch("onRewardedVideoClosed", customEventClass, thirdPartyId,
                (l, id) -> l.onRewardedVideoClosed(id));
    }

    public static void onRewardedVideoCompleted(Class<? extends CustomEventRewardedVideo> customEventClass,
            String thirdPartyId, MoPubReward reward) {
        dispatch("onRewardedVideoCompleted " + reward, customEventClass, thirdPartyId,
                (l, id) -> l.onRewardedVideoCompleted(Collections.singleton(id), reward));
    }

    public static void onRewardedVideoPlaybackError(Class<? extends CustomEventRewardedVideo> customEventClass,
            String thirdPartyId, MoPubErrorCode errorCode) {
        dispatch("onRewardedVideoPlaybackError " + errorCode, customEventClass, thirdPartyId,
                (l, id) -> l.onRewardedVideoPlaybackError(id, errorCode));
    }

    private static void dispatch(String what, Class<? extends CustomEventRewardedVideo> customEventClass,
            String thirdPartyId, ListenerCall call) {
        Log.d(TAG, what + " " + customEventClass.getSimpleName() + " " + thirdPartyId);
        Map<String, CustomEventRewardedVideo> events;
        synchronized (MoPubRewardedVideoManager.class) {
            events = new LinkedHashMap<>(loadedEvents);
        }
        List<String> adUnitIds = new ArrayList<>();
        for (Map.Entry<String, CustomEventRewardedVideo> entry : events.entrySet()) {
            CustomEventRewardedVideo event = entry.getValue();
            if (event.getClass() == customEventClass && thirdPartyId != null
                    && thirdPartyId.equals(event.getAdNetworkId())) {
                adUnitIds.add(entry.getKey());
            }
        }
        if (adUnitIds.isEmpty()) {
            Log.d(TAG, what + ": no ad unit registered for " + customEventClass.getSimpleName());
            return;
        }
        for (String adUnitId : adUnitIds) {
            post(adUnitId, call);
        }
    }

    private static void post(String adUnitId, ListenerCall call) {
        final MoPubRewardedVideoListener l;
        synchronized (MoPubRewardedVideoManager.class) {
            l = listener;
        }
        if (l == null) {
            Log.d(TAG, "no listener for " + adUnitId);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> call.call(l, adUnitId));
    }
}

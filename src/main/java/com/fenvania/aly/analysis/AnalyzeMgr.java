/*
 * Sends analytics events to AppsFlyer. init must run first: it stores the context every LogEvent
 * passes on and builds the device userData map. It then starts the 5-minute user task, logs app
 * start and whether Facebook is installed, and starts the app-alive task. All LogEvent overloads
 * end in the Map version; a JSON string is first parsed with Gson. The resume and pause hooks
 * measure time in the foreground, but only when AdMgr reports the app was not left for an ad.
 */
package com.fenvania.aly.analysis;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvania.aly.ad.AdMgr;
import com.fenvania.aly.utils.TimeTask;
import com.fenvania.aly.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

public class AnalyzeMgr {
    private static final String Tag = "AnalyzeMgr";
    /**
     * volatile is required for the double-checked locking in getSingleton to publish a fully built
     * instance.
     */
    private volatile static AnalyzeMgr singleton;
    private static Context mContext;

    private AnalyzeMgr() {
    }

    public static AnalyzeMgr getSingleton() {
        if (singleton == null) {
            synchronized (AnalyzeMgr.class) {
                if (singleton == null) {
                    singleton = new AnalyzeMgr();
                }
            }
        }
        return singleton;
    }

    /**
     * Device facts gathered once in init and sent as the _User event each time the timer task
     * fires.
     */
    static Map<String, Object> userData;

    /**
     * 300000 ms, that is 5 minutes.
     */
    private final int delayTime = 300000;
    private TimeTask task;

    public static void init(Context context) {
        mContext = context;

        userData = new HashMap<>();
        userData.put("androidID", Utils.getAndroidId(mContext));

        int[] xy = Utils.getWindow(mContext);
        // Width and height joined with "x", e.g. 1080 and 1920 give "1080x1920".
        userData.put("resolution", xy[0] + "x" + xy[1]);

        userData.put("models", Utils.getModel());
        userData.put("osVersion", Utils.getVersion());
        getSingleton().startTimer();
        getSingleton().LogEvent(EventName._App_Start);

        Map<String, Object> map = new HashMap<>();
        // Sent as the string "1" or "0".
        map.put("install", String.valueOf(Utils.isFacebookExist(context) ? 1 : 0));
        getSingleton().LogEvent(EventName._Fb_Installed, map);

        startAppLiveTimer();
    }

    private void startTimer() {
        task = new TimeTask(delayTime, new TimerTask() {
            @Override
            public void run() {
                getSingleton().LogEvent(EventName._User, userData);
            }
        });
        task.start();
    }

    //  两次之间的间隔时间
    private static int appLiveDelayTime = 1800000; //  30min
    /**
     * Starts at 0, so the first alive event reports "0" and each later run reports "1".
     */
    private static int index;
    private static TimeTask appLiveTask;

    private static void startAppLiveTimer () {
        appLiveTask = new TimeTask(appLiveDelayTime, new TimerTask() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("live", "" + index);
                index = 1;
                getSingleton().LogEvent(EventName._App_Alive, map);
            }
        });
        appLiveTask.start();
    }

    public static void sendData(String eventName, String param) {
        getSingleton().LogEvent(eventName, param);
    }

    //  用来传递 JSON 字符串
    public void LogEvent(String eventName, String jsonParam) {
        Gson gson = new Gson();
        Map<String, Object> param = null;
        if (jsonParam != null)
        {
            // A JSON object string becomes the parameter map; a null jsonParam leaves param null,
            // and the event is sent with no parameters.
            param = gson.fromJson(jsonParam, new TypeToken<Map<String, Object>>() {}.getType() );
        } else {
            Log.e(Tag,"eventName" + eventName);
        }

        LogEvent(eventName, param);
    }

    public void LogEvent(String eventName, Map param) {
        Bundle bundle = new Bundle();
        if (param != null)
        {
            StringBuilder log = new StringBuilder(eventName + "   ");
            for (Map.Entry entry : (Set<Map.Entry>) param.entrySet()) {
                log.append(entry.getKey() + ":" + entry.getValue() + "   ");
                // Every entry needs a non-null key and value, since toString on null throws
                // NullPointerException.
                bundle.putString(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        // Uses the context stored by init.
        AppsFlyerLib.getInstance().trackEvent(mContext, eventName, param);
    }

    public void LogEvent(String eventName) {
        LogEvent(eventName, (Map) null);
    }

    /**
     * Starts at class load and is reset on each tracked resume.
     */
    private static long enterTime = Utils.getCurrentTimes();

    public static void onAppResume() {
        if (!AdMgr.causeAdLeavingApplication) {
            enterTime = Utils.getCurrentTimes();
            getSingleton().LogEvent(EventName._App_Resume);
        }
    }

    public static void onAppPause() {
        if (!AdMgr.causeAdLeavingApplication) {
            // Time since the last tracked resume, in Utils.getCurrentTimes units; e.g. 1000 at
            // resume and 6000 at pause sends "5000".
            long time = Utils.getCurrentTimes() - enterTime;

            Map<String, String> map = new HashMap<>();
            map.put("time", "" + time);
            getSingleton().LogEvent(EventName._App_Leave, map);
        }
    }

    public static void onAppQuit () {
        // init must have run, since it creates task through startTimer.
        getSingleton().task.stop();
    }
}

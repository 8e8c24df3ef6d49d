/*
 * Static holder filled from the Application's attach and create hooks; onApplicationCreate also
 * starts UMManager and ReportUtil and registers one lifecycle callback. That callback stores the
 * activity on create and resume, clears it on destroy only when it is the stored one, and reports
 * create, resume and pause to both ReportUtil and UMManager. DeviceInfo and MopubRewardVideo read
 * the stored Application and Activity through the getters.
 */
package com.velvorix.molib.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velvorix.molib.util.ReportUtil;
import com.velvorix.umlib.UMManager;

/**
 * App-wide state: the Application and the activity most recently resumed or created. Each
 * activity's lifecycle is reported and counted.
 */
public class GlobalManager {
    private static Application sApplication;
    private static Activity sActivity;

    /**
     * Lets getApplication work before onApplicationCreate; only the reference is stored and
     * nothing is started.
     */
    public static void onApplicationAttach(Application app) {
        sApplication = app;
    }

    public static void onApplicationCreate(Application app) {
        sApplication = app;
        UMManager.getInstance().init(app);
        ReportUtil.getInstance().init();
        // Each call registers another callback, so reports are made once per registration.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivity = activity;
                ReportUtil.getInstance().reportLifeCycle(activity.getClass().getName(), "onCreate");
                UMManager.getInstance().onCreate(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sActivity = activity;
                ReportUtil.getInstance().reportLifeCycle(activity.getClass().getName(), "onResume");
                UMManager.getInstance().onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ReportUtil.getInstance().reportLifeCycle(activity.getClass().getName(), "onPause");
                UMManager.getInstance().onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The identity check keeps a newer activity: when A opens B, B resumes before A is
                // destroyed, and A's destroy must not clear B.
                if (sActivity == activity) {
                    sActivity = null;
                }
            }
        });
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * Null before the first activity is created and after the stored one is destroyed.
     */
    public static Activity getActivity() {
        return sActivity;
    }
}

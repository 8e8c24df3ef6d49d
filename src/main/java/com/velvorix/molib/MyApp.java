/*
 * Application subclass with multidex support that forwards two lifecycle points to GlobalManager:
 * base-context attach first, then creation.
 */
package com.velvorix.molib;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.velvorix.molib.manager.GlobalManager;

public class MyApp extends MultiDexApplication {


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs once the base context is set, before onCreate.
        GlobalManager.onApplicationAttach(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        GlobalManager.onApplicationCreate(this);
    }
}

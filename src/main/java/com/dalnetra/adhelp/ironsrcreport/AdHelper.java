package com.dalnetra.adhelp.ironsrcreport;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.dalnetra.interactionlib.manager.AdsManager;
import com.dalnetra.interactionlib.tools.ReportUtil;

/**
 * Starts the interaction ad SDK for a game: reports, the ad config and the install receiver.
 */
public class AdHelper {

    /**
     * The channel is the campaign that CoobeeRefer stored, empty when there is none.
     */
    public static void initAds(Activity activity, String game) {
        ReportUtil.getInstance().init(activity);
        String versionName = "";
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String channel = activity.getSharedPreferences("cf", Activity.MODE_PRIVATE).getString("compaign", "");
        String uid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        AdsManager.getInstance().init(activity, game, versionName, channel, uid);
        AdsManager.getInstance().initSdkReceive(activity);
    }
}

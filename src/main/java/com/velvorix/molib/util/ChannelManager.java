package com.velvorix.molib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the channel that the manifest's meta-data names under a key.
 */
public class ChannelManager {
    private static final ChannelManager sInstance = new ChannelManager();

    public static ChannelManager getInstance() {
        return sInstance;
    }

    /**
     * Null when the key is missing.
     */
    public String getChannel(String key, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

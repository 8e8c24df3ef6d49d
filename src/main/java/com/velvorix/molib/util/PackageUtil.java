package com.velvorix.molib.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtil {
    private static final PackageUtil sInstance = new PackageUtil();

    public static PackageUtil getInstance() {
        return sInstance;
    }

    /**
     * The package of the apk file at apkPath, null when it is no readable apk.
     */
    public String getPackageName(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }
}

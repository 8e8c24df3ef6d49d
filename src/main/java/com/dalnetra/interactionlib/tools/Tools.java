/*
 * Helpers for the SDK's downloaded apks: deleting a file, checking the network through AdsManager,
 * opening the system installer, and reading package names of saved or installed apps. installApk
 * and installApkAbove7 differ only in how the file reaches the installer: a plain file uri, or a
 * FileProvider content uri with a read grant.
 */
package com.dalnetra.interactionlib.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.dalnetra.interactionlib.manager.AdsManager;

import java.io.File;

public class Tools {
    /**
     * getUriForFile throws IllegalArgumentException when no provider with this authority is
     * declared or the file lies outside its configured paths.
     */
    private static final String FILE_PROVIDER = "com.dalnetra.interactionsdk.fileProvider";

    /**
     * Returns false, without throwing, when the file is missing or can't be deleted.
     */
    public static boolean rmoveFile(String path) {
        return new File(path).delete();
    }

    public static boolean isNetworkAvailable(Context context) {
        return AdsManager.isNetworkAvailable(context);
    }

    /**
     * Below Android N the file's own uri goes to the installer.
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * From Android N on the installer reads the file through the SDK's FileProvider.
     */
    public static void installApkAbove7(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Without the read grant the installer could not open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * The package of the apk that SdkDownLoadManager saved as apkName + ".apk", null when there
     * is none.
     */
    public static String getPackageName(Context context, String apkName) {
        if (apkName == null) {
            return null;
        }
        // Must agree with where the apk was saved: on N and later apkName "game" resolves to
        // mdht/apk/game.apk under the app's files dir, before N under external storage.
        File dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new File(context.getFilesDir(), "mdht/apk")
                : new File(Environment.getExternalStorageDirectory(), "mdht/apk");
        File apk = new File(dir, apkName + ".apk");
        if (!apk.exists()) {
            return null;
        }
        // getPackageArchiveInfo gives null for a file that can't be parsed as an apk.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        return info == null ? null : info.packageName;
    }

    /**
     * True when getPackageInfo finds the package; NameNotFoundException means it is not installed.
     */
    public static boolean isAppLikeInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

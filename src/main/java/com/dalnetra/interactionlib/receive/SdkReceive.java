/*
 * Broadcast receiver that reacts to package install, replace and removal events. On add or replace
 * it reads the saved apk path from shared preferences and resolves that file's package name
 * through Tools. It then deletes a file named after the installed package. When the two package
 * names match, it adds the installed package to AdsManager's parameter map and sends that map
 * through ReportUtil.reportAct. Removal is only logged.
 */
package com.dalnetra.interactionlib.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalnetra.interactionlib.tools.SharedPreferenceUtil;
import com.dalnetra.interactionlib.manager.AdsManager;
import com.dalnetra.interactionlib.tools.ReportUtil;
import com.dalnetra.interactionlib.tools.Tools;

import java.util.Map;

public class SdkReceive extends BroadcastReceiver {

    private static final String TAG = SdkReceive.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:// 安装广播
            case Intent.ACTION_PACKAGE_REPLACED:// 替换广播
                String pkgName = intent.getData().getSchemeSpecificPart(); //获取安装包名

                // The "apkPath" key must have been stored earlier; its value is the file that
                // Tools.getPackageName resolves for the comparison below.
                String apkName = SharedPreferenceUtil.getInstance(context.getApplicationContext()).getSP("apkPath");
                String apkPkgName = Tools.getPackageName(context, apkName);
                Log.d(TAG, pkgName + "  保存的ap包名：" + apkPkgName);
                Tools.rmoveFile(pkgName +".apk");

                // 判断安装是否完成
                boolean isInstalled = Tools.isAppLikeInstalled(context, pkgName);
                if (isInstalled) {
                    Log.d(TAG, "apk安装完成");
                }
                // The null check covers a saved apk whose package name could not be resolved. For
                // example, if the saved apk resolves to a.b and a.b is installed, the report is
                // sent; any other installed package sends nothing.
                if (apkPkgName != null && apkPkgName.equals(pkgName)) {
                    final Map<String, Object> adsInfoMap = AdsManager.getInstance().getParams();
                    adsInfoMap.put("install_pkgname", pkgName); // 用于联网时上报安装
                    ReportUtil.getInstance().reportAct(adsInfoMap);
                }
                break;
            case Intent.ACTION_PACKAGE_REMOVED:// 卸载广播
                pkgName = intent.getData().getSchemeSpecificPart();
                Log.d(TAG, "被移除的apk-> " + pkgName);
                break;
        }
    }
}

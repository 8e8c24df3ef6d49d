/*
 * Static registry of the game's main activity, filled in by init. Other code uses it to look up
 * resources by name, check connectivity and read version info. Each accessor goes through
 * checkInited, which throws NoSuchFieldError until init has stored the activity. init must
 * therefore be called with the activity before any other method.
 */
package com.fenvania.aly;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.cocos2dx.javascript.AppActivity;

public class ActivityUtils {

    private static AppActivity mainActivity;
    private static Resources mainActivityResource;
     /**
      * Cached from the activity at init and used as the package for every resource identifier
      * lookup.
      */
     private static String packageName;

    public static void init(AppActivity context){
        mainActivity = context;
        mainActivityResource = mainActivity.getResources();
        packageName = mainActivity.getPackageName();

        initAdId();
    }

    /**
     * Either throws or returns true, so the "" / -1 / null fallbacks in its callers cannot be
     * reached.
     */
    private static boolean checkInited(){
        if (null == mainActivity){
            throw new NoSuchFieldError( "ActivityUtils wasn't inited!Please init first");
        }

        return true;
    }

    public static String getPackageName(){
        if (checkInited()){
            return packageName;
        }

        return "";
    }

    /**
     * Resolves the name to a string resource id and then reads it. An unknown name yields id 0,
     * which Resources.getString rejects with an exception.
     */
    public static String getResourceString(String p_name){
        int id = getIdentifier(p_name, "string");
        return mainActivityResource.getString(id);
    }

    public static int getLayoutId(String p_name){
        return getIdentifier(p_name, "layout");
    }

    public static int getAnimatorId(String p_name){
        return getIdentifier(p_name, "animator");
    }

    public static int getId(String p_name){
        return getIdentifier(p_name, "id");
    }

    /**
     * This is an instance method even though all state is static, so it needs an ActivityUtils
     * object. The view id is resolved by name in the app's own package.
     */
    public View findViewById(String strId){
        return getMainActivity().findViewById(getId(strId));
    }

    private static int getIdentifier(String p_name, String p_defType){
        if (checkInited()){
            // Resources.getIdentifier returns 0 when nothing matches, for example ("title",
            // "string") when no such string exists.
            return mainActivityResource.getIdentifier(p_name, p_defType, getPackageName());
        }
        return -1;
    }

    public static Activity getMainActivity(){
        if (checkInited()){
            return mainActivity;
        }
        return null;
    }

    public static boolean isNetworkConnected(){
        if (checkInited()){
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            // When there is no active network the info is null, which is reported as not
            // connected.
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Joins versionName and versionCode with an underscore, for example "1.2_12". If the package
     * lookup throws, both stay empty and the result is "_".
     */
    public static String getVersionInfo(){
        if (checkInited()){
            PackageManager pm = mainActivity.getPackageManager();
            String versionName = "";
            String versionCode = "";

            try {
                PackageInfo pi = pm.getPackageInfo(mainActivity.getPackageName(), 0);
                versionName = versionName + pi.versionName;
                versionCode = versionCode + pi.versionCode;
            }catch (Exception e){
                e.printStackTrace();
            }

            return versionName + "_" +  versionCode;
        }
        return "";
    }

    private static void initAdId() {
    }

}

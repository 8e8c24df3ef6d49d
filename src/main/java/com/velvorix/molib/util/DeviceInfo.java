/*
 * Singleton whose getters read from the Application stored in GlobalManager, so they need
 * GlobalManager.onApplicationAttach or onApplicationCreate to have run. Values come from system
 * services on each call; only getUUID_Time keeps its value across calls. Some getters turn
 * failures into fixed fallbacks: "" for version name and MAC address, "notFound" for the IMEI.
 */
package com.velvorix.molib.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.velvorix.molib.manager.GlobalManager;

import java.util.Locale;
import java.util.UUID;

/**
 * Device and app facts for the reports, read from the Application.
 */
public class DeviceInfo {
    private static final DeviceInfo sInstance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    /**
     * Null until GlobalManager receives the Application.
     */
    private Context context() {
        return GlobalManager.getApplication();
    }

    public String getUid() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getPackageName() {
        return context().getPackageName();
    }

    public String getVersionName() {
        try {
            // Any exception, not only NameNotFoundException, gives "".
            return context().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * "notFound" when the id can't be read, for example without the phone permission.
     */
    public String getIMEI() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getImei from Android O (API 26) on, getDeviceId below; a null from either is
            // returned as is.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
        } catch (Exception e) {
            return "notFound";
        }
    }

    /**
     * Made once, from a random uuid and the time, then kept in DeviceInfoSharedPreferences.
     */
    public String getUUID_Time() {
        DeviceInfoSharedPreferences sp = DeviceInfoSharedPreferences.getInstance();
        if (!sp.hasUUID(context())) {
            // The stored value is the uuid string, "_", then the System.currentTimeMillis()
            // digits; later calls return it unchanged.
            sp.putUUID(context(), UUID.randomUUID().toString() + "_" + System.currentTimeMillis());
        }
        return sp.getUUID(context());
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getMacAddress() {
        try {
            WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // On newer Android versions the platform returns a fixed placeholder here instead of
            // the real address; any exception gives "".
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public String getOS() {
        return "android";
    }

    public String getSim() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator as MCC and MNC digits.
        return tm.getSimOperator();
    }

    public String getCurrentLauguage() {
        // Language code of the default locale only, such as "en", without the region.
        return Locale.getDefault().getLanguage();
    }
}

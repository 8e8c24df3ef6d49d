/*
 * Lazily created singleton that sends an action report. init must run first to store the
 * application context. reportAct then adds the device brand and product, the OS release, the
 * current time and a device identifier to the caller's map. It passes the map to HttpManager as a
 * query to a fixed URL, and every callback ignores its result.
 */
package com.dalnetra.interactionlib.tools;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dalnetra.interactionlib.http.HttpManager;

import java.util.Map;

public class ReportUtil {

    private Context mApplicationContext;

    private ReportUtil() {

    }

    /**
     * Holder idiom: the JVM creates sInstance only on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final ReportUtil sInstance = new ReportUtil();
    }

    public static ReportUtil getInstance() {
        return ReportUtil.SingletonHolder.sInstance;
    }

    public void init(Context context) {
        this.mApplicationContext = context.getApplicationContext();
    }


    /**
     * 上报调用接口行为 /act.html?
     */
    public void reportAct(Map<String, Object> maps) {
        // These keys are written into the caller's map itself, so they remain there after the call
        // returns.
        maps.put("phone_type", getPhoneType());
        maps.put("system_version", getSystemVersion());
        maps.put("time", System.currentTimeMillis());
        maps.put("imei", getIMei());
        // Relies on mApplicationContext, which stays null until init has been called.
        HttpManager.getInstance(mApplicationContext).getQuery("https://report.example/act.html?", maps, new HttpManager.OnRequestListener() {
            @Override
            public void onSuccess(Object jsonObj) {

            }

            @Override
            public void onError(String errMsg) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public String getPhoneType() {
        // Brand and product are joined by a hyphen; for example, brand "acme" and product "x1"
        // give "acme-x1".
        return Build.BRAND + "-" + Build.PRODUCT;
    }

    public String getSystemVersion() {

        return Build.VERSION.RELEASE;
    }


    public String getIMei() {
        TelephonyManager telephonyManager = (TelephonyManager) mApplicationContext.getApplicationContext().
                getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;

        try {
            // getImei exists from API 26 (O), and older releases use getDeviceId. Any exception,
            // such as a SecurityException when the permission is missing, gives "notFound". A null
            // return from either call passes through as null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = telephonyManager.getImei();
            } else {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            imei = "notFound";
        }

         return imei;
    }

}

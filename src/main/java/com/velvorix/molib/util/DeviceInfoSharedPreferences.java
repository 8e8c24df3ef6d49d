/*
 * Stores one device identifier under the key "uuid" in the private preference file
 * "sp_device_name" and reads it back through a single shared instance. getUUID returns "" both
 * when nothing is stored and when an empty string was stored, so callers use hasUUID to tell the
 * two apart.
 */
package com.velvorix.molib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceInfoSharedPreferences {

    private static class SingletonHolder {
        private static final DeviceInfoSharedPreferences sInstance = new DeviceInfoSharedPreferences();

    }

    public static DeviceInfoSharedPreferences getInstance(){
        return SingletonHolder.sInstance;
    }

    private DeviceInfoSharedPreferences() {

    }

    public void putUUID(Context context,String uuid) {
        SharedPreferences sp = context.getSharedPreferences("sp_device_name",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uuid",uuid);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getUUID right after this call already sees the new value.
        editor.apply();
    }

    public boolean hasUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_device_name", Context.MODE_PRIVATE);
        return sp.contains("uuid");
    }

    public String getUUID(Context context) {
        return context.getSharedPreferences("sp_device_name",Context.MODE_PRIVATE).getString("uuid","");
    }
}

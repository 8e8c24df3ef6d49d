/*
 * Holds constant strings shared by reporting code: a base domain, key names for device, app and ad
 * fields, and preference file and key names.
 */
package com.velvorix.molib.config;

public class TTConfig {


    /**
     * Base address for reports; it ends with a slash, so a path can be appended directly.
     */
    public static final String DOMAIN = "https://report.example/";


    //事件名称
    public static final String INFOJSON = "infoJson";
    /**
     * Each value is a literal key string; changing one changes the key the receiving side sees.
     */
    public static final String UUID = "uuid";
    public static final String ACTEVENT = "act";
    public static final String PLACEMENTNAME = "placementName";
    public static final String PACKAGENAME = "packageName";
    public static final String VERSION_NAME = "version_name";
    public static final String LAN = "lan";
    public static final String SYSTEMVERSION = "systemVersion";
    public static final String OS = "os";
    public static final String MAC = "mac";
    public static final String MANUFACTURER = "manufacturer";
    public static final String MODEL = "model";
    public static final String CHANNEL = "channel";
    public static final String PID = "pid";
    public static final String UID = "uid";
    public static final String SIM = "sim";
    public static final String MEID = "meid";
    public static final String IMEI = "imei";
    public static final String IMSI = "imsi";
    public static final String ADSRC = "adsrc";

    //推荐使用一致的sharedPre
    public static final String SHAREPRE = "game_pref_ooxx";
    public static final String SP_DEVICE_NAME = "sp_device_name";//存储deviceName ,确保数据一致
    public static final String GAME = "game";
    public static final String CHANNEL_KEY = "UMENG_CHANNEL";//渠道
}

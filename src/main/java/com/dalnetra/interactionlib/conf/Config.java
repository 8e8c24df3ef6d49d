/*
 * Holds shared string constants: base request URLs, request parameter keys and values, and the
 * relative folder where downloaded reward videos are saved.
 */
package com.dalnetra.interactionlib.conf;

public class Config {
    /**
     * Ends with '?' so encoded parameters can be appended straight after it, the way getQuery
     * builds its request URL.
     */
    public static final String URL = "http://api.example/gameads?";
    public static final String DOMAIN = "https://domain.example/";
    public static final String ACT = "act.html?";
    public static final String SYSTEM_VERSION = "system_version";
    public static final String PHONE_TYPE = "phone_type";
    public static final String VERSION_NAME = "version_name";


    public static final String PLATFORM = "platform";
    public static final String PACKAGE = "package";
    public static final String CHANNEL = "channel";
    public static final String TIME = "time";
    public static final String UID = "uid";
    public static final String IMEI = "imei";
    public static final String PID = "pid";

    public static final String ANDROID = "android";
    public static final String GAME = "game";
    public static final String ADID = "adid";
    public static final String MILLON_NAME = "S";
    /**
     * Starts with '/' because it is joined to a base directory path by plain string concatenation.
     */
    public static final String VIDEO_DIR = "/mdht/reward";

}

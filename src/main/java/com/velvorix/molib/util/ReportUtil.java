/*
 * Sends analytics reports as HTTP GET requests to the host taken from InitConfig. Each report
 * method copies the common device fields from getBaseMap into a fresh map, adds its own event
 * fields, and passes the map with a path such as "init?" or "act?" to doRequest. doRequest builds
 * a RequestClient and hands it to HttpManager, and only logs the outcome. mChannel is filled only
 * by init or reportReferrer, so any report sent before either call carries a null channel.
 */
package com.velvorix.molib.util;

import android.os.Build;

import com.velvorix.molib.config.ADSRC;
import com.velvorix.molib.config.ADType;
import com.velvorix.molib.httplib.HttpManager;
import com.velvorix.molib.httplib.RequestClient;
import com.velvorix.molib.httplib.adapter.ResponseStringAdapter;
import com.velvorix.molib.httplib.config.HttpMethod;
import com.velvorix.molib.httplib.iml.ResponseCallback;
import com.velvorix.molib.httplib.intercepter.HttpIntercepter;
import com.velvorix.molib.manager.GlobalManager;
import com.velvorix.molib.manager.InitConfig;

import java.util.HashMap;
import java.util.Map;

public class ReportUtil {
    private static final String TAG = "ReportUtil";
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    /**
     * Channel read through ChannelManager under CHANNEL_KEY; written by init and reportReferrer
     * and read by every getBaseMap call.
     */
    private String mChannel;

    /**
     * The holder class loads on the first getInstance call, so the single instance is created
     * lazily and once, guarded by class initialization.
     */
    private static class SingletonHolder{
        private static final ReportUtil sInstance = new ReportUtil();
    }

    private ReportUtil (){};

    public static ReportUtil getInstance(){
        return SingletonHolder.sInstance;
    }

    public void init(){
        // The channel must be read before reportInit, because the base map that reportInit sends
        // includes mChannel.
        mChannel = ChannelManager.getInstance().getChannel(CHANNEL_KEY, GlobalManager.getApplication());
        reportInit();
    }
    public void reportReferrer(String referrerUrl){
        // Rereads the channel, then sends the same fields as reportInit plus the referrer URL on
        // the same "init?" path.
        mChannel = ChannelManager.getInstance().getChannel(CHANNEL_KEY, GlobalManager.getApplication());
        Map<String, Object> maps = new HashMap<>(getBaseMap());
        maps.put("sim",DeviceInfo.getInstance().getSim());
        maps.put("lan",DeviceInfo.getInstance().getCurrentLauguage());
        maps.put("referrer",referrerUrl);
        doRequest(maps,"init?");
    }
    private void reportInit(){
        Map<String, Object> maps = new HashMap<>(getBaseMap());
        maps.put("sim",DeviceInfo.getInstance().getSim());
        maps.put("lan",DeviceInfo.getInstance().getCurrentLauguage());
        doRequest(maps, "init?");
    }
    public Map<String, Object > getBaseMap(){
        // A new map is built on each call, so "time" holds the millisecond clock at the moment of
        // that report; callers copy it into another HashMap before adding their own fields.
        Map<String,Object> maps = new HashMap<>();
        maps.put("game",DeviceInfo.getInstance().getPackageName());
        maps.put("uid",DeviceInfo.getInstance().getUid());
        maps.put("version_name",DeviceInfo.getInstance().getVersionName());
        maps.put("channel",mChannel);
        maps.put("platform","android");
        maps.put("phone_type",getPhoneType());
        maps.put("system_version",DeviceInfo.getInstance().getSystemVersion());
        maps.put("time",System.currentTimeMillis());
        maps.put("imei", DeviceInfo.getInstance().getIMEI());
        maps.put("guid", DeviceInfo.getInstance().getUUID_Time());
        maps.put("manufacturer", DeviceInfo.getInstance().getManufacturer());
        maps.put("mac",DeviceInfo.getInstance().getMacAddress());
        maps.put("os",DeviceInfo.getInstance().getOS());
        return maps;
    }

    private String getPhoneType(){
        // For example, a brand "abc" and a product "xyz" give "abc-xyz".
        return Build.BRAND + "-" + Build.PRODUCT;
    }
    public void doRequest(Map<String,Object> maps,String path){
        // Responses and error messages only go to the debug log and complete does nothing, so
        // report methods return nothing and callers learn nothing of the outcome.
        RequestClient request = new RequestClient.Builder()
                .setHost(InitConfig.getInstance().getDomain())
                .setPath(path)
                .setMethod(HttpMethod.GET)
                .setParams(maps)
                .setIntercepter(new HttpIntercepter())
                .setAdapter(new ResponseStringAdapter())
                .setCallback(new ResponseCallback<String>() {
                    @Override
                    public void success(String response) {
                        LogUtil.d(TAG,response);
                    }

                    @Override
                    public void fail(String errorMsg) {
                        LogUtil.d(TAG,errorMsg);
                    }

                    @Override
                    public void complete() {

                    }
                })
                .apply();
        HttpManager.getInstance().doRequest(request);
    }
     //以下为业务上报
    public void reportLoad(String pid, ADType adType, ADSRC adsrc){
        // adType and adsrc must be non-null here and in the other ad reports, because their
        // getters are called while building the map.
        Map<String, Object> maps = new HashMap<>(getBaseMap());
        maps.put("pid",pid);
        maps.put("adsrc",adsrc.getAdsrc());
        maps.put("adtype",adType.getValue());
        doRequest(maps,"load?");
    }
    public void reportShow(String pid, ADType adType, ADSRC adsrc){
        Map<String, Object> maps = new HashMap<>(getBaseMap());
        maps.put("adsrc",adsrc.getAdsrc());
        maps.put("pid",pid);
        maps.put("adtype",adType.getValue());
        doRequest(maps,"show?");
    }
    public void reportAdEvent(String pid, String eventName, ADType type, ADSRC adsrc){
        // Fills interactionType with -2, so reports without one still carry that field, set to -2.
        reportAdEvent(pid,eventName,-2,type,adsrc);
    }

    public void reportAdEvent(String pid, String eventName,int interactionType, ADType type,ADSRC adsrc){
        Map<String, Object> maps = new HashMap<>(getBaseMap());
        maps.put("act",eventName);
        maps.put("adsrc",adsrc.getAdsrc());
        maps.put("pid",pid);
        maps.put("adtype",type.getValue());
        maps.put("interactionType", interactionType);
        doRequest(maps,"act?");
    }
    public void reportLifeCycle(String activityName, String eventName){
        // Logged locally before the report is built, so the event shows in the debug log even if
        // the request fails.
        LogUtil.d("LIFECYCLE","activityName: " + activityName + " ,eventName: " + eventName);
        Map<String, Object> maps = new HashMap<>(getBaseMap());
        maps.put("activity_name",activityName);
        maps.put("lifecycle_name",eventName);
        doRequest(maps,"lifecycle?");
    }

    public void reportAdErrorEvent(String pid, String eventName,int errorCode,String errorMsg, ADType type,ADSRC adsrc){
        // Uses the same "act?" path as reportAdEvent; only the errorCode and errorMsg fields mark
        // the report as an error.
        Map<String, Object> maps = new HashMap<>(getBaseMap());
        maps.put("errorCode",errorCode);
        maps.put("errorMsg",errorMsg);
        maps.put("act",eventName);
        maps.put("adsrc",adsrc.getAdsrc());
        maps.put("pid",pid);
        maps.put("adtype",type.getValue());
        doRequest(maps, "act?");
    }

    //apk下载完成监听上报
    public void reportDownloadFinish(String pid, String appName,String packageName,String download_event,ADType adType){
        // Unlike the ad event reports on "act?", the two download reports carry no adsrc and no
        // act field; this one also adds app_package.
        Map<String, Object> maps = new HashMap<>(getBaseMap());
        maps.put("pid",pid);
        maps.put("app_package",packageName);
        maps.put("app_name",appName);
        maps.put("adtype",adType.getValue());
        maps.put("download_event",download_event);
        doRequest(maps,"act?");
    }
    //apk下载状态监听上报
    public void reportDownloadEvent(String pid, String appName, String eventName,ADType adType){
        // Same path and fields as reportDownloadFinish except that app_package is left out.
        Map<String, Object> maps = new HashMap<>(getBaseMap());
        maps.put("pid",pid);
        maps.put("download_event",eventName);
        maps.put("app_name",appName);
        maps.put("adtype",adType.getValue());
        doRequest(maps,"act?");
    }
}

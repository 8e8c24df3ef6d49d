/*
 * Wraps the Umeng analytics SDK. init must run first, because it sets mApplication, which getUid
 * and every event method read. It also registers a uid built from the device serial and Android ID
 * as a pre-property and as the profile sign-in. onCreate, onResume and onPause pass an Activity to
 * UMGameAgent for game statistics, and the event methods pass ids, labels or maps to
 * MobclickAgent.
 */
package com.velvorix.umlib;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户行为统计相关类
 */
public class UMManager {

    private static class SingletonHolder{
        private static final UMManager sInstance = new UMManager();
    }
    public static UMManager getInstance(){
        return SingletonHolder.sInstance;
    }
    private UMManager(){

    }
    /**
     * Null until init runs; the event methods pass it to MobclickAgent as the context.
     */
    private Application mApplication;
    public void init(Application app){
        mApplication = app;
        //初始化，设备类型为 1
        UMConfigure.init(mApplication, 1,null);

        //以下同时初始化
        UMConfigure.setEncryptEnabled(true);
        // A JSONException here is only printed, so registration goes on with whatever properties
        // were set.
        JSONObject preProperties = new JSONObject();
        try {
            //普通统计
            preProperties.put("uid",getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MobclickAgent.registerPreProperties(mApplication,preProperties);
        //页面统计自动
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // getUid is computed again here, so the sign-in id and the registered pre-property are
        // built by the same rule.
        MobclickAgent.onProfileSignIn(getUid());
    }
    public void onCreate(Activity activity){
        //游戏统计
        UMGameAgent.init(activity);

    }
    public void onResume(Activity activity){
        UMGameAgent.onResume(activity);
    }
    public void onPause(Activity activity){
        UMGameAgent.onPause(activity);
    }
    private String getUid(){
        // Joins the serial and the Android ID with "-"; for example, serial "s1" and ID "a2" give
        // "s1-a2".
        String androidId = Settings.System.getString(mApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serialNo;
        try {
            // Build.getSerial on API 26 and up can throw SecurityException without the phone-state
            // permission, so the catch falls back to Build.SERIAL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                serialNo = Build.getSerial();
            }else{
                serialNo = Build.SERIAL;
            }
        }catch (Exception e){
            serialNo = Build.SERIAL;
        }

        return serialNo + "-" + androidId;
    }
    /**
     * 计数事件统计
     * eventId--事件id
     *
     */
    public void countEvent(String eventId){
        // 第一个参数是上下文对象context
        // 第二个参数是事件Id
        // 最终会上报到友盟后台
        MobclickAgent.onEvent(mApplication, eventId);
    }
    /**
     * 计数事件统计
     * label--事件标签
     * 例：商品id
     */
    public void countEvent(String eventId,String label){
        // The label is sent along with the event id, so counts can be split by label, such as a
        // goods id.
        MobclickAgent.onEvent(mApplication, eventId, label);
    }
    /**
     * 行为事件统计
     * 例：某个属性被点击的次数
     */
    public void behaviorEvent(String eventId, Map<String,Object> maps){
        // The map entries are sent as the event's attributes in one call.
        MobclickAgent.onEventObject(mApplication,eventId,maps);
    }
}

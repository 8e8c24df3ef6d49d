/*
 * Coordinates interstitial and rewarded-video ads through one process-wide instance. init stores
 * the game, version, channel and uid, resets the config list and starts a background GET; each
 * entry of the JSON "result" array becomes a ResultBean in dataList. loadInteraction and
 * loadReward read the isLoading and isDataReady flags that request sets: they report
 * onConfigLoading or onConfigError until the config has arrived, then build an Interaction or
 * Reward for the type and cache it in map or videoMap. The ready checks and show methods look
 * those cached objects up by type, so init must run first and a load for the same type must come
 * before a show.
 */
package com.dalnetra.interactionlib.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalnetra.interactionlib.adtype.Interaction;
import com.dalnetra.interactionlib.adtype.Reward;
import com.dalnetra.interactionlib.http.ThreadPoolManager;
import com.dalnetra.interactionlib.inter.IInteractionCallback;
import com.dalnetra.interactionlib.inter.IRewardCallback;
import com.dalnetra.interactionlib.model.ResultBean;
import com.dalnetra.interactionlib.receive.SdkReceive;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsManager {

    /**
     * Created lazily by getInstance; every caller shares this one object and its flags.
     */
    private static AdsManager instance;
    /**
     * Listener from the latest loadInteraction call; a later call replaces it for all types.
     */
    private IInteractionCallback mListener;
    /**
     * Listener from the latest loadReward call; a later call replaces it for all types.
     */
    private IRewardCallback mRewardListener;
    private Interaction interaction;
    private Reward reward;
    /**
     * Created on the first load call from that call's Context. showInterstitial and showReward
     * post to it, so a load must run before any show; destroy sets it to null and the next load
     * creates it again.
     */
    private MyHandler myHandler;
    private SdkReceive sdkReceive;
    public static final String TAG = AdsManager.class.getSimpleName();
    /**按类型缓存的插屏广告*/
    private Map<String, Interaction> map;
    /**
     * Reward objects keyed by the type passed to loadReward. A new load for the same type replaces
     * the old entry. This map and the interstitial map are recreated by init and emptied by
     * destroy.
     */
    private Map<String, Reward> videoMap;
    private boolean isLoading;//是否正在请求广告配置信息
    private boolean isDataReady;//是否已获取到广告配置信息
    /**
     * Message passed to onConfigError. It stays null until some request fails, so onConfigError
     * can receive null.
     */
    private String configError;//请求广告配置过程中有错
    /**
     * Filled on a pool thread by requestConfig and exposed through getDataList. volatile covers
     * only the reference, which init replaces and destroy sets to null.
     */
    private volatile List<ResultBean> dataList;

    private String channel;
    private String version_name;
    private String game;
    private String uid;
    /**
     * Set only by the show methods and read by getParams.
     */
    private String adid;
    /**
     * Overwritten by every load, ready check and show, so getParams reports the most recently used
     * type.
     */
    private String adType;

    private AdsManager() {
    }

    public static AdsManager getInstance() {
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds report parameters from the init values and the last type and ad id. "event" is the
     * type followed by "Install"; for example, type "banner" gives "bannerInstall". The map is new
     * on each call, so callers may change it.
     */
    public Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("game", game);
        params.put("channel", channel);
        params.put("version_name", version_name);
        params.put("pid", adid);
        params.put("type", adType);
        params.put("event", adType + "Install");
        return params;
    }

    /**
     * Used only as a target for post; handleMessage ignores messages, and the Context is held
     * weakly.
     */
    class MyHandler extends Handler {
        private final WeakReference<Context> mActivity;

        private MyHandler(Context activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }

    public List<ResultBean> getDataList() {
        return dataList;
    }

    /**
     * Registers SdkReceive for package added, removed and replaced broadcasts. The "package" data
     * scheme is required because these broadcasts carry a package URI and would not match a filter
     * without it. Each call creates a new receiver, and unRegister keeps only the latest one.
     */
    public void initSdkReceive(Activity context) {
        sdkReceive = new SdkReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        //注册广播
        filter.addDataScheme("package");
        context.registerReceiver(sdkReceive, filter);
    }

    /**
     * Must be given the same context the receiver was registered with; Android throws
     * IllegalArgumentException for a receiver that context does not hold.
     */
    public void unRegister(Activity context) {
        if (sdkReceive != null) {
            context.unregisterReceiver(sdkReceive);
        }
    }

    /**
     * 第一步调用 必须初始化SDK
     * @param ctx
     * @param game 游戏标识
     * @param version_name 应用版本号
     * @param channel 渠道信息
     * @param uid 唯一标志信息
     */
    public void init(Context ctx, String game, String version_name, String channel, String uid) {
        // Replacing both maps drops every ad object cached before this init.
        map = new HashMap<>();
        videoMap = new HashMap<>();
        this.game = game;
        this.version_name = version_name;
        this.channel = channel;
        this.uid = uid;
        // The old list is emptied before it is replaced, so any reference obtained earlier from
        // getDataList is left empty.
        if (dataList != null && dataList.size() > 0) {
            Log.d(TAG, "changdu: " + dataList.size());
            dataList.clear();
        }
        dataList = new ArrayList<>();
        requestConfig(ctx, game, version_name, channel);
    }

    /**
     * Reports its result only through isLoading, isDataReady and configError. Callers learn the
     * outcome on their next load or ready call, not through a callback.
     */
    private void requestConfig(final Context ctx, final String game, final String version_name, final String channel) {
        if (isLoading) {//正在请求
            return;
        }
        final StringBuilder out = new StringBuilder();//StringBuilder 用于存放请求参数
        final Map<String, String> params = new HashMap<>();
        params.put("channel", channel);
        params.put("game", game);
        params.put("version_name", version_name);
        params.put("platform", "android");
        if (isNetworkAvailable(ctx)) {
            // Keys come from a HashMap, so their order in the query is unspecified. Values are
            // Uri-encoded; for example, channel "a b" becomes channel=a%20b.
            for (String key : params.keySet()) {
                if (out.length() != 0) {
                    out.append("&");
                }
                out.append(key).append("=").append(Uri.encode(params.get(key)));
            }

            // Set before the task is queued, so an init made while the request runs returns at the
            // guard above.
            isLoading = true;
            ThreadPoolManager.executeTask(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection httpURLConnection = null;
                    InputStream is;
                    try {
                        URL url = new URL("https://config.example/gameads?" + out);
                        httpURLConnection = (HttpURLConnection) url.openConnection();
                        httpURLConnection.setRequestMethod("GET");
                        // A connect or read taking over 10 seconds throws, and the catch block
                        // records it as the config error.
                        httpURLConnection.setConnectTimeout(10000);
                        httpURLConnection.setReadTimeout(10000);
                        int code = httpURLConnection.getResponseCode();
                        if (code == HttpURLConnection.HTTP_OK) {//服务正常返回
                            is = httpURLConnection.getInputStream();
                            BufferedReader bf = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                            String line;
                            StringBuffer buffer = new StringBuffer();
                            while ((line = bf.readLine()) != null) {
                                buffer.append(line);
                            }

                            bf.close();
                            is.close();
                            JSONObject jsonObject = new JSONObject(buffer.toString());
                            // A missing code reads as -1, so only an explicit 1 counts as success.
                            int error_code = jsonObject.optInt("code", -1);//正常返回code为1
                            if (error_code == 1) {//输入参数正确
                                // Each entry needs all five fields. A missing one throws
                                // JSONException into the catch block and marks the config as
                                // failed, while entries already added stay in dataList.
                                JSONArray result = jsonObject.getJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject childObj = result.getJSONObject(i);
                                    String adid = childObj.getString("adid");
                                    String adType = childObj.getString("ad_type");
                                    String apk_url = childObj.getString("apk_url");
                                    String show_url = childObj.getString("show_url");
                                    int countDown = childObj.getInt("count_down");
                                    ResultBean resultBean = new ResultBean();
                                    resultBean.setAd_type(adType);
                                    resultBean.setAdid(adid);
                                    resultBean.setShow_url(show_url);
                                    resultBean.setApk_url(apk_url);
                                    resultBean.setCount_down(countDown);
                                    dataList.add(resultBean);
                                }
                                // The flags change only after every entry is added, so isDataReady
                                // true means the list is complete.
                                isLoading = false;
                                isDataReady = true;
                                Log.d(TAG, "list 长度：" + dataList.size());
                                Log.d(TAG, "请求完成");
                            } else {
                                isDataReady = false;
                                isLoading = false;
                                Log.d(TAG, "参数不正确");
                                configError = "配置请求参数不正确";
                            }
                        } else {
                            isDataReady = false;
                            isLoading = false;
                            Log.d(TAG, "服务出错");
                            configError = "服务出错";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isDataReady = false;
                        isLoading = false;
                        Log.d(TAG, e.toString());
                        configError = e.toString();
                    } finally {
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    }
                }
            });
        } else {
            isDataReady = false;
            isLoading = false;
            Log.d(TAG, "网络无连接");
            configError = "网络无连接";
        }
    }

    /**
     * 加载类型为 type 的插屏广告
     * @param ctx
     * @param type
     * @param listener
     */
    public void loadInteraction(Context ctx, String type, IInteractionCallback listener) {
        // The type is recorded before the checks, so getParams reflects it even if the load is
        // refused.
        adType = type;
        if (myHandler == null) {
            myHandler = new MyHandler(ctx);
        }
        mListener = listener;
        // No retry is scheduled; the caller must call load again after the config finishes.
        if (isLoading) {
            mListener.onConfigLoading();
            return;
        }
        if (!isDataReady) {
            mListener.onConfigError(configError);
            return;
        }
        // Each call builds a fresh Interaction and replaces the cached entry for this type.
        interaction = new Interaction(ctx, type, game, version_name, channel, uid, mListener);
        map.put(type, interaction);
        interaction.loadInteraction(ctx);
    }

    /**
     * 加载类型为 type 的激励视频
     * @param ctx
     * @param type
     * @param listener
     */
    public void loadReward(Context ctx, String type, IRewardCallback listener) {
        adType = type;
        mRewardListener = listener;
        if (myHandler == null) {
            myHandler = new MyHandler(ctx);
        }
        if (isLoading) {
            mRewardListener.onConfigLoading();
            return;
        }
        if (!isDataReady) {
            mRewardListener.onConfigError(configError);
            return;
        }
        // Like the interstitial path: a fresh Reward replaces any cached one for this type.
        reward = new Reward(ctx, type, game, version_name, channel, uid, mRewardListener);
        videoMap.put(type, reward);
        reward.loadReward(ctx);
    }

    /**
     * 插屏广告是否准备完毕
     * @param type
     * @return
     */
    public boolean isInterstitialReady(String type) {
        adType = type;
        // Returns false while the config is missing or when no load has been made for this type;
        // otherwise the cached object decides.
        if (isDataReady) {
            if (map.get(type) != null) {
                return map.get(type).isInteractionReady();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 激励视频是否准备完毕
     * @param type
     * @return
     */
    public boolean isRewardReady(String type) {
        adType = type;
        if (isDataReady) {
            if (videoMap.get(type) != null) {
                return videoMap.get(type).isRewardReady();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 获取已缓存好的类型为 type 的插屏广告
     * @param ctx
     * @param type
     */
    public void showInterstitial(final Context ctx, final String type) {
        adType = type;
        // Reads the cached entry directly, so a successful loadInteraction for this type is
        // required first.
        adid = map.get(type).getAdid();
        // The show runs on the looper of the thread that first called a load method, because the
        // handler was created there.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                map.get(type).showInteraction(ctx);
            }
        });
    }

    /**
     * 获取已缓存好的类型为 type 的激励视频
     * @param ctx
     * @param type
     */
    public void showReward(final Context ctx, final String type) {
        adType = type;
        // Requires a successful loadReward for this type, as the interstitial show does.
        adid = videoMap.get(type).getAdid();
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                videoMap.get(type).showReward(ctx);
            }
        });
    }

    /**
     * 释放插屏广告和激励视频广告的引用资源
     */
    public void destroy() {
        // Clears the caches and the config list and resets isDataReady, so loads report
        // onConfigError until init runs again. The listener fields and the last Interaction and
        // Reward references are kept.
        if (map != null && map.size() > 0) {
            map.clear();
        }
        if (videoMap != null && videoMap.size() > 0) {
            videoMap.clear();
        }
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
        isDataReady = false;
        if (myHandler != null) {
            myHandler = null;
        }
    }

    /**
     * 判断网络是否连接
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any network reports CONNECTED. If no service or no network info
        // is available, it returns false.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;

    }
}

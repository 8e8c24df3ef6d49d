/*
 * Shows one full-screen image ad as an overlay. At construction it picks one ad at random from the
 * AdsManager list. loadReward either reuses the bitmap already cached on that ResultBean or
 * downloads the image from show_url on a pool thread, then marks the ad ready. showReward attaches
 * the overlay to an Activity and starts a per-second countdown; when the countdown ends it reveals
 * the close button and reports completion. Each stage is sent to ReportUtil as a map of uid, game,
 * channel, version_name, pid, type and an event name prefixed with type.
 */
package com.dalnetra.interactionlib.adtype;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetra.interactionlib.R;
import com.dalnetra.interactionlib.http.SdkDownLoadManager;
import com.dalnetra.interactionlib.http.ThreadPoolManager;
import com.dalnetra.interactionlib.inter.IRewardCallback;
import com.dalnetra.interactionlib.manager.AdsManager;
import com.dalnetra.interactionlib.manager.DownloadManager;
import com.dalnetra.interactionlib.model.ResultBean;
import com.dalnetra.interactionlib.tools.ImageUtils;
import com.dalnetra.interactionlib.tools.ReportUtil;
import com.dalnetra.interactionlib.tools.Tools;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Each instance serves only the ad chosen in its constructor; showReward does nothing until
 * loadReward has set isRewardReady, so loading must come first.
 */
public class Reward {

    private static final String TAG = Reward.class.getSimpleName();
    private FrameLayout frameLayout;
    private String apk_url;
    private String adid;
    private String versionName;
    private String channel;
    private String uid;
    private String game;
    private ImageView interactionBg;
    /**
     * 插屏地址
     */
    private String show_url;

    /**
     * Set true only by a successful loadReward (cached or downloaded); cleared on load failure and
     * by hideInteraction.
     */
    private boolean isRewardReady = false;
    /**
     * 回调
     */
    private IRewardCallback mListener;
    private ResultBean mBean;

    private TextView countDownTx;
    /**
     * Seconds taken from the chosen bean's count_down; zero skips both the countdown text and the
     * timer.
     */
    private int countDown;
    private MyCountDownTimer myCountDownTimer;
    private ImageView closeImg;
    private String type;
    /**
     * Image shown by initRewardBg; when it is null at show time, the show is reported as failed
     * instead.
     */
    private Bitmap bitmap;
    /**
     * Time in milliseconds of the last showReward call that passed the three-second repeat check;
     * starts at 0, so the first call always passes.
     */
    private long lastResolve;

    /**
     * Inner (non-static) class so its callbacks can update this Reward's countdown text, close
     * button and listener.
     */
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
         *                          <p>
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        private MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            Log.d(TAG, "onTick" + (millisUntilFinished));
            // Rounds up to whole seconds: 4300 ms gives 4 plus 1 for the remainder, so "5S";
            // exactly 3000 ms gives "3S".
            int value = (int) (millisUntilFinished / 1000);
            if (millisUntilFinished % 1000 > 0) {
                value += 1;
            }
            String display = value + "S";
            countDownTx.setText(display);
        }

        @Override
        public void onFinish() {
            // Runs only if the timer was not cancelled, so closing early through hideInteraction
            // prevents onComplete.
            countDownTx.setVisibility(View.GONE);
            closeImg.setVisibility(View.VISIBLE);
            //倒计时结束,回调
            mListener.onComplete(adid);
        }
    }


    public boolean isRewardReady() {
        return isRewardReady;
    }

    public String getAdid() {
        return adid;
    }

    /**
     * 构造方法
     *
     * @param ctx      activity
     * @param type     插屏 激励视频
     * @param game     游戏
     * @param channel  渠道
     * @param uid      用户标识
     * @param listener 回调
     */
    public Reward(Context ctx, String type, String game, String version_name, String channel, String uid, IRewardCallback listener) {
        this.mListener = listener;
        ReportUtil.getInstance().init(ctx);
        this.type = type;
        this.uid = uid;
        this.game = game;
        this.versionName = version_name;
        this.channel = channel;
        // mBean, show_url, apk_url, adid and countDown are filled only when the list exists;
        // otherwise they keep their defaults.
        if (AdsManager.getInstance().getDataList() != null) {
            this.mBean = getRandom(AdsManager.getInstance().getDataList());
            this.show_url = mBean.getShow_url();
            this.apk_url = mBean.getApk_url();
            this.adid = mBean.getAdid();
            this.countDown = mBean.getCount_down();
        }
        // The view is built even when no ad was chosen.
        initView(ctx);
    }

    /**
     * 从列表中随机选取一个
     *
     * @param dataList 广告列表
     * @return 选中的广告
     */
    private ResultBean getRandom(List<ResultBean> dataList) {
        Random random = new Random();
        // nextInt(size) returns 0 to size-1; an empty list makes it throw
        // IllegalArgumentException.
        int i = random.nextInt(dataList.size());
        Log.d(TAG, "当前是第几个： " + i + " adid: " + dataList.get(i).getAdid());
        return dataList.get(i);
    }

    private void initView(Context ctx) {
        // Inflated without a parent, so nothing is on screen until showReward adds the container
        // to an Activity.
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_interaction, null, false);
        frameLayout = view.findViewById(R.id.interaction_container);
        interactionBg = frameLayout.findViewById(R.id.interaction_bg);
        countDownTx = frameLayout.findViewById(R.id.tx_count_down);
        closeImg = frameLayout.findViewById(R.id.btn_close);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified and the close reported before hideInteraction nulls
                // mListener, so the order matters.
                mListener.onClose(adid);
                HashMap<String, Object> map = new HashMap<>();
                map.put("uid", uid);
                map.put("game", game);
                map.put("channel", channel);
                map.put("version_name", versionName);
                map.put("pid", adid);
                map.put("type", type);
                map.put("event", type + "Close");
                ReportUtil.getInstance().reportAct(map);
                hideInteraction(frameLayout);
            }
        });
    }

    private void initRewardBg(Context ctx, String apk_url) {
        // A missing apk_url stops setup entirely: neither onShow nor the click handler is
        // installed.
        if (ctx == null || frameLayout == null || TextUtils.isEmpty(apk_url)) {
            return;
        }
        //这里直接展示广告，图片已经下载
        if (bitmap != null) {
            // onShow fires only when an image exists; the overlay is attached either way.
            mListener.onShow(adid);
            interactionBg.setImageBitmap(bitmap);
        } else {
            // No image: the error is reported as type + "ShowFail" while the overlay stays
            // attached.
            mListener.onVideoError(adid);
            HashMap<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("game", game);
            map.put("channel", channel);
            map.put("version_name", versionName);
            map.put("pid", adid);
            map.put("type", type);
            map.put("event", type + "ShowFail");
            ReportUtil.getInstance().reportAct(map);
        }
        // The handler captures ctx and apk_url and is set again on every show.
        interactionBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClick(adid);
                if (!TextUtils.isEmpty(apk_url)) {
                    DownloadManager manager = DownloadManager.getInstance(ctx.getApplicationContext());
                    List<String> downUrlList = manager.getDownUrlList();
                    // DownloadManager keeps the URLs already started, so a second click on the
                    // same apk_url still calls onClick but starts no new download, toast or
                    // report.
                    if (!downUrlList.contains(apk_url)) {
                        Toast.makeText(ctx, "开始下载...", Toast.LENGTH_SHORT).show();
                        manager.addUrl(apk_url);
                        SdkDownLoadManager.getInstance().downloadApk(ctx, apk_url);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("uid", uid);
                        map.put("game", game);
                        map.put("channel", channel);
                        map.put("version_name", versionName);
                        map.put("pid", adid);
                        map.put("type", type);
                        // The report arguments are handed over before the "event" key is put into
                        // the same map.
                        DownloadManager.setReportArgs(map);
                        map.put("event", type + "Click");
                        ReportUtil.getInstance().reportAct(map);
                    }
                }
            }
        });
    }

    private void reportSuccess(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("game", game);
        map.put("channel", channel);
        map.put("version_name", versionName);
        map.put("pid", adid);
        map.put("type", type);
        map.put("event", type + "LoadSuccess");
        ReportUtil.getInstance().reportAct(map);
    }

    private void reportLoadError(String err){
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("game", game);
        map.put("channel", channel);
        map.put("version_name", versionName);
        map.put("pid", adid);
        map.put("type", type);
        map.put("event", type + "LoadError");
        map.put("errorMsg", err);
        ReportUtil.getInstance().reportAct(map);
    }



    /**
     * 加载广告
     */
    public void loadReward(Context ctx) {
        // The Request event is always reported first, before any cached or network path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("game", game);
        map.put("channel", channel);
        map.put("version_name", versionName);
        map.put("pid", adid);
        map.put("type", type);
        map.put("event", type + "Request");
        ReportUtil.getInstance().reportAct(map);
        // Cached path: another Reward that chose the same bean already downloaded its image, so no
        // network call is made and everything happens synchronously.
        if (mBean.isReady()) {
            // isRewardReady is set before onRewardAdLoad, so showReward may be called from inside
            // that callback.
            isRewardReady = mBean.isReady();
            bitmap = mBean.getBitmap();
            mListener.onRewardAdLoad(adid);
            reportSuccess();
        } else {
            if(Tools.isNetworkAvailable(ctx)){
                // The download runs on the ThreadPoolManager task, so listener callbacks on this
                // path come from that task rather than the caller's thread.
                ThreadPoolManager.executeTask(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection conn = null;
                        try {
                            URL myurl = new URL(show_url);
                            conn = (HttpURLConnection) myurl.openConnection();
                            //设置超时间为10秒
                            conn.setConnectTimeout(10 * 1000);
                            conn.setReadTimeout(10 * 1000);
                            //设置请求方式
                            conn.setRequestMethod("GET");
                            conn.setDoInput(true);
                            //连接服务器
                            conn.connect();
                            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                InputStream inputStream = conn.getInputStream();
                                //压缩图片并以软引用保存
                                SoftReference<Bitmap> softReference =
                                        new SoftReference<>(new ImageUtils().getCompressBitmap(ctx, inputStream));
                                // get() is read immediately, so the bitmap field holds the decoded
                                // image directly.
                                bitmap = softReference.get();
                                inputStream.close();
                                isRewardReady = true;
                                mListener.onRewardAdLoad(adid);
                                reportSuccess();
                                // Storing the result on the shared bean lets later instances that
                                // pick the same ad take the cached path.
                                mBean.setReady(true);
                                mBean.setBitmap(bitmap);
                                mListener.onRewardVideoCached(adid);
                                Log.d(TAG, type + "插屏下载完成");
                            } else {
                                // A non-200 response clears readiness both here and on the shared
                                // bean, so the next load tries the network again.
                                mListener.onError("插屏下载失败");
                                isRewardReady = false;
                                reportLoadError("LoadFail");
                                mBean.setReady(false);
                                mBean.setBitmap(null);
                                Log.d(TAG, type + "插屏下载失败");
                            }
                        } catch (Exception e) {
                            // Catches every failure, including a bad or null show_url, and reports
                            // the exception text as errorMsg.
                            isRewardReady = false;
                            mBean.setReady(false);
                            mBean.setBitmap(null);
                            reportLoadError(e.toString());
                            mListener.onError(e.toString());
                            e.printStackTrace();
                            Log.d(TAG, type + "错误信息：" + e);
                        } finally {
                            // The connection is released whether the download succeeded, returned
                            // a bad status or threw.
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                    }
                });
            }else{
                // Without a network the error is reported synchronously and any cached image on
                // the bean is discarded.
                mListener.onError("网络无连接");
                reportLoadError("no_network");
                Log.d(TAG, type + "网络无连接");
                isRewardReady = false;
                bitmap = null;
                mBean.setReady(false);
                mBean.setBitmap(null);
            }
        }
    }

    private void initCountTx(FrameLayout frameLayout, int count) {
        // A zero count or missing container leaves the countdown text as the layout defines it.
        if (frameLayout == null || count == 0) {
            return;
        }
        countDownTx.setVisibility(View.VISIBLE);
        countDownTx.setText(count + "S");
    }

    /***
     * 定时器
     */
    private void createCountDown(int countDown) {
        // The seconds are multiplied in int before widening to long: countDown 5 gives a 5000 ms
        // timer ticking every 1000 ms.
        if (countDown == 0) {
            return;
        }
        //倒计时
        myCountDownTimer = new MyCountDownTimer(countDown * 1000, 1000);
        myCountDownTimer.start();
    }

    /**
     * 展示激励视频
     */
    public void showReward(Context ctx) {
        // Needs a successful loadReward first; hideInteraction clears this flag again. An ad already
        // on screen is not added a second time.
        if(!isRewardReady || frameLayout.getParent() != null){
            return;
        }
        // Calls less than 3000 ms after the last accepted one are ignored; with shows at t and
        // t+2000, the second returns early and lastResolve stays t.
        long resolve = System.currentTimeMillis();
        if(resolve-lastResolve<3000){
            Log.d(TAG,"3秒内多次调用");
            return;
        }
        lastResolve = resolve;
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("game", game);
        map.put("channel", channel);
        map.put("version_name", versionName);
        map.put("pid", adid);
        map.put("type", type);
        map.put("event", type + "Show");
        ReportUtil.getInstance().reportAct(map);
        ((Activity) ctx).addContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The container is attached first, then the image and click handler are set, then the
        // countdown text and timer start.
        initRewardBg(ctx, this.apk_url);
        initCountTx(frameLayout, countDown);
        createCountDown(countDown);
    }


    /**
     * 隐藏插屏
     *
     * @param frameLayout 插屏容器
     */
    private void hideInteraction(FrameLayout frameLayout) {
        if (frameLayout != null) {
            // Removes the background, countdown and close views from the container and hides it;
            // the container itself stays attached to the Activity.
            frameLayout.removeAllViews();
            frameLayout.setVisibility(View.GONE);
        }
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }

        // The container keeps its parent, so a later showReward on this instance returns at the
        // parent check even after a new load.
        isRewardReady = false;

        if (mListener != null) {
            // After closing, this instance no longer holds the listener.
            mListener = null;
        }
        if (bitmap != null) {
            bitmap = null;
        }
    }
}

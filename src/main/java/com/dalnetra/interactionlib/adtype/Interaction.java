/*
 * Picks one ad entry at random from the list held by AdsManager, downloads its image over HTTP on
 * a pool thread, and shows it as a full-screen overlay added to the calling Activity's content
 * view. Calls go in order: construct, then loadInteraction, then showInteraction once the load has
 * marked the entry ready; the close button then leads to hideInteraction, which tears the overlay
 * down. Each stage posts a parameter map to ReportUtil whose "event" value is the type string plus
 * a suffix such as Request, LoadSuccess, LoadError, Show, ShowFail, Click or Close. The ready flag
 * and bitmap are also stored on the chosen ResultBean, so code holding that same bean sees it as
 * already loaded.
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
import com.dalnetra.interactionlib.inter.IInteractionCallback;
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

public class Interaction {
    private static final String TAG = Interaction.class.getSimpleName();
    /**
     * Gate for showInteraction: set true only by loadInteraction, and set false again by a failed
     * load or by hideInteraction.
     */
    private boolean isInteractionReady = false;
    private String uid;
    private String game;
    private String channel;
    private String versionName;
    private IInteractionCallback mListener;
    private FrameLayout frameLayout;
    private ImageView interactionBg;
    private TextView countDownTx;
    private ImageView closeImg;
    /**
     * Seconds taken from the bean; zero skips both the countdown text and the timer.
     */
    private int countDown;
    private MyCountDownTimer myCountDownTimer;
    private String type;
    /**
     * Time in milliseconds of the last accepted showInteraction call; it starts at 0, so the first
     * call always passes the 3-second check.
     */
    private long lastResolve;
    /**
     * Non-null only after a load has succeeded; initInteractionBg uses it to choose between render
     * success and render failure.
     */
    private Bitmap bitmap;
    private ResultBean mBean;
    private String apk_url;
    private String adid;
    private String show_url;

    /**
     * ReportUtil is initialised first because every later step reports through it. If AdsManager
     * has no list, the constructor returns early, and mBean, adid and every view field stay null.
     */
    public Interaction(Context context, String type, String game, String version_name, String channel,String uid,final IInteractionCallback listener) {
        this.mListener = listener;
        ReportUtil.getInstance().init(context);
        this.type = type;
        this.uid = uid;
        this.game = game;
        this.versionName = version_name;
        this.channel = channel;

        if(AdsManager.getInstance().getDataList() == null){
           return;
        }
        // Every ad-specific field below is copied from this one randomly chosen bean, so all
        // reports from this instance carry the same pid.
        mBean = getRandom(AdsManager.getInstance().getDataList());
        show_url = mBean.getShow_url();
        apk_url = mBean.getApk_url();
        adid = mBean.getAdid();
        countDown = mBean.getCount_down();
        initView(context);
    }
    
    /**
     * Reads the flag stored on the bean rather than the isInteractionReady field, so it can be
     * true before loadInteraction runs on this instance.
     */
    public boolean isInteractionReady() {
        return mBean.isReady();
    }

    public String getAdid() {
        return adid;
    }

    private ResultBean getRandom(List<ResultBean> dataList) {
        //随机得到一个0到list.size()-1的数字，做为选中的集合索引。
        int index = new Random().nextInt(dataList.size());
        Log.d(TAG, "当前是第几个： "+ index+" adid: "+dataList.get(index).getAdid());
        return dataList.get(index);
    }

    private void initView(Context context){
        // Inflated with a null root, so the overlay has no parent until showInteraction adds it to
        // an Activity.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_interaction, null, false);
        frameLayout = view.findViewById(R.id.interaction_container);
        interactionBg = frameLayout.findViewById(R.id.interaction_bg);
        countDownTx = frameLayout.findViewById(R.id.tx_count_down);
        closeImg = frameLayout.findViewById(R.id.btn_close);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is notified first, because hideInteraction at the end of this
                // handler sets mListener to null.
                mListener.onClose(adid);
                HashMap<String, Object> reportParams = new HashMap<>();
                reportParams.put("uid", uid);
                reportParams.put("game", game);
                reportParams.put("channel", channel);
                reportParams.put("version_name", versionName);
                reportParams.put("pid", adid);
                reportParams.put("type", type);
                reportParams.put("event", type + "Close");
                ReportUtil.getInstance().reportAct(reportParams);
                hideInteraction(frameLayout);
            }
        });
    }

    /**
     * Runs after the overlay is attached. It fires render success and then onShow when a bitmap is
     * present, otherwise render failure plus a ShowFail report; the click handler is attached in
     * both cases.
     */
    private void initInteractionBg(final Context context, final String apk_url){
        if(context == null || frameLayout == null || TextUtils.isEmpty(apk_url)){
            return;
        }

        if(bitmap != null){
            mListener.onRenderSuccess(adid);
            interactionBg.setImageBitmap(bitmap);
            mListener.onShow(adid);
        }else{
            mListener.onRenderFail(adid);

            HashMap<String, Object> reportParams = new HashMap<>();
            reportParams.put("uid", uid);
            reportParams.put("game", game);
            reportParams.put("channel", channel);
            reportParams.put("version_name", versionName);
            reportParams.put("pid", adid);
            reportParams.put("type", type);
            reportParams.put("event", type + "ShowFail");
            ReportUtil.getInstance().reportAct(reportParams);
        }



        // Clicking the image starts the APK download through SdkDownLoadManager.
        interactionBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClick(adid);
                if(!TextUtils.isEmpty(apk_url)){
                    DownloadManager downloadManager = DownloadManager.getInstance(context.getApplicationContext());
                    List<String> urlList = downloadManager.getDownUrlList();
                    // A URL already in DownloadManager's list is skipped, so repeat clicks neither
                    // start another download nor send another Click report.
                    if (!urlList.contains(apk_url)) {
                        downloadManager.addUrl(apk_url);
                        Toast.makeText(context, "开始下载...", Toast.LENGTH_SHORT).show();
                        SdkDownLoadManager.getInstance().downloadApk(context,apk_url);

                        HashMap<String, Object> reportParams = new HashMap<>();
                        reportParams.put("uid", uid);
                        reportParams.put("game", game);
                        reportParams.put("channel", channel);
                        reportParams.put("version_name", versionName);
                        reportParams.put("pid", adid);
                        reportParams.put("type", type);
                        // DownloadManager receives the same map object before the "event" key is
                        // added to it.
                        DownloadManager.setReportArgs(reportParams);
                        reportParams.put("event", type + "Click");
                        ReportUtil.getInstance().reportAct(reportParams);
                    }
                }
            }
        });
    }

    /**
     * Always reports Request first. A bean that is already ready is used synchronously; otherwise
     * the image is fetched on a ThreadPoolManager thread, and the load or error callbacks then run
     * on that worker thread, not the caller's.
     */
    public void loadInteraction(final Context context)  {
        //请求回调
        HashMap<String, Object> reportParams = new HashMap<>();
        reportParams.put("uid", uid);
        reportParams.put("game", game);
        reportParams.put("channel", channel);
        reportParams.put("version_name", versionName);
        reportParams.put("pid", adid);
        reportParams.put("type", type);
        reportParams.put("event", type+"Request");
        ReportUtil.getInstance().reportAct(reportParams);

        // Cached path: the bean already holds a bitmap from an earlier load, so no network call is
        // made.
        if(mBean.isReady()){
            isInteractionReady = mBean.isReady();
            bitmap = mBean.getBitmap();
            mListener.onNativeExpressAdLoad(adid);
            reportSuccess();
        }else{
            // Offline is reported at once as no_network instead of attempting a connection.
            if (Tools.isNetworkAvailable(context)) {
                ThreadPoolManager.executeTask(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection conn = null;
                        try {
                            URL myurl = new URL(show_url);
                            conn = (HttpURLConnection) myurl.openConnection();
                            //设置超时上限
                            conn.setConnectTimeout(10000);
                            conn.setReadTimeout(10000);
                            //设置请求方式
                            conn.setRequestMethod("GET");
                            conn.setDoInput(true);
                            conn.connect();

                            // Any status other than 200 counts as a load failure, with LoadFail as
                            // the error message.
                            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                InputStream is = conn.getInputStream(); // 获得图片的数据流
                                // The stream is decoded by ImageUtils, and the result becomes the
                                // bitmap that showInteraction later displays.
                                Bitmap bmp = new ImageUtils().getCompressBitmap(context,is);
                                //内存缓存
                                SoftReference<Bitmap> softReference = new SoftReference<>(bmp);
                                //SoftReference在GC时内存不足会被回收
                                bitmap = softReference.get();
                                is.close();
                                isInteractionReady = true;
                                // The result is stored on the shared bean so a later
                                // loadInteraction can take the cached path.
                                mBean.setReady(true);
                                mBean.setBitmap(bitmap);
                                mListener.onNativeExpressAdLoad(adid);
                                reportSuccess();
                                Log.d(TAG, type+"插屏下载完成");
                            } else {
                                mListener.onError("插屏下载失败");
                                reportLoadError("LoadFail");
                                isInteractionReady = false;
                                mBean.setReady(false);
                                mBean.setBitmap(null);
                                Log.d(TAG, type+"插屏下载失败");
                            }
                        } catch (Exception e) {
                            // Any exception, including a malformed show_url or a failed decode,
                            // clears the ready state on both this object and the bean, and the
                            // exception text is used as the error message.
                            isInteractionReady = false;
                            mBean.setReady(false);
                            mBean.setBitmap(null);
                            mListener.onError(e.toString());
                            reportLoadError(e.toString());
                            e.printStackTrace();
                            Log.d(TAG, type+"错误信息：" + e);
                        } finally {
                            // The connection is released on success, on a non-200 status and on an
                            // exception.
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                    }
                });
            }else{
                mListener.onError("网络无连接");
                reportLoadError("no_network");
                Log.d(TAG, type+"网络无连接");
                // Clears both this object's and the bean's state, so the next load tries the
                // network again.
                isInteractionReady = false;
                bitmap = null;
                mBean.setReady(false);
                mBean.setBitmap(null);
            }
        }
    }

    private void reportSuccess() {
        HashMap<String, Object> reportParams = new HashMap<>();
        reportParams.put("uid", uid);
        reportParams.put("game", game);
        reportParams.put("channel", channel);
        reportParams.put("version_name", versionName);
        reportParams.put("pid", adid);
        reportParams.put("type", type);
        reportParams.put("event", type + "LoadSuccess");
        ReportUtil.getInstance().reportAct(reportParams);
    }

    /**
     * Same fields as reportSuccess, plus errorMsg, which carries LoadFail, no_network or an
     * exception string.
     */
    private void reportLoadError(String errorMsg) {
        HashMap<String, Object> reportParams = new HashMap<>();
        reportParams.put("uid", uid);
        reportParams.put("game", game);
        reportParams.put("channel", channel);
        reportParams.put("version_name", versionName);
        reportParams.put("pid", adid);
        reportParams.put("type", type);
        reportParams.put("event", type + "LoadError");
        reportParams.put("errorMsg", errorMsg);
        ReportUtil.getInstance().reportAct(reportParams);
    }

    /**
     * Shows the starting value before the first tick; a countDown of 5 displays "5S".
     */
    private void initCountTx(FrameLayout frameLayout, int countDown){
        if (frameLayout == null || countDown == 0) {
            return;
        }

        countDownTx.setVisibility(View.VISIBLE);
        countDownTx.setText(countDown + "S");
    }


    //倒计时
    private void createCountDown(int countDown) {
        if (countDown == 0) {
            return;
        }
        // Seconds are converted to milliseconds with a tick every second; 5 gives 5000 ms and
        // about five onTick calls.
        myCountDownTimer = new MyCountDownTimer((countDown * 1000), 1000);
        myCountDownTimer.start();
    }

    /**
     * 展示插屏
     * @param context
     */
    public void showInteraction(Context context) {

        // Only a successful loadInteraction sets this field, and hideInteraction clears it, so a
        // hidden ad cannot be shown again; an ad already on screen is not added a second time.
        if (!isInteractionReady || frameLayout.getParent() != null) {
            return;
        }

        // Example: last accepted call at 10000 ms and a new call at 12500 ms gives 2500 < 3000, so
        // the call is ignored. Only accepted calls move lastResolve forward.
        long currentResolve = System.currentTimeMillis();
        if (currentResolve - lastResolve < 3 * 1000L) {
            Log.d(TAG, "3秒内多次调用");
            return;
        }
        lastResolve = currentResolve;

            HashMap<String, Object> reportParams = new HashMap<>();
            reportParams.put("uid", uid);
            reportParams.put("game", game);
            reportParams.put("channel", channel);
            reportParams.put("version_name", versionName);
            reportParams.put("pid", adid);
            reportParams.put("type", type);
            reportParams.put("event", type+"Show");
            ReportUtil.getInstance().reportAct(reportParams);

            // The context must be an Activity, or this cast throws ClassCastException.
            Activity activity = (Activity) context;
            // The overlay is attached before the image, text and timer are set, so the render
            // callbacks fire only once it is on screen.
            activity.addContentView(frameLayout, new  ViewGroup.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            initInteractionBg(context,apk_url);
            initCountTx(frameLayout,countDown);
            createCountDown(countDown);
    }

    /**
     * Inner class, so its callbacks can update countDownTx and closeImg of the enclosing instance.
     */
    public class  MyCountDownTimer  extends  CountDownTimer  {
        /**
         *
         * @param millisInFuture  The number of millis in the future from the call
         * to {#start()} until the countdown is done and {#onFinish()}
         * is called.
         * @param countDownInterval  The interval along the way to receive
         * {#onTick(long)} callbacks.
         */
        private MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //millisUntilFinished  还有多少豪秒倒计时
        @Override
        public void onTick(long millisUntilFinished) {
            Log.d(TAG, "onTick"+millisUntilFinished);
            // Rounds up to whole seconds: 4300 ms gives 4 + 1 = "5S", while exactly 4000 ms gives
            // "4S".
            int time = (int) (millisUntilFinished/1000);
            if (millisUntilFinished % 1000 > 0) {
                time += 1;
            }
            countDownTx.setText(time + "S");
        }

        /**
         * Callback fired when the time is up.
         */
        @Override
        public void onFinish() {
            // When the countdown ends, the text is swapped for the close button.
            countDownTx.setVisibility(View.GONE);
            closeImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties the container and sets it GONE without removing it from the Activity, so getParent()
     * stays non-null afterwards.
     */
    private void hideInteraction(FrameLayout frameLayout) {

        if (frameLayout != null) {
            frameLayout.removeAllViews();
            frameLayout.setVisibility(View.GONE);
        }

        if (myCountDownTimer != null) {
            // Cancelling stops further onTick and onFinish calls on views that have just been
            // removed.
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }

        // Together with the still-attached container, this makes later showInteraction calls
        // return early.
        isInteractionReady = false;

        if(mListener != null){
            mListener = null;
        }

        if(bitmap != null){
            bitmap = null;
        }

    }

}

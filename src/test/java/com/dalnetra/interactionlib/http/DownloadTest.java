/*
 * Exercises the SDK's download paths end to end against the stub server. Apk downloads must end in
 * a package-installer intent served through the file provider, plus a downloadComplete report.
 * Video downloads must reach their listener with either a saved file or an error. The reward video
 * activity must then play, mute and delete that file. Downloads and reports finish on background
 * threads, so each test drives a singleton manager and then polls with waitUntil. The calls list
 * is copy-on-write because listener callbacks append to it from those threads while the test
 * thread reads it.
 */
package com.dalnetra.interactionlib.http;

import static com.dalnetra.interactionlib.manager.AdsManagerTest.report;
import static com.dalnetra.interactionlib.manager.AdsManagerTest.threadIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalnetra.adhelp.ironsrcreport.AdHelper;
import com.dalnetra.interactionlib.R;
import com.dalnetra.interactionlib.activity.RewardVideoActivity;
import com.dalnetra.interactionlib.inter.IAdDownLoadListener;
import com.dalnetra.interactionlib.manager.DownloadManager;
import com.dalnetra.interactionlib.tools.ReportUtil;
import com.ralnoza.bladeheros.AppTestBase;

import java.io.File;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.StubServer;

public class DownloadTest extends AppTestBase {
    /**
     * Content URI prefix the file provider gives downloaded files. The apk or reward folder
     * follows it, so the asserts check both the authority and the folder a file landed in.
     */
    private static final String PROVIDER = "content://com.dalnetra.interactionsdk.fileProvider/mdht/";
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void app() throws Exception {
        // The download managers take this application as their context, and the installer intent
        // is recorded on its shadow.
        app = RuntimeEnvironment.getApplication();
        ReportUtil.getInstance().init(app); // as AdHelper.initAds does before any ad or download
    }

    /** Downloads the apk as an ad click does and returns the install intent it ends in. */
    private Intent downloadApk(String url) {
        // Report args are set before the download so that the downloadComplete report carries this
        // url as its pid, which the apk test then checks.
        DownloadManager.setReportArgs(new HashMap<>(Map.of("pid", url)));
        // The url is registered in the in-progress list so the test can later check it is removed
        // once the download ends, whether it succeeds or fails.
        DownloadManager.getInstance(app).addUrl(url);
        SdkDownLoadManager.getInstance().downloadApk(app, url);
        // A one-element array lets the lambda keep the intent it polls for. getNextStartedActivity
        // consumes the intent, so polling and keeping must happen in the same call.
        Intent[] install = new Intent[1];
        waitUntil("install of " + url, () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        return install[0];
    }

    @Test
    public void apkDownloadOverHttpAndHttpsEndsInInstallIntentAndReport() {
        // Both schemes must yield the same promoted package, so a break that affects only one
        // scheme shows up as a failed round.
        for (String url : new String[]{"http://cdn.example/ads/game.apk", "https://cdn.example/ads/game.apk"}) {
            Intent install = downloadApk(url);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(install.getDataString().startsWith(PROVIDER + "apk/"));
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // The URI path, such as /mdht/apk/<name>, resolved under the files dir gives the file
            // on disk. Parsing it as an archive proves the bytes arrived whole.
            File apk = new File(app.getFilesDir(), install.getData().getPath());
            assertEquals("com.example.promoted",
                    app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).packageName);
            assertEquals(url, report("downloadComplete").param("pid"));
            assertFalse(DownloadManager.getInstance(app).getDownUrlList().contains(url));
            // Clearing the server's request log keeps the https round from matching the
            // downloadComplete report left by the http round.
            server.clear();
        }
        // A 50-byte apk checks that a short body is saved whole over both schemes.
        for (String url : new String[]{"http://cdn.example/ads/tiny.apk", "https://cdn.example/ads/tiny.apk"}) {
            assertEquals(50, new File(app.getFilesDir(), downloadApk(url).getData().getPath()).length());
        }
        // The stub server does not serve this url. The download must fail, log its failure with
        // the url, drop the url from the in-progress list and start no installer.
        String missing = "http://cdn.example/ads/missing.apk";
        DownloadManager.getInstance(app).addUrl(missing);
        SdkDownLoadManager.getInstance().downloadApk(app, missing);
        waitUntil("failed download", () -> logged("DownloadManager", "下载失败" + missing));
        assertFalse(DownloadManager.getInstance(app).getDownUrlList().contains(missing));
        // Null proves that no install intent followed the failure; downloadApk already consumed
        // the earlier intents.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installOfTheDownloadedApkIsReportedOthersAreNot() {
        // initAds supplies the game name cube, which the install report must carry.
        AdHelper.initAds(Robolectric.buildActivity(Activity.class).setup().get(), "cube");
        downloadApk("https://cdn.example/ads/game.apk");
        // An unrelated package install is sent first; the count assert below proves it produced no
        // report.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.promoted")));
        StubServer.Request installed = request("install report", r -> r.param("install_pkgname") != null);
        // Waiting until no HttpManager thread is running means any report for the other package
        // would already have arrived before the count is taken.
        waitUntil("reports sent", () -> !threadIn("interactionlib.http.HttpManager"));
        assertEquals("com.example.promoted", installed.param("install_pkgname"));
        assertEquals("cube", installed.param("game"));
        assertEquals(1, server.requests().stream().filter(r -> r.param("install_pkgname") != null).count());
    }

    @Test
    public void rewardVideoPlaysTheDownloadedFileAndRemovesIt() throws Exception {
        // The missing video comes first: the listener must get onError with the HTTP status 404.
        SdkDownLoadManager.getInstance().downloadVideo(app, "https://cdn.example/videos/missing.mp4",
                recorder(IAdDownLoadListener.class, calls));
        waitUntil("video error", () -> calls.contains("onError 404"));
        SdkDownLoadManager.getInstance().downloadVideo(app, "https://cdn.example/videos/reward.mp4",
                recorder(IAdDownLoadListener.class, calls));
        waitUntil("video saved", () -> calls.stream().anyMatch(c -> c.startsWith("onSuccess ")));
        // The success call ends with the saved path after its last space, and that path is parsed
        // back into a file.
        String saved = calls.stream().filter(c -> c.startsWith("onSuccess ")).findFirst().get();
        File video = new File(saved.substring(saved.lastIndexOf(' ') + 1));
        // The saved file must hold all 2048 bytes that were served.
        assertEquals(2048, video.length());
        // The 50-byte apk url is downloaded as a video to check that a short body also reaches
        // onSuccess.
        SdkDownLoadManager.getInstance().downloadVideo(app, "http://cdn.example/ads/tiny.apk",
                recorder(IAdDownLoadListener.class, calls));
        waitUntil("short video saved", () -> calls.stream().filter(c -> c.startsWith("onSuccess ")).count() == 2);
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves it unused. The connection
        // is therefore refused and onFail gets a ConnectException.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        SdkDownLoadManager.getInstance().downloadVideo(app, "http://localhost:" + closedPort + "/reward.mp4",
                recorder(IAdDownLoadListener.class, calls));
        waitUntil("video failure", () -> calls.stream().anyMatch(c -> c.startsWith("onFail java.net.ConnectException")));
        // Because the last download failed, the manager must report no valid video.
        assertFalse(SdkDownLoadManager.getInstance().isVideoValid());

        // The activity gets the saved file as its path extra, and setup drives it through create,
        // start and resume.
        ActivityController<RewardVideoActivity> controller = Robolectric.buildActivity(RewardVideoActivity.class,
                new Intent(app, RewardVideoActivity.class).putExtra("path", video.getPath())).setup();
        RewardVideoActivity activity = controller.get();
        VideoView videoView = activity.findViewById(R.id.reward_video);
        ShadowVideoView player = shadowOf(videoView);
        // The video is played through the provider's reward folder, not through the raw file path.
        assertEquals(PROVIDER + "reward/" + video.getName(), player.getVideoURIString());
        // A duration of 65000 ms is set before onPrepared fires, so the countdown must show 01:05.
        player.setDuration(65000);
        // The activity receives this MediaPlayer in onPrepared, so its volume can be read back
        // from the shadow after the sound toggles.
        MediaPlayer mp = new MediaPlayer();
        player.getOnPreparedListener().onPrepared(mp);
        assertTrue(videoView.isPlaying());
        TextView time = activity.findViewById(R.id.video_duration);
        waitUntil("countdown", () -> time.getText().length() > 0);
        assertEquals("01:05", time.getText().toString());

        ImageView sound = activity.findViewById(R.id.sdk_ct_voice);
        // The first click mutes, setting volume 0 and showing the open-voice icon. The second
        // click restores volume 1 and the close-voice icon.
        sound.performClick();
        assertEquals(0f, shadowOf(mp).getLeftVolume(), 0);
        assertEquals(R.drawable.sdk_open_voice, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertEquals(1f, shadowOf(mp).getLeftVolume(), 0);
        assertEquals(R.drawable.sdk_close_voice, shadowOf(sound.getDrawable()).getCreatedFromResId());

        ImageView close = activity.findViewById(R.id.btn_video_close);
        assertEquals(View.GONE, close.getVisibility());
        // Completion must show the close button, hide the sound toggle and delete the played file.
        player.getOnCompletionListener().onCompletion(mp);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, sound.getVisibility());
        assertFalse(video.exists());
        close.performClick();
        assertTrue(activity.isFinishing());
        // Destroying the activity must end its countdown thread. The final idle then runs any
        // main-looper tasks still queued.
        controller.pause().stop().destroy();
        waitUntil("countdown stopped", () -> !threadIn("RewardVideoActivity"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportActAndPostQueryReachTheServer() {
        // The sent report must carry the given fields plus device fields: brand-product as
        // phone_type, the OS release, the time and an imei parameter.
        ReportUtil.getInstance().reportAct(new HashMap<>(Map.of("event", "probe", "pid", "p1")));
        StubServer.Request r = report("probe");
        assertEquals("p1", r.param("pid"));
        assertEquals(Build.BRAND + "-" + Build.PRODUCT, r.param("phone_type"));
        assertEquals(Build.VERSION.RELEASE, r.param("system_version"));
        // Thirteen digits matches a millisecond epoch time.
        assertTrue(r.param("time").matches("\\d{13}"));
        assertTrue(r.url.contains("imei="));

        HttpManager http = HttpManager.getInstance(app);
        // The test expects postQuery to send the map form-encoded as the POST body, so a=1 is read
        // from the body rather than the url.
        http.postQuery("https://report.example/form", Map.of("a", "1"), recorder(HttpManager.OnRequestListener.class, calls));
        waitUntil("post answered", () -> calls.contains("onComplete"));
        StubServer.Request post = request("post", p -> p.url.endsWith("/form"));
        assertEquals("POST a=1", post.method + " " + post.body);
        // A GET with null params that the stub answers with an error must produce onError with
        // "code error".
        http.getQuery("http://cdn.example/none?", null, recorder(HttpManager.OnRequestListener.class, calls));
        waitUntil("get answered", () -> calls.size() == 4);
        // The order shows that each request ends with onComplete after its own success or error
        // callback.
        assertEquals(List.of("onSuccess ok", "onComplete", "onError code error", "onComplete"), calls);
    }
}

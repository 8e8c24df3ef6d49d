/*
 * Plays the local video file named by the "path" intent extra, with a remaining-time counter, a
 * mute toggle and a close button. onCreate binds the views in initView before initData sets the
 * video URI and the player listeners, since those listeners touch the views. Once the player is
 * prepared, playback starts and setCountDown polls from a pool thread once a second, posting the
 * remaining time to the UI thread. On completion the close button appears, the mute button and
 * timer hide, and the path is passed to Tools.rmoveFile. onPause saves the playback position and
 * onResume seeks back to it.
 */
package com.dalnetra.interactionlib.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.dalnetra.interactionlib.R;
import com.dalnetra.interactionlib.http.ThreadPoolManager;
import com.dalnetra.interactionlib.inter.IAdDownLoadListener;
import com.dalnetra.interactionlib.tools.MediaUtils;
import com.dalnetra.interactionlib.tools.Tools;

import java.io.File;
import java.util.Locale;

public class RewardVideoActivity extends AppCompatActivity implements IAdDownLoadListener {
    public static final String TAG = RewardVideoActivity.class.getSimpleName();
    private String videoPath;
    private VideoView videoView;
    /**
     * Set true once the player is prepared and false on a playback error; read through
     * isVideoValid.
     */
    private boolean videoValid;
    private Button startBtn, pauseBtn, restartBtn, nextBtn;
    private ProgressBar progressBar;
    private TextView time;
    private MediaPlayer mediaPlayer;
    private ImageView voiceBtn, closeBtn;
    private int voiceState = 1;//1打开，0关闭
    /**
     * Playback position in milliseconds, saved by onPause and restored by onResume; 0 until the
     * first pause.
     */
    private int currentPosition;
    private IAdDownLoadListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video);
        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra("path");
        }
        // Views must be bound first, because the listeners set in initData read videoView, time,
        // closeBtn and voiceBtn.
        initView();
        initData();
    }

    public boolean isVideoValid() {
        return videoValid;
    }

    /**
     * The download callbacks are implemented with empty bodies, so download events reaching this
     * activity have no effect.
     */
    @Override
    public void onRequestStart(String url) {
    }

    @Override
    public void onSuccess(Object object, String filePath) {
    }

    @Override
    public void onError(Object errorInfo) {
    }

    @Override
    public void onFail(Object failInfo) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onProgress(double current, double max) {
    }

    @Override
    public void onClickId(String onclickId) {
    }

    private void initData() {
        Log.d(TAG, "b   " + videoPath);
        // getUriForFile throws IllegalArgumentException if the file lies outside the provider's
        // configured paths, and a missing "path" extra leaves videoPath null, which makes the File
        // constructor throw NullPointerException.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.dalnetra.interactionsdk.fileProvider", new File(videoPath));
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoValid = true;
                // The prepared MediaPlayer is kept for the mute button, which ignores taps until
                // this runs.
                mediaPlayer = mp;
                Log.d(TAG, "视频准备完成");
                videoView.start();
                // The countdown starts after start(), because its loop only runs while the view
                // reports playing.
                setCountDown();
            }
        });
        // Info listeners on VideoView need API 17; on older devices buffering events are not
        // logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            Log.d(TAG, "视频卡顿，加载中.....");
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            Log.d(TAG, "卡顿结束");
                            break;
                        default:
                            break;
                    }
                    // Returning true marks every info event as handled.
                    return true;
                }
            });
        }
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                //未播放到结尾时视为播放出错
                String stress = "播放完成";
                // Completion with more than one second left counts as a failure; for example a
                // 30000 ms video stopping at 28500 ms leaves 1500 ms, so the error message is
                // logged. The UI changes below run in both cases.
                if (Math.abs(videoView.getDuration() - videoView.getCurrentPosition()) > 1000) {
                    stress = "播放错误,可能无网络连接";
                }
                closeBtn.setVisibility(View.VISIBLE);
                voiceBtn.setVisibility(View.GONE);
                Log.d(TAG, stress);
                Tools.rmoveFile(videoPath);
                time.setVisibility(View.GONE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Log.d(TAG, "what: " + what + "  extra: " + extra);
                videoValid = false;
                time.setVisibility(View.GONE);
                // Returning false leaves VideoView to run its own default error handling.
                return false;
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "点击我下载apk");
            }
        });
    }


    private void setCountDown() {
        // The thread keeps its own reference, as onDestroy clears the field while it may sleep.
        final VideoView videoView = this.videoView;
        ThreadPoolManager.executeTask(new Runnable() {
            @Override
            public void run() {
                // Only onPrepared starts this loop, so it ends for good once the view stops
                // playing, whether paused, finished or failed.
                while (videoView.isPlaying()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Views may only be touched on the main thread, so each tick posts the text
                    // update there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int duration = videoView.getDuration();
                            int progress = videoView.getCurrentPosition();
                            // Remaining milliseconds become mm:ss with hours dropped; for 125000
                            // ms left, minutes are 125000 % 3600000 / 60000 = 2 and seconds are
                            // 125000 % 60000 / 1000 = 5, giving 02:05.
                            String strtime = String.format(Locale.getDefault(),
                                    "%02d:%02d",
                                    (duration - progress) % (60 * 60 * 1000) / (1000 * 60),
                                    (duration - progress) % (60 * 1000) / 1000);
                            time.setText(strtime);
                        }
                    });
                }
            }
        });
    }


    private void initView() {
        videoView = findViewById(R.id.reward_video);
        time = findViewById(R.id.video_duration);
        closeBtn = findViewById(R.id.btn_video_close);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        voiceBtn = findViewById(R.id.sdk_ct_voice);
        voiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mediaPlayer is null until onPrepared, so taps before then do nothing.
                if (null != videoView && null != mediaPlayer) {
                    if (voiceState == 0) {
                        // The icon is set opposite to the new state: turning sound on shows
                        // sdk_close_voice, and turning it off shows sdk_open_voice.
                        MediaUtils.openVoice(mediaPlayer);
                        voiceBtn.setImageResource(R.drawable.sdk_close_voice);
                        voiceState = 1;
                    } else {
                        MediaUtils.closeVoice(mediaPlayer);
                        voiceBtn.setImageResource(R.drawable.sdk_open_voice);
                        voiceState = 0;
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != videoView) {
            videoView.resume();
            videoView.start();
            // Seeking after start restores the position saved in onPause; on the first resume
            // currentPosition is 0, so playback begins at the start.
            videoView.seekTo(currentPosition);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != videoView) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            // The position is read even when the video is not playing, so a pause after completion
            // stores the end position.
            currentPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    protected void onDestroy() {
        // onResume and onPause check for null, so they skip the view after this; the countdown
        // thread has its own reference.
        if (null != videoView) {
            videoView = null;
        }
        super.onDestroy();
    }
}

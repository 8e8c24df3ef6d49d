/*
 * Static helpers that unmute or mute a MediaPlayer by setting both the left and right channel
 * volume to full 1.0 or to 0.
 */
package com.dalnetra.interactionlib.tools;

import android.media.MediaPlayer;

/**
 * 处理音乐工具类
 */
public class MediaUtils {

    public static void openVoice(MediaPlayer mediaPlayer){
        mediaPlayer.setVolume(1.0f,1.0f);
    }

    public static void closeVoice(MediaPlayer mediaPlayer){
        mediaPlayer.setVolume(0f,0f);
    }


}

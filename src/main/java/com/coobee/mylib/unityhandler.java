package com.coobee.mylib;

import com.unity3d.player.UnityPlayer;

/**
 * Tells the Unity side how a share ended.
 */
public class unityhandler {
    private static final String GAME_OBJECT = "unityhandler";

    public static void shareSuc() {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "shareSuc", "");
    }

    public static void shareErr() {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "shareErr", "");
    }
}

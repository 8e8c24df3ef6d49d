package com.velvorix.umlib;

import static org.junit.Assert.assertTrue;

import com.ralnoza.bladeheros.AppTestBase;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The activity calls are covered through the lifecycle in AppStartTest. */
public class UMManagerTest extends AppTestBase {

    @Test
    public void eventsReachUmengWithTheirValues() {
        UMManager.getInstance().countEvent("Ad_Load_OV");
        UMManager.getInstance().countEvent("Level_Up", "level_7");
        UMManager.getInstance().behaviorEvent("Ad_Load_Slot", Map.of("SlotID", "slot_9"));
        List<String> umeng = logs("MobclickAgent");
        assertTrue(umeng.contains("onEvent MyApp Ad_Load_OV"));
        assertTrue(umeng.contains("onEvent MyApp Level_Up level_7"));
        assertTrue(umeng.contains("onEventObject MyApp Ad_Load_Slot {SlotID=slot_9}"));

        // At start-up the user is signed in with the same uid the statistics carry.
        String uid = umeng.stream().filter(m -> m.startsWith("onProfileSignIn ")).findFirst().orElseThrow().substring(16);
        assertTrue(umeng.contains("registerPreProperties MyApp {\"uid\":\"" + uid + "\"}"));
        assertTrue(logged("UMConfigure", "init MyApp 1 null"));
    }
}

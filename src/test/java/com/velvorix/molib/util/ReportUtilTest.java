/*
 * Checks the reports ReportUtil sends, as StubServer captured them at report.example. It also
 * checks that DeviceInfo's UUID_Time id is made once and kept in shared preferences. The init
 * report is picked out by its guid, which equals that id. The later reports are matched by path
 * and pid.
 */
package com.velvorix.molib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ralnoza.bladeheros.AppTestBase;
import com.velvorix.molib.config.ADSRC;
import com.velvorix.molib.config.ADType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class ReportUtilTest extends AppTestBase {

    private static StubServer.Request sent(String path, String pid) {
        return request(path + " report", r -> r.url.startsWith("https://report.example/" + path + "?")
                && pid.equals(r.param("pid")));
    }

    @Test
    public void reportsReachTheSinkWithTheirFields() {
        String guid = DeviceInfo.getInstance().getUUID_Time();
        StubServer.Request init = request("init report", r -> r.url.startsWith("https://report.example/init?")
                && guid.equals(r.param("guid")));
        assertEquals("com.ralnoza.bladeheros", init.param("game"));
        assertEquals("1.0", init.param("version_name"));
        assertEquals("android", init.param("platform"));
        assertEquals("android", init.param("os"));
        assertEquals(Build.BRAND + "-" + Build.PRODUCT, init.param("phone_type"));
        assertEquals(Build.VERSION.RELEASE, init.param("system_version"));
        assertTrue(init.param("time").matches("\\d+"));

        ReportUtil reports = ReportUtil.getInstance();
        reports.reportReferrer("utm_source=j24");
        // The referrer report also goes to /init? and is told apart from the start-up init report
        // only by having a referrer parameter.
        StubServer.Request referrer = request("referrer report", r -> r.url.contains("/init?") && r.param("referrer") != null);
        assertEquals("utm_source=j24", referrer.param("referrer"));
        assertEquals("googleplay", referrer.param("channel"));

        reports.reportLoad("j24_load", ADType.FULLSCREENVIDEO, ADSRC.MOPUB);
        StubServer.Request load = sent("load", "j24_load");
        assertEquals("FULLSCREENVIDEO", load.param("adtype"));
        // adtype is sent as the enum constant's name and adsrc as a number. For example, MOPUB
        // gives 7, MDINTERACTION gives 8 and ADMOB gives 2.
        assertEquals("7", load.param("adsrc"));

        reports.reportShow("j24_show", ADType.REWARDVIDEO, ADSRC.MDINTERACTION);
        assertEquals("8", sent("show", "j24_show").param("adsrc"));

        reports.reportAdEvent("j24_act", "onAdVideoBarClick", ADType.REWARDVIDEO, ADSRC.ADMOB);
        StubServer.Request act = sent("act", "j24_act");
        assertEquals("onAdVideoBarClick", act.param("act"));
        // reportAdEvent is given no interaction type, yet its act report carries -2.
        assertEquals("-2", act.param("interactionType"));
        assertEquals("2", act.param("adsrc"));

        reports.reportAdErrorEvent("j24_error", "onError", 404, "gone", ADType.FULLSCREENVIDEO, ADSRC.UNITY);
        // Error events use the act endpoint too, and the int code 404 arrives as the text "404".
        StubServer.Request error = sent("act", "j24_error");
        assertEquals("404", error.param("errorCode"));
        assertEquals("gone", error.param("errorMsg"));
    }

    @Test
    public void uuidTimeIsMadeOnceAndKept() {
        String uuid = DeviceInfo.getInstance().getUUID_Time();
        // The id is a 36-character UUID text, an underscore and digits. The second call returns
        // the same value, which is also stored under "uuid" in sp_device_name.
        assertTrue(uuid, uuid.matches("[0-9a-f-]{36}_\\d+"));
        assertEquals(uuid, DeviceInfo.getInstance().getUUID_Time());
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("sp_device_name", Context.MODE_PRIVATE);
        assertEquals(uuid, prefs.getString("uuid", null));

        // commit writes synchronously, and getUUID_Time then returns the edited value. So it
        // reflects what is stored rather than keeping the first id it handed out.
        prefs.edit().putString("uuid", "kept_1").commit();
        assertEquals("kept_1", DeviceInfo.getInstance().getUUID_Time());
    }
}

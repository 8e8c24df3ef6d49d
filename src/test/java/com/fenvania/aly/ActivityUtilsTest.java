/*
 * Checks ActivityUtils lookups, which depend on the game activity having been created. With
 * mainActivity cleared, getVersionInfo throws NoSuchFieldError. After AppActivity is set up,
 * resource names resolve to their ids (0 for an unknown id, NotFoundException for an unknown
 * string), and the version reads as name_code. isNetworkConnected turns false once the active
 * network info is null.
 */
package com.fenvania.aly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.ralnoza.bladeheros.AppTestBase;
import com.ralnoza.bladeheros.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityUtilsTest extends AppTestBase {

    @Test
    public void looksUpResourcesNetworkAndVersionOfTheGameActivity() throws Exception {
        // The static field may still hold an activity from another test, so it is cleared first.
        setStatic(ActivityUtils.class, "mainActivity", null);
        assertThrows(NoSuchFieldError.class, ActivityUtils::getVersionInfo);

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(R.layout.activity_main, ActivityUtils.getLayoutId("activity_main"));
        assertEquals(R.id.btn_close, ActivityUtils.getId("btn_close"));
        assertEquals(0, ActivityUtils.getId("no_such_id"));
        assertEquals("Blade Heros", ActivityUtils.getResourceString("app_name"));
        assertThrows(Resources.NotFoundException.class, () -> ActivityUtils.getResourceString("no_such_string"));
        assertEquals("1.0_1", ActivityUtils.getVersionInfo());

        assertTrue(ActivityUtils.isNetworkConnected());
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(ActivityUtils.isNetworkConnected());
    }
}

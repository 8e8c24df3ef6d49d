/*
 * Main screen that shows activity_main, starts ads under the "cube" key, then sets the tracker id
 * before recording a "click" event.
 */
package com.dalnetra.adhelp.ironsrcreport;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdHelper.initAds(this, "cube");

        ReportTracker.setId("ironsrcid");
        ReportTracker.track("click");
    }
}

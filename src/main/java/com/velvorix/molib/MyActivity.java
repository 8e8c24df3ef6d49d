/*
 * Publishes each newly created instance through a static field holding the latest activity.
 */
package com.velvorix.molib;

import android.app.Activity;
import android.os.Bundle;

public class MyActivity extends Activity {
    public static Activity sActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
    }

}

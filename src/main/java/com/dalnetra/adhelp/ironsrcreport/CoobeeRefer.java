/*
 * Invisible activity that starts the Facebook SDK, asks it for deferred app link data and closes
 * itself. If the link's target URI carries a non-empty "referrer" query value, that value is saved
 * in the private preferences file "cf" under the key "compaign".
 */
package com.dalnetra.adhelp.ironsrcreport;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.applinks.AppLinkData;
import com.facebook.FacebookSdk;

public class CoobeeRefer extends Activity {

    private String referrer;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            // Any exception thrown while starting the SDK or the fetch is swallowed, and the
            // activity still finishes below.
            FacebookSdk.sdkInitialize(this);
            // Store the "referrer" parameter of a deferred app link as the campaign
            AppLinkData.fetchDeferredAppLinkData(CoobeeRefer.this, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    if (appLinkData == null) {
                        return;
                    }
                    Uri targetUrl =appLinkData.getTargetUri();
                    if (targetUrl == null) {
                        return;
                    }
                    referrer = targetUrl.getQueryParameter("referrer");

                    // getQueryParameter returns null when the parameter is absent, so a missing or
                    // empty referrer leaves any earlier stored campaign unchanged.
                    if(!TextUtils.isEmpty(referrer)) {
                        SharedPreferences settings = getSharedPreferences("cf", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("compaign", referrer);
                        // commit writes synchronously on the callback's thread, and a later
                        // referrer overwrites the earlier one.
                        editor.commit();
                    }
                }
            });
        }
        catch (Exception e)
        {
        }
       // Runs as soon as the fetch is started, so the activity closes without waiting for the
       // callback.
       finish();
    }
}

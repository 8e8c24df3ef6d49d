package org.cocos2dx.javascript;

import android.os.Bundle;

import com.dalnetra.adhelp.ironsrcreport.AdHelper;
import com.fenvania.aly.ActivityUtils;
import com.fenvania.aly.ad.AdMgr;
import com.fenvania.aly.analysis.AnalyzeMgr;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity: the Cocos engine runs the game, and this sets up the app's ads and
 * analytics and forwards its lifecycle to them.
 */
public class AppActivity extends Cocos2dxActivity {
    public static AppActivity app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        ActivityUtils.init(this);
        AnalyzeMgr.init(this);
        AdMgr.init(this);
        AdHelper.initAds(this, "bladeheros");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeMgr.onAppResume();
        AdMgr.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeMgr.onAppPause();
        AdMgr.onPause(this);
    }

    @Override
    protected void onDestroy() {
        AnalyzeMgr.onAppQuit();
        AdMgr.onDestroy(this);
        super.onDestroy();
    }
}

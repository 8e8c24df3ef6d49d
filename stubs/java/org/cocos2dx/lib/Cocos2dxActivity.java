// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: the engine's GL surface is not rebuilt; not the real engine.
package org.cocos2dx.lib;

public class Cocos2dxActivity extends android.app.Activity {
}

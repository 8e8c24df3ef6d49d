/*
 * Wraps the Unity Ads SDK in static helpers. init fills the shared analytics parameter maps, then
 * waits two seconds and initializes the SDK on the main thread with the listener built by
 * createUnityAdsListener. canShowAds and showAds check SDK readiness first. showAds records
 * videoType and sets AdMgr's leaving-app flag and play time before showing the ad. The listener
 * reads videoType, set here or by UnityInterstitialProxy, to decide whether a finished view earns
 * a reward. It also reuses the same static maps, whose values change as showAds and the callbacks
 * put new entries.
 */
package com.fenvania.aly.ad.unity;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenvania.aly.ActivityUtils;
import com.fenvania.aly.ad.AdConfig;
import com.fenvania.aly.ad.AdMgr;
import com.fenvania.aly.analysis.AnalyzeMgr;
import com.fenvania.aly.analysis.EventName;
import com.fenvania.aly.utils.LogUtil;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.Date;
import java.util.HashMap;

public class UnityAdMgr
{
	private static final String TAG = "UnityAdMgr";

	public enum Type{
		Intertitial, Incentivized
	}

	/**
	 * Set just before each show and read in onUnityAdsFinish, so it always reflects the most
	 * recent show; while still null, no finish grants a reward.
	 */
	public static Type videoType;

	/**
	 * Bound to the main looper, so the delayed SDK initialization runs on the UI thread.
	 */
	static Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Base parameters (source, placement id, entry "2") for fill, click and show events; showAds
	 * overwrites its ad id with the placement it shows, so later fill events carry that id.
	 */
	static HashMap<String, String> map = new HashMap<>();
	/**
	 * Copy of map taken at init; each error overwrites its ad_cause, so it holds only the latest
	 * cause.
	 */
	static HashMap<String, String> mapError = new HashMap<>();
	/**
	 * Copy of map whose entry value is replaced with AdMgr.rewardVideoEntry at every reward.
	 */
	static HashMap<String, String> rewardMap = new HashMap<>();
	/**
	 * Filled before the entry key is added, so it holds only source and id.
	 */
	static HashMap<String, String> videoMap = new HashMap<>();

	public static void init ()
	{
		map.put(EventName.EventAdKey._Ad_Source, "unity");
		map.put(EventName.EventAdKey._Ad_Id, AdConfig.unityRewardedVideoId);

		videoMap.putAll(map);

		// Added after videoMap is copied and before rewardMap and mapError are copied, which is
		// what keeps entry out of videoMap only.
		map.put(EventName.EventAdKey._Ad_Entry, "2");
		rewardMap.putAll(map);
		mapError.putAll(map);

		// init returns at once; until the SDK reports itself initialized, canShowAds returns
		// false.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.e("Analy", "UnityAds  inited");
				UnityAds.initialize(ActivityUtils.getMainActivity(), AdConfig.unityAppId, createUnityAdsListener(), AdConfig.testMode);
			}
		}, 2000);
	}

	static IUnityAdsListener createUnityAdsListener ()
	{
		return new IUnityAdsExtendedListener() {
			@Override
			public void onUnityAdsReady(String placementId) {
				Log.e(TAG, " onUnityAdsReady  " + placementId);
				// Case-insensitive match, so only the rewarded placement logs a fill event.
				if (placementId.equalsIgnoreCase(AdConfig.unityRewardedVideoId))
				{
					AnalyzeMgr.getSingleton().LogEvent(EventName._Ad_Fill, map);
				}
			}

			@Override
			public void onUnityAdsStart(String placementId)
			{
				Log.e(TAG, "onUnityAdsStart " + placementId);
			}

			@Override
			public void onUnityAdsClick(String placementId) {
				// A per-click copy, so the clicked placement id does not overwrite the shared map.
				HashMap<String, String> clickMap = new HashMap<>();
				clickMap.putAll(map);
				clickMap.put(EventName.EventAdKey._Ad_Id, placementId);
				AnalyzeMgr.getSingleton().LogEvent(EventName._Ad_Click, clickMap);
			}

			@Override
			public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState)
			{
				Log.e(TAG, "onUnityAdsFinish " + placementId);
				// Skipped or errored plays and interstitial shows grant nothing; only a COMPLETED
				// finish after an Incentivized show does.
				if (finishState == UnityAds.FinishState.COMPLETED && videoType == Type.Incentivized) {
					Log.d(TAG, "onUnityAdsFinish () rewardedVidowReward");
					AdMgr.rewardedVidowReward();
					rewardMap.put(EventName.EventAdKey._Ad_Entry, AdMgr.rewardVideoEntry + "");

					AnalyzeMgr.getSingleton().LogEvent(EventName._video_reward, rewardMap);
					AdMgr.rewardAdClose();
				}
			}

			@Override
			public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState)
			{}

			@Override
			public void onUnityAdsError(UnityAds.UnityAdsError error, String placementId)
			{
				// Errors are logged under the fill event name, told apart by the ad_cause key.
				mapError.put(EventName.EventAdKey._Ad_Cause, error+"");
				AnalyzeMgr.getSingleton().LogEvent(EventName._Ad_Fill, mapError);
			}
		};
	}

	public static boolean canShowAds (String adId) {

		// Returns false with a log entry before initialization; after it, the SDK's readiness for
		// adId decides.
		if (!UnityAds.isInitialized())
		{
			LogUtil.e(TAG, "initialize failed");
			return false;
		}

		return UnityAds.isReady(adId);
	}


	public static void showAds (String adId, Type type)
	{
		if (UnityAds.isReady(adId))
		{
			videoType = type;
			// Set before showing so AnalyzeMgr.onAppResume and onAppPause skip their tracking
			// while the ad covers the app.
			AdMgr.causeAdLeavingApplication = true;
			AdMgr.lastPlayTime = new Date();

			UnityAds.show(ActivityUtils.getMainActivity(), adId);

			map.put(EventName.EventAdKey._Ad_Id, adId);
			AnalyzeMgr.getSingleton().LogEvent(EventName._Ad_Show, map);
			AnalyzeMgr.getSingleton().LogEvent(EventName._Video_show, videoMap);
		}
	}
}

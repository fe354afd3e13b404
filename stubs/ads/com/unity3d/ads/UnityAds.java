// A plain stand-in for the Unity Ads 3.x service: only the members the game calls.
package com.unity3d.ads;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ready once initialized. show "plays" an ad: onUnityAdsStart at once, then, after the
 * placement's length ("adview" 5 s, "15secview" 15 s, others 5 s), onUnityAdsFinish with
 * COMPLETED; closed by the viewer before that (close), onUnityAdsFinish with SKIPPED. As with the
 * real service, the callbacks come on the activity's UI thread.
 */
public class UnityAds {
	public enum FinishState { COMPLETED, SKIPPED, ERROR }

	public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR, INTERNAL_ERROR }

	static IUnityAdsListener listener = null;
	static boolean ready = false;
	static boolean debugMode = false;
	static final Timer timer = new Timer("UnityAds", true);
	static TimerTask playing = null;	// the end of the ad on screen
	static Runnable skipped = null;	// reports that ad closed early

	/**
	 * Ready at once without onUnityAdsReady, unlike the real service, which calls it once a
	 * placement's ad has loaded.
	 */
	public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
		UnityAds.listener = listener;
		ready = true;
	}

	public static void setDebugMode(boolean debugMode) {
		UnityAds.debugMode = debugMode;
	}

	public static boolean isReady() {
		return ready;
	}

	public static void show(final Activity activity, final String placementId) {
		final IUnityAdsListener l = listener;
		if (l == null) return;
		long ms = "15secview".equals(placementId) ? 15000 : 5000;
		activity.runOnUiThread(() -> l.onUnityAdsStart(placementId));
		playing = new TimerTask() {
			@Override
			public void run() {
				activity.runOnUiThread(() -> l.onUnityAdsFinish(placementId, FinishState.COMPLETED));
			}
		};
		skipped = () -> activity.runOnUiThread(() -> l.onUnityAdsFinish(placementId, FinishState.SKIPPED));
		timer.schedule(playing, ms);
	}

	/** The viewer closes the ad on screen before its end. False when no ad is playing. */
	public static boolean close() {
		if (playing == null || !playing.cancel())
			return false;
		playing = null;
		skipped.run();
		return true;
	}
}

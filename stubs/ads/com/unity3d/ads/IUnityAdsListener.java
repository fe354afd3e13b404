// A plain stand-in for the Unity Ads 3.x service: only the members the game calls.
package com.unity3d.ads;

public interface IUnityAdsListener {
	void onUnityAdsReady(String placementId);

	void onUnityAdsStart(String placementId);

	void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

	void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}

/*
 * Callback that BaseApp calls when an ad it was asked to show has finished.
 */
package com.prinolor.base;

public interface ADSListener {
	abstract public void onUnityAdsFinish();
}

/*
 * Closes the app after a delay: startClose arms a timer, and update, called every frame, finishes
 * the app once the timer runs out.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.BaseApp;
import com.prinolor.koacorn.gameutil.GameTimes;

public class AutoNormalClose {

	public static AutoNormalClose live = null;
	
	boolean bActive = false;
	GameTimes.DoingTime doingTimeExit = new GameTimes.DoingTime(1.0f);     // 종료되는 타이밍
	
	public AutoNormalClose()   {
		live = this;
	}
	
	/**
	 * A second call restarts the timer with the new delay; the constructor's 1 second is only a
	 * default.
	 */
	public void startClose(float delayTime)   {
		bActive = true;
		doingTimeExit.set(delayTime);
		doingTimeExit.start();
	}
	
	public void update(float delta)   {
		if ( bActive ) {
			doingTimeExit.update(delta);
			if ( doingTimeExit.isFinish() ) {
				BaseApp.live.finish();
			}
		}
	}
	
}

/*
 * Shuts the app down after an abnormal state is reported. startClose reports once to the game
 * server, the log server and the saved options, then starts two timers. update, called every
 * frame, shows a warning toast when the first timer ends and finishes the app when the second one
 * ends. The static live field points at the most recently constructed instance.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.BaseApp;
import com.prinolor.base.utl.HttpAcornLog;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.badlogic.gdx.math.MathUtils;

public class AutoHackedClose {

	public static AutoHackedClose live = null;
	
	boolean bActive = false;
	boolean bShowToast = false;
	GameTimes.DoingTime doingTimeShowToast = new GameTimes.DoingTime(5.0f);  // 토스트 보여주는 타이밍
	GameTimes.DoingTime doingTimeExit = new GameTimes.DoingTime(10.0f);     // 종료되는 타이밍
	String hackType = "";
	
	public AutoHackedClose()   {
		live = this;
	}
	
	public void startClose(String hackType)   {
		// Only the first call takes effect: bActive is never cleared, so later calls with another
		// hackType are ignored.
		if ( bActive == false ) {
			bActive = true;
			// MathUtils.random(int, int) includes both ends, so the toast appears after 5 to 10
			// seconds and the exit follows 5 seconds later; for example, 7 gives the toast at 7 s
			// and the exit at 12 s, replacing the constructor's 5 and 10.
			int seconds = MathUtils.random(5, 10);
			doingTimeShowToast.set(seconds);
			doingTimeExit.set(5.0f + seconds);
			doingTimeShowToast.start();
			doingTimeExit.start();
			this.hackType = hackType;
			
			// 서버에 에러 보고
			BaseApp.live.httpAcornCommand.send_err(User.live.varUser.getNickName(), "100");
			// 로그 서버에 기록
			String str = String.format("ERR %s %s", User.live.varUser.getNickName(), hackType);
			HttpAcornLog.live.sendLog(str);
			// 데이터에도 기록한다
			OptionPref.live.setValue("ERR", hackType);
		}
	}
	
	public boolean isActive() {
		return bActive;
	}
	
	public void update(float delta)   {
		if ( bActive ) {
			doingTimeShowToast.update(delta);
			doingTimeExit.update(delta);
			if ( doingTimeShowToast.isFinish() ) {
				// bShowToast keeps the toast to a single showing, even though the timer stays
				// finished on later frames.
				if ( bShowToast == false ) {
					bShowToast = true;
					FormToast.live.toast("비정상 상황이 감지되어 종료됩니다", 4.0f);
				}
			}
			
			if ( doingTimeExit.isFinish() ) {
				BaseApp.live.finish();
			}
		}
	}
	
}

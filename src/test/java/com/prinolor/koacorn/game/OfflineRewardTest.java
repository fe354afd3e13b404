/*
 * Checks the offline reward two ways. A 700 s pause followed by a resume shows the dialog with the
 * time away and at least 972 more gold. A 9 hour pause followed by a restart shows the time capped
 * at 8 hours and logs 28800 s.
 */
package com.prinolor.koacorn.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OfflineRewardTest extends Playing {
	@Test
	public void aLongPauseAndAStartAfterMoreThan600sAwayGiveTheOfflineReward() throws Exception {
		startNewPlayer("Dotori");
		int gold = User.live.varUser.gold.get();
		device.pause();
		device.skip(700);	// away
		resumeGame();
		waitFor(() -> shows("dlgOfflineReward"));
		// 700 s reads as 00:11:40; matching only the prefix allows for a few extra seconds before
		// the dialog reads the clock.
		assertTrue(text("dlgOfflineReward/lbTime").startsWith("00:11:4"));
		assertTrue(User.live.varUser.gold.get() >= gold + 972);
		device.tap("dlgOfflineReward/btnOk");

		// The player leaves the game for 9 hours and starts it again.
		device.pause();
		device.skip(9 * 3600);
		device.run("restart");
		waitForTapScreen();
		device.tap("dlgMessageBox/btnCancel");	// the backup reminder
		device.tap("frmTapToStart");
		waitFor(() -> shows("dlgOfflineReward"));
		assertEquals("capped at 8 hours", "08:00:00", text("dlgOfflineReward/lbTime"));
		assertTrue(logged("OFFREWARD Dotori 28800 "));
	}
}

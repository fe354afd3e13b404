package com.prinolor.koacorn.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prinolor.base.utl.ServerTime;
import com.prinolor.koacorn.forms.DialogOfflineReward;
import com.prinolor.koacorn.forms.UserPref;
import com.prinolor.stub.Device;
import com.prinolor.stub.GameServer;

import org.junit.Test;

public class OfflineRewardTest extends Playing {
	@Test
	public void aLongPauseAndAStartAfterMoreThan600sAwayGiveTheOfflineReward() throws Exception {
		startNewPlayer("Dotori");
		int gold = User.live.varUser.gold.get();
		device.pause();
		// The server's clock is real time: 700 s away is the pause moment 700 s earlier.
		DialogOfflineReward.live.pauseServerTime -= 700 * 1000;
		resumeGame();
		device.play(1);
		assertTrue(text("dlgOfflineReward/lbTime").startsWith("00:11:4"));
		assertTrue(User.live.varUser.gold.get() >= gold + 972);
		device.tap("dlgOfflineReward/btnOk");

		// The player leaves and starts the game again 9 hours after its last save.
		UserPref.live.varUserPref.offlinesecond = String.valueOf(ServerTime.live.getCurrentTimeMillis2() / 1000 - 9 * 3600);
		UserPref.live.save2();
		String save = GameServer.live.getSave("Dotori");
		Device phone = new Device();
		phone.start();
		GameServer.live.putSave("Dotori", save);
		phone.play(3);
		phone.tap("dlgMessageBox/btnCancel");	// the backup reminder
		phone.tap("frmTapToStart");
		phone.play(3);
		assertEquals("capped at 8 hours", "08:00:00", Device.textOf(phone.find("dlgOfflineReward/lbTime")));
		phone.play(1);
		assertTrue(GameServer.live.getLogs().stream().anyMatch(line -> line.startsWith("OFFREWARD Dotori 28800 ")));
		assertNull(phone.crash);
	}
}

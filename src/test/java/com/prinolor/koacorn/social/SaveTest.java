/*
 * Checks saving on both sides. The periodic work sends a save after 601 s, a time sync every 60 s,
 * and play and inventory logs to the stub server. After a restart, the local files are read back,
 * so the name, jewels and cached rank come back.
 */
package com.prinolor.koacorn.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.prinolor.stub.GameServer;

import java.util.Collections;

import org.junit.Test;

public class SaveTest extends SocialTest {
	/**
	 * Counts how many times a command name reached the server.
	 */
	static int sent(String cmd) {
		return Collections.frequency(GameServer.live.getCommands(), cmd);
	}

	@Test
	public void theLocalSaveIsReadBackOnTheNextStartAndThePeriodicWorkReachesTheServer() {
		startNewPlayer("Dotori");
		// The login is logged with the player's name.
		assertTrue(GameServer.live.getLogs().contains("IN Dotori 115"));
		device.run("server rank lv Tiger 900");
		device.run("server rank lv Dotori 100");
		device.tap("btnRanking");
		assertText("2위", "frmTop/lbRank");
		coupon("KOACORN");
		waitFor(() -> device.find("dlgReward") != null);
		device.tap("dlgReward/btnOk");
		device.tap("dlgOptionPlay/btnOk");

		// Counts taken before the 601 s skip, so the checks below compare only what that skip
		// caused.
		int times = sent("time"), saves = sent("save");
		device.skip(601);
		waitFor(() -> sent("save") == saves + 1 && sent("time") >= times + 10
				&& GameServer.live.getLogs().stream().anyMatch(s -> s.startsWith("INVEN Dotori BI0:")));
		assertTrue("a time sync every 60 s", sent("time") >= times + 10);
		assertEquals("the periodic upload", saves + 1, sent("save"));
		assertFalse(GameServer.live.getSave("Dotori").isEmpty());
		assertTrue(GameServer.live.getLogs().stream().anyMatch(s -> s.startsWith("PLAY Dotori 60")));
		assertTrue(GameServer.live.getLogs().stream().anyMatch(s -> s.startsWith("INVEN Dotori BI0:")));

		device.run("restart");
		// The preference file starts with its cipher tag, and the ranking cache records its file
		// version.
		assertTrue(Gdx.files.local("userdata/koacornuserpref.txt").readString("UTF-8").startsWith("AraCrypt1 "));
		assertTrue(Gdx.files.local("userdata/ranking.json").readString("UTF-8").contains("\"fileversion\": \"102\""));
		toMainScreenAgain();
		assertEquals("Dotori", text("frmTop/lbName"));
		assertEquals("100", text("frmTop/lbJewel"));
		// The rank shown comes from the cached ranking file read at start.
		assertEquals("the rank from the cache", "2위", text("frmTop/lbRank"));
	}
}

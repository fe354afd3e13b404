package com.prinolor.koacorn.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.prinolor.stub.Device;
import com.prinolor.stub.GameServer;

import java.util.Collections;

import org.junit.Test;

public class SaveTest extends SocialTest {
	static int sent(String cmd) {
		return Collections.frequency(GameServer.live.getCommands(), cmd);
	}

	@Test
	public void theLocalSaveIsReadBackOnTheNextStartAndThePeriodicWorkReachesTheServer() {
		startNewPlayer("Dotori");
		assertTrue(GameServer.live.getLogs().contains("IN Dotori 115"));
		GameServer.live.putRank("lv", "Tiger", 900);
		GameServer.live.putRank("lv", "Dotori", 100);
		device.tap("btnRanking");
		device.play(0.5);
		assertEquals("2위", text("frmTop/lbRank"));
		coupon("KOACORN");
		device.tap("dlgReward/btnOk");
		device.tap("dlgOptionPlay/btnOk");

		int times = sent("time"), saves = sent("save");
		device.skip(601);
		device.play(0.5);	// the last requests land
		assertTrue("a time sync every 60 s", sent("time") >= times + 10);
		assertEquals("the periodic upload", saves + 1, sent("save"));
		assertFalse(GameServer.live.getSave("Dotori").isEmpty());
		assertTrue(GameServer.live.getLogs().stream().anyMatch(s -> s.startsWith("PLAY Dotori 60")));
		assertTrue(GameServer.live.getLogs().stream().anyMatch(s -> s.startsWith("INVEN Dotori BI0:")));

		closeApp();
		assertTrue(Gdx.files.local("userdata/koacornuserpref.txt").readString("UTF-8").startsWith("AraCrypt1 "));
		assertTrue(Gdx.files.local("userdata/ranking.json").readString("UTF-8").contains("\"fileversion\": \"102\""));
		Device again = startAgain();
		assertEquals("Dotori", Device.textOf(again.find("frmTop/lbName")));
		assertEquals("100", Device.textOf(again.find("frmTop/lbJewel")));
		assertEquals("the rank from the cache", "2위", Device.textOf(again.find("frmTop/lbRank")));
		assertNull(again.crash);
	}
}

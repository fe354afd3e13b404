/*
 * Drives rewarded ads through the stub device's ad service. A full watch gives a reward, logs it
 * and starts the ad cooldown. An ad that ends early gives nothing. A dungeon defeat offers an ad
 * revive that keeps the party in the dungeon.
 */
package com.prinolor.koacorn.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

import org.junit.Test;

public class AdTest extends Playing {
	@Test
	public void aWatchedAdGivesTheAdRewardDialogAndStartsTheCooldown() throws Exception {
		startNewPlayer("Dotori");
		device.tap("btnShop");
		// The shop row asks for confirmation before the ad plays.
		tapRow("frmShop", "Watch an ad for a reward", "btnBuy");
		device.tap("dlgMessageBox/btnOk");
		watchAd();
		assertEquals("광고시청보상", text("dlgReward/lbCaption"));
		assertTrue(onScreen("Gold") || onScreen("Jewel") || onScreen("Energy Stone"));
		assertTrue(logged("ADS Dotori"));
		// The next ad waits 15 minutes, so the timer reads 14:xx or 15:xx, and the stage's ad
		// button is disabled.
		assertTrue("15 minutes to the next", text("lbAdsTime").matches("1[45]:\\d\\d"));
		assertTrue(((Button) device.find("frmStage/btnAds")).isDisabled());
	}

	@Test
	public void anAdThatEndsTooSoonGivesNothing() throws Exception {
		startNewPlayer("Dotori");
		int gold = User.live.varUser.gold.get();
		device.tap("btnAds");
		device.tap("dlgMessageBox/btnOk");
		device.pause();
		device.run("close-ad 1");	// the ad service reports it finished (skipped)
		resumeGame();
		device.play(1);
		assertFalse(shows("dlgReward"));
		// The field is not quieted, so kills may add up to 300 gold; any ad reward would be far
		// more.
		assertEquals(gold, User.live.varUser.gold.get(), 300);
	}

	@Test
	public void aDungeonReviveByAdRevivesTheParty() throws Exception {
		startNewPlayer("Dotori");
		device.tap("btnSelectStage");
		// The first run of the exp dungeon ends back on a normal stage with a reward. Its exp
		// covers 12 level-ups, one per tap, taking the hero from 1 to 13.
		tapRow("frmSelectStage", "Exp Dungeon", "btnStart");
		device.tap("dlgDungeonReady/btnOk");
		skipUntil(() -> GameStage.live.currentStage instanceof GameStages.NormalStage, 360);
		device.tap("dlgReward/btnOk");
		for (int i = 0; i < 12; i++)
			device.tap("btnLevelUp");
		Player kelley = User.live.mPlayers.get(0);
		assertEquals(13, kelley.getLevel());

		// Against dungeon foes of his own strength Kelley falls.
		device.tap("btnSelectStage");
		tapRow("frmSelectStage", "Exp Dungeon", "btnStart");
		device.tap("dlgDungeonReady/btnOk");
		skipUntil(() -> shows("dlgMessageBox"), 300);
		assertEquals("광고를 보고 캐릭터를 다시 살리겠습니까?", text("dlgMessageBox/lbMessage"));
		assertEquals(LifeObject.LifeObjectState.SLIPDOWN, kelley.lifeObjectState);
		// Watching the revive ad lifts the hero out of SLIPDOWN, and the exp stage stays on.
		device.tap("dlgMessageBox/btnOk");
		watchAd();
		assertTrue(kelley.lifeObjectState != LifeObject.LifeObjectState.SLIPDOWN);
		assertTrue(GameStage.live.currentStage instanceof GameStages.ExpStage);
	}
}

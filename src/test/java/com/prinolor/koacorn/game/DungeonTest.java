/*
 * Drives the dungeon entry flow through the UI helpers inherited from Playing, and checks the
 * game's singletons and the server logs after each step. The first test enters the experience
 * dungeon on its daily count and lets the run end back on the main stage with its reward. It then
 * uses up the count by entering and leaving, and checks the refusals for count and for party
 * level. The second test buys a ticket with coupon jewels, rerolls the dungeon dice and sweeps.
 * onMainStage is the condition skipUntil polls to know that a dungeon run has ended.
 */
package com.prinolor.koacorn.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

public class DungeonTest extends Playing {
	boolean onMainStage() {
		return GameStage.live.currentStage instanceof GameStages.NormalStage;
	}

	@Test
	public void aDailyDungeonIsEnteredCountedAndRewardedThenRefusedOverItsCountOrBelowItsLevel() {
		startNewPlayer("Dotori");
		device.tap("btnSelectStage");
		assertTrue(onScreen("Stone Dungeon"));
		tapRow("frmSelectStage", "Exp Dungeon", "btnStart");
		assertEquals("경험치 던전 입장", text("dlgDungeonReady/lbCaption"));
		assertEquals("party", "1", text("dlgDungeonReady/lbPartyCount"));
		// The sweep is confirmed, but a new player has no jewels, so it is refused with a toast
		// and the ready dialog stays open for the plain entry below.
		device.tap("dlgDungeonReady/btnSweep");
		device.tap("dlgMessageBox/btnOk");
		assertEquals("no jewels to sweep", "보석이 부족합니다", text("lbToast"));
		device.tap("dlgDungeonReady/btnOk");
		assertEquals("Scene : 경험치 던전", text("lbScene"));
		// A daily entry counts one towards the dungeon's limit; the ticket test checks that a
		// ticket entry does not.
		assertEquals(1, User.live.dungeonCount.expdungeon.get());
		assertTrue(logged("DUN Dotori Exp K1"));

		// Allows up to 360 s of game time for the run to end and the normal stage to come back
		// with its reward dialog.
		skipUntil(this::onMainStage, 360);
		assertEquals("스테이지 획득", text("dlgReward/lbCaption"));
		assertTrue(onScreen("Kelley의 경험치"));
		assertTrue(text("lbStage").startsWith("STAGE 1 "));
		device.tap("dlgReward/btnOk");

		// Two more entries, each left at once through btnOut, bring the count to three, so the row
		// below reads (0/3).
		for (int i = 0; i < 2; i++) {
			device.tap("btnSelectStage");
			tapRow("frmSelectStage", "Exp Dungeon", "btnStart");
			device.tap("dlgDungeonReady/btnOk");
			device.tap("btnOut");
			device.tap("dlgMessageBox/btnOk");
		}
		device.tap("btnSelectStage");
		assertEquals("(0/3)", rowText("frmSelectStage", "Exp Dungeon", "lbDoCount"));
		tapRow("frmSelectStage", "Exp Dungeon", "btnStart");
		assertTrue(onScreen("더이상 들어갈수 없습니다."));
		assertFalse(shows("dlgDungeonReady"));
		// Training Dungeon is refused for party level rather than count, since the new party is
		// still level 1.
		tapRow("frmSelectStage", "Training Dungeon", "btnStart");
		assertEquals("파티구성원에 필요레벨보다 낮은레벨 캐릭터가 있습니다", text("lbToast"));
		assertFalse(shows("dlgDungeonReady"));
		assertTrue(onMainStage());
	}

	@Test
	public void aTicketDungeonSpendsItsTicketAndTheReadyDialogRollsDiceAndSweepsForJewels() {
		startNewPlayer("Dotori");
		useCoupon("KOACORN");
		device.tap("btnShop");
		tapRow("frmShop", "Exp Dungeon Ticket", "btnBuy");
		device.tap("dlgMessageBox/btnOk");
		device.tap("btnSelectStage");
		tapRow("frmSelectStage", "Exp Dungeon", "btnTicketStart");
		assertEquals("2", text("dlgDungeonReady/lbNeedJewel"));
		device.tap("dlgDungeonReady/btnTurnJewel");
		if (shows("dlgMessageBox"))
			device.tap("dlgMessageBox/btnOk");	// an RSS notice
		assertEquals(95, User.live.varUser.jewel.get());
		assertEquals(4, User.live.dungeonDiceBuffList.mDataList.size);
		assertTrue(User.live.dungeonDiceBuffList.mDataList.get(0).getName().startsWith("Dungeon"));

		device.tap("dlgDungeonReady/btnSweep");
		device.tap("dlgMessageBox/btnOk");
		assertEquals(92, User.live.varUser.jewel.get());
		assertTrue(GameStage.live.bSweep);
		assertTrue(GameStage.live.currentStage instanceof GameStages.ExpStage);
		assertNull("ticket spent", User.live.inventory.getItem("TicketExp"));
		assertEquals("a ticket entry is not counted", 0, User.live.dungeonCount.expdungeon.get());
		assertTrue(logged("DUNTIC Dotori Exp K1"));

		skipUntil(this::onMainStage, 20);
		assertEquals("스테이지 획득", text("dlgReward/lbCaption"));
	}
}

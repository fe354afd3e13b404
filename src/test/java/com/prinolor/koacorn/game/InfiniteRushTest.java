/*
 * Checks that the infinite rush takes 10000 gold and runs its scene until the main stage returns.
 * The reward names the level reached, and the server gets a rank of that level times 100. The test
 * then rushes until gold falls below 10000, and the next entry is refused with a toast. rush taps
 * the button and confirms its dialog.
 */
package com.prinolor.koacorn.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prinolor.stub.GameServer;

import org.junit.Test;

public class InfiniteRushTest extends Playing {
	boolean onMainStage() {
		return GameStage.live.currentStage instanceof GameStages.NormalStage;
	}

	void rush() {
		device.tap("btnInfiniteRush");
		device.tap("dlgMessageBox/btnOk");
	}

	@Test
	public void infiniteRushTakes10000GoldRunsTheRushAndWritesTheRankThenRefusesBelowIt() {
		startNewPlayer("Dotori");
		int gold = User.live.varUser.gold.get();
		rush();
		assertEquals("Scene : 무한 던전", text("lbScene"));
		assertEquals(gold - 10000, User.live.varUser.gold.get(), 300);
		assertTrue(logged("DUN Dotori Infinite K1 "));
		skipUntil(this::onMainStage, 300);
		int reached = User.live.varUser.infintelevel.get();
		assertTrue(reached > 0);
		assertEquals("무한던전 획득", text("dlgReward/lbCaption"));
		assertEquals("무한던전 도달 레벨 : " + reached, text("dlgReward/lbMessage"));
		// The rank write reaches the server asynchronously, so the test waits until the server
		// holds it before comparing.
		waitFor(() -> GameServer.live.getRank("inf", "Dotori") != null);
		assertEquals(Integer.valueOf(reached * 100), GameServer.live.getRank("inf", "Dotori"));

		// Each pass spends 10000 gold, so the loop ends once gold cannot pay for another rush.
		while (User.live.varUser.gold.get() >= 10000) {
			device.tap("dlgReward/btnOk");
			rush();
			skipUntil(this::onMainStage, 300);
		}
		device.tap("dlgReward/btnOk");
		rush();
		assertEquals("무한던전에 입장하려면 10000골드가 필요합니다", text("lbToast"));
		assertTrue(onMainStage());
	}
}

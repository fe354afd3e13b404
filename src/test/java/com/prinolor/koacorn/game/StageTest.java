/*
 * Drives the main stage by fast-forwarding game time and reading the stage label, the User
 * counters and the saved preferences. One test follows waves to the boss, the clear to the next
 * stage and a failure stepping back one stage. Another checks the hint and the coupon dungeon
 * button that a failure brings, and a third the recommend dialog's limits. The last runs the
 * developer level command and plays on from stage 500. stage() reads the current stage number that
 * most conditions poll.
 */
package com.prinolor.koacorn.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinolor.koacorn.forms.UserPref;

import org.junit.Test;

public class StageTest extends Playing {
	int stage() {
		return User.live.varUser.stage.get();
	}

	@Test
	public void aStageRunsWavesThenTheBossClearsToTheNextAndAFailStepsBack() {
		startNewPlayer("Dotori");
		assertEquals("Scene : Forest", text("lbScene"));
		assertEquals("STAGE 1 (1/2)", text("lbStage"));
		assertTrue(text("lbTimeLimit").startsWith("Time:"));
		int gold = User.live.varUser.gold.get();

		skipUntil(() -> "Goblin Chief".equals(text("lbBossName")), 90);	// set a frame after dlgBoss shows
		assertEquals("STAGE 1 (2/2)", text("lbStage"));
		assertEquals("Goblin Chief", text("lbBossName"));
		assertEquals("X2", text("lbHpPage"));
		assertTrue(text("lbTimeLimit").startsWith("Boss:"));

		// The boss must fall within 70 s; the clear moves to stage 2 and writes it to the saved
		// preferences as well.
		skipUntil(() -> stage() == 2, 70);
		assertEquals("STAGE 2 (1/2)", text("lbStage"));
		assertTrue("kill gold", User.live.varUser.gold.get() > gold);
		// The best record holds the cleared stage 1, one below the current stage.
		assertEquals(1, User.live.varUser.stagebest.get());
		assertEquals("saved", 2, UserPref.live.varUserPref.stage);

		// Kelley stays at level 1, so a later stage beats him.
		skipUntil(() -> shows("dlgResultFail"), 600);
		// Four seconds after the fail dialog, the game has stepped back one stage and saved that
		// stage.
		int failed = stage();
		device.skip(4);
		assertEquals(failed - 1, stage());
		assertEquals("saved", failed - 1, UserPref.live.varUserPref.stage);
		assertTrue(text("lbStage").startsWith("STAGE " + (failed - 1) + " (1/"));

		// Entering and leaving the beginner dungeon returns to the same stage, at its first wave.
		device.tap("btnBeginner");
		device.tap("dlgMessageBox/btnOk");
		assertEquals("Scene : 초보자 던전", text("lbScene"));
		device.tap("btnOut");
		device.tap("dlgMessageBox/btnOk");
		assertTrue(GameStage.live.currentStage instanceof GameStages.NormalStage);
		assertTrue(text("lbStage").startsWith("STAGE " + (failed - 1) + " (1/"));
	}

	@Test
	public void aFailShowsTheCouponDungeonHintAndTheBeginnerAndCouponButtonsEnterTheirDungeons() {
		startNewPlayer("Dotori");
		// The coupon dungeon button is absent until a stage has failed.
		assertFalse(shows("btnEquipSkill"));
		skipUntil(() -> shows("dlgResultFail"), 600);
		device.skip(4);
		assertTrue(shows("btnEquipSkill"));
		assertEquals("수련도던전을 이용해서 캐릭터강화를 하세요!", text("lbToast"));

		device.tap("btnEquipSkill");
		device.tap("dlgMessageBox/btnOk");
		assertEquals("Scene : 수련도포인트 던전", text("lbScene"));
		// Entering spends the one coupon, leaving its count at zero.
		assertEquals(0, User.live.beginnerDungeonCoupon.equipskilldungeon.get());
		assertTrue(logged("DUNB Dotori EquipSkill"));
		device.tap("btnOut");
		device.tap("dlgMessageBox/btnOk");
		// With the coupon spent, the button does not come back after leaving.
		assertFalse(shows("btnEquipSkill"));

		device.tap("btnBeginner");
		device.tap("dlgMessageBox/btnOk");
		assertTrue(GameStage.live.currentStage instanceof GameStages.BeginnerStage);
		assertEquals("Scene : 초보자 던전", text("lbScene"));
		assertTrue(logged("DUN Dotori Beginner K1"));
	}

	@Test
	public void recommendPicksAStageUpToBestPlusOneAndJumpsThere() {
		startNewPlayer("Dotori");
		// Reaching stage 3 makes the best clear 2, so the dialog allows at most stage 3, best plus
		// one.
		skipUntil(() -> stage() == 3, 150);
		device.tap("btnRecommend");
		assertEquals("lowest party level", "1", text("dlgRecommendDungeon/lbNumber"));
		assertEquals("2", text("dlgRecommendDungeon/lbMaxClear"));
		// The +10 step is clamped to 3, and a further + stays at 3 with the maximum-stage notice.
		device.tap("dlgRecommendDungeon/btnPlus10");
		assertEquals("3", text("dlgRecommendDungeon/lbNumber"));
		device.tap("dlgRecommendDungeon/btnPlus");
		assertEquals("3", text("dlgRecommendDungeon/lbNumber"));
		assertTrue(onScreen("선택할수 있는 최대스테이지 입니다."));
		// One step down to 2, then OK jumps the game to stage 2 and logs the move.
		device.tap("dlgRecommendDungeon/btnMinus");
		device.tap("dlgRecommendDungeon/btnOk");
		assertEquals("STAGE 2 (1/2)", text("lbStage"));
		assertEquals(2, stage());
		assertTrue(logged("MOVES Dotori 2"));
	}

	@Test
	public void theLevelCommandsStage500HasItsRowAndPlaysOnFromIt() {
		// The developer device id lets the '!' command in the coupon box run in the game.
		device.deviceId("DEVELOPER_ANDROID_ID");
		startNewPlayer("Dotori");
		device.tap("btnOption");
		device.tap("dlgOptionPlay/btnCoupon");
		device.tap("tfdCoupon");
		device.type("!레벨 500");
		device.tap("dlgCoupon/btnOk");
		device.tap("dlgOptionPlay/btnOk");
		assertEquals("Scene : Cave", text("lbScene"));
		assertEquals("STAGE 500 (1/3)", text("lbStage"));

		// The run ends as a stage does, one row on or one back, not at stage 1.
		skipUntil(() -> stage() != 500, 160);
		// Stage 500 either clears to 501 or fails back to 499, so the distance from 500 is exactly
		// one.
		assertEquals(1, Math.abs(stage() - 500));
		assertFalse(text("lbScene").equals("Scene : "));
	}
}

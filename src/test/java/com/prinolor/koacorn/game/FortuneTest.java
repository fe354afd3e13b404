/*
 * Checks the fortune dialog's dice. A gold roll costs 6000 and fills four buff rows, and fixing a
 * row keeps it on the next roll and raises the price. Once the dialog closes, the buffs count down
 * on the stage, acorn rolls are spent and logged, and an empty purse is refused. roll taps a roll
 * button and dismisses any message box it raises, so the next step starts from the dialog.
 */
package com.prinolor.koacorn.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;

public class FortuneTest extends Playing {
	Items.DiceBuff row(int i) {
		return User.live.diceBuffList.mDataList.get(i);
	}

	void roll(String button) {
		device.tap("dlgFortune/" + button);
		if (shows("dlgMessageBox"))
			device.tap("dlgMessageBox/btnOk");	// an SS notice
	}

	@Test
	public void diceRollWithGoldOrAcornsKeepFixedRowsAndTheBuffsRunOutInTheirTime() {
		startNewPlayer("Dotori");
		device.tap("btnFortune");
		assertEquals("6000", text("dlgFortune/lbNeedGold"));
		device.tap("dlgFortune/btnTurnAcorn");
		assertEquals("도토리가 부족합니다", text("lbToast"));
		int gold = User.live.varUser.gold.get();
		roll("btnTurn");
		// The 300 delta allows for gold the running stage earns while the roll happens.
		assertEquals(gold - 6000, User.live.varUser.gold.get(), 300);
		assertTrue(logged("LUCKYG Dotori "));
		assertEquals(4, User.live.diceBuffList.mDataList.size);
		String name0 = row(0).getName();
		float rate0 = row(0).totalrate, rate1 = row(1).totalrate;

		Group firstRow = (Group) ((Group) device.find("dlgFortune/tblFortune")).getChildren().first();
		device.tap(firstRow.findActor("chkFix"));
		// Fixing one row raises the roll price from 6000 to 8400.
		assertEquals("8400", text("dlgFortune/lbNeedGold"));
		roll("btnTurn");
		assertEquals("fixed", name0, row(0).getName());
		assertEquals(rate0, row(0).totalrate, 0f);
		assertNotEquals(rate1, row(1).totalrate, 0f);

		device.tap("dlgFortune/btnOk");
		assertEquals(4, ((Group) device.find("frmStage/tblFortune")).getChildren().size);
		float before = row(1).rate;
		device.skip(60);
		// After 60 s, a buff with a 600 s span has lost a tenth of its total rate, within 0.02.
		assertEquals("a tenth of its 600 s gone", before - row(1).totalrate / 10, row(1).rate, 0.02f);

		useCoupon("ACORN");
		device.tap("btnFortune");
		roll("btnTurnAcorn");
		assertEquals(997, User.live.varUser.acorn.get());
		assertTrue(logged("LUCKYA Dotori 997"));
		// Rolls until gold falls below 6000, at most 20 times, so the next tap meets the shortage
		// toast.
		for (int i = 0; i < 20 && User.live.varUser.gold.get() >= 6000; i++)
			roll("btnTurn");
		device.tap("dlgFortune/btnTurn");
		assertEquals("골드가 부족합니다", text("lbToast"));
	}
}

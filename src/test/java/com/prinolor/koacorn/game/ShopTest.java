/*
 * Checks the shop rows. A jewel row is refused without jewels, two tickets bought with coupon
 * jewels use up their daily limit and hide the buy button, and a potion is used at once and shown
 * on the HUD. An acorn row is refused until acorns are bought. buy taps a row's buy button and
 * confirms the message box.
 */
package com.prinolor.koacorn.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

public class ShopTest extends Playing {
	void buy(String row) {
		tapRow("frmShop", row, "btnBuy");
		device.tap("dlgMessageBox/btnOk");
	}

	@Test
	public void rowsBuyWithJewelsOrAcornsWithinTheDailyLimitAndRefuseWithoutThePrice() {
		startNewPlayer("Dotori");
		device.tap("btnShop");
		buy("Exp Potion 30 min");
		assertEquals("보석이 부족합니다", text("lbToast"));
		// The refused purchase leaves the daily count untouched at (3/3).
		assertEquals("(3/3)", rowText("frmShop", "Exp Potion 30 min", "lbDayLimit"));

		useCoupon("KOACORN");
		buy("Exp Dungeon Ticket");
		buy("Exp Dungeon Ticket");
		assertEquals(2, User.live.inventory.getItem("TicketExp").getCount());
		assertEquals("(0/2)", rowText("frmShop", "Exp Dungeon Ticket", "lbDayLimit"));
		assertNull("sold out today", device.find("frmShop/@Exp Dungeon Ticket/btnBuy"));
		// The 100 coupon jewels less two tickets leave 94, so each ticket costs 3.
		assertEquals(94, User.live.varUser.jewel.get());
		assertTrue(logged("SHOPJ Dotori TicketExp"));

		buy("Exp Potion 30 min");
		device.play(1.5);
		assertTrue("used at once", User.live.coinBuffList.getTimedItem("TimeExp") != null);
		// The 30 minute buff has run a few seconds, so the HUD reads 29:5x.
		assertTrue("on the stage HUD", text("frmStage/lbTime").startsWith("29:5"));

		buy("100 Energy Stones");
		assertEquals("도토리가 부족합니다", text("lbToast"));
		buy("10 Acorns");
		assertEquals(10, User.live.varUser.acorn.get());
		Items.GameItem stones = User.live.inventory.getItem("BI0");
		// A new player may hold no stones yet, so a missing item counts as zero.
		int had = stones == null ? 0 : stones.getCount();
		buy("100 Energy Stones");
		// The 10 bought acorns less the 5 the stones cost leave 5.
		assertEquals(5, User.live.varUser.acorn.get());
		assertEquals(had + 100, User.live.inventory.getItem("BI0").getCount());
		assertTrue(logged("SHOPA Dotori BI0"));
	}
}

/*
 * Checks the coupon box. A server coupon pays its goods once, and a repeated or unknown code shows
 * the server's error in a toast. A '!' command typed on an ordinary device is sent as a plain code
 * and fails. On the developer device each '!' command acts in the game and nothing reaches the
 * server as a coupon.
 */
package com.prinolor.koacorn.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prinolor.base.screens.ScreenMain;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.stub.GameServer;

import org.junit.Test;

public class CouponTest extends SocialTest {
	@Test
	public void couponFromTheServerGivesItsGoodsOnceElseTheServersError() {
		startNewPlayer("Dotori");
		int gold = User.live.varUser.gold.get();
		coupon("KOACORN");
		// The reward shows the sender's message, at least 10000 more gold and 100 jewels.
		assertText("admin:환영합니다", "dlgReward/lbMessage");
		assertTrue(Integer.parseInt(text("frmTop/lbGold")) >= gold + 10000);
		assertEquals("100", text("frmTop/lbJewel"));
		device.tap("dlgReward/btnOk");
		device.tap("dlgOptionPlay/btnOk");

		coupon("KOACORN");
		// A second use returns the server's error with its code in the toast, and no reward dialog
		// opens.
		assertText("ERROR : 이미 사용한 쿠폰입니다 (20)", "frmToast/lbToast");
		assertNull("no second reward", device.find("dlgReward"));
		device.tap("dlgOptionPlay/btnOk");
		coupon("NOPE");
		assertText("ERROR : 없는 쿠폰입니다 (10)", "frmToast/lbToast");
		device.tap("dlgOptionPlay/btnOk");
		// a player's phone sends a '!' command to the server as a code
		coupon("!보석 500");
		assertText("ERROR : 없는 쿠폰입니다 (10)", "frmToast/lbToast");
		// The refused command leaves the jewels at the coupon's 100.
		assertEquals(100, User.live.varUser.jewel.get());
	}

	@Test
	public void developerCommandsDoWhatTheySay() {
		device.deviceId("DEVELOPER_ANDROID_ID");
		startNewPlayer("Dotori");
		Player kelley = User.live.getPlayer("Kelley");
		coupon("!보석 500");
		assertEquals("500", text("frmTop/lbJewel"));
		device.tap("dlgOptionPlay/btnOk");
		BigFloat points = kelley.equipSkill.havePoint.get();
		coupon("!포인트");
		// compareTo returns 1, so the character now has more points than before.
		assertEquals(1, kelley.equipSkill.havePoint.compareTo(points));
		device.tap("dlgOptionPlay/btnOk");
		coupon("!레벨 10");
		assertEquals("10", text("frmTop/lbLevel"));
		assertEquals(10, kelley.getLevel());
		device.tap("dlgOptionPlay/btnOk");
		// The count is set to 2 so that the reset to 0 can be seen.
		User.live.dungeonCount.golddungeon.set(2);
		coupon("!던전");
		assertEquals(0, User.live.dungeonCount.golddungeon.get());
		device.tap("dlgOptionPlay/btnOk");
		coupon("!자동 5");
		assertTrue(ScreenMain.live.autoUpgrade.isActive());
		device.tap("dlgOptionPlay/btnOk");
		// Five seconds of auto upgrade are enough for it to add Raina to the party.
		device.skip(5);
		assertTrue("the bot adds Raina", User.live.getPlayer("Raina") != null);
		coupon("!수동");
		assertFalse(ScreenMain.live.autoUpgrade.isActive());
		device.tap("dlgOptionPlay/btnOk");
		// The reset brings the player back to level 1 and 50000 gold.
		coupon("!초기화");
		assertEquals("1", text("frmTop/lbLevel"));
		assertEquals("50000", text("frmTop/lbGold"));
		assertFalse("no command went to the server", GameServer.live.getCommands().contains("coupon"));
	}
}

/*
 * Checks one achievement row in the achievement form. A claim below the threshold pays nothing;
 * after the developer level command raises the character to level 10, a claim pays 5 jewels, logs
 * it and raises the threshold. A second claim is refused. kelleyRow finds the row by the text it
 * shows.
 */
package com.prinolor.koacorn.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.prinolor.koacorn.game.User;
import com.prinolor.stub.GameServer;

import org.junit.Test;

public class AchieveTest extends SocialTest {
	Group kelleyRow() {
		return (Group) device.find("frmAchieve/@Raise Kelley");
	}

	@Test
	public void anAchievementIsClaimedForJewelsOnceItsThresholdIsMetAndRefusedBefore() {
		device.deviceId("DEVELOPER_ANDROID_ID");
		startNewPlayer("Dotori");
		device.tap("frmBottom/btnAchieve");
		// texts joins the row's labels; 1/10 is the current level against the threshold.
		assertEquals("Raise Kelley x5 1/10 Claim", texts(kelleyRow()));
		device.tap(kelleyRow().findActor("btnAchieve"));
		assertEquals("refused before the threshold", 0, User.live.varUser.jewel.get());
		// The refused claim leaves the threshold at 10.
		assertEquals(10, User.live.achieve.kelleygrowth.get());

		coupon("!레벨 10");
		device.tap("dlgOptionPlay/btnOk");
		// Closing and reopening the form redraws the row with the new level.
		device.tap("frmBottom/btnAchieve");	// closes
		device.tap("frmBottom/btnAchieve");	// and opens it again
		assertEquals("Raise Kelley x5 10/10 Claim", texts(kelleyRow()));
		device.tap(kelleyRow().findActor("btnAchieve"));
		assertEquals("5", text("frmTop/lbJewel"));
		assertTrue(labelWith("보상을 받았습니다") != null);
		// The claim moves the threshold on by 10, to 20.
		assertEquals("Raise Kelley x5 10/20 Claim", texts(kelleyRow()));
		assertTrue(GameServer.live.getLogs().contains("ACHIEVE Dotori KelleyGrowth 5"));
		// The level is still 10, below the new threshold, so this tap pays nothing.
		device.tap(kelleyRow().findActor("btnAchieve"));
		assertEquals("claimed once", 5, User.live.varUser.jewel.get());
	}
}

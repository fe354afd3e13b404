/*
 * Plays the launch: the permission notice and the logo appear at once, then the tap-to-start
 * screen with its version, server name and full loading. Another test checks that a new player's
 * way to the main screen prints no missing-actor line.
 */
package com.prinolor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinolor.GameTest;
import com.prinolor.base.manager.ScreenManager;
import com.prinolor.base.screens.ScreenTapToStart;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends GameTest {
	@Test
	public void startShowsNoticeLogoThenTapToStartWithVersionServerAndLoading() {
		device.start();
		assertTrue("permission notice", ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue("logo", device.find("frmLogo") != null);
		// Waits for both the screen switch and the loading label; the asserts below show which one
		// failed.
		waitFor(() -> ScreenManager.live.getScreen() instanceof ScreenTapToStart && "LOADING 100%".equals(text("lbText")));
		assertTrue(ScreenManager.live.getScreen() instanceof ScreenTapToStart);
		assertEquals("V 115.12", text("lbVer"));
		assertEquals("Korea Server", text("lbServerName"));
		assertEquals("LOADING 100%", text("lbText"));
	}

	@Test
	public void mainScreenBuildsEveryFormAndDialogWithNoActorMissing() {
		String printed = printedBy(() -> startNewPlayer("Dotori"));
		assertFalse(printed.contains("UILoad : Not Found Actor"));
	}
}

package com.prinolor.koacorn.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinolor.GameTest;
import com.prinolor.koacorn.forms.UserPref;
import com.prinolor.stub.Device;
import com.prinolor.stub.GameServer;

import java.util.function.BooleanSupplier;

/** What the stage, dungeon, shop and ad tests do with the player's hands beyond the device's commands. */
abstract class Playing extends GameTest {
	/** Taps the button called name in the list row (of a visible layout) that shows rowText. */
	void tapRow(String layout, String rowText, String name) {
		// "/@" picks the row by its shown text; the tap returns false when no such row is found.
		assertTrue("a row showing " + rowText, device.tap(layout + "/@" + rowText + "/" + name));
	}

	/** True when a visible label anywhere on the screen reads text (floating texts included). */
	boolean onScreen(String text) {
		return Device.findShowing(device.stage().getRoot(), text) != null;
	}

	/** The text of the label called name in the list row that shows rowText. */
	String rowText(String layout, String rowText, String name) {
		return text(layout + "/@" + rowText + "/" + name);
	}

	/** True once the server has a log line starting with start (logs travel over HTTP: waits a little). */
	boolean logged(String start) {
		// Thirty tries of 0.1 s each give the log up to 3 s of game time to arrive.
		for (int i = 0; i < 30; i++) {
			for (String line : GameServer.live.getLogs())
				if (line.startsWith(start))
					return true;
			device.play(0.1);
		}
		return false;
	}

	boolean shows(String path) {
		return device.find(path) != null;
	}

	/** Fast-forwards game time until done holds, at most maxSeconds. */
	void skipUntil(BooleanSupplier done, double maxSeconds) {
		// The condition is checked before each 0.5 s step, so one that already holds costs no
		// time.
		for (double t = 0; t < maxSeconds && !done.getAsBoolean(); t += 0.5)
			device.skip(0.5);
		// The check is repeated here, so a condition met on the last step still passes.
		assertTrue("reached within " + maxSeconds + " s of game time", done.getAsBoolean());
	}

	void resumeGame() {
		device.resume();
		assertFalse("nothing changed while away", UserPref.live.hackPause);
	}

	/** A full ad: the ad stand-in plays over the paused game for its 15 s, then the game comes back. */
	void watchAd() {
		device.pause();
		// 15.5 s covers the 15 s ad with a margin; the extra 0.5 s after resuming lets the reward
		// appear.
		device.play(15.5);
		resumeGame();
		device.play(0.5);
	}

	/** Types a coupon code in the options' coupon box and closes the reward and the options. */
	void useCoupon(String code) {
		device.tap("btnOption");
		device.tap("dlgOptionPlay/btnCoupon");
		device.tap("tfdCoupon");
		device.type(code);
		device.tap("dlgCoupon/btnOk");
		// The coupon's reward comes after the server replies, so the test waits for it.
		waitFor(() -> shows("dlgReward"));
		device.tap("dlgReward/btnOk");
		device.tap("dlgOptionPlay/btnOk");
	}
}

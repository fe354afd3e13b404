package com.prinolor;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prinolor.base.manager.ScreenManager;
import com.prinolor.base.screens.ScreenMain;
import com.prinolor.stub.Device;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that play the game from the start on the device stand-in (MainActivity under
 * Robolectric, with the game-server stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected final Device device = new Device();

	/** Starts the game and plays a new player's login, as a player would, up to the main screen. */
	protected void startNewPlayer(String nickname) {
		toNicknameDialog();
		device.tap("tfdNickName");
		device.type(nickname);
		device.tap("dlgNickName/btnOk");
		for (int i = 0; i < 100 && !onMainScreen(); i++)
			device.play(0.1);
		assertTrue("the main screen came up", onMainScreen());
		device.play(0.5);
	}

	/** Starts the game and plays a new player's way up to the nickname dialog: the notice, the terms. */
	protected void toNicknameDialog() {
		device.start();
		device.run("dialog-ok");
		device.play(3);
		device.tap("frmTapToStart");
		device.tap("chkTerms");
		device.tap("chkConditions");
		device.tap("dlgTermsAndConditions/btnOk");
		device.tap("frmTapToStart");
	}

	protected boolean onMainScreen() {
		return ScreenManager.live.getScreen() instanceof ScreenMain;
	}

	/** The visible text of a label or text field found by name (or layout/name), for assertions. */
	protected String text(String path) {
		return Device.textOf(device.find(path));
	}

	/** What the game printed while r ran (still shown on the console). */
	protected String printedBy(Runnable r) {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(printed, true) {
			@Override
			public void write(byte[] b, int off, int len) {
				super.write(b, off, len);
				console.write(b, off, len);
			}
		});
		try {
			r.run();
		} finally {
			System.setOut(console);
		}
		return printed.toString();
	}

	@After
	public void noCrash() {
		assertNull("the game crashed", device.crash);
	}
}

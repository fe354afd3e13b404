package com.prinolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prinolor.base.manager.ScreenManager;
import com.prinolor.base.screens.ScreenMain;
import com.prinolor.base.utl.ServerTime;
import com.prinolor.stub.Device;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that play the game from the start on the device stand-in (MainActivity under
 * Robolectric, with the game-server stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	/**
	 * JUnit makes a new instance for each test, so every test starts with its own device.
	 */
	protected final Device device = new Device();

	/** Starts the game and plays a new player's login, as a player would, up to the main screen. */
	protected void startNewPlayer(String nickname) {
		toNicknameDialog();
		device.tap("tfdNickName");
		device.type(nickname);
		device.tap("dlgNickName/btnOk");
		// waitFor never fails on its own; the assertion below reports a timeout.
		waitFor(this::onMainScreen);
		assertTrue("the main screen came up", onMainScreen());
		device.play(0.5);
	}

	/** Starts the game and plays a new player's way up to the nickname dialog: the notice, the terms. */
	protected void toNicknameDialog() {
		device.start();
		// Dismisses the permission notice shown at start.
		device.run("dialog-ok");
		waitForTapScreen();
		// frmTapToStart is tapped twice, before and after the terms are accepted.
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

	/**
	 * Plays until the tap-to-start screen is up after the logo (its backup reminder, if any, shows with it), the tables
	 * are loaded and the server's time has come.
	 */
	protected void waitForTapScreen() {
		waitFor(() -> device.find("frmTapToStart") != null && "LOADING 100%".equals(text("lbText")) && ServerTime.live.isStarted());
	}

	/** Plays in real time until done holds, at most 10 s: what comes from the server travels over HTTP. */
	protected void waitFor(BooleanSupplier done) {
		// 100 steps of 0.1 s gives the 10 s limit.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			device.play(0.1);
	}

	/** Asserts that the label or text field at path comes to read expected, waiting as waitFor does. */
	protected void assertText(String expected, String path) {
		waitFor(() -> expected.equals(text(path)));
		assertEquals(expected, text(path));
	}

	/** What the game printed while r ran (still shown on the console). */
	protected String printedBy(Runnable r) {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// autoflush is on and every write is also passed to the real console, so output is
		// captured and still shown.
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
			// Restored even if r throws, so later tests print normally.
			System.setOut(console);
		}
		return printed.toString();
	}

	@After
	public void noCrash() {
		// Runs after every test, including ones that passed their assertions.
		assertNull("the game crashed", device.crash);
	}
}

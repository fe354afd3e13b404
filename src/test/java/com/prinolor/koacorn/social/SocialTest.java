package com.prinolor.koacorn.social;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.prinolor.GameTest;
import com.prinolor.stub.Device;

/** What the social, saving and tamper tests share: a few more of the player's hands. */
abstract class SocialTest extends GameTest {
	/** Enters a code in the coupon dialog (top bar options, coupon) and waits for the reply. */
	void coupon(String code) {
		device.tap("btnOption");
		device.tap("btnCoupon");
		device.tap("tfdCoupon");
		device.type(code);
		device.tap("dlgCoupon/btnOk");
		device.play(0.5);
	}

	/** The app closes: what the GL thread does when the activity finishes (pause, then dispose). */
	void closeApp() {
		Gdx.app.getApplicationListener().pause();
		Gdx.app.getApplicationListener().dispose();
	}

	/** Starts the game again on the same phone (a new game server) and taps through to the main screen. */
	Device startAgain() {
		Device again = new Device();
		again.start();
		again.play(3);
		if (again.find("dlgMessageBox") != null)	// the daily backup reminder
			again.tap("dlgMessageBox/btnCancel");
		again.tap("frmTapToStart");
		for (int i = 0; i < 100 && !onMainScreen(); i++)
			again.play(0.1);
		assertTrue("the main screen came up again", onMainScreen());
		again.play(0.5);
		return again;
	}

	/** The texts of the visible labels within a visible actor (found by name or layout/name), in order, joined by spaces. */
	String texts(String path) {
		return texts(device.find(path));
	}

	static String texts(Actor a) {
		StringBuilder sb = new StringBuilder();
		texts(a, sb);
		return sb.toString().trim();
	}

	static void texts(Actor a, StringBuilder sb) {
		if (!a.isVisible())
			return;
		if (a instanceof Label && ((Label) a).getText().length > 0)
			sb.append(' ').append(((Label) a).getText());
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren())
				texts(c, sb);
	}

	/** The text of the first visible label anywhere on the stage that contains part, or null. */
	String labelWith(String part) {
		return labelWith(device.stage().getRoot(), part);
	}

	static String labelWith(Actor a, String part) {
		if (!a.isVisible())
			return null;
		if (a instanceof Label && ((Label) a).getText().toString().contains(part))
			return ((Label) a).getText().toString();
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren()) {
				String s = labelWith(c, part);
				if (s != null)
					return s;
			}
		return null;
	}
}

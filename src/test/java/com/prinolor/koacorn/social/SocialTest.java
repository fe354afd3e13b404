package com.prinolor.koacorn.social;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.prinolor.GameTest;

/** What the social, saving and tamper tests share: a few more of the player's hands. */
abstract class SocialTest extends GameTest {
	/** Enters a code in the coupon dialog (top bar options, coupon) and waits for the reply. */
	void coupon(String code) {
		device.tap("btnOption");
		device.tap("btnCoupon");
		device.tap("tfdCoupon");
		device.type(code);
		device.tap("dlgCoupon/btnOk");
		// Half a second is allowed for the reply; callers that need longer wait on their own (see
		// SaveTest).
		device.play(0.5);
	}

	/** After a restart: taps through the start screen (past the daily backup reminder) to the main screen. */
	void toMainScreenAgain() {
		waitForTapScreen();
		if (device.find("dlgMessageBox") != null)	// the daily backup reminder
			device.tap("dlgMessageBox/btnCancel");
		device.tap("frmTapToStart");
		waitFor(this::onMainScreen);
		assertTrue("the main screen came up again", onMainScreen());
		device.play(0.5);
	}

	/** The texts of the visible labels within a visible actor (found by name or layout/name), in order, joined by spaces. */
	String texts(String path) {
		return texts(device.find(path));
	}

	static String texts(Actor a) {
		StringBuilder sb = new StringBuilder();
		texts(a, sb);
		// trim drops the leading space that each label adds.
		return sb.toString().trim();
	}

	static void texts(Actor a, StringBuilder sb) {
		// A hidden group hides everything under it, so its labels are skipped as a whole.
		if (!a.isVisible())
			return;
		// Empty labels are skipped so that they leave no double spaces in the joined text.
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
		// The search goes depth first in child order, and the first match is returned.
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

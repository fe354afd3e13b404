package com.prinolor.koacorn.forms;

import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.prinolor.GameTest;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.stub.Device;

/** The player's hands beyond the device's commands (swipe, a row by what it shows) for the main screen tests. */
public abstract class FormsTest extends GameTest {

	/** Exp as a kill would give it (the game refreshes the hero form on every reward). */
	static void giveExp(Player player, BigFloat exp) {
		player.incExp(exp);
		FormCharacter.live.needUpdateUI();
	}

	/** Keeps the heroes from fighting (every skill switched off), so no kill changes gold, exp or points meanwhile. */
	static void quietField() {
		for (Player p : User.live.mPlayers)
			for (int i = 0; i < p.skillDataList.size(); i++)
				p.skillDataList.get(i).useskill = false;
	}

	/** The visible row (a cloned template called rowName) of a layout that shows the given text. */
	Group row(String layout, String rowName, String shown) {
		// A one-element array carries the match out of the recursion. The first match wins.
		Actor[] found = new Actor[1];
		find(device.find(layout), rowName, shown, found);
		assertNotNull(rowName + " " + shown, found[0]);
		return (Group) found[0];
	}

	static void find(Actor a, String rowName, String shown, Actor[] found) {
		// Hidden subtrees are skipped, and the search stops once a row is found.
		if (!a.isVisible() || found[0] != null)
			return;
		if (rowName.equals(a.getName()) && a instanceof Group && shows((Group) a, shown))
			found[0] = a;
		else if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren())
				find(c, rowName, shown, found);
	}

	static boolean shows(Group g, String shown) {
		for (Actor c : g.getChildren())
			if (shown.equals(Device.textOf(c)) || c instanceof Group && shows((Group) c, shown))
				return true;
		return false;
	}

	/** Drags a finger across an actor by dx stage units, as a swipe on a list. */
	void drag(String path, float dx) {
		Actor a = device.find(path);
		// Starts at the actor's centre and ends dx further along, both at half its height.
		Vector2 p = onScreen(a, a.getWidth() / 2), to = onScreen(a, a.getWidth() / 2 + dx);
		touch(MotionEvent.ACTION_DOWN, p);
		// Ten moves with a frame before each, so the scroll pane sees a gesture over time and not
		// a jump.
		for (int i = 1; i <= 10; i++) {
			device.frame();
			touch(MotionEvent.ACTION_MOVE, new Vector2(p.x + (to.x - p.x) * i / 10, p.y));
		}
		device.frame();
		touch(MotionEvent.ACTION_UP, to);
		// A second of play lets the fling settle before the next look-up.
		device.play(1);
	}

	Vector2 onScreen(Actor a, float x) {
		// Local to stage to screen coordinates, because touch events take screen pixels.
		return device.stage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(x, a.getHeight() / 2)));
	}

	void touch(int action, Vector2 p) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same, and meta state is 0.
		MotionEvent e = MotionEvent.obtain(t, t, action, p.x, p.y, 0);
		device.graphics.getView().dispatchTouchEvent(e);
		// The event goes back to Android's pool after dispatch.
		e.recycle();
	}
}

/*
 * Checks the screen saver. Its button opens it, three taps in quick succession close it, and a
 * slow tap starts the count again. It opens by itself once the last touch is more than 20 minutes
 * old. lastTouchAgo sets the saver's private touch time by reflection, so idle time passes without
 * waiting.
 */
package com.prinolor.koacorn.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.prinolor.koacorn.forms.FormSaver;

import java.lang.reflect.Field;

import org.junit.Test;

public class SaverTest extends SocialTest {
	/** Makes the saver's idle clock read as if the last touch was this many seconds ago. */
	static void lastTouchAgo(long seconds) throws Exception {
		// The touch time is a private field of the saver singleton, so it is written through
		// reflection in epoch milliseconds.
		Field f = FormSaver.class.getDeclaredField("touchMarkTime");
		f.setAccessible(true);
		f.setLong(FormSaver.live, System.currentTimeMillis() - seconds * 1000);
	}

	@Test
	public void saverStartsAfterTwentyIdleMinutesOrItsButtonAndThreeQuickTapsWakeIt() throws Exception {
		startNewPlayer("Dotori");
		device.tap("btnSaver");
		assertNotNull(device.find("frmSaver"));
		device.tap("frmSaver");
		// After the first tap, the message asks for two more.
		assertEquals("2번 더 누르면 화면이 깨어납니다", text("frmSaver/lbMessage"));
		device.play(1.5);	// too slow: the count starts again
		assertEquals("", text("frmSaver/lbMessage"));
		device.tap("frmSaver");
		device.tap("frmSaver");
		assertNotNull(device.find("frmSaver"));
		device.tap("frmSaver");
		assertNull("awake", device.find("frmSaver"));
		device.play(1.2);

		// Nineteen idle minutes do not open the saver; twenty minutes and one second do, each
		// checked after a short play so the saver sees the clock.
		lastTouchAgo(19 * 60);
		device.play(0.2);
		assertNull(device.find("frmSaver"));
		lastTouchAgo(20 * 60 + 1);
		device.play(0.2);
		assertNotNull("idle for 20 minutes", device.find("frmSaver"));
	}
}

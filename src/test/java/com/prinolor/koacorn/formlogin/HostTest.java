/*
 * Each test starts the game through the GameTest helpers and drives it with device.run, tap and
 * back. Results are read from SharedPreferences, on-screen labels and the commands GameServer
 * logged.
 */
package com.prinolor.koacorn.formlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.prinolor.GameTest;
import com.prinolor.stub.GameServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The permission notice, MainActivity's chat bar and the Back key. */
public class HostTest extends GameTest {
	/**
	 * The int stored under "permission" in the "perm" preferences, or 0 when nothing is stored.
	 */
	int permissionStored() {
		return device.activity.getSharedPreferences("perm", 0).getInt("permission", 0);
	}

	@Test
	public void permissionNoticeShowsAgainUntilOkIsPressed() {
		device.start();
		device.run("dialog-cancel");
		assertEquals(0, permissionStored());

		// Cancel stored nothing, so the restart shows the notice once more.
		device.run("restart");
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("shown again", notice.isShowing());
		device.run("dialog-ok");
		assertEquals(101, permissionStored());

		device.run("restart");
		// After OK no new dialog is made: the latest dialog is still the old notice, now closed.
		assertTrue("not shown after OK", ShadowAlertDialog.getLatestAlertDialog() == notice && !notice.isShowing());
	}

	@Test
	public void chatBarOpensForTheGameSendsTextAndClosesOnBack() {
		toNicknameDialog();
		assertFalse(device.chatEdit().isShown());
		device.tap("tfdNickName");
		assertTrue("the game opened the chat bar", device.chatEdit().isShown());
		device.type("Dotori");
		assertEquals("Dotori", text("tfdNickName"));
		// Typing sends the text, which fills the field and closes the bar.
		assertFalse("closed after SEND", device.chatEdit().isShown());

		device.tap("tfdNickName");
		assertTrue(device.chatEdit().isShown());
		device.back();
		assertFalse("Back closed the chat bar", device.chatEdit().isShown());
		// The chat bar takes the Back key, so the game stays open and the nickname dialog stays.
		assertFalse("and only the chat bar", device.closed());
		assertTrue(device.find("dlgNickName") != null);
	}

	@Test
	public void backOnTheMainScreenSavesAndAsksThenClosesOnASecondBack() {
		startNewPlayer("Dotori");
		// Counted before Back, so the later check shows Back sent exactly one more save.
		int saves = count(GameServer.live.getCommands(), "save");
		device.back();
		assertEquals("게임을 종료하시겠습니까?", text("dlgMessageBox/lbMessage"));
		assertEquals("saved and uploaded", saves + 1, count(GameServer.live.getCommands(), "save"));
		assertFalse(device.closed());
		device.back();
		// Half a second of play lets the close happen before it is checked.
		device.play(0.5);
		assertTrue("closed", device.closed());
	}

	static int count(java.util.List<String> list, String s) {
		int n = 0;
		for (String e : list)
			if (e.equals(s))
				n++;
		return n;
	}
}

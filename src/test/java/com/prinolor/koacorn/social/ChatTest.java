/*
 * Checks the chat against the stub server: joining with the nickname, lines pushed by the server,
 * what the player says, tip rotation, and blocking a user from a chat line. say types a line and
 * waits until the server has one more chat line, so the caller can read the stored lines at once.
 * The block list is checked again after a restart to show it is kept.
 */
package com.prinolor.koacorn.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prinolor.stub.GameServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ChatTest extends SocialTest {
	/**
	 * The tips the chat panel may show; the rotated tip must be one of these.
	 */
	static final List<String> BEGINNER_TIPS = Arrays.asList("Level up your heroes on the character tab.",
			"Play the beginner dungeon to grow quickly.", "Spend points on equip skills and knowledge.",
			"If a stage is too hard you go back one stage.");

	void say(String line) {
		int said = GameServer.live.getChatLines().size();
		device.tap("tfdChat");
		device.type(line);
		waitFor(() -> GameServer.live.getChatLines().size() > said);
	}

	@Test
	public void chatJoinsPollsSaysRotatesTipsAndALineOpensItsUserInfo() throws Exception {
		startNewPlayer("Dotori");
		// The hello request carries the player's nickname.
		assertEquals("Dotori", new org.json.JSONObject(GameServer.live.getLastRequest("helo")).optString("nickname"));
		device.run("server chat Tiger hi there");
		device.tap("btnChat");
		waitFor(() -> texts("frmChat/scrChat").equals("Tiger hi there"));
		assertEquals("Tiger hi there", texts("frmChat/scrChat"));
		assertEquals("Tiger hi there", texts("frmBottom/lbName") + " " + texts("frmBottom/lbSay"));

		say("hello, world #1");	// ',' and '#' travel escaped
		say("back\\slash");	// a bad character is dropped
		say("012345678901234567890123456789012345678901234");	// the chat bar holds 30
		List<String> lines = GameServer.live.getChatLines();
		// The server stores the line with commas and '#' escaped, after the sender's name and
		// before rk:-1, while the chat list shows the typed text.
		assertTrue(lines.get(1), lines.get(1).endsWith(",Dotori,hello\\_1 world \\_21,rk:-1"));
		assertTrue(lines.get(2), lines.get(2).endsWith(",Dotori,backslash,rk:-1"));
		// Of the 45 typed characters, only the first 30 are sent.
		assertTrue(lines.get(3), lines.get(3).endsWith(",Dotori,012345678901234567890123456789,rk:-1"));
		waitFor(() -> texts("frmChat/scrChat").endsWith("Dotori 012345678901234567890123456789"));
		assertEquals("Tiger hi there Dotori hello, world #1 Dotori backslash Dotori 012345678901234567890123456789", texts("frmChat/scrChat"));

		device.run("server chat Acorn anyone?");
		String tip = text("frmChat/lbTipMessage");
		// Waits at most 80 s of game time, in 10 s steps, for the tip to change.
		for (int i = 0; i < 8 && tip.equals(text("frmChat/lbTipMessage")); i++)
			device.skip(10);
		assertNotEquals("the tip rotates", tip, text("frmChat/lbTipMessage"));
		assertTrue(text("frmChat/lbTipMessage"), BEGINNER_TIPS.contains(text("frmChat/lbTipMessage")));
		assertEquals("", text("frmStage/lbTip"));
		assertTrue("polled", texts("frmChat/scrChat").endsWith("Acorn anyone?"));

		assertTrue(device.tap("frmChat/scrChat/@Tiger"));
		assertEquals("Tiger", text("dlgUserInfo/lbNickName"));
		// Blocking names the user in a toast; the second tap leaves the list with Tiger only once.
		device.tap("btnBlock");
		assertEquals("Tiger 차단목록에 추가했습니다", text("frmToast/lbToast"));
		device.tap("btnBlock");	// listed once
		device.run("server chat Tiger hello again");
		device.run("server chat Acorn ping");
		waitFor(() -> texts("frmChat/scrChat").endsWith("Acorn ping"));
		// Tiger's newer line is hidden, so the list ends with the two Acorn lines.
		assertTrue("a blocked name's line is not shown", texts("frmChat/scrChat").endsWith("Acorn anyone? Acorn ping"));
		device.tap("btnBlockList");
		assertEquals("Block list Tiger OK", texts("dlgBlockList"));
		device.tap("dlgBlockList/btnOk");
		assertNull(device.find("dlgBlockList"));
		device.tap("dlgUserInfo/btnOk");
		assertNull(device.find("dlgUserInfo"));

		device.run("restart");	// the block list is kept with the options
		toMainScreenAgain();
		device.tap("btnChat");
		waitFor(() -> texts("frmChat/scrChat").endsWith("Acorn ping"));
		assertTrue(texts("frmChat/scrChat"), texts("frmChat/scrChat").endsWith("Acorn anyone? Acorn ping"));
		// After the restart, no line from Tiger is shown, not even the one before the block.
		assertFalse(texts("frmChat/scrChat"), texts("frmChat/scrChat").contains("Tiger"));
		device.tap("frmChat/scrChat/@Acorn");
		device.tap("btnBlockList");
		assertEquals("Block list Tiger OK", texts("dlgBlockList"));
	}
}

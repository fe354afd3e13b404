package com.prinolor.koacorn.formlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prinolor.GameTest;
import com.prinolor.base.utl.BackHashVariable;
import com.prinolor.koacorn.forms.OptionPref;
import com.prinolor.koacorn.forms.UserPref;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.StringDB;
import com.prinolor.stub.Device;
import com.prinolor.stub.GameServer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import java.util.List;

import org.junit.Test;

/** The login on ScreenTapToStart and its dialogs. */
public class LoginTest extends GameTest {
	/**
	 * OK on the permission notice stores consent, so no notice blocks the tap screen.
	 */
	void toTapScreen() {
		device.start();
		device.run("dialog-ok");
		waitForTapScreen();
	}

	void agreeToTerms() {
		device.tap("frmTapToStart");
		device.tap("chkTerms");
		device.tap("chkConditions");
		device.tap("dlgTermsAndConditions/btnOk");
	}

	/**
	 * Tapping the field opens the chat bar, and typing sends the text into the field.
	 */
	void typeInto(String field, String text) {
		device.tap(field);
		device.type(text);
	}

	/** Taps a button that opens a page: what the device saw opened (the game opens it 250 ms later). */
	String tapAndSeeOpened(String path) {
		device.tap(path);
		// The page opens after a delay, so the test waits for it.
		waitFor(() -> device.opened != null);
		return device.opened;
	}

	/** At the start after a new player's first: the daily reminder leads to the backup, which links the account. */
	void backUpFromTheReminder(String account) {
		device.run("restart");
		assertText("계정 연동 알림", "dlgMessageBox/lbCaption");
		// The reminder records the day it was shown, in client date form.
		assertEquals(GameTimes.getClientDate(), OptionPref.live.getValue("GoogleIDBackUpShowDate", ""));
		device.tap("dlgMessageBox/btnOk");
		device.tap("dlgOption/btnBackUp");
		device.allow();
		device.run("tap dlgBackup/@" + account + " 0.3");
		device.tap("dlgBackup/btnOk");
		// The confirmation starts with the linked account.
		assertTrue(text("dlgMessageBox/lbMessage").startsWith(account));
		device.tap("dlgMessageBox/btnOk");
		assertText("연동 되었습니다", "lbToast");
	}

	void waitForMainScreen() {
		waitFor(this::onMainScreen);
		assertTrue("the main screen came up", onMainScreen());
	}

	/** A newer version offers the update; OK opens the store page and closes the game. */
	@Test
	public void newerVersionOffersTheStore() {
		// The latest version is 116, above the client's 115, and the minimum is 115, so updating
		// is optional.
		device.run("server version 116 115");
		device.run("dialog-ok");
		waitFor(() -> device.find("dlgMessageBox") != null);
		assertTrue(text("dlgMessageBox/lbMessage").startsWith("새로운 버전이 있습니다. 업데이트 하겠습니까?"));
		assertEquals("market://details?id=com.prinolor.koacorn", tapAndSeeOpened("dlgMessageBox/btnOk"));
		assertTrue(device.closed());
	}

	/** A minimum above the client's is a forced update: Cancel closes the game. */
	@Test
	public void forcedUpdateCancelCloses() {
		// Here the minimum, 116, is above the client's 115, so the update is forced.
		device.run("server version 115 116");
		device.run("dialog-ok");
		assertText("새로운 버전이 있습니다. 스토어에서 새버전을 받으세요.", "dlgMessageBox/lbMessage");
		device.tap("dlgMessageBox/btnCancel");
		assertTrue(device.closed());
	}

	/** Terms, nickname and loading are asked in turn; a save reply while loading does not start. */
	@Test
	public void tapToStartGoesOnOnlyWhenEveryGateIsPassed() {
		toTapScreen();
		// Taps refuse to start the game until loading reaches 100.
		AData.live.loading = 60;	// a slow phone, still loading the tables
		device.tap("frmTapToStart");
		assertNotNull("terms first", device.find("dlgTermsAndConditions"));
		device.tap("chkTerms");
		device.tap("chkConditions");
		device.tap("dlgTermsAndConditions/btnOk");
		device.tap("frmTapToStart");
		assertNotNull("then the nickname", device.find("dlgNickName"));
		typeInto("tfdNickName", "Dotori");
		device.tap("dlgNickName/btnOk");
		// The nickname is set only after the server replies, so the test waits for it.
		waitFor(() -> "Dotori".equals(UserPref.live.varUserPref.nickname));
		assertEquals("Dotori", UserPref.live.varUserPref.nickname);
		// The save reply has arrived, but the main screen stays closed while loading is below 100.
		assertFalse("the save reply waits for loading", onMainScreen());
		device.run("tap dlgNickName 0.02");	// outside the dialog: closes it
		device.tap("frmTapToStart");
		// With every dialog passed, only loading holds the game back now.
		assertEquals("로딩 중 입니다", text("lbToast"));
		AData.live.loading = 100;
		device.tap("frmTapToStart");
		waitForMainScreen();
	}

	/** Before the server's version reply a tap only says it is connecting. */
	@Test
	public void tapBeforeTheServerAnswersSaysConnecting() {
		device.start();
		// The server stops before its version reply, so the client never learns it may go on.
		GameServer.live.stop();
		device.run("dialog-ok");
		waitFor(() -> device.find("frmTapToStart") != null);
		device.tap("frmTapToStart");
		assertEquals("서버와 연결중입니다", text("lbToast"));
		assertNull(device.find("dlgTermsAndConditions"));
	}

	/** Both lists come from the text files, both boxes are needed, OK stores the consent. */
	@Test
	public void termsNeedBothBoxes() {
		toTapScreen();
		device.tap("frmTapToStart");
		for (String list : new String[] { "Terms", "Conditions" }) {
			List<String> lines = StringDB.loadStringsFromFile(list.equals("Terms") ? "texts/tos1-acorn.txt" : "texts/tos2-acorn.txt");
			Group table = (Group) device.find("tbl" + list);
			// Each table has one row per file line, and the second row's text must match the
			// second line, so each file needs at least two lines.
			assertEquals(lines.size(), table.getChildren().size);
			assertEquals(lines.get(1), Device.textOf(((Group) table.getChildren().get(1)).findActor("lbText")));
		}
		device.tap("dlgTermsAndConditions/btnOk");
		// Terms are checked before conditions, and each missing box has its own message.
		assertEquals("서비스 약관 동의를 선택해주세요", text("dlgMessageBox/lbMessage"));
		device.tap("dlgMessageBox/btnOk");
		device.tap("chkTerms");
		device.tap("dlgTermsAndConditions/btnOk");
		assertEquals("개인정보 보호지침 동의를 선택해주세요", text("dlgMessageBox/lbMessage"));
		device.tap("dlgMessageBox/btnOk");
		// Consent is not stored while only one box is ticked. Both ticked store 2 in tos1 and
		// tos2.
		assertEquals(0, UserPref.live.varUserPref.tos1);
		device.tap("chkConditions");
		device.tap("dlgTermsAndConditions/btnOk");
		assertNull(device.find("dlgTermsAndConditions"));
		assertEquals(2, UserPref.live.varUserPref.tos1);
		assertEquals(2, UserPref.live.varUserPref.tos2);
	}

	/** Cancel asks to quit; OK there closes the game. */
	@Test
	public void termsCancelAsksToQuit() {
		toTapScreen();
		device.tap("frmTapToStart");
		device.tap("dlgTermsAndConditions/btnCancel");
		assertEquals("게임을 종료하시겠습니까?", text("dlgMessageBox/lbMessage"));
		device.tap("dlgMessageBox/btnOk");
		assertTrue(device.closed());
	}

	/** Bad, short, long and taken names are refused; a new one is created, saved, uploaded. */
	@Test
	public void nicknameIsCheckedThenCreatedSavedAndUploaded() {
		toTapScreen();
		agreeToTerms();
		device.tap("frmTapToStart");
		// Refusals show in the dialog label, not a toast: '#' is a bad character, "abc" is under 4
		// letters, "abcdefghi" is over 8.
		String[][] refused = { { "a#b", "'#' 사용할수 없는 문자입니다" }, { "abc", "아이디는 한글2글자(영문4글자) 이상입니다" },
				{ "abcdefghi", "아이디는 한글8글자(영문 8글자)까지 가능합니다" } };
		for (String[] r : refused) {
			typeInto("tfdNickName", r[0]);
			device.tap("dlgNickName/btnOk");
			assertEquals(r[0], r[1], text("dlgNickName/lbText"));
		}
		typeInto("tfdNickName", "Dotori");
		device.tap("dlgNickName/btnOk");
		waitForMainScreen();
		assertEquals("Dotori", UserPref.live.varUserPref.nickname);
		assertTrue("saved", UserPref.isFile(UserPref.mCemiFileName));
		assertTrue("uploaded", GameServer.live.getSave("Dotori").contains("Dotori"));
		// The create log carries the client version, 115.
		assertTrue(GameServer.live.getLogs().contains("CREATE Dotori 115"));

		// A reinstall clears local data but the server keeps the name, so the same name is now
		// taken.
		device.run("reinstall");
		toTapScreen();
		agreeToTerms();
		device.tap("frmTapToStart");
		typeInto("tfdNickName", "Dotori");
		device.tap("dlgNickName/btnOk");
		assertText("이미 이름이 있습니다 ", "lbToast");
		// A taken name leaves the local nickname empty.
		assertEquals("", UserPref.live.varUserPref.nickname);
	}

	/** The sliders set OptionPref, the cafe link opens, a new player has nothing to back up. */
	@Test
	public void optionsAtLogin() {
		toTapScreen();
		device.tap("btnOption");
		device.run("tap sderSe 0.9");
		device.run("tap sderBgm 0.1");
		// The stored volume is the slider's value cut to an int. The tap positions only bound it
		// loosely, hence the ranges below.
		assertEquals((int) ((Slider) device.find("sderSe")).getValue(), OptionPref.live.sevolume);
		assertEquals((int) ((Slider) device.find("sderBgm")).getValue(), OptionPref.live.bgmvolume);
		assertTrue(OptionPref.live.sevolume > 80 && OptionPref.live.bgmvolume < 20);
		assertEquals("https://community.example/cafe", tapAndSeeOpened("btnCafe"));
		// An account on the phone is not enough: with no link yet there is nothing to back up.
		device.account("dotori@gmail.com");
		device.tap("btnBackUp");
		device.allow();
		assertEquals("연동할 ID가 없습니다.", text("dlgOption/lbText"));
	}

	/**
	 * At the next start the daily reminder leads to the backup, which links the account, saves and
	 * uploads without starting the game; on a new phone, restore with the nickname needs that account.
	 */
	@Test
	public void backupFromTheReminderThenRestoreOnANewPhoneNeedsTheLinkedAccount() {
		// Two accounts, so restoring must pick the linked one and not just the only one.
		device.account("other@gmail.com");
		device.account("dotori@gmail.com");
		startNewPlayer("Dotori");
		int gold = Integer.parseInt(text("lbGold"));
		backUpFromTheReminder("dotori@gmail.com");
		// The stored key is the account's hash as a decimal string, and the uploaded save must
		// carry it.
		String key = "" + BackHashVariable.getARMEBackHash("dotori@gmail.com");
		assertEquals(key, UserPref.live.varUserPref.emailkey);
		assertTrue("uploaded", GameServer.live.getSave("Dotori").contains(key));
		assertFalse("the backup's save reply does not start the game", onMainScreen());

		device.run("reinstall");
		toTapScreen();
		device.tap("btnOption");
		device.tap("btnRestore");
		device.allow();
		// The wrong account comes first and is refused with code 102, leaving the nickname empty.
		// The restore dialog may be gone after that, so it is reopened.
		for (String account : new String[] { "other@gmail.com", "dotori@gmail.com" }) {
			if (device.find("dlgRestore") == null)
				device.tap("btnRestore");
			typeInto("dlgRestore/tfdNickName", "Dotori");
			device.run("tap dlgRestore/@" + account + " 0.3");
			device.tap("dlgRestore/btnOk");
			device.tap("dlgMessageBox/btnOk");
			if (account.startsWith("other")) {
				assertText("계정이 틀립니다. code = 102 ", "lbToast");
				assertEquals("", UserPref.live.varUserPref.nickname);
			}
		}
		assertText("복구했습니다", "dlgOption/lbText");
		assertEquals("Dotori", UserPref.live.varUserPref.nickname);
		device.tap("dlgOption/btnOk");
		device.tap("frmTapToStart");
		waitForMainScreen();
		// Gold after the restore matches the amount before the reinstall.
		assertEquals(String.valueOf(gold), text("lbGold"));
	}

	/**
	 * While the developer's auto-play bot runs, only the server's copy is saved; at the next start that
	 * newer copy is restored.
	 */
	@Test
	public void aNewerServerCopyIsRestoredAtStart() {
		// Only the developer id accepts the coupon command that starts the auto-play bot.
		device.deviceId("DEVELOPER_ANDROID_ID");
		device.account("dotori@gmail.com");
		startNewPlayer("Dotori");
		backUpFromTheReminder("dotori@gmail.com");
		device.tap("dlgOption/btnOk");
		device.tap("frmTapToStart");
		waitForMainScreen();
		int played = UserPref.live.varUserPref.playsecond;
		device.tap("btnOption");
		device.tap("dlgOptionPlay/btnCoupon");
		device.tap("tfdCoupon");
		device.type("!자동 2");
		device.tap("dlgCoupon/btnOk");
		// Thirty seconds of bot play make the server's playsecond larger than the local one.
		device.skip(30);
		device.back();	// saves and uploads, then asks
		device.back();
		device.play(0.5);

		device.run("restart");
		// On restart the server's copy is newer, so it replaces the local data.
		assertText("서버에서 최근 데이터로 복구했습니다", "lbToast");
		assertTrue(UserPref.live.varUserPref.playsecond > played);
		assertNull("no reminder once linked", device.find("dlgMessageBox"));
	}

	/** Only a developer's phone shows the server switch; KR and TS keep their own saves. */
	@Test
	public void serverSwitchForDevelopersWithItsOwnSaves() {
		device.deviceId("DEVELOPER_ANDROID_ID");
		toTapScreen();
		// The switch alternates between the two servers. After three taps it rests on TS, and
		// LastServer is stored.
		device.tap("btnServer");
		assertEquals("Test", text("lbServerName"));
		device.tap("btnServer");
		assertEquals("Korea Server", text("lbServerName"));
		device.tap("btnServer");
		assertEquals("TS", OptionPref.live.getValue("LastServer", ""));
		startNewPlayer("Tester");
		// Each server writes its own save file, so the Korea file never appears.
		assertTrue(UserPref.isFile("userdata/ts_userpref.txt"));
		assertFalse(UserPref.isFile("userdata/koacornuserpref.txt"));
		device.run("restart");
		waitForTapScreen();
		assertText("Test", "lbServerName");	// the last server is kept
		assertEquals("Tester", UserPref.live.varUserPref.nickname);
		device.tap("dlgMessageBox/btnCancel");	// the daily backup reminder
		device.tap("btnServer");
		assertEquals("KR", OptionPref.live.getValue("LastServer", ""));
		assertEquals("KR has its own save", "", UserPref.live.varUserPref.nickname);

		// Any other device id hides the switch and shows the Korea server.
		device.deviceId("3f6a9c1e5b7d2048");
		device.run("restart");
		waitForTapScreen();
		assertNull(device.find("btnServer"));
		assertText("Korea Server", "lbServerName");
	}
}

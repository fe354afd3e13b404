package com.prinolor.koacorn.formlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.prinolor.GameTest;
import com.prinolor.base.utl.BackHashVariable;
import com.prinolor.koacorn.forms.OptionPref;
import com.prinolor.koacorn.forms.UserPref;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.StringDB;
import com.prinolor.stub.Device;
import com.prinolor.stub.GameServer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import java.util.List;

import org.junit.Test;

/** Jobs 5-11: the login on ScreenTapToStart and its dialogs. */
public class LoginTest extends GameTest {
	void toTapScreen() {
		device.start();
		device.run("dialog-ok");
		device.play(3);
		for (int i = 0; i < 50 && AData.live.loading < 100; i++)
			device.play(0.1);
	}

	void agreeToTerms() {
		device.tap("frmTapToStart");
		device.tap("chkTerms");
		device.tap("chkConditions");
		device.tap("dlgTermsAndConditions/btnOk");
	}

	void typeInto(String field, String text) {
		device.tap(field);
		device.type(text);
	}

	/** One finger down and up at a point of an actor given as fractions of its size. */
	void touch(Device d, Actor a, float fx, float fy) {
		Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() * fx, a.getHeight() * fy));
		d.stage().stageToScreenCoordinates(p);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long t = SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(t, t, action, p.x, p.y, 0);
			d.graphics.getView().dispatchTouchEvent(e);
			e.recycle();
			d.frame();
		}
	}

	/** Taps a button that opens a page and returns the page's intent (the game opens it 250 ms later). */
	Intent tapAndCatchOpened(String path) {
		touch(device, device.find(path), 0.5f, 0.5f);
		try {
			Thread.sleep(700);
		} catch (InterruptedException e) {
		}
		return shadowOf(device.activity).getNextStartedActivity();
	}

	/** Taps the account row of the list in a backup or restore dialog. */
	void tapAccount(Device d, String dialog, String account) {
		Group table = (Group) device.find(dialog + "/tblID");
		for (Actor row : table.getChildren())
			if (account.equals(Device.textOf(((Group) row).findActor("lbID"))))
				touch(d, row, 0.3f, 0.5f);
		d.play(0.25);
	}

	/** The next start of the game on the same phone. */
	Device nextStart() {
		Device d = new Device();
		d.start();
		return d;
	}

	void waitForMainScreen() {
		for (int i = 0; i < 50 && !onMainScreen(); i++)
			device.play(0.1);
		assertTrue("the main screen came up", onMainScreen());
	}

	/** Job 5: a newer version offers the update; OK opens the store page and closes the game. */
	@Test
	public void newerVersionOffersTheStore() {
		device.start();
		GameServer.live.setVersion(116, 115);
		device.run("dialog-ok");
		device.play(3);
		assertTrue(text("dlgMessageBox/lbMessage").startsWith("새로운 버전이 있습니다. 업데이트 하겠습니까?"));
		Intent store = tapAndCatchOpened("dlgMessageBox/btnOk");
		assertNotNull("store page opened", store);
		assertEquals("market://details?id=com.prinolor.koacorn", store.getDataString());
		assertTrue(device.closed());
	}

	/** Job 5: a minimum above the client's is a forced update: Cancel closes the game. */
	@Test
	public void forcedUpdateCancelCloses() {
		device.start();
		GameServer.live.setVersion(115, 116);
		device.run("dialog-ok");
		device.play(3);
		assertEquals("새로운 버전이 있습니다. 스토어에서 새버전을 받으세요.", text("dlgMessageBox/lbMessage"));
		device.tap("dlgMessageBox/btnCancel");
		assertTrue(device.closed());
	}

	/** Job 6: terms, nickname and loading are asked in turn; a save reply while loading does not start. */
	@Test
	public void tapToStartGoesOnOnlyWhenEveryGateIsPassed() {
		toTapScreen();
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
		device.play(1);
		assertEquals("Dotori", UserPref.live.varUserPref.nickname);
		assertFalse("the save reply waits for loading", onMainScreen());
		touch(device, device.find("dlgNickName"), 0.5f, 0.1f);	// outside the dialog: closes it
		device.tap("frmTapToStart");
		assertEquals("로딩 중 입니다", text("lbToast"));
		AData.live.loading = 100;
		device.tap("frmTapToStart");
		waitForMainScreen();
	}

	/** Job 6: before the server's version reply a tap only says it is connecting. */
	@Test
	public void tapBeforeTheServerAnswersSaysConnecting() {
		device.start();
		GameServer.live.stop();
		device.run("dialog-ok");
		device.play(3);
		device.tap("frmTapToStart");
		assertEquals("서버와 연결중입니다", text("lbToast"));
		assertNull(device.find("dlgTermsAndConditions"));
	}

	/** Job 7: both lists come from the text files, both boxes are needed, OK stores the consent. */
	@Test
	public void termsNeedBothBoxes() {
		toTapScreen();
		device.tap("frmTapToStart");
		for (String list : new String[] { "Terms", "Conditions" }) {
			List<String> lines = StringDB.loadStringsFromFile(list.equals("Terms") ? "texts/tos1-acorn.txt" : "texts/tos2-acorn.txt");
			Group table = (Group) device.find("tbl" + list);
			assertEquals(lines.size(), table.getChildren().size);
			assertEquals(lines.get(1), Device.textOf(((Group) table.getChildren().get(1)).findActor("lbText")));
		}
		device.tap("dlgTermsAndConditions/btnOk");
		assertEquals("서비스 약관 동의를 선택해주세요", text("dlgMessageBox/lbMessage"));
		device.tap("dlgMessageBox/btnOk");
		device.tap("chkTerms");
		device.tap("dlgTermsAndConditions/btnOk");
		assertEquals("개인정보 보호지침 동의를 선택해주세요", text("dlgMessageBox/lbMessage"));
		device.tap("dlgMessageBox/btnOk");
		assertEquals(0, UserPref.live.varUserPref.tos1);
		device.tap("chkConditions");
		device.tap("dlgTermsAndConditions/btnOk");
		assertNull(device.find("dlgTermsAndConditions"));
		assertEquals(2, UserPref.live.varUserPref.tos1);
		assertEquals(2, UserPref.live.varUserPref.tos2);
	}

	/** Job 7: Cancel asks to quit; OK there closes the game. */
	@Test
	public void termsCancelAsksToQuit() {
		toTapScreen();
		device.tap("frmTapToStart");
		device.tap("dlgTermsAndConditions/btnCancel");
		assertEquals("게임을 종료하시겠습니까?", text("dlgMessageBox/lbMessage"));
		device.tap("dlgMessageBox/btnOk");
		assertTrue(device.closed());
	}

	/** Job 8: bad, short, long and taken names are refused; a new one is created, saved, uploaded. */
	@Test
	public void nicknameIsCheckedThenCreatedSavedAndUploaded() {
		toTapScreen();
		agreeToTerms();
		device.tap("frmTapToStart");
		String[][] refused = { { "a#b", "'#' 사용할수 없는 문자입니다" }, { "abc", "아이디는 한글2글자(영문4글자) 이상입니다" },
				{ "abcdefghi", "아이디는 한글8글자(영문 8글자)까지 가능합니다" } };
		for (String[] r : refused) {
			typeInto("tfdNickName", r[0]);
			device.tap("dlgNickName/btnOk");
			assertEquals(r[0], r[1], text("dlgNickName/lbText"));
		}
		GameServer.live.putSave("Taken", "");
		typeInto("tfdNickName", "Taken");
		device.tap("dlgNickName/btnOk");
		device.play(0.5);
		assertEquals("이미 이름이 있습니다 ", text("lbToast"));
		assertEquals("", UserPref.live.varUserPref.nickname);

		typeInto("tfdNickName", "Dotori");
		device.tap("dlgNickName/btnOk");
		waitForMainScreen();
		assertEquals("Dotori", UserPref.live.varUserPref.nickname);
		assertTrue("saved", UserPref.isFile(UserPref.mCemiFileName));
		assertTrue("uploaded", GameServer.live.getSave("Dotori").contains("Dotori"));
		assertTrue(GameServer.live.getLogs().contains("CREATE Dotori 115"));
	}

	/** Job 9: the sliders set OptionPref, the cafe link opens, a new player has nothing to back up. */
	@Test
	public void optionsAtLogin() {
		toTapScreen();
		device.tap("btnOption");
		touch(device, device.find("sderSe"), 0.9f, 0.5f);
		touch(device, device.find("sderBgm"), 0.1f, 0.5f);
		assertEquals((int) ((Slider) device.find("sderSe")).getValue(), OptionPref.live.sevolume);
		assertEquals((int) ((Slider) device.find("sderBgm")).getValue(), OptionPref.live.bgmvolume);
		assertTrue(OptionPref.live.sevolume > 80 && OptionPref.live.bgmvolume < 20);
		Intent cafe = tapAndCatchOpened("btnCafe");
		assertEquals("https://community.example/cafe", cafe.getDataString());
		device.account("dotori@gmail.com");
		device.tap("btnBackUp");
		device.allow();
		assertEquals("연동할 ID가 없습니다.", text("dlgOption/lbText"));
	}

	/** Builds the server's copy of a player linked to an account, as a backup would have left it. */
	void putLinkedSaveOnServer(String nickname, String account, int gold) {
		UserPref local = UserPref.live;
		UserPref copy = new UserPref();
		copy.initialize();
		copy.varUserPref.nickname = nickname;
		copy.varUserPref.emailkey = "" + BackHashVariable.getARMEBackHash(account);
		copy.varUserPref.tos1 = copy.varUserPref.tos2 = 2;
		copy.varUserPref.gold = gold;
		GameServer.live.putSave(nickname, copy.saveCemiToString(false));
		UserPref.live = local;
	}

	/** Job 9: restore with nickname and account brings the saved game back; a wrong account is refused. */
	@Test
	public void restoreNeedsTheLinkedAccount() {
		device.account("other@gmail.com");
		device.account("dotori@gmail.com");
		toTapScreen();
		putLinkedSaveOnServer("Dotori", "dotori@gmail.com", 77777);
		device.tap("btnOption");
		device.tap("btnRestore");
		device.allow();
		for (String account : new String[] { "other@gmail.com", "dotori@gmail.com" }) {
			if (device.find("dlgRestore") == null)
				device.tap("btnRestore");
			typeInto("dlgRestore/tfdNickName", "Dotori");
			tapAccount(device, "dlgRestore", account);
			device.tap("dlgRestore/btnOk");
			device.tap("dlgMessageBox/btnOk");
			device.play(0.5);
			if (account.startsWith("other")) {
				assertEquals("계정이 틀립니다. code = 102 ", text("lbToast"));
				assertEquals("", UserPref.live.varUserPref.nickname);
			}
		}
		assertEquals("복구했습니다", text("dlgOption/lbText"));
		assertEquals("Dotori", UserPref.live.varUserPref.nickname);
		device.tap("dlgOption/btnOk");
		device.tap("frmTapToStart");
		waitForMainScreen();
		assertEquals("77777", text("lbGold"));
	}

	/**
	 * Jobs 9 and 10: at the next start the daily reminder leads to the backup, which links the
	 * account, saves and uploads without starting the game; at the start after, a newer server
	 * copy is restored.
	 */
	@Test
	public void backupFromTheReminderThenNewerServerCopyAtNextStart() {
		startNewPlayer("Dotori");
		device.account("dotori@gmail.com");
		Device second = nextStart();
		second.play(3);
		assertEquals("계정 연동 알림", text("dlgMessageBox/lbCaption"));
		assertEquals(GameTimes.getClientDate(), OptionPref.live.getValue("GoogleIDBackUpShowDate", ""));
		second.tap("dlgMessageBox/btnOk");
		second.tap("dlgOption/btnBackUp");
		second.allow();
		tapAccount(second, "dlgBackup", "dotori@gmail.com");
		second.tap("dlgBackup/btnOk");
		assertTrue(text("dlgMessageBox/lbMessage").startsWith("dotori@gmail.com"));
		second.tap("dlgMessageBox/btnOk");
		second.play(1);
		String key = "" + BackHashVariable.getARMEBackHash("dotori@gmail.com");
		assertEquals(key, UserPref.live.varUserPref.emailkey);
		assertTrue("uploaded", GameServer.live.getSave("Dotori").contains(key));
		assertEquals("연동 되었습니다", text("lbToast"));
		assertFalse("the backup's save reply does not start the game", onMainScreen());
		assertNull(second.crash);

		UserPref.live.varUserPref.playsecond = 3600;
		String newer = UserPref.live.saveCemiToString(false);
		Device third = nextStart();
		GameServer.live.putSave("Dotori", newer);
		third.play(3);
		assertEquals("서버에서 최근 데이터로 복구했습니다", text("lbToast"));
		assertEquals(3600, UserPref.live.varUserPref.playsecond);
		assertNull("no reminder once linked", device.find("dlgMessageBox"));
		assertNull(third.crash);
	}

	/** Job 11: only a developer's phone shows the server switch; KR and TS keep their own saves. */
	@Test
	public void serverSwitchForDevelopersWithItsOwnSaves() {
		device.deviceId("DEVELOPER_ANDROID_ID");
		toTapScreen();
		device.tap("btnServer");
		assertEquals("Test", text("lbServerName"));
		device.tap("btnServer");
		assertEquals("Korea Server", text("lbServerName"));
		device.tap("btnServer");
		assertEquals("TS", OptionPref.live.getValue("LastServer", ""));
		startNewPlayer("Tester");
		assertTrue(UserPref.isFile("userdata/ts_userpref.txt"));
		assertFalse(UserPref.isFile("userdata/koacornuserpref.txt"));

		device.deviceId("3f6a9c1e5b7d2048");
		Device player = nextStart();
		player.play(3);
		assertNull(device.find("btnServer"));
		assertEquals("Korea Server", text("lbServerName"));
		assertEquals("KR has its own save", "", UserPref.live.varUserPref.nickname);
		assertNull(player.crash);
	}
}

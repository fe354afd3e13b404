/*
 * Plays the main screen's hero features as a player would and checks both the screen and the stub
 * server. It covers the first run's starting state, server refusal or quit messages that close the
 * game, the top bar with its saver and options, coupons, stat reading and hold-to-level-up, team
 * size limits, adding heroes by level, and switching skills off. Each test starts a new player
 * first; helpers from FormsTest (row, giveExp, quietField, drag) find rows by their shown text and
 * feed exp the way a kill would.
 */
package com.prinolor.koacorn.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.IntentFilter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.GameField;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.LevelTables;
import com.prinolor.koacorn.skill.Skills;
import com.prinolor.stub.Device;
import com.prinolor.stub.GameServer;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Main screen hero jobs, played through the start as a player would. */
public class HeroTest extends FormsTest {

	/**
	 * A new player starts with one hero in the party, 50000 gold, 75 energy stones and one
	 * beginner dungeon coupon. The server save and the init log carry the same values.
	 */
	@Test
	public void firstRun() {
		startNewPlayer("Dotori");
		assertEquals(1, User.live.mPlayers.size);
		Player kelley = User.live.getPlayer("Kelley");
		assertTrue(kelley.party);
		assertEquals("50000", text("frmTop/lbGold"));
		assertEquals(75, User.live.inventory.getItem("BI0").getCount());
		assertEquals(1, User.live.beginnerDungeonCoupon.equipskilldungeon.get());
		String save = GameServer.live.getSave("Dotori");
		assertTrue(save, save.contains("CNM=Kelley") && save.contains("GOL2=50000"));
		assertTrue(GameServer.live.getLogs().contains("INITVALUE Dotori 50000 0 0"));
	}

	@Test
	public void refusedInShowsMessageAndCloses() {
		// The stub server refuses this player with code 205. The message box ends with that code,
		// and the game closes by itself within ten seconds, with no tap.
		device.run("server refuse Dotori 205");
		startNewPlayer("Dotori");
		waitFor(() -> device.find("dlgMessageBox") != null);
		assertTrue(text("dlgMessageBox/lbMessage"), text("dlgMessageBox/lbMessage").endsWith("code=205"));
		device.skip(10);
		assertTrue(device.closed());
	}

	@Test
	public void quitOrderShowsMessageAndCloses() {
		// A quit order from the server shows the disconnect message, and the game closes only
		// after OK is tapped.
		device.run("server quit Dotori 1");
		startNewPlayer("Dotori");
		waitFor(() -> device.find("dlgMessageBox") != null);
		assertTrue(text("dlgMessageBox/lbMessage"), text("dlgMessageBox/lbMessage").startsWith("서버와 연결이 종료되었습니다"));
		device.tap("dlgMessageBox/btnOk");
		assertTrue(device.closed());
	}

	@Test
	public void topBarShowsValuesRankAndOpensSaverAndOptions() {
		startNewPlayer("Dotori");
		assertEquals("Dotori", text("frmTop/lbName"));
		assertEquals("1", text("frmTop/lbLevel"));
		Player kelley = User.live.getPlayer("Kelley");
		// Exactly the exp needed past level 1, so one level-up tap reaches level 2.
		giveExp(kelley, LevelTables.live.getLevelUpExp(1));
		device.tap("btnLevelUp");
		assertText("1위", "frmTop/lbRank");
		assertEquals("2", text("frmTop/lbLevel"));
		assertEquals(String.valueOf(User.live.varUser.gold.get()), text("frmTop/lbGold"));
		device.tap("frmTop/btnSaver");
		assertNotNull(device.find("frmSaver"));
		// The saver screen needs three taps before it closes.
		device.tap("frmSaver");
		device.tap("frmSaver");
		device.tap("frmSaver");
		assertEquals(null, device.find("frmSaver"));
		device.tap("frmTop/btnOption");
		assertEquals("V 115.12", text("dlgOptionPlay/lbBuildVersion"));
		device.tap("dlgOptionPlay/btnCoupon");
		device.tap("tfdCoupon");
		// This coupon gives 1000 acorns and no jewels.
		device.type("ACORN");
		device.tap("dlgCoupon/btnOk");
		assertText("1000", "frmTop/lbAcorn");
		assertEquals("0", text("frmTop/lbJewel"));
	}

	@Test
	public void optionsInPlaySlidersTermsCouponCafe() {
		startNewPlayer("Dotori");
		device.tap("frmTop/btnOption");
		// Slider taps set the volume: 0.0 gives 0, and 0.98 already rounds up to the full 100.
		device.run("tap dlgOptionPlay/sderBgm 0.0");
		device.run("tap dlgOptionPlay/sderSe 0.98");
		assertEquals(0, OptionPref.live.bgmvolume);
		assertEquals(100, OptionPref.live.sevolume);
		device.tap("dlgOptionPlay/btnTerms");
		assertNotNull(device.find("dlgTermsAndConditions/chkTerms"));
		device.tap("dlgTermsAndConditions/btnOk");
		assertEquals(null, device.find("dlgTermsAndConditions"));
		// A monitor on ACTION_VIEW https intents for the cafe host counts the browser launch
		// without opening it; exactly one hit is expected.
		IntentFilter cafe = new IntentFilter(Intent.ACTION_VIEW);
		cafe.addDataScheme("https");
		cafe.addDataAuthority("cafe.example", null);
		Instrumentation phone = ReflectionHelpers.getField(device.activity, "mInstrumentation");
		Instrumentation.ActivityMonitor opened = phone.addMonitor(cafe, null, false);
		device.tap("dlgOptionPlay/btnCafe");
		device.play(0.5);
		assertEquals(1, opened.getHits());
		int gold = User.live.varUser.gold.get();
		device.tap("dlgOptionPlay/btnCoupon");
		device.tap("tfdCoupon");
		device.type("KOACORN");
		device.tap("dlgCoupon/btnOk");
		assertText("admin:환영합니다", "dlgReward/lbMessage");
		assertTrue(User.live.varUser.gold.get() >= gold + 10000);
		assertEquals("100", text("frmTop/lbJewel"));
	}

	@Test
	public void selectHeroReadStatsAndLevelUpByHolding() {
		startNewPlayer("Dotori");
		DialogAddHero.live.addHero("Raina");
		// Called after adding Raina so the new hero is quiet too.
		quietField();
		device.play(0.5);
		Player raina = User.live.getPlayer("Raina");
		device.tap(row("frmCharacter", "tblDataChar", "Raina"));
		assertEquals("Raina", text("frmCharacter/lbName"));
		assertEquals(raina.calAttrib.power.toBNString(), statValue("공격력"));
		// The sum of the level-up exp for levels 1 to 5 is enough for five level-ups. Holding the
		// button for 2.5 seconds repeats them, reaching level 6 with zero exp left and leaving the
		// other hero at 1.
		BigFloat exp = new BigFloat();
		for (int lv = 1; lv <= 5; lv++)
			exp.incNumber(LevelTables.live.getLevelUpExp(lv));
		giveExp(raina, exp);
		device.play(0.2);
		device.run("hold frmCharacter/btnLevelUp 2.5");
		assertEquals(6, raina.getLevel());
		assertEquals("6", statValue("레벨"));
		assertEquals("0", statValue("레벨경험치"));
		assertEquals(1, User.live.getPlayer("Kelley").getLevel());
	}

	@Test
	public void teamSettingChangesTheFieldWithOneToFourMembers() {
		startNewPlayer("Dotori");
		for (String name : new String[] { "Raina", "Zinna", "Bibiane", "Violet" })
			DialogAddHero.live.addHero(name);
		// Four added heroes plus the starter make five, and only four begin in the party.
		device.play(0.5);
		Player violet = User.live.getPlayer("Violet");
		assertFalse(violet.party);
		device.tap("frmCharacter/btnTeamSetting");
		assertEquals("4명", text("dlgTeamSetting/lbMember"));
		// A leftward swipe scrolls Violet's row into view.
		drag("dlgTeamSetting/scrChar", -400);
		device.tap(row("dlgTeamSetting", "tblDataChar", "Violet"));
		assertEquals("5명", text("dlgTeamSetting/lbMember"));
		device.tap("dlgTeamSetting/btnOk");
		// Five members are refused with the maximum-four toast, and the party is left unchanged.
		assertEquals("최대 참여인원은 4명입니다", text("frmToast/lbToast"));
		assertFalse(violet.party);
		for (String name : new String[] { "Violet", "Bibiane", "Zinna", "Raina" })
			device.tap(row("dlgTeamSetting", "tblDataChar", name));
		drag("dlgTeamSetting/scrChar", 400);
		// Deselecting all five gives 0, which is refused with the minimum-one toast. Then Zinna
		// alone is confirmed, and the field holds only Zinna.
		device.tap(row("dlgTeamSetting", "tblDataChar", "Kelley"));
		assertEquals("0명", text("dlgTeamSetting/lbMember"));
		device.tap("dlgTeamSetting/btnOk");
		assertEquals("참여인원은 최소 1명 이상입니다", text("frmToast/lbToast"));
		device.tap(row("dlgTeamSetting", "tblDataChar", "Zinna"));
		device.tap("dlgTeamSetting/btnOk");
		assertEquals(null, device.find("dlgTeamSetting"));
		assertTrue(User.live.getPlayer("Zinna").party);
		assertFalse(User.live.getPlayer("Kelley").party);
		assertTrue(GameField.live.isGObject(User.live.getPlayer("Zinna")));
		assertFalse(GameField.live.isGObject(User.live.getPlayer("Kelley")));
		assertFalse(GameField.live.isGObject(User.live.getPlayer("Raina")));
	}

	@Test
	public void addHeroFromItsLevelAndHeroInfo() {
		startNewPlayer("Dotori");
		device.tap("frmCharacter/btnAddHero");
		// At level 1 the next hero opens at level 10, and tapping Add then shows no message box.
		assertEquals("다음 추가레벨은 10입니다", text("dlgAddHero/lbMessage"));
		device.tap(row("dlgAddHero", "tblDataChar", "Raina").findActor("btnAdd"));
		assertEquals(null, device.find("dlgMessageBox"));
		device.tap(row("dlgAddHero", "tblDataChar", "Raina").findActor("btnHeroInfo"));
		// The info dialog shows the viewname column of the hero table for Raina.
		assertEquals(AData.attrib_HeroInfoSDB.getFieldValueString("Raina", "viewname"), text("dlgHeroInfo/lbHeroName"));
		device.tap("dlgHeroInfo/btnOk");
		device.tap("dlgAddHero/btnOk");
		// At level 10 Add asks for confirmation. Raina then joins the party, the field and the
		// hero list, and the server logs it.
		User.live.getPlayer("Kelley").setLevel(10);
		device.tap("frmCharacter/btnAddHero");
		assertEquals("용사를 추가할 수 있습니다", text("dlgAddHero/lbMessage"));
		device.tap(row("dlgAddHero", "tblDataChar", "Raina").findActor("btnAdd"));
		device.tap("dlgMessageBox/btnOk");
		Player raina = User.live.getPlayer("Raina");
		assertTrue(raina.party);
		assertTrue(GameField.live.isGObject(raina));
		assertNotNull(row("frmCharacter", "tblDataChar", "Raina"));
		assertTrue(GameServer.live.getLogs().contains("HERO Dotori Raina"));
	}

	@Test
	public void switchingASkillOffStopsTheHeroUsingIt() {
		startNewPlayer("Dotori");
		Player kelley = User.live.getPlayer("Kelley");
		device.tap("frmCharacter/btnSkill");
		// btnIntensity toggles the skill's useskill flag, so one tap turns Smash off.
		device.tap(row("dlgSkill", "tblDataSkill", "Smash").findActor("btnIntensity"));
		device.tap("dlgSkill/btnOk");
		Skills.Skill skill = kelley.skillDataList.get(0);
		assertEquals("Smash", skill.skillName);
		assertFalse(skill.useskill);
		device.skip(2);
		// With Smash off, three seconds pass without a cast; once it is back on, one must come
		// within four.
		assertFalse(casts(skill, 3));
		device.tap("frmCharacter/btnSkill");
		device.tap(row("dlgSkill", "tblDataSkill", "Smash").findActor("btnIntensity"));
		assertTrue(skill.useskill);
		assertTrue(casts(skill, 4));
	}

	/** True when the skill was cast within the given seconds of game time (its cooldown restarted). */
	boolean casts(Skills.Skill skill, double seconds) {
		// Steps game time in 0.033 s frames, about 91 for 3 seconds. A cool time rate below 1
		// means the cooldown restarted, so a cast happened.
		for (double t = 0; t < seconds; t += 0.033) {
			device.skip(0.033);
			if (skill.getCoolTimeRate() < 1)
				return true;
		}
		return false;
	}

	/** The value shown beside a stat name in the hero form. */
	String statValue(String stat) {
		// Scans the stat rows for one whose lbText matches, and returns null when none does.
		for (Actor r : FormCharacter.live.tblText.getChildren())
			if (stat.equals(Device.textOf(((Group) r).findActor("lbText"))))
				return Device.textOf(((Group) r).findActor("lbValue"));
		return null;
	}
}

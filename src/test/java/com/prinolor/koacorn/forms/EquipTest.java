/*
 * Drives the equipment form and the character upgrade forms with taps on the stub device, then
 * checks the game state behind them. It covers slot upgrades paid in energy stones (item BI0) and
 * gold, selling and using bag items, putting bag equipment on, the auto-upgrade toggle, passive
 * upgrades paid in points, and the fire-resist form that opens at level 500. Each test calls
 * start() first, and the helpers read the hero it stores.
 */
package com.prinolor.koacorn.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.prinolor.base.utl.BackHashVariable;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.game.LifeObjectSub;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.game.WritePassives;
import com.prinolor.koacorn.gameutil.LevelTables;
import com.prinolor.stub.Device;
import com.prinolor.stub.GameServer;

import org.junit.Test;

/** Main screen: equipment and bag items, the upgrade panels and fire resist. */
public class EquipTest extends FormsTest {

	/**
	 * The starting hero, set by start(). Level, exp and passive assertions read it.
	 */
	Player kelley;

	/**
	 * Must come first in each test: quietField switches every skill off, so no kill adds gold, exp
	 * or points while amounts are compared exactly.
	 */
	void start() {
		startNewPlayer("Dotori");
		quietField();
		kelley = User.live.getPlayer("Kelley");
	}

	/**
	 * The count of energy stones in the bag's first row, 75 for a new player. getItem gives null
	 * once an item is used up, as the box test shows for BB0.
	 */
	int stones() {
		return User.live.inventory.getItem("BI0").getCount();
	}

	/**
	 * Rows follow the order items arrived, with stones first, so in the box test index 1 is BB1, 2
	 * is BB0 and 3 is TicketExp.
	 */
	void tapBag(int index) {
		device.tap(FormEquip.live.tableDataItems.get(index).cloned);
	}

	/**
	 * A level-1 weapon costs 1 stone and 10 gold, so 75 stones become 74 and 50000 gold becomes
	 * 49990. With only one stone left the next upgrade is refused: level, stones and gold stay as
	 * they are, and the button is disabled.
	 */
	@Test
	public void slotUpgradeSpendsStonesAndGoldAndIsRefusedWithoutThem() {
		start();
		device.tap("frmCharacter/btnEquip");
		device.tap("frmEquip/pnWeapon");
		assertEquals("Knight Weapon", text("dlgEquipUpgrade/lbItemName"));
		assertEquals("1", text("dlgEquipUpgrade/lbNeedStone"));
		assertEquals("10", text("dlgEquipUpgrade/lbNeedGold"));
		device.tap("dlgEquipUpgrade/btnUpgrade");
		assertEquals(2, kelley.equipItem.weaponItem.getLevel());
		assertEquals(74, stones());
		assertEquals(49990, User.live.varUser.gold.get());
		assertEquals("74", text("dlgEquipUpgrade/lbEnergeStone"));
		User.live.inventory.getItem("BI0").count.set(1);
		device.tap("dlgEquipUpgrade/btnUpgrade");
		assertEquals(2, kelley.equipItem.weaponItem.getLevel());
		assertEquals(1, stones());
		assertEquals(49990, User.live.varUser.gold.get());
		assertTrue(((Button) device.find("dlgEquipUpgrade/btnUpgrade")).isDisabled());
	}

	@Test
	public void bagItemInfoSellsWithACountAndUsesStoneBoxAndTicket() {
		start();
		User.live.rewardItem("BB1", 3);
		User.live.rewardItem("BB0", 3);
		User.live.rewardItem("TicketExp", 1);
		device.tap("frmCharacter/btnEquip");
		tapBag(0);
		assertEquals("Energy Stone", text("dlgItemInfo/lbName"));
		assertEquals("75", text("dlgItemInfo/lbCount"));
		device.tap("dlgItemInfo/btnSell");
		// A slider tap at the middle makes n inexact, so only 1 < n < 75 is checked. The price is
		// 10 gold a stone: n = 37 pays 370 gold and leaves 38 stones and 50370 gold.
		device.run("tap dlgSell/sderSellCount 0.5");
		int n = Integer.parseInt(text("dlgSell/lbSellCount"));
		assertTrue(n > 1 && n < 75);
		assertEquals(String.valueOf(10 * n), text("dlgSell/lbPrice"));
		device.tap("dlgSell/btnOk");
		assertEquals(75 - n, stones());
		assertEquals(50000 + 10 * n, User.live.varUser.gold.get());

		tapBag(0);
		// Using stones only opens the weapon's upgrade dialog, so nothing is consumed.
		device.tap("dlgItemInfo/btnUse");
		assertEquals("Knight Weapon", text("dlgEquipUpgrade/lbItemName"));
		device.tap("dlgEquipUpgrade/btnOk");

		tapBag(1);
		device.tap("dlgItemInfo/btnUse");
		assertEquals("Kelley에게 사용", text("dlgUseBox/lbCaption"));
		// One of the three exp boxes gives the hero three times the level-1 monster exp.
		device.tap("dlgUseBox/btnOk");
		BigFloat exp = LevelTables.live.getLevelMonsterExpBigFloat(1);
		exp.mulNumber(3);
		assertEquals(exp.toBNString(), kelley.getExp().toBNString());
		assertEquals(2, User.live.inventory.getItem("BB1").getCount());

		tapBag(2);
		device.tap("dlgItemInfo/btnUse");
		// Near the end of the slider all 3 boxes are chosen: 3 × 10000 gold, and the used-up item
		// leaves the inventory.
		device.run("tap dlgUseBox/sderUseCount 0.99");
		assertEquals("3", text("dlgUseBox/lbUseCount"));
		int gold = User.live.varUser.gold.get();
		device.tap("dlgUseBox/btnOk");
		assertEquals("10000 gold a box", gold + 30000, User.live.varUser.gold.get());
		assertNull(User.live.inventory.getItem("BB0"));

		tapBag(3);
		device.tap("dlgItemInfo/btnUse");
		// Confirming spends the only ticket, and the stub server logs the dungeon entry.
		device.tap("dlgDungeonReady/btnOk");
		assertNull(User.live.inventory.getItem("TicketExp"));
		assertTrue(GameServer.live.getLogs().toString().contains("DUNTIC Dotori"));
	}

	/**
	 * Taking SW1 on swaps it with the equipped KW0 in bag slot 1 and changes power. Upgrading from
	 * the bag cap opens the equipped cap's upgrade. Selling the cap pays 500 gold and leaves slot
	 * 2 with an empty name instead of shifting the bag.
	 */
	@Test
	public void equipmentInTheBagTakesOnUpgradesAndSells() {
		start();
		User.live.rewardItem("SW1", 1);
		User.live.rewardItem("SC1", 1);
		device.tap("frmCharacter/btnEquip");
		String power = kelley.calAttrib.power.toBNString();
		tapBag(1);
		assertNotNull(row("dlgEquipItemInfo", "pnEquipDialog", "Knight Weapon"));
		assertNotNull(row("dlgEquipItemInfo", "pnBagDialog", "Silver Weapon").findActor("tblDataText"));
		device.tap("dlgEquipItemInfo/btnTakeOn");
		assertNull(device.find("dlgEquipItemInfo"));
		assertEquals("SW1", kelley.equipItem.weaponItem.getName());
		assertEquals("KW0", User.live.inventory.getItem(1).getName());
		assertTrue(!power.equals(kelley.calAttrib.power.toBNString()));

		tapBag(2);
		assertNotNull(row("dlgEquipItemInfo", "pnBagDialog", "Silver Cap"));
		device.tap("dlgEquipItemInfo/btnUpgrade");
		assertEquals("Knight Cap", text("dlgEquipUpgrade/lbItemName"));
		device.tap("dlgEquipUpgrade/btnOk");

		tapBag(0);
		device.tap("dlgItemInfo/btnSell");
		// Cancelling the stone sale keeps the final 50500 gold down to the cap alone.
		assertEquals("75", text("dlgSell/lbCount"));
		device.tap("dlgSell/btnCancel");
		tapBag(2);
		device.tap("dlgEquipItemInfo/btnSell");
		assertEquals("a level 0 item shows no count", "", text("dlgSell/lbCount"));
		device.tap("dlgSell/btnOk");
		assertEquals("", User.live.inventory.getItem(2).getName());
		assertEquals(50500, User.live.varUser.gold.get());
	}

	/**
	 * Five slots start at level 1, so the sum starts at 5. Each gained level costs at least one
	 * stone, so a sum of 9 allows at most 71 stones. When the boot is also above 1, the turn
	 * reached the last slot. An unchanged sum after one more second shows the second tap stopped
	 * the run.
	 */
	@Test
	public void autoUpgradeRaisesTheSlotsInTurnUntilStopped() {
		start();
		device.tap("frmCharacter/btnEquip");
		device.tap("frmEquip/btnAuto");
		assertEquals("중 지", Device.textOf(((Button) device.find("frmEquip/btnAuto")).findActor("noname")));
		device.skip(1.5);
		device.tap("frmEquip/btnAuto");
		int sum = levelSum();
		assertTrue(kelley.equipItem.weaponItem.getLevel() > 1 && kelley.equipItem.bootItem.getLevel() > 1);
		assertTrue(stones() <= 75 - (sum - 5));
		device.skip(1);
		assertEquals(sum, levelSum());
	}

	/**
	 * Only the ancestor panel opens at first. spend() then checks one row on each of the three
	 * tabs.
	 */
	@Test
	public void upgradePanelsSpendPointsToLevelAPassive() {
		start();
		device.tap("frmCharacter/btnCharUpgrade");
		assertNotNull("both knowledge tabs have a red point; the ancestor tab opens", device.find("pnAncestorKnow"));
		assertNull("one panel at a time", device.find("pnMonsterKnow"));
		LifeObjectSub.EquipSkill es = kelley.equipSkill;
		LifeObjectSub.AncestorKnow ak = kelley.ancestorKnow;
		LifeObjectSub.MonsterKnow mk = kelley.monsterKnow;
		spend("btnEquipSkill", "pnEquipSkill", "pnWeapon", es.getWritePassive("Weapon"), es.havePoint, "lbCharSkillPoint");
		spend("btnAncestorKnow", "pnAncestorKnow", "pnCap", ak.getWritePassive("Cap"), ak.havePoint, "lbCharSkillPoint");
		spend("btnMonsterKnow", "pnMonsterKnow", "pnMonsterPower", mk.getWritePassive("Power"), mk.havePoint, "lbCharSkillPoint");
	}

	/** Opens a tab, taps a row's upgrade: its level rises by one and the row's cost leaves the points shown. */
	void spend(String tab, String panel, String row, WritePassives.WritePassive w, BackHashVariable.HashedBigFloat points, String pointLabel) {
		device.tap("frmCharUpgrade/" + tab);
		int level = w.getLevel();
		// The expected balance is worked out before the tap: the points now held minus the
		// need-point for the current level.
		BigFloat left = points.get();
		left.decNumber(LevelTables.live.getLevelNeedPoint(level));
		device.tap(in(panel, row, "btnUpgrade"));
		assertEquals(level + 1, w.getLevel());
		assertEquals(left.toBNString(), points.toBNString());
		// The panel's label must already show the new balance right after the tap.
		assertEquals(left.toBNString(), Device.textOf(in(panel, pointLabel)));
	}

	/**
	 * With zero points the Armor row refuses. Once the points are restored, auto runs for two
	 * seconds. Power more than one level above Armor's start and within one of PassResist shows
	 * the rows were raised in turn.
	 */
	@Test
	public void upgradePanelRefusesWithoutPointsAndAutoRunsRoundRobin() {
		start();
		device.tap("frmCharacter/btnCharUpgrade");
		device.tap("frmCharUpgrade/btnMonsterKnow");
		BigFloat points = kelley.monsterKnow.havePoint.get();
		kelley.monsterKnow.havePoint.set(BigFloat.ZERO);
		int level = kelley.monsterKnow.getWritePassive("Armor").getLevel();
		device.tap(in("pnMonsterKnow", "pnMonsterArmor", "btnUpgrade"));
		assertEquals(level, kelley.monsterKnow.getWritePassive("Armor").getLevel());
		kelley.monsterKnow.havePoint.set(points);
		device.tap(in("pnMonsterKnow", "btnAuto"));
		device.skip(2);
		device.tap(in("pnMonsterKnow", "btnAuto"));
		int power = kelley.monsterKnow.getWritePassive("Power").getLevel();
		int pass = kelley.monsterKnow.getWritePassive("PassResist").getLevel();
		assertTrue(power > level + 1 && Math.abs(power - pass) <= 1);
		device.skip(1);
		assertEquals(power, kelley.monsterKnow.getWritePassive("Power").getLevel());
	}

	/**
	 * Below level 500 only a toast appears. The points are set to exactly the level-500 need, so
	 * one upgrade reaches 501 and the next is refused.
	 */
	@Test
	public void fireResistOpensAtLevel500AndSpendsFirePoints() {
		start();
		device.tap("frmCharacter/btnCharResist");
		assertEquals("500 레벨 부터 사용할수 있습니다", text("frmToast/lbToast"));
		assertNull(device.find("frmCharResist"));
		kelley.setLevel(500);
		device.play(0.2);
		WritePassives.WritePassive near = kelley.fireResist.getWritePassive("Near");
		assertEquals(500, near.getLevel());
		kelley.fireResist.havePoint.set(LevelTables.live.getLevelNeedPoint(500));
		device.tap("frmCharacter/btnCharResist");
		device.tap(in("pnFireResist", "pnNear", "btnUpgrade"));
		assertEquals(501, near.getLevel());
		assertEquals(kelley.fireResist.havePoint.get().toBNString(), Device.textOf(in("pnFireResist", "lbCharFirePoint")));
		device.tap(in("pnFireResist", "pnNear", "btnUpgrade"));
		assertEquals(501, near.getLevel());
	}

	/** A named actor inside the visible actor named first, through the names that follow. */
	Actor in(String... names) {
		// Group.findActor searches all descendants, not just direct children. Each step except the
		// last must be a Group, and a missing name fails at the next step.
		Actor a = device.find(names[0]);
		for (int i = 1; i < names.length; i++)
			a = ((Group) a).findActor(names[i]);
		return a;
	}

	/**
	 * A new hero's five slots sum to 5.
	 */
	int levelSum() {
		return kelley.equipItem.weaponItem.getLevel() + kelley.equipItem.capItem.getLevel() + kelley.equipItem.armorItem.getLevel()
				+ kelley.equipItem.pantsItem.getLevel() + kelley.equipItem.bootItem.getLevel();
	}
}

/*
 * Groups the small per-feature records of saved user state (equipment skill, equipped items,
 * monster and ancestor knowledge, fire resistance, auto-upgrade choices, dungeon entry counts,
 * beginner coupons and achievement values) as public static nested classes. Each record turns
 * itself into one comma-separated line with toCommaString and rebuilds itself from such a line
 * with inCommaString, both going through a SlashString built with "," as its separator. The order
 * in which each writer adds fields is the position each reader expects, so the two methods of a
 * record must be changed together. Fields absent from the input take the second argument of get or
 * getInteger, which for every int field equals that field's initial value.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.gameutil.SlashString;

public class UserVars
{
	/**
	 * Point balance plus five equipment-slot levels; the levels start at 1, not 0.
	 */
	public static class VarEquipSkill
	{
		public BigFloat havePoint		= new BigFloat(BigFloat.ZERO);
		public int weaponlevel = 1;
		public int caplevel = 1;
		public int armorlevel = 1;
		public int pantslevel = 1;
		public int bootlevel = 1;

		/**
		 * Writes six fields: the point's write form at position 0, then the weapon, cap, armor,
		 * pants and boot levels at positions 1 to 5.
		 */
		public String toCommaString()
		{
			SlashString sstr = new SlashString(",");
			sstr.add(this.havePoint.toStringForWrite());
			sstr.add(this.weaponlevel);
			sstr.add(this.caplevel);
			sstr.add(this.armorlevel);
			sstr.add(this.pantslevel);
			sstr.add(this.bootlevel);
			return sstr.toString();
		}
		
		/**
		 * Reads positions 0 to 5 in the same order toCommaString writes them; a short or empty
		 * line leaves missing levels at 1 and the point built from "0", so every field still gets
		 * a value.
		 */
		public void inCommaString(String text)
		{
			SlashString sstr = new SlashString(",");
			sstr.parse(text);

			// setNumber is called on the existing havePoint object and the field is never
			// reassigned, so any other holder of this same BigFloat reference sees the loaded
			// value.
			this.havePoint.setNumber(new BigFloat(sstr.get(0, "0")));
			this.weaponlevel = sstr.getInteger(1, 1);
			this.caplevel = sstr.getInteger(2, 1);
			this.armorlevel = sstr.getInteger(3, 1);
			this.pantslevel = sstr.getInteger(4, 1);
			this.bootlevel = sstr.getInteger(5, 1);
		}
	}
	
	/**
	 * Five equipment slots, each an ItemPref that packs itself into one string; that packed string
	 * becomes one comma field here.
	 */
	public static class VarEquipItem
	{
		public UserPrefSub.ItemPref weaponItem	= new UserPrefSub.ItemPref();
		public UserPrefSub.ItemPref capItem		= new UserPrefSub.ItemPref();
		public UserPrefSub.ItemPref armorItem	= new UserPrefSub.ItemPref();
		public UserPrefSub.ItemPref pantsItem	= new UserPrefSub.ItemPref();
		public UserPrefSub.ItemPref bootItem	= new UserPrefSub.ItemPref();

		/**
		 * Resets every slot through ItemPref.set with an empty name and two zeros.
		 */
		public void clear()
		{
			weaponItem.set("", 0, 0);
			capItem.set("", 0, 0);
			armorItem.set("", 0, 0);
			pantsItem.set("", 0, 0);
			bootItem.set("", 0, 0);
		}
		
		/**
		 * The slot order weapon, cap, armor, pants, boot fixes positions 0 to 4, and inCommaString
		 * reads them back in that order.
		 */
		public String toCommaString()
		{
			SlashString sstr = new SlashString(",");
			sstr.add(this.weaponItem.toPackString());
			sstr.add(this.capItem.toPackString());
			sstr.add(this.armorItem.toPackString());
			sstr.add(this.pantsItem.toPackString());
			sstr.add(this.bootItem.toPackString());
			return sstr.toString();
		}
		
		public void inCommaString(String text)
		{
			// Clearing first means no slot keeps an item from an earlier load before its parseItem
			// call runs.
			this.clear();
			
			SlashString sstr = new SlashString(",");
			sstr.parse(text);

			// A missing position hands parseItem an empty string rather than null.
			this.weaponItem.parseItem(sstr.get(0, ""));
			this.capItem.parseItem(sstr.get(1, ""));
			this.armorItem.parseItem(sstr.get(2, ""));
			this.pantsItem.parseItem(sstr.get(3, ""));
			this.bootItem.parseItem(sstr.get(4, ""));
		}
	}

	/**
	 * Same layout as VarEquipSkill but with four combat-stat levels, five fields in all.
	 */
	public static class VarMonsterKnow
	{
		public BigFloat havePoint		= new BigFloat(BigFloat.ZERO);
		public int powerlevel = 1;
		public int armorlevel = 1;
		public int avoidlevel = 1;
		public int accuracylevel = 1;
		
		public String toCommaString()
		{
			SlashString sstr = new SlashString(",");
			sstr.add(this.havePoint.toStringForWrite());
			sstr.add(this.powerlevel);
			sstr.add(this.armorlevel);
			sstr.add(this.avoidlevel);
			sstr.add(this.accuracylevel);
			return sstr.toString();
		}
		
		public void inCommaString(String text)
		{
			SlashString sstr = new SlashString(",");
			sstr.parse(text);
			this.havePoint.setNumber(new BigFloat(sstr.get(0, "0")));
			this.powerlevel = sstr.getInteger(1, 1);
			this.armorlevel = sstr.getInteger(2, 1);
			this.avoidlevel = sstr.getInteger(3, 1);
			this.accuracylevel = sstr.getInteger(4, 1);
		}
	}

	/**
	 * Five fields: point, then weapon, cap, armor and boot levels; with no pants level, a
	 * six-field VarEquipSkill line read here would put that class's pants level into bootlevel.
	 */
	public static class VarAncestorKnow
	{
		public BigFloat havePoint		= new BigFloat(BigFloat.ZERO);
		public int weaponlevel = 1;
		public int caplevel = 1;
		public int armorlevel = 1;
		public int bootlevel = 1;
		
		public String toCommaString()
		{
			SlashString sstr = new SlashString(",");
			sstr.add(this.havePoint.toStringForWrite());
			sstr.add(this.weaponlevel);
			sstr.add(this.caplevel);
			sstr.add(this.armorlevel);
			sstr.add(this.bootlevel);
			return sstr.toString();
		}
		
		public void inCommaString(String text)
		{
			SlashString sstr = new SlashString(",");
			sstr.parse(text);
			this.havePoint.setNumber(new BigFloat(sstr.get(0, "0")));
			this.weaponlevel = sstr.getInteger(1, 1);
			this.caplevel = sstr.getInteger(2, 1);
			this.armorlevel = sstr.getInteger(3, 1);
			this.bootlevel = sstr.getInteger(4, 1);
		}
	}
	
	/**
	 * Point plus near, far, continue and normal levels, laid out like VarMonsterKnow.
	 */
	public static class VarFireResist
	{
		public BigFloat havePoint		= new BigFloat(BigFloat.ZERO);
		public int nearlevel = 1;
		public int farlevel = 1;
		public int continuelevel = 1;
		public int normallevel = 1;
		
		public String toCommaString()
		{
			SlashString sstr = new SlashString(",");
			sstr.add(this.havePoint.toStringForWrite());
			sstr.add(this.nearlevel);
			sstr.add(this.farlevel);
			sstr.add(this.continuelevel);
			sstr.add(this.normallevel);
			return sstr.toString();
		}
		
		public void inCommaString(String text)
		{
			SlashString sstr = new SlashString(",");
			sstr.parse(text);
			this.havePoint.setNumber(new BigFloat(sstr.get(0, "0")));
			this.nearlevel = sstr.getInteger(1, 1);
			this.farlevel = sstr.getInteger(2, 1);
			this.continuelevel = sstr.getInteger(3, 1);
			this.normallevel = sstr.getInteger(4, 1);
		}
	}
	
	/**
	 * Four int indexes starting at 0; there is no point field, so position 0 holds the first
	 * index.
	 */
	public static class VarAutoUpgrade
	{
		public int equipitemindexe = 0;
		public int equipskillindexe = 0;
		public int ancestorknowindex = 0;
		public int monsterknowindex = 0;
		
		public String toCommaString()
		{
			SlashString sstr = new SlashString(",");
			sstr.add(this.equipitemindexe);
			sstr.add(this.equipskillindexe);
			sstr.add(this.ancestorknowindex);
			sstr.add(this.monsterknowindex);
			return sstr.toString();
		}
		
		/**
		 * A missing position reads as 0, the same value a fresh object holds.
		 */
		public void inCommaString(String text)
		{
			SlashString sstr = new SlashString(",");
			sstr.parse(text);
			this.equipitemindexe = sstr.getInteger(0, 0);
			this.equipskillindexe = sstr.getInteger(1, 0);
			this.ancestorknowindex = sstr.getInteger(2, 0);
			this.monsterknowindex = sstr.getInteger(3, 0);
		}
	}
	
	/**
	 * Seven counters starting at 0; both clear and reading an empty line leave all seven at 0.
	 */
	public static class DungeonCountPref
	{
		public int stonedungeon = 0;
		public int expdungeon = 0;
		public int golddungeon = 0;
		public int equipskilldungeon = 0;
		public int ancestordungeon = 0;
		public int monsterdungeon = 0;
		public int fireresistdungeon = 0;

		public void clear()
		{
			this.stonedungeon = 0;
			this.expdungeon = 0;
			this.golddungeon = 0;
			this.equipskilldungeon = 0;
			this.ancestordungeon = 0;
			this.monsterdungeon = 0;
			this.fireresistdungeon = 0;
		}
		
		public String toCommaString()
		{
			SlashString sstr = new SlashString(",");
			sstr.add(this.stonedungeon);
			sstr.add(this.expdungeon);
			sstr.add(this.golddungeon);
			sstr.add(this.equipskilldungeon);
			sstr.add(this.ancestordungeon);
			sstr.add(this.monsterdungeon);
			sstr.add(this.fireresistdungeon);
			return sstr.toString();
		}
		
		/**
		 * Positions 0 to 6 follow the writer's order: stone, exp, gold, equip skill, ancestor,
		 * monster, fire resist.
		 */
		public void inCommaString(String text)
		{
			SlashString sstr = new SlashString(",");
			sstr.parse(text);
			this.stonedungeon = sstr.getInteger(0, 0);
			this.expdungeon = sstr.getInteger(1, 0);
			this.golddungeon = sstr.getInteger(2, 0);
			this.equipskilldungeon = sstr.getInteger(3, 0);
			this.ancestordungeon = sstr.getInteger(4, 0);
			this.monsterdungeon = sstr.getInteger(5, 0);
			this.fireresistdungeon = sstr.getInteger(6, 0);
		}
	}

	/**
	 * Three counters for a subset of the dungeons, written in the order equip skill, ancestor,
	 * monster.
	 */
	public static class BeginnerDungeonCouponPref
	{
		public int equipskilldungeon = 0;
		public int ancestordungeon = 0;
		public int monsterdungeon = 0;
		
		public void clear()
		{
			this.equipskilldungeon = 0;
			this.ancestordungeon = 0;
			this.monsterdungeon = 0;
		}
		
		public String toCommaString()
		{
			SlashString sstr = new SlashString(",");

			sstr.add(this.equipskilldungeon);
			sstr.add(this.ancestordungeon);
			sstr.add(this.monsterdungeon);
			return sstr.toString();
		}
		
		public void inCommaString(String text)
		{
			SlashString sstr = new SlashString(",");
			sstr.parse(text);

			this.equipskilldungeon = sstr.getInteger(0, 0);
			this.ancestordungeon = sstr.getInteger(1, 0);
			this.monsterdungeon = sstr.getInteger(2, 0);
		}
	}
	
	/**
	 * Twelve int values, all starting at 10: stage clear, level growth and ten per-name growth
	 * values.
	 */
	public static class AchievePref
	{
		public int		stageclear = 10;
		public int		levelgrowth = 10;
		public int		kelleygrowth = 10;
		
		public int		rainagrowth = 10;
		public int		violetgrowth = 10;
		public int		scarletgrowth = 10;
		public int		zinnagrowth = 10;
		public int		dorothygrowth = 10;
		public int		catherinegrowth = 10;
		public int		bibianegrowth = 10;
		public int		claragrowth = 10;
		public int		serenagrowth = 10;

		/**
		 * Resets to 10, the same value the initializers and the reader's fallback use, not to 0.
		 */
		public void clear()
		{
			stageclear = 10;
			levelgrowth = 10;
			
			kelleygrowth = 10;
			rainagrowth = 10;
			violetgrowth = 10;
			scarletgrowth = 10;
			zinnagrowth = 10;
			dorothygrowth = 10;
			catherinegrowth = 10;
			bibianegrowth = 10;
			claragrowth = 10;
			serenagrowth = 10;
		}

		public String toCommaString()
		{
			SlashString sstr = new SlashString(",");

			sstr.add(this.stageclear);
			sstr.add(this.levelgrowth);

			sstr.add(this.kelleygrowth);
			sstr.add(this.rainagrowth);
			sstr.add(this.violetgrowth);
			sstr.add(this.scarletgrowth);
			sstr.add(this.zinnagrowth);
			sstr.add(this.dorothygrowth);
			sstr.add(this.catherinegrowth);
			sstr.add(this.bibianegrowth);
			sstr.add(this.claragrowth);
			sstr.add(this.serenagrowth);
			return sstr.toString();
		}

		/**
		 * Positions 0 and 1 are stageclear and levelgrowth, and positions 2 to 11 are the per-name
		 * values; a two-field line such as 25,30 sets those two and leaves the other ten at 10
		 * through the fallback.
		 */
		public void inCommaString(String text)
		{
			SlashString sstr = new SlashString(",");
			sstr.parse(text);

			this.stageclear = sstr.getInteger(0, 10);
			this.levelgrowth = sstr.getInteger(1, 10);

			this.kelleygrowth = sstr.getInteger(2, 10);
			this.rainagrowth = sstr.getInteger(3, 10);
			this.violetgrowth = sstr.getInteger(4, 10);
			this.scarletgrowth = sstr.getInteger(5, 10);
			this.zinnagrowth = sstr.getInteger(6, 10);
			this.dorothygrowth = sstr.getInteger(7, 10);
			this.catherinegrowth = sstr.getInteger(8, 10);
			this.bibianegrowth = sstr.getInteger(9, 10);
			this.claragrowth = sstr.getInteger(10, 10);
			this.serenagrowth = sstr.getInteger(11, 10);
		}
	}
}

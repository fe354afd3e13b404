/*
 * Holds a character's progression state in five blocks, each of which can rebuild itself from a
 * CharPref, write itself back, and reduce itself to a string for hashing. Four of the blocks
 * (EquipSkill, FireResist, AncestorKnow, MonsterKnow) pair a havePoint counter with a
 * WritePassives list of named entries tied to the owning LifeObject. For these, setAll or
 * loadFromPref must fill that list before getWritePassive, saveToPref, verify or toHashString are
 * called. Both fill methods clear the list and then add entries in a fixed order, and toHashString
 * walks the list in that order. EquipItem does the same round trip for five GameItem slots.
 */
package com.prinolor.koacorn.game;

import com.prinolor.base.utl.BackHashVariable;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.forms.UserPrefSub.CharPref;
import com.prinolor.koacorn.game.WritePassives.WritePassive;

public class LifeObjectSub {
	/**
	 * Upgrade group with five entries: Weapon, Cap, Armor, Pants, Boot. Each entry is built with
	 * two effect spec strings that are passed straight to WritePassives.
	 */
	public static class EquipSkill {
		/**
		 * Unspent points for this group, wrapped in a HashedBigFloat keyed "havePoint". It starts
		 * at zero and is reset to zero by setAll.
		 */
		public BackHashVariable.HashedBigFloat havePoint = new BackHashVariable.HashedBigFloat("havePoint", BigFloat.ZERO);
		public WritePassives mWritePassives = new WritePassives();

		/**
		 * The LifeObject handed to every added entry. It is set once in the constructor and reused
		 * by each later setAll or loadFromPref.
		 */
		LifeObject owner;
		public EquipSkill(LifeObject o) {
			owner = o;
		}
		WritePassive get(String name) { return mWritePassives.getWritePassive(name); }
		
		/**
		 * Rebuilds every entry at one shared level and zeroes the points, for example level 3
		 * gives Weapon, Cap, Armor, Pants and Boot all at 3. Because the list is cleared first,
		 * calling this twice still leaves exactly five entries.
		 */
		public void setAll(int level, String charClass) {
			mWritePassives.mDataList.clear();
			havePoint.set(BigFloat.ZERO);
			// The order of these calls sets the order of levels in toHashString, so reordering
			// them changes the hash string.
			mWritePassives.addWritePassive("Weapon", owner, level, charClass,
					"PassivePowerUp:0:0.1", "PassiveAccuracyUp:0:0.05");
			mWritePassives.addWritePassive("Cap", owner, level, charClass,
					"PassivePowerUp:0:0.1", "PassivePassUp:0:0.05");
			mWritePassives.addWritePassive("Armor", owner, level, charClass,
					"PassiveArmorUp:0:0.05", "PassiveLifeUp:0:0.5");
			mWritePassives.addWritePassive("Pants", owner, level, charClass,
					"PassiveArmorUp:0:0.05", "PassivePassResistUp:0:0.05");
			mWritePassives.addWritePassive("Boot", owner, level, charClass,
					"PassiveLifeUp:0:0.5", "PassiveAvoidUp:0:0.05");
		}
		public WritePassive getWritePassive(String name) { return mWritePassives.getWritePassive(name); }

		/**
		 * Restores the same five entries with each level read from its own CharPref field instead
		 * of one shared level. The character class comes from the character database, looked up by
		 * the pref's name.
		 */
		public void loadFromPref(CharPref charPref) {
			mWritePassives.mDataList.clear();
			String charClass = AData.attrib_CharSDB.getFieldValueString(charPref.name, "charclass");
			// Points come from the pref rather than being zeroed as in setAll.
			havePoint.set(charPref.varESkill.havePoint);
			mWritePassives.addWritePassive( "Weapon", owner, charPref.varESkill.weaponlevel, charClass, "PassivePowerUp:0:0.1", "PassiveAccuracyUp:0:0.05");
			mWritePassives.addWritePassive( "Cap", owner, charPref.varESkill.caplevel, charClass, "PassivePowerUp:0:0.1", "PassivePassUp:0:0.05");
			mWritePassives.addWritePassive( "Armor", owner, charPref.varESkill.armorlevel, charClass, "PassiveArmorUp:0:0.05", "PassiveLifeUp:0:0.5");
			mWritePassives.addWritePassive( "Pants", owner, charPref.varESkill.pantslevel, charClass, "PassiveArmorUp:0:0.05", "PassivePassResistUp:0:0.05");
			mWritePassives.addWritePassive( "Boot", owner, charPref.varESkill.bootlevel, charClass, "PassiveLifeUp:0:0.5", "PassiveAvoidUp:0:0.05");
		}

		/**
		 * Copies the points and the five levels back into the pref, matched by entry name. The
		 * result of each lookup is used without a check, so every name must already have been
		 * added by setAll or loadFromPref.
		 */
		public void saveToPref(CharPref charPref) {
			charPref.varESkill.havePoint.setNumber(havePoint.get());
			
			WritePassive w = mWritePassives.getWritePassive("Weapon");
			charPref.varESkill.weaponlevel = w.getLevel();
			w = mWritePassives.getWritePassive("Cap");
			charPref.varESkill.caplevel = w.getLevel();
			w = mWritePassives.getWritePassive("Armor");
			charPref.varESkill.armorlevel = w.getLevel();
			w = mWritePassives.getWritePassive("Pants");
			charPref.varESkill.pantslevel = w.getLevel();
			w = mWritePassives.getWritePassive("Boot");
			charPref.varESkill.bootlevel = w.getLevel();
		}

		/**
		 * Starts from the point string and appends each entry's level in list order with nothing
		 * between them. For example, a point string P and levels 1, 2, 10, 4 and 5 give "P121045".
		 */
		public String toHashString() {
			String ret = havePoint.get().toStringForWrite();
			// This walks the whole list, so entries left over from an earlier fill would show up
			// here; this is why both fill methods clear the list first.
			for (int i=0; i<mWritePassives.mDataList.size; ++i) {
				WritePassive w = mWritePassives.mDataList.get(i);
				ret = ret + w.getLevel();
			}
			return ret;
		}
	}

	/**
	 * Upgrade group with four entries: Near, Far, Continue, Normal. It follows the same fill, save
	 * and hash pattern as EquipSkill and adds verify.
	 */
	public static class FireResist {
		public BackHashVariable.HashedBigFloat havePoint = new BackHashVariable.HashedBigFloat("havePoint", BigFloat.ZERO);
		public WritePassives mWritePassives = new WritePassives();

		LifeObject owner;
		public FireResist(LifeObject o) {
			owner = o;
		}
		/**
		 * Puts a floor of 500 on each of the four entry levels, and only when the owner's level is
		 * 500 or more; levels are never lowered. For example, with the owner at 620, Near at 120
		 * becomes 500 while Far at 700 stays 700. With the owner at 499 nothing changes. The four
		 * entries must exist before this is called.
		 */
		public void verify()
		{
			// Once the owner reaches level 500, every resist level is raised to at least 500
			if (owner.level.get() >= 500) {
				WritePassive w = mWritePassives.getWritePassive("Near");
				if (w.getLevel() < 500) w.setLevel(500);
				w = mWritePassives.getWritePassive("Far");
				if (w.getLevel() < 500) w.setLevel(500);
				w = mWritePassives.getWritePassive("Continue");
				if (w.getLevel() < 500) w.setLevel(500);
				w = mWritePassives.getWritePassive("Normal");
				if (w.getLevel() < 500) w.setLevel(500);
			}
		}
	WritePassive get(String name) { return mWritePassives.getWritePassive(name); }

	/**
	 * Same clear, reset and add sequence as EquipSkill.setAll, with four entries all at the given
	 * level.
	 */
	public void setAll(int level, String charClass) {
		mWritePassives.mDataList.clear();
		havePoint.set(BigFloat.ZERO);
		mWritePassives.addWritePassive("Near", owner, level, charClass,
				"PassiveFireNearUp:0:0.1", "PassiveAccuracyUp:0:0.05");
		mWritePassives.addWritePassive("Far", owner, level, charClass,
				"PassiveFireFarUp:0:0.1", "PassiveAvoidUp:0:0.05");
		mWritePassives.addWritePassive("Continue", owner, level, charClass,
				"PassiveFireContinueUp:0:0.1", "PassivePowerUp:0:0.05");
		mWritePassives.addWritePassive("Normal", owner, level, charClass,
				"PassiveArmorUp:0:0.05", "PassivePassResistUp:0:0.05");
	}
	public WritePassive getWritePassive(String name) { return mWritePassives.getWritePassive(name); }

	/**
	 * Reads the four levels from the pref's fire-resist fields. The field each entry reads must
	 * match the field saveToPref writes, or a round trip would move levels between entries.
	 */
	public void loadFromPref(CharPref charPref) {
		mWritePassives.mDataList.clear();

		String charClass = AData.attrib_CharSDB.getFieldValueString(charPref.name, "charclass");
		havePoint.set(charPref.varFireResist.havePoint);

		mWritePassives.addWritePassive( "Near", owner, charPref.varFireResist.nearlevel, charClass, "PassiveFireNearUp:0:0.1", "PassiveAccuracyUp:0:0.05");
		mWritePassives.addWritePassive( "Far", owner, charPref.varFireResist.farlevel, charClass, "PassiveFireFarUp:0:0.1", "PassiveAvoidUp:0:0.05");
		mWritePassives.addWritePassive( "Continue", owner, charPref.varFireResist.continuelevel, charClass, "PassiveFireContinueUp:0:0.1", "PassivePowerUp:0:0.05");
		mWritePassives.addWritePassive( "Normal", owner, charPref.varFireResist.normallevel, charClass, "PassiveArmorUp:0:0.05", "PassivePassResistUp:0:0.05");
	}

	/**
	 * Writes the points and the Near, Far, Continue and Normal levels back. This relies on the
	 * entries added by setAll or loadFromPref.
	 */
	public void saveToPref(CharPref charPref) {
		charPref.varFireResist.havePoint.setNumber(havePoint.get());

		WritePassive w = mWritePassives.getWritePassive("Near");
		charPref.varFireResist.nearlevel = w.getLevel();
		w = mWritePassives.getWritePassive("Far");
		charPref.varFireResist.farlevel = w.getLevel();
		w = mWritePassives.getWritePassive("Continue");
		charPref.varFireResist.continuelevel = w.getLevel();
		w = mWritePassives.getWritePassive("Normal");
		charPref.varFireResist.normallevel = w.getLevel();
	}

	/**
	 * Point string followed by the four levels in Near, Far, Continue, Normal order, since that is
	 * the order they were added.
	 */
	public String toHashString() {
		String ret = havePoint.get().toStringForWrite();
		for (int i=0; i<mWritePassives.mDataList.size; ++i) {
			WritePassive w = mWritePassives.mDataList.get(i);
			ret = ret + w.getLevel();
		}
		return ret;
	}
}

	/**
	 * Upgrade group with four entries: Weapon, Cap, Armor, Boot. Each entry is added with only its
	 * first spec string filled.
	 */
	public static class AncestorKnow {
		public BackHashVariable.HashedBigFloat havePoint = new BackHashVariable.HashedBigFloat("havePoint", BigFloat.ZERO);
		public WritePassives mWritePassives = new WritePassives();

		LifeObject owner;
		public AncestorKnow(LifeObject o) {
			owner = o;
		}

		WritePassive get(String name) { return mWritePassives.getWritePassive(name); }

		/**
		 * Rebuilds the four entries at one level and zeroes the points. Clearing first keeps the
		 * list at four entries.
		 */
		public void setAll(int level, String charClass) {
			mWritePassives.mDataList.clear();
			havePoint.set(BigFloat.ZERO);
			mWritePassives.addWritePassive("Weapon", owner, level, charClass,
					"PassivePowerUp:0:0.05", "");
			mWritePassives.addWritePassive("Cap", owner, level, charClass,
					"PassiveAccuracyUp:0:0.05", "");
			mWritePassives.addWritePassive("Armor", owner, level, charClass,
					"PassiveArmorUp:0:0.05", "");
			mWritePassives.addWritePassive("Boot", owner, level, charClass,
					"PassiveAvoidUp:0:0.05", "");
		}
		public WritePassive getWritePassive(String name) { return mWritePassives.getWritePassive(name); }

		/**
		 * Restores points and the four levels from the pref's ancestor fields. The class is looked
		 * up by pref name, as in the other groups.
		 */
		public void loadFromPref(CharPref charPref) {
			mWritePassives.mDataList.clear();

			String charClass = AData.attrib_CharSDB.getFieldValueString(charPref.name, "charclass");
			havePoint.set(charPref.varAncestorKnow.havePoint);
			mWritePassives.addWritePassive( "Weapon", owner, charPref.varAncestorKnow.weaponlevel, charClass, "PassivePowerUp:0:0.05", "");
			mWritePassives.addWritePassive( "Cap", owner, charPref.varAncestorKnow.caplevel, charClass, "PassiveAccuracyUp:0:0.05", "");
			mWritePassives.addWritePassive( "Armor", owner, charPref.varAncestorKnow.armorlevel, charClass, "PassiveArmorUp:0:0.05", "");
			mWritePassives.addWritePassive( "Boot", owner, charPref.varAncestorKnow.bootlevel, charClass, "PassiveAvoidUp:0:0.05", "");
		}

		public void saveToPref(CharPref charPref) {
			charPref.varAncestorKnow.havePoint.setNumber(havePoint.get());

			WritePassive w = mWritePassives.getWritePassive("Weapon");
			charPref.varAncestorKnow.weaponlevel = w.getLevel();
			w = mWritePassives.getWritePassive("Cap");
			charPref.varAncestorKnow.caplevel = w.getLevel();
			w = mWritePassives.getWritePassive("Armor");
			charPref.varAncestorKnow.armorlevel = w.getLevel();
			w = mWritePassives.getWritePassive("Boot");
			charPref.varAncestorKnow.bootlevel = w.getLevel();
		}

		public String toHashString() {
			String ret = havePoint.get().toStringForWrite();
			for (int i=0; i<mWritePassives.mDataList.size; ++i) {
				WritePassive w = mWritePassives.mDataList.get(i);
				ret = ret + w.getLevel();
			}
			return ret;
		}
	}

	/**
	 * Upgrade group with four entries: Power, Armor, Pass, PassResist.
	 */
	public static class MonsterKnow {
		public BackHashVariable.HashedBigFloat havePoint = new BackHashVariable.HashedBigFloat("havePoint", BigFloat.ZERO);
		public WritePassives mWritePassives = new WritePassives();

		LifeObject owner;
		public MonsterKnow(LifeObject o) {
			owner = o;
		}

		WritePassive get(String name) { return mWritePassives.getWritePassive(name); }

		public void setAll(int level, String charClass) {
			mWritePassives.mDataList.clear();
			havePoint.set(BigFloat.ZERO);
			mWritePassives.addWritePassive("Power", owner, level, charClass,
					"PassivePowerUp:0:0.05", "");
			mWritePassives.addWritePassive("Armor", owner, level, charClass,
					"PassiveArmorUp:0:0.05", "");
			mWritePassives.addWritePassive("Pass", owner, level, charClass,
					"PassivePassUp:0:0.05", "");
			mWritePassives.addWritePassive("PassResist", owner, level, charClass,
					"PassivePassResistUp:0:0.05", "");
		}
		public WritePassive getWritePassive(String name) { return mWritePassives.getWritePassive(name); }

		/**
		 * Restores the four entries from the pref's monster fields. Two of them are paired with
		 * pref fields whose names differ from the entry names.
		 */
		public void loadFromPref(CharPref charPref) {
			mWritePassives.mDataList.clear();

			String charClass = AData.attrib_CharSDB.getFieldValueString(charPref.name, "charclass");
			havePoint.set(charPref.varMonsterKnow.havePoint);
			mWritePassives.addWritePassive( "Power", owner, charPref.varMonsterKnow.powerlevel, charClass, "PassivePowerUp:0:0.05", "");
			mWritePassives.addWritePassive( "Armor", owner, charPref.varMonsterKnow.armorlevel, charClass, "PassiveArmorUp:0:0.05", "");
			// "Pass" reads avoidlevel and "PassResist" reads accuracylevel. saveToPref writes back
			// to the same two fields, so the round trip keeps each level in place; change both
			// methods together.
			mWritePassives.addWritePassive( "Pass", owner, charPref.varMonsterKnow.avoidlevel, charClass, "PassivePassUp:0:0.05", "");
			mWritePassives.addWritePassive( "PassResist", owner, charPref.varMonsterKnow.accuracylevel, charClass, "PassivePassResistUp:0:0.05", "");
		}

		/**
		 * Mirror of loadFromPref: Pass goes to avoidlevel and PassResist goes to accuracylevel.
		 */
		public void saveToPref(CharPref charPref) {
			charPref.varMonsterKnow.havePoint.setNumber(havePoint.get());

			WritePassive w = mWritePassives.getWritePassive("Power");
			charPref.varMonsterKnow.powerlevel = w.getLevel();
			w = mWritePassives.getWritePassive("Armor");
			charPref.varMonsterKnow.armorlevel = w.getLevel();
			w = mWritePassives.getWritePassive("Pass");
			charPref.varMonsterKnow.avoidlevel = w.getLevel();
			w = mWritePassives.getWritePassive("PassResist");
			charPref.varMonsterKnow.accuracylevel = w.getLevel();
		}

		/**
		 * Point string followed by the Power, Armor, Pass and PassResist levels, in that order.
		 */
		public String toHashString() {
			String ret = havePoint.get().toStringForWrite();
			for (int i=0; i<mWritePassives.mDataList.size; ++i) {
				WritePassive w = mWritePassives.mDataList.get(i);
				ret = ret + w.getLevel();
			}
			return ret;
		}
	}

	/**
	 * Five equipment slots with no owner or point counter. Each slot carries a name, a level and a
	 * count that travel to and from the pref.
	 */
	public static class EquipItem {
		public Items.GameItem weaponItem = new Items.GameItem();
		public Items.GameItem capItem = new Items.GameItem();
		public Items.GameItem armorItem = new Items.GameItem();
		public Items.GameItem pantsItem = new Items.GameItem();
		public Items.GameItem bootItem = new Items.GameItem();

		/**
		 * Copies name, level and count from each pref slot into the matching GameItem, overwriting
		 * whatever the slot held before.
		 */
		public void loadFromPref(CharPref charPref) {
			weaponItem.set(charPref.varEquipItem.weaponItem.itemName, charPref.varEquipItem.weaponItem.level, charPref.varEquipItem.weaponItem.count);
			capItem.set(charPref.varEquipItem.capItem.itemName, charPref.varEquipItem.capItem.level, charPref.varEquipItem.capItem.count);
			armorItem.set(charPref.varEquipItem.armorItem.itemName, charPref.varEquipItem.armorItem.level, charPref.varEquipItem.armorItem.count);
			pantsItem.set(charPref.varEquipItem.pantsItem.itemName, charPref.varEquipItem.pantsItem.level, charPref.varEquipItem.pantsItem.count);
			bootItem.set(charPref.varEquipItem.bootItem.itemName, charPref.varEquipItem.bootItem.level, charPref.varEquipItem.bootItem.count);
		}

		/**
		 * Writes each slot back to the pref. The count is read through count.get(), since GameItem
		 * keeps it wrapped rather than as a plain number.
		 */
		public void saveToPref(CharPref charPref) {
			charPref.varEquipItem.weaponItem.set(weaponItem.getName(), weaponItem.getLevel(), weaponItem.count.get());
			charPref.varEquipItem.capItem.set(capItem.getName(), capItem.getLevel(), capItem.count.get());
			charPref.varEquipItem.armorItem.set(armorItem.getName(), armorItem.getLevel(), armorItem.count.get());
			charPref.varEquipItem.pantsItem.set(pantsItem.getName(), pantsItem.getLevel(), pantsItem.count.get());
			charPref.varEquipItem.bootItem.set(bootItem.getName(), bootItem.getLevel(), bootItem.count.get());
		}

		/**
		 * Concatenates each slot's pack string in the fixed order weapon, cap, armor, pants, boot.
		 * Swapping two items between slots therefore changes the result.
		 */
		public String toHashString() {
			String ret = "";
			ret = ret + weaponItem.toPackString();
			ret = ret + capItem.toPackString();
			ret = ret + armorItem.toPackString();
			ret = ret + pantsItem.toPackString();
			ret = ret + bootItem.toPackString();
			return ret;
		}
	}
}

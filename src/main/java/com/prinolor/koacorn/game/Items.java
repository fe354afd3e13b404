/*
 * Models buffs and owned items whose passive skills add stat bonuses into a PassiveData total.
 * BeginnerBuff adds fixed speed bonuses based on the user's level. CoinBuff and GameItem build
 * lists of PassiveSkill objects from attribute-table rows, and DiceBuff holds one passive whose
 * effect is scaled by a rate that decays to zero over its duration. Each type offers
 * murgePassiveData to add its bonuses into a caller's PassiveData, and the three table-driven
 * types also offer getPassiveData, which totals them into a fresh object. Those two reads see
 * nothing until set has loaded the passives, because the lists start empty and the dice passive
 * starts null.
 */
package com.prinolor.koacorn.game;

import com.prinolor.base.utl.BackHashVariable.HashedInteger;
import com.prinolor.base.utl.BackHashVariable.HashedString;
import com.prinolor.koacorn.game.LifeObject.UnitAttrib;
import com.prinolor.koacorn.gameutil.StringDB;
import com.prinolor.koacorn.skill.PassiveSkills;
import com.prinolor.koacorn.skill.PassiveSkills.PassiveData;
import com.prinolor.koacorn.skill.PassiveSkills.PassiveSkill;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

public class Items {
	/*---------------------------------------------------------------------------------------------------------
	 * 아이템
	 *---------------------------------------------------------------------------------------------------------*/
	
	/*---------------------------------------------------------------------------------------------------------
	 * 초보자 버프
	 *---------------------------------------------------------------------------------------------------------*/
	public static class BeginnerBuff {
		
		public void murgePassiveData(PassiveData passiveData) {
			float mo = 0.2f;
			float at = 0.1f;
			
			int ulv = User.live.getUserLevel();
			
			// The bonus shrinks by level band: up to level 15 it adds the full 0.2 move and 0.1
			// attack, up to 55 it adds about 0.133 and 0.067, and up to 125 about 0.067 and 0.033.
			// Above 125 nothing is added.
			if ( ulv <= 15 ) {
				passiveData.moSpeedUpRate += mo/1.0f;
				passiveData.atSpeedUpRate += at/1.0f;
			} else if ( ulv <= 55 ) {
				passiveData.moSpeedUpRate += mo/1.5f;
				passiveData.atSpeedUpRate += at/1.5f;
			} else if ( ulv <= 125 ) {
				passiveData.moSpeedUpRate += mo/3.0f;
				passiveData.atSpeedUpRate += at/3.0f;
			}
			
		}

		public void update(float delta) {
		}

	}

	/*---------------------------------------------------------------------------------------------------------
	 * 코인에 의한 버프, 
	 *---------------------------------------------------------------------------------------------------------*/
	public static class CoinBuff {
		/**
		 * Caps how many attribN columns (attrib0 to attrib4) set reads from the item time table.
		 */
		public final static int ITME_PASSIVE_SIZE = 5;
		
		private HashedString buffmName = new HashedString("buffName", "");
		public long duraSecond=0L;
		Array<PassiveSkill>	mPassiveSkill = new Array<PassiveSkill>(); 

		public CoinBuff() {
			buffmName.set("");
		}

		public String getName() {
			return buffmName.get();
		}

		/**
		 * A saved value above one billion is replaced with 600, so an out-of-range duration
		 * becomes ten minutes.
		 */
		public void set(String itemName, long endSecond) {
			buffmName.set(itemName);
			duraSecond = endSecond;

			if ( duraSecond > 1000000000L ) duraSecond = 600L;
			
			// The list is rebuilt from scratch, so calling set again replaces rather than appends
			// passives.
			mPassiveSkill.clear();
			for ( int i = 0; i < ITME_PASSIVE_SIZE; i++ ) {
    			String passiveText = AData.attrib_Item_TimeSDB.getFieldValueString(itemName, "attrib"+String.valueOf(i));
    			// Reading stops at the first empty column, so columns after a gap are ignored.
    			if (passiveText.length() == 0) break;
    			
    			ArrayList<String> strs = StringDB.getTokens(passiveText, ":");
    			
    			// Coin rows must be exactly name:baseLevel, such as "x:3"; a row with any other
    			// token count also ends the scan. A non-numeric level makes parseInt throw
    			// NumberFormatException.
    			if ( strs.size() != 2 ) break;
    			
    			String passiveName = strs.get(0);
    			int baseLevel = Integer.parseInt(strs.get(1));
    			float attrib_lv_rate = 1.0f;
    			PassiveSkill passiveSkill = PassiveSkills.getPassiveSkill(passiveName, 1, baseLevel, attrib_lv_rate);
    			// A name the skill lookup does not return is skipped without ending the loop, so
    			// later columns are still read.
    			if ( passiveSkill != null ) 
    				mPassiveSkill.add(passiveSkill);
			}
		}
		
		public boolean isPassive() {
			return mPassiveSkill.size != 0;
		}
		/**
		 * Returns a new PassiveData holding the sum of every passive's data, leaving the caller's
		 * totals untouched.
		 */
		public PassiveData getPassiveData() {
			PassiveData result = new PassiveData();
			
	    	for (int i = 0; i < mPassiveSkill.size; i++ )
	    	{
	    		PassiveSkill pskill = mPassiveSkill.get(i);
	    		PassiveData data = pskill.getPassiveData();
	    		result.murge(data);
	    	}
	    	
	    	return result;
		}

		/**
		 * Unlike getPassiveData, this adds each skill's bonuses straight into the caller's object.
		 */
		public void murgePassiveData(PassiveData passiveData) {
	    	for (int i = 0; i < mPassiveSkill.size; i++ )
	    	{
	    		PassiveSkill pskill = mPassiveSkill.get(i);
	    		pskill.murgePassiveData(passiveData);
	    	}
			
		}

	}
	
	/*---------------------------------------------------------------------------------------------------------
	 * 주사위에 의한 버프, 
	 *---------------------------------------------------------------------------------------------------------*/
	public static class DiceBuff {
		
		private HashedString buffmName = new HashedString("buffName", "");
		PassiveSkill	mPassive = null; 

		/**
		 * rate is the current scale applied to the passive; it starts at totalrate and falls
		 * linearly to zero as remain runs out.
		 */
		public float rate = 0.0f;
		public float totalrate = 0.0f;
		float duration = 10.0f;
		float remain = 0.0f;
		
		public boolean bChanged = false;		//변경되었다면 체크해서 변경상태가 되면 패시브를 재정리해야한다.
		
		boolean bfinish = false;

		public DiceBuff() {
			buffmName.set("");
		}

		public String getName() {
			return buffmName.get();
		}
		public int getLevel() {
			return mPassive != null ?  mPassive.baseLevel : 0;
		}

		/**
		 * update divides by dura, so callers need to pass a non-zero duration.
		 */
		public void set(String itemName, float totalrate, float dura) {
			buffmName.set(itemName);
			this.totalrate = totalrate;	

			duration = dura;
			remain = dura;
			
			rate = totalrate;
			bfinish = false;
			
			// Only the attrib0 column of the fortune table is read, so a dice buff carries at most
			// one passive.
			String passiveText = AData.attrib_FortuneSDB.getFieldValueString(itemName, "attrib"+String.valueOf(0));
			if (passiveText.length() != 0){  
    			ArrayList<String> strs = StringDB.getTokens(passiveText, ":");
    			
    			if ( strs.size() == 2 )
    			{
    				String passiveName = strs.get(0);
    				int baseLevel = Integer.parseInt(strs.get(1));
    				float attrib_lv_rate = 1.0f;
    				mPassive = PassiveSkills.getPassiveSkill(passiveName, 1, baseLevel, attrib_lv_rate);
    			}
			}
			
		}
		
		public boolean isPassive() {
			return mPassive != null;
		}
		public PassiveData getPassiveData() {
			PassiveData result = new PassiveData();
			
			if ( mPassive != null ) {
    			PassiveData data = mPassive.getPassiveData();
    			// Every bonus field is multiplied by rate; for example, with rate 0.5 a 0.2 move
    			// speed bonus contributes 0.1.
    			data.criticalUpRate *= rate;
    			data.moSpeedUpRate *= rate;
    			data.moSpeedDownRate *= rate;
    			data.atSpeedUpRate *= rate;
    			data.atSpeedDownRate *= rate;
    			data.stageSpeedUpRate *= rate;
    			data.expUp *= rate;
    			data.curseRate *= rate;
    			data.powerUpRate *= rate;
    			data.armorUpRate *= rate;
    			data.equipSkillPointUpRate *= rate;
    			data.ancestorKnowPointUpRate *= rate;
    			data.monsterKnowPointUpRate *= rate;
    			data.energyStonePointUpRate *= rate;
    			data.goldUpRate *= rate;
    		
    			result.murge(data);
			}
	    	
	    	return result;
		}

		/**
		 * Applies the same rate scaling as getPassiveData but adds the result into the caller's
		 * PassiveData.
		 */
		public void murgePassiveData(PassiveData passiveData) {
			if ( mPassive != null ) {
    			PassiveData data = mPassive.getPassiveData();
    			data.criticalUpRate *= rate;
    			data.moSpeedUpRate *= rate;
    			data.moSpeedDownRate *= rate;
    			data.atSpeedUpRate *= rate;
    			data.atSpeedDownRate *= rate;
    			data.stageSpeedUpRate *= rate;
    			data.expUp *= rate;
    			data.curseRate *= rate;
    			data.powerUpRate *= rate;
    			data.armorUpRate *= rate;
    			data.equipSkillPointUpRate *= rate;
    			data.ancestorKnowPointUpRate *= rate;
    			data.monsterKnowPointUpRate *= rate;
    			data.energyStonePointUpRate *= rate;
    			data.goldUpRate *= rate;
        	
    			passiveData.murge(data);
			}

		}

		public void update(float delta) {
			// rate is computed from remain before this frame's delta is subtracted. With duration
			// 10, totalrate 2 and remain 5, rate becomes 1.0.
			rate = (remain/duration) * totalrate;
			
			if ( !bfinish )
			{
				remain -= delta;
				// When time runs out, remain and rate are zeroed and bChanged is raised so the
				// owner knows to rebuild its passive totals. Later calls keep rate at 0 because
				// remain stays 0.
				if ( remain < 0.0f ) { remain = 0.0f; rate=0.0f; bfinish = true; bChanged = true; }
			}
		}

	}
	
	/*---------------------------------------------------------------------------------------------------------
	 * 보유한 아이템(일반, 착용)
	 *---------------------------------------------------------------------------------------------------------*/
	public static class GameItem {
		
		public final static int ITME_PASSIVE_SIZE = 5;
		
		private HashedString itemName = new HashedString("itemName", "");
		/**
		 * count defaults to 1 for a new item, while clear sets it to 0.
		 */
		public HashedInteger count = new HashedInteger("count", 1);
		private HashedInteger level = new HashedInteger("level", 0);
		
		public boolean bduplicate = true;		//중첩가능한 아이템(개수 있음)
		public boolean bequip = false;			//착용형 아이템(레벨 있음)
		public String itemType = "";		//아이템 타입
		
		public Array<PassiveSkill> mPassiveSkill = new Array<PassiveSkill>();

		public GameItem() {
			itemName.initialize("");
		}

		public String getName() {
			return itemName.get();
		}
		
		public int getLevel() {
			return level.get();
		}
		public int getCount() {
			return count.get();
		}
		
		/**
		 * The new level is pushed into every loaded passive, so their values follow the item's
		 * level without reloading the table.
		 */
		public void setLevel(int level) {
			this.level.set(level);
			
	    	for (int i = 0; i < mPassiveSkill.size; i++ )
	    	{
	    		PassiveSkill pskill = mPassiveSkill.get(i);
	    		pskill.setLevel(level);
	    	}

		}
		
		/**
		 * Copies only name, level and count, then rebuilds itemType, bequip and the passives from
		 * the tables rather than sharing the other item's skills.
		 */
		public void set(GameItem item) {
			set(item.itemName.get(), item.level.get(), item.count.get());
		}
		
		/**
		 * clear() runs first so passives from a previous item never carry over. Only equipment (items
		 * with a row in attrib_item_equip) gets passives; others leave mPassiveSkill empty.
		 */
		public void set(String itemName, int level, int count) {
			clear();

			this.itemName.set(itemName);
			this.level.set(level);
			this.count.set(count);

			itemType = AData.attrib_Item_BaseSDB.getFieldValueString(itemName, "itemtype");

			// bequip is true only when the equip table has a row for this name.
			bequip = AData.attrib_Item_EquipSDB.getNameIndex(itemName) != -1;
			if ( bequip ) {
				for ( int i = 0; i < ITME_PASSIVE_SIZE; i++ ) {
	    			String passiveText = AData.attrib_Item_EquipSDB.getFieldValueString(itemName, "attrib"+String.valueOf(i));
	    			if (passiveText.length() == 0) break;
	    			
	    			ArrayList<String> strs = StringDB.getTokens(passiveText, ":");
	    			
	    			// Equip rows need three tokens, name:baseLevel:rate, such as "x:2:0.5". Unlike
	    			// coin rows, the item's own level is passed to the skill lookup here.
	    			if ( strs.size() != 3 ) break;
	    			
	    			String passiveName = strs.get(0);
	    			int baseLevel = Integer.parseInt(strs.get(1));
	    			float attrib_lv_rate = Float.parseFloat(strs.get(2));
	    			PassiveSkill passiveSkill = PassiveSkills.getPassiveSkill(passiveName, level, baseLevel, attrib_lv_rate);
	    			if ( passiveSkill != null ) mPassiveSkill.add(passiveSkill);
				}
			}
		}
		
		public boolean isPassive() {
			return mPassiveSkill.size != 0;
		}
		
		/**
		 * Parses the packed form name:count:level. The order differs from set's arguments, so
		 * "sword:3:7" gives count 3 and level 7.
		 */
		public void parseItem(String text)
		{
			ArrayList<String> strs = StringDB.getTokens(text, ":");
			// Text with fewer than three tokens resets the item to an empty name with level 0 and
			// count 0.
			if ( strs.size() < 3 ){
				set("",0,0);
			}else{
				String iname = strs.get(0);
				int cnt = Integer.parseInt(strs.get(1));
				int lv = Integer.parseInt(strs.get(2));
				set(iname,lv,cnt);
			}
		}
		
		/**
		 * Writes the same name:count:level order that parseItem reads, so the two round-trip.
		 */
		public String toPackString() {
			String result = new StringBuilder().append(itemName.get()).append(":").append(count.get()).append(":").append(level.get()).toString();
			return result;
		}

		/**
		 * Also used by set before loading, so it must empty mPassiveSkill or old passives would
		 * stay.
		 */
		public void clear() {
			itemName.set("");
			count.set(0);
			level.set(0);
			mPassiveSkill.clear();
		}
		
		public PassiveData getPassiveData() {
			PassiveData result = new PassiveData();
			
	    	for (int i = 0; i < mPassiveSkill.size; i++ )
	    	{
	    		PassiveSkill pskill = mPassiveSkill.get(i);
	    		PassiveData data = pskill.getPassiveData();
	    		result.murge(data);
	    	}
	    	
	    	return result;
		}

		/**
		 * Indexes at or past the list size give null here and an empty string in the getters
		 * below.
		 */
		public PassiveSkill getPassiveSkill(int index) {
			return index < mPassiveSkill.size ? mPassiveSkill.get(index) : null;
		}
		public int getPassiveSkillSize() {
			return mPassiveSkill.size;
		}
		public String getBasicAttribName(int index) {
			return index < mPassiveSkill.size ? mPassiveSkill.get(index).getAttribName() : "";
		}

		public String getBasicBaseAttribValue(int index, UnitAttrib unitAttrib) {
			return index < mPassiveSkill.size ? mPassiveSkill.get(index).getBaseAttribValue(unitAttrib) : "";
		}
		public String getBasicAttribValue(int index, UnitAttrib unitAttrib) {
			return index < mPassiveSkill.size ? mPassiveSkill.get(index).getAttribValue(unitAttrib) : "";
		}

		public String getBasicAttribUpgradeValue(int index, UnitAttrib unitAttrib) {
			return index < mPassiveSkill.size ? mPassiveSkill.get(index).getAttribUpgradeValue(unitAttrib) : "";
		}


		/**
		 * Adds each passive's bonuses into the caller's PassiveData in list order; an item with no
		 * passives adds nothing.
		 */
		public void murgePassiveData(PassiveData passiveData) {
	    	for (int i = 0; i < mPassiveSkill.size; i++ )
	    	{
	    		PassiveSkill pskill = mPassiveSkill.get(i);
	    		pskill.murgePassiveData(passiveData);
	    	}
			
		}

	}


	
}

/*
 * Builds WritePassive entries for a character, each holding up to two passive skills parsed from
 * "name:baseLevel:growth" text. The growth value is scaled by a per-class multiplier read from the
 * class table before PassiveSkills creates the skill. Entries are kept in one list. Their effects
 * are combined either into a new PassiveData (getWritePassiveData) or merged straight into a
 * PassiveData the caller owns (murgeWritePassiveData). Each WritePassive holds the character it
 * belongs to so it can format text from that character's base attributes.
 */
package com.prinolor.koacorn.game;

import com.prinolor.koacorn.gameutil.StringDB;
import com.prinolor.koacorn.skill.PassiveSkills;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

public class WritePassives
{
	/**
	 * Order of addition is kept; getWritePassive returns the first entry with a matching name, so
	 * later duplicates are never found by name.
	 */
	Array<WritePassive> mDataList = new Array<WritePassive>();
	
	/**
	 * All eight class fields are read on every call, though only one is returned; a passive name
	 * not listed gets 1.0, leaving its growth unscaled.
	 */
	float getRateByPassiveNameCharClass(String passiveName, String charclass)
	{
		float power = AData.attrib_CharClassSDB.getFieldValueFloat(charclass, "power");
		float armor = AData.attrib_CharClassSDB.getFieldValueFloat(charclass, "armor");
		float life = AData.attrib_CharClassSDB.getFieldValueFloat(charclass, "life");
		float critical = AData.attrib_CharClassSDB.getFieldValueFloat(charclass, "critical");
		float accuracy = AData.attrib_CharClassSDB.getFieldValueFloat(charclass, "accuracy");
		float avoid = AData.attrib_CharClassSDB.getFieldValueFloat(charclass, "avoid");
		float pass = AData.attrib_CharClassSDB.getFieldValueFloat(charclass, "pass");
		float passresist = AData.attrib_CharClassSDB.getFieldValueFloat(charclass, "passresist");
		
		if (passiveName.equals("PassivePowerUp"))
			return power;
		else if (passiveName.equals("PassiveArmorUp"))
			return armor;
		else if (passiveName.equals("PassiveLifeUp"))
			return life;
		else if (passiveName.equals("PassiveCriticalUp"))
			return critical;
		else if (passiveName.equals("PassiveAccuracyUp"))
			return accuracy;
		else if (passiveName.equals("PassiveAvoidUp"))
			return avoid;
		else if (passiveName.equals("PassivePassUp"))
			return pass;
		else if (passiveName.equals("PassivePassResistUp"))
			return passresist;
		else
			return 1.0f;
	}

	// passiveText를 현재 레벨에 적용되는 PassiveSkill 생성하는 함수이다.
	// passiveText = 패시브이름:기준레벨:속성성장값   (속성성장값에는 직업별 배율을 곱한다)
	private PassiveSkills.PassiveSkill makedPassiveByNameValue(String passiveText, int level, String charclass)
	{
		// Text not split into exactly three tokens yields null; a non-numeric level or growth
		// throws from parseInt or parseFloat.
		ArrayList<String> strs = StringDB.getTokens(passiveText, ":");
		if (strs.size() != 3)
			return null;

		String passiveName = strs.get(0);
		int baseLevel = Integer.parseInt(strs.get(1));
		float attrib_lv_rate = Float.parseFloat(strs.get(2));
		float char_lv_rate = getRateByPassiveNameCharClass(passiveName, charclass);
		
		// For "PassivePowerUp:10:0.5" and a class power of 1.2, the skill is built with base level
		// 10 and growth 0.6 at the given current level.
		attrib_lv_rate = attrib_lv_rate * char_lv_rate;
		
		PassiveSkills.PassiveSkill skill = PassiveSkills.getPassiveSkill(passiveName, level, baseLevel, attrib_lv_rate);
		return skill;
	}
	
	// 패시브 스킬이 포함된 비급생성기이다.
	WritePassive addWritePassive(String writeName, LifeObject player, int level, String charclass
			, String value0, String value1)
	{
		WritePassive w = new WritePassive(player);
		w.name = writeName;

		// An empty string skips that slot, so an entry may hold zero, one or two skills; it is
		// added to the list and returned even when both slots failed.
		if (value0.equals("") == false)
		{
			PassiveSkills.PassiveSkill passiveSkill = makedPassiveByNameValue(value0, level, charclass);
			if (passiveSkill != null)
				w.mPassiveSkills.add(passiveSkill);
		}

		if (value1.equals("") == false)
		{
			PassiveSkills.PassiveSkill passiveSkill = makedPassiveByNameValue(value1, level, charclass);
			if (passiveSkill != null)
				w.mPassiveSkills.add(passiveSkill);
		}
		
		mDataList.add(w);
		
		return w;
	}
	
	public PassiveSkills.PassiveData getWritePassiveData()
	{
		// Each entry first builds its own PassiveData, which is then merged into a fresh total;
		// murgeWritePassiveData below skips the per-entry objects and writes into the caller's
		// data.
		PassiveSkills.PassiveData result = new PassiveSkills.PassiveData();
		for (int i = 0; i < this.mDataList.size; i++)
		{
			WritePassive w = this.mDataList.get(i);
			PassiveSkills.PassiveData data = w.getPassiveData();
			result.murge(data);
		}
		return result;
	}	
	
	public WritePassive getWritePassive(String writeName)
	{
		for (int i = 0; i < this.mDataList.size; i++)
		{
			WritePassive w = this.mDataList.get(i);
			if (w.name.equals(writeName) == true)
				return w;
		}
		return null;
	}
		
	// PassiveData를 담아쓰는 버전
	public void murgeWritePassiveData(PassiveSkills.PassiveData passiveData)
	{
		for (int i = 0; i < this.mDataList.size; i++)
		{
			WritePassive w = this.mDataList.get(i);
			w.murgePassiveData(passiveData);
		}
	}	
	
	// 비급하나는 패시브스킬1개 or 2개로 구성되어 있다.
	public static class WritePassive
	{
		/**
		 * player must be set before getText is called, since that reads its orgAttrib.
		 */
		String name = "";
		LifeObject player = null;
		Array<PassiveSkills.PassiveSkill> mPassiveSkills = new Array<PassiveSkills.PassiveSkill>();
		
		public WritePassive(LifeObject player)
		{
			this.player = player;
		}
			
		public PassiveSkills.PassiveSkill getPassiveSkill(int index)
		{
			// Gives null for an index past the end; slot 1 is empty when only one skill was
			// parsed.
			if (index < this.mPassiveSkills.size)
				return this.mPassiveSkills.get(index);
			else
				return null;
		}
		
		public void setLevel(int level)
		{
			// Every skill gets the same level, which is why getLevel can read only the first one.
			for (int i = 0; i < this.mPassiveSkills.size; i++)
			{
				PassiveSkills.PassiveSkill p = this.mPassiveSkills.get(i);
				p.setLevel(level);
			}
		}
		
		public int getLevel()
		{
			// Returns 0 for an entry with no skills.
			int lv = 0;
			if (this.mPassiveSkills.size > 0)
			{
				PassiveSkills.PassiveSkill p = this.mPassiveSkills.get(0);
				lv = p.getLevel();
			}
			return lv;
		}
		
		public String getText()
		{
			// Output has the form "name value name value  > upgrade upgrade ", with the current
			// values before the separator and the upgrade values after it, in skill order.
			String result = "";
			for (int i = 0; i < this.mPassiveSkills.size; i++)
			{
				PassiveSkills.PassiveSkill p = this.mPassiveSkills.get(i);
				result += p.getAttribName() + " ";
				result += p.getAttribValue(this.player.orgAttrib) + " ";
			}
			result += " > ";
			
			for (int i = 0; i < this.mPassiveSkills.size; i++)
			{
				PassiveSkills.PassiveSkill p = this.mPassiveSkills.get(i);
				result += p.getAttribUpgradeValue(this.player.orgAttrib) + " ";
			}			
			
			return result;
		}
		
		public PassiveSkills.PassiveData getPassiveData()
		{
			PassiveSkills.PassiveData result = new PassiveSkills.PassiveData();
			
			for (int i = 0; i < this.mPassiveSkills.size; i++)
			{
				PassiveSkills.PassiveSkill passiveSkill = this.mPassiveSkills.get(i);
				PassiveSkills.PassiveData data = passiveSkill.getPassiveData();
				result.murge(data);
			}
			return result;
		}
		
		public void murgePassiveData(PassiveSkills.PassiveData passiveData)
		{
			for (int i = 0; i < this.mPassiveSkills.size; i++)
			{
				PassiveSkills.PassiveSkill passiveSkill = this.mPassiveSkills.get(i);
				passiveSkill.murgePassiveData(passiveData);
			}
		}		
	}
	
}

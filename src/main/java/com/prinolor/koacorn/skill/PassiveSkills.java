/*
 * Builds passive skill objects from a name string and turns each skill's combined level into stat
 * bonuses that can be summed into one PassiveData record. getPassiveSkill maps a name to one of 28
 * subclasses of PassiveSkill. Each subclass writes its bonus in one of three ways: into a BigFloat
 * stat of Attrib7 through LevelTables.live, into an int fire counter equal to the level, or into a
 * float rate of level times 0.01. Callers either take a fresh PassiveData per skill from
 * getPassiveData and fold the records together with PassiveData.murge, or pass one shared
 * PassiveData to each skill's murgePassiveData so it is added to in place. Display text comes from
 * the AData.attrib_PassiveSkillSDB table keyed by the skill name, and getRandomPassiveName draws
 * distinct names from the seven-value EPassiveName enum.
 */
package com.prinolor.koacorn.skill;

import com.prinolor.base.utl.BackHashVariable;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.LifeObject;
import com.prinolor.koacorn.gameutil.LevelTables;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;

public class PassiveSkills {
	
	/**
	 * Only the seven flat-stat skills are listed here, so getRandomPassiveName can never draw a
	 * fire or rate skill. The name() of each constant matches a string tested in getPassiveSkill,
	 * so a drawn name always builds a skill.
	 */
	public static enum EPassiveName
	{
		PassivePowerUp,			// 기본 파워업
		PassiveArmorUp,			// 기본 아머업
		PassiveLifeUp,			// 기본 생명업
		PassiveAccuracyUp,		// 기본 명중률업
		PassiveAvoidUp,			// 기본 회피업
		PassivePassUp,			// 기본 관통업
		PassivePassResistUp		// 기본 관통저항업
	}

		
	/**
	 * Base skill holding the name and the two level parts. Its getPassiveData returns an all-zero
	 * record and its murgePassiveData does nothing, so a type without overrides contributes no
	 * bonus. Every subclass computes its bonus from the sum baseLevel + getLevel().
	 */
	public static class PassiveSkill
	{
		/**
		 * Serves two purposes: it is the row key for every AData.attrib_PassiveSkillSDB lookup,
		 * and getPassiveSkill uses it to choose the subclass.
		 */
		public String passiveName = "";
		/**
		 * Current level, held in a BackHashVariable.HashedInteger under the key "level" and
		 * accessed here only through get and set; the constructor overwrites the initial 1.
		 */
		BackHashVariable.HashedInteger			level				= new BackHashVariable.HashedInteger("level", 1);
		
		/**
		 * Offset added to the level in every bonus calculation; with baseLevel 2 and level 3 the
		 * skill acts as level 5.
		 */
		public int baseLevel = 0;
		/**
		 * Scale passed with the combined level to LevelTables.live.getLevelItemAttrib; the fire
		 * and rate subclasses never read it.
		 */
		public float attrib_lv_rate = 1f;
		
		/**
		 * Stores the arguments as given, with no range checks, so negative or zero levels flow
		 * straight into the formulas.
		 */
		public PassiveSkill(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			this.passiveName = passiveName;
			this.level.set(level);
			this.baseLevel = baseLevel;
			this.attrib_lv_rate = attrib_lv_rate;
		}
		
		/**
		 * Changes only the stored level. Bonuses are recomputed from it on the next getPassiveData
		 * or murgePassiveData call, so there is no cached value to refresh.
		 */
		public void setLevel(int value)
		{
			this.level.set(value);
		}
	
		public int getLevel()
		{
			return level.get();
		}
		/**
		 * Default contribution: an all-zero PassiveData, which adds nothing when merged.
		 */
		public PassiveData getPassiveData()
		{
			return new PassiveData();
		}
		/**
		 * Reads the "explain" column of the row named by passiveName.
		 */
		public String getPassiveTitle()
		{
			String explain = AData.attrib_PassiveSkillSDB.getFieldValueString(passiveName, "explain");
			return explain;
		}
		public String getName()
		{
			return passiveName;
		}
		public int getBaseLevel()
		{
			return baseLevel;
		}

		/**
		 * Reads the "passiveattribname" column of the same row that getPassiveTitle uses.
		 */
		public String getAttribName()
		{
			String attribname = AData.attrib_PassiveSkillSDB.getFieldValueString(passiveName, "passiveattribname"); 
			return attribname;
		}
		
		/**
		 * Formats the level-table value at the combined level through BigFloat.toBNString. The
		 * unitAttrib argument is not read, so the result depends only on baseLevel, level and
		 * attrib_lv_rate. No subclass overrides this method, so fire and rate skills also get the
		 * table value here.
		 */
		public String getAttribValue(LifeObject.UnitAttrib unitAttrib) 
		{
			int curlevel = baseLevel+getLevel();

			BigFloat bigfloat = LevelTables.live.getLevelItemAttrib(curlevel, attrib_lv_rate);
			return bigfloat.toBNString(); 
		}
		/**
		 * Always returns an empty string.
		 */
		public String getBaseAttribValue(LifeObject.UnitAttrib unitAttrib)
		{
			return "";
		}
		/**
		 * Same lookup one level higher, giving the value after one more upgrade: baseLevel 2 and
		 * level 3 look up level 6 here, against level 5 in getAttribValue.
		 */
		public String getAttribUpgradeValue(LifeObject.UnitAttrib unitAttrib) 
		{
			int curlevel = baseLevel+getLevel()+1;

			BigFloat bigfloat = LevelTables.live.getLevelItemAttrib(curlevel, attrib_lv_rate);
			return bigfloat.toBNString(); 
		}		
		/**
		 * The default in-place merge leaves passiveData unchanged; each subclass overrides it to
		 * add its own bonus to the caller's record.
		 */
		public void murgePassiveData(PassiveData passiveData) {}		
	}
	
	/**
	 * Maps a skill name to its subclass by exact, case-sensitive string match and passes the four
	 * arguments unchanged to that constructor. An unrecognized name prints a message and returns
	 * null, so callers must check the result before using it; a null passiveName throws
	 * NullPointerException at the first equals call.
	 */
	public static PassiveSkill getPassiveSkill(String passiveName, int level, int baseLevel, float attrib_lv_rate) 
	{		
		PassiveSkill skill = null;
		String className = passiveName;
		
		// Branches are tested in order and the chain stops at the first match. Adding a skill type
		// needs both a subclass and a branch here whose string equals the name callers pass.
		if(className.equals("PassivePowerUp"))  	skill = new PassivePowerUp(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveArmorUp"))  	skill = new PassiveArmorUp(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveLifeUp"))  	skill = new PassiveLifeUp(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveAccuracyUp"))  	skill = new PassiveAccuracyUp(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveAvoidUp"))  	skill = new PassiveAvoidUp(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassivePassUp"))  	skill = new PassivePassUp(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassivePassResistUp"))  	skill = new PassivePassResistUp(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveFireNearUp"))  	skill = new PassiveFireNearUp(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveFireFarUp"))  	skill = new PassiveFireFarUp(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveFireContinueUp"))  	skill = new PassiveFireContinueUp(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveMoSpeedUpRate"))  	skill = new PassiveMoSpeedUpRate(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveAtSpeedUpRate"))  	skill = new PassiveAtSpeedUpRate(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveMoSpeedDownRate"))  	skill = new PassiveMoSpeedDownRate(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveAtSpeedDownRate"))  	skill = new PassiveAtSpeedDownRate(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveStageSpeedUpRate"))  	skill = new PassiveStageSpeedUpRate(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveExpUp"))  	skill = new PassiveExpUp(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveCurseRate"))  	skill = new PassiveCurseRate(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassivePowerUpRate"))  	skill = new PassivePowerUpRate(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveArmorUpRate"))  	skill = new PassiveArmorUpRate(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveAvoidUpRate"))  	skill = new PassiveAvoidUpRate(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveAccuracyUpRate"))  	skill = new PassiveAccuracyUpRate(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveCriticalUpRate"))  	skill = new PassiveCriticalUpRate(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveCriticalPowerUpRate"))  	skill = new PassiveCriticalPowerUpRate(passiveName, level, baseLevel, attrib_lv_rate);		
		else if(className.equals("PassiveEquipSkillPointUpRate"))  	skill = new PassiveEquipSkillPointUpRate(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveAncestorKnowPointUpRate"))  	skill = new PassiveAncestorKnowPointUpRate(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveMonsterKnowPointUpRate"))  	skill = new PassiveMonsterKnowPointUpRate(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveEnergyStonePointUpRate"))  	skill = new PassiveEnergyStonePointUpRate(passiveName, level, baseLevel, attrib_lv_rate);
		else if(className.equals("PassiveGoldUpRate"))  	skill = new PassiveGoldUpRate(passiveName, level, baseLevel, attrib_lv_rate);
		else                      	
		{
			// skill stays null on this path, and that null is returned.
			System.out.println("PassiveSkills Not Found : "+passiveName);
			
		}
		return skill;
	}	
	
	/**
	 * Flat stat bonuses: seven BigFloat values filled from the level table and three int counters
	 * set from the combined level. Each BigFloat starts at zero and is changed in place by
	 * incNumber during merges, so the field objects themselves must not be null.
	 */
	public static class Attrib7
	{
		public BigFloat powerUp = new BigFloat(0f);
		public BigFloat armorUp = new BigFloat(0f);
		public BigFloat lifeUp = new BigFloat(0f);
		public BigFloat accuracyUp = new BigFloat(0f);
		public BigFloat avoidUp = new BigFloat(0f);
		public BigFloat passUp = new BigFloat(0f); // 부딪쳐서 밀려나는 확률
		public BigFloat passResistUp = new BigFloat(0f); //부딪쳐서 밀려나는 확률 무효화
		/**
		 * Plain int counters; each fire skill adds its combined level, so skills at levels 3 and 4
		 * total 7.
		 */
		public int fireNearUp = 0;
		public int fireFarUp = 0;
		public int fireContinueUp = 0;
		
		/**
		 * Adds every field of value into this object, with BigFloats through incNumber and ints
		 * with +=. value is only read, and it and its BigFloat fields must be non-null.
		 */
		public void murge(Attrib7 value)
		{
			powerUp.incNumber(value.powerUp);
			armorUp.incNumber(value.armorUp);
			lifeUp.incNumber(value.lifeUp);
			accuracyUp.incNumber(value.accuracyUp);
			avoidUp.incNumber(value.avoidUp);
			passUp.incNumber(value.passUp);
			passResistUp.incNumber(value.passResistUp);
			fireNearUp += value.fireNearUp;
			fireFarUp += value.fireFarUp;
			fireContinueUp += value.fireContinueUp;			
		}
	}

	/**
	 * Full bonus record: flat stats in attrib7 plus float rates, all starting at zero. A rate
	 * skill stores its combined level times 0.01, so each level adds 0.01 to its field.
	 */
	public static class PassiveData
	{
		public Attrib7 attrib7 = new Attrib7();
		
		public float criticalUpRate	= 0f;
		public float criticalPowerUpRate	= 0f; //치명타 발생시 파워
		public float moSpeedUpRate	= 0f; //이동속도 업
		public float moSpeedDownRate	= 0f; //이동속도 감소
		public float atSpeedUpRate	= 0f; //공속 업
		public float atSpeedDownRate	= 0f; //공속 감소
		public float stageSpeedUpRate	= 0f; //스테이지 속도업
		public float expUp = 0f;  //경험치 업
		public float curseRate = 0f;  //저주확률업
		public float powerUpRate = 0f; // 파워업
		public float armorUpRate = 0f; // 아머업
		public float avoidUpRate = 0f; // 회피율
		public float accuracyUpRate = 0f; // 명중률업
		public float equipSkillPointUpRate = 0f; // 장비 스킬포인트업
		public float ancestorKnowPointUpRate = 0f; // 선조 경험포인트업
		public float monsterKnowPointUpRate = 0f; // 몬스터 경험포인트업
		public float energyStonePointUpRate = 0f; // 에너지석 증가 업
		public float goldUpRate = 0f; // 골드업
		public float fireResistUpRate = 0f;  //화염저항력 업
		

		/**
		 * Sums another record into this one field by field, with attrib7 going through
		 * Attrib7.murge. This is how per-skill records from getPassiveData are folded into a
		 * total; data must be non-null.
		 */
		public void murge(PassiveData data)
		{
			this.attrib7.murge(data.attrib7);
			this.criticalUpRate	+= data.criticalUpRate;
			this.criticalPowerUpRate	+= data.criticalPowerUpRate;
			this.moSpeedUpRate	+= data.moSpeedUpRate;
			this.moSpeedDownRate	+= data.moSpeedDownRate;
			this.atSpeedUpRate	+= data.atSpeedUpRate;
			this.atSpeedDownRate	+= data.atSpeedDownRate;
			this.stageSpeedUpRate	+= data.stageSpeedUpRate;
			this.expUp += data.expUp;
			this.curseRate += data.curseRate;
			this.powerUpRate += data.powerUpRate;
			this.armorUpRate += data.armorUpRate;
			this.avoidUpRate += data.avoidUpRate;
			this.accuracyUpRate += data.accuracyUpRate;
			this.equipSkillPointUpRate += data.equipSkillPointUpRate;
			this.ancestorKnowPointUpRate += data.ancestorKnowPointUpRate;
			this.monsterKnowPointUpRate += data.monsterKnowPointUpRate;
			this.energyStonePointUpRate += data.energyStonePointUpRate;
			this.goldUpRate += data.goldUpRate;
			this.fireResistUpRate += data.fireResistUpRate;			

		}
	}

	/**
	 * Flat power bonus: the level-table value for baseLevel + level at attrib_lv_rate goes into
	 * attrib7.powerUp.
	 */
	public static class PassivePowerUp extends PassiveSkill
	{
		public PassivePowerUp(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate); 
		}
		public PassiveData getPassiveData()
		{
			PassiveData data = new PassiveData();
			int curlevel = baseLevel+getLevel();
			// Assigns the returned BigFloat in place of the zero, so the new record holds exactly
			// this skill's value.
			data.attrib7.powerUp = LevelTables.live.getLevelItemAttrib(curlevel, attrib_lv_rate);
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			// Adds to the caller's existing total instead of replacing it, so several skills can
			// feed one record. It looks the value up again rather than reusing getPassiveData.
			passiveData.attrib7.powerUp.incNumber(LevelTables.live.getLevelItemAttrib(curlevel, attrib_lv_rate));
		}		
	}

	/**
	 * Same table-lookup pattern as PassivePowerUp, targeting attrib7.armorUp.
	 */
	public static class PassiveArmorUp extends PassiveSkill
	{
		public PassiveArmorUp(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate); 
		}
		public PassiveData getPassiveData()
		{
			PassiveData data = new PassiveData();
			int curlevel = baseLevel+getLevel();
			data.attrib7.armorUp = LevelTables.live.getLevelItemAttrib(curlevel, attrib_lv_rate);
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.attrib7.armorUp.incNumber(LevelTables.live.getLevelItemAttrib(curlevel, attrib_lv_rate));
		}		
	}

	/**
	 * Same table lookup, feeding attrib7.lifeUp.
	 */
	public static class PassiveLifeUp extends PassiveSkill
	{
		public PassiveLifeUp(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate); 
		}
		public PassiveData getPassiveData()
		{
			PassiveData data = new PassiveData();
			int curlevel = baseLevel+getLevel();
			data.attrib7.lifeUp = LevelTables.live.getLevelItemAttrib(curlevel, attrib_lv_rate);
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.attrib7.lifeUp.incNumber(LevelTables.live.getLevelItemAttrib(curlevel, attrib_lv_rate));
		}		
	}

	/**
	 * Same table lookup, feeding attrib7.accuracyUp.
	 */
	public static class PassiveAccuracyUp extends PassiveSkill
	{
		public PassiveAccuracyUp(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate); 
		}
		public PassiveData getPassiveData()
		{
			PassiveData data = new PassiveData();
			int curlevel = baseLevel+getLevel();
			data.attrib7.accuracyUp = LevelTables.live.getLevelItemAttrib(curlevel, attrib_lv_rate);
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.attrib7.accuracyUp.incNumber(LevelTables.live.getLevelItemAttrib(curlevel, attrib_lv_rate));
		}		
	}

	/**
	 * Same table lookup, feeding attrib7.avoidUp.
	 */
	public static class PassiveAvoidUp extends PassiveSkill
	{
		public PassiveAvoidUp(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate); 
		}
		public PassiveData getPassiveData()
		{
			PassiveData data = new PassiveData();
			int curlevel = baseLevel+getLevel();
			data.attrib7.avoidUp = LevelTables.live.getLevelItemAttrib(curlevel, attrib_lv_rate);
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.attrib7.avoidUp.incNumber(LevelTables.live.getLevelItemAttrib(curlevel, attrib_lv_rate));
		}		
	}

	/**
	 * Table bonus for attrib7.passUp, the push chance described on that field.
	 */
	public static class PassivePassUp extends PassiveSkill
	{
		public PassivePassUp(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate); 
		}
		public PassiveData getPassiveData()
		{
			PassiveData data = new PassiveData();
			int curlevel = baseLevel+getLevel();
			data.attrib7.passUp = LevelTables.live.getLevelItemAttrib(curlevel, attrib_lv_rate);
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.attrib7.passUp.incNumber(LevelTables.live.getLevelItemAttrib(curlevel, attrib_lv_rate));
		}		
	}
	

	/**
	 * Table bonus for attrib7.passResistUp, the counterpart of passUp.
	 */
	public static class PassivePassResistUp extends PassiveSkill
	{
		public PassivePassResistUp(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate); 
		}
		public PassiveData getPassiveData()
		{
			PassiveData data = new PassiveData();
			int curlevel = baseLevel+getLevel();
			data.attrib7.passResistUp = LevelTables.live.getLevelItemAttrib(curlevel, attrib_lv_rate);
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.attrib7.passResistUp.incNumber(LevelTables.live.getLevelItemAttrib(curlevel, attrib_lv_rate));
		}		
	}
	

	/**
	 * Counts levels rather than using the level table. attrib_lv_rate is ignored and the bonus is
	 * the combined level itself, so baseLevel 1 plus level 4 adds 5 to fireNearUp.
	 */
	public static class PassiveFireNearUp extends PassiveSkill
	{
		public PassiveFireNearUp(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate); 
		}
		public PassiveData getPassiveData()
		{
			PassiveData data = new PassiveData();
			int curlevel = baseLevel+getLevel();
			data.attrib7.fireNearUp = curlevel;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.attrib7.fireNearUp += curlevel;
		}		
	}

	/**
	 * Same level-count rule as PassiveFireNearUp, applied to fireFarUp.
	 */
	public static class PassiveFireFarUp extends PassiveSkill
	{
		public PassiveFireFarUp(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate); 
		}
		public PassiveData getPassiveData()
		{
			PassiveData data = new PassiveData();
			int curlevel = baseLevel+getLevel();
			data.attrib7.fireFarUp = curlevel;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.attrib7.fireFarUp += curlevel;
		}
	}


	
	/**
	 * Same level-count rule, applied to fireContinueUp.
	 */
	public static class PassiveFireContinueUp extends PassiveSkill
	{
		public PassiveFireContinueUp(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate);
		}
		public PassiveData getPassiveData()
		{
			PassiveData data = new PassiveData();
			int curlevel = baseLevel+getLevel();
			data.attrib7.fireContinueUp = curlevel;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.attrib7.fireContinueUp += curlevel;
		}
	}

	
	
	/**
	 * First of the rate skills: the bonus is the combined level times 0.01f, so level 5 gives
	 * about 0.05. Neither the level table nor attrib_lv_rate is used.
	 */
	public static class PassiveMoSpeedUpRate extends PassiveSkill
	{
		public PassiveMoSpeedUpRate(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate);
		}
		public PassiveData getPassiveData()
		{
			int curlevel = baseLevel+getLevel();
			PassiveData data = new PassiveData();
			// The float product carries float rounding, so level 10 yields roughly 0.1 rather than
			// an exact decimal.
			data.moSpeedUpRate = curlevel*0.01f;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			// Adds onto whatever the caller's record already holds, so two such skills at level 5
			// give about 0.1 together.
			passiveData.moSpeedUpRate += curlevel*0.01f;
		}
	}

	
	/**
	 * Same 0.01-per-level rule, into atSpeedUpRate.
	 */
	public static class PassiveAtSpeedUpRate extends PassiveSkill
	{
		public PassiveAtSpeedUpRate(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate);
		}
		public PassiveData getPassiveData()
		{
			int curlevel = baseLevel+getLevel();
			PassiveData data = new PassiveData();
			data.atSpeedUpRate = curlevel*0.01f;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.atSpeedUpRate += curlevel*0.01f;
		}
	}

	
	/**
	 * Same 0.01-per-level rule, into moSpeedDownRate; the value is stored as a positive number
	 * like the other rates.
	 */
	public static class PassiveMoSpeedDownRate extends PassiveSkill
	{
		public PassiveMoSpeedDownRate(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate);
		}
		public PassiveData getPassiveData()
		{
			int curlevel = baseLevel+getLevel();
			PassiveData data = new PassiveData();
			data.moSpeedDownRate = curlevel*0.01f;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.moSpeedDownRate += curlevel*0.01f;
		}
	}

	
	/**
	 * Same 0.01-per-level rule, into atSpeedDownRate.
	 */
	public static class PassiveAtSpeedDownRate extends PassiveSkill
	{
		public PassiveAtSpeedDownRate(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate);
		}
		public PassiveData getPassiveData()
		{
			int curlevel = baseLevel+getLevel();
			PassiveData data = new PassiveData();
			data.atSpeedDownRate = curlevel*0.01f;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.atSpeedDownRate += curlevel*0.01f;
		}
	}

	
	/**
	 * Same 0.01-per-level rule, into stageSpeedUpRate.
	 */
	public static class PassiveStageSpeedUpRate extends PassiveSkill
	{
		public PassiveStageSpeedUpRate(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate);
		}
		public PassiveData getPassiveData()
		{
			int curlevel = baseLevel+getLevel();
			PassiveData data = new PassiveData();
			data.stageSpeedUpRate = curlevel*0.01f;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.stageSpeedUpRate += curlevel*0.01f;
		}
	}
	
	/**
	 * expUp also follows the rate rule although its name has no Rate suffix, so level 3 gives
	 * about 0.03.
	 */
	public static class PassiveExpUp extends PassiveSkill
	{
		public PassiveExpUp(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate);
		}
		public PassiveData getPassiveData()
		{
			int curlevel = baseLevel+getLevel();
			PassiveData data = new PassiveData();
			data.expUp = curlevel*0.01f;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.expUp += curlevel*0.01f;
		}
	}
	

	/**
	 * Same 0.01-per-level rule, into curseRate.
	 */
	public static class PassiveCurseRate extends PassiveSkill
	{
		public PassiveCurseRate(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate);
		}
		public PassiveData getPassiveData()
		{
			int curlevel = baseLevel+getLevel();
			PassiveData data = new PassiveData();
			data.curseRate = curlevel*0.01f;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.curseRate += curlevel*0.01f;
		}
	}	

	
	/**
	 * Rate counterpart to PassivePowerUp: a float in powerUpRate, kept separate from the BigFloat
	 * attrib7.powerUp.
	 */
	public static class PassivePowerUpRate extends PassiveSkill
	{
		public PassivePowerUpRate(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate);
		}
		public PassiveData getPassiveData()
		{
			int curlevel = baseLevel+getLevel();
			PassiveData data = new PassiveData();
			data.powerUpRate = curlevel*0.01f;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.powerUpRate += curlevel*0.01f;
		}
	}		


	
	/**
	 * Float rate in armorUpRate, kept separate from the flat attrib7.armorUp.
	 */
	public static class PassiveArmorUpRate extends PassiveSkill
	{
		public PassiveArmorUpRate(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate);
		}
		public PassiveData getPassiveData()
		{
			int curlevel = baseLevel+getLevel();
			PassiveData data = new PassiveData();
			data.armorUpRate = curlevel*0.01f;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.armorUpRate += curlevel*0.01f;
		}
	}	

	/**
	 * Float rate in avoidUpRate, kept separate from the flat attrib7.avoidUp.
	 */
	public static class PassiveAvoidUpRate extends PassiveSkill
	{
		public PassiveAvoidUpRate(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate);
		}
		public PassiveData getPassiveData()
		{
			int curlevel = baseLevel+getLevel();
			PassiveData data = new PassiveData();
			data.avoidUpRate = curlevel*0.01f;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.avoidUpRate += curlevel*0.01f;
		}
	}	
	
	/**
	 * Float rate in accuracyUpRate, kept separate from the flat attrib7.accuracyUp.
	 */
	public static class PassiveAccuracyUpRate extends PassiveSkill
	{
		public PassiveAccuracyUpRate(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate);
		}
		public PassiveData getPassiveData()
		{
			int curlevel = baseLevel+getLevel();
			PassiveData data = new PassiveData();
			data.accuracyUpRate = curlevel*0.01f;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.accuracyUpRate += curlevel*0.01f;
		}
	}	

	
	/**
	 * Same 0.01-per-level rule, into criticalUpRate.
	 */
	public static class PassiveCriticalUpRate extends PassiveSkill
	{
		public PassiveCriticalUpRate(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate);
		}
		public PassiveData getPassiveData()
		{
			int curlevel = baseLevel+getLevel();
			PassiveData data = new PassiveData();
			data.criticalUpRate = curlevel*0.01f;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.criticalUpRate += curlevel*0.01f;
		}
	}	

	
	/**
	 * Same 0.01-per-level rule, into criticalPowerUpRate.
	 */
	public static class PassiveCriticalPowerUpRate extends PassiveSkill
	{
		public PassiveCriticalPowerUpRate(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate);
		}
		public PassiveData getPassiveData()
		{
			int curlevel = baseLevel+getLevel();
			PassiveData data = new PassiveData();
			data.criticalPowerUpRate = curlevel*0.01f;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.criticalPowerUpRate += curlevel*0.01f;
		}
	}	
	
	
	/**
	 * Same 0.01-per-level rule, into equipSkillPointUpRate.
	 */
	public static class PassiveEquipSkillPointUpRate extends PassiveSkill
	{
		public PassiveEquipSkillPointUpRate(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate);
		}
		public PassiveData getPassiveData()
		{
			int curlevel = baseLevel+getLevel();
			PassiveData data = new PassiveData();
			data.equipSkillPointUpRate = curlevel*0.01f;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.equipSkillPointUpRate += curlevel*0.01f;
		}
	}		
	

	/**
	 * Same 0.01-per-level rule, into ancestorKnowPointUpRate.
	 */
	public static class PassiveAncestorKnowPointUpRate extends PassiveSkill
	{
		public PassiveAncestorKnowPointUpRate(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate);
		}
		public PassiveData getPassiveData()
		{
			int curlevel = baseLevel+getLevel();
			PassiveData data = new PassiveData();
			data.ancestorKnowPointUpRate = curlevel*0.01f;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.ancestorKnowPointUpRate += curlevel*0.01f;
		}
	}		

	
	/**
	 * Same 0.01-per-level rule, into monsterKnowPointUpRate.
	 */
	public static class PassiveMonsterKnowPointUpRate extends PassiveSkill
	{
		public PassiveMonsterKnowPointUpRate(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate);
		}
		public PassiveData getPassiveData()
		{
			int curlevel = baseLevel+getLevel();
			PassiveData data = new PassiveData();
			data.monsterKnowPointUpRate = curlevel*0.01f;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.monsterKnowPointUpRate += curlevel*0.01f;
		}
	}			
	

	
	/**
	 * Same 0.01-per-level rule, into energyStonePointUpRate.
	 */
	public static class PassiveEnergyStonePointUpRate extends PassiveSkill
	{
		public PassiveEnergyStonePointUpRate(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate);
		}
		public PassiveData getPassiveData()
		{
			int curlevel = baseLevel+getLevel();
			PassiveData data = new PassiveData();
			data.energyStonePointUpRate = curlevel*0.01f;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.energyStonePointUpRate += curlevel*0.01f;
		}
	}			
	

	/**
	 * Last of the rate skills: 0.01 per combined level into goldUpRate.
	 */
	public static class PassiveGoldUpRate extends PassiveSkill
	{
		public PassiveGoldUpRate(String passiveName, int level, int baseLevel, float attrib_lv_rate)
		{
			super(passiveName, level, baseLevel, attrib_lv_rate);
		}
		public PassiveData getPassiveData()
		{
			int curlevel = baseLevel+getLevel();
			PassiveData data = new PassiveData();
			data.goldUpRate = curlevel*0.01f;
			return data;
		}
		public void murgePassiveData(PassiveData passiveData)
		{
			int curlevel = baseLevel+getLevel();
			passiveData.goldUpRate += curlevel*0.01f;
		}
	}			

	
	/**
	 * Returns up to size distinct names, each drawn uniformly from EPassiveName and kept in draw
	 * order. At most 100 draws are made and repeats are skipped. A size of 0 returns an empty list
	 * at once. A size above seven, or a negative size, runs all 100 draws and returns the distinct
	 * names found, at most seven.
	 */
	public static ArrayList<String> getRandomPassiveName(int size)
	{
		ArrayList<String> strs = new ArrayList<String>();
		
		// The 100-draw cap ends the loop when size cannot be reached. It can also end a reachable
		// request early with fewer names if the draws keep repeating.
		for(int i=0; i<100; ++i)
		{
			// Checked before each draw, so the list stops growing the moment it reaches size.
			if(strs.size() == size)
				break;
			
			// MathUtils.random(int, int) includes both ends, hence length - 1 as the upper bound.
			int n = MathUtils.random(0, EPassiveName.values().length-1);
			String str = EPassiveName.values()[n].name();
			
			Boolean b = false;
			
			// Linear scan for a duplicate, cheap because the list never holds more than seven
			// names. It keeps scanning after a match, which does not change the result.
			for(int j=0; j<strs.size(); ++j)
			{
				if(strs.get(j).equals(str))
				{
					b = true;
				}
			}
			
			// Only new names are added; a repeated draw still uses up one of the 100 attempts.
			if(b == false)
			{
				strs.add(str);
			}
		}
				
		return strs;
	}
}

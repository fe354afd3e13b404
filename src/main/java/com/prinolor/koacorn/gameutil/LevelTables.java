/*
 * Builds per-level BigFloat tables once in the constructor and serves values from them by level
 * index. Experience tables come from geometric sequences, and the delay-experience table is then
 * rebuilt in blocks of BLOCK_LEVEL levels that each restart from the matching level-up value and
 * grow at their own rate. Attribute and need-point tables mix a 1.02 growth factor with 10 added
 * per level. Getters index the arrays directly, so levels must lie in 0..MAX_LEVEL-1; only
 * getLevelSqrt clamps.
 */
package com.prinolor.koacorn.gameutil;

import com.prinolor.base.utl.BigFloat;
import com.prinolor.base.utl.FileUtil;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.Writer;

public class LevelTables {
    
	/**
	 * Ten blocks of 500 rewrite indices 0..4999 of the delay table, so index 5000 keeps its plain
	 * 1.042 growth value.
	 */
	static final int BLOCK_LEVEL = 500;
	/**
	 * Table length, so valid levels run from 0 to 5000.
	 */
	public static final int MAX_LEVEL = 5001;
	public static final int MAX_ITEMLEVEL = (MAX_LEVEL);

	public static LevelTables live = null;
	
	BigFloat[] mLevelUpExp = null;
	BigFloat[] mLevelUpDelayExp = null;
	BigFloat[] mLevelNeedPoint = null;
	BigFloat[] mLevel_Attrib = null;
	BigFloat[] mLevel_ItemAttrib = null;
	
	int[] mLevel_sqrt = null;    // 0 ~ 5000 까지의 제곱근
	
	public static final float LV_RATE_CHAR_PASS = 0.035f;
	public static final float LV_RATE_CHAR_PASSRESIST = 0.025f; // PASS SKILL RESIST
	public static final float LV_RATE_CHAR_FIREFAR = 0.1f; // 멀리서 쏘는 위력
	public static final float LV_RATE_CHAR_FIRENEAR = 0.1f; // 가까이서 쏘는 위력
	public static final float LV_RATE_CHAR_FIRECONTINUE = 0.1f; // 연속으로 쏘는 단발(위력)
	public static final float LV_RATE_CHAR_ARMOR = 0.1f;
	public static final float LV_RATE_CHAR_AVOID = 0.04f;
	public static final float LV_RATE_CHAR_ACCURACY = 0.05f;
	public static final float LV_RATE_CHAR_HP = 1.0f;
	public static final float LV_RATE_CHAR_POWER = 0.2f;
	
	public LevelTables () {
		live = this;
		
		makeLevelTable();
		mLevel_Attrib = makeLevelTable_geometeric_arithmetic(new BigFloat(100.0f), MAX_LEVEL, 1.02f, new BigFloat(10.0f));
		mLevel_ItemAttrib = makeLevelTable_geometeric_arithmetic(new BigFloat(100.0f), MAX_ITEMLEVEL, 1.02f, new BigFloat(10.0f));
		mLevelNeedPoint = makeLevelTable_geometeric_arithmetic(new BigFloat(100.0f), MAX_LEVEL, 1.02f, new BigFloat(10.0f));
		// Scales in place, so need points are one hundredth of the attribute curve: entry 2 is
		// (100*1.02+10)*0.01 = 1.12.
		for(int i=0; i<MAX_LEVEL; i++)
			mLevelNeedPoint[i].mulNumber(0.01f);
		
		// lv sqrt table
		mLevel_sqrt = new int[MAX_LEVEL];
		// Each root is floored, e.g. entry 10 holds 3.
		for(int i=0; i<MAX_LEVEL; i++)
			mLevel_sqrt[i] = (int)Math.sqrt(i);
	}
	
	// level에 따른 sqrt 리턴
	public int getLevelSqrt(int level)	{
		// Negative levels give 0, and levels past the table reuse the last entry,
		// floor(sqrt(5000)) = 70.
		if (level < 0) return 0;
		if (level < MAX_LEVEL) return mLevel_sqrt[level];
		else return mLevel_sqrt[MAX_LEVEL-1];
	}
	
	// 기하 수열
	BigFloat[] makeLevelTable_geometeric(BigFloat firstValue, int maxLevel, float mulValue)	{
		// Indices 0 and 1 both hold the first value and growth starts at index 2, so 100 with
		// factor 1.05 gives 100, 100, 105, 110.25; maxLevel must be at least 2 or the second store
		// throws.
		BigFloat[] levelTable = new BigFloat[maxLevel];
		levelTable[0] = new BigFloat(firstValue);
		levelTable[1] = new BigFloat(firstValue);
		for(int ii=2; ii<maxLevel; ii++)	{
			levelTable[ii] = new BigFloat();
			levelTable[ii].setNumber(levelTable[ii-1]);
			levelTable[ii].mulNumber(mulValue);
		}
		return levelTable;
	}

	// 등차 수열
	BigFloat[] makeLevelTable_arithmetic(BigFloat firstValue, int maxLevel, BigFloat addValue)	{
		// Same layout as the geometric table but adding addValue each step: 100, 100, 110, 120 for
		// an add of 10.
		BigFloat[] levelTable = new BigFloat[maxLevel];
		levelTable[0] = new BigFloat(firstValue);
		levelTable[1] = new BigFloat(firstValue);
		for(int ii=2; ii<maxLevel; ii++)	{
			levelTable[ii] = new BigFloat();
			levelTable[ii].setNumber(levelTable[ii-1]);
			levelTable[ii].incNumber(addValue);
		}
		return levelTable;
	}
	
	// 기하 수열 + 등차 수열(덧셈)
	BigFloat[] makeLevelTable_geometeric_arithmetic(BigFloat firstValue, int maxLevel, float mulValue, BigFloat addValue)	{
		BigFloat[] levelTable = new BigFloat[maxLevel];
		levelTable[0] = new BigFloat(firstValue);
		levelTable[1] = new BigFloat(firstValue);
		// Each step multiplies before adding, so 100, 1.02 and 10 give 100, 100, 112, 124.24.
		for(int ii=2; ii<maxLevel; ii++)	{
			levelTable[ii] = new BigFloat();
			levelTable[ii].setNumber(levelTable[ii-1]);
			levelTable[ii].mulNumber(mulValue);
			levelTable[ii].incNumber(addValue);
		}
		return levelTable;
	}
	
	void makeLevelTable() {
		
		// Both base tables are built full length first, because the block loops below read
		// mLevelUpExp at each block start and write into existing delay entries.
		mLevelUpExp = makeLevelTable_geometeric(new BigFloat(100.0f), 5001, 1.05f);
		mLevelUpDelayExp = makeLevelTable_geometeric(new BigFloat(100.0f), 5001, 1.042f);
		
		BigFloat[] levelArr = null;
		int lv = 0;
		int i;
		lv = 0;
		// Block 0 starts from mLevelUpExp[0], which is 100, with the same 1.042 rate, so its
		// values equal those already in the delay table.
		levelArr = makeLevelTable_geometeric(mLevelUpExp[lv], BLOCK_LEVEL, 1.042f);
		for(i=lv; i<BLOCK_LEVEL; i++)
			mLevelUpDelayExp[i].iValue = levelArr[i-lv].iValue;

		lv = BLOCK_LEVEL;
		// Each block restarts from the level-up value at its first level, so the delay curve is
		// pulled back to mLevelUpExp every 500 levels and grows more slowly inside the block, with
		// rates falling from 1.04 to 1.035.
		levelArr = makeLevelTable_geometeric(mLevelUpExp[lv], BLOCK_LEVEL, 1.04f);
		for(i=lv; i<lv+BLOCK_LEVEL; i++)
			mLevelUpDelayExp[i].iValue = levelArr[i-lv].iValue;

		lv = BLOCK_LEVEL*2;
		levelArr = makeLevelTable_geometeric(mLevelUpExp[lv], BLOCK_LEVEL, 1.039f);
		for(i=lv; i<lv+BLOCK_LEVEL; i++)
			mLevelUpDelayExp[i].iValue = levelArr[i-lv].iValue;
		
		lv = BLOCK_LEVEL*3;
		levelArr = makeLevelTable_geometeric(mLevelUpExp[lv], BLOCK_LEVEL, 1.038f);
		for(i=lv; i<lv+BLOCK_LEVEL; i++)
			mLevelUpDelayExp[i].iValue = levelArr[i-lv].iValue;

		lv = BLOCK_LEVEL*4;
		levelArr = makeLevelTable_geometeric(mLevelUpExp[lv], BLOCK_LEVEL, 1.037f);
		for(i=lv; i<lv+BLOCK_LEVEL; i++)
			mLevelUpDelayExp[i].iValue = levelArr[i-lv].iValue;
		
		lv = BLOCK_LEVEL*5;
		levelArr = makeLevelTable_geometeric(mLevelUpExp[lv], BLOCK_LEVEL, 1.036f);
		for(i=lv; i<lv+BLOCK_LEVEL; i++)
			mLevelUpDelayExp[i].iValue = levelArr[i-lv].iValue;

		lv = BLOCK_LEVEL*6;
		// Blocks 6 to 9 all use 1.035.
		levelArr = makeLevelTable_geometeric(mLevelUpExp[lv], BLOCK_LEVEL, 1.035f);
		for(i=lv; i<lv+BLOCK_LEVEL; i++)
			mLevelUpDelayExp[i].iValue = levelArr[i-lv].iValue;

		lv = BLOCK_LEVEL*7;
		levelArr = makeLevelTable_geometeric(mLevelUpExp[lv], BLOCK_LEVEL, 1.035f);
		for(i=lv; i<lv+BLOCK_LEVEL; i++)
			mLevelUpDelayExp[i].iValue = levelArr[i-lv].iValue;

		lv = BLOCK_LEVEL*8;
		levelArr = makeLevelTable_geometeric(mLevelUpExp[lv], BLOCK_LEVEL, 1.035f);
		for(i=lv; i<lv+BLOCK_LEVEL; i++)
			mLevelUpDelayExp[i].iValue = levelArr[i-lv].iValue;

		lv = BLOCK_LEVEL*9;
		levelArr = makeLevelTable_geometeric(mLevelUpExp[lv], BLOCK_LEVEL, 1.035f);
		for(i=lv; i<lv+BLOCK_LEVEL; i++)
			mLevelUpDelayExp[i].iValue = levelArr[i-lv].iValue;
	}

	/**
	 * Writes the string as UTF-8 to a local file, replacing existing content because append is
	 * false; an IOException is printed and not rethrown.
	 */
	static void StringToFile(String filename, String string) {
		FileHandle fh = FileUtil.getFileHandleLocal(filename);
		char[] cbuf = string.toCharArray();

		Writer writer = fh.writer(false, "UTF-8");
		try {
			writer.write(cbuf);
			writer.close();
		}
		catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	public BigFloat getLevelNeedPoint(int level)	{
		// No bounds check, so level must be in 0..5000 or the array access throws.
		BigFloat result = new BigFloat(mLevelNeedPoint[level]);
		return result;
	}

	public int getLevelNeedEnergyStone(int level)	{
		return level;
	}
	

	public int getLevelNeedGold2(int level)	{
		return level*10;
	}
	
	public BigFloat getLevelUpExp(int level)	{
		BigFloat result = new BigFloat();
		result.setNumber(mLevelUpExp[level]);
		return result;
	}

	/**
	 * Blends 10% of the level-up value with 90% of the delay value: at level 2 that is 105*0.1 +
	 * 104.2*0.9 = 104.28.
	 */
	public BigFloat getLevelUpSmallDelayExp(int level)	{
		BigFloat result = new BigFloat(); 
		BigFloat delayResult = new BigFloat();
		result.setNumber(mLevelUpExp[level]);
		delayResult.setNumber(mLevelUpDelayExp[level]);
		result.mulNumber(0.1f);
		delayResult.mulNumber(0.9f);
		result.incNumber(delayResult);
		return result;
	}

	
	// 몹으로부터 얻는 경험치
	public BigFloat getLevelMonsterExpBigFloat(int level)	{
		// Monster experience is 16% of the delay value, e.g. 16 at levels 0 and 1, where the entry
		// is 100.
		BigFloat result = new BigFloat(); 
		result.setNumber(mLevelUpDelayExp[level]);
		result.mulNumber(0.16f);
		return result;
	}

	// 한번에 가능한 최대 경험치
	public BigFloat getLevelOneTimeGainMaxExp(int level)	{
		// Caps one gain at 1.3 times the monster value, 20.8 at level 0.
		BigFloat result = getLevelMonsterExpBigFloat(level);
		result.mulNumber(1.3f);
		return result;
	}
	
	// 코인 버프로 한번에 가능한 최대 exp
	public BigFloat getLevelOneTimeGainMaxExpByCoinBuff(int level)	{
		// Allows 50 times the monster value, 800 at level 0.
		BigFloat result = getLevelMonsterExpBigFloat(level);
		result.mulNumber(50.0f);
		return result;
	}


	/**
	 * Scales the attribute curve by the given rate and adds level-1; with LV_RATE_CHAR_HP at level
	 * 2 that is 112*1.0+1 = 113, while level 0 adds -1.
	 */
	public BigFloat getLevelAttrib(int level, float attrib_lv_rate)	{
		BigFloat result = new BigFloat(); 
		result.setNumber(mLevel_Attrib[level]);
		result.mulNumber(attrib_lv_rate);
		BigFloat lv = new BigFloat(level-1);
		result.incNumber(lv);
		return result;
	}

	/**
	 * Same formula on the item table, whose entries have equal values but are separate objects.
	 */
	public BigFloat getLevelItemAttrib(int level, float attrib_lv_rate)	{
		BigFloat result = new BigFloat(); 
		result.setNumber(mLevel_ItemAttrib[level]);
		result.mulNumber(attrib_lv_rate);
		BigFloat lv = new BigFloat(level-1);
		result.incNumber(lv);
		return result;
	}

}

/*
 * Central table of game constants and small reward formulas: short keys naming saved fields, item
 * and dungeon name codes, reward multipliers and timers, plus static methods that turn a level, a
 * time span or a level gap into a reward amount or rate. The methods keep no state of their own;
 * the energy-stone ones read LevelTables.live, the fortune one reads an InitSecure value and the
 * ad gold one draws from MathUtils.random. sDebug is the only field that is not final.
 */
package com.prinolor.koacorn.game;

import com.prinolor.koacorn.gameutil.InitSecure;
import com.prinolor.koacorn.gameutil.LevelTables;
import com.badlogic.gdx.math.MathUtils;

public class AConst
{
	// DB field keys
	public final static String ARACRYPT_HEADER		= "AraCrypt1 ";
	
	public final static String DB_FILEVERSION	= "VE";
	public final static String DB_FILEKEY 		= "FKEY";
	public final static String DB_UNIQID		= "SID";

	public final static String DB_EMAILKEY 		= "EKEY";
	public final static String DB_AUTOUPGRADE	= "AU";
	public final static String DB_CHARLEVEL		= "CLV";
	public final static String DB_CHAREXP		= "CEX2";
	public final static String DB_CHARBEGINNERDUNGEON	= "CBD";
	public final static String DB_GOLD			= "GOL2";
	public final static String DB_JEWEL			= "JEW";
	public final static String DB_STAR			= "STA";
	public final static String DB_CHARPARTY		= "CPT";
	public final static String DB_SCENE			= "SCE";
	public final static String DB_SCENEBEST		= "SCEB";
	public final static String DB_PMCLEARDUNGEON	= "PCD";
	public final static String DB_CHARNAME		= "CNM";
	public final static String DB_ACORN			= "ACO";
	public final static String DB_STAGE 		= "STA";
	public final static String DB_STAGEBEST		= "STAB";
	public final static String DB_AMCLEARDUNGEON	= "ACD";
	public final static String DB_SHOPBUYS		= "SBUY";

	public final static String DB_NICKNAME		= "ID";
	public final static String DB_LASTDATE		= "LD";
	public final static String DB_TOS1			= "T1";
	public final static String DB_TOS2			= "T2";
	
	public final static String DB_HAVESKILLS = "HSS";
	public final static String DB_EQUIPITEMS 	= "EIS";
	public final static String DB_EQUIPSKILL 	= "ES";
	public final static String DB_INVEN 		= "INV";
	public final static String DB_PLAYSECOND 	= "PS";
	
	public final static String DB_ANDROIDID		= "AID"; 					// AndroidID
	public final static String DB_INFINTELEVEL	= "IL"; 					// 무한 러쉬 레벨 
	public final static String DB_MONSTERKNOW	= "MK"; 					// MonsterKnow
	public final static String DB_ANCESTORKNOW	= "AK"; 					// AncestorKnow
	public final static String DB_FIRERESIST	= "FR"; 					// FireResist
	public final static String DB_ACHIEVE		= "ACH"; 					// Achieve 정보.

	public final static String DB_DUNGEONCOUNT	= "DC"; 					// 개별던전들의 입장회수

	public final static String DB_BEGINNERDUNGEONCOUPON	= "BDC"; 			// 초보 던전 쿠폰

	public final static String DB_ADSSECOND		= "ADS"; 					// 광고 시청 시간 정보

	public final static String DB_FRIEND		= "FRI"; 					// 친구정보
	
	public final static String DB_COINENDSECOND	= "CES";					
	public final static String DB_COINBUFFlIST	= "CBL";					
	public final static String DB_COINBUFFNAME	= "CBNM";

	public final static String DB_OFFLINESECOND	= "OFF";
	
	// Item Name
	public final static String ITEM_GOLD = "GOL";
	public final static String ITEM_JEWEL = "JEW";
	public final static String ITEM_ACORN = "ACO";
	public final static String ITEM_EXP = "Exp";
	public final static String ITEM_EXPPLUS = "ExpPlus";
	public final static String ITEM_ENERGYSTONE = "BI0";

	public final static String ITEM_GOLDBOX = "BB0";
	public final static String ITEM_EXPBOX = "BB1";
	public final static String ITEM_EQUIPSKILLBOX = "BB2";
	public final static String ITEM_ANCESTORKNOWBOX = "BB3";
	public final static String ITEM_MONSTERKNOWBOX = "BB4";
	
	public final static String ITEM_ABSOLUTEAVOID = "TAA";

	public final static String ITEM_EQUIPSKILLPOINT = "EquipSkillPoint";
	public final static String ITEM_ANCESTORKNOWPOINT = "AncestorKnowPoint";
	public final static String ITEM_MONSTERKNOWPOINT = "MonsterKnowPoint";
	public final static String ITEM_FIRERESISTPOINT = "FireResistPoint";

	
	public final static String DUNGEONNAME_BEGINNER = "Beginner";					// 시작 던전
	public final static String DUNGEONNAME_EQUIPSKILL = "EquipSkill";				// 각성
	public final static String DUNGEONNAME_ANCESCORKNOW = "AncestorKnow";			// 선조 어택
	public final static String DUNGEONNAME_MONSTERKNOW = "MonsterKnow";				// 몬스터 공략
	
	public final static int ITEM_UPGRADE_ADDITION 	= 50;

	public final static int OFFLINEREWARD_MINSECOND 	= 600;				// 최소 오프라인 보상(10분)

	// Monster Exp multiply.
	public final static float DUNGEON_MONSTER_EXP_MULTIPLY		= 0.3f;		// 던전류는 0.3배로만 처리한다.
	public final static int BOSS_MONSTER_EXP_MULTIPLY			= 5;		// 보스 몬스터는 5배 획득하게 한다.
	
	public final static int REWARD_RATE_EQUIPSKILL = 3;					// 장비 스킬 포인트의 보상량 3배.
	public final static int REWARD_RATE_ANCESTERKNOW = 3;				// 선조 포인트의 보상량 3배.
	public final static int REWARD_RATE_MONSTERKNOW = 3;				// 몬스터 포인트의 보상량 3배.
	public final static int REWARD_RATE_FIRERESIST = 3;					// 화염 저항 포인트의 보상량 3배.
	
	public final static int REWARD_RATE_ENERGYSTONE2 = 8;				// 구슬 포인트의 보상량
	
	public final static int DISCOUNT_EXPRATE_BYLEVEL		= 80;
	public final static int DISCOUNT_DAMAGERATE_BYLEVEL		= 100;

	public final static String HTTP_STRING_CAFE = "https://fancafe.example/game";

	public final static int SWEEPJEWEL = 3;

	/**
	 * Written as 1 * 60.0f, so the value is 60 seconds held as a float.
	 */
	public static final float SERVERTIME_REQUEST_SECOND 		= 1 * 60.0f;
	
	/**
	 * Neither final nor private, so any code can switch it at run time.
	 */
	public static boolean sDebug = false;
	
	public final static int DUNGEON_EXP_MULTIPLY			= 80;		// 던전류의 배율
	
	public final static int ADS_INTERVAL_MINITE				= 15;
	
	/**
	 * Milliseconds: 1200 * 1000 is 1,200,000, and the L suffix makes the product a long.
	 */
	public final static long AUTOSAVERTIME = 1200 * 1000L; 		// 20분에 한번씩 저장.
	public final static int INVEN_SIZE_MAX = 40;

	
	/**
	 * Looks up the per-level energy-stone requirement, multiplies it by REWARD_RATE_ENERGYSTONE2
	 * and splits it across mobsize monsters with integer division.
	 */
	public static int getDungeonRewardEnergyStone(int level, int mobsize)
	{
		// A zero or negative mobsize becomes 1, so the division below never divides by zero.
		if(mobsize <= 0) mobsize = 1;
		
		int rewardpoint = LevelTables.live.getLevelNeedEnergyStone(level);
		// Example: a table value of 50 with 3 monsters gives 50 * 8 = 400, then 400 / 3 = 133 with
		// the remainder dropped.
		rewardpoint = (rewardpoint * REWARD_RATE_ENERGYSTONE2) / mobsize;
		// Small table values split over many monsters can truncate to 0; this floor keeps each
		// reward at least 1.
		if(rewardpoint < 1) rewardpoint = 1;
		
		return rewardpoint;
	}

	/**
	 * Returns 1.0 for no gap and falls by 1/gapmaxlevel per level of gap, never below minrate.
	 * Example: gap 20, max 80, minrate 0.3 gives 1 - 0.25 = 0.75, while gap 100 gives -0.25,
	 * clamped to 0.3. A gapmaxlevel of 0 makes the float step infinite, so any positive gap lands
	 * on minrate.
	 */
	public static float getDiscountRateByGapLevel(int gaplevel, int gapmaxlevel, float minrate)
	{
		float rate = 1.0f;

		if(gaplevel > 0)
		{
			rate = 1.0f - (gaplevel * (1.0f / gapmaxlevel));
			if(rate < minrate) 	rate = minrate;
		}
		
		return rate;
	}
	
	/**
	 * Mirror of getDiscountRateByGapLevel: rises by 1/gapmaxlevel per level of gap and is capped
	 * at maxrate; gap 20 with max 80 gives 1.25 unless maxrate is lower.
	 */
	public static float getPrimiumRateByGapLevel(int gaplevel, int gapmaxlevel, float maxrate)
	{
		float rate = 1.0f;

		if(gaplevel > 0)
		{
			rate = 1.0f + (gaplevel * (1.0f / gapmaxlevel));
			if(rate > maxrate) 	rate = maxrate;
		}
		return rate;
	}
	
	/**
	 * Integer division adds one gold per full 30 levels to a base of 50: level 95 gives 3 + 50 =
	 * 53, and levels 0 to 29 give 50.
	 */
	public static int getMonsterGold(int level)
	{
		int gold = (int)((level / 30) + 50);
		return gold;
	}
	
	public static int getGold_InfiniteRush()
	{
		int gold = 10000;
		return gold;
	}
	
	/**
	 * Truncates toward zero after scaling, then adds 10: 1.5 hours gives 7500 + 10 = 7510, and 0
	 * hours gives 10.
	 */
	public static int getGold_OffLineReward(float offlinehour)
	{
		// 캐릭터 레벨과 관계 없이 모두 동일하게 처리한다.
		int gold = (int)(offlinehour * 5000) + 10;
		
		return gold;
	}
	
	public static int ads_getRewardGold(int charlevel)
	{
		// MathUtils.random with int bounds includes both ends, so the result is a multiple of 10
		// from 3000 to 4500.
		int gold = MathUtils.random(300, 450) * 10;
		return gold;
	}

	/**
	 * Twenty times the level's energy-stone requirement from LevelTables.live.
	 */
	public static int ads_getRewardEnergyStone(int charlevel)
	{
		int needpoint = LevelTables.live.getLevelNeedEnergyStone(charlevel);
		return (needpoint * 20);
	}

	public static int ads_getRewardJewel()
	{
		return 1;
	}
	
	/**
	 * Builds a fresh InitSecure on each call, scales its lucky-gold value by rate and truncates
	 * the product to an int.
	 */
	public static int getGold_TurnFortune(int userLevel, float rate)
	{
		InitSecure iss = new InitSecure();
		return (int)(iss.getValue(InitSecure.EINIT_SECURE.INIT_LUCKY_GOLD) * rate);
	}
	
	/**
	 * Returns the level unchanged.
	 */
	public static int getMonsterAttribLevelByLevel(int level)
	{
		return level;
	}
}

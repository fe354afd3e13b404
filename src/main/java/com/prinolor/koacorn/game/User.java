/*
 * Keeps one player's account state: currencies, characters, inventory, buff lists, achievements
 * and dungeon counters. load and save move all of it to and from UserPref. Every scaled reward
 * method merges the coin, dice and dungeon dice buff lists into a fresh PassiveData and uses its
 * rates to enlarge the reward. update runs each frame: it resets daily and half-day counters from
 * server time, shows random emotion marks, ticks the buffs and forces any timed item in the bag
 * into use. It also recalculates characters whose flags ask for it.
 */
package com.prinolor.koacorn.game;

import com.prinolor.base.utl.BigFloat;
import com.prinolor.base.utl.HttpAcornLog;
import com.prinolor.base.utl.ServerTime;
import com.prinolor.koacorn.forms.DialogEquipUpgrade;
import com.prinolor.koacorn.forms.FormCharacter;
import com.prinolor.koacorn.forms.FormShop;
import com.prinolor.koacorn.forms.FormTextShower;
import com.prinolor.koacorn.forms.FormTop;
import com.prinolor.koacorn.forms.UserPref;
import com.prinolor.koacorn.forms.UserPrefSub;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.LevelTables;
import com.prinolor.koacorn.skill.PassiveSkills;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class User
{
	/**
	 * Each constructor call overwrites this, so it always points at the most recently built User;
	 * getPartySize and the reset logs in update read through it rather than this.
	 */
	public static User live = null;
	
	// 유저가 가진 캐릭터 
	public UserSub.VarUser varUser = new UserSub.VarUser();
	/**
	 * Rebuilt from UserPref.live.mCharPrefs by load and written back by save; each Player's party
	 * flag selects the subsets used by the party helpers below.
	 */
	public Array<Player> mPlayers = new Array<Player>();
	public UserSub.Inventory inventory = new UserSub.Inventory();
	public UserSub.CoinBuffList coinBuffList = new UserSub.CoinBuffList();
	public UserSub.DiceBuffList diceBuffList = new UserSub.DiceBuffList();
	/**
	 * A third buff source, kept apart from diceBuffList, yet merged into every scaled reward
	 * alongside it.
	 */
	public UserSub.DiceBuffList dungeonDiceBuffList = new UserSub.DiceBuffList();
	public UserSub.Achieve achieve = new UserSub.Achieve();
	public UserSub.DungeonCount dungeonCount = new UserSub.DungeonCount();
	public UserSub.BeginnerDungeonCoupon beginnerDungeonCoupon = new UserSub.BeginnerDungeonCoupon();
	public Items.BeginnerBuff beginnerBuff = new Items.BeginnerBuff();

	// 감정 쿨타임 
	GameTimes.CoolTime emotionCooltime = new GameTimes.CoolTime(5.0f);
	
	
	public User()
	{
		// Registers the new instance as the shared one.
		User.live = this;
	}
	
	// load
	public void load()
	{
		// The account-wide parts load first, then the characters, then inventory and coin buffs.
		this.varUser.load();
		this.achieve.load();
		this.dungeonCount.load();
		this.beginnerDungeonCoupon.load();
		
		// Clearing first makes a repeated load replace the characters instead of appending
		// duplicates; each Player is rebuilt from its saved name, level and prefs, then loadAttrib
		// fills its attributes.
		this.mPlayers.clear();
		for (int i = 0; i < UserPref.live.mCharPrefs.size; i++)
		{
			UserPrefSub.CharPref charPref = UserPref.live.mCharPrefs.get(i);
			Player player = new Player(charPref.name, charPref.level, charPref);
			player.loadAttrib();
			this.mPlayers.add(player);
		}
		this.inventory.load();
		this.coinBuffList.load();
	}

	// save
	public void save()
	{
		// The offline timestamp is stored in whole seconds, and only once server time has started;
		// otherwise the previously saved value is kept.
		if (ServerTime.live.isStarted())
			this.varUser.offlinesecond = String.valueOf(ServerTime.live.getCurrentTimeMillis2() / 1000);
		
		this.varUser.save();
		this.achieve.save();
		this.dungeonCount.save();
		this.beginnerDungeonCoupon.save();
		
		// The saved list is emptied and rebuilt from the live players, so a character no longer in
		// mPlayers is dropped from the save.
		UserPref.live.mCharPrefs.clear();
		for (int i = 0; i < this.mPlayers.size; i++)
		{
			Player player = this.mPlayers.get(i);
			
			UserPrefSub.CharPref charPref = new UserPrefSub.CharPref();
			charPref.name = player.unitName;
			
			player.saveToPref(charPref);
			UserPref.live.mCharPrefs.add(charPref);
		}
		this.inventory.save();
		this.coinBuffList.save();
		
		// save2 runs last, after every part has written its data into UserPref.
		UserPref.live.save2();
	}
	
	/**
	 * Adds the item unscaled by buffs; if the bag rejects it, the player sees a message but the
	 * caller is not told.
	 */
	public void rewardItem(String itemName, int itemsize)
	{
    	Items.GameItem item = new Items.GameItem();
    	item.set(itemName, 0, itemsize);

    	boolean bo = this.inventory.addItem(item);
    	if (bo == false)
    		FormTextShower.live.showText(80, 1300, "아이템을 가방에 추가하지 못했습니다");
	}

	// 골드 보상
	public int rewardGold(int value)
	{
		// Merging all three lists means a rate from any of them counts, and rates from several
		// lists combine by whatever murgePassiveData does.
		PassiveSkills.PassiveData passiveData = new PassiveSkills.PassiveData();
		this.coinBuffList.murgePassiveData(passiveData);
		this.diceBuffList.murgePassiveData(passiveData);
		this.dungeonDiceBuffList.murgePassiveData(passiveData);
		
		int temp = value;
		// With a rate the result is truncated and then gets a bonus of 1, e.g. 100 gold at
		// goldUpRate 0.5 gives (int)(100*1.5)+1 = 151; with a rate of 0 the value passes through
		// unchanged.
		if (passiveData.goldUpRate > 0.0f)
			temp = (int)(temp * (1.0f + passiveData.goldUpRate)) + 1;
		
		this.varUser.gold.inc(temp);
		DialogEquipUpgrade.live.needUpdateUI();
		FormTop.live.needUpdateUI();
		return temp;
	}

	// 현금 보상
	public int rewardAcorn(int value)
	{
		// Acorns ignore all buffs and are added exactly as given.
		this.varUser.acorn.inc(value);
		DialogEquipUpgrade.live.needUpdateUI();
		FormTop.live.needUpdateUI();
		return value;
	}
	
	// 강화석 보상
	public int rewardEnergyStone(String itemName, int itemsize)
	{
		PassiveSkills.PassiveData passiveData = new PassiveSkills.PassiveData();
		this.coinBuffList.murgePassiveData(passiveData);
		this.diceBuffList.murgePassiveData(passiveData);
		this.dungeonDiceBuffList.murgePassiveData(passiveData);
		
		int temp = itemsize;
		// Same rounding as gold, e.g. 7 stones at rate 0.3 give (int)9.1+1 = 10.
		if (passiveData.energyStonePointUpRate > 0.0f)
			temp = (int)(temp * (1.0f + passiveData.energyStonePointUpRate)) + 1;
		
    	Items.GameItem item = new Items.GameItem();
    	item.set(itemName, 0, temp);

    	boolean bo = this.inventory.addItem(item);
    	if (bo == false)
    		FormTextShower.live.showText(80, 1300, "아이템을 가방에 추가하지 못했습니다");
    	
    	// Returns the scaled amount even when adding it to the bag failed.
    	return temp;
	}
	
	// 경험치 보상
	public BigFloat rewardExp(GameObject player, BigFloat value)
	{
		PassiveSkills.PassiveData passiveData = new PassiveSkills.PassiveData();
		this.coinBuffList.murgePassiveData(passiveData);
		this.diceBuffList.murgePassiveData(passiveData);
		this.dungeonDiceBuffList.murgePassiveData(passiveData);
		
		BigFloat temp = new BigFloat(value);
		// Experience is only multiplied, with no bonus of 1 as the other point rewards get.
		if (passiveData.expUp > 0.0f)
			temp.mulNumber(1.0f + passiveData.expUp);
		
		// 레벨1로 유지시키는 경우, max경험치를 넘길수가 없다.
		BigFloat cexp = LevelTables.live.getLevelOneTimeGainMaxExpByCoinBuff(player.getLevel());
		// compareTo not returning 1 means the cap is not larger than the reward, so the reward is
		// cut to the cap, e.g. 500 exp against a cap of 300 gives 300.
		if (cexp.compareTo(temp) != 1)	// 보상 경험치가 더 크다면
			temp.setNumber(cexp);
		
		((Player)player).incExp(temp);
		FormCharacter.live.needUpdateUI();
		return temp;
	}

	// 장착 스킬포인트 보상
	public BigFloat rewardEquipSkillPoint(GameObject player, BigFloat value)
	{
		PassiveSkills.PassiveData passiveData = new PassiveSkills.PassiveData();
		this.coinBuffList.murgePassiveData(passiveData);
		this.diceBuffList.murgePassiveData(passiveData);
		this.dungeonDiceBuffList.murgePassiveData(passiveData);
		
		BigFloat temp = new BigFloat(value);
		// BigFloat keeps the fraction, so 10 points at rate 0.2 become 10*1.2+1 = 13.
		if (passiveData.equipSkillPointUpRate > 0.0f)
		{
			temp.mulNumber(1.0f + passiveData.equipSkillPointUpRate);
			temp.incNumber(BigFloat.ONE);
		}
		
		((Player)player).equipSkill.havePoint.incNumber(temp);
		FormCharacter.live.needUpdateUI();
		return temp;
	}
	
	// 화염 저항 포인트 보상
	public BigFloat rewardFireResist(GameObject player, BigFloat value)
	{
		PassiveSkills.PassiveData passiveData = new PassiveSkills.PassiveData();
		this.coinBuffList.murgePassiveData(passiveData);
		this.diceBuffList.murgePassiveData(passiveData);
		this.dungeonDiceBuffList.murgePassiveData(passiveData);
		
		BigFloat temp = new BigFloat(value);
		// Same rule as equip skill points: multiply by 1 plus the rate, then add one point, only
		// when the rate is positive.
		if (passiveData.fireResistUpRate > 0.0f)
		{
			temp.mulNumber(1.0f + passiveData.fireResistUpRate);
			temp.incNumber(BigFloat.ONE);
		}
		
		((Player)player).fireResist.havePoint.incNumber(temp);
		FormCharacter.live.needUpdateUI();
		return temp;
	}
	
	// 몬스터 이해 포인트 보상
	public BigFloat rewardMonsterKnowPoint(GameObject player, BigFloat value)
	{
		PassiveSkills.PassiveData passiveData = new PassiveSkills.PassiveData();
		this.coinBuffList.murgePassiveData(passiveData);
		this.diceBuffList.murgePassiveData(passiveData);
		this.dungeonDiceBuffList.murgePassiveData(passiveData);
		
		BigFloat temp = new BigFloat(value);
		if (passiveData.monsterKnowPointUpRate > 0.0f)
		{
			temp.mulNumber(1.0f + passiveData.monsterKnowPointUpRate);
			temp.incNumber(BigFloat.ONE);
		}
		
		((Player)player).monsterKnow.havePoint.incNumber(temp);
		FormCharacter.live.needUpdateUI();
		return temp;
	}	
	
	// 초월악 이해 포인트 보상
	public BigFloat rewardAncestorKnowPoint(GameObject player, BigFloat value)
	{
		PassiveSkills.PassiveData passiveData = new PassiveSkills.PassiveData();
		this.coinBuffList.murgePassiveData(passiveData);
		this.diceBuffList.murgePassiveData(passiveData);
		this.dungeonDiceBuffList.murgePassiveData(passiveData);
		
		BigFloat temp = new BigFloat(value);
		if (passiveData.ancestorKnowPointUpRate > 0.0f)
		{
			temp.mulNumber(1.0f + passiveData.ancestorKnowPointUpRate);
			temp.incNumber(BigFloat.ONE);
		}
		
		((Player)player).ancestorKnow.havePoint.incNumber(temp);
		FormCharacter.live.needUpdateUI();
		return temp;
	}
	
	public void useTimedItem(Items.GameItem itemPref)
	{
		// The table's minutes become seconds, e.g. 30 minutes gives 1800 seconds for a new buff;
		// if the buff is already running with 600 seconds left, it is set to 2400.
		int duraminute = AData.attrib_Item_TimeSDB.getFieldValueInteger(itemPref.getName(), "minute");
		Items.CoinBuff timedItemPref = this.coinBuffList.getTimedItem(itemPref.getName());
		if (timedItemPref == null)
		{
			long duraSecond = (duraminute * 60);
			timedItemPref = new Items.CoinBuff();	
			timedItemPref.set(itemPref.getName(), duraSecond);
			this.coinBuffList.mDataList.add(timedItemPref);
		}
		else
		{
			long duraSecond = timedItemPref.duraSecond + (duraminute * 60);
			timedItemPref.set(itemPref.getName(), duraSecond);
		}

		// The item leaves the bag only after the buff is created or extended, and bChangedTimeItem
		// tells coinBuffList that its timed items changed.
		this.inventory.removeItem(itemPref);
		this.coinBuffList.bChangedTimeItem = true;
	}
	
	public void updateEmotion(float delta)
	{
		this.emotionCooltime.update(delta);
		// The cooldown is activated before the new duration is set at the end, so the next mark
		// waits 3 to 8 time units.
		if (this.emotionCooltime.able())
		{
			this.emotionCooltime.active();
			
			String emo_effect = "EmotionMark0";
			// MathUtils.random with ints includes both ends, so n is 1 to 9 and the effect name
			// runs from EmotionMark01 to EmotionMark09.
			int n = MathUtils.random(1, 9);
			emo_effect += String.valueOf(n);
		
			Array<LifeObject>  objs = GameField.live.getKindredLifeObjects(1);
			// With no objects of kindred 1 no mark is shown, but the cooldown below is still
			// re-armed.
			if (objs.size > 0)
			{
				n = MathUtils.random(0, objs.size - 1);
				GameField.live.addEffect(objs.get(n), emo_effect, 1.0f);
			}
			this.emotionCooltime.set(MathUtils.random(3, 8));
		}
	}
	
	public void update(float delta)
	{
		if (ServerTime.live.isStarted())
		{
			int hour = ServerTime.live.getHour();
			String today = ServerTime.live.getDate();
			// A date change clears both half-day flags, so the morning and afternoon resets below
			// can each fire again on the new day.
			if (this.varUser.lastdate.equals(today) == false)
			{
				this.varUser.lastdate = today;
				this.varUser.amcleardungeon = 0;
				this.varUser.pmcleardungeon = 0;
				FormShop.live.changeDate(today);
				String str = String.format("RESETSHOP %s %s", User.live.varUser.getNickName(), GameTimes.getClientDate());
				HttpAcornLog.live.sendLog(str);
			}
			
			// Each half of the day clears dungeonCount once; on the first frame of a new day the
			// matching half fires in the same update.
			if (hour < 12 && this.varUser.amcleardungeon == 0)
			{
				this.varUser.amcleardungeon = 1;
				this.dungeonCount.clear();
				String str = String.format("RESET12 %s AM %d", User.live.varUser.getNickName(), GameTimes.getHour());
				HttpAcornLog.live.sendLog(str);
			}
			
			if (hour >= 12 && this.varUser.pmcleardungeon == 0)
			{
				this.varUser.pmcleardungeon = 1;
				this.dungeonCount.clear();
				String str = String.format("RESET12 %s PM %d", User.live.varUser.getNickName(), GameTimes.getHour());
				HttpAcornLog.live.sendLog(str);
			}
		
		}
		
		// 감정 업데이트 
		updateEmotion(delta);
		
		this.coinBuffList.update(delta);
		this.diceBuffList.update(delta);
		this.dungeonDiceBuffList.update(delta);
		this.beginnerBuff.update(delta);
		
		// TAA 버프가 있는 동안 파티 캐릭터는 절대회피 상태가 된다.
		boolean b = false;
		// Only party members get the flag, set to true or false each frame; characters outside the
		// party keep whatever value they had.
		Items.CoinBuff coinBuff = this.coinBuffList.getTimedItem("TAA");
		if (coinBuff != null)
			b = true;
		
		for (int i = 0; i < this.mPlayers.size; i++)
		{
			Player player = this.mPlayers.get(i);
			if (player.party == true)
				player.objectCondition.bAbsoluteAvoid2 = b;
		}
		
		// 시간아이템을 사용하고 있다가 가방에 다시 있다면 강제로 쓰게 한다.
		{
			// getItembyType returns a single item, so at most one Time item is consumed per frame;
			// any others follow on later frames.
			Items.GameItem itemPref = this.inventory.getItembyType("Time");
			if (itemPref != null)
			{
				useTimedItem(itemPref);
			}
		}
		
		for (int i = 0; i < this.mPlayers.size; i++)
		{
			Player player = this.mPlayers.get(i);
			// Both checks run every frame for flagged characters; the second one clears its flag
			// first, so a non-party character is recalculated once per request.
			if (player.bneedBackupCheck == true)
			{
				player.checkUpgrade();
				player.calulateAttrib();
			}
			
			if (player.party == false && player.bNeedCalculate == true)
			{
				player.bNeedCalculate = false;
				player.calulateAttrib();
				FormCharacter.live.needUpdateUI();
			}
		}
	}

	public void render(SpriteBatch sb, float delta)
	{
		
	}

	public int getPartySize()
	{
		// Counts party members in User.live's list rather than this instance's.
		int result = 0;
		for (int i = 0; i < User.live.mPlayers.size; i++)
		{
			Player player = User.live.mPlayers.get(i);
			if (player.party == true)
				result++;
		}
		return result;
	}

	public BigFloat getFightingPower()
	{
		// Returns the strongest single party member's fight power, not a sum; with no party
		// members the result stays zero.
		BigFloat result = new BigFloat(BigFloat.ZERO);
		
		for (int i = 0; i < this.mPlayers.size; i++)
		{
			Player player = this.mPlayers.get(i);
			if (player.party == true)
			{
				BigFloat cur = player.getFightPower(false);
				if (cur.compareTo(result) == 1)
					result.setNumber(cur);
			}
		}
		return result;
	}
	
	public Player getPlayer(String charName)
	{
		for (int i = 0; i < this.mPlayers.size; i++)
		{
			Player data = this.mPlayers.get(i);
			if (data.unitName.equals(charName) == true)
				return data;
		}
		return null;
	}
	
	public int getCharSize()
	{
		return this.mPlayers.size;
	}
	
	public Player getPlayer(int index)
	{
		// Only the upper bound is checked; an index at or past the end gives null.
		if (index < this.mPlayers.size)
		{
			Player data = this.mPlayers.get(index);
			return data;
		}
		return null;
	}

	public int getLevel(String unitName)
	{
		Player data = getPlayer(unitName);
		if (data != null)
			return data.getLevel();
		else
			return 0;
	}
	
	/**
	 * Uses a strict comparison, so among equal levels the earliest character wins; null when there
	 * are no characters.
	 */
	public Player getMaxCharLevel()
	{
		Player maxChar = null;
		for (int i = 0; i < this.mPlayers.size; i++)
		{
			Player data = this.mPlayers.get(i);
			if (maxChar == null)
				maxChar = data;
			if (maxChar.getLevel() < data.getLevel())
				maxChar = data;
		}
		return maxChar;
	}

	public Player getMaxPartyedCharLevel()
	{
		Player maxChar = null;
		for (int i = 0; i < this.mPlayers.size; i++)
		{
			Player data = this.mPlayers.get(i);
			if (data.party == true)
			{
				if (maxChar == null)
					maxChar = data;
				if (maxChar.getLevel() < data.getLevel())
					maxChar = data;
			}
		}
		return maxChar;
	}

	// 유저 레벨은 getUserFloatLevel()의 정수 부분이다.
	public int getUserLevel()
	{
		float flevel = getUserFloatLevel();
		return (int)flevel;
	}
	
	// 유저 레벨 = (최고 레벨 - 1) + 나머지 캐릭터의 sqrt(레벨 - 1) 합 + 1
	// 캐릭터가 없으면 0
	public float getUserFloatLevel()
	{
		// Levels 10, 5 and 2 give (10-1) + sqrt(4) + sqrt(1) + 1 = 13.0, and getUserLevel returns
		// 13; only the single object picked as max is skipped, so a tie at the top still adds its
		// sqrt.
		float totalLevel = 0.0f;
		Player maxChar = getMaxCharLevel();
		if (maxChar != null)
		{
			totalLevel += (float)(maxChar.getLevel() - 1);
			for (int i = 0; i < this.mPlayers.size; i++)
			{
				Player data = this.mPlayers.get(i);
				if (data != maxChar)
					totalLevel += Math.sqrt((double)(data.getLevel() - 1));
			}
			totalLevel += 1;
			return totalLevel;
		}
		else
			return 0.0f;
	}

	public void setSceneStage(int scene, int stage)
	{
		this.varUser.scene = scene;
		this.varUser.stage.set(stage);
	}
	
	// 스데이지 클리어하면 현재 위치와 베스트 위치를 기록한다.
	public void setClearSceneStage(int scene, int stage)
	{
		this.varUser.scene = scene;
		this.varUser.stage.set(stage);

		// Scene weighs more than stage while stage stays under 100, e.g. scene 2 stage 15 scores
		// 21500 and beats a best of scene 1 stage 40 at 14000; an equal score leaves the best
		// unchanged.
		int curscore = scene * 10000 + stage * 100;
		int bestscore = this.varUser.scenebest * 10000 + this.varUser.stagebest.get() * 100;
		if (curscore > bestscore)
		{
			this.varUser.scenebest = scene;
			this.varUser.stagebest.set(stage);
		}
	}

	public int getMinPartyLevel()
	{
		// Returns 5000 when nobody is in the party.
		int result = 5000;
		for (int i = 0; i < this.mPlayers.size; i++)
		{
			Player data = this.mPlayers.get(i);
			if (data.party == true && data.level.get() < result)
				result = data.level.get();
		}
		return result;
	}
	
	public Array<Player> getPartys()
	{
		// Both party helpers return a new Array in mPlayers order, so changing it leaves the
		// roster unchanged.
		Array<Player> result = new Array<Player>();
		for (int i = 0; i < this.mPlayers.size; i++)
		{
			Player player = this.mPlayers.get(i);
			if (player.party)
				result.add(player);
		}
		return result;
	}

	public Array<Player> getNonePartys()
	{
		Array<Player> result = new Array<Player>();
		for (int i = 0; i < this.mPlayers.size; i++)
		{
			Player player = this.mPlayers.get(i);
			if (player.party == false)
				result.add(player);
		}
		return result;
	}
	
}

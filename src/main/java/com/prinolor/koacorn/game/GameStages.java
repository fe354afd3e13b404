/*
 * Runs the stage logic of the game: each nested stage class keeps a small state machine (START,
 * MONSTER, BOSS and the result states) that update advances every frame, spawning monster waves
 * through GameField, timing the stage and, once a result state has lasted long enough, starting
 * the next stage through GameStage. Kills reach the stage through eventOnDie and the reward
 * methods, which grant through User and record the granted amounts in a StageGain, with any
 * surplus above the request kept apart, for the reward dialogs to read. DefaultStage holds the
 * shared timers, dialog switching and reward bookkeeping. NormalStage plays the main stage table
 * and ends with a boss, LeveledStage and its subclasses run counted waves with per-kill rewards
 * and ad-based revival, and InfiniteRushStage spawns batches until time runs out or no player
 * remains. start must run before update, since it resets the gains, timers and table row.
 */
package com.prinolor.koacorn.game;

import com.prinolor.base.ADSListener;
import com.prinolor.base.BaseApp;
import com.prinolor.base.manager.MusicManager;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.forms.DialogBasic;
import com.prinolor.koacorn.forms.DialogListener;
import com.prinolor.koacorn.forms.DialogMessageBox;
import com.prinolor.koacorn.forms.DialogReward;
import com.prinolor.koacorn.forms.FormBubble;
import com.prinolor.koacorn.forms.FormCharacter;
import com.prinolor.koacorn.forms.FormRanking;
import com.prinolor.koacorn.forms.FormStage;
import com.prinolor.koacorn.forms.FormTextShower;
import com.prinolor.koacorn.forms.FormToast;
import com.prinolor.koacorn.forms.OptionPref;
import com.prinolor.koacorn.game.GameObject.GameMessage;
import com.prinolor.koacorn.game.GameStage.StageState;
import com.prinolor.koacorn.game.Items.GameItem;
import com.prinolor.koacorn.game.LifeObject.LifeObjectState;
import com.prinolor.koacorn.game.StageFunctions.StageFunction;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.LevelTables;
import com.prinolor.koacorn.gameutil.StringDB;
import com.prinolor.koacorn.skill.BuffNerfs.BuffStageHeal;
import com.prinolor.koacorn.skill.PassiveSkills.PassiveData;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

public class GameStages {
	
	/**
	 * Number of function columns, function0 to function2, that NormalStage.start reads from a
	 * stage row; each non-empty one that resolves becomes a StageFunction hooked into the stage.
	 */
	static final int STAGE_FUNCTION_SIZE = 3;
	
	/**
	 * Count of visual drop items for a kill: getLevelSqrt of the level is truncated to int, passed
	 * through getLevelSqrt again and truncated again; the trailing multiply by one leaves it as
	 * is. Callers use it directly as a loop count or divide it by the party size first.
	 */
	static int getLevelDropSize(int level) {
		int nsize = (int)LevelTables.live.getLevelSqrt(level);
		return (int)(LevelTables.live.getLevelSqrt(nsize)) * 1;
	}
	
	/**
	 * Shared base for every stage: holds the stage and boss timers, the current StageState, the
	 * source table and the StageGain for the run, and implements the reward methods that
	 * subclasses call from eventOnDie. Subclasses override start, update, stageClear and
	 * stageFail; the empty versions here do nothing.
	 */
	public static class DefaultStage {
		/**
		 * Seconds allowed for the boss fight; copied into bosstimeLimit by start and again when
		 * NormalStage enters BOSS.
		 */
		static final float BOSSLIMITTIME=60;
		int scene=1;
		int stage=1;

		/**
		 * True once the boss has been spawned; switches updateTimeUI to the boss countdown and
		 * lets update refresh the boss bar.
		 */
		boolean bBossTime=false;
		float bosstimeLimit=0;
		public float timeLimit=90;	//90초
		/**
		 * Seconds spent in the current state; setState resets it to zero, so every result-state
		 * delay is measured from entering that state.
		 */
		float stateTime=0;
		public StageState stageState=StageState.START;
		/**
		 * Table passed to start; subclasses read wave, monster and map columns from its row at
		 * sdbIndex.
		 */
		StringDB rSDB = null;
		/**
		 * Default background images, replaced by the row's map_fd and map_ff in NormalStage.start
		 * before GameField.live.start receives them.
		 */
		String map_fd = "images/bg/bg_002_fd.png";
		String map_ff = "images/bg/bg_002_ff.png";
		StageGain stageGain = new StageGain();
		/**
		 * Per-stage hooks built from the row's function columns; they receive forwarded messages,
		 * updates, deaths and spawns.
		 */
		Array<StageFunction> stageFunctions = new Array<StageFunction>();
		/**
		 * Resets the gain record with one entry per party player, so each shows up in the reward
		 * dialog even with nothing gained, then stores the table and position and restores both
		 * timers. Subclasses call this first and then set their own timeLimit and fields.
		 */
		public void start(StringDB sdb, int scene, int stage) {
			this.stageGain.clear();
			for(int i = 0;i < User.live.mPlayers.size;i++) {
				Player player = User.live.mPlayers.get(i);
				if (player.party) {
					this.stageGain.addPlayer(player);
				}
			}
			this.rSDB=sdb;
			this.scene=scene;
			this.stage=stage;
			bBossTime=false;
			bosstimeLimit=BOSSLIMITTIME;
			timeLimit =90;
			FormStage.live.showBtnOut();
		}
		public void takeIn(GameObject gameObject) {
			GameField.live.takeIn(gameObject);
		}
		void stageFail() {
		}
		void stageClear() {
		}
		//아이템 생성
		void dropItem2(GameObject gameObject, int itemObjectSize, String itemName) {
			// Spawns itemObjectSize ItemObject instances of count 1 at gameObject into the field;
			// it grants nothing itself, the matching reward call does that. A size of zero or less
			// spawns none.
			for(int i = 0;i < itemObjectSize;i++) {
				ItemObject itemObject = new ItemObject(gameObject, itemName, 1);
				takeIn(itemObject);
			}
		}
		//아이템 생성
		void dropItem3(GameObject dropper, GameObject gainer, int itemObjectSize, String itemName) {
			// Same as dropItem2 but also hands a gainer to each ItemObject; callers pass null for
			// items not tied to one player.
			for(int i = 0;i < itemObjectSize;i++) {
				ItemObject itemObject = new ItemObject(dropper, gainer, itemName, 1);
				takeIn(itemObject);
			}
		}
		/**
		 * Grants through User and records the requested amount; unlike the other reward methods it
		 * keeps no surplus figure.
		 */
		public void rewardItem(String itemName, int itemSize, GameObject monster) {
			User.live.rewardItem(itemName, itemSize);
			stageGain.addItem(itemName, itemSize);
		}
		/**
		 * User returns the amount actually granted; all of it goes into the total, and anything
		 * above the request goes into the matching extra bucket. A request of 100 that comes back
		 * as 120 adds 120 to the total and 20 to the extra, which the reward dialog later shows as
		 * 100 and 20; a return at or below the request records no extra.
		 */
		public void rewardEnergyStone(String itemName, int itemSize, GameObject monster) {
			int ret = User.live.rewardEnergyStone(itemName, itemSize);
			stageGain.addEnergyStone(ret);
			if (ret > itemSize) {
				stageGain.addaddedEnergyStone(ret - itemSize);
			}
		}
		public void rewardGold(int value, GameObject monster) {
			int ret = User.live.rewardGold(value);
			stageGain.addGold(ret);
			if (ret > value) stageGain.addaddedGold(ret - value);
		}
		public void rewardAcorn(int value, GameObject monster) {
			int ret = User.live.rewardAcorn(value);
			stageGain.addAcorn(ret);
			if (ret > value) stageGain.addaddedAcorn(ret - value);
		}
		/**
		 * BigFloat form of the same pattern: the surplus is worked out on a copy of ret, so the
		 * amount recorded in the total is left as it was. The test takes a compareTo result of
		 * exactly 1 as greater.
		 */
		public void rewardEquipSkillPoint(GameObject player, BigFloat value, GameObject monster) {
			BigFloat ret = User.live.rewardEquipSkillPoint(player, value);
			stageGain.addEquipSkillPoint(player, ret);
			if (ret.compareTo(value) == 1) {
				BigFloat temp = new BigFloat(ret);
				temp.decNumber(value);
				stageGain.addMoreEquipSkillPoint(player, temp);
			}
		}
		public void rewardMonsterKnowPoint(GameObject player, BigFloat value, GameObject monster) {
			BigFloat ret = User.live.rewardMonsterKnowPoint(player, value);
			stageGain.addMonsterKnowPoint(player, ret);
			if (ret.compareTo(value) == 1) {
				BigFloat temp = new BigFloat(ret);
				temp.decNumber(value);
				stageGain.addMoreMonsterKnowPoint(player, temp);
			}
			
		}
		public void rewardFireResist(GameObject player, BigFloat value, GameObject monster) {
			BigFloat ret = User.live.rewardFireResist(player, value);
			stageGain.addFireResist(player, ret);
			if (ret.compareTo(value) == 1) {
				BigFloat temp = new BigFloat(ret);
				temp.decNumber(value);
				stageGain.addMoreFireResistPoint(player, temp);
			}
		}
		public void rewardAncestorKnowPoint(GameObject player, BigFloat value, GameObject monster) {
			BigFloat ret = User.live.rewardAncestorKnowPoint(player, value);
			stageGain.addAncestorKnowPoint(player, ret);
			if (ret.compareTo(value) == 1) {
				BigFloat temp = new BigFloat(ret);
				temp.decNumber(value);
				stageGain.addMoreAncestorKnowPoint(player, temp);
			}
		}
		/**
		 * Besides recording exp, a non-zero value spawns Exp items aimed at the player: the level
		 * drop size split evenly across the party, at least one. A drop size of 5 with 3 party
		 * members gives 1, and 2 with 3 members gives 0, raised to 1. The coin and dice buff
		 * passives are merged, and a positive expUp spawns the same count of ExpPlus items too.
		 */
		public void rewardExp(GameObject player, BigFloat value, GameObject monster) {
			BigFloat ret = User.live.rewardExp(player, value);
			if (!value.isZero()) {
				int nparty = User.live.getPartySize();
				int nsize = (int)(getLevelDropSize(monster.getLevel()));
				nsize = (int)(nsize / nparty);
				if (nsize == 0) nsize = 1;
				dropItem3(monster, player, (int)(nsize), "Exp");
				
				PassiveData passiveData = User.live.coinBuffList.getPassiveData();
				PassiveData data = User.live.diceBuffList.getPassiveData();
				passiveData.murge(data);
				if (passiveData.expUp > 0) {
					dropItem3(monster, player, (int)(nsize), "ExpPlus");
				}
			}
			// Recording runs even for a zero value, so every call creates the player's entry if it
			// is missing.
			stageGain.addExp(player, ret);
			if (ret.compareTo(value) == 1) {
				BigFloat temp = new BigFloat(ret);
				temp.decNumber(value);
				stageGain.addMoreExp(player, temp);
			}
		}
		/**
		 * Counts timeLimit down in every state except the three result states and BOSS, and
		 * bosstimeLimit only in BOSS; either going below zero switches to FAILRESULT once and
		 * skips the UI refresh for that frame. The subclasses' START branch keeps bosstimeLimit at
		 * 0, which is not below zero, so the boss check stays quiet until entering BOSS sets it to
		 * BOSSLIMITTIME. Subclasses call this first and then run their own state switch.
		 */
		public void update(float delta) {
			stateTime+=delta;
			if (stageState!=StageState.FAILRESULT &&
					stageState!=StageState.CLEARRESULT &&
					stageState!=StageState.FINISHRESULT &&
					stageState!=StageState.BOSS) timeLimit-=delta;
			if (timeLimit<0) {
				if (stageState!=StageState.FAILRESULT) setState(StageState.FAILRESULT);
				return;
			}
			
			if (stageState==StageState.BOSS) bosstimeLimit-=delta;
			if (bosstimeLimit<0) {
				if (stageState!=StageState.FAILRESULT) setState(StageState.FAILRESULT);
				return;
			}
			if (bBossTime) {
				updateBossUI();
			}
			updateTimeUI();
		}
		float getTimeLimit() {
			return timeLimit;
		}
		/**
		 * Hides all five stage dialogs so setState can then show exactly one.
		 */
		private void setVisibleAll(boolean value) {
			FormStage.live.dlgStart.setVisible(value);
			FormStage.live.dlgBoss.setVisible(value);
			FormStage.live.dlgResultClear.setVisible(value);
			FormStage.live.dlgResultFail.setVisible(value);
			FormStage.live.dlgResultFinish.setVisible(value);
		}
		public StageState getStageState() {
			return stageState;
		}
		/**
		 * Resets stateTime, then applies the state's side effects: START plays the first music
		 * track at the option volume and mutes the second, BOSS moves the second track's position
		 * and swaps the volumes, and each result state calls stageResulted before showing its own
		 * dialog. MONSTER only hides the dialogs. Calling it again with the current state reruns
		 * these effects, which is why callers test the state first.
		 */
		void setState(StageState state) {
			stateTime=0;
			stageState=state;

			switch(stageState) {
			case START: 	
				MusicManager.instance.setVolume(OptionPref.live.getBGBPlaySoundVolume()); 
				MusicManager.instance.setVolume2(0);
				setVisibleAll(false);
				FormStage.live.dlgStart.setVisible(true);
				break;
			case MONSTER: 	
				setVisibleAll(false);
				break;
			case BOSS: 		
				MusicManager.instance.setPosition2(19);
				MusicManager.instance.setVolume2(OptionPref.live.getBGBPlaySoundVolume()); 
				MusicManager.instance.setVolume(0);
				setVisibleAll(false);
				FormStage.live.dlgBoss.setVisible(true);
				break;
			case CLEARRESULT: 	stageResulted(); setVisibleAll(false); FormStage.live.dlgResultClear.setVisible(true); break;
			case FAILRESULT: 	stageResulted(); setVisibleAll(false); FormStage.live.dlgResultFail.setVisible(true); break;
			case FINISHRESULT: 	stageResulted(); setVisibleAll(false); FormStage.live.dlgResultFinish.setVisible(true); break;
			}
		}
		void stageResulted() {
			GameField.live.stageResulted();
		}
		public String getSceneName() {
			return "";
		}
		public String getStageWaveText() {
			return "";
		}
		/**
		 * Linear scan for the first row whose stage column equals stage; the scene argument takes
		 * no part in the match. Returns -1 when no row matches, which callers test before reading
		 * row fields.
		 */
		int findStageIndex(StringDB sdb, int scene, int stage) {
			for(int i = 0;i < sdb.size();i++) {
				if (sdb.getFieldValueInteger(i, "stage")==stage) return i;
			}
			return -1;
		}
		/**
		 * Empty hook; subclasses call super first and then hand out their kill rewards.
		 */
		public void eventOnDie(GameObject gameObject) {
		}
		public boolean allowInOut() {
			return true;
		}
		public void showDamaged(GameObject gameObject, BigFloat value, boolean bcritical) {
			FormTextShower.live.showDamage(gameObject, value, bcritical);
		}
		/**
		 * Splits the boss health rate into hpMagnification pages: block is one page's share,
		 * hpPage the whole pages left and value the fill of the current page. With hpMagnification
		 * 4 and a rate of 0.6, block is 0.25, hpPage 2, modvalue 0.1 and value 0.4, so the bar
		 * shows 0.4 on page 3. An exact boundary such as 0.5 gives value 0, shown instead as a
		 * nearly full bar of 0.999 on page 2 rather than an empty page 3.
		 */
		public void updateBossUI() {
			Monster monster = GameField.live.getBossMonster();
			if (monster!=null) {
				String bossName = AData.attrib_MonsterSDB.getFieldValueString(monster.unitName, "viewname");
				float totalrate = monster.hp.getRateByMax();
				float block = 1.0f / monster.hpMagnification;
				int hpPage = (int)(totalrate / block);
				float modvalue = totalrate - hpPage * block;
				float value = modvalue / block;
				if (value==0) {
					value = 0.999f;
					hpPage--;
				}
				
				FormStage.live.setBossUI(bossName, value, (hpPage+1));
			}
		}
		/**
		 * The int cast truncates, so 59.7 seconds shows as 59.
		 */
		public void updateTimeUI() {
			if (bBossTime) {
				String str = "Boss:" + (String.valueOf((int)(bosstimeLimit)));
				FormStage.live.setTimeUI(str);
			} else {
				String str = "Time:" + (String.valueOf((int)(timeLimit)));
				FormStage.live.setTimeUI(str);
			}
		}
		
		/**
		 * Delivers the message to the field first, then to each stage function in list order.
		 */
		public void sendMessage(GameObject sender, GameMessage message, GameObject target) {
			GameField.live.sendMessage(sender, message, target);
			for(int i = 0;i < stageFunctions.size;i++) {
				stageFunctions.get(i).sendMessage(sender, message, target);
			}
		}
	}
	
	//웨이브버전 스테이지데이터
	public static class NormalStage extends DefaultStage {
		/**
		 * Main stage table runner: wavesize waves of pawns, gold mobs and wmobs, then boss pawns
		 * and a boss. waveCount counts waves already spawned; the fields below are filled from the
		 * row found in start.
		 */
		public int waveCount=0;
		int wavesize=0;
		int moblevel=1;
		String mobs="";
		int mobsize=1;
		String pawns="";
		int pawnsize=1;
		String wmobs="";
		int wmobsize=1;
		//보스전 
		String bosspawns="";
		int bosspawnsize=1;
		String boss="";
		int bosshprate=1;
		
		/**
		 * Row of AData.stage_mainSDB for this stage, or -1; stageClear and stageFail step it
		 * forward or back to choose the next stage.
		 */
		int sdbIndex=-1;
		@Override
		public String getSceneName() {
			return AData.stage_mainSDB.getFieldValueString(sdbIndex, "scenename");
		}
		/**
		 * Stage functions see every death first. A player below level 20 who dies while another
		 * kind-1 object is still on the field brings up a toast pointing to the beginner dungeon.
		 * A monster with bgoldmob pays gold for its level capped at the highest player level, so a
		 * level 40 monster with a top player of level 30 pays level-30 gold; the drop count and
		 * sound use the monster's own level and happen only when the gold is non-zero.
		 */
		@Override
		public void eventOnDie(GameObject gameObject) {
			super.eventOnDie(gameObject);
			for(int i = 0;i < stageFunctions.size;i++) {
				stageFunctions.get(i).eventOnDie(gameObject);
			}
			if (gameObject instanceof Player) {
				Player player = (Player)gameObject;
				if (player.getLevel() < 20 && GameField.live.getKindredCount(1) > 0) {
					//저레벨 캐릭터는 초보자던전에서 키우세요!
					FormToast.live.toast("저레벨 캐릭터는 초보자던전에서 키우세요!", 6);
				}
			}
			if (gameObject instanceof Monster) {
				Monster monster = (Monster)gameObject;
				int rewardlevel = monster.getLevel();
				if (rewardlevel > GameField.live.getPlayerHighLevel()) rewardlevel = GameField.live.getPlayerHighLevel();
				if (monster.bgoldmob) {
					int gold = AConst.getMonsterGold(rewardlevel);
					rewardGold(gold, gameObject);
					
					if (gold != 0) {
						int nsize = (int)(getLevelDropSize(monster.getLevel()));
						dropItem3(monster, null, (int)(nsize), "GOL");
						//게임중에 흐르는 사운드
						GameStage.live.playSound("sounds/u_gold.wav");
					}
				}
				boolean bBoss = monster.bBoss;
			}
		}
		
		/**
		 * Shows the wave being fought, counted from one and held at wavesize: with wavesize 5,
		 * waveCount 0 gives (1/5), and waveCount 5, during the boss, also gives (5/5).
		 */
		@Override
		public String getStageWaveText() {
			String str = "STAGE " + String.valueOf(stage);
			int curwave = waveCount;
			curwave++;
			if (curwave > wavesize) curwave = wavesize;
			String wavestr = "(" + String.valueOf(curwave) + "/" + String.valueOf(wavesize) +")";
			return str + " " + wavestr;
		}
		/**
		 * Reads the row's wave, monster, boss and map columns and rebuilds the stage functions;
		 * when no row is found the earlier field values stay. Stage functions get onStart after
		 * setState(START) and before the field is started with the maps.
		 */
		@Override
		public void start(StringDB sdb, int scene, int stage) {
			super.start(sdb, scene, stage);
			FormStage.live.showBtnRecommend();
			
			sdbIndex = findStageIndex(AData.stage_mainSDB, scene, stage);
			if (sdbIndex!=-1) {
				wavesize = rSDB.getFieldValueInteger(sdbIndex, "wavesize");
				moblevel = rSDB.getFieldValueInteger(sdbIndex, "moblevel");
				mobs = rSDB.getFieldValueString(sdbIndex, "mobs");
				mobsize = rSDB.getFieldValueInteger(sdbIndex, "mobsize");
				pawns = rSDB.getFieldValueString(sdbIndex, "pawns");
				pawnsize = rSDB.getFieldValueInteger(sdbIndex, "pawnsize");
				wmobs = rSDB.getFieldValueString(sdbIndex, "wmobs");
				wmobsize = rSDB.getFieldValueInteger(sdbIndex, "wmobsize");
				
				bosspawns = rSDB.getFieldValueString(sdbIndex, "bosspawns");
				bosspawnsize = rSDB.getFieldValueInteger(sdbIndex, "bosspawnsize");
				boss = rSDB.getFieldValueString(sdbIndex, "boss");
				bosshprate = rSDB.getFieldValueInteger(sdbIndex, "bosshprate");
				
				map_fd = rSDB.getFieldValueString(sdbIndex, "map_fd");
				map_ff = rSDB.getFieldValueString(sdbIndex, "map_ff");
				
				stageFunctions.clear();
				for(int i = 0;i < STAGE_FUNCTION_SIZE;i++) {
					String fname = sdb.getFieldValueString(sdbIndex, "function" + String.valueOf(i));
					// Empty function columns are skipped, and a name StageFunctions cannot resolve
					// is left out without notice.
					if (!fname.equals("")) {
						StageFunction func = StageFunctions.getStageFunction(fname);
						if (func!=null)
							stageFunctions.add(func);
					}
				}
			}
			// These run after super.start and the row reads, so every start begins at 90 seconds
			// with no waves spawned.
			timeLimit=90;
			waveCount=0;
			bBossTime = false;
			setState(StageState.START);
			for(int i = 0;i < stageFunctions.size;i++) {
				stageFunctions.get(i).onStart();
			}
			GameField.live.start(map_fd, map_ff);
		}
		/**
		 * Spawns one wave from the colon-separated name lists, each monster placed right of the
		 * rightmost player at x + 1300 plus a random offset, on a lane from getYPosition with a
		 * random 0 to 100 input. Pawns come first at 70% scale within 100 units of that point,
		 * then mobsize gold mobs and wmobsize wmobs 300 to 400 units further at moblevel. An empty
		 * list logs and spawns nothing for that group; each spawned monster goes to the stage
		 * functions' matching hook after takeIn.
		 */
		void addMonsterWave() {
			ArrayList<String> mobnames = StringDB.getTokens(mobs, ":");
			ArrayList<String> wmobnames = StringDB.getTokens(wmobs, ":");
			
			ArrayList<String> pawnnames = StringDB.getTokens(pawns, ":");
			//소환몹 
			int level = moblevel - 10;
			if (level < 0) level = 1;
			int xpos = 1300; 
			for(int i=0;i<pawnsize;i++) {
				if ( pawnnames.size()==0 ) {
					System.out.println("addMonsterWave : size = 0");
					continue;
				}
				int index = MathUtils.random(0, pawnnames.size()-1);
				String mobName = pawnnames.get(index);
				float xx = 100f * MathUtils.random();
				float yy = 100f * MathUtils.random();
				Monster monster = new Monster(mobName, level);
				float scale =  monster.getScale() * 0.7f;
				monster.setScale(scale);
				monster.setPosition( GameField.live.getRightPlayer().x+xpos + xx, GameField.live.getYPosition(yy));
				monster.loadAttrib(); 
				takeIn(monster);
				for(int j = 0;j < stageFunctions.size;j++) {
					stageFunctions.get(j).onTakeInPawn(monster);
				}
			}
			level = moblevel;
			for(int i=0;i<mobsize;i++) {
				if ( mobnames.size()==0 ) {
					System.out.println("addMonsterWave : size = 0");
					continue;
				}
				int index = MathUtils.random(0, mobnames.size()-1);
				String mobName = mobnames.get(index);
				float xx = 100f * MathUtils.random() + 300;
				float yy = 100f * MathUtils.random();
				Monster monster = new Monster(mobName, level);
				monster.setPosition( GameField.live.getRightPlayer().x+xpos + xx, GameField.live.getYPosition(yy));
				monster.loadAttrib();
				takeIn(monster);
				// Only monsters with this flag pay gold on death in eventOnDie.
				monster.bgoldmob = true;
				for(int j = 0;j < stageFunctions.size;j++) {
					stageFunctions.get(j).onTakeInMob(monster);
				}
			}
			for(int i=0;i<wmobsize;i++) {
				if ( wmobnames.size()==0 ) {
					System.out.println("addMonsterWave : size = 0");
					continue;
				}
				int index = MathUtils.random(0, wmobnames.size()-1);
				String mobName = wmobnames.get(index);
				// wmob names missing from the monster table are logged and skipped rather than
				// built.
				if ( AData.attrib_MonsterSDB.getNameIndex(mobName)==-1 ) {
					System.out.println("addMonsterWave : Not Found " + mobName);
					continue;
				}
				float xx = 100f * MathUtils.random() + 300;
				float yy = 100f * MathUtils.random();
				Monster monster = new Monster(mobName, level);
				monster.setPosition( GameField.live.getRightPlayer().x+xpos + xx, GameField.live.getYPosition(yy));
				monster.loadAttrib();
				takeIn(monster);
				for(int j = 0;j < stageFunctions.size;j++) {
					stageFunctions.get(j).onTakeInWMob(monster);
				}
			}
		}
		/**
		 * Spawns bosspawnsize pawns at moblevel and 70% scale, then the boss at the base spawn x
		 * on lane input 50. bBoss and the hp magnification are set before loadAttrib and takeIn;
		 * that magnification is also the page count updateBossUI divides the bar into.
		 */
		void addBossMonster() {
			ArrayList<String> bosspawnnames = StringDB.getTokens(bosspawns, ":");
			//소환몹 
			int xpos = 1300; 
			for(int i=0;i<bosspawnsize;i++) {
				if ( bosspawnnames.size()==0 ) {
					System.out.println("addBossMonster : size = 0");
					continue;
				}
				int index = MathUtils.random(0, bosspawnnames.size()-1);
				String mobName = bosspawnnames.get(index);
				float xx = 100f * MathUtils.random();
				float yy = 100f * MathUtils.random();
				Monster monster = new Monster(mobName, moblevel);
				float scale =  monster.getScale() * 0.7f;
				monster.setScale(scale);
				monster.setPosition( GameField.live.getRightPlayer().x+xpos + xx, GameField.live.getYPosition(yy));
				monster.loadAttrib(); 
				takeIn(monster);
				for(int j = 0;j < stageFunctions.size;j++) {
					stageFunctions.get(j).onTakeInBossPawn(monster);
				}
			}
			String mopName = boss;
			Monster monster = new Monster(mopName, moblevel);
			monster.bBoss = true;
			monster.setHpMagnification(bosshprate);
			monster.setPosition(GameField.live.getRightPlayer().x+xpos, 
					GameField.live.getYPosition(50));
			monster.loadAttrib();
			takeIn(monster);
			monster.bgoldmob = true;
			for(int i = 0;i < stageFunctions.size;i++) {
				stageFunctions.get(i).onTakeInBoss(monster);
			}
		}
		/**
		 * Below user level 100 a bubble reacts first. The stage then steps back one row, staying
		 * at row 0 at the start of the table, restarts that row and saves it as both the current
		 * and the cleared stage. When the index is past the table, the user's saved scene and
		 * stage restart instead and nothing is saved.
		 */
		@Override
		void stageFail() {
			if (User.live.getUserLevel() < 100) FormBubble.live.stageFail();

			if (sdbIndex > 0) {
				sdbIndex--;
			}
			if (sdbIndex < AData.stage_mainSDB.size()) {
				int scene = AData.stage_mainSDB.getFieldValueInteger(sdbIndex, "scene");
				int stage = AData.stage_mainSDB.getFieldValueInteger(sdbIndex, "stage");
				GameStage.live.start(AData.stage_mainSDB, "stage_main", scene, stage);
				User.live.setSceneStage(scene, stage);
				User.live.setClearSceneStage(scene, stage);
				User.live.save();
			} else {
				GameStage.live.start(AData.stage_mainSDB, "stage_main", User.live.varUser.scene, User.live.varUser.stage.get());
			}
		}
		/**
		 * Marks the finished row cleared, moves to the next row and starts it as the current
		 * stage; past the last row the user's saved scene and stage restart. The user is saved
		 * either way.
		 */
		@Override
		void stageClear() {
			if (sdbIndex < AData.stage_mainSDB.size()) {
				int scene = AData.stage_mainSDB.getFieldValueInteger(sdbIndex, "scene");
				int stage = AData.stage_mainSDB.getFieldValueInteger(sdbIndex, "stage");
				User.live.setClearSceneStage(scene, stage);
			} 
			
			sdbIndex++;
			if (sdbIndex < AData.stage_mainSDB.size()) {
				int scene = AData.stage_mainSDB.getFieldValueInteger(sdbIndex, "scene");
				int stage = AData.stage_mainSDB.getFieldValueInteger(sdbIndex, "stage");
				GameStage.live.start(AData.stage_mainSDB, "stage_main", scene, stage);
				User.live.setSceneStage(scene, stage);
			} else {
				GameStage.live.start(AData.stage_mainSDB, "stage_main", User.live.varUser.scene, User.live.varUser.stage.get());
			}
			User.live.save();
		}
		
		/**
		 * True when every kind-1 object is either slipped down or passes ableAct, and also for an
		 * empty list; MONSTER waits on this so waves spawn only when no standing character is held
		 * up.
		 */
		boolean ableTogather() {
			Array<LifeObject> objects = GameField.live.getKindredLifeObjects(1);
			for(int i = 0;i < objects.size;i++) {
				LifeObject obj = objects.get(i);
				if (obj.lifeObjectState!=LifeObjectState.SLIPDOWN && !obj.ableAct()) return false;
			}
			return true;
		}
		
		/**
		 * oldstateTime is taken before super.update adds delta, so GameTimes.isPass can test the
		 * 2-second mark against this frame's step. A missing rightmost player fails the stage,
		 * which also keeps the spawn code from reading its position. MONSTER spawns a wave
		 * whenever the field is empty and ableTogather holds; after wavesize waves it spawns the
		 * boss, enters BOSS and starts the boss timer. Result states fade out at 2 seconds and
		 * move on after 3.
		 */
		@Override
		public void update(float delta) {
			float oldstateTime = stateTime;
			super.update(delta);
			
			for(int i = 0;i < stageFunctions.size;i++) {
				stageFunctions.get(i).update(delta);
			}
			
			Player player = GameField.live.getRightPlayer();
			if (player == null && stageState != StageState.FAILRESULT) {
				setState(StageState.FAILRESULT);
			}
			
			switch(stageState) {
			case START:
				// START keeps the wave count and boss flags reset every frame until it hands over
				// to MONSTER after one second.
				waveCount=0;
				bBossTime = false; bosstimeLimit=0;
				FormStage.live.updateUI();
				if (stateTime>1) {
					setState(StageState.MONSTER);
				}
				break;
			case MONSTER:
				if (GameField.live.getMonsterCount()==0 && ableTogather()) {
					if (waveCount < wavesize) {
						addMonsterWave();
						FormCharacter.live.updateUI();
						FormStage.live.updateUI();
						waveCount++;
					} else {
						addBossMonster();
						FormCharacter.live.updateUI();
						setState(StageState.BOSS);
						bBossTime = true;
						bosstimeLimit=BOSSLIMITTIME;
						FormStage.live.updateUI();
					}
				} 
				break;
			case BOSS:
				if (GameField.live.getMonsterCount()==0) {
					setState(StageState.CLEARRESULT);
				}
				break;
			case CLEARRESULT:
				if (GameTimes.isPass(oldstateTime,2,delta)) {
					GameField.live.fadeInOut.fadeOut();
				}
				if (stateTime>3) stageClear();
				break;
			case FAILRESULT:
				if (GameTimes.isPass(oldstateTime,2,delta)) {
					GameField.live.fadeInOut.fadeOut();
				}
				if (stateTime>3) stageFail();
				break;
			}
		}
		
		
	}
	
	//모든 던전의 기본클래스 동물 잡아서 성장하는 던젼, 마릿수로 진행, 레벨로 레벨 설정
	public static class LeveledStage extends DefaultStage implements DialogListener, ADSListener {
		/**
		 * Dungeon base: mobs are scaled to the party's top character level, waves come in a fixed
		 * count, health is refilled between waves, fallen party members can be revived by an ad
		 * and a reward summary shows before leaving. Subclasses add their rewards in eventOnDie.
		 */
		int sdbIndex=-1;
		public int waveCount=0;
		int wavesize=0;
		int moblevel=1;
		String mobs="";
		int mobsize=1;
		String boss="";
		int bosshprate=1;
		GameTimes.CoolTime coolTimeAllDie = new GameTimes.CoolTime(5);
		/**
		 * update restarts this every frame that at least one kind-1 object exists, so it can only
		 * finish after a run of frames with none, which then fails the stage.
		 */
		GameTimes.DoingTime doingTimeAllDie = new GameTimes.DoingTime(5);
		public boolean allowInOut() {
			return true;
		}
		@Override
		public String getSceneName() {
			return sdbIndex==-1 ? "" : "레벨화 던전";
		}
		void setLeveledMobLevel(int lv) {
			moblevel = lv;
		}
		
		/**
		 * Same counting as NormalStage: waveCount 2 of 8 shows (3/8), held at wavesize once the
		 * last wave is out.
		 */
		@Override
		public String getStageWaveText() {
			String str = "Dungeon ";
			int curwave = waveCount;
			curwave++;
			if (curwave > wavesize) curwave = wavesize;
			String wavestr = "(" + String.valueOf(curwave) + "/" + String.valueOf(wavesize) +")";
			return str + " " + wavestr;
		}
		/**
		 * Resets moblevel to the row's value and adds leveledLevel, dropping the character-level
		 * bonus start added; a row moblevel of 5 and leveledLevel 3 give 8. Without a row the
		 * offset adds to the current moblevel.
		 */
		public void setLeveledLevel(int leveledLevel) {
			if (sdbIndex != -1) moblevel = rSDB.getFieldValueInteger(sdbIndex, "moblevel");
			moblevel += leveledLevel;
		}
		/**
		 * Mob level is the row's moblevel plus the highest party character level, or plus 1 with
		 * no party character: row 5 and a level 30 character give 35. The dungeon allows 360
		 * seconds, and the map names are read from the row and passed straight to the field.
		 */
		@Override
		public void start(StringDB sdb, int scene, int stage) {
			super.start(sdb, scene, stage);
			sdbIndex=findStageIndex(rSDB, scene, stage);
			if (sdbIndex!=-1) {
				wavesize = rSDB.getFieldValueInteger(sdbIndex, "wavesize");
				moblevel = rSDB.getFieldValueInteger(sdbIndex, "moblevel");
				mobs = rSDB.getFieldValueString(sdbIndex, "mobs");
				mobsize = rSDB.getFieldValueInteger(sdbIndex, "mobsize");
				boss = rSDB.getFieldValueString(sdbIndex, "boss");
				bosshprate = rSDB.getFieldValueInteger(sdbIndex, "bosshprate");
			}
			
			int charLevel = 1;
			Player charPref = User.live.getMaxPartyedCharLevel();
			if (charPref!=null) charLevel = charPref.getLevel();
			moblevel += charLevel;
			timeLimit = 360;
			waveCount=0;
			setState(StageState.START);
			String map_fd = rSDB.getFieldValueString(sdbIndex, "map_fd");
			String map_ff = rSDB.getFieldValueString(sdbIndex, "map_ff");
			GameField.live.start(map_fd, map_ff);
		}
		
		/**
		 * Spawns mobsize monsters from the colon-separated list at moblevel, spread over 500 units
		 * past x + 1300 of the rightmost player. loadAttrib runs before placement, and each
		 * monster's exp is cut to 30% after takeIn.
		 */
		void addMonsterWave() {
			ArrayList<String> mobnames = StringDB.getTokens(mobs, ":");
			int level = moblevel;
			if (User.live.getPartySize() < 1) {
			}
			
			int xpos = 1300; 
			for(int i=0;i<mobsize;i++) {
				if ( mobnames.size()==0 ) {
					System.out.println("addMonsterWave : size = 0");
					continue;
				}
				int index = MathUtils.random(0, mobnames.size()-1);
				String mobName = mobnames.get(index);
				float xx = 500f * MathUtils.random();
				float yy = 100f * MathUtils.random();
				Monster monster = new Monster(mobName, level);
				monster.loadAttrib();
				monster.setPosition( GameField.live.getRightPlayer().x+xpos + xx, GameField.live.getYPosition(yy));
				takeIn(monster);
				monster.exp.mulNumber(0.3f);
			}
			
		}
		
		/**
		 * Any failure returns to the user's saved main stage and saves the user.
		 */
		void stageFail() {
			GameStage.live.start(AData.stage_mainSDB, "stage_main", User.live.varUser.scene, User.live.varUser.stage.get());
			User.live.save();
		}
		/**
		 * Moves to the next row of the same table and starts it as a leveled stage; past the last
		 * row it returns to the user's saved main stage. The user is saved either way.
		 */
		void stageClear() {
			sdbIndex++;
			if (sdbIndex < rSDB.size()) {
				int scene = rSDB.getFieldValueInteger(sdbIndex, "scene");
				int stage = rSDB.getFieldValueInteger(sdbIndex, "stage");
				GameStage.live.start(rSDB, "stage_leveled", scene, stage);
			} else {
				GameStage.live.start(AData.stage_mainSDB, "stage_main", User.live.varUser.scene, User.live.varUser.stage.get());
			}
			User.live.save();
		}
		/**
		 * When a player dies outside a sweep run, a message box offers revival for watching an ad;
		 * its OkRevive answer comes back through dialogResult with this stage as listener.
		 */
		@Override
		public void eventOnDie(GameObject gameObject) {
			super.eventOnDie(gameObject);
			if (gameObject instanceof Player && !GameStage.live.bSweep) {
				DialogMessageBox.live.setMessage("던전", "광고를 보고 캐릭터를 다시 살리겠습니까?");
				DialogMessageBox.live.showDialog(this, "OkRevive", "Cancel", 5);
				DialogMessageBox.live.setCloseOption(true);
			}
		}
		
		/**
		 * True when every standing kind-1 object has at least 90% health; slipped-down ones are
		 * ignored, and a rate of exactly 0.90 passes.
		 */
		boolean checkHp() {
			Array<LifeObject> objects = GameField.live.getKindredLifeObjects(1);
			for(int i = 0;i < objects.size;i++) {
				LifeObject obj = objects.get(i);
				if (obj.lifeObjectState!=LifeObjectState.SLIPDOWN && obj.hp.getRateByMax() < 0.90f) return false;
			}
			return true;
		}
		boolean ableTogather() {
			Array<LifeObject> objects = GameField.live.getKindredLifeObjects(1);
			for(int i = 0;i < objects.size;i++) {
				LifeObject obj = objects.get(i);
				if (obj.lifeObjectState!=LifeObjectState.SLIPDOWN && !obj.ableAct()) return false;
			}
			return true;
		}
		
		/**
		 * An ad completion flagged by onUnityAdsFinish is picked up here and the revive runs
		 * inside the frame update rather than in the callback. The all-dead timer fails the stage
		 * on its own, apart from timeLimit. Result states show the reward dialog at 2 seconds,
		 * fade at 3 and leave after 4.
		 */
		@Override
		public void update(float delta) {
			float oldstateTime = stateTime;
			super.update(delta);
			
			if (bOnUnityAdsFinish) {
				bOnUnityAdsFinish = false;
				reviveChar();
			}
			
			//모든 캐릭터가 죽은 상태가 계속되면 실패처리
			doingTimeAllDie.update(delta);
			int ncount = GameField.live.getKindredCount(1);
			if (ncount > 0) {
				doingTimeAllDie.start();
			}
			if (doingTimeAllDie.isFinish() && stageState!=StageState.FAILRESULT) {
				setState(StageState.FAILRESULT);
			}
			
			switch(stageState) {
			case START:
				waveCount=0;
				bBossTime = false; bosstimeLimit=0;
				FormStage.live.updateUI();
				if (stateTime>1) {
					setState(StageState.MONSTER);
				}
				break;
			case MONSTER:
				//모든 몬스터가 사라지고 캐릭터가 보중될경우 (캐릭터가 살아 있기 때문에)
				if (GameField.live.getMonsterCount()==0 && ableTogather()) {
					// Clear is decided here rather than through BOSS: once waveCount reaches
					// wavesize and the field is empty, the stage is won.
					if (waveCount == wavesize) {
						setState(StageState.CLEARRESULT);
						break;
					}
					// The next wave comes only when all standing characters are at 90% or more;
					// otherwise the heal below runs and the same test repeats next frame.
					if (checkHp()) {
						if (waveCount < wavesize) {
							addMonsterWave();
							FormStage.live.updateUI();
							waveCount++;
						}
						break;
					}
					//체력이 부족한 캐릭터는 다음 웨이브 전에 회복
					Array<LifeObject> objects = GameField.live.getKindredLifeObjects(1);
					// Each standing character at or below 90% gets a BuffStageHeal when
					// ableBuffNerf allows one, and the message shows for each buff attached.
					for(int i = 0;i < objects.size;i++) {
						LifeObject obj = objects.get(i);
						if (obj.lifeObjectState!=LifeObjectState.SLIPDOWN && !(obj.hp.getRateByMax() > 0.90f)
								&& obj.ableBuffNerf("BuffStageHeal")) {
							FormTextShower.live.showText(80, 1300, "캐릭터의 체력을 보충하고 있습니다.");
							BuffStageHeal buff = new BuffStageHeal("BuffStageHeal", obj, 1, obj);
							obj.attachBuffNerf(buff);
						}
					}
				}
				break;
			case BOSS:
				if (GameField.live.getMonsterCount()==0) {
					setState(StageState.CLEARRESULT);
				}
				break;
			case CLEARRESULT:
				if (GameTimes.isPass(oldstateTime,2,delta)) {
					showStageReward();
				}
				if (GameTimes.isPass(oldstateTime,3,delta)) {
					GameField.live.fadeInOut.fadeOut();
				}
				if (stateTime>4) stageClear();
				break;
			case FAILRESULT:
				if (GameTimes.isPass(oldstateTime,2,delta)) {
					showStageReward();
				}
				if (GameTimes.isPass(oldstateTime,3,delta)) {
					GameField.live.fadeInOut.fadeOut();
				}
				if (stateTime>4) stageFail();
				break;
			}
		}
		
		/**
		 * Opens the reward dialog and adds a line per non-zero total, shown as base and extra
		 * where base is the total less the surplus recorded by the reward methods: 120 gold with
		 * 20 extra shows as 100 and 20. Items show their count with 0 extra. For each player, exp
		 * and the four point kinds are listed only when non-zero, with the character's mini icon
		 * for exp and item icons for the points.
		 */
		void showStageReward() {
			DialogReward.live.setMessage("스테이지 획득", "");
			DialogReward.live.showDialog(null, "Ok", "Cancel");
			if (stageGain.gold > 0) {
				String valuetext = String.valueOf(stageGain.gold - stageGain.moreGold);
				String moretext = String.valueOf(stageGain.moreGold);
				DialogReward.live.add("GOL", valuetext, moretext);
			}
			if (stageGain.energystone > 0) {
				String valuetext = String.valueOf(stageGain.energystone - stageGain.moreenergystone);
				String moretext = String.valueOf(stageGain.moreenergystone);
				DialogReward.live.add("BI0", valuetext, moretext);
			}
			
			for(int i = 0;i < stageGain.mItems.size;i++) {
				GameItem itemPref = stageGain.mItems.get(i);
				String str = "0";
				DialogReward.live.add(itemPref.getName(), 
						String.valueOf(itemPref.getCount()), str);
			}
			
			for(int i = 0;i < stageGain.mDataList.size;i++) {
				PlayerGain data = stageGain.mDataList.get(i);
				String vname = AData.attrib_CharSDB.getFieldValueString(data.player.unitName, "viewname");
				String key, text, valuetext;
				if (!data.exp.isZero()) {
					BigFloat temp = (new BigFloat(data.exp));
					temp.decNumber(data.moreExp);
					
					text = vname + "의 경험치";
					valuetext = temp.toBNString();
					key = AData.attrib_CharSDB.getFieldValueString(data.player.unitName, "iconkeymini");
					DialogReward.live.addReward(key, text, valuetext, data.moreExp.toBNString());
				}
				if (!data.equipSkillPoint.isZero()) {
					BigFloat temp = (new BigFloat(data.equipSkillPoint));
					temp.decNumber(data.moreEquipSkillPoint);
					
					text = vname + "의 수련도포인트";
					valuetext = temp.toBNString();
					key = AData.attrib_Item_BaseSDB.getFieldValueString(
							"EquipSkillPoint", "iconkey");
					DialogReward.live.addReward(key, text, valuetext, data.moreEquipSkillPoint.toBNString());
				}
				if (!data.monsterKnowPoint.isZero()) {
					BigFloat temp = (new BigFloat(data.monsterKnowPoint));
					temp.decNumber(data.moreMonsterKnowPoint);
					
					text = vname + "의 몬스터정보";
					valuetext = temp.toBNString();
					key = AData.attrib_Item_BaseSDB.getFieldValueString(
							"MonsterKnowPoint", "iconkey");
					DialogReward.live.addReward(key, text, valuetext, data.moreMonsterKnowPoint.toBNString());
				}
				if (!data.ancestorKnowPoint.isZero()) {
					BigFloat temp = (new BigFloat(data.ancestorKnowPoint));
					temp.decNumber(data.moreAncestorKnowPoint);
					
					text = vname + "의 선조의지식";
					valuetext = temp.toBNString();
					key = AData.attrib_Item_BaseSDB.getFieldValueString(
							"AncestorKnowPoint", "iconkey");
					DialogReward.live.addReward(key, text, valuetext, data.moreAncestorKnowPoint.toBNString());
				}
				if (!data.fireResistPoint.isZero()) {
					BigFloat temp = (new BigFloat(data.fireResistPoint));
					temp.decNumber(data.moreFireResistPoint);
					
					text = vname + "의 불속성";
					valuetext = temp.toBNString();
					key = AData.attrib_Item_BaseSDB.getFieldValueString(
							"FireResistPoint", "iconkey");
					DialogReward.live.addReward(key, text, valuetext, data.moreFireResistPoint.toBNString());
				}
			}
		}
		
		/**
		 * Only OkRevive from the message box acts: with an ad ready it notes the start time for
		 * onUnityAdsFinish and shows the ad with this stage as listener, otherwise it toasts that
		 * no video is available.
		 */
		@Override
		public void dialogResult(DialogBasic dialog, String msg, Object object1, Object object2) {
			if (dialog instanceof DialogMessageBox) {
				if (msg.equals("OkRevive")) {
					if (BaseApp.live.isReadyUnityAds()) {
						adsStartTime = System.currentTimeMillis();
						BaseApp.live.showUnityAds(this);
					} else {
						FormToast.live.toast("시청할 영상이 없습니다");
					}
				}
			}
		}
		
		/**
		 * Brings back every slipped-down party player by moving it 500 units left of the camera x
		 * and calling stageStarted; other players are untouched.
		 */
		void reviveChar() {
			for(int i = 0;i < User.live.mPlayers.size;i++) {
				Player player = User.live.mPlayers.get(i);
				if (player.party) {
					if (player.lifeObjectState==LifeObjectState.SLIPDOWN) {
						player.x = GameField.live.fieldCamera.getX()-500;
						player.stageStarted();
					}
				}
			}
		}
		
		/**
		 * Set when the ad is shown; onUnityAdsFinish measures the ad's length from it.
		 */
		long adsStartTime=0;
		/**
		 * Set by onUnityAdsFinish and consumed by update, which does the revive.
		 */
		boolean bOnUnityAdsFinish=false;
		/**
		 * On Android an ad reported finished within 5 seconds of starting is ignored and no revive
		 * follows; on other platforms, or after 5 seconds, update revives on its next call.
		 */
		@Override
		public void onUnityAdsFinish() {
			if (BaseApp.isAndroid() && adsStartTime + (5*1000) > System.currentTimeMillis()) {
				//안드로이드에서 5초 안에 끝난 광고는 부활하지 않음
				System.out.println("onUnityAdsFinish: cancel ads");
			} else {
				bOnUnityAdsFinish = true;
			}
		}
		
	}
	
	//경험치 던전
	public static class ExpStage extends LeveledStage {

		@Override
		public String getSceneName() {
			return "경험치 던전";
		}
		@Override
		void stageClear() {
			super.stageClear();
		}

		/**
		 * mulNumber changes value itself, so the amount is multiplied by 80 before the base method
		 * records it and the caller's BigFloat keeps the scaled amount; 2 becomes 160.
		 */
		@Override
		public void rewardExp(GameObject player, BigFloat value, GameObject monster) {
			value.mulNumber(80f);
			super.rewardExp(player, value, monster);
		}
		
		/**
		 * Every monster kill drops level-sized Exp items with no gainer, beside whatever the base
		 * rewards drop. While waveCount is 7, that is once the seventh wave has spawned, each kill
		 * also grants and drops 1 to 3 BB1 items, picked at random inclusive.
		 */
		@Override
		public void eventOnDie(GameObject gameObject) {
			super.eventOnDie(gameObject);
			if (gameObject instanceof Monster) {
				Monster monster = (Monster)gameObject;
				int nsize = (int)(getLevelDropSize(gameObject.getLevel()));
				dropItem2(gameObject, (int)(nsize), "Exp");
				
				if (waveCount==7) {
					int cnt = MathUtils.random(1, 3);
					for(int i = 0;i < cnt;i++) {
						rewardItem("BB1", 1, monster);
						dropItem3(monster, null, 1, "BB1");
					}
				}
			}
		}
		
	}
	
	//골드 광산 던전
	public static class GoldStage extends LeveledStage {

		/**
		 * Gold dungeon label; in this stage each kill pays ten times
		 * AConst.getDungeonRewardEnergyStone for the monster's level and mobsize, with level-sized
		 * gold drops and a sound when that is non-zero.
		 */
		@Override
		public String getSceneName() {
			return "골드 던전";
		}
		@Override
		public void eventOnDie(GameObject gameObject) {
			super.eventOnDie(gameObject);
			if (gameObject instanceof Monster) {
				Monster monster = (Monster)gameObject;
				int rewardpoint = AConst.getDungeonRewardEnergyStone(monster.getLevel(), mobsize) ; 

				int gold = rewardpoint*10;
				rewardGold(gold, gameObject);
				
				if (gold != 0) {
					int nsize = (int)(getLevelDropSize(monster.getLevel()));
					dropItem3(monster, null, (int)(nsize), "GOL");
					//게임중에 흐르는 사운드
					GameStage.live.playSound("sounds/u_gold.wav");
				}
			}
		}
		/**
		 * After the base wave, every kind-2 object on the field is shrunk to 70% scale, given
		 * attribute and health magnifications of 0.1, run through loadAttrib again after that
		 * change, and has its exp set to zero.
		 */
		@Override
		void addMonsterWave() {
			super.addMonsterWave();
			Array<LifeObject> mons = GameField.live.getKindredLifeObjects(2);
			for(int i = 0;i < mons.size;i++) {
				Monster monster = (Monster)mons.get(i);
				monster.setScale(monster.scale * 0.7f);
				monster.attribkMagnification = 0.1f;
				monster.hpMagnification = 0.1f;
				monster.loadAttrib();
				monster.exp.setNumber(BigFloat.ZERO);
			}
		}
	}
	//에너지 광산 던전
	public static class EnergyStoneStage extends LeveledStage {

		@Override
		public String getSceneName() {
			return "강화석 던전";
		}
		/**
		 * Each kill grants energy stones from AConst.getDungeonRewardEnergyStone for the monster's
		 * level and mobsize, recorded with any surplus, and drops a single BI0 item whatever the
		 * amount.
		 */
		@Override
		public void eventOnDie(GameObject gameObject) {
			super.eventOnDie(gameObject);
			if (gameObject instanceof Monster) {
				Monster monster = (Monster)gameObject;
				int rewardpoint = AConst.getDungeonRewardEnergyStone(monster.getLevel(), mobsize) ; 
				rewardEnergyStone("BI0", rewardpoint, monster);
				dropItem3(monster, null, 1, "BI0");
			}
		}
		
	}
	
	//수련도 포인트 던전
	public static class EquipSkillStage extends LeveledStage {

		@Override
		public String getSceneName() {
			return "수련도포인트 던전";
		}

		/**
		 * Each kill gives every kind-1 object three times its level's need point, cut down by
		 * limitGainEquipSkill; items drop only when something is left after the limit, sized by
		 * the monster's level. Kills once the seventh wave has spawned add 1 to 3 BB2 items.
		 */
		@Override
		public void eventOnDie(GameObject gameObject) {
			super.eventOnDie(gameObject);
			if (gameObject instanceof Monster) {
				Monster monster = (Monster)gameObject;
				Array<LifeObject> objs = GameField.live.getKindredLifeObjects(1);
				for(int i = 0;i < objs.size;i++) {
					Player player = (Player)objs.get(i);
					
					BigFloat rewardpoint = LevelTables.live.getLevelNeedPoint(player.getLevel());
					rewardpoint.mulNumber(3f);
					BigFloat limitvalue = player.limitGainEquipSkill(rewardpoint, monster);
					rewardEquipSkillPoint(player, limitvalue, monster);
					if (!limitvalue.isZero()) {
						int nsize = (int)(getLevelDropSize(monster.getLevel()));
						dropItem3(monster, player, (int)(nsize), "EquipSkillPoint");
					}
				}
				if (waveCount==7) {
					int cnt = MathUtils.random(1, 3);
					for(int i = 0;i < cnt;i++) {
						rewardItem("BB2", 1, monster);
						dropItem3(monster, null, 1, "BB2");
					}
				}
			}
		}
		
	}
	//몬스터정보
	public static class MonsterKnowStage extends LeveledStage {

		@Override
		public String getSceneName() {
			return "몬스터 정보  던전";
		}

		/**
		 * Same per-player scheme as EquipSkillStage, limited by limitGainMonsterKnow and with BB4
		 * as the seventh-wave bonus.
		 */
		@Override
		public void eventOnDie(GameObject gameObject) {
			super.eventOnDie(gameObject);
			if (gameObject instanceof Monster) {
				Monster monster = (Monster)gameObject;
				Array<LifeObject> objs = GameField.live.getKindredLifeObjects(1);
				for(int i = 0;i < objs.size;i++) {
					Player player = (Player)objs.get(i);
					
					BigFloat rewardpoint = LevelTables.live.getLevelNeedPoint(player.getLevel());
					rewardpoint.mulNumber(3f);
					BigFloat limitvalue = player.limitGainMonsterKnow(rewardpoint, monster);
					rewardMonsterKnowPoint(player, limitvalue, monster);
					if (!limitvalue.isZero()) {
						int nsize = (int)(getLevelDropSize(monster.getLevel()));
						dropItem3(monster, player, (int)(nsize), "MonsterKnowPoint");
					}
				}
				if (waveCount==7) {
					int cnt = MathUtils.random(1, 3);
					for(int i = 0;i < cnt;i++) {
						rewardItem("BB4", 1, monster);
						dropItem3(monster, null, 1, "BB4");
					}
				}
			}
		}
	}
	//선조의 지식
	public static class AncestorKnowStage extends LeveledStage {

		@Override
		public String getSceneName() {
			return "선조의 지식  던전";
		}

		
		/**
		 * Same per-player scheme, limited by limitGainAncestorKnow and with BB3 as the
		 * seventh-wave bonus.
		 */
		@Override
		public void eventOnDie(GameObject gameObject) {
			super.eventOnDie(gameObject);
			if (gameObject instanceof Monster) {
				Monster monster = (Monster)gameObject;
				Array<LifeObject> objs = GameField.live.getKindredLifeObjects(1);
				for(int i = 0;i < objs.size;i++) {
					Player player = (Player)objs.get(i);
					
					BigFloat rewardpoint = LevelTables.live.getLevelNeedPoint(player.getLevel());
					rewardpoint.mulNumber(3f);
					BigFloat limitvalue = player.limitGainAncestorKnow(rewardpoint, monster);
					rewardAncestorKnowPoint(player, limitvalue, monster);
					if (!limitvalue.isZero()) {
						int nsize = (int)(getLevelDropSize(monster.getLevel()));
						dropItem3(monster, player, (int)(nsize), "AncestorKnowPoint");
					}
				}
				if (waveCount==7) {
					int cnt = MathUtils.random(1, 3);
					for(int i = 0;i < cnt;i++) {
						rewardItem("BB3", 1, monster);
						dropItem3(monster, null, 1, "BB3");
					}
				}
			}
		}
	}
	//불속성 던전
	public static class FireResistStage extends LeveledStage {

		@Override
		public String getSceneName() {
			return "불속성  던전";
		}
		/**
		 * Same per-player scheme for fire resist through limitGainFireResist, with no seventh-wave
		 * bonus.
		 */
		@Override
		public void eventOnDie(GameObject gameObject) {
			super.eventOnDie(gameObject);
			if (gameObject instanceof Monster) {
				Monster monster = (Monster)gameObject;
				Array<LifeObject> objs = GameField.live.getKindredLifeObjects(1);
				for(int i = 0;i < objs.size;i++) {
					Player player = (Player)objs.get(i);
					
					BigFloat rewardpoint = LevelTables.live.getLevelNeedPoint(player.getLevel());
					rewardpoint.mulNumber(3f);
					BigFloat limitvalue = player.limitGainFireResist(rewardpoint, monster);
					rewardFireResist(player, limitvalue, monster);
					if (!limitvalue.isZero()) {
						int nsize = (int)(getLevelDropSize(monster.getLevel()));
						dropItem3(monster, player, (int)(nsize), "FireResistPoint");
					}
				}
			}
		}
	}
	//초보자 불속성 던전
	public static class BeginnerFireResistStage extends LeveledStage {

		@Override
		public String getSceneName() {
			return "초보자 불속성  던전";
		}
		/**
		 * The reward is a tenth of the level's need point plus one before limitGainFireResist, and
		 * one FireResistPoint item drops for each player even when the limited value is zero.
		 */
		@Override
		public void eventOnDie(GameObject gameObject) {
			super.eventOnDie(gameObject);
			if (gameObject instanceof Monster) {
				Monster monster = (Monster)gameObject;
				Array<LifeObject> objs = GameField.live.getKindredLifeObjects(1);
				for(int i = 0;i < objs.size;i++) {
					Player player = (Player)objs.get(i);
					
					BigFloat rewardpoint = LevelTables.live.getLevelNeedPoint(player.getLevel());
					rewardpoint.mulNumber(0.1f);
					rewardpoint.incNumber(BigFloat.ONE);
					BigFloat limitvalue = player.limitGainFireResist(rewardpoint, monster);
					rewardFireResist(player, limitvalue, monster);
					dropItem3(monster, player, 1, "FireResistPoint");
				}
			}
		}
	}
	
	//초보자 던전
	public static class BeginnerStage extends LeveledStage {

		@Override
		public String getSceneName() {
			return "초보자 던전";
		}
		
		/**
		 * Each entry counts once toward beginnerdundeon for every party player; eventOnDie stops
		 * paying a player once that count reaches 150.
		 */
		@Override
		public void start(StringDB sdb, int scene, int stage) {
			super.start(sdb, scene, stage);
			
			for(int i = 0;i < User.live.mPlayers.size;i++) {
				Player p = User.live.mPlayers.get(i);
				if (p.party) {
					p.beginnerdundeon++;
				}
			}
		}
		
		/**
		 * The player argument is not used: the value plus 20, capped at BigFloat.FORTY, goes
		 * through the base method to every party player, so one call records exp and spawns Exp
		 * items once per party member. A value of 5 gives each 25 when that is under the cap.
		 */
		@Override
		public void rewardExp(GameObject player, BigFloat value, GameObject monster) {
			BigFloat partyvalue = new BigFloat(value);
			partyvalue.incNumber(new BigFloat(20f));
			if (partyvalue.compareTo(BigFloat.FORTY) > 0) {
				partyvalue.setNumber(BigFloat.FORTY);
			}
			for(int i = 0;i < User.live.mPlayers.size;i++) {
				Player p = User.live.mPlayers.get(i);
				if (p.party) {
					super.rewardExp(p, partyvalue, monster);
				}
			}
		}
		/**
		 * Cuts the computed power of every kind-2 object on the field to 1% after the base wave
		 * spawns.
		 */
		@Override
		void addMonsterWave() {
			super.addMonsterWave();
			Array<LifeObject> mons = GameField.live.getKindredLifeObjects(2);
			for(int i = 0;i < mons.size;i++) {
				Monster obj = (Monster)mons.get(i);
				obj.calAttrib.power.mulNumber(0.01f);
			}
		}
		/**
		 * Each kill pays every kind-1 player with fewer than 150 entries one randomly chosen point
		 * kind with one matching item. The amount is 10 up to 100 entries and then falls by one
		 * per 5 entries: 120 gives 10 - 4 + 1 = 7, 101 gives 11 clamped to 10, and 145 to 149 give
		 * 2.
		 */
		@Override
		public void eventOnDie(GameObject gameObject) {
			super.eventOnDie(gameObject);
			if (gameObject instanceof Monster) {
				Monster monster = (Monster)gameObject;
				BigFloat curpoint = new BigFloat(BigFloat.TEN);
				
				Array<LifeObject> objs = GameField.live.getKindredLifeObjects(1);
				for(int i = 0;i < objs.size;i++) {
					Player player = (Player)objs.get(i);
					if (player.beginnerdundeon < 150) {
						int icp = 10;
						if(player.beginnerdundeon > 100 && player.beginnerdundeon < 150) {
							icp = (10 - (player.beginnerdundeon-100)/5 + 1);
						}
						if(icp < 0) icp = 1;
						if(icp >= 10) icp = 10; 
						curpoint = new BigFloat(String.valueOf(icp));
						// The int overload of MathUtils.random is inclusive at both ends, so n is
						// 0, 1 or 2 and exactly one branch runs.
						int n = (int)(MathUtils.random(0, 2));
						if (n==0) {
							rewardEquipSkillPoint(player, curpoint, monster);
							dropItem3(monster, player, 1, "EquipSkillPoint");
						} 
						if (n==1) {
							rewardAncestorKnowPoint(player, curpoint, monster);
							dropItem3(monster, player, 1, "AncestorKnowPoint");
						}
						if (n==2) {
							rewardMonsterKnowPoint(player, curpoint, monster);
							dropItem3(monster, player, 1, "MonsterKnowPoint");
						}
					}
				}
			}
		}
		
	}
	/**
	 * Endless dungeon: batches spawn on a cooldown while six or fewer monsters remain, each batch
	 * one level higher than the last, until time runs out or no player is left. The highest
	 * waveCount reached is kept on the user and sent to the ranking.
	 */
	public static class InfiniteRushStage extends DefaultStage {
		int sdbIndex=-1;
		public int waveCount=0;
		int wavesize=0;
		int moblevel=1;
		String mobs="";
		int mobsize=1;
		String boss="";
		int bosshprate=1;
		
		/**
		 * Paces batch spawns in MONSTER; active() starts it again after each batch.
		 */
		GameTimes.CoolTime coolTimeGen = new GameTimes.CoolTime(1);
		public boolean allowInOut() {
			return true;
		}
		@Override
		public String getSceneName() {
			return sdbIndex==-1 ? "" : "무한 던전";
		}
		
		/**
		 * Shows the batch count, at least 1, with no total; BOSS, CLEARRESULT and FAILRESULT show
		 * (BOSS) instead.
		 */
		@Override
		public String getStageWaveText() {
			String str = "Dungeon ";
			int curwave = waveCount;
			if (curwave<1) curwave=1;
			String wavestr = "(" + String.valueOf(curwave) + ")";
			if (stageState==StageState.BOSS || 
				stageState==StageState.CLEARRESULT || 
				stageState==StageState.FAILRESULT) wavestr = "(BOSS)";
			return str + " " + wavestr;
		}
		public void setLeveledLevel(int leveledLevel) {
			if (sdbIndex != -1) moblevel = rSDB.getFieldValueInteger(sdbIndex, "moblevel");
			moblevel += leveledLevel;
		}
		/**
		 * Same row reads and character-level bonus as LeveledStage, but the time limit grows with
		 * the top character: level 30 gives 230 seconds, and with no party character the level
		 * term is 1.
		 */
		@Override
		public void start(StringDB sdb, int scene, int stage) {
			super.start(sdb, scene, stage);
			sdbIndex=findStageIndex(rSDB, scene, stage);
			
			if (sdbIndex!=-1) {
				wavesize = rSDB.getFieldValueInteger(sdbIndex, "wavesize");
				moblevel = rSDB.getFieldValueInteger(sdbIndex, "moblevel");
				mobs = rSDB.getFieldValueString(sdbIndex, "mobs");
				mobsize = rSDB.getFieldValueInteger(sdbIndex, "mobsize");
				boss = rSDB.getFieldValueString(sdbIndex, "boss");
				bosshprate = rSDB.getFieldValueInteger(sdbIndex, "bosshprate");
			}
			
			int charLevel = 1;
			Player charPref = User.live.getMaxPartyedCharLevel();
			if (charPref!=null) charLevel = charPref.getLevel();
			moblevel += charLevel;
			timeLimit = charLevel + 200;
			waveCount=0;
			setState(StageState.START);
			String map_fd = rSDB.getFieldValueString(sdbIndex, "map_fd");
			String map_ff = rSDB.getFieldValueString(sdbIndex, "map_ff");
			GameField.live.start(map_fd, map_ff);
		}
		
		/**
		 * Monster level ignores moblevel and follows the spawn count, so the first batch is level
		 * 1 and the tenth level 10. Monsters spread over 500 units past x + 1000 of the rightmost
		 * player, and the single-argument MathUtils.random gives an index from 0 to maxindex-1
		 * inclusive.
		 */
		void addMonsterWave() {
			ArrayList<String> strs = StringDB.getTokens(mobs, ":");
			int level = waveCount * 1 + 1;
			for(int i = 0;i < mobsize;i++) {
				int maxindex = strs.size();
				int index = MathUtils.random(maxindex-1);
				String mobName = strs.get(index);
				float xx = 500f * MathUtils.random();
				float yy = 100f * MathUtils.random();
				Monster monster = new Monster(mobName, level);
				monster.setPosition( GameField.live.getRightPlayer().x+1000 + xx, GameField.live.getYPosition(yy));
				monster.loadAttrib();
				takeIn(monster);
			}
		}
		
		/**
		 * Returns to the user's saved main stage, then keeps waveCount as the new best when it
		 * beats infintelevel and sends the ranking.
		 */
		void stageFail() {
			GameStage.live.start(AData.stage_mainSDB, "stage_main", User.live.varUser.scene, User.live.varUser.stage.get());
			if (User.live.varUser.infintelevel.get() < waveCount) {
				User.live.varUser.infintelevel.set(waveCount);
				FormRanking.live.sendInfiniteRank();
			}
			
		}
		/**
		 * Moves to the next row of the same table, or back to the saved main stage past the end,
		 * with the same best-wave update as stageFail.
		 */
		void stageClear() {
			sdbIndex++;
			if (sdbIndex < rSDB.size()) {
				int scene = rSDB.getFieldValueInteger(sdbIndex, "scene");
				int stage = rSDB.getFieldValueInteger(sdbIndex, "stage");
				GameStage.live.start(rSDB, "stage_leveled", scene, stage);
			} else {
				GameStage.live.start(AData.stage_mainSDB, "stage_main", User.live.varUser.scene, User.live.varUser.stage.get());
			}
			
			if (User.live.varUser.infintelevel.get() < waveCount) {
				User.live.varUser.infintelevel.set(waveCount);
				FormRanking.live.sendInfiniteRank();
			}
		}
		boolean ableTogather() {
			Array<LifeObject> objects = GameField.live.getKindredLifeObjects(1);
			for(int i = 0;i < objects.size;i++) {
				LifeObject obj = objects.get(i);
				if (obj.lifeObjectState!=LifeObjectState.SLIPDOWN && !obj.ableAct()) return false;
			}
			return true;
		}
		/**
		 * A missing rightmost player moves to FINISHRESULT and the base time-out moves to
		 * FAILRESULT; both result cases show the reward dialog at 2 seconds, fade at 3 and call
		 * stageFail after 4.
		 */
		@Override
		public void update(float delta) {
			float oldstateTime = stateTime;
			super.update(delta);
			
			coolTimeGen.update(delta);
			Player player = GameField.live.getRightPlayer();
			if (player == null && stageState != StageState.FINISHRESULT) {
				setState(StageState.FINISHRESULT);
			}
			switch(stageState) {
			case START:
				waveCount=0;
				bBossTime = false; bosstimeLimit=0;
				FormStage.live.updateUI();
				if (stateTime>1) {
					setState(StageState.MONSTER);
				}
				break;
			case MONSTER:
				// Spawning is bounded by the field count rather than by waves: six or fewer
				// monsters and a ready cooldown bring a new batch.
				if (coolTimeGen.able() && GameField.live.getMonsterCount() <= 6) {
					coolTimeGen.active();
					
					addMonsterWave();
					FormStage.live.updateUI();
					waveCount++;
				}
				break;
			case BOSS:
				if (GameField.live.getMonsterCount()==0) {
					setState(StageState.CLEARRESULT);
				}
				break;
			case CLEARRESULT:
				if (GameTimes.isPass(oldstateTime,2,delta)) {
					showStageReward();
				}
				if (GameTimes.isPass(oldstateTime,3,delta)) {
					GameField.live.fadeInOut.fadeOut();
				}
				if (stateTime>4) stageClear();
				break;
			case FAILRESULT:
				if (GameTimes.isPass(oldstateTime,2,delta)) {
					showStageReward();
				}
				if (GameTimes.isPass(oldstateTime,3,delta)) {
					GameField.live.fadeInOut.fadeOut();
				}
				if (stateTime>4) stageFail();
				break;
			case FINISHRESULT:
				if (GameTimes.isPass(oldstateTime,2,delta)) {
					showStageReward();
				}
				if (GameTimes.isPass(oldstateTime,3,delta)) {
					GameField.live.fadeInOut.fadeOut();
				}
				if (stateTime>4) stageFail();
				break;
			}
		}
		/**
		 * Monsters whose level is a multiple of 10 give one acorn and drop one ACO item; since
		 * level follows the batch count, every tenth batch pays.
		 */
		@Override
		public void eventOnDie(GameObject gameObject) {
			super.eventOnDie(gameObject);
			if (gameObject instanceof Monster) {
				Monster monster = (Monster)gameObject;
				if (monster.level.get() % 10==0) {
					rewardAcorn(1, monster);
					dropItem3(monster, null, 1, "ACO");
				}
			}
		}
		/**
		 * Unlike the LeveledStage version, totals are shown as they stand beside their surplus,
		 * and item extras come from addedmItems at the same index, 0 when there is none. Each
		 * player's line shows exp only, even when it is zero.
		 */
		void showStageReward() {
			String str;
			str = "무한던전 도달 레벨 : " + waveCount;
			DialogReward.live.setMessage("무한던전 획득", str);
			DialogReward.live.showDialog(null, "Ok", "Cancel");
			
			if (stageGain.gold > 0) DialogReward.live.add("GOL", String.valueOf(stageGain.gold), String.valueOf(stageGain.moreGold));
			if (stageGain.acorn > 0) DialogReward.live.add("ACO", String.valueOf(stageGain.acorn), String.valueOf(stageGain.moreAcorn));
			for(int i = 0;i < stageGain.mItems.size;i++) {
				GameItem itemPref = stageGain.mItems.get(i);
				str = "0";
				if (stageGain.addedmItems.size > i) {
					GameItem addeditemPref = stageGain.addedmItems.get(i);
					str = String.valueOf(addeditemPref.getCount());
				}
				DialogReward.live.add(itemPref.getName(), 
						String.valueOf(itemPref.getCount()), str);
			}
			
			for(int i = 0;i < stageGain.mDataList.size;i++) {
				PlayerGain data = stageGain.mDataList.get(i);
				String vname = AData.attrib_CharSDB.getFieldValueString(data.player.unitName, "viewname");
				String key, text, valuetext;
				text = vname + "의 경험치";
				valuetext = data.exp.toBNString();
				key = AData.attrib_CharSDB.getFieldValueString(data.player.unitName, "iconkeymini");
				DialogReward.live.addReward(key, text, valuetext, data.moreExp.toBNString());
			}
			
		}
	}
	
	/**
	 * One player's gains for the current stage: each plain field holds the full amount granted and
	 * each more field the part of it above what was requested. Entries are matched by object
	 * reference.
	 */
	static class PlayerGain {
		GameObject player=null;
		BigFloat equipSkillPoint = new BigFloat(BigFloat.ZERO);
		BigFloat monsterKnowPoint = new BigFloat(BigFloat.ZERO);
		BigFloat ancestorKnowPoint = new BigFloat(BigFloat.ZERO);
		BigFloat fireResistPoint = new BigFloat(BigFloat.ZERO);
		BigFloat exp = new BigFloat(0f);
		
		BigFloat moreEquipSkillPoint = new BigFloat(BigFloat.ZERO);
		BigFloat moreMonsterKnowPoint = new BigFloat(BigFloat.ZERO);
		BigFloat moreAncestorKnowPoint = new BigFloat(BigFloat.ZERO);
		BigFloat moreExp = new BigFloat(0f);
		BigFloat moreFireResistPoint = new BigFloat(BigFloat.ZERO);
		
		public PlayerGain(GameObject player) {
			this.player = player;
		}
	}
	
	/**
	 * Totals for the current stage, kept as total and surplus pairs like PlayerGain, with
	 * per-player entries in mDataList. DefaultStage.start clears it and adds the party, the reward
	 * methods fill it and showStageReward reads it.
	 */
	static class StageGain {
		Array<GameItem> mItems=new Array<GameItem>();
		int gold=0;
		int acorn=0;
		int energystone = 0;
		
		Array<GameItem> addedmItems=new Array<GameItem>();
		int moreGold=0;
		int moreAcorn=0;
		int moreenergystone = 0;
		
		Array<PlayerGain> mDataList=new Array<PlayerGain>();
		public StageGain() {
		}
		void clear() {
			gold=0;
			acorn=0;
			energystone = 0;
			mItems.clear();
			mDataList.clear();
			
			moreGold=0;
			moreAcorn=0;
			moreenergystone = 0;
		}
		/**
		 * Adds to the existing entry with the same name, otherwise appends a new GameItem, so each
		 * name appears once and the dialog lists items in first-seen order.
		 */
		void addItem(String itemName, int itemSize) {
			for(int i = 0;i < mItems.size;i++) {
				GameItem itemPref = mItems.get(i);
				if (itemPref.getName().equals(itemName)) {
					itemPref.count.inc(itemSize);
					return;
				}
			}
			GameItem itemPref = new GameItem();
			itemPref.set(itemName, 1, itemSize);
			mItems.add(itemPref);
		}
		void addGold(int value) {
			gold += value;
		}
		public void addAcorn(int value) {
			acorn += value;
		}
		void addEnergyStone(int value) {
			energystone += value;
		}
		
		void addaddedGold(int value) {
			moreGold += value;
		}
		public void addaddedAcorn(int value) {
			moreAcorn += value;
		}
		void addaddedEnergyStone(int value) {
			moreenergystone += value;
		}
		
		/**
		 * Adds an entry only when the player has none, so no player gets two.
		 */
		void addPlayer(GameObject player) {
			PlayerGain gain = getPlayer(player);
			if (gain==null) {
				PlayerGain gain1 = new PlayerGain(player);
				mDataList.add(gain1);
			}
		}
		PlayerGain getPlayer(GameObject player) {
			PlayerGain result = null;
			for(int i = 0;i < mDataList.size;i++) {
				PlayerGain data = mDataList.get(i);
				if (data.player == player) return data;
			}
			return result;
		}
		/**
		 * Used by every add method, so gains for a player who was not in the party at start still
		 * get an entry.
		 */
		PlayerGain getPlayerOrAddPlayer(GameObject player) {
			PlayerGain gain = getPlayer(player);
			if (gain != null) return gain;
			gain = new PlayerGain(player);
			mDataList.add(gain);
			return gain;
		}
		void addEquipSkillPoint(GameObject player, BigFloat value) {
			PlayerGain gain = getPlayerOrAddPlayer(player);
			gain.equipSkillPoint.incNumber(value);
		}
		void addMonsterKnowPoint(GameObject player, BigFloat value) {
			PlayerGain gain = getPlayerOrAddPlayer(player);
			gain.monsterKnowPoint.incNumber(value);
		}
		void addFireResist(GameObject player, BigFloat value) {
			PlayerGain gain = getPlayerOrAddPlayer(player);
			gain.fireResistPoint.incNumber(value);
		}
		void addAncestorKnowPoint(GameObject player, BigFloat value) {
			PlayerGain gain = getPlayerOrAddPlayer(player);
			gain.ancestorKnowPoint.incNumber(value);
		}
		void addExp(GameObject player, BigFloat value) {
			PlayerGain gain = getPlayerOrAddPlayer(player);
			gain.exp.incNumber(value);
		}

		void addMoreEquipSkillPoint(GameObject player, BigFloat value) {
			PlayerGain gain = getPlayerOrAddPlayer(player);
			gain.moreEquipSkillPoint.incNumber(value);
		}
		void addMoreMonsterKnowPoint(GameObject player, BigFloat value) {
			PlayerGain gain = getPlayerOrAddPlayer(player);
			gain.moreMonsterKnowPoint.incNumber(value);
		}
		void addMoreFireResistPoint(GameObject player, BigFloat value) {
			PlayerGain gain = getPlayerOrAddPlayer(player);
			gain.moreFireResistPoint.incNumber(value);
		}
		void addMoreAncestorKnowPoint(GameObject player, BigFloat value) {
			PlayerGain gain = getPlayerOrAddPlayer(player);
			gain.moreAncestorKnowPoint.incNumber(value);
		}
		void addMoreExp(GameObject player, BigFloat value) {
			PlayerGain gain = getPlayerOrAddPlayer(player);
			gain.moreExp.incNumber(value);
		}
		
	}
}

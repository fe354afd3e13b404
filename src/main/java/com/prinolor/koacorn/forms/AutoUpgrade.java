/*
 * Runs an automatic play mode. While it is on, update levels up the lowest-level party member
 * every frame and records the play seconds reached at each user level. At most once per 0.5 s cool
 * time, it also presses the auto buttons of the skill and knowledge panels, upgrades the equipment
 * of the party member with the lowest equipment total, and may enter a dungeon, add a hero or
 * restart a lower stage. Dungeon entry counts are reset for every 12 hours of play time, and
 * switching the mode off writes the recorded level times to a CSV file.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.BaseApp;
import com.prinolor.base.utl.FileUtil;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.GameStage;
import com.prinolor.koacorn.game.GameStages;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

public class AutoUpgrade {

	public static AutoUpgrade live = null;
	
	public boolean bAutoUpgrade = false;
	public int duplicateUpdate = 1;
	GameTimes.CoolTime coolTime = new GameTimes.CoolTime(0.5f);
	
	// 플레이 레벨별 초 기록
	int[] mLevel_Seconds = new int[5000];
	
	// 플레이 시간 12시간마다 던전 입장 카운트를 리셋한다
	final int RESET_INTERVAL = 12*60*60;  // 43200
	/**
	 * Holds the play-second threshold for the next dungeon-count reset; it starts at 0, so the
	 * first update with positive play time resets the counts.
	 */
	int dnresetsecond = 0;
	
	public AutoUpgrade()   {
		live = this;
		// Java arrays already start zeroed, and a zero entry means the level has no recorded time
		// yet.
		for ( int i=1; i<5000; i++ ) {
			mLevel_Seconds[i] = 0;
		}
	}
	
	// The text goes to a ".tmp" file that replaces the file only once it is written, so a failed
	// write keeps the old file.
	private static void StringToFile(String filename, String string) {
		FileHandle fh = FileUtil.getFileHandleLocal(filename);
		FileHandle tmp = fh.sibling(fh.name() + ".tmp");
		char[] cbuf = string.toCharArray();
		Writer writer = tmp.writer(false, "UTF-8");
		try {
			writer.write(cbuf);
			writer.close();
			tmp.file().renameTo(fh.file());
		} catch (IOException e) {
			e.printStackTrace();
			tmp.delete();
		}		
	}
	
	/**
	 * Acts only when the value changes, so duplicate is stored only then; logging is turned off
	 * while the auto mode is on.
	 */
	public void setAutoUpgrade(boolean value, int duplicate)   {
		if ( bAutoUpgrade != value ) {
			bAutoUpgrade = value;
			duplicateUpdate = duplicate;
			
			// 자동 플레이 상태에서는 log를 남기지 않는다
			BaseApp.live.httpAcornLog.bSend = !isActive();
			
			// 설정 저장
			UserPref.live.bAutoPlay = value;
			
			if ( value == false ) {
				ArrayList<String> strs = new ArrayList<String>();
				String str = "name,playsecond";
				strs.add(str);
				for ( int i=1; i<5000; i++ ) {
					// The CSV stops at the first level with no time: with times for levels 1 to 3
					// and none for level 4, it holds the header and three rows, even if higher
					// levels have times.
					if ( mLevel_Seconds[i] == 0 ) break;
					str = String.valueOf(i) + "," + String.valueOf(mLevel_Seconds[i]);
					strs.add(str);
				}

				str="";
				for ( int i=0; i<strs.size(); i++ ) {
					str += strs.get(i);
					str += "\n";
				}
				// Resolved through FileUtil.getFileHandleLocal, so the file goes to local storage.
				String mMainFileName = "userdata/timelapexpect.csv";
				StringToFile(mMainFileName, str);
			}
		}
	}
	
	private void autoDungeon()   {
		if ( GameStage.live.currentStage instanceof GameStages.NormalStage == false ) {
			// 일반 스테이지에서만 동작한다
			return;
		}

		for ( int i=0; i<FormSelectStage.live.tableDataDungeons.size; i++ ) {
			FormSelectStage.TableDataDungeon tableData = FormSelectStage.live.tableDataDungeons.get(i);
			// Dungeons with size -1 are never entered automatically.
			if ( tableData.dungeonsize == -1 ) continue;
			
			// 우선 던전 입장 카운트가 남아 있어야 한다
			int dsize = tableData.dungeonsize;
			int n = User.live.dungeonCount.getEnterCount(tableData.name);
			// An entry is allowed while the count is below the size: with size 3, a count of 2
			// allows entry and a count of 3 does not.
			boolean b = (dsize>n)? true:false;
			
			// 파티 최저레벨이 필요레벨 이상이어야 한다
			int lv = User.live.getMinPartyLevel();
			if ( lv < tableData.needlevel ) {
				b = false;
			}
			
			if ( b ) {
				FormSelectStage.live.enterDailyDungeon(tableData, false);
				return; // 위쪽부터 체크해서 처음 가능한 던전에 입장한다
			}
		}

	}
	
	// 히어로 자동으로 등록하기. Raina, Zinna, Bibiane 순서
	void autoHero()   {
		// Adds at most one hero per call, and only while the add-hero dialog shows its red point.
		if ( DialogAddHero.live.isRedPoint() == false ) return;
		
		if ( User.live.getPlayer("Raina") == null ) {
			DialogAddHero.live.addHero("Raina");
		} else if ( User.live.getPlayer("Zinna") == null ) {
			DialogAddHero.live.addHero("Zinna");
		} else if ( User.live.getPlayer("Bibiane") == null ) {
			DialogAddHero.live.addHero("Bibiane");
		}
	}
	
	/**
	 * Adds the levels of the five equipment slots, so every slot must hold an item.
	 */
	int getSum(Player player)   {
		int result=0;
		result += player.equipItem.weaponItem.getLevel();
		result += player.equipItem.capItem.getLevel();
		result += player.equipItem.armorItem.getLevel();
		result += player.equipItem.pantsItem.getLevel();
		result += player.equipItem.bootItem.getLevel();
		return result;
	}
	
	// 장비레벨의 총합이 작은게 리턴
	Player getLowUpgradeChar()   {
		Player result = null;
		for ( int i=0; i<User.live.mPlayers.size; i++ ) {
			Player player = User.live.mPlayers.get(i);
			if ( player.party == false ) continue;
			// The first party member seeds the search and ties keep the earlier player; the result
			// is null if nobody is in the party.
			if ( result == null ) result = player;
			if ( getSum(result) > getSum(player) ) {
				result = player;
			}
		}
		return result;
	}
	
	// 레벨 낮은놈 리턴
	public Player getMinPartyedCharLevel() {
		// Callers use the result without a null check, so at least one player must be in the
		// party.
		Player minChar = null;
		for ( int i=0; i<User.live.mPlayers.size; i++ ) {
			Player data = User.live.mPlayers.get(i);
			if ( data.party == false ) continue;
			if ( minChar == null ) minChar = data;
			if ( minChar.getLevel() > data.getLevel() ) {
				minChar = data;  // 레벨 낮은놈을 리턴한다는 의미
			}
		}
		return minChar;
	}

	// 파티 최저레벨이 50 미만이면 초보자 던전에 입장한다
	void autoBeginnerDungeon()   {
		if ( GameStage.live.currentStage instanceof GameStages.NormalStage == false ) {
			// 일반 스테이지에서만 동작한다
			return;
		}
		Player player = getMinPartyedCharLevel();
		// For example, a party whose lowest level is 49 is sent to the "Beginner" dungeon, and one
		// at 50 is not.
		if ( player.getLevel() < 50 ) {
			FormSelectStage.TableDataDungeon tableData = FormSelectStage.live.getDungeonData("Beginner");
			FormSelectStage.live.enterDailyDungeon(tableData, false);
		}
	}
	
	// 스테이지가 파티 최저레벨보다 10 넘게 높으면 낮은 스테이지로 다시 시작한다
	private void autoStage()   {
		if ( GameStage.live.currentStage instanceof GameStages.NormalStage == false ) {
			// 일반 스테이지에서만 동작한다
			return;
		}
		Player player = getMinPartyedCharLevel();
		// For example, a lowest party level of 30 with stage 41 restarts (40 < 41), while stage 40
		// does not; the lowest level is passed to start.
		if ( player.getLevel()+10 < User.live.varUser.stage.get() ) {
			GameStage.live.start(AData.stage_mainSDB, "stage_main", 1, player.getLevel());
		}
	}

	public void update(float delta)   {
		if ( bAutoUpgrade ) {
			coolTime.update(delta);
			// The threshold moves one interval per frame: at 50000 play seconds, the first frame
			// resets and moves it to 43200, and the next frame resets again and moves it to 86400.
			if ( dnresetsecond < User.live.varUser.playsecond ) {
				dnresetsecond += RESET_INTERVAL;
				clearDungeon();
			}
			
			// 레벨 낮은 캐릭터부터 레벨업
			for ( int i=0; i<1; i++ ) {
				Player player = getMinPartyedCharLevel();
				if ( FormCharacter.live.levelUpCharAble(player) ) {
					FormCharacter.live.levelUpChar(player);
				}
			}
			
			// 기록하기
			int ulv = User.live.getUserLevel();
			// Rewritten every frame, so each entry ends up holding the last play second seen at
			// that level; the user level must stay below 5000.
			mLevel_Seconds[ulv] = User.live.varUser.playsecond;
			
			// Everything below runs at most once per cool-time period.
			if ( coolTime.able() == false ) return;
			coolTime.active();
			
			Player player;
			for ( int i=0; i<User.live.mPlayers.size; i++ ) {
				player = User.live.mPlayers.get(i);
				// 한번씩 실행으로 안되면, 10번씩 반복한다
				for ( int j=0; j<10; j++ ) {
					if ( PanelEquipSkill.live.isRedPoint(player) ) PanelEquipSkill.live.pressAuto(player);
					if ( PanelMonsterKnow.live.isRedPoint(player) ) PanelMonsterKnow.live.pressAuto(player);
					if ( PanelAncestorKnow.live.isRedPoint(player) ) PanelAncestorKnow.live.pressAuto(player);
					if ( PanelFireResist.live.isRedPoint(player) ) PanelFireResist.live.pressAuto(player);
				}
			}
			
			// 장비레벨 총합이 가장 낮은 캐릭터의 장비 업그레이드
			player = getLowUpgradeChar();
			// Up to 50 upgrade presses on the one character chosen above.
			for ( int i=0; i<50; i++ ) {
				if ( FormEquip.live.isRedPoint(player) ) FormEquip.live.pressAuto(player);
			}

			autoBeginnerDungeon();
			autoDungeon();
			autoHero();
			autoStage();

		}
	}
	
	public boolean isActive() {
		return bAutoUpgrade;
	}
	
	// 던전 클리어 카운트 초기화
	public void clearDungeon()   {
		User.live.dungeonCount.stonedungeon.set( 0 );
		User.live.dungeonCount.expdungeon.set( 0 );
		User.live.dungeonCount.golddungeon.set( 0 );
		User.live.dungeonCount.equipskilldungeon.set( 0 );
		User.live.dungeonCount.ancestordungeon.set( 0 );
		User.live.dungeonCount.monsterdungeon.set( 0 );
		User.live.dungeonCount.fireresistdungeon.set( 0 );
	}
	
}

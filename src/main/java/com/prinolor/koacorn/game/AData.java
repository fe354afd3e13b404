/*
 * Holds the game's shared data tables as static StringDB fields, plus one static SPT sprite sheet,
 * and loads the tables on a background thread. The constructor records the instance in live and
 * loads the SPT at once. runnableLoad then fills the tables in a fixed order and raises the
 * volatile loading value from 10 to 100, so another thread can poll progress. Sound preloading
 * reads the skill-effect table, so it must run after the CSV step. The hash check covers every
 * registered table except the main stage file.
 */
package com.prinolor.koacorn.game;

import com.prinolor.base.BaseApp;
import com.prinolor.base.gdx.SPT;
import com.prinolor.base.manager.SoundManager;
import com.prinolor.base.utl.FileHash;
import com.prinolor.koacorn.gameutil.LevelTables;
import com.prinolor.koacorn.gameutil.StringDB;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

public class AData {
	/**
	 * Set by the constructor to the most recently built instance.
	 */
	public static AData	live					= null;

	public static StringDB attrib_MonsterSDB					= new StringDB();
	public static StringDB attrib_CharSDB						= new StringDB();
	public static StringDB attrib_HeroInfoSDB					= new StringDB();
	public static StringDB attrib_CharClassSDB					= new StringDB();
	public static StringDB attrib_Item_BaseSDB					= new StringDB();
	public static StringDB attrib_Item_EquipSDB					= new StringDB();
	public static StringDB attrib_Item_TimeSDB					= new StringDB();
	public static StringDB attrib_SkillSDB						= new StringDB();
	public static StringDB attrib_Skill_EffectSDB				= new StringDB();
	public static StringDB attrib_PassiveSkillSDB				= new StringDB();
	public static StringDB attrib_EffectSDB						= new StringDB();
	public static StringDB attrib_BuffNerfSDB					= new StringDB();
	public static StringDB shopmenu_JewelSDB					= new StringDB();
	public static StringDB achieve_ContinuousSDB				= new StringDB();
	public static StringDB resourceSDB							= new StringDB();
	public static StringDB attrib_FortuneSDB					= new StringDB();
	public static StringDB selectDungeonSDB						= new StringDB();
	
	public static SPT koacornSPT								= new SPT();
	
	public static StringDB stage_mainSDB								= new StringDB();
	public static StringDB stage_itemSDB								= new StringDB();
	public static StringDB stage_expSDB									= new StringDB();
	public static StringDB stage_equipskillpointSDB						= new StringDB();
	public static StringDB stage_goldSDB								= new StringDB();
	public static StringDB stage_infiniterushSDB						= new StringDB();
	public static StringDB stage_beginnerfireresistSDB					= new StringDB();
	public static StringDB stage_beginnerSDB							= new StringDB();
	
	/**
	 * Every table passed through loadSDB is appended here in load order. The hash check and the
	 * makeHash pass both walk this list, so a table loaded any other way is left out of both.
	 */
	public static Array<StringDB>	sdbList		= new Array<StringDB>();
	
	public AData() {
		live	= this;
		
		koacornSPT.loadFile("ui/koacornspt.spt", "ui/textures/", Gdx.app.getType(), true);		
	}	
	LevelTables	levelTable	= null;
	/**
	 * Progress in percent, read from other threads, hence volatile. It starts at 10 and reaches
	 * 100 only after every step in run, including the per-table makeHash pass, has returned.
	 */
	public volatile int loading = 10;
	public void runnableLoad() {
		// The steps run in sequence on one new thread and nothing here waits for it, so callers
		// must poll loading before using the tables.
		new Thread( new Runnable() {
			@Override
			public void run() {		
				loadLevel();
				loading = 20;				
				loadCSV();
				loading = 40;
				loadSound();
				loading = 60;
				loadStage();
				loading = 80;
				loadFileHash();
				loading = 99;
				// Builds lookup hashes for every loaded table except the main stage table, which
				// the file-hash check also leaves out.
				for ( int i = 0; i < sdbList.size; i++ ) {
					StringDB sdb	= sdbList.get(i);
					
					if ( sdb.csvName.equals("texts/stage_main.csv")) continue;
					sdb.makeHash();
				}
				
				loading = 100;
			}
		
			// Loads one CSV into its table and registers it in sdbList, so the order of loadSDB
			// calls fixes the order used by the later passes.
			void loadSDB( StringDB sdb, String filename ) {
				sdb.loadFromFile(filename);
				
				sdbList.add(sdb);
			}
			private void loadStage() {
				loadSDB(stage_mainSDB , "texts/stage_main.csv");
				loadSDB(stage_itemSDB , "texts/stage_item.csv");
				loadSDB(stage_expSDB , "texts/stage_exp.csv");
				loadSDB(stage_equipskillpointSDB , "texts/stage_equipskillpoint.csv");
				loadSDB(stage_goldSDB , "texts/stage_gold.csv");
				loadSDB(stage_infiniterushSDB , "texts/stage_infiniterush.csv");
				loadSDB(stage_beginnerSDB , "texts/stage_beginner.csv");
				loadSDB(stage_beginnerfireresistSDB , "texts/stage_beginnerfireresist.csv");
			}
			private void loadSound() {
				// Preloads up to three sounds per skill-effect row, from the cast_sound,
				// move_sound and boom_sound columns, and skips any blank field. It must run after
				// loadCSV because it reads attrib_Skill_EffectSDB.
				for ( int i = 0; i < attrib_Skill_EffectSDB.size(); i++ )  {
					String	sname	= attrib_Skill_EffectSDB.getFieldValueString(i, "cast_sound");
					if ( !sname.equals("")) {
						SoundManager.instance.loadSound(sname);
					}
					sname	= attrib_Skill_EffectSDB.getFieldValueString(i, "move_sound");
					if ( !sname.equals("")) {
						SoundManager.instance.loadSound(sname);
					}
					sname	= attrib_Skill_EffectSDB.getFieldValueString(i, "boom_sound");
					if ( !sname.equals("")) {
						SoundManager.instance.loadSound(sname);
					}
				}			}
			private void loadFileHash() {
				FileHash fileHash	= new FileHash();
				
				// Adds every registered CSV except the main stage file, then compares the set
				// against texts/csv.dat.
				for ( int i = 0; i < sdbList.size; i++ ) {
					StringDB sdb	= sdbList.get(i);
					
					if ( sdb.csvName.equals("texts/stage_main.csv")) continue;
					fileHash.addFile(sdb.csvName);
				}
				
				fileHash.addCompare("texts/csv.dat");
				
				int	nfileHash	= fileHash.check();
				// Any non-zero result from check is treated as a load error: the code is printed
				// and the app is asked to finish.
				if ( nfileHash != 0 ) {
					// loadError 처리
					System.out.println( "filehash error : " + nfileHash );
					BaseApp.live.finish();
				}
			}
			private void loadLevel() {
				levelTable	= new LevelTables();
			}			
			private void loadCSV() {
				loadSDB(shopmenu_JewelSDB , "texts/shopmenu_jewel.csv");
				loadSDB(attrib_MonsterSDB, "texts/attrib_monster.csv");
				loadSDB(attrib_CharSDB, "texts/attrib_char.csv");
				loadSDB(attrib_HeroInfoSDB, "texts/attrib_heroinfo.csv");
				loadSDB(attrib_CharClassSDB, "texts/attrib_charclass.csv");
				loadSDB(attrib_Item_BaseSDB, "texts/attrib_item_base.csv");
				loadSDB(attrib_Item_EquipSDB, "texts/attrib_item_equip.csv");
				loadSDB(attrib_Item_TimeSDB, "texts/attrib_item_time.csv");
				loadSDB(attrib_SkillSDB, "texts/attrib_skill.csv");
				loadSDB(attrib_Skill_EffectSDB, "texts/attrib_skill_effect.csv");
				loadSDB(attrib_PassiveSkillSDB, "texts/attrib_passiveskill.csv");
				loadSDB(attrib_EffectSDB, "texts/attrib_effect.csv");
				loadSDB(attrib_BuffNerfSDB, "texts/attrib_buffnerf.csv");
				loadSDB(achieve_ContinuousSDB, "texts/achieve_continuous.csv");
				loadSDB(attrib_FortuneSDB, "texts/attrib_fortune.csv");
				loadSDB(selectDungeonSDB, "texts/selectdungeon.csv");
				loadSDB(resourceSDB, "texts/resource.csv");			}
		}).start();
	}

}

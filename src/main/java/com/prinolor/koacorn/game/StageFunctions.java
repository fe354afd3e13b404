/*
 * Gives stage modifiers built from a text code, each a hook object the game calls when monsters
 * enter the field, die, send messages, or on each frame. getStageFunction picks a subclass by the
 * code's first field and sets its options; any other code yields a base function whose hooks do
 * nothing. Illusion and Revival keep a list of the monsters they have touched, cleared in onStart,
 * and look entries up by identity. Skill, RandomSkill and FireAttrib only change each monster as
 * it enters.
 */
package com.prinolor.koacorn.game;

import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.gameutil.BoneChar;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.ParticleLoad;
import com.prinolor.koacorn.gameutil.SlashString;
import com.prinolor.koacorn.gameutil.SpriteActions;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class StageFunctions {

	/**
	 * The code is split on ":" and the first field names the function. Only Skill and RandomSkill
	 * read a second field, as the skill to grant; for example "Skill:abc" gives a
	 * StageFunctionSkill with skillstr "abc".
	 */
	public static StageFunction getStageFunction(String functext) {
		StageFunction function;
		SlashString sstr = new SlashString(":");
		sstr.parse(functext);
		String funcname = sstr.get(0);
		if(funcname.equals("Revival")) {
			function = new StageFunctionRevival();
		} else if(funcname.equals("Illusion")) {
			function = new StageFunctionIllusion();
		} else if(funcname.equals("Revival2")) {
			// Revival2 and Illusion2 are the plain forms with hpOption raised from 1 to 5.
			StageFunctionRevival revival = new StageFunctionRevival();
			function = revival;
			revival.hpOption = 5;
		} else if(funcname.equals("Illusion2")) {
			StageFunctionIllusion illusion = new StageFunctionIllusion();
			function = illusion;
			illusion.hpOption = 5;
			
		} else if(funcname.equals("Skill")) {
			StageFunctionIllusion.StageFunctionSkill skill = new StageFunctionIllusion.StageFunctionSkill();
			function = skill;
			skill.skillstr = sstr.get(1);
		} else if(funcname.equals("RandomSkill")) {
			StageFunctionIllusion.StageFunctionRandomSkill skill = new StageFunctionIllusion.StageFunctionRandomSkill();
			function = skill;
			skill.skillstr = sstr.get(1);
		} else if(funcname.equals("FireAttrib")) {
			function = new StageFunctionIllusion.StageFunctionFireAttrib();
		} else {
			function = new StageFunction();
		}
		return function;
	}
	
	public static class StageFunction {
		public void onStart() {}
		public void onTakeInMob(Monster monster) {}
		public void onTakeInWMob(Monster monster) {}
		public void onTakeInBossPawn(Monster monster) {}
		public void onTakeInPawn(Monster monster) {}
		public void onTakeInBoss(Monster monster) {}
		
		/**
		 * The base lets every death go ahead by returning true; Revival returns false for monsters
		 * it will bring back.
		 */
		public boolean eventOnDie(GameObject gameObject) {return true;}
		public void sendMessage(GameObject sender, GameObject.GameMessage message, GameObject target) {}
		public void update(float delta) {}
	}
	
	public static class StageFunctionIllusion extends StageFunction {
		Array<IllusionlData> mDataList = new Array<StageFunctionIllusion.IllusionlData>();
		public int hpOption = 1;
		@Override
		public void onStart() {
			super.onStart();
			mDataList.clear();			
		}

		/**
		 * A monster is recorded and given the green bar only once, so taking the same monster in
		 * again leaves its state as it is.
		 */
		void applyFunction(Monster monster) {
			IllusionlData data = getMonster(monster);
			if(data == null) {
				data = new IllusionlData(monster);
				mDataList.add(data); 
				
				monster.hpProgress.setBarKey("GREEN_BAR");
			}
		}
		
		IllusionlData getMonster(Monster monster) {
			for(int i=0; i<mDataList.size; i++) {
				IllusionlData data = mDataList.get(i);
				if(data.monster == monster) return data;
			}
			return null;
		}
		
		@Override
		public void onTakeInMob(Monster monster) {
			super.onTakeInMob(monster);
			applyFunction(monster);
		}
		@Override
		public void onTakeInBoss(Monster monster) {
			super.onTakeInMob(monster);
			applyFunction(monster);
		}
		@Override
		public void sendMessage(GameObject sender, GameObject.GameMessage message, GameObject target) {
			super.sendMessage(sender, message, target);
			if(sender instanceof Monster) {
				Monster monster = (Monster)sender;
				// Nothing happens while the sender has more than half of its max HP, so the summon
				// comes once a tracked monster falls to 50% or less.
				if(monster.hp.getRateByMax() > 0.5f) return;

				IllusionlData data = getMonster(monster);
				if(data == null) return;
				// bgenerated is set before spawning, so each tracked monster summons at most one
				// copy for the rest of the stage.
				if(data.bgenerated) return;
				
		        data.bgenerated = true;
		        for(int i=0; i<1; i++) {
		        	// The loop runs once and places the copy 100 to 300 units to the right and up
		        	// to 100 above or below the source.
		        	float xx = monster.x+MathUtils.random(100, 300);
		        	float yy = monster.y+MathUtils.random(-100, 100);
		        	Monster summon = new Monster(monster.unitName, monster.getLevel());
		        	summon.setColor(Color.GREEN);
		        	summon.setPosition(xx, yy);
		        	summon.exp.setNumber(BigFloat.ZERO);
		        	summon.loadAttrib();
		        	// The copy is taken in before it is made a ghost and hidden, then fades in
		        	// over 0.5 seconds with the revival effect.
		        	GameField.live.takeIn(summon);
		        	summon.bGhost = true;
		        	summon.setAlpha(0);
		        	summon.boneChar.addAction(SpriteActions.getAppearAction(0.5f));
					GameField.live.addEffect(summon, "RevivalEffect", 1);
		        }
			}
		}
		public void update(float delta) {
			super.update(delta);
		}
		class IllusionlData {
			Monster monster;
			float revivalTime;
			boolean bgenerated;
			
			public IllusionlData(Monster monster) {
				this.monster = monster;
				this.revivalTime = 0;
				this.bgenerated = false; 
			}
		}
		
		public static class StageFunctionSkill extends StageFunction {
			public String skillstr = "";
			@Override
			public void onTakeInMob(Monster monster) {
				super.onTakeInMob(monster);
				// The skill is added at level 1 to each mob as it enters.
				monster.skillDataList.addSkill(skillstr, 1, true);
			}
		}
		public static class StageFunctionRandomSkill extends StageFunction {
			public String skillstr = "";
			@Override
			public void onTakeInMob(Monster monster) {
				super.onTakeInMob(monster);
				// Each mob gets the skill with a 50% chance, rolled on its own.
				if(MathUtils.randomBoolean())
					monster.skillDataList.addSkill(skillstr, 1, true);
			}
		}
		public static class StageFunctionFireAttrib extends StageFunction {
			void applyFunction(Monster monster) {
				monster.bFireAttrib = true;
				// The fire particle goes on the right equip bone, or the left one when the right
				// is missing; a monster with neither bone still gets bFireAttrib.
				BoneChar.BoneObject bone = monster.boneChar.getBone("equipR");
				if(bone==null) bone = monster.boneChar.getBone("equipL");
				// A bone that already has a particle keeps it, so applying this again does not
				// restart or replace the effect.
				if(bone!=null && bone.particleEffect==null) {
					bone.particleEffect = ParticleLoad.live.getParticleEffect("fireball_ptc.txt");
					bone.particleEffect.start();
				}
			}
			@Override
			public void onTakeInWMob(Monster monster) {
				super.onTakeInMob(monster);
				applyFunction(monster);
			}
			@Override
			public void onTakeInMob(Monster monster) {
				super.onTakeInMob(monster);
				applyFunction(monster);
			}
			@Override
			public void onTakeInBoss(Monster monster) {
				super.onTakeInBoss(monster);
				applyFunction(monster);
			}
			public void onTakeInBossPwan(Monster monster) {
				super.onTakeInBoss(monster);
				applyFunction(monster);
			}
		}
	}
	
	public static class StageFunctionRevival extends StageFunction {
		Array<RevivalData> mDataList = new Array<RevivalData>();
		public int hpOption = 1;

		@Override
		public void onStart() {
			super.onStart();
			mDataList.clear();
		}
		
		RevivalData getMonster(Monster monster) {
			for(int i=0; i<mDataList.size; i++) {
				RevivalData data = mDataList.get(i);
				if(data.monster == monster) return data;
			}
			return null;
		}
		
		@Override
		public void onTakeInMob(Monster monster) {
			super.onTakeInMob(monster);
			RevivalData data = getMonster(monster);
			if(data == null) {
				data = new RevivalData(monster);
				mDataList.add(data); 
				
				// Only monsters taken in as mobs are tracked, and the ghost bar marks them as able
				// to revive.
				monster.hpProgress.setBarKey("GHOST_BAR");
			}
		}
		
		@Override
		public boolean eventOnDie(GameObject gameObject) {
			super.eventOnDie(gameObject);
			if(gameObject instanceof Monster) {
				Monster monster = (Monster)gameObject;
				if(monster.bBoss==false) {
					RevivalData data = getMonster(monster);
					// A tracked non-boss that has not yet revived is marked dead and its death is
					// refused; after its one revival, later deaths return true.
					if(data != null && !data.bRevival) {
						data.bDied = true;
						return false;
					}
				}
			}
			return true;			
		}

		@Override
		public void update(float delta) {
			super.update(delta);
			for(int i=0; i<mDataList.size; i++) {
				RevivalData data = mDataList.get(i);
				// Only entries that are dead and waiting to revive are advanced; revived ones stay
				// in the list but are skipped.
				if(!data.bDied || data.bRevival) continue;
				
				// The three checks compare the elapsed revivalTime, plus this frame's delta,
				// against 0.2, 0.6 and 1.2 seconds: effect first, then the revival flag, then the
				// restore.
				if(GameTimes.isPass(data.revivalTime, 0.2f, delta)) {
					GameField.live.addEffect(data.monster, "RevivalEffect", 1);
				}
				if(GameTimes.isPass(data.revivalTime, 0.6f, delta)) {
					data.monster.bNowRevival = true;
				}
				if(GameTimes.isPass(data.revivalTime, 1.2f, delta)) {
					data.monster.hpProgress.setBarKey("HP_BAR");
					data.bRevival = true;
					if(data.monster.bNowRevival) {
				        // With hpOption 5 a max HP of 100 becomes 500. HP is then filled to the
				        // new max, so the revived monster starts at full health.
				        if(hpOption!=1 && data.monster.hp.maxValue != null) data.monster.hp.maxValue.mulNumber(hpOption);
						data.monster.setLifeObjectState(LifeObject.LifeObjectState.NONE);
						data.monster.setColor(Color.GRAY);
						if(data.monster.hp.maxValue != null) data.monster.hp.setNumber(data.monster.hp.maxValue);
						data.monster.exp.setNumber(BigFloat.ZERO);
						data.monster.boneChar.clearAction();
						data.monster.boneChar.addAction(SpriteActions.getAppearAction(0.5f));
					}
				}
				// Time is added after the checks, so each check sees the time reached before this
				// frame.
				data.revivalTime += delta;
				
			}			
		}
		
		class RevivalData {
			Monster monster;
			float revivalTime;
			boolean bRevival;
			boolean bDied;
			
			public RevivalData(Monster monster) {
				this.monster = monster;
				this.revivalTime = 0;
				this.bRevival = false; 
				this.bDied = false; 
			}
		}
		
	}
	
	
}

/*
 * Implements a set of combat skills owned by a LifeObject, each one configured by skill name from
 * the AData skill tables. The base Skill keeps four timers: cooldown, casting delay, doing time
 * and after-delay. The caller polls able() and getTarget(), starts a cast with doCasting(target),
 * then calls doSkill(delta) and update(delta) each frame until the doing flag is cleared.
 * Subclasses change how targets are chosen, by buff state, HP ratio, distance or special enemy
 * queries on GameField.live. Their doSkill deals damage, attaches or removes buffs, heals, or
 * moves the owner or the target. Many keep a one-shot flag, reset in doCasting, so the effect
 * lands once per cast even though doSkill runs every frame.
 */
package com.prinolor.koacorn.skill;

import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.GameField;
import com.prinolor.koacorn.game.GameObject;
import com.prinolor.koacorn.game.LifeObject;
import com.prinolor.koacorn.game.Monster;
import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.MoveUtils;
import com.prinolor.koacorn.gameutil.StringDB;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

/**
 * Has no state of its own; every skill type is a static nested class, so each can be built without
 * an outer instance.
 */
public class Skills {

	/**
	 * Base behaviour: able when the cooldown is ready, the owner's level is at least needlevel,
	 * useskill is set and some near enemy exists; doSkill does nothing and returns null.
	 */
	public static class Skill {
		
		/**
		 * The constructor overwrites each of these defaults with the table value for skillName;
		 * only level comes from the constructor argument instead.
		 */
		public float cooltime = 5;
		public float doingtime = 1;
		float castingtime = 0.15F;
		float aftertime = 0.01F;	// 후딜레이
		public float duratime = 2;
		public String cast_effect = "", move_effect = "", boom_effect = "";
		/**
		 * Subclasses compare this against Self, Enemy, Enemys, Friend and Friends; a value equal
		 * to none of these matches no subclass branch.
		 */
		public String targettype = "Enumy";
		/**
		 * range is added on top of both objects' radii in castable and moveToCast, so it measures
		 * the gap between their edges; in SkillDash, SkillWarriorPush, SkillCounter, SkillLongPoke
		 * and SkillSmash it is also a plain distance or an offset.
		 */
		public float range = 100, damageradius = 1;
		public int level = 1;
		public int needlevel = 1;
		
		/**
		 * Owner of the skill; nearly every method dereferences it, so it must be non-null.
		 */
		protected LifeObject gameObject;
		public LifeObject castingTarget = null;
		/**
		 * The constructor replaces the durations of mCoolTime, mDoingTime and mAfterTime with
		 * table values; castingCoolTime keeps 0.15 until doCasting sets it from castingtime.
		 */
		GameTimes.CoolTime mCoolTime = new GameTimes.CoolTime(2);
		GameTimes.DoingTime mDoingTime = new GameTimes.DoingTime(0.4F);
		GameTimes.CoolTime castingCoolTime = new GameTimes.CoolTime(0.15F);
		GameTimes.CoolTime mAfterTime = new GameTimes.CoolTime(0);
		/**
		 * Set true by doCasting and cleared by doFinish, cancel, stageStarted, or directly by a
		 * few subclasses when their target disappears; update only advances the doing timer while
		 * it is true.
		 */
		boolean bdoing = false;
		public String skillName = "";
		/**
		 * Also checked by SkillRecoverHp.update, so clearing it stops both casting and passive
		 * regeneration.
		 */
		public boolean useskill = true;		// false이면 스킬을 사용하지 않는다.
		
		/**
		 * Read from the important column and only exposed through getImportant.
		 */
		int important = 0;
		
		/**
		 * Numeric and target settings come from attrib_SkillSDB, and effect names from
		 * attrib_Skill_EffectSDB, both keyed by skillName.
		 */
		public Skill(String skillName, LifeObject parentGameObject, int level) {
			this.skillName = skillName;
			this.gameObject = parentGameObject;
			this.level = level;
			
			StringDB sdb = AData.attrib_SkillSDB;
			needlevel = sdb.getFieldValueInteger(skillName, "needlevel");
			cooltime = sdb.getFieldValueFloat(skillName, "cooltime");
			duratime = sdb.getFieldValueFloat(skillName, "duration");
			cast_effect = AData.attrib_Skill_EffectSDB.getFieldValueString(skillName, "cast_effect");
			move_effect = AData.attrib_Skill_EffectSDB.getFieldValueString(skillName, "move_effect");
			boom_effect = AData.attrib_Skill_EffectSDB.getFieldValueString(skillName, "boom_effect");
			targettype = sdb.getFieldValueString(skillName, "targettype");
			range = sdb.getFieldValueFloat(skillName, "range");
			damageradius = sdb.getFieldValueFloat(skillName, "damageradius");
			castingtime = sdb.getFieldValueFloat(skillName, "castingtime");
			doingtime = sdb.getFieldValueFloat(skillName, "doingtime");
			aftertime = sdb.getFieldValueFloat(skillName, "aftertime");		// 후딜레이
			important = sdb.getFieldValueInteger(skillName, "important");
			
			// The timers are set only after every field has been read, so they take the table
			// durations and not the field defaults.
			mAfterTime.set(aftertime);
			mDoingTime.set(doingtime);
			mCoolTime.set(cooltime);
		}
		
		/**
		 * The after-delay and casting timers advance every frame. The doing timer advances only
		 * during a cast. The cooldown advances only on frames where the after-delay reports able,
		 * so it does not progress while the after-delay is still running.
		 */
		public void update(float delta) {
			mAfterTime.update(delta);
			castingCoolTime.update(delta);
			// The double negation is true exactly when bdoing is true.
			if (!bdoing == false)
				mDoingTime.update(delta);
			
			if (mAfterTime.able())
				mCoolTime.update(delta);
		}

		/**
		 * The base skill accepts every buff name; SkillResistStun overrides this to refuse
		 * BuffStun.
		 */
		public boolean ableBuffNerf(String buffName) {
			return true;
		}
		
		/**
		 * Called every frame during a cast by the owner; every doSkill in this class family
		 * returns null.
		 */
		public GameObject doSkill(float delta) {
			return null;
		}

		public boolean doing() {
			return bdoing;
		}
		
		/**
		 * Unlike doFinish, this does not call gameObject.doFinish, so the owner is not told the
		 * skill ended.
		 */
		public void cancel() {		// 공격을 중단한다.
			gameObject.attackState = LifeObject.AttackState.NONE;
			bdoing = false;
		}
		
		/**
		 * Resets the attack state and the doing flag before notifying the owner, so the owner sees
		 * the skill as idle when doFinish(this) runs.
		 */
		void doFinish() {
			gameObject.attackState = LifeObject.AttackState.NONE;
			bdoing = false;
			gameObject.doFinish(this);
		}
		
		/**
		 * Same reset as cancel, again without notifying the owner.
		 */
		public void stageStarted() {	// 스테이지 시작시 공격 상태 초기화
			gameObject.attackState = LifeObject.AttackState.NONE;
			bdoing = false;
		}
		
		/**
		 * Records the target and tells the owner first, then rescales the cooldown and casting
		 * delay by attack speed and starts the doing and after-delay timers; subclasses call this
		 * before their own setup.
		 */
		public void doCasting(LifeObject target) {
			bdoing = true;
			castingTarget = target;
			gameObject.doCasting(target, this);
			
			// Example: cooltime 5 and atspeed 0.25 give 5 / 1.25 = 4 seconds; castingtime 0.15
			// with the same atspeed gives 0.12.
			mCoolTime.set(cooltime / (1 + gameObject.calAttrib.atspeed));
			mCoolTime.active();
			
			castingCoolTime.set( castingtime / (1 + gameObject.calAttrib.atspeed) );
			castingCoolTime.active();

			mDoingTime.start();
			mAfterTime.active();
			
			// This local shadows the cast_effect field but reads the same table cell; an empty
			// name means no effect is spawned.
			String cast_effect = AData.attrib_Skill_EffectSDB.getFieldValueString(skillName, "cast_effect");
			if (!cast_effect.equals("")) {
				GameField.live.addEffect(gameObject, cast_effect, 1);
			}
		}
		
		/**
		 * Divides the cooldown, doing time and after-delay by 1 + atspeed; atspeed 1 halves all
		 * three. The divisor stays positive only while atspeed is above -1. The casting delay is
		 * not touched here because doCasting recomputes it on each cast.
		 */
		public void setCoolTimeByCalAttrib() {
			mCoolTime.set(cooltime / (1 + gameObject.calAttrib.atspeed));
			mDoingTime.set(doingtime / (1 + gameObject.calAttrib.atspeed));
			mAfterTime.set(aftertime / (1 + gameObject.calAttrib.atspeed));
		}
		
		public int getImportant() { return important; }
		
		// 타겟을 가지고 있고, 쿨타임이 완전히 끝나면 true 리턴
		public boolean able() {
			// Only checks that some near enemy exists, not that it is within range; castable does
			// the range test.
			if (mCoolTime.able() && needlevel <= gameObject.getLevel() 
					&& useskill == true) {
				if (GameField.live.getNearEnumy(gameObject) != null) 
					return true;
			}
			return false;
		}
		
		/**
		 * Uses the same query as able(), so in the base class a true able() means this returned a
		 * non-null target at that moment.
		 */
		public LifeObject getTarget() {
			return GameField.live.getNearEnumy(gameObject);
		}
		
		/**
		 * Example: owner radius 20, target radius 30 and range 100 give a limit of 150; at a
		 * centre distance of 160 this returns false, and at 150 the result depends on the
		 * cooldown. A null target is rejected first.
		 */
		public boolean castable(GameObject target) {
			if (target == null)
				return false;
			
			float len = gameObject.getDistance(target);
			if (len > gameObject.radius + target.radius + range)
				return false;
			return mCoolTime.able();
		}
		
		public float getCoolTimeRate() {
			return mCoolTime.getRate();
		}
		
		public void clearCoolTime() {
			mCoolTime.setAble();
		}
		
		/**
		 * Meant to be called every frame until it returns true: it stores a destination from
		 * getDest, stops the owner once the target is within reach, and otherwise steers the owner
		 * toward that destination at mospeed.
		 */
		public boolean moveToCast(GameObject target) {
			// 공격거리로 이동한다.
			float arrivedLen = gameObject.radius + target.radius + range;
			
			Vector2 pos = GameField.live.getDest(gameObject, target.x, 
					target.y, arrivedLen);
			
			gameObject.destX = pos.x;
			gameObject.destY = pos.y;
			
			// Reach is measured from the owner to the target itself, not to the stored
			// destination.
			float len = Vector2.len(target.x - gameObject.x, target.y - gameObject.y);
			
			if (len <= arrivedLen) {
				gameObject.setRun(0, 0);
				return true;
			}
			
			// 공격거리 이동
			float degree = GameObject.getDegree(gameObject.x, gameObject.y, 
					gameObject.destX, gameObject.destY);
			// The run velocity has length calAttrib.mospeed and points from the owner toward destX
			// and destY.
			Vector2 vec = GameObject.getVector2(degree, gameObject.calAttrib.mospeed);
			gameObject.setRun(vec.x, vec.y);
			
			return false;
		}
		
		/**
		 * Splits the explain text at the separator passed to StringDB.getTokens and rejoins the
		 * pieces with real line breaks; three pieces give two line breaks, and an empty token list
		 * gives an empty string.
		 */
		public String getExplain() {
			StringDB sdb = AData.attrib_SkillSDB;
			
			String explain = sdb.getFieldValueString(skillName, "explain");

			ArrayList<String> strs = StringDB.getTokens(explain, "\\n");
			
			String result = "";
			for (int i = 0; i < strs.size(); i++) {
				result += strs.get(i);
				// Skips the line break after the last piece so the result has no trailing newline.
				if (i != strs.size() - 1)
					result += "\n";
			}
			return result;
		}
	}
	
	
	// 자신 또는 근처 타겟에게 버프를 attach 한다.
	public static class SkillBuffArrib extends Skill {

		/**
		 * Read from the buffname column; used both to test acceptance with ableBuffNerf and as the
		 * name of each BuffAttrib created.
		 */
		String buffName = "";
		/**
		 * One-shot flag: reset in doCasting and set on the first doSkill frame after the casting
		 * delay, so buffs are attached once per cast.
		 */
		boolean bDo = false;
		
		public SkillBuffArrib(String skillName, LifeObject parentGameObject, int level) {
			super(skillName, parentGameObject, level);
			
			StringDB sdb = AData.attrib_SkillSDB;
			buffName = sdb.getFieldValueString(skillName, "buffname");
		}
		
		/**
		 * After the base checks pass, needs at least one candidate of the group named by
		 * targettype whose ableBuffNerf accepts buffName. For both Enemy and Enemys this scans
		 * every object of a different kindred.
		 */
		public boolean able() {
			if (!super.able())
				return false;
			
			if (targettype.equals("Self")) {
				if (gameObject.ableBuffNerf(buffName))
					return true;
			}
			
			if (targettype.equals("Enemy") || targettype.equals("Enemys")) {
				Array<LifeObject> objects = GameField.live.getDifferentKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject obj = objects.get(i);
					if (obj.ableBuffNerf(buffName))
						return true;
				}
			}
			
			if (targettype.equals("Friend") || targettype.equals("Friends")) {
				Array<LifeObject> objects = GameField.live.getKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject obj = objects.get(i);
					if (obj.ableBuffNerf(buffName))
						return true;
				}
			}

			return false;
		}
		
		/**
		 * Checks the cases in the order Self, Enemy, Enemys, then Friend or Friends. Enemy takes
		 * the near enemy, and the group types take the first accepting object in list order.
		 * Returns null when no case yields a target.
		 */
		public LifeObject getTarget() {
			if (targettype.equals("Self")) {
				if (gameObject.ableBuffNerf(buffName))
					return gameObject;
			}

			if (targettype.equals("Enemy")) {
				// 1명에게만 버프를 건다.
				LifeObject obj = GameField.live.getNearEnumy(gameObject);
				if (obj.ableBuffNerf(buffName))
					return obj;
			}

			if (targettype.equals("Enemys")) {
				Array<LifeObject> objects = GameField.live.getDifferentKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject obj = objects.get(i);
					if (obj.ableBuffNerf(buffName))
						return obj;
				}
			}

			if (targettype.equals("Friend") || targettype.equals("Friends")) {
				Array<LifeObject> objects = GameField.live.getKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject obj = objects.get(i);
					if (obj.ableBuffNerf(buffName))
						return objects.get(i);
				}
			}
			
			return null;
		}
		
		/**
		 * Resets bDo after the base setup, so each new cast applies its buffs again.
		 */
		public void doCasting(LifeObject target) {
			super.doCasting(target);

			bDo = false;
		}

		/**
		 * Ends the cast at once if the target has left the field, waits for the casting delay,
		 * attaches buffs on the first eligible frame, then keeps the cast running until the doing
		 * timer finishes.
		 */
		public GameObject doSkill(float delta) {
			if (!GameField.live.isGObject(castingTarget)) {
				doFinish();
				return null;
			}
			
			if (!castingCoolTime.able())
				return null;
			
			if (bDo == false) {
				bDo = true;
				if (targettype.equals("Self") || targettype.equals("Enemy") 
						|| targettype.equals("Friend")) {
					// Single-target types buff castingTarget without calling ableBuffNerf again;
					// getTarget already required it when the target was chosen.
					BuffNerfs.BuffAttrib buff = new BuffNerfs.BuffAttrib(buffName, level, castingTarget, duratime, gameObject);
					if (buff != null)
						castingTarget.attachBuffNerf(buff);
				}
				
				// Group types buff every accepting member of the group, whether or not it is
				// castingTarget.
				if (targettype.equals("Enemys")) {
					Array<LifeObject> objects = GameField.live.getDifferentKindredLifeObjects(gameObject.kindred);
					for (int i = 0; i < objects.size; i++) {
						LifeObject obj = objects.get(i);
						if (obj.ableBuffNerf(buffName)) {
							BuffNerfs.BuffAttrib buff = new BuffNerfs.BuffAttrib(buffName, level, obj, duratime, gameObject);
							if (buff != null)
								obj.attachBuffNerf(buff);
						}
					}
				}
				
				if (targettype.equals("Friends")) {
					Array<LifeObject> objects = GameField.live.getKindredLifeObjects(gameObject.kindred);
					for (int i = 0; i < objects.size; i++) {
						LifeObject obj = objects.get(i);
						if (obj.ableBuffNerf(buffName)) {
							BuffNerfs.BuffAttrib buff = new BuffNerfs.BuffAttrib(buffName, level, obj, duratime, gameObject);
							if (buff != null)
								obj.attachBuffNerf(buff);
						}
					}
				}
			}
			
			// Once bDo is set, later frames only poll the doing timer.
			if (mDoingTime.isFinish()) {
				doFinish();
			}
			
			return null;
		}
		
	}
	
	// 자신 또는 근처 타겟에게 버프를 attach 한다.
	public static class SkillBuffCondition extends Skill {

		/**
		 * Read from the buffname column; BuffDataList.getBuffNerf builds the buff from this name,
		 * and only a non-null result is attached.
		 */
		String buffName = "";
		
		public SkillBuffCondition(String skillName, LifeObject parentGameObject, int level) {
			super(skillName, parentGameObject, level);
			
			StringDB sdb = AData.attrib_SkillSDB;
			buffName = sdb.getFieldValueString(skillName, "buffname");
		}
		
		/**
		 * Same acceptance scan as SkillBuffArrib: after the base checks, some object of the
		 * targettype group must accept buffName.
		 */
		public boolean able() {
			if (!super.able())
				return false;
			
			if (targettype.equals("Self")) {
				if (gameObject.ableBuffNerf(buffName))
					return true;
			}
			
			if (targettype.equals("Enemy") || targettype.equals("Enemys")) {
				Array<LifeObject> objects = GameField.live.getDifferentKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject obj = objects.get(i);
					if (obj.ableBuffNerf(buffName))
						return true;
				}
			}
			
			if (targettype.equals("Friend") || targettype.equals("Friends")) {
				Array<LifeObject> objects = GameField.live.getKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject obj = objects.get(i);
					if (obj.ableBuffNerf(buffName))
						return true;
				}
			}

			return false;
		}
		
		/**
		 * For Enemy and Enemys it returns the nearest enemy that accepts the buff. The strict
		 * less-than keeps the earlier object on ties, so enemies at distances 300, 200 and 200
		 * yield the one at index 1. For Friend and Friends it returns the first accepting kindred
		 * object.
		 */
		public LifeObject getTarget() {
			if (targettype.equals("Self")) {
				if (gameObject.ableBuffNerf(buffName))
					return gameObject;
			}

			if (targettype.equals("Enemy") || targettype.equals("Enemys")) {
				// 가장 가까운 적을 고른다.
				LifeObject obj = null;
				Array<LifeObject> objects = GameField.live.getDifferentKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject o = objects.get(i);
					if (o.ableBuffNerf(buffName) == false)
						continue;
					if (obj == null) 
						obj = o;
					else {
						float len1 = gameObject.getDistance(obj);
						float len2 = gameObject.getDistance(o);
						if (len2 < len1)
							obj = o;
					}
				}
				return obj;
			}

			if (targettype.equals("Friend") || targettype.equals("Friends")) {
				Array<LifeObject> objects = GameField.live.getKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject obj = objects.get(i);
					if (obj.ableBuffNerf(buffName))
						return objects.get(i);
				}
			}
			
			return null;
		}
		
		public void doCasting(LifeObject target) {
			super.doCasting(target);
		}

		/**
		 * Unlike SkillBuffArrib, it waits for the casting delay before checking the target. It
		 * then applies everything and calls doFinish in the same frame, so it never waits for the
		 * doing timer.
		 */
		public GameObject doSkill(float delta) {
			if (!castingCoolTime.able())
				return null;
			
			if (!GameField.live.isGObject(castingTarget)) {
				doFinish();
				return null;
			}
			
			if (targettype.equals("Self") || targettype.equals("Enemy") 
					|| targettype.equals("Friend")) {
				BuffNerfs.BuffNerf buff = BuffDataList.getBuffNerf(buffName, level, castingTarget, duratime, gameObject);
				if (buff != null)
					castingTarget.attachBuffNerf(buff);
			}
			
			if (targettype.equals("Enemys")) {
				Array<LifeObject> objects = GameField.live.getDifferentKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject obj = objects.get(i);
					if (obj.ableBuffNerf(buffName)) {
						BuffNerfs.BuffNerf buff = BuffDataList.getBuffNerf(buffName, level, obj, duratime, gameObject);
						if (buff != null)
							obj.attachBuffNerf(buff);
					}
				}
			}
			
			if (targettype.equals("Friends")) {
				Array<LifeObject> objects = GameField.live.getKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject obj = objects.get(i);
					if (obj.ableBuffNerf(buffName)) {
						BuffNerfs.BuffNerf buff = BuffDataList.getBuffNerf(buffName, level, obj, duratime, gameObject);
						if (buff != null)
							obj.attachBuffNerf(buff);
					}
				}
			}

			doFinish();
			return null;
		}
		
	}

	/**
	 * A jumping strike: doCasting launches the owner upward, and the first doSkill frame after the
	 * casting delay hits an area ahead of the owner with double power. Each object hit is knocked
	 * back and may be stunned. update ends the cast when the doing timer finishes; a lost target
	 * ends it through cancel, which does not notify the owner.
	 */
	public static class SkillCounter extends Skill {

		/**
		 * One-shot flag reset in doCasting, so only one strike lands per cast.
		 */
		boolean bDo = false;
		
		public SkillCounter(String skillName, LifeObject parentGameObject, int level) {
			super(skillName, parentGameObject, level);
		}
		
		
		public GameObject doSkill(float delta) {
			if (!castingCoolTime.able())
				return null;
			
			if (!GameField.live.isGObject(castingTarget)) {
				cancel();
				return null;
			}
			
			if (bDo == false) {
				bDo = true;
				boolean bcritical = true;
				// Works on a new BigFloat built from power and doubled, so power 150 strikes for
				// 300.
				BigFloat curPower = new BigFloat(gameObject.calAttrib.power);
				curPower.mulNumber(2);	// 2배
				Vector2 vec = getDamageCenter(castingTarget);
				// Returns the objects caught within damageradius of the point ahead; the critical
				// flag is always true here.
				Array<LifeObject> result = GameField.live.structed(castingTarget, vec.x, vec.y, 
						damageradius, curPower, bcritical, gameObject, skillName, false);
				gameObject.strike(castingTarget, skillName);
				
				for (int i = 0; i < result.size; i++) {
					LifeObject obj = result.get(i);
					// Knocks each hit object along the owner's facing at 800, scaled by the sign
					// of getDirection, and gives it a small hop with z 10 and vz 100.
					obj.setVelocity(800 * gameObject.getDirection(), 0);
					obj.z = 10;
					obj.vz = 100;
					// Acceptance is tested against the table's buffname, but the buff created is
					// always BuffStun, using the table's duration column.
					String buffName = AData.attrib_SkillSDB.getFieldValueString(skillName, "buffname");
					float duration = AData.attrib_SkillSDB.getFieldValueFloat(skillName, "duration");
					if (obj.ableBuffNerf(buffName)) {
						BuffNerfs.BuffNerf buff = BuffDataList.getBuffNerf("BuffStun", level, obj, duration, gameObject);
						if (buff != null)
							obj.attachBuffNerf(buff);
					}
				}
			}
			
			return null;
		}
		
		/**
		 * Resets the strike flag after the base setup and launches the owner upward with z 50 and
		 * vz 500.
		 */
		public void doCasting(LifeObject target) {
			super.doCasting(target);

			bDo = false;

			gameObject.vz = 500;
			gameObject.z = 50;
		}
		
		/**
		 * Returns the point radius + range from the owner along the heading to the target; owner
		 * radius 40 and range 60 put the centre 100 units out toward the target.
		 */
		public Vector2 getDamageCenter(LifeObject target) {
			float degree = GameObject.getDegree(gameObject.x, gameObject.y, target.x, target.y);
			Vector2 vec = GameObject.getVector2(degree, gameObject.radius + range);
			vec.x += gameObject.x;
			vec.y += gameObject.y;
			return vec;
		}
		
		/**
		 * doSkill never finishes the cast itself, so the end is driven from here once the doing
		 * timer finishes.
		 */
		public void update(float delta) {
			super.update(delta);
			if (mDoingTime.isFinish()) {
				doFinish();
			}
		}
		
	}
	
	
	/**
	 * Cures the table-free pair BuffPoision and BuffCurse on a kindred object. A candidate is any
	 * kindred object whose ableBuffNerf refuses either of these names.
	 */
	public static class SkillCure extends Skill {

		public SkillCure(String skillName, LifeObject parentGameObject, int level) {
			super(skillName, parentGameObject, level);
		}
		
		public boolean able() {
			if (super.able()) {
				Array<LifeObject> objects = GameField.live.getKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject obj = objects.get(i);
					if (obj.ableBuffNerf("BuffPoision") == false)
						return true;
					if (obj.ableBuffNerf("BuffCurse") == false)
						return true;
				}
			}
			return false;
		}
		
		public LifeObject getTarget() {
			Array<LifeObject> objects = GameField.live.getKindredLifeObjects(gameObject.kindred);
			for (int i = 0; i < objects.size; i++) {
				LifeObject obj = objects.get(i);
				if (obj.ableBuffNerf("BuffPoision") == false)
					return obj;
				if (obj.ableBuffNerf("BuffCurse") == false)
					return obj;
			}
			return null;
		}
		
		public GameObject doSkill(float delta) {
			if (!castingCoolTime.able())
				return null;
			
			if (!GameField.live.isGObject(castingTarget)) {
				doFinish();
				return null;
			}
			
			// Only Player targets have the two buffs removed; any other kind of target only gets
			// the boom effect.
			if (castingTarget instanceof Player) {
				Player player = (Player)castingTarget;
				player.detachBuffNerf("BuffPoision");
				player.detachBuffNerf("BuffCurse");
			}
			
			String boom_effect = AData.attrib_Skill_EffectSDB.getFieldValueString(skillName, "boom_effect");
			if (!boom_effect.equals("")) {
				GameField.live.addEffect(castingTarget, boom_effect, 1);
			}
			
			doFinish();
			return null;
		}
	}

	
	/**
	 * Removes the table's buffname from objects that carry it, as reported by isBuffNerf, choosing
	 * the group by targettype.
	 */
	public static class SkillCureBuff extends Skill {

		String buffName = "";
		
		public SkillCureBuff(String skillName, LifeObject parentGameObject, int level) {
			super(skillName, parentGameObject, level);
			
			StringDB sdb = AData.attrib_SkillSDB;
			buffName = sdb.getFieldValueString(skillName, "buffname");
		}
		
		/**
		 * After the base checks, needs at least one object of the targettype group that currently
		 * carries buffName.
		 */
		public boolean able() {
			if (!super.able())
				return false;
			
			if (targettype.equals("Self")) {
				if (gameObject.isBuffNerf(buffName))
					return true;
			}
			
			if (targettype.equals("Enemy") || targettype.equals("Enemys")) {
				Array<LifeObject> objects = GameField.live.getDifferentKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject obj = objects.get(i);
					if (obj.isBuffNerf(buffName))
						return true;
				}
			}
			
			if (targettype.equals("Friend") || targettype.equals("Friends")) {
				Array<LifeObject> objects = GameField.live.getKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject obj = objects.get(i);
					if (obj.isBuffNerf(buffName))
						return true;
				}
			}

			return false;
		}
		
		/**
		 * For Enemy and Enemys it picks the nearest carrier, keeping the earlier object on ties;
		 * for Friend and Friends it picks the first carrier in list order.
		 */
		public LifeObject getTarget() {
			if (targettype.equals("Self")) {
				if (gameObject.isBuffNerf(buffName))
					return gameObject;
			}

			if (targettype.equals("Enemy") || targettype.equals("Enemys")) {
				// 가장 가까운 적을 고른다.
				LifeObject obj = null;
				Array<LifeObject> objects = GameField.live.getDifferentKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject o = objects.get(i);
					if (o.isBuffNerf(buffName) == false)
						continue;
					if (obj == null) 
						obj = o;
					else {
						float len1 = gameObject.getDistance(obj);
						float len2 = gameObject.getDistance(o);
						if (len2 < len1)
							obj = o;
					}
				}
				return obj;
			}

			if (targettype.equals("Friend") || targettype.equals("Friends")) {
				Array<LifeObject> objects = GameField.live.getKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject obj = objects.get(i);
					if (obj.isBuffNerf(buffName))
						return objects.get(i);
				}
			}
			
			return null;
		}
		
		public void doCasting(LifeObject target) {
			super.doCasting(target);
		}

		/**
		 * Finishes in the same frame it acts, once the casting delay has passed and the target
		 * still exists.
		 */
		public GameObject doSkill(float delta) {
			if (!castingCoolTime.able())
				return null;
			
			if (!GameField.live.isGObject(castingTarget)) {
				doFinish();
				return null;
			}
			
			if (targettype.equals("Self")) {
				castingTarget.detachBuffNerf(buffName);
			}
			
			if (targettype.equals("Enemy")) {
				castingTarget.detachBuffNerf(buffName);
			}
			
			// Group types detach from every member without testing isBuffNerf first, so members
			// without the buff are passed to detachBuffNerf as well.
			if (targettype.equals("Enemys")) {
				Array<LifeObject> objects = GameField.live.getDifferentKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject obj = objects.get(i);
					obj.detachBuffNerf(buffName);
				}
			}
			
			if (targettype.equals("Friend")) {
				castingTarget.detachBuffNerf(buffName);
			}

			if (targettype.equals("Friends")) {
				Array<LifeObject> objects = GameField.live.getKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject obj = objects.get(i);
					obj.detachBuffNerf(buffName);
				}
			}

			doFinish();
			return null;
		}
		
		
	}

	
	/**
	 * Clears BuffSmoke and BuffFog from a kindred object.
	 */
	public static class SkillCureSee extends Skill {

		public SkillCureSee(String skillName, LifeObject parentGameObject, int level) {
			super(skillName, parentGameObject, level);
		}
		
		/**
		 * A candidate needs one of the two buffs with a flowTime above 0.5, so a buff that has
		 * just been applied does not yet make the skill able.
		 */
		public boolean able() {
			if (super.able()) {
				Array<LifeObject> objects = GameField.live.getKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject obj = objects.get(i);
					BuffNerfs.BuffNerf buf = obj.buffDataList.getBuff("BuffSmoke");
						if (buf != null) 
							if (buf.flowTime > 0.5F)
								return true;
						
					buf = obj.buffDataList.getBuff("BuffFog");
					if (buf != null) 
						if (buf.flowTime > 0.5F)
							return true;
				}
			}
			return false;
		}
		
		/**
		 * Unlike able, this takes the first kindred object carrying either buff, regardless of its
		 * flowTime.
		 */
		public LifeObject getTarget() {
			Array<LifeObject> objects = GameField.live.getKindredLifeObjects(gameObject.kindred);
			for (int i = 0; i < objects.size; i++) {
				LifeObject obj = objects.get(i);
				if (obj.isBuffNerf("BuffSmoke")) 
					return obj;
				if (obj.isBuffNerf("BuffFog"))
					return obj;
			}
			return null;
		}
		
		public GameObject doSkill(float delta) {
			if (!castingCoolTime.able())
				return null;
			
			if (!GameField.live.isGObject(castingTarget)) {
				doFinish();
				return null;
			}
			
			// Both buffs are detached whichever one the target carries.
			castingTarget.detachBuffNerf("BuffSmoke");
			castingTarget.detachBuffNerf("BuffFog");
			
			doFinish();
			return null;
		}
		
		public void doCasting(LifeObject target) {
			super.doCasting(target);
		}
	}


	/**
	 * Removes BuffStun from a kindred object; buffName is fixed here and not read from the table.
	 */
	public static class SkillCureStun extends Skill {

		String buffName = "BuffStun";
		
		public SkillCureStun(String skillName, LifeObject parentGameObject, int level) {
			super(skillName, parentGameObject, level);
		}
		
		/**
		 * A candidate's stun must have a flowTime above 0.5 before the skill becomes able.
		 */
		public boolean able() {
			if (super.able()) {
				Array<LifeObject> objects = GameField.live.getKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject obj = objects.get(i);
					BuffNerfs.BuffNerf buf = obj.buffDataList.getBuff(buffName);
						if (buf != null) 
							if (buf.flowTime > 0.5F)
								return true;
				}
			}
			return false;
		}
		
		public LifeObject getTarget() {
			Array<LifeObject> objects = GameField.live.getKindredLifeObjects(gameObject.kindred);
			for (int i = 0; i < objects.size; i++) {
				LifeObject obj = objects.get(i);
				if (obj.isBuffNerf(buffName)) 
					return obj;
			}
			return null;
		}
		
		public GameObject doSkill(float delta) {
			if (!castingCoolTime.able())
				return null;
			
			if (!GameField.live.isGObject(castingTarget)) {
				doFinish();
				return null;
			}
			
			// Only a targettype of Friend detaches the stun; any other type ends the cast with no
			// change.
			if (targettype.equals("Friend"))
				castingTarget.detachBuffNerf(buffName);
			
			doFinish();
			return null;
		}
		
		public void doCasting(LifeObject target) {
			super.doCasting(target);
		}
	}

	
	/**
	 * Dashes to the weakest enemy, strikes it once with critical power, then bounces back; update
	 * ends the cast when the doing timer finishes.
	 */
	public static class SkillDash extends Skill {

		boolean bDo = false;
		
		public SkillDash(String skillName, LifeObject vehicle, int level) {
			super(skillName, vehicle, level);
		}

		/**
		 * The weakest enemy must be at least 300 and at most range away. With range 800, distances
		 * 250 and 900 fail and 500 passes; a range below 300 can never pass.
		 */
		public boolean able() {
			if (super.able()) {
				GameObject enemy = GameField.live.getWeakEnumy(gameObject);
				if (enemy != null) {
					float len = gameObject.getDistance(enemy);
					if (len > range || len < 300)
						return false;
					return true;
				}
				return false;
			}
			return false;
		}
		
		public LifeObject getTarget() {
			return GameField.live.getWeakEnumy(gameObject);
		}
		
		/**
		 * The move effect is attached to the owner with the value 2 instead of the 1 used for cast
		 * effects, and the owner gets an upward hop with vz 200 from ground level.
		 */
		public void doCasting(LifeObject target) {
			super.doCasting(target);
			
			// 이펙트 생성
			String move_effect = AData.attrib_Skill_EffectSDB.getFieldValueString(skillName, "move_effect");
			if (!move_effect.equals("")) {
				GameField.live.addEffect(gameObject, move_effect, 2);
			}
			
			gameObject.vz = 200;
			gameObject.z = 0;
			bDo = false;
		}
		
		/**
		 * Skips the casting-delay check and starts moving on the first frame. A lost target ends
		 * the cast through cancel.
		 */
		public GameObject doSkill(float delta) {
			// 해당 적 타겟까지 이동 후 제자리로 돌아간다.
			if (!GameField.live.isGObject(castingTarget)) {
				cancel();
				return null;
			}
			
			if (bDo == false) {
				if (gameObject.getDistance(castingTarget) > 180) {
					Vector2 v = GameObject.getVector2(
							GameObject.getDegree(gameObject.x, gameObject.y, castingTarget.x, castingTarget.y) , 800);
					// Moves the owner 800 units per second toward the target, so a 0.016-second
					// frame covers 12.8 units.
					gameObject.x += v.x * delta;
					gameObject.y += v.y * delta;
				}
				else {
					// Fires once the owner is within 180 units. Setting bDo stops further movement
					// and hits, and vx sends the owner back against its facing.
					BigFloat curPower = new BigFloat(gameObject.calAttrib.criticalpower);
					castingTarget.structed(curPower, true, gameObject, skillName, false);
					gameObject.vz = 400;	// 대쉬하면서 위로 점프 1회
					gameObject.z = 10;
					gameObject.vx = -1000*gameObject.getDirection();
					bDo = true;
				}
			}
			
			return null;
		}
		
		public void update(float delta) {
			super.update(delta);
			if (mDoingTime.isFinish()) {
				doFinish();
			}
		}
	}
	
	
	/**
	 * Heals one kindred object whose HP ratio is below 0.7 by the owner's power.
	 */
	public static class SkillHeal extends Skill {

		public SkillHeal(String skillName, LifeObject parentGameObject, int level) {
			super(skillName, parentGameObject, level);
		}
		
		public boolean able() {
			if (super.able()) {
				Array<LifeObject> objects = GameField.live.getKindredLifeObjects(gameObject.kindred);
				for (int i = 0; i < objects.size; i++) {
					LifeObject obj = objects.get(i);
					if (obj.hp.getRateByMax()  < 0.7F)
						return true;
				}
			}
			return false;
		}
		
		/**
		 * Returns the qualifying object with the lowest HP ratio; ratios 0.9, 0.5 and 0.3 give the
		 * object at 0.3, and objects at 0.7 or above are skipped.
		 */
		public LifeObject getTarget() {
			LifeObject min = null;

			Array<LifeObject> objects = GameField.live.getKindredLifeObjects(gameObject.kindred);
			for (int i = 0; i < objects.size; i++) {
				LifeObject obj = objects.get(i);
				if (obj.hp.getRateByMax()  >= 0.7F)
					continue;
				// The first qualifying object becomes min and is then compared with itself, which
				// leaves min unchanged.
				if (min == null)
					min = obj;
				
				if (min.hp.getRateByMax() > obj.hp.getRateByMax())
					min = obj;
			}
			return min;
		}
		
		public GameObject doSkill(float delta) {
			if (!castingCoolTime.able())
				return null;
			
			if (!GameField.live.isGObject(castingTarget)) {
				doFinish();
				return null;
			}
			
			// 힐을 해준다.
			// 기본 치유력은 CalAttrib.power 의 1배이다.
			BigFloat curmp = new BigFloat( gameObject.calAttrib.power );
			// Heals by a copy of calAttrib.power, applied once and followed by doFinish in the
			// same frame.
			castingTarget.increasebyHealPower(curmp);
			
			String boom_effect = AData.attrib_Skill_EffectSDB.getFieldValueString(skillName, "boom_effect");
			if (!boom_effect.equals("")) {
				GameField.live.addEffect(castingTarget, boom_effect, 1);
			}
			
			doFinish();
			return null;
		}

	}
	
	
	/**
	 * Targets the enemy returned by getGhostEnumy, dashes to it at 1000 units per second and hits
	 * it once for critical power plus 30 percent of its maximum HP; update ends the cast when the
	 * doing timer finishes.
	 */
	public static class SkillIllusionSmash extends Skill {

		// 적 사망자 중에서 근처를 본다.
		boolean battacked = false;
		
		/**
		 * The battacked flag is reset in doCasting and set on impact, so the dash stops and only
		 * one hit lands.
		 */
		public SkillIllusionSmash(String skillName, LifeObject vehicle, int level) {
			super(skillName, vehicle, level);
		}

		public boolean able() {
			if (super.able()) {
				GameObject enemy = GameField.live.getGhostEnumy(gameObject);
				if (enemy != null) 
					return true;
				return false;
			}
			return false;
		}
		
		public LifeObject getTarget() {
			return GameField.live.getGhostEnumy(gameObject);
		}
		
		public void doCasting(LifeObject target) {
			super.doCasting(target);
			
			// 이펙트 생성
			String move_effect = AData.attrib_Skill_EffectSDB.getFieldValueString(skillName, "move_effect");
			if (!move_effect.equals("")) {
				GameField.live.addEffect(gameObject, move_effect, 2);
			}
			
			battacked = false;
		}
		
		public GameObject doSkill(float delta) {
			// 해당 적 타겟까지 이동한 뒤 공격한다.
			if (!GameField.live.isGObject(castingTarget)) {
				// A lost target ends the cast through doFinish.
				doFinish();
				return null;
			}
			
			if (battacked == false) {
				if (gameObject.getDistance(castingTarget) > 180) {
					Vector2 v = GameObject.getVector2(
							GameObject.getDegree(gameObject.x, gameObject.y, castingTarget.x, castingTarget.y) , 1000);
					gameObject.x += v.x * delta;
					gameObject.y += v.y * delta;
				}
				else {
					// Example: criticalpower 500 against a target with hpMax 2000 gives 500 + 600
					// = 1100.
					BigFloat curPower = new BigFloat(gameObject.calAttrib.criticalpower);
					BigFloat targethp = new BigFloat(castingTarget.calAttrib.hpMax);
					targethp.mulNumber(0.3F);
					// 대상 최대 HP의 30%를 공격력에 더한다.
					curPower.incNumber(targethp);
					castingTarget.structed(curPower, true, gameObject, skillName, true);
					battacked = true;
					castingTarget.z = 50;	// 대상을 띄워 밀어낸다.
					castingTarget.vz = 200;
					// The target is thrown along the owner's facing, scaled by the sign of
					// getDirection.
					castingTarget.vx = gameObject.getDirection() * 1200;
				}
			}
			
			return null;
		}
		
		public void update(float delta) {
			super.update(delta);
			if (mDoingTime.isFinish()) {
				doFinish();
			}
		}
	}

	
	// 근처 사거리 안의 적을 일반공격한다.
	public static class SkillLongPoke extends Skill {

		/**
		 * One-shot flag reset in doCasting, so a single area strike lands per cast; update ends
		 * the cast on the doing timer.
		 */
		boolean bDo = false;
		
		public SkillLongPoke(String skillName, LifeObject parentGameObject, int level) {
			super(skillName, parentGameObject, level);
		}
		
		public void doCasting(LifeObject target) {
			super.doCasting(target);

			bDo = false;
		}
		
		public Vector2 getDamageCenter(GameObject target) {
			float degree = GameObject.getDegree(gameObject.x, gameObject.y, target.x, target.y);
			Vector2 vec = GameObject.getVector2(degree, gameObject.radius + range);
			vec.x += gameObject.x;
			vec.y += gameObject.y;
			return vec;
		}
		
		public GameObject doSkill(float delta) {
			if (!castingCoolTime.able())
				return null;
			
			if (!GameField.live.isGObject(castingTarget)) {
				doFinish();
				return null;
			}
			
			if (bDo == false) {
				bDo = true;
				boolean bcritical = true;
				// A doubled copy of power is used, so power 150 hits every object in the area for
				// 300.
				BigFloat curPower = new BigFloat(gameObject.calAttrib.power);
				curPower.mulNumber(2);	// 2배
				
				Vector2 vec = getDamageCenter(castingTarget);
				Array<LifeObject> result = GameField.live.structed(castingTarget, vec.x, vec.y, 
						damageradius, curPower, bcritical, gameObject, skillName, false);
				gameObject.strike(castingTarget, skillName);
				
				for (int i = 0; i < result.size; i++) {
					LifeObject obj = result.get(i);
					obj.setVelocity(800 * gameObject.getDirection(), 0);
					obj.z = 10;
					obj.vz = 100;
					// Stunning is skipped entirely when buffname is empty; otherwise acceptance is
					// tested against buffname and a BuffStun with the table duration is attached.
					String buffName = AData.attrib_SkillSDB.getFieldValueString(skillName, "buffname");
					if (!buffName.equals("")) {
						float duration = AData.attrib_SkillSDB.getFieldValueFloat(skillName, "duration");
						if (obj.ableBuffNerf(buffName)) {
							BuffNerfs.BuffNerf buff = BuffDataList.getBuffNerf("BuffStun", level, obj, duration, gameObject);
							if (buff != null)
								obj.attachBuffNerf(buff);
						}
					}
				}
			}
			
			return null;
		}
		
		public void update(float delta) {
			super.update(delta);
			if (mDoingTime.isFinish()) {
				doFinish();
			}
		}
	}
	
	
	
	/**
	 * Targets the enemy from getRevivalEnumy, clears its revival flag at cast time, then dashes to
	 * it at 1000 units per second and hits it once for critical power; update ends the cast on the
	 * doing timer.
	 */
	public static class SkillNoRevival extends Skill {

		boolean bDo = false;
		
		public SkillNoRevival(String skillName, LifeObject vehicle, int level) {
			super(skillName, vehicle, level);
		}

		public boolean able() {
			if (super.able()) {
				GameObject enemy = GameField.live.getRevivalEnumy(gameObject);
				if (enemy != null) 
					return true;
				return false;
			}
			return false;
		}
		
		public LifeObject getTarget() {
			return GameField.live.getRevivalEnumy(gameObject);
		}
		
		public void doCasting(LifeObject target) {
			super.doCasting(target);
			
			// 이펙트 생성
			String move_effect = AData.attrib_Skill_EffectSDB.getFieldValueString(skillName, "move_effect");
			if (!move_effect.equals("")) {
				GameField.live.addEffect(gameObject, move_effect, 2);
			}
			
			// Only a Monster target has bNowRevival cleared, and this happens when the cast
			// starts, before the dash lands.
			if (castingTarget instanceof Monster) {
				Monster monster = (Monster)castingTarget;
				monster.bNowRevival = false;
			}
			
			bDo = false;
		}
		
		public GameObject doSkill(float delta) {
			// 해당 적 타겟까지 이동한 뒤 공격한다.
			if (!GameField.live.isGObject(castingTarget)) {
				// Clears only the doing flag; attackState is left as is and the owner is not
				// notified.
				bdoing = false;
				return null;
			}
			
			if (bDo == false) {
				if (gameObject.getDistance(castingTarget) > 180) {
					Vector2 v = GameObject.getVector2(
							GameObject.getDegree(gameObject.x, gameObject.y, castingTarget.x, castingTarget.y) , 1000);
					gameObject.x += v.x * delta;
					gameObject.y += v.y * delta;
				}
				else {
					BigFloat curPower = new BigFloat(gameObject.calAttrib.criticalpower);
					castingTarget.structed(curPower, true, gameObject, skillName, false);
					bDo = true;
					castingTarget.z = 50;	// 대상을 띄워 밀어낸다.
					castingTarget.vz = 200;
					// The knockback sets vx to a fixed 1200, not multiplied by the owner's
					// direction.
					castingTarget.vx = 1200;
				}
			}
			
			return null;
		}
		
		public void update(float delta) {
			super.update(delta);
			if (mDoingTime.isFinish()) {
				doFinish();
			}
		}
	}
	
	
	// 마법사 적을 자기 앞으로 끌어온다.
	public static class SkillPullMagician extends Skill {

		/**
		 * Drives the pulled target's path from its position at cast time to the spot 200 units in
		 * front of the owner.
		 */
		MoveUtils.PositionAction positionAction = new MoveUtils.PositionAction();
		
		/**
		 * Search radius passed to getMagicianEnumy by both able and getTarget.
		 */
		float sightRange = 600;
		
		public SkillPullMagician(String skillName, LifeObject parentGameObject, int level) {
			super(skillName, parentGameObject, level);
		}
		
		/**
		 * Rejects magicians already within 200 units, which is the spot the pull would leave them
		 * at.
		 */
		public boolean able() {
			if (!super.able())
				return false;
			
			LifeObject obj = GameField.live.getMagicianEnumy(gameObject, sightRange);
			if (obj == null)
				return false;
			
			float len = gameObject.getDistance(obj);
			if (len <= 200)
				return false;
			return true;
		}
		
		public LifeObject getTarget() {
			return GameField.live.getMagicianEnumy(gameObject, sightRange);
		}

		public void doCasting(LifeObject target) {
			super.doCasting(target);

			gameObject.vz = 100;
			gameObject.z = 50;
			// Example: owner at x 100 facing with direction 1 sets the end point to x 300 at the
			// owner's y; the final argument 1200 is the value PositionAction takes in that
			// position.
			positionAction.set(target.x, target.y, 0, gameObject.x + 200 * gameObject.getDirection(), gameObject.y, 0, 1200);
			
			String effect = AData.attrib_Skill_EffectSDB.getFieldValueString(skillName, "boom_effect");
			if (!effect.equals(""))
				GameField.live.addEffect(target, effect, 3);
		}

		/**
		 * Each frame after the casting delay, the action advances and its position is copied to
		 * the target. When it finishes, the target is snapped to 200 units ahead of the owner's
		 * current position and the cast ends.
		 */
		public GameObject doSkill(float delta) {
			if (!castingCoolTime.able())
				return null;
			
			if (!GameField.live.isGObject(castingTarget)) {
				doFinish();
				return null;
			}
			
			positionAction.update(delta);
			if (positionAction.isFinish() == false) {
				castingTarget.x = positionAction.getX();
				castingTarget.y = positionAction.getY();
				return null;
			}
			else {
				castingTarget.setPosition(gameObject.x + 200 * gameObject.getDirection(), gameObject.y);

				doFinish();
			}
			
			return null;
		}
	}

	
	/**
	 * Uses the base target choice. Once the casting delay passes, it hits the target once with
	 * power, knocks it along the owner's facing at 800 and finishes in the same frame.
	 */
	public static class SkillPush extends Skill {

		public SkillPush(String skillName, LifeObject parentGameObject, int level) {
			super(skillName, parentGameObject, level);
		}
		
		public void doCasting(LifeObject target) {
			super.doCasting(target);

			gameObject.vz = 100;
			gameObject.z = 50;
		}
		
		public GameObject doSkill(float delta) {
			if (!castingCoolTime.able())
				return null;
			
			if (!GameField.live.isGObject(castingTarget)) {
				doFinish();
				return null;
			}
			
			boolean bcritical = true;
			BigFloat curPower = new BigFloat(gameObject.calAttrib.power);

			castingTarget.structed(curPower, bcritical, gameObject, skillName, false);
			castingTarget.setVelocity(800 * gameObject.getDirection(), 0);
			castingTarget.z = 10;
			castingTarget.vz = 100;

			doFinish();
			return null;
		}
	}

	
	/**
	 * A passive regeneration skill: able is always false, so it is never cast, and its cooldown
	 * instead gates a periodic heal in update.
	 */
	public static class SkillRecoverHp extends Skill {

		public SkillRecoverHp(String skillName, LifeObject parentGameObject, int level) {
			super(skillName, parentGameObject, level);
		}
		
		public boolean able() {
			return false;
		}
		
		public void update(float delta) {
			super.update(delta);

			// super.update still runs first, so the timers keep advancing while regeneration is
			// disabled.
			if (useskill == false) return;
			
			if (mCoolTime.able()) {
				// While the owner is in SLIPDOWN the cooldown is not re-armed, so healing resumes
				// on the first eligible frame afterwards.
				if (gameObject.lifeObjectState == LifeObject.LifeObjectState.SLIPDOWN)
					return;
				
				mCoolTime.active();
				
				// 최대 HP의 2% + 20 회복
				BigFloat big = new BigFloat( gameObject.calAttrib.hpMax );
				// Heals 2 percent of hpMax plus 20, so hpMax 1000 restores 40 each time the
				// cooldown comes round.
				big.mulNumber(0.02F);
				big.incNumber( new BigFloat(20) );
				gameObject.hp.incNumber(big);
			}
		}
	}
	
	
	/**
	 * Makes its owner reject BuffStun through ableBuffNerf.
	 */
	public static class SkillResistStun extends Skill {

		public SkillResistStun(String skillName, LifeObject vehicle, int level) {
			super(skillName, vehicle, level);
		}

		// 스턴 상태라면 true
		public boolean ableSkill() {
			// Looks up the entry named Stun in the owner's buff list and reports whether one
			// exists.
			BuffNerfs.BuffNerf buff = gameObject.buffDataList.getBuff("Stun");
			if (buff == null) return false;
			return true;
		}
		
		public GameObject doSkill() {
			// Removes the Stun entry from the owner's buff list.
			gameObject.buffDataList.removeBuff("Stun");
			
			return null;
		}
		
		/**
		 * Refuses only BuffStun and defers every other name to the base, which accepts it.
		 */
		public boolean ableBuffNerf(String buffName) {
			if (buffName.equals("BuffStun"))
				return false;
			return super.ableBuffNerf(buffName);
		}
		
		public void update(float delta) {
			super.update(delta);
		}
	}

	
	/**
	 * Phases through the target and back: the owner goes half transparent, slides to a point past
	 * the target, strikes, waits 0.1 seconds, slides back to where it started and strikes again,
	 * for two hits of double critical power.
	 */
	public static class SkillShadowAttack extends Skill {

		int doubleState = 0;		// state 0은 갔다가 1은 기다리고, 2는 돌아온다.
		/**
		 * Reset to zero by setState and increased by delta in doSkill, so it measures time spent
		 * in the current phase.
		 */
		float stateTime = 0;
		/**
		 * sx and sy hold the start, tx and ty the far point past the target, and dir the facing
		 * the owner had at cast time.
		 */
		float sx = 0, sy = 0, tx = 0, ty = 0, dir = 1;
		MoveUtils.PositionAction positionAction = new MoveUtils.PositionAction();
		
		public SkillShadowAttack(String skillName, LifeObject parentGameObject, int level) {
			super(skillName, parentGameObject, level);

		}
	
		public void doCasting(LifeObject target) {
			super.doCasting(target);
			
			sx = gameObject.x;
			sy = gameObject.y;
			
			// The far point lies at twice the capped distance. A target 300 away gives a point 600
			// out, 300 past it; a target 700 away is capped at 500, giving a point 1000 out.
			float len = Vector2.len(target.x - gameObject.x, target.y - gameObject.y);
			if (len > 500) {
				len = 500;
			}
			float deg = GameObject.getDegree(gameObject.x, gameObject.y, castingTarget.x, castingTarget.y);
			Vector2 v = GameObject.getVector2(deg, len*2);
			tx = gameObject.x + v.x;
			ty = gameObject.y + v.y;
			dir = gameObject.getDirection();
			
			// The phase is reset before the path is set, so the first doSkill frame follows the
			// outgoing path.
			setState(0);
			positionAction.set(sx, sy, 0, tx, ty, 0, 1800);
			
			gameObject.setAlpha(0.5F);
		}
	
		/**
		 * Restores full opacity so a cast interrupted mid-slide does not leave the owner
		 * translucent.
		 */
		public void cancel() {
			super.cancel();
			
			gameObject.setAlpha(1);
		}

		/**
		 * Restores full opacity after the base finish, whichever phase ended the cast.
		 */
		void doFinish() {
			super.doFinish();
			
			gameObject.setAlpha(1);
		}
		
		void setState(int state) {
			stateTime = 0;
			doubleState = state;
		}
		
		public GameObject doSkill(float delta) {
			
			if (!castingCoolTime.able())
				return null;
			
			if (!GameField.live.isGObject(castingTarget)) {
				doFinish();
				return null;
			}
			
			// The action advances in every phase, including the wait; in phase 1 this has no
			// effect on the owner.
			stateTime += delta;
			positionAction.update(delta);
			
			boolean bcritical = true;
			// Damage is critical power doubled, so criticalpower 400 hits for 800 on each of the
			// two strikes.
			BigFloat curPower = new BigFloat(gameObject.calAttrib.criticalpower);
			curPower.mulNumber(2);		// 2배
			
			switch (doubleState) {
				case 0:		// 찾아 감
					if (positionAction.isFinish() == false) {
						gameObject.x = positionAction.getX();
						gameObject.y = positionAction.getY();
						gameObject.setAlpha(0.5F);
					}
					else {
						castingTarget.structed(curPower, bcritical, gameObject, skillName, false);
						gameObject.setAlpha(1);
						// Turns the owner to face back toward its start before the wait.
						gameObject.setDirection(dir*(-1));
						setState(1);
					}
					break;
				case 1:		// 기다림
					if (stateTime > 0.1F) {
						setState(2);
						// The return path reverses the outgoing one, at the same 1800.
						positionAction.set(tx, ty, 0, sx, sy, 0, 1800);
					}
					break;
				case 2:		// 돌아옴
					if (positionAction.isFinish() == false) {
						gameObject.x = positionAction.getX();
						gameObject.y = positionAction.getY();
						gameObject.setAlpha(0.5F);
					}
					else {
						castingTarget.structed(curPower, bcritical, gameObject, skillName, false);
						gameObject.setVelocity(0, 0);
						// Restores the facing recorded at cast time.
						gameObject.setDirection(dir);
						gameObject.setAlpha(1);
						doFinish();
					}
					break;
			}
			
			return null;
		}
		
	}
	
	
	/**
	 * Fires a projectile at the target through addBullit using the owner's power, and finishes in
	 * the same frame.
	 */
	public static class SkillShootSpell extends Skill {

		public SkillShootSpell(String skillName, LifeObject parentGameObject, int level) {
			super(skillName, parentGameObject, level);
		}
		
		/**
		 * Reads the base cooltime again from the table and gives attack speed double weight;
		 * cooltime 4 with atspeed 0.5 gives 4 / 2 = 2 instead of 4 / 1.5.
		 */
		public void setCoolTimeByCalAttrib() {
			float cool = AData.attrib_SkillSDB.getFieldValueFloat(skillName, "cooltime");
			cool = cool / (1 + gameObject.calAttrib.atspeed * 2);
			mCoolTime.set(cool);
		}
		
		public GameObject doSkill(float delta) {
			if (!castingCoolTime.able())
				return null;
			
			if (!GameField.live.isGObject(castingTarget)) {
				doFinish();
				return null;
			}
			
			GameField.live.addBullit(gameObject, skillName, castingTarget, gameObject.calAttrib.power);
			
			doFinish();
			return null;
		}
	}
	
	
	/**
	 * A single area strike whose power is critical power or plain power depending on a random
	 * roll; the cast ends once the doing timer finishes.
	 */
	public static class SkillSmash extends Skill {

		boolean bDo = false;
		
		public SkillSmash(String skillName, LifeObject vehicle, int level) {
			super(skillName, vehicle, level);
		}

		public Vector2 getDamageCenter(GameObject target) {
			float degree = GameObject.getDegree(gameObject.x, gameObject.y, target.x, target.y);
			Vector2 vec = GameObject.getVector2(degree, gameObject.radius + range);
			vec.x += gameObject.x;
			vec.y += gameObject.y;
			return vec;
		}
		
		public void doCasting(LifeObject target) {
			super.doCasting(target);
			
			bDo = false;
		}
		
		public GameObject doSkill(float delta) {
			if (!castingCoolTime.able())
				return null;
			
			if (!GameField.live.isGObject(castingTarget)) {
				doFinish();
				return null;
			}
			
			if (bDo == false) {
				bDo = true;
				boolean bcritical = true;
				// Starts from a zero BigFloat and adds the chosen stat, so the stat itself is not
				// changed.
				BigFloat curPower = new BigFloat(BigFloat.ZERO);
				// Math.random() * 100 falls in [0, 100), so criticalpercent 25 gives about a
				// one-in-four chance; 0 never crits and 100 or more always does.
				if (Math.random() * 100 < gameObject.calAttrib.criticalpercent) {
					bcritical = true;
					curPower.incNumber( gameObject.calAttrib.criticalpower );
				}
				else {
					bcritical = false;
					curPower.incNumber( gameObject.calAttrib.power );
				}
				Vector2 vec = getDamageCenter(castingTarget);
				GameField.live.structed(castingTarget, vec.x, vec.y, damageradius, curPower, bcritical, gameObject, skillName, false);
				gameObject.strike(castingTarget, skillName);
			}
			
			if (mDoingTime.isFinish()) {
				doFinish();
			}
			
			return null;
		}
	}
	
	
	
	/**
	 * Dashes to the nearest enemy at 800 units per second, strikes it once for critical power,
	 * hurls it along the owner's facing and attaches the table buff; update ends the cast on the
	 * doing timer.
	 */
	public static class SkillWarriorPush extends Skill {

		boolean battacked = false;
		
		public SkillWarriorPush(String skillName, LifeObject vehicle, int level) {
			super(skillName, vehicle, level);
		}

		/**
		 * The nearest enemy must be at least 200 and at most range away; with range 600, distances
		 * 150 and 700 fail and 400 passes.
		 */
		public boolean able() {
			if (super.able()) {
				GameObject enemy = GameField.live.getNearEnumy(gameObject);
				if (enemy != null) {
					float len = gameObject.getDistance(enemy);
					if (len > range || len < 200)
						return false;
					return true;
				}
				return false;
			}
			return false;
		}
		
		public LifeObject getTarget() {
			return GameField.live.getNearEnumy(gameObject);
		}
		
		public void doCasting(LifeObject target) {
			super.doCasting(target);
			
			// 이펙트 생성
			String move_effect = AData.attrib_Skill_EffectSDB.getFieldValueString(skillName, "move_effect");
			if (!move_effect.equals("")) {
				GameField.live.addEffect(gameObject, move_effect, 2);
			}
			
			gameObject.vz = 200;
			gameObject.z = 0;
			battacked = false;
		}
		
		public GameObject doSkill(float delta) {
			// 해당 적 타겟까지 이동한 뒤 밀쳐낸다.
			if (!GameField.live.isGObject(castingTarget)) {
				// Clears only the doing flag, leaving attackState and the owner unnotified.
				bdoing = false;
				return null;
			}
			
			if (battacked == false) {
				if (gameObject.getDistance(castingTarget) > 180) {
					Vector2 v = GameObject.getVector2(
							GameObject.getDegree(gameObject.x, gameObject.y, castingTarget.x, castingTarget.y) , 800);
					gameObject.x += v.x * delta;
					gameObject.y += v.y * delta;
				}
				else {
					BigFloat curPower = new BigFloat(gameObject.calAttrib.criticalpower);
					castingTarget.structed(curPower, true, gameObject, skillName, false);
					// The knockback is 1400 along the owner's facing with a vertical kick of vz
					// 400, stronger than the 800 and 100 used by SkillPush.
					castingTarget.setVelocity(1400 * gameObject.getDirection(), 0);
					castingTarget.z = 10;
					castingTarget.vz = 400;
					
					// The buff is built from buffname and the duration column, and only if the
					// target accepts it.
					String buffName = AData.attrib_SkillSDB.getFieldValueString(skillName, "buffname");
					float duration = AData.attrib_SkillSDB.getFieldValueFloat(skillName, "duration");
					if (castingTarget.ableBuffNerf(buffName)) {
						BuffNerfs.BuffNerf buff = BuffDataList.getBuffNerf(buffName, level, castingTarget, duration, gameObject);
						if (buff != null)
							castingTarget.attachBuffNerf(buff);
					}
					battacked = true;
				}
			}
			
			return null;
		}
		
		
		public void update(float delta) {
			super.update(delta);
			if (mDoingTime.isFinish()) {
				doFinish();
			}
		}
	}
	
	
	

}

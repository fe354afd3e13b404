/*
 * Defines the buff and nerf types kept in BuffDataList. The base BuffNerf adds delta to flowTime
 * on each update and is finished once flowTime reaches duraTime; it can also carry passive skills
 * whose data is merged on request. Subclasses set a flag on the target's objectCondition in the
 * constructor and clear it in dispose, apply damage or healing on a timer in update, or draw an
 * icon, an animation or a shield bar in render. Per-buff settings such as the icon key, resource
 * and alignment are read from AData.attrib_BuffNerfSDB by buff name.
 */
package com.prinolor.koacorn.skill;

import com.prinolor.base.gdx.SpriteInfo;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.game.AConst;
import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.AttachDrawables;
import com.prinolor.koacorn.game.GameField;
import com.prinolor.koacorn.game.LifeObject;
import com.prinolor.koacorn.game.Monster;
import com.prinolor.koacorn.gameutil.BoneChar;
import com.prinolor.koacorn.gameutil.BoneResourceLoad;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.SpriteActions;
import com.prinolor.koacorn.gameutil.StringDB;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

public class BuffNerfs
{
	public static class BuffNerf
	{
		/**
		 * Upper bound on the attrib0 to attrib4 fields that BuffAttrib reads.
		 */
		public static final int BUFF_PASSIVE_SIZE = 5;
		
		/**
		 * The object the buff acts on; the base class does not keep the caster.
		 */
		LifeObject gameObject = null;
		
		/**
		 * Measured in the same units as delta; BuffEnergyShield lowers it to end the buff early.
		 */
		float duraTime = 0;
		public float flowTime = 0;
		String buffName = "";
		/**
		 * BuffDataList.render advances its icon slot only for entries where this is true.
		 */
		boolean bIconBuff = true;
		
		/**
		 * Empty unless a subclass fills it; a non-empty list makes isPassive true.
		 */
		Array<PassiveSkills.PassiveSkill> mPassiveSkill = new Array<PassiveSkills.PassiveSkill>();
		
		public BuffNerf(String buffName, LifeObject gameObject, float duraTime, LifeObject caster)
		{
			this.buffName = buffName;
			this.gameObject = gameObject;
			this.duraTime = duraTime;
		}
		
		/**
		 * A no-op here; subclasses that set a condition flag override it to clear that flag, and
		 * BuffDataList calls it when the entry is removed.
		 */
		void dispose() {}
		
		public void update(float delta) 
		{
			flowTime += delta;
		}

		/**
		 * With duraTime 2.0 and delta 0.5 this is true after the fourth update; a duraTime of 0 or
		 * less finishes after the first.
		 */
		public boolean isFinish() 
		{
			return flowTime >= duraTime;
		}

		public void render(SpriteBatch sb, int index) 
		{
		}

		public boolean ableMove() {
			return true;
		}

		public boolean ableAction() {
			return true;
		}

		public boolean isIconBuff() {
			return bIconBuff;
		}

		public boolean isPassive() 
		{
			return this.mPassiveSkill.size != 0;
		}

		public PassiveSkills.PassiveData getPassiveData() 
		{
			PassiveSkills.PassiveData result = new PassiveSkills.PassiveData();
			for (int i=0; i<mPassiveSkill.size; i++) {
				PassiveSkills.PassiveSkill pskill = this.mPassiveSkill.get(i);
				PassiveSkills.PassiveData data = pskill.getPassiveData();
				result.murge(data);
			}
			return result;
		}

		public void murgePassiveData(PassiveSkills.PassiveData passiveData)
		{
			for (int i=0; i<mPassiveSkill.size; i++) {
				PassiveSkills.PassiveSkill pskill = this.mPassiveSkill.get(i);
				pskill.murgePassiveData(passiveData);
			}
		}
		
	}
	
	/**
	 * Loads the bone animation named by the buff's "resource" field and plays its "Default" motion
	 * from alpha 0, with an alpha action added at creation and another near the end.
	 */
	static class BuffResourced extends BuffNerf
	{
		BoneChar boneChar = null;
		String valign = "center";
		 
		public BuffResourced(String buffName, int skilllevel, LifeObject gameObject, float duraTime, LifeObject caster) 
		{
			super(buffName, gameObject, duraTime, caster);
			// Hidden from icon slots by default; BuffPoision and BuffFireBurn turn it back on.
			bIconBuff = false;
			valign = AData.attrib_BuffNerfSDB.getFieldValueString(buffName, "valign");
			String resName = AData.attrib_BuffNerfSDB.getFieldValueString(buffName, "resource");
			this.boneChar = BoneResourceLoad.live.getBoneChar(resName);
			this.boneChar.setMotion("Default", "", 1, 1); 
			this.boneChar.setAlpha(0);
			this.boneChar.addAction(new SpriteActions.SpriteAlphaAction(1, 0.3f));  
		}
		
		public void render(SpriteBatch sb, int index) 
		{
			super.render(sb, index);
			float xx = gameObject.x - GameField.live.cameraZero;
			float yy = gameObject.y + gameObject.height/2.0f + gameObject.z;
			// "center" and "bottom" both place the animation at the object's mid-height plus z, as
			// does any other value; only "top" moves it to the full height.
			if (valign.equals("bottom")) {
				xx = gameObject.x - GameField.live.cameraZero;
				yy = gameObject.y + gameObject.height/2.0f + gameObject.z;
			}
			if (valign.equals("top")) {
				xx = gameObject.x - GameField.live.cameraZero;
				yy = gameObject.y + gameObject.height + gameObject.z;
			}

			this.boneChar.render(sb, xx, yy);
		}
		
		/**
		 * True only on the step that passes checktime: flowTime 1.6 with delta 0.2 passes 1.7. A
		 * step ending exactly on checktime does not count, and the next step starts at it, so
		 * neither returns true. When duraTime is under 0.3 the check time is negative and never
		 * passed.
		 */
		boolean isPassTime(float curtime, float delta, float checktime) {
			return curtime<checktime && curtime+delta>checktime;
		}
		
		public void update(float delta)
		{
			// start fading out 0.3 seconds before the buff ends
			if (isPassTime(this.flowTime, delta, this.duraTime-0.3f)) 
				this.boneChar.addAction(new SpriteActions.SpriteAlphaAction(0, 0.3f));  
			 
			super.update(delta);
			this.boneChar.update(delta);
		}
	}

	public static class BuffStageHeal extends BuffNerf
	{
		/**
		 * Gates the heal below; each time it reports able, it is re-armed and 1% of hpMax is
		 * added.
		 */
		GameTimes.CoolTime coolTime = new GameTimes.CoolTime(0.1f);
		
		public BuffStageHeal(String buffName, LifeObject gameObject, float duraTime, LifeObject caster) 
		{
			super(buffName, gameObject, duraTime, caster);
			this.bIconBuff = false;
			
			// The effect comes from the "Heal" row of the skill effect table, is skipped when the
			// field is empty, and is given the buff's duration.
			String boom_effect = AData.attrib_Skill_EffectSDB.getFieldValueString("Heal", "boom_effect");
			if (!boom_effect.equals(""))
				GameField.live.addEffect(this.gameObject, boom_effect, duraTime);	
		}

		public void render(SpriteBatch sb, int index) 
		{
			super.render(sb, index);
		}
		
		public void update(float delta)
		{
			super.update(delta);
			
			this.coolTime.update(delta);
			if (this.coolTime.able()) {
				this.coolTime.active();
				
				// For hpMax 5000 each heal adds 50 hp.
				BigFloat value = new BigFloat(this.gameObject.calAttrib.hpMax);
				value.mulNumber(0.01f);
				this.gameObject.hp.incNumber(value);
			}
		}
	}
	
	
	public static class BuffStun extends BuffResourced
	{
		public BuffStun(String buffName, int skilllevel, LifeObject gameObject, float duraTime, LifeObject caster) {
			super(buffName, skilllevel, gameObject, duraTime, caster);
			// Stays set until dispose, which BuffDataList calls when the buff expires or is
			// removed.
			this.gameObject.objectCondition.bStun = true;
        }
		void dispose() {
			this.gameObject.objectCondition.bStun = false;
		}
		
		public void update(float delta) { 
			super.update(delta);
		}
	}

	public static class BuffAbsoluteAvoid extends BuffResourced
	{
		public BuffAbsoluteAvoid(String buffName, int skilllevel, LifeObject gameObject, float duraTime, LifeObject caster) {
			super(buffName, skilllevel, gameObject, duraTime, caster);
			this.gameObject.objectCondition.bAbsoluteAvoid = true; 
        }
		void dispose() {
			this.gameObject.objectCondition.bAbsoluteAvoid = false;
		}
		
		public void update(float delta) { 
			super.update(delta);
		}
	}

	public static class BuffPoision extends BuffResourced
	{
		/**
		 * Accumulates delta so that damage is applied in 0.1 steps, separately from flowTime.
		 */
		float poisionflowTime = 0;
		String iconkey = "";
		BigFloat power;
		
		public BuffPoision(String buffName, int skilllevel, LifeObject gameObject, float duraTime, LifeObject caster) {
			super(buffName, skilllevel, gameObject, duraTime, caster);
			this.power = new BigFloat(caster.calAttrib.power);
			this.poisionflowTime = 0;
			bIconBuff = true;
			iconkey = AData.attrib_BuffNerfSDB.getFieldValueString(buffName, "iconkey");
		}

	 	public void render(SpriteBatch sb, int index) 
		{
			super.render(sb, index);
			SpriteInfo info = AData.koacornSPT.getSpriteInfo(iconkey);
			if (info!=null && info.drawable!=null) {
				// Icons start 50 left of the object and move 32 right per slot, so slot 2 is drawn
				// at x + 14, 30 above the object's top.
				float xx = gameObject.x - GameField.live.cameraZero - 50 + index*32; 
				float yy = gameObject.y + gameObject.height + 30;
	 			info.drawable.draw(sb, xx, yy, info.w, info.h);
			}
		}


		public void update(float delta) 
		{
			super.update(delta);
			
			this.poisionflowTime += delta;
			// At most one tick per update, with the remainder carried over: a delta of 0.25 ticks
			// once and leaves 0.15, which ticks on the next frame. Exactly 0.1 waits because the
			// test is strict.
			if (poisionflowTime > 0.1f) 
			{
				poisionflowTime -= 0.1f;

				// Each tick deals 10% of the armor-adjusted damage. While the target is in
				// SLIPDOWN the tick is used up without damage.
				BigFloat value = LifeObject.getDamage(this.power, gameObject.calAttrib.armor);
				value.mulNumber(0.1f); 
				
				if (this.gameObject.lifeObjectState != LifeObject.LifeObjectState.SLIPDOWN) 
				{
					this.gameObject.decreaseHp(value, false, false);
					if (this.gameObject.hp.isZero()) this.gameObject.setDie();
				}
			}
		}
	}

	public static class BuffFireBurn extends BuffResourced
	{
		float poisionflowTime = 0;
		String iconkey = "";
		
		int attacker_firecontinue = 0;
		
		BigFloat fightPower;
		
		public BuffFireBurn(String buffName, int skilllevel, LifeObject gameObject, float duraTime, LifeObject caster) {
			super(buffName, skilllevel, gameObject, duraTime, caster);
			// A Monster caster's fight power is scaled by its attribkMagnification before being
			// kept.
			this.fightPower = caster.getFightPower(false);
			if (caster instanceof Monster) {
				float f = ((Monster)caster).attribkMagnification;
				this.fightPower.mulNumber(f);
			}
			this.attacker_firecontinue = caster.calAttrib.firecontinue;
			this.poisionflowTime = 0;
			bIconBuff = true;
			iconkey = AData.attrib_BuffNerfSDB.getFieldValueString(buffName, "iconkey");
		}

	 	public void render(SpriteBatch sb, int index) 
		{
			super.render(sb, index);
			SpriteInfo info = AData.koacornSPT.getSpriteInfo(iconkey);
			if (info!=null && info.drawable!=null) {
				float xx = gameObject.x - GameField.live.cameraZero - 50 + index*32; 
				float yy = gameObject.y + gameObject.height + 30;
	 			info.drawable.draw(sb, xx, yy, info.w, info.h);
			}
		}


		public void update(float delta) 
		{
			super.update(delta);
			
			this.poisionflowTime += delta;
			if (poisionflowTime > 0.1f) 
			{
				poisionflowTime -= 0.1f;

				BigFloat fightArmor = gameObject.getFightArmor();
				BigFloat value = LifeObject.getDamage(this.fightPower, fightArmor);
				// Each tick deals 3% of the damage from the caster's fight power against the
				// target's fight armor, then scales it by the firecontinue gap.
				value.mulNumber(0.03f); 
				
				float mul = 0;
				// The positive gap goes to the premium rate when the caster's firecontinue is
				// higher; otherwise it goes to the discount rate, so equal values use the discount
				// rate with a gap of 0.
				if (attacker_firecontinue > gameObject.calAttrib.firecontinue) {
					mul = AConst.getPrimiumRateByGapLevel(attacker_firecontinue - gameObject.calAttrib.firecontinue, 40, 3.0f);
				} else { 
					mul = AConst.getDiscountRateByGapLevel(gameObject.calAttrib.firecontinue - attacker_firecontinue, 40, 0.5f);
				} 
				value.mulNumber(mul);
			
				if (this.gameObject.lifeObjectState != LifeObject.LifeObjectState.SLIPDOWN) 
				{
					this.gameObject.decreaseHp(value, false, false);
					if (this.gameObject.hp.isZero()) this.gameObject.setDie();
				}
			}
		}
	}

	/**
	 * Has no bone animation and no icon slot; it draws its sprite centred on the object's
	 * mid-height, offset by the sprite's ox and oy.
	 */
	public static class BuffBubble extends BuffNerf
	{
		String iconkey = "";
		
		public BuffBubble(String buffName, int skilllevel, LifeObject gameObject, float duraTime, LifeObject caster) 
		{
			super(buffName, gameObject, duraTime, caster);
			this.gameObject.objectCondition.bBubble = true;
			this.bIconBuff = false;
			iconkey = AData.attrib_BuffNerfSDB.getFieldValueString(buffName, "iconkey");
		}
		void dispose() {
			this.gameObject.objectCondition.bBubble = false;
		}

		public void render(SpriteBatch sb, int index) 
		{
			super.render(sb, index);
			
			SpriteInfo info = AData.koacornSPT.getSpriteInfo(iconkey);
			if (info!=null && info.drawable!=null) {
				float xx = gameObject.x - GameField.live.cameraZero;
				float yy = gameObject.y + gameObject.height/2.0f + gameObject.z;
	 			info.drawable.draw(sb, xx - info.ox, yy - info.oy, info.w, info.h);
			}
		}
		
		public void update(float delta) { 
			super.update(delta);
		}
	}	
	public static class BuffSmoke extends BuffResourced 
	{
		public BuffSmoke(String buffName, int skilllevel, LifeObject gameObject, float duraTime, LifeObject caster) 
		{
			super(buffName, skilllevel, gameObject, duraTime, caster);
			this.gameObject.objectCondition.bSmoke = true;
			// Switches the target to its "Stand" motion in its current direction when the buff
			// starts.
			if (gameObject instanceof LifeObject) ((LifeObject)gameObject).setCurrentMotion("Stand", "", this.gameObject.getDirection(), 1);
		}
		
		void dispose() {
			this.gameObject.objectCondition.bSmoke = false;
		}
		
		public void update(float delta) { 
			super.update(delta);
		}
	}
	
	public static class BuffFog extends BuffResourced 
	{
		public BuffFog(String buffName, int skilllevel, LifeObject gameObject, float duraTime, LifeObject caster) 
		{
			super(buffName, skilllevel, gameObject, duraTime, caster);
			this.gameObject.objectCondition.bFog = true;
			if (gameObject instanceof LifeObject) ((LifeObject)gameObject).setCurrentMotion("Stand", "", this.gameObject.getDirection(), 1);
		}
		
		void dispose() {
			this.gameObject.objectCondition.bFog = false;
		}
		
		public void update(float delta) { 
			super.update(delta);
		}
	}
	
	public static class BuffFreeze extends BuffResourced 
	{
		public BuffFreeze(String buffName, int skilllevel, LifeObject gameObject, float duraTime, LifeObject caster) 
		{
			super(buffName, skilllevel, gameObject, duraTime, caster);
			this.gameObject.objectCondition.bFreeze = true;
			if (gameObject instanceof LifeObject) ((LifeObject)gameObject).setCurrentMotion("Stand", "", this.gameObject.getDirection(), 1);
		}
		
		void dispose() {
			this.gameObject.objectCondition.bFreeze = false;
		}
		
		public void update(float delta) { 
			super.update(delta);
		}
	}
	
	public static class BuffEnergyShield extends BuffNerf 
	{
		 String iconkey = "";
		 /**
		  * Set to twice the caster's power and capped at the target's hpMax: power 300 with hpMax
		  * 500 gives 600, cut to 500. setMinMax then fixes that value as the bar's maximum.
		  */
		 BigFloat energyHp = null;
		 
		public BuffEnergyShield(String buffName, int skilllevel, LifeObject gameObject, float duraTime, LifeObject caster) {
			super(buffName, gameObject, duraTime, caster);
			this.bIconBuff = false;
			iconkey = AData.attrib_BuffNerfSDB.getFieldValueString(buffName, "iconkey");
			this.gameObject.objectCondition.bEnergyShield = true;
			this.energyHp = new BigFloat(caster.calAttrib.power);
			this.energyHp.mulNumber(2.0f);
			if (this.gameObject.calAttrib.hpMax.compareTo(this.energyHp) == -1) {
				this.energyHp.setNumber(this.gameObject.calAttrib.hpMax);
			}
			this.energyHp.setMinMax(BigFloat.ZERO, this.energyHp);
        }
		void dispose() {
			this.gameObject.objectCondition.bEnergyShield = false;
		}
		
		public void render(SpriteBatch sb, int index) 
		{
			super.render(sb, index);
			
			float xx = gameObject.x - GameField.live.cameraZero-30;
			float yy = gameObject.y + gameObject.height + 20;
		 
			// Draws a 100 by 8 bar, 30 left of the object and 20 above its top, filled by the
			// remaining share of the shield.
			AttachDrawables.drawEnergyShieldProgressbar(sb, xx, yy, 100, 8, this.energyHp.getRateByMax());
		}
		
		public void update(float delta) { 
			super.update(delta);
		}
		
		/**
		 * A hit larger than the remaining shield empties it and sets duraTime to flowTime, so
		 * isFinish holds at the next check. A hit equal to the remainder brings it to zero, but
		 * the buff runs until its time is up.
		 */
		public void decreaseHp(BigFloat value) 
		{
			if (value.compareTo(this.energyHp) == 1) {
				this.energyHp.setNumber(BigFloat.ZERO);
				this.duraTime = this.flowTime; // shield is used up, so the buff ends now
			} else {
				this.energyHp.decNumber(value);
			}
		} 
	}
	
	
	/**
	 * Builds passive skills from the attrib0 to attrib4 fields, each in "name:level" form, which
	 * makes the buff passive for BuffDataList's merging. Reading stops at the first empty field or
	 * one without exactly two tokens. A name for which getPassiveSkill returns null is skipped
	 * without stopping.
	 */
	public static class BuffAttrib extends BuffNerf 
	{
		String iconkey = "";
		
		public BuffAttrib(String buffName, int skilllevel, LifeObject gameObject, float duraTime, LifeObject caster) 
		{
			super(buffName, gameObject, duraTime, caster);
			iconkey = AData.attrib_BuffNerfSDB.getFieldValueString(buffName, "iconkey");
			
			this.mPassiveSkill.clear();
			for (int i=0; i<BUFF_PASSIVE_SIZE; i++) 
			{
				String passiveText = AData.attrib_BuffNerfSDB.getFieldValueString(buffName, "attrib"+String.valueOf(i));
				if (passiveText.length() == 0)break;
				
				ArrayList<String> strs = StringDB.getTokens(passiveText, ":");
				if (strs.size() != 2) break; 
					
				String passiveName = strs.get(0);
				// Throws NumberFormatException when the level part is not an integer, for example
				// "X:a".
				int baseLevel = Integer.parseInt(strs.get(1));
				float attrib_lv_rate = 1;
				 
				PassiveSkills.PassiveSkill passiveSkill = PassiveSkills.getPassiveSkill(passiveName, skilllevel, baseLevel, attrib_lv_rate);
				if (passiveSkill != null) mPassiveSkill.add(passiveSkill); 
			}
        }
		
		public void render(SpriteBatch sb, int index) 
		{
			super.render(sb, index);
			
			SpriteInfo info = AData.koacornSPT.getSpriteInfo(iconkey);
			if (info!=null && info.drawable!=null) {
				float xx = gameObject.x - GameField.live.cameraZero-50 + index*32; 
				float yy = gameObject.y + gameObject.height + 30;
	 			info.drawable.draw(sb, xx, yy, info.w, info.h);
			}
		}
	}	
}

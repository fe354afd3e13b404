/*
 * Represents a fighting unit with stats, HP, skills, buffs, a skeletal body and attached name and
 * HP displays. The constructor reads look and size from a StringDB row. loadAttrib then builds
 * orgAttrib from level tables scaled by class factors and fills hp; combat reads calAttrib.
 * structed handles an incoming hit: a miss roll, then a damage formula, decreaseHp, death, effects
 * and a brief white flash. update advances the body, skills, buffs, the flash timer and
 * attachments, and copies the HP ratio to the bar; render draws the shadow, body and attachments.
 */
package com.prinolor.koacorn.game;

import com.prinolor.base.screens.ScreenMain;
import com.prinolor.base.utl.BackHashVariable;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.forms.FormTextShower;
import com.prinolor.koacorn.gameutil.BoneChar;
import com.prinolor.koacorn.gameutil.BoneResourceLoad;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.LevelTables;
import com.prinolor.koacorn.gameutil.StringDB;
import com.prinolor.koacorn.skill.BuffDataList;
import com.prinolor.koacorn.skill.BuffNerfs;
import com.prinolor.koacorn.skill.SkillDataList;
import com.prinolor.koacorn.skill.Skills;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/// ライフオブジェクト (キャラ、モンスタークラス)

public class LifeObject extends GameObject {
/**
 * Share of the smaller side that becomes damage. If armor is strictly above power, damage is
 * power*0.4. Otherwise it is armor*0.4 + (power - armor). Example: power 100, armor 50 gives 20 +
 * 50 = 70; power 50, armor 100 gives 20.
 */
static final float ARMOR_POWER_RATE = 0.4f;
/**
 * Floor used only in the armor-wins branch of getDamage and getDamageAttrib7.
 */
static BigFloat minDamage = new BigFloat(1);

public enum AttackState{
	NONE,
	CASTING,
	WAIT
}
public enum LifeObjectState{
	NONE,
	LIVE,
	STRUCTED,
	SLIPDOWN,
	ATTACK,
	DIE
}
/**
 * Bundle of combat stats; orgAttrib holds the level-and-class base, calAttrib is what the damage
 * and miss code reads.
 */
public class UnitAttrib{
	public float mospeed=100;
	public float atspeed=0;
	public BigFloat hpMax=new BigFloat();
	public BigFloat mpMax=new BigFloat();
	public BigFloat armor=new BigFloat("10");
	public BigFloat power=new BigFloat("10");
	public BigFloat criticalpower=new BigFloat("10");
	public float criticalpercent = 0;
	public BigFloat accuracy = new BigFloat("10");
	public BigFloat avoid=new BigFloat("10");
	public BigFloat pass=new BigFloat("10");		//貫通
	public BigFloat passresist=new BigFloat("10");	//貫通抵抗
	public int firenear=1;
	public int firefar=1;
	public int firecontinue=1;
	
	/**
	 * Gives armor a lower bound of zero.
	 */
	public UnitAttrib(){
		armor.setMinMax(BigFloat.ZERO, null);
	}
	
	/**
	 * Writes values into this bundle's own BigFloat objects through setNumber instead of
	 * reassigning the fields, so the two bundles never end up holding the same BigFloat
	 * references.
	 */
	public void set(UnitAttrib attrib){
		mospeed=attrib.mospeed;
		atspeed=attrib.atspeed;
		hpMax.setNumber(attrib.hpMax);
		mpMax.setNumber(attrib.mpMax);
		armor.setNumber(attrib.armor);
		power.setNumber(attrib.power);
		criticalpower.setNumber(attrib.criticalpower);
		criticalpercent = attrib.criticalpercent;
		accuracy.setNumber(attrib.accuracy);
		avoid.setNumber(attrib.avoid);
		pass.setNumber(attrib.pass);
		passresist.setNumber(attrib.passresist);
		firenear=attrib.firenear;
		firefar=attrib.firefar;
		firecontinue=attrib.firecontinue;
	}
}

public UnitAttrib orgAttrib = new UnitAttrib();
public UnitAttrib calAttrib = new UnitAttrib();
/**
 * Placeholder of 1 until loadAttrib sets it to hpMax and bounds it.
 */
public BigFloat hp = new BigFloat("1");
public boolean bNeedCalculate = true;
/**
 * Set true whenever attachBuffNerf or detachBuffNerf really changes the buff list; nothing in this
 * class clears it.
 */
public boolean bChangedBuffNurf = false;

public AttackState attackState = AttackState.NONE;
BoneChar boneChar = null;
String charClass = "";
BackHashVariable.HashedInteger level = new BackHashVariable.HashedInteger("level",1);
public LifeObjectState lifeObjectState = LifeObjectState.NONE;
public AttachDrawables.HpProgressBar hpProgress = null;
Array<AttachDrawables.AttachDrawable> mAttachDrawable = new Array<AttachDrawables.AttachDrawable>();
public SkillDataList skillDataList=null;
public BuffDataList buffDataList = new BuffDataList();

/**
 * Hit-flash timer of 0.05: started in structed, advanced in update, checked in render to swap in
 * the white shader.
 */
GameTimes.DoingTime whiteDoingTime = new GameTimes.DoingTime(0.05f);

public LifeObject(String unitName, StringDB sdb,int kindred, int level){
	super(unitName);
	
	this.level.initialize(level);
	this.kindred = kindred;
	
	String resName = sdb.getFieldValueString(unitName, "resource");
	boneChar = BoneResourceLoad.live.getBoneChar(resName);
	
	String colText = sdb.getFieldValueString(unitName, "color");
	// An empty color field leaves orgColor and the body color untouched.
	if(!colText.equals("")){
		Color c = parseColor(colText);
		orgColor=c;
		boneChar.setColor(c);
	}
	
	baseRange = sdb.getFieldValueFloat(unitName, "baserange");
	height = sdb.getFieldValueFloat(unitName, "height");
	radius = sdb.getFieldValueFloat(unitName, "radius");
	scale = sdb.getFieldValueFloat(unitName, "scale");
	// Also scales boneChar, so it must run after boneChar is assigned above.
	setScale(scale);
	float cool = sdb.getFieldValueFloat(unitName, "cooltime");
	coolTime.set(cool);
	
	// Attachments update and render in insertion order: name label first, then HP bar.
	AttachDrawables.NameLabel nameLabel = new AttachDrawables.NameLabel(this);
	mAttachDrawable.add(nameLabel);
	
	hpProgress = new AttachDrawables.HpProgressBar(this);
	mAttachDrawable.add(hpProgress);
	
	skillDataList = new SkillDataList(this);
}

public int getLevel(){ return level.get(); }
public void setLevel(int level){ this.level.set(level); }

public boolean isWideAttack(){
	return this.buffDataList.isBuffNerf("BuffWide");
}

/**
 * Death means hp is exactly zero, which depends on the zero lower bound loadAttrib puts on hp.
 */
public boolean isDie(){ return hp.isZero(); }

/**
 * Plays the skill's cast_sound only when the effect table gives a non-empty name.
 */
public void doCasting(GameObject target, Skills.Skill skill){
	this.attackState = AttackState.CASTING;
	
	String sname = AData.attrib_Skill_EffectSDB.getFieldValueString(skill.skillName, "cast_sound");
	if(sname.isEmpty()==false) GameStage.live.playSound(sname);
}

public void doFinish(Skills.Skill skill){}

/**
 * Heals three times the given power, e.g. power 10 adds 30; the copy keeps the caller's power
 * unchanged.
 */
public void increasebyHealPower(BigFloat power){
	BigFloat value = new BigFloat(power);
	value.mulNumber(3f);
	hp.incNumber(value);
}


/**
 * The result is a share of the defender's hpMax, at most half of it. Example: power 10, defender
 * power 10, attacker armor 10, armor 10, both hpMax 100. addpower = 42, addarmor = 42, addmaxhp =
 * 420, calcpower = 52, calcarmor = 52. The else branch gives 20.8, calchpmax = 520, rate =
 * 20.8/520/2 = 0.02, result 2.
 */
public static BigFloat getDamagePVP(LifeObject attacker,LifeObject defencer,BigFloat power,BigFloat armor){
	BigFloat addpower = new BigFloat(0);
	addpower.incNumber(power);
	addpower.incNumber(defencer.calAttrib.power);
	addpower.mulNumber(2.1f);
	
	BigFloat addarmor = new BigFloat(0);
	addarmor.incNumber(attacker.calAttrib.armor);
	addarmor.incNumber(armor);
	addarmor.mulNumber(2.1f);
	
	BigFloat addmaxhp = new BigFloat(0);
	addmaxhp.incNumber(attacker.calAttrib.hpMax);
	addmaxhp.incNumber(defencer.calAttrib.hpMax);
	addmaxhp.mulNumber(2.1f);
	
	BigFloat calcpower = new BigFloat(0);
	calcpower.incNumber(power);
	calcpower.incNumber(addpower);
	
	BigFloat calcarmor = new BigFloat(0);
	calcarmor.incNumber(armor);
	calcarmor.incNumber(addarmor);
	
	BigFloat dmg = new BigFloat(0);
	// compareTo==1 means strictly greater; equal values take the else branch, giving armor*0.4
	// with no excess.
	if(calcarmor.compareTo(calcpower)==1){
		dmg.setNumber(calcpower);
		dmg.mulNumber(ARMOR_POWER_RATE);
	}else{
		dmg=new BigFloat(calcarmor);
		dmg.mulNumber(ARMOR_POWER_RATE);
		BigFloat temp = new BigFloat(calcpower);
		temp.decNumber(calcarmor);
		dmg.incNumber(temp);
	}
	
	BigFloat calchpmax = new BigFloat(addmaxhp);
	calchpmax.incNumber(defencer.calAttrib.hpMax);
	
	// Bounding dmg by calchpmax turns getRateByMax into dmg/calchpmax, clamped to [0, 1].
	dmg.setMinMax(new BigFloat(0), calchpmax);
	float rate = dmg.getRateByMax()/2f;
	BigFloat result=new BigFloat(defencer.calAttrib.hpMax);
	result.mulNumber(rate);
	return result;
}

/**
 * Example: power 100, armor 50 gives 70; power 2, armor 10 gives 0.8, raised to minDamage 1.
 */
public static BigFloat getDamage(BigFloat power,BigFloat armor){
	BigFloat dmg;
	if(armor.compareTo(power) == 1){
		dmg=new BigFloat(power);
		dmg.mulNumber(ARMOR_POWER_RATE);
		if(dmg.compareTo(minDamage)==-1) dmg.setNumber(minDamage);
	}else{
		dmg=new BigFloat(armor);
		dmg.mulNumber(ARMOR_POWER_RATE);
		BigFloat temp = new BigFloat(power);
		temp.decNumber(armor);
		dmg.incNumber(temp);
	}
	return dmg;
}

/**
 * Sum of accuracy and either criticalpower or power.
 */
public BigFloat getFightPower(boolean bcritical){
	BigFloat result=new BigFloat(calAttrib.accuracy);
	if(bcritical) result.incNumber(calAttrib.criticalpower);
	else result.incNumber(calAttrib.power);
	return result;
}

/**
 * Sum of armor and avoid.
 */
public BigFloat getFightArmor(){
	BigFloat result=new BigFloat(calAttrib.armor);
	result.incNumber(calAttrib.avoid);
	return result;
}

/**
 * Effective power is power + attacker accuracy - own avoid, then level and monster factors; pass
 * above passresist lowers armor by the excess. The split is the same as in getDamage. Example:
 * power 50, accuracy 20, avoid 10 gives 60. Armor 30 with pass 15 against passresist 10 gives 25.
 * With no level gap, damage is 25*0.4 + 35 = 45.
 */
public BigFloat getDamageAttrib7(BigFloat power,LifeObject attacker,boolean bfulldamage){
	BigFloat calArmor = new BigFloat(calAttrib.armor);
	BigFloat calPower = new BigFloat(power);
	calPower.incNumber(attacker.calAttrib.accuracy);
	calPower.decNumber(calAttrib.avoid);
	
	// monster magnification
	if(attacker instanceof Monster){
		Monster monster = (Monster)attacker;
		calPower.mulNumber(monster.tpowerMagnification);
	}
	
	// 貫通 resist
	if(calAttrib.passresist.compareTo(attacker.calAttrib.pass)==-1){
		BigFloat temp = new BigFloat(attacker.calAttrib.pass);
		temp.decNumber(calAttrib.passresist);
		calArmor.decNumber(temp);
	}
	
	// 高レベルモンスター攻撃
	if(attacker instanceof Player){
		// Player hitting a higher-level target is discounted by the gap unless bfulldamage is set.
		int lvgap = getLevel() - attacker.getLevel();
		if(lvgap>0){
			float rate = AConst.getDiscountRateByGapLevel(lvgap, 100, 0.01f);
			if(bfulldamage==false) calPower.mulNumber(rate);
		}
	}
	
	// 高レベルモンスター攻撃
	if(attacker instanceof Monster){
		// Monster hitting a lower-level target always gets the premium rate; no flag skips it.
		int lvgap = attacker.getLevel() - getLevel();
		if(lvgap>0){
			float rate = AConst.getPrimiumRateByGapLevel(lvgap, 100, 2.5f);
			calPower.mulNumber(rate);
		}
	}
		
	BigFloat dmg;
	if(calArmor.compareTo(calPower)==1){
		dmg=new BigFloat(calPower);
		dmg.mulNumber(ARMOR_POWER_RATE);
		if(dmg.compareTo(minDamage)==-1) dmg.setNumber(minDamage);
	}else{
		dmg=new BigFloat(calArmor);
		dmg.mulNumber(ARMOR_POWER_RATE);
		BigFloat temp = new BigFloat(calPower);
		temp.decNumber(calArmor);
		dmg.incNumber(temp);
	}
	return dmg;
}

/**
 * Ignored once hp is zero. With an energy shield, the buff takes the damage instead of hp, but the
 * number is still shown when bshow is set.
 */
public void decreaseHp(BigFloat value,boolean bshow,boolean bcritical){
	if(hp.isZero()==false){
		if(objectCondition.bEnergyShield){
			BuffNerfs.BuffEnergyShield buff = (BuffNerfs.BuffEnergyShield)buffDataList.getBuff("BuffEnergyShield");
			if(buff!=null) buff.decreaseHp(value);
			else System.out.println("BuffEnergyShield Error");
		}else
			hp.decNumber(value);

		if(bshow)	GameStage.live.showDamaged(this, value,bcritical);
	}
}

/**
 * Returns true only when damage was applied. The STRUCTED message goes out first, so misses and
 * absolute avoids still notify listeners.
 */
public boolean structed(BigFloat power, boolean bcritical, LifeObject attacker, String skillName, boolean bfulldamage){
	boolean result = false;
	GameStage.live.sendMessage(this, GameMessage.STRUCTED, attacker);
	
	if(objectCondition.bAbsoluteAvoid || objectCondition.bAbsoluteAvoid2)
		FormTextShower.live.showText(this, "Miss",Color.YELLOW);
	else{
		// Miss chance is avoid/(avoid + attacker accuracy)/5, so never above 0.2. Example: avoid
		// 30, accuracy 70 gives 0.3/5 = 0.06.
		BigFloat totalavoidmiss = new BigFloat(calAttrib.avoid);
		totalavoidmiss.incNumber(attacker.calAttrib.accuracy);
		BigFloat miss = new BigFloat(calAttrib.avoid);
		miss.setMinMax(BigFloat.ZERO, totalavoidmiss);
		
		float fmiss = miss.getRateByMax()/5f;
		if(fmiss>MathUtils.random(1f))
			FormTextShower.live.showText(this, "Miss",Color.YELLOW);
		else{
			BigFloat dmg;
			// The PVP formula is used only when both sides are Player; every other pairing uses
			// getDamageAttrib7.
			if((this instanceof Player) && (attacker instanceof Player))
				dmg = getDamagePVP(attacker, this, power, calAttrib.armor);
			else dmg = getDamageAttrib7(power,attacker,bfulldamage);

			// A unit already at zero hp gets no damage, effect, flash or knockback.
			if(!hp.isZero()){
				result=true;
				decreaseHp(dmg,true,bcritical);
				if(hp.isZero()) setDie();
					
				String boom_effect = AData.attrib_Skill_EffectSDB.getFieldValueString(skillName, "boom_effect");
				if(!boom_effect.equals(""))	
					GameField.live.addEffect(this,boom_effect, 2.0f);
				
				// A slipped-down unit neither flashes nor gets knocked back, even on a critical.
				if(lifeObjectState != LifeObjectState.SLIPDOWN)
					whiteDoingTime.start();
					
				if(bcritical && lifeObjectState != LifeObjectState.SLIPDOWN){
					setCurrentMotion("KnockBack","Stand", direction,1);
					// ableAct stays false until this stun timer finishes.
					stunedTime.start();
				}
			}
		}
	}
	return result;
}

public boolean ableBuffNerf(String buffName){
	// Both the skill list and the buff list must allow the buff.
	return skillDataList.ableBuffNerf(buffName) && buffDataList.ableBuffNerf(buffName);
}

public boolean isBuffNerf(String buffName){
	return buffDataList.isBuffNerf(buffName);
}

public boolean attachBuffNerf(BuffNerfs.BuffNerf buff){
	boolean result = buffDataList.add(buff);
	if(result) bChangedBuffNurf=true;
	return result;
}

public void detachBuffNerf(String buffName){
	boolean result = buffDataList.removeBuff(buffName);
	if(result) bChangedBuffNurf=true;
}

/**
 * SLIPDOWN plays FallDown and halves the RGB of a copy of orgColor, keeping alpha, e.g. 0.8
 * becomes 0.4. NONE restores Stand and orgColor. Other states are only stored.
 */
public void setLifeObjectState(LifeObjectState state){
	this.lifeObjectState = state;
	if(state==LifeObjectState.SLIPDOWN){
		boneChar.setMotion("FallDown", "",direction, 1);
		Color c = new Color(orgColor);
		c.r/=2;
		c.g/=2;
		c.b/=2;
		boneChar.setColor(c);
	}
	if(state==LifeObjectState.NONE){
		boneChar.setMotion("Stand", "", direction, 1);
		boneChar.setColor(orgColor);
	}
}

/**
 * False if slipped down, under any of the five listed conditions, still in stun time, or while a
 * fail or clear result is shown.
 */
boolean ableAct(){
	return lifeObjectState != LifeObjectState.SLIPDOWN
			&& !objectCondition.bStun
			&& !objectCondition.bSmoke
			&& !objectCondition.bFog
			&& !objectCondition.bFreeze
			&& !objectCondition.bBubble
			&& stunedTime.isFinish()
			&& GameStage.live.currentStage.getStageState() != GameStage.StageState.FAILRESULT
			&& GameStage.live.currentStage.getStageState() != GameStage.StageState.CLEARRESULT;
}

public void loadAttrib(){
	super.loadAttrib();
	loadOrigin();
	
	// Must follow loadOrigin, which computes hpMax; the unit starts at full hp, bounded to [0,
	// hpMax].
	hp.setNumber(orgAttrib.hpMax);
	hp.setMinMax(BigFloat.ZERO, orgAttrib.hpMax);
}

public void loadOrigin(){
	StringDB sdb;
	// kindred 2: monster
	if(this.kindred == 2)
		sdb = AData.attrib_MonsterSDB;
	else
		sdb = AData.attrib_CharSDB;
	
	orgAttrib.criticalpercent = sdb.getFieldValueFloat(unitName, "critical");
	orgAttrib.mospeed = sdb.getFieldValueFloat(unitName, "mospeed");

	// Level-table values per stat; mpMax gets no class factor below.
	orgAttrib.hpMax.setNumber(LevelTables.live.getLevelAttrib(this.getLevel(), 1));
	orgAttrib.mpMax.setNumber(LevelTables.live.getLevelAttrib(this.getLevel(), 1));
	orgAttrib.power.setNumber(LevelTables.live.getLevelAttrib(this.getLevel(), 0.2f));
	orgAttrib.armor.setNumber(LevelTables.live.getLevelAttrib(this.getLevel(), 0.1f));
	orgAttrib.accuracy.setNumber(LevelTables.live.getLevelAttrib(this.getLevel(), 0.05f));
	orgAttrib.avoid.setNumber(LevelTables.live.getLevelAttrib(this.getLevel(), 0.04f));
	orgAttrib.pass.setNumber(LevelTables.live.getLevelAttrib(this.getLevel(), 0.035f));
	orgAttrib.passresist.setNumber(LevelTables.live.getLevelAttrib(this.getLevel(), 0.025f));

	orgAttrib.firenear=1;
	orgAttrib.firefar=1;
	orgAttrib.firecontinue=1;
	// Critical power is taken as 1.5x power before the class power factor is applied. Example:
	// level power 20 gives crit 30; class power 2 makes power 40, class critical 1.2 makes crit
	// 36.
	orgAttrib.criticalpower.setNumber(orgAttrib.power);
	orgAttrib.criticalpower.mulNumber(1.5f);
	orgAttrib.atspeed=0.01f;
	
	charClass = sdb.getFieldValueString(unitName, "charclass");
	float power = AData.attrib_CharClassSDB.getFieldValueFloat(charClass, "power");
	float armor = AData.attrib_CharClassSDB.getFieldValueFloat(charClass, "armor");
	float life = AData.attrib_CharClassSDB.getFieldValueFloat(charClass, "life");
	float critical = AData.attrib_CharClassSDB.getFieldValueFloat(charClass, "critical");
	float accuracy = AData.attrib_CharClassSDB.getFieldValueFloat(charClass, "accuracy");
	float avoid = AData.attrib_CharClassSDB.getFieldValueFloat(charClass, "avoid");
	float pass = AData.attrib_CharClassSDB.getFieldValueFloat(charClass, "pass");
	float passresist = AData.attrib_CharClassSDB.getFieldValueFloat(charClass, "passresist");
	
	orgAttrib.power.mulNumber(power);
	orgAttrib.armor.mulNumber(armor);
	orgAttrib.hpMax.mulNumber(life);
	orgAttrib.criticalpower.mulNumber(critical);
	orgAttrib.accuracy.mulNumber(accuracy);
	orgAttrib.avoid.mulNumber(avoid);
	orgAttrib.pass.mulNumber(pass);
	orgAttrib.passresist.mulNumber(passresist);
}

/**
 * Updating orgColor as well keeps SLIPDOWN darkening and the NONE reset based on this color.
 */
public void setColor(Color color){
	this.orgColor=color;
	boneChar.setColor(color);
}

public Color getColor(){ return boneChar.getColor(); }

public void setScale(float value){ super.setScale(value); boneChar.setScale(value); }

public void setDirection(float dir){ super.setDirection(dir); boneChar.setDirection(dir); }

public String getMotion(){ return boneChar.getMotion(); }

/**
 * Animation speed is |vx|/360, e.g. vx 180 gives 0.5; with vx 0 it is Stand at speed 1. vy has no
 * effect on the motion chosen.
 */
public void setRun(float vx,float vy){
	super.setRun(vx, vy);
	float anispeed=1f;
	if(Math.abs(vx)>0f) anispeed=Math.abs(vx)/360f;
	
	if(vx==0) setCurrentMotion("Stand","",direction,anispeed);
	else setCurrentMotion("Run","",direction,anispeed);
}

public void setVelocity(float vx, float vy){
	super.setVelocity(vx, vy);
}

/**
 * Reads RRGGBB or RRGGBBAA hex pairs divided by 255, e.g. FF8000 gives 1, about 0.502, 0 and alpha
 * 1. Other lengths return a new Color with all components zero; non-hex text makes
 * Integer.parseInt throw NumberFormatException.
 */
public static Color parseColor(String text){
	Color c=new Color();
	
	if(text.length()==8 || text.length()==6){
		int offset=0;
		c.r=Integer.parseInt(text.substring(offset,offset+2), 16)/255f;
		offset+=2;
		c.g=Integer.parseInt(text.substring(offset,offset+2), 16)/255f;
		offset+=2;
		c.b=Integer.parseInt(text.substring(offset,offset+2), 16)/255f;
		offset+=2;
		
		if(text.length()==8)
			c.a=Integer.parseInt(text.substring(offset,offset+2), 16)/255f;
		else c.a=1f;
	}
	
	return c;
}

public void setMotionSpeed(float animationSpeed){
	boneChar.setMotionSpeed(animationSpeed);
}

/**
 * A non-looping current motion is always restarted, so repeated calls such as KnockBack trigger it
 * again.
 */
public void setCurrentMotion(String motionName, String afterMotionName, float direction, float animationSpeed){
	String motion = boneChar.getMotion();
	
	// a looping motion is only replaced by a different one
	if(boneChar.getLoop()) {
		if(motionName.equals(motion)==false) boneChar.setMotion(motionName,afterMotionName, direction, animationSpeed);
	}else{
		boneChar.setMotion(motionName,afterMotionName, direction, animationSpeed);
	}
}

public void setAlpha(float value){
	super.setAlpha(value);
	boneChar.setAlpha(value);
}

public void render(SpriteBatch sb, float delta){
	super.render(sb, delta);
	
	// The shadow is drawn at ground y and the body at y+z; both are shifted left by the camera
	// offset.
	if(lifeObjectState != LifeObjectState.SLIPDOWN)
		boneChar.renderShadow(sb, delta, x-GameField.live.cameraZero, y);
	
	// The batch is ended and restarted around the shader change, so only the body is drawn white
	// while the flash lasts.
	if(whiteDoingTime.isDoing()){
		sb.end();
		sb.setShader(ScreenMain.live.whiteshader);
		sb.begin();
	}
	boneChar.render(sb, x-GameField.live.cameraZero, y+z);
	
	if(whiteDoingTime.isDoing()){
		sb.end();
		sb.setShader(null);
		sb.begin();
	}

	// Attachments and buff icons are hidden while slipped down.
	if(lifeObjectState != LifeObjectState.SLIPDOWN){
		for(int i=0;i<mAttachDrawable.size;i++)	mAttachDrawable.get(i).render(sb, delta);
		buffDataList.render(sb);
	}
}

public void update(float delta){
	super.update(delta);
	// Only dead monsters (kindred 2) add up secondDisapearTime.
	if(kindred==2 && hp.isZero()) secondDisapearTime+=delta;

	// Freeze stops the body animation, but skills, buffs and timers keep running.
	if(objectCondition.bFreeze == false) boneChar.update(delta);
	
	skillDataList.update(delta);
	buffDataList.update(delta);
	whiteDoingTime.update(delta);
	for(int i=0;i<mAttachDrawable.size;i++) mAttachDrawable.get(i).update(delta);
	
	// Refreshed every frame, so the bar follows hp changes from any source.
	hpProgress.progressValue = hp.getRateByMax();
}
}

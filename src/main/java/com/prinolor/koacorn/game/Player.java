/*
 * Player is the party member the user controls: it loads its saved state, derives its live combat
 * attributes, runs its own actions each frame and writes its state back to preferences. The
 * constructor fills exp, equipment, the four passive-growth groups (ancestorKnow, monsterKnow,
 * equipSkill, fireResist) and skills from a CharPref, and saveToPref writes the same groups back.
 * calulateAttrib rebuilds calAttrib from orgAttrib on every call by merging all passive sources
 * into one PassiveData. update reruns it when the buff flags are set, then lets doAct choose an
 * action from actPatterns. The backupUnitAttib then checkUpgrade pair shows stat gains after an
 * item upgrade.
 */
package com.prinolor.koacorn.game;

import com.prinolor.base.utl.BackHashVariable;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.forms.FormCharacter;
import com.prinolor.koacorn.forms.FormTextShower;
import com.prinolor.koacorn.forms.UserPrefSub;
import com.prinolor.koacorn.gameutil.LevelTables;
import com.prinolor.koacorn.gameutil.SpriteActions;
import com.prinolor.koacorn.skill.PassiveSkills;
import com.prinolor.koacorn.skill.Skills;

public class Player extends LifeObject {
    public String charClass = "Warrior";

	/**
	 * Parsed in the constructor from the character table's "actpatterns" field; doAct asks it for
	 * the best pattern to run when the player is free to act.
	 */
	ActPatterns actPatterns = new ActPatterns();

	// 저장되는 변수들
	public BackHashVariable.HashedBigFloat exp = new BackHashVariable.HashedBigFloat("exp", BigFloat.ZERO);
	/**
	 * Copied from and back to CharPref by the constructor and saveToPref.
	 */
	public boolean party = true;
	public int beginnerdundeon = 0;

	// 아이템 업그레이드 시점에 능력의 변화
	LifeObject.UnitAttrib backupAttrib = new LifeObject.UnitAttrib();
	/**
	 * Set by backupUnitAttib and cleared by checkUpgrade, so it marks a backup still waiting to be
	 * compared.
	 */
	public boolean bneedBackupCheck = false;

	public LifeObjectSub.EquipItem equipItem;

	public LifeObjectSub.AncestorKnow ancestorKnow;

	public LifeObjectSub.MonsterKnow monsterKnow;

	public LifeObjectSub.EquipSkill equipSkill;

	public LifeObjectSub.FireResist fireResist;

	/**
	 * Order matters: the sub-objects must exist before loadSkill and any later calulateAttrib
	 * call, because that method reads all of them.
	 */
	public Player(String unitName, int level, UserPrefSub.CharPref charPref) {
		super(unitName, AData.attrib_CharSDB, 1, level);

		party = charPref.party;
		exp.initialize(charPref.exp);
		beginnerdundeon = charPref.beginnerdundeon;

		setCurrentMotion("Stand", "", 1.0f, 1.0f);

		String patterns = AData.attrib_CharSDB.getFieldValueString(unitName, "actpatterns");
		actPatterns.parsePattern(this, patterns);

		charClass = AData.attrib_CharSDB.getFieldValueString(unitName, "charclass");


		// 장직된 아이템 불러옴
		equipItem = new LifeObjectSub.EquipItem();
		equipItem.loadFromPref(charPref);

		// 선조의 예지
		ancestorKnow = new LifeObjectSub.AncestorKnow(this);
		ancestorKnow.loadFromPref(charPref);

		// 몬스터 살상, 해체
		monsterKnow = new LifeObjectSub.MonsterKnow(this);
		monsterKnow.loadFromPref(charPref);

		// 스킬, 전투기술
		equipSkill = new LifeObjectSub.EquipSkill(this);
		equipSkill.loadFromPref(charPref);

		// 화염 저항
		fireResist = new LifeObjectSub.FireResist(this);
		fireResist.loadFromPref(charPref);

		loadSkill(charPref);
	}

	@Override
	public void setLevel(int level) {
		super.setLevel(level);
		loadOrigin();
		calulateAttrib();
	}

	public void saveToPref(UserPrefSub.CharPref charPref) {
		charPref.name = unitName;
		charPref.level = getLevel();
		charPref.exp.setNumber(exp.get());
		charPref.party = party;
		charPref.beginnerdundeon = beginnerdundeon;

		equipItem.saveToPref(charPref);
		ancestorKnow.saveToPref(charPref);
		monsterKnow.saveToPref(charPref);
		equipSkill.saveToPref(charPref);
		fireResist.saveToPref(charPref);

		// 지금 가지고 있는 스킬
		charPref.haveSkills.mSkillPrefs.clear();
		// RecoverHp is skipped because loadSkill appends it at level 1 on every load, so the saved
		// list holds only skills that came from preferences.
		for (int i = 0; i < skillDataList.size(); i++) {
			Skills.Skill skill = skillDataList.get(i);
			if (skill.skillName.equals("RecoverHp"))
				continue;
			UserPrefSub.SkillPref pref = new UserPrefSub.SkillPref();
			pref.skillName = skill.skillName;
			pref.level = skill.level;
			pref.useskill = skill.useskill;
			charPref.haveSkills.mSkillPrefs.add(pref);
		}
	}

	/**
	 * Gives all five equipment slots the same level.
	 */
	public void initializeEquipItemLevel(int level) {
		equipItem.capItem.setLevel(level);
		equipItem.weaponItem.setLevel(level);
		equipItem.armorItem.setLevel(level);
		equipItem.pantsItem.setLevel(level);
		equipItem.bootItem.setLevel(level);
	}

	/**
	 * Sets the named passives of three groups to one level; the key sets differ per group, for
	 * example only equipSkill has "Pants" and only monsterKnow has "PassResist".
	 */
	public void initializeThreeAttribLevel(int level) {
		monsterKnow.getWritePassive("Power").setLevel(level);
		monsterKnow.getWritePassive("Armor").setLevel(level);
		monsterKnow.getWritePassive("Pass").setLevel(level);
		monsterKnow.getWritePassive("PassResist").setLevel(level);

		ancestorKnow.getWritePassive("Weapon").setLevel(level);
		ancestorKnow.getWritePassive("Cap").setLevel(level);
		ancestorKnow.getWritePassive("Armor").setLevel(level);
		ancestorKnow.getWritePassive("Boot").setLevel(level);

		equipSkill.getWritePassive("Weapon").setLevel(level);
		equipSkill.getWritePassive("Cap").setLevel(level);
		equipSkill.getWritePassive("Armor").setLevel(level);
		equipSkill.getWritePassive("Pants").setLevel(level);
		equipSkill.getWritePassive("Boot").setLevel(level);
	}


	/**
	 * Fills hp to the new maximum after calulateAttrib, because hpMax is only final once the
	 * passive bonuses are added.
	 */
	@Override
	public void loadAttrib() {
		super.loadAttrib();
		calulateAttrib();
		hp.setMinMax(new BigFloat(0.0f), calAttrib.hpMax);
		hp.setNumber(calAttrib.hpMax);	// hp 는 calAttrib 으로 만들어지는 것이다.
	}

    /**
     * Clears the skill list first, so calling it again replaces skills rather than adding to them.
     */
    void loadSkill(UserPrefSub.CharPref charPref) {
        // 스킬 등록
        skillDataList.clear();
		for (int i = 0; i < charPref.getSkillSize(); i++) {
			UserPrefSub.SkillPref skillPref = charPref.getSkill(i);
			skillDataList.addSkill(skillPref.skillName, skillPref.level, skillPref.useskill);
		}

		// 회복 스킬은 항상 가지고 있는 스킬
		skillDataList.addSkill("RecoverHp", 1, true);
    }

	/**
	 * Builds a fresh PassiveData from each passive item's own data, in weapon, cap, armor, pants,
	 * boot order; calulateAttrib merges items through murgeWearItemPassiveData instead.
	 */
	PassiveSkills.PassiveData getWearItemPassiveData() {
		PassiveSkills.PassiveData pd = new PassiveSkills.PassiveData();
		if (equipItem.weaponItem.isPassive()) {
			PassiveSkills.PassiveData sub = equipItem.weaponItem.getPassiveData();
			pd.murge(sub);
		}
		if (equipItem.capItem.isPassive()) {
			PassiveSkills.PassiveData sub = equipItem.capItem.getPassiveData();
			pd.murge(sub);
		}
		if (equipItem.armorItem.isPassive()) {
			PassiveSkills.PassiveData sub = equipItem.armorItem.getPassiveData();
			pd.murge(sub);
		}
		if (equipItem.pantsItem.isPassive()) {
			PassiveSkills.PassiveData sub = equipItem.pantsItem.getPassiveData();
			pd.murge(sub);
		}
		if (equipItem.bootItem.isPassive()) {
			PassiveSkills.PassiveData sub = equipItem.bootItem.getPassiveData();
			pd.murge(sub);
		}
		return pd;
	}


	// 장비된 아이템들의 passive 효과가 먼저 값을 구성하고, 거기에 버프와 너프가 추가된다.
	public void calulateAttrib() {
		// Starts from orgAttrib each time, so bonuses never pile up over repeated calls. Critical
		// power is reset to power times 1.5 after the flat bonuses and again after curse, both
		// before powerUpRate, so powerUpRate never reaches critical power; only
		// criticalPowerUpRate scales it.
		calAttrib.set(orgAttrib);

		PassiveSkills.PassiveData pd = new PassiveSkills.PassiveData();

		// 장착된 아이템의 수동효과 집합
		murgeWearItemPassiveData(pd);
		// ancestor knowledge
		ancestorKnow.mWritePassives.murgeWritePassiveData(pd);
		monsterKnow.mWritePassives.murgeWritePassiveData(pd);
		equipSkill.mWritePassives.murgeWritePassiveData(pd);
		fireResist.mWritePassives.murgeWritePassiveData(pd);
		buffDataList.murgePassiveData(pd);
		User.live.coinBuffList.murgePassiveData(pd);
		User.live.diceBuffList.murgePassiveData(pd);
		User.live.beginnerBuff.murgePassiveData(pd);

		// 수동 효과 적용
        calAttrib.atspeed += pd.atSpeedUpRate;
        calAttrib.atspeed -= pd.atSpeedDownRate;
		// Up and down rates multiply: up 0.2 and down 0.1 give mospeed times 1.2 times 0.9, that
		// is 1.08.
		if (pd.moSpeedUpRate != 0)
			calAttrib.mospeed *= (pd.moSpeedUpRate + 1);
		if (pd.moSpeedDownRate != 0)
			calAttrib.mospeed *= (1 - pd.moSpeedDownRate);

        calAttrib.power.incNumber(pd.attrib7.powerUp);
        calAttrib.criticalpower.setNumber(calAttrib.power);
		calAttrib.criticalpower.mulNumber(1.5f);
		calAttrib.armor.incNumber(pd.attrib7.armorUp);
		calAttrib.hpMax.incNumber(pd.attrib7.lifeUp);
		calAttrib.accuracy.incNumber(pd.attrib7.accuracyUp);
		calAttrib.avoid.incNumber(pd.attrib7.avoidUp);
		calAttrib.pass.incNumber(pd.attrib7.passUp);
		calAttrib.passresist.incNumber(pd.attrib7.passResistUp);

        calAttrib.firenear += pd.attrib7.fireNearUp;
        calAttrib.firefar += pd.attrib7.fireFarUp;
        calAttrib.firecontinue += pd.attrib7.fireContinueUp;

		// Only the range is widened here; current hp is left as is, so a bigger hpMax does not
		// heal.
		hp.setMinMax(new BigFloat(0.0f), calAttrib.hpMax);

		float cool = AData.attrib_CharSDB.getFieldValueFloat(unitName, "cooltime");
		// Example: table cooltime 2.0 with atspeed 0.25 gives 2.0 / 1.25 = 1.6 seconds; the delay
		// is fixed before the rate multipliers below, which do not touch atspeed.
		cool = cool / (1 + calAttrib.atspeed);
		coolTime.set(cool);
		
		// Curse, 비율 버프 적용
		if (pd.curseRate != 0) {
			calAttrib.power.mulNumber(1.0f - pd.curseRate);
			calAttrib.criticalpower.setNumber(calAttrib.power);
			calAttrib.criticalpower.mulNumber(1.5f);
			calAttrib.armor.mulNumber(1.0f - pd.curseRate);
			calAttrib.accuracy.mulNumber(1.0f - pd.curseRate);
			calAttrib.avoid.mulNumber(1.0f - pd.curseRate);
			calAttrib.pass.mulNumber(1.0f - pd.curseRate);
			calAttrib.passresist.mulNumber(1.0f - pd.curseRate);
		}
		if (pd.powerUpRate != 0) {
			calAttrib.power.mulNumber(pd.powerUpRate + 1.0f);
		}
		if (pd.armorUpRate != 0) {
			calAttrib.armor.mulNumber(pd.armorUpRate + 1.0f);
		}
		if (pd.avoidUpRate != 0) {
			calAttrib.avoid.mulNumber(pd.avoidUpRate + 1.0f);
		}
		if (pd.accuracyUpRate != 0) {
			calAttrib.accuracy.mulNumber(pd.accuracyUpRate + 1.0f);
		}
		if (pd.criticalPowerUpRate != 0) {
			calAttrib.criticalpower.mulNumber(pd.criticalPowerUpRate + 1.0f);
		}
		if (pd.criticalUpRate != 0) {
			// The rate is a fraction while criticalpercent is in percent, so 0.05 adds 5.
			calAttrib.criticalpercent += pd.criticalUpRate * 100.0f;
		}
		
		// cooltime 을 위해 passive 가 모두 반영되었다. 스킬에 반영한다.
		skillDataList.setCoolTimeByCalAttrib();
	}

	@Override
	public void messageProcess(GameObject sender, GameMessage message, GameObject target) {
		// The base class handles the message first, then the action patterns see it.
		super.messageProcess(sender, message, target);

		actPatterns.messageProcess(sender, message, target);

		switch (message) {
		default:
			break;
		}
	}

	@Override
	public void setDie() {
		super.setDie();

		// The player stays in the slip-down state, which stageResulted checks to leave the fallen
		// pose in place.
		setLifeObjectState(LifeObjectState.SLIPDOWN);
		
		// 현재 쓰고 있던 스킬도 취소한다.
		Skills.Skill sk  = skillDataList.getDoingskill();
		if (sk != null) {
			sk.cancel();
		}

		// Fades the sprite out over 1.5 seconds before the current stage is told about the death.
		boneChar.addAction(SpriteActions.getDisappearAction(1.5f));

		GameStage.live.currentStage.eventOnDie(this);
	}

	@Override
	public Skills.Skill getUsefulSkill() {
		Skills.Skill sk = skillDataList.getUsefulSkill();
		return sk;
	}

	@Override
	public Skills.Skill getBaseSkill() {
		Skills.Skill sk = skillDataList.getBaseSkill();
		return sk;
	}

	@Override
	public void doCasting(GameObject castingTarget, Skills.Skill sk) {
		// Starting the action cooldown here is what makes doAct wait before the next action.
		super.doCasting(castingTarget, sk);

		coolTime.active();

		// Casting on itself keeps the facing; a target at the same x also leaves the direction as
		// it was.
		if (castingTarget != this) {
			// 방향 결정
			if (castingTarget.x > this.x)
				setDirection(1.0f);
			if (castingTarget.x < this.x)
				setDirection(-1.0f);
		}

		float motionspeed = AData.attrib_SkillSDB.getFieldValueFloat(sk.skillName, "motionspeed");
		String motion = AData.attrib_SkillSDB.getFieldValueString(sk.skillName, "motion");
		// The skill table gives the motion and its speed, and the player returns to "Stand" after
		// it.
		setCurrentMotion(motion, "Stand", direction, motionspeed);
	}

	@Override
	public void strike(GameObject castingTarget, String skillName) {
		super.strike(castingTarget, skillName);
		
		// 이펙트를 준비한다.
		String move_effect = AData.attrib_Skill_EffectSDB.getFieldValueString(skillName, "move_effect");
		// An empty move_effect field means the skill has no effect to spawn.
		if (!move_effect.equals("")) {
			GameField.live.addEffect(this, move_effect, 1.0f);
		}
	}

	/**
	 * Repeats the flat part of calulateAttrib into the given attrib but leaves out buffs, coin,
	 * dice and beginner buffs, curse and the rate multipliers, so upgrade comparisons see only
	 * equipment and the four passive groups.
	 */
	private void calculateAttibForUpgrade(LifeObject.UnitAttrib attrib) {
		// 장착된 아이템의 수동효과 집합
		attrib.set(orgAttrib);
		PassiveSkills.PassiveData pd = new PassiveSkills.PassiveData();
		murgeWearItemPassiveData(pd);
		ancestorKnow.mWritePassives.murgeWritePassiveData(pd);
		monsterKnow.mWritePassives.murgeWritePassiveData(pd);
		equipSkill.mWritePassives.murgeWritePassiveData(pd);
		fireResist.mWritePassives.murgeWritePassiveData(pd);

		// 수동 효과 적용
		attrib.atspeed += pd.atSpeedUpRate;
		attrib.atspeed -= pd.atSpeedDownRate;
		if (pd.moSpeedUpRate != 0)
			attrib.mospeed *= (pd.moSpeedUpRate + 1);
		if (pd.moSpeedDownRate != 0)
			attrib.mospeed *= (1 - pd.moSpeedDownRate);

		attrib.power.incNumber(pd.attrib7.powerUp);
		attrib.criticalpower.setNumber(attrib.power);
		attrib.criticalpower.mulNumber(1.5f);
		attrib.armor.incNumber(pd.attrib7.armorUp);
		attrib.hpMax.incNumber(pd.attrib7.lifeUp);
		attrib.accuracy.incNumber(pd.attrib7.accuracyUp);
		attrib.avoid.incNumber(pd.attrib7.avoidUp);
		attrib.pass.incNumber(pd.attrib7.passUp);
		attrib.passresist.incNumber(pd.attrib7.passResistUp);

		attrib.firenear += pd.attrib7.fireNearUp;
		attrib.firefar += pd.attrib7.fireFarUp;
		attrib.firecontinue += pd.attrib7.fireContinueUp;
	}

	/**
	 * Must be called before the upgrade is applied; checkUpgrade then compares against this
	 * snapshot.
	 */
	public void backupUnitAttib() {
		calculateAttibForUpgrade(backupAttrib);
		bneedBackupCheck = true;

		FormTextShower.live.clearUpgradeText();
	}

	public void checkUpgrade() {
		bneedBackupCheck = false;

		LifeObject.UnitAttrib nowAttrib = new LifeObject.UnitAttrib();
		calculateAttibForUpgrade(nowAttrib);

		// 업그레이드의 변화를 감지하고 백업한 값과 비교하여 변화를 얻어낸다.
		// 백업한 것과 지금을 비교한다.
		BigFloat plusValue;
		int plusFire;
		// compareTo returning -1 means the backup is smaller, so only stats that went up get a
		// line; stats that fell show nothing.
		if (backupAttrib.hpMax.compareTo(nowAttrib.hpMax) == -1) {
			plusValue = new BigFloat(nowAttrib.hpMax);
			plusValue.decNumber(backupAttrib.hpMax);
			FormTextShower.live.showUpgradeText("체력 +" + plusValue.toBNString());
		}
		if (backupAttrib.armor.compareTo(nowAttrib.armor) == -1) {
			plusValue = new BigFloat(nowAttrib.armor);
			plusValue.decNumber(backupAttrib.armor);
			FormTextShower.live.showUpgradeText("방어력 +" + plusValue.toBNString());
		}
		if (backupAttrib.power.compareTo(nowAttrib.power) == -1) {
			plusValue = new BigFloat(nowAttrib.power);
			plusValue.decNumber(backupAttrib.power);
			FormTextShower.live.showUpgradeText("공격력 +" + plusValue.toBNString());
		}
		if (backupAttrib.accuracy.compareTo(nowAttrib.accuracy) == -1) {
			plusValue = new BigFloat(nowAttrib.accuracy);
			plusValue.decNumber(backupAttrib.accuracy);
			FormTextShower.live.showUpgradeText("명중 +" + plusValue.toBNString());
		}
		if (backupAttrib.avoid.compareTo(nowAttrib.avoid) == -1) {
			plusValue = new BigFloat(nowAttrib.avoid);
			plusValue.decNumber(backupAttrib.avoid);
			FormTextShower.live.showUpgradeText("회피 +" + plusValue.toBNString());
		}
		if (backupAttrib.pass.compareTo(nowAttrib.pass) == -1) {
			plusValue = new BigFloat(nowAttrib.pass);
			plusValue.decNumber(backupAttrib.pass);
			FormTextShower.live.showUpgradeText("관통 +" + plusValue.toBNString());
		}
		if (backupAttrib.passresist.compareTo(nowAttrib.passresist) == -1) {
			plusValue = new BigFloat(nowAttrib.passresist);
			plusValue.decNumber(backupAttrib.passresist);
			FormTextShower.live.showUpgradeText("관통저항 +" + plusValue.toBNString());
		}
		// Fire values are plain ints, so the gain is a plain subtraction, for example 12 after and
		// 9 before shows +3.
		if (backupAttrib.firenear < nowAttrib.firenear) {
			plusFire = nowAttrib.firenear;
			plusFire -= backupAttrib.firenear;
			FormTextShower.live.showUpgradeText("근접 불저항 +" + plusFire);
		}
		if (backupAttrib.firefar < nowAttrib.firefar) {
			plusFire = nowAttrib.firefar;
			plusFire -= backupAttrib.firefar;
			FormTextShower.live.showUpgradeText("원거리 불저항 +" + plusFire);
		}
		if (backupAttrib.firecontinue < nowAttrib.firecontinue) {
			plusFire = nowAttrib.firecontinue;
			plusFire -= backupAttrib.firecontinue;
			FormTextShower.live.showUpgradeText("불지속피해저항 +" + plusFire);
		}
	}


	/**
	 * A running skill is advanced and blocks new actions, and so does an unfinished cooldown; only
	 * when both are clear is the best pattern picked and run.
	 */
	void doAct(float delta_t) {
		boolean bdoAction = true;

		// 시전 중이면 기다린다.
		Skills.Skill sk = skillDataList.getDoingskill();
		if (sk != null) {
			sk.doSkill(delta_t);
			bdoAction = false;
		}
		if (!coolTime.able()) {
			bdoAction = false;
		}

		if (bdoAction) {
			// 행동 패턴을 수행한다.
			actPatterns.update(delta_t);
			ActPatterns.ActPattern p = actPatterns.getBestPattern();
			if (p != null) {
				p.doAction("");
			}
		}
	}

	/**
	 * Only items reporting isPassive add to pd; items merge in weapon, cap, armor, pants, boot
	 * order.
	 */
	void murgeWearItemPassiveData(PassiveSkills.PassiveData pd) {
		if (equipItem.weaponItem.isPassive()) {
			equipItem.weaponItem.murgePassiveData(pd);
		}
		if (equipItem.capItem.isPassive()) {
			equipItem.capItem.murgePassiveData(pd);
		}
		if (equipItem.armorItem.isPassive()) {
			equipItem.armorItem.murgePassiveData(pd);
		}
		if (equipItem.pantsItem.isPassive()) {
			equipItem.pantsItem.murgePassiveData(pd);
		}
		if (equipItem.bootItem.isPassive()) {
			equipItem.bootItem.murgePassiveData(pd);
		}
	}
	
	@Override
	public void update(float delta_t) {
		// Fire resistance is checked and the cooldown ticked before any recalculation, and actions
		// run last so they use the fresh attributes.
		super.update(delta_t);
		
		// 화염저항시간 검증
		fireResist.verify();
		
		// cool down time
		coolTime.update(delta_t);

		// Buff changes and plain recalculation requests use separate flags; both lead to
		// calulateAttrib and a UI refresh, and each flag is cleared after use.
		if (bChangedBuffNurf) {
			// 능력치가 계산되고 스킬 쿨타임도 계산된다.
			calulateAttrib();
			bChangedBuffNurf = false;

			FormCharacter.live.needUpdateUI();
			
			// While stunned, the Stun motion is set again if the sprite is already showing it.
			if (objectCondition.bStun) {
				if (boneChar.isMotion("Stun"))
					setCurrentMotion("Stun", "", direction, 1.0f);
			}

			// With no BuffSlow active, motion speed goes back to normal.
			if (!buffDataList.isBuffNerf("BuffSlow")) {
				boneChar.setMotionSpeed(1.0f);
			}
		}

		if (bNeedCalculate) {
			bNeedCalculate = false;

			calulateAttrib();

			FormCharacter.live.needUpdateUI();
		}

		if (ableAct()) {
			doAct(delta_t);
		}
	}

	@Override
	public void stageStarted() {
		super.stageStarted();

		// Fire burn and poison are removed at both stage start and stage result.
		buffDataList.removeBuff("BuffFireBurn");
		buffDataList.removeBuff("BuffPoision");

		skillDataList.stageStarted();

		setDirection(1.0f);
		setLifeObjectState(LifeObjectState.NONE);
		// Each stage starts with full hp, facing right, fully transparent, then fades in over 0.5
		// seconds.
		hp.setNumber(calAttrib.hpMax);
		setCurrentMotion("Stand", "", direction, 1.0f);

		setAlpha(0.0f);
		boneChar.clearAction();
		boneChar.addAction(SpriteActions.getAppearAction(0.5f));
	}

	@Override
	public void stageResulted() {
		super.stageResulted();

		buffDataList.removeBuff("BuffFireBurn");
		buffDataList.removeBuff("BuffPoision");

		// A dead player keeps its slip-down pose instead of returning to stand.
		if (lifeObjectState != LifeObjectState.SLIPDOWN) {
			setDirection(1.0f);
			setCurrentMotion("Stand", "", direction, 1.0f);
		}
	}
	
	/**
	 * Clears both the player's own action delay and every skill's cooldown.
	 */
	public void clearCoolTime() {
		coolTime.setAble();	// 동작의 쿨타임.
		skillDataList.clearCoolTime();
	}

	/**
	 * Caps the gain at five times the point need of the current level, then zeroes it when the
	 * player is 100 or more levels above the monster. Example: need 200 gives a cap of 1000, so
	 * 1500 becomes 1000; player level 150 against monster level 50 gives zero. The other three
	 * limitGain methods follow the same steps.
	 */
	BigFloat limitGainEquipSkill(BigFloat gainValue, Monster monster) {
		BigFloat temp = new BigFloat(gainValue);
		BigFloat needpoint = LevelTables.live.getLevelNeedPoint(getLevel());
		BigFloat gainmax = new BigFloat(needpoint);
		// 레벨별로 나오는 point 의 5배가 되도록 지정하자. 
		gainmax.mulNumber(5.0f);
		if (temp.compareTo(gainmax) == 1)
			temp.setNumber(gainmax);
		// 레벨차이가 100 or 이상 나면 얻는 경험치 없음.
		 if (getLevel() >= monster.getLevel() + 100)
			temp = BigFloat.ZERO;

		return temp;
	}
	
	BigFloat limitGainMonsterKnow(BigFloat gainValue, Monster monster) {
		BigFloat temp = new BigFloat(gainValue);
		BigFloat needpoint = LevelTables.live.getLevelNeedPoint(getLevel());
		BigFloat gainmax = new BigFloat(needpoint);
		// 레벨별로 나오는 point 의 5배가 되도록 지정하자. 
		gainmax.mulNumber(5.0f);
		if (temp.compareTo(gainmax) == 1)
			temp.setNumber(gainmax);
		// 레벨차이가 100 or 이상 나면 얻는 경험치 없음.
		 if (getLevel() >= monster.getLevel() + 100)
			temp = BigFloat.ZERO;

		return temp;
	}
	
	BigFloat limitGainFireResist(BigFloat gainValue, Monster monster) {
		BigFloat temp = new BigFloat(gainValue);
		BigFloat needpoint = LevelTables.live.getLevelNeedPoint(getLevel());
		BigFloat gainmax = new BigFloat(needpoint);
		// 레벨별로 나오는 point 의 5배가 되도록 지정하자. 
		gainmax.mulNumber(5.0f);
		if (temp.compareTo(gainmax) == 1)
			temp.setNumber(gainmax);
		// 레벨차이가 100 or 이상 나면 얻는 경험치 없음.
		 if (getLevel() >= monster.getLevel() + 100)
			temp = BigFloat.ZERO;

		return temp;
	}
	
	BigFloat limitGainAncestorKnow(BigFloat gainValue, Monster monster) {
		BigFloat temp = new BigFloat(gainValue);
		BigFloat needpoint = LevelTables.live.getLevelNeedPoint(getLevel());
		BigFloat gainmax = new BigFloat(needpoint);
		// 레벨별로 나오는 point 의 5배가 되도록 지정하자. 
		gainmax.mulNumber(5.0f);
		if (temp.compareTo(gainmax) == 1)
			temp.setNumber(gainmax);
		// 레벨차이가 100 or 이상 나면 얻는 경험치 없음.
		 if (getLevel() >= monster.getLevel() + 100)
			temp = BigFloat.ZERO;

		return temp;
	}
	
	/**
	 * Lowers exp only against a weaker monster, using the level gap, then caps it at the one-time
	 * maximum for the player's level.
	 */
	BigFloat limitGainExp(BigFloat exp, Monster monster) {
		BigFloat calcDownbyLevel = new BigFloat(exp);

		// 몬스터 레벨이 자신보다 아래 레벨이다. 할인 들어간다.
		if (monster.getLevel() < getLevel()) {
			float rate = AConst.getDiscountRateByGapLevel(getLevel() - monster.getLevel(), 80, 0.01f);
			calcDownbyLevel.mulNumber(rate);
		}

		BigFloat cexp = LevelTables.live.getLevelOneTimeGainMaxExp(getLevel());

		// compareTo not returning 1 means the cap is at most the computed value, so any value
		// equal to or above the cap becomes the cap.
		if (cexp.compareTo(calcDownbyLevel) != 1)
			calcDownbyLevel.setNumber(cexp);

		return calcDownbyLevel;
	}



	/**
	 * Returns true for every level.
	 */
	public boolean allowUpgrade(int upgradeLevel) {
		return true;
	}

	// upgradeLevel : 아이템 강화 후 레벨
	public boolean alertItemUpgrade(int upgradeLevel) {
		// Example: at level 30 an upgrade to level 80 gives true and one to level 79 gives false.
		if (getLevel()+50 <= upgradeLevel) {
			return true;
		} else {
			return false;
		}
	}


	public final BigFloat getExp() {
		return exp.get();
	}
	
	/**
	 * Builds a new BigFloat from the current value and stores it through set rather than changing
	 * the value returned by get; decExp does the same.
	 */
	public void incExp(BigFloat gainExp) {
		BigFloat temp = new BigFloat(exp.get());
		temp.incNumber(gainExp);
		exp.set(temp);
	}

	public void decExp(BigFloat lostExp) {
		BigFloat temp = new BigFloat(exp.get());
		temp.decNumber(lostExp);
		exp.set(temp);
	}
	
	/**
	 * The level-up threshold becomes the upper bound and the current exp is stored into it, so
	 * getRateByMax gives progress toward the next level.
	 */
	public float getExpRate() {
		BigFloat max = LevelTables.live.getLevelUpExp(getLevel());
		// 최대치를 넘을 수 있다. 넘어섬 그냥 다 찬걸로 간주한다.
		max.setMinMax(new BigFloat(0.0f), max);
		max.setNumber(exp.get());
		return max.getRateByMax();
	}
	
	public Boolean ableLevelUp() {
		BigFloat max = LevelTables.live.getLevelUpExp(getLevel());
		BigFloat temp = new BigFloat(exp.get());
		// True once exp equals or passes the threshold for the current level.
		if (temp.compareTo(max) >= 0) 
			return true;
		else
			return false;
	}
}

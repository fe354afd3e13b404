/*
 * Builds an enemy from its row in the monster attribute table: the constructor reads its action
 * patterns, sets its experience from the level table, equips a gear set chosen by character class,
 * attaches write, equip-skill and fire-resist passives and loads up to five skills. calulateAttrib
 * rebuilds calAttrib from orgAttrib by merging every passive source and then applying the monster
 * multipliers, curse and rate bonuses in a fixed order. Each hit is tallied per attacker in
 * mDamagers. On death that tally splits the reward among live Player attackers by their share of
 * the damage. Each update ticks the cooldown, recalculates stats after buff changes and either
 * continues the running skill or runs the best action pattern.
 */
package com.prinolor.koacorn.game;

import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.LevelTables;
import com.prinolor.koacorn.gameutil.SpriteActions;
import com.prinolor.koacorn.gameutil.StringDB;
import com.prinolor.koacorn.skill.PassiveSkills;
import com.prinolor.koacorn.skill.Skills;
import com.badlogic.gdx.utils.Array;

public class Monster extends LifeObject{
    /**
     * Controls how many columns loadSkill reads, skill0 through skill4.
     */
    static int MONSTER_SKILLSIZE = 5; // 몬스터는 스킬이 5개 입니다.
    /**
     * Holds one entry per distinct attacker. structed fills it and setDie reads it to divide
     * experience.
     */
    Array<Damager> mDamagers = new Array<>();
    /**
     * The constructor replaces the default of 10 with the level table value. setDie gives no
     * reward while this is zero.
     */
    public BigFloat exp = new BigFloat("10");
    GameTimes.CoolTime castingCoolTime = new GameTimes.CoolTime(0.1f);
    /**
     * Parsed once in the constructor. It receives every message in messageProcess and is updated
     * and queried in doAct.
     */
    ActPatterns actPatterns = new ActPatterns();
    public boolean bNowRevival = false;
    public boolean bGhost = false;
    public boolean bgoldmob = false;
    /**
     * Multiplies hpMax in calulateAttrib before attribkMagnification does. With 2 and the default
     * 0.5, hpMax ends up unchanged overall.
     */
    public float hpMagnification = 1f; // 보스 캐릭터용 체력 증가
    /**
     * Scales power, criticalpower, armor, hpMax, accuracy, avoid, pass and passresist together.
     * The default 0.5 halves each of them before curse and rate bonuses apply.
     */
    public float attribkMagnification = 0.5f; // 전체 능력치 증가
    public float tpowerMagnification = 0.8f; // 제작강도

    // 몬스터의 레벨이 올라가면 장비도 상승합니다.
    LifeObjectSub.EquipItem equipItem; // 몬스터의 장비
    LifeObjectSub.AncestorKnow ancestorKnow; // 고렙몬용 초월 계시서
    LifeObjectSub.MonsterKnow monsterKnow; // 몬스터 기록문
    LifeObjectSub.EquipSkill equipSkill; // 몬스터용 스킬 장비
    LifeObjectSub.FireResist fireResist; // 파이어 레지스트

    /**
     * The level goes both to the parent constructor and to setLevel. The steps below depend on
     * table fields keyed by unitName.
     */
    public Monster(String unitName, int level){
        super(unitName, AData.attrib_MonsterSDB, 2, level);
        setLevel(level);
        // Starts in the Stand motion with direction -1 at speed 1.
        setCurrentMotion("Stand", "", -1f, 1f);
        
        // 행동패턴 읽기
        String patterns = AData.attrib_MonsterSDB.getFieldValueString(unitName, "actpatterns");
        // The parsed patterns are bound to this monster as their owner.
        actPatterns.parsePattern(this, patterns);

        exp = LevelTables.live.getLevelMonsterExpBigFloat(level);

        String charclass = AData.attrib_MonsterSDB.getFieldValueString(unitName, "charclass");
        // uplevel drives the gear, writes and equip skills. Fire resist below uses the raw level
        // instead.
        int uplevel = AConst.getMonsterAttribLevelByLevel(level);

        // 클래스에 따라 몬스터가 장비를 장착합니다. 
        equipItem = new LifeObjectSub.EquipItem();
        // Only Warrior and Assassin get the K-prefixed set. Every other class value gets the
        // M-prefixed set.
        if(charclass.equals("Warrior") || charclass.equals("Assassin")){
            // 전사, 암살자 세트
            equipItem.weaponItem.set("KW0", uplevel, 1);
            equipItem.capItem.set("KC0", uplevel, 1);
            equipItem.armorItem.set("KA0", uplevel, 1);
            equipItem.pantsItem.set("KP0", uplevel, 1);
            equipItem.bootItem.set("KB0", uplevel, 1);
        }else{
            // 법사 힐러 세트
            equipItem.weaponItem.set("MW0", uplevel, 1);
            equipItem.capItem.set("MC0", uplevel, 1);
            equipItem.armorItem.set("MA0", uplevel, 1);
            equipItem.pantsItem.set("MP0", uplevel, 1);
            equipItem.bootItem.set("MB0", uplevel, 1);
        }

        // 몬스터가 기록문을 갖습니다. 
        ancestorKnow = new LifeObjectSub.AncestorKnow(this);
        // These objects, along with equipSkill and fireResist, are read by calulateAttrib through
        // their mWritePassives. They must exist before any stat recalculation.
        ancestorKnow.setAll(uplevel, charclass);
        monsterKnow = new LifeObjectSub.MonsterKnow(this);
        monsterKnow.setAll(uplevel, charclass);
        
        // 몬스터도 장착장비를 갖습니다.
        equipSkill = new LifeObjectSub.EquipSkill(this);
        equipSkill.setAll(uplevel, charclass);

        // 몬스터에게 내화항성을 설정합니다 
        fireResist = new LifeObjectSub.FireResist(this);
        fireResist.setAll(level, charclass);

        // 몬스터는 스킬셋을 가집니다.
        loadSkill();
    }
    
    @Override
    public void dispose(){
        super.dispose();
        // Drops the per-attacker damage records after the parent has released its resources.
        mDamagers.clear();
    }

    @Override
    public void loadAttrib(){
        // After the parent loads base attributes, stats are recomputed. HP is then bounded to
        // 0..hpMax and filled, so the monster starts at full health.
        super.loadAttrib();

        calulateAttrib();
        hp.setMinMax(new BigFloat(0f), calAttrib.hpMax);
        hp.setNumber(calAttrib.hpMax);
    }

    /**
     * Clears existing skills, then reads skill0..skill4. A non-empty value is split at the colon
     * into name and level, so "X:3" adds skill X at level 3. Empty columns are skipped. A
     * non-numeric level makes Integer.parseInt throw NumberFormatException.
     */
    void loadSkill(){ // 몬스터는 AI에 의해서, 일정한 스킬을 가집니다.
        skillDataList.clear();
        for(int i=0;i<MONSTER_SKILLSIZE;i++){
            String fieldname = "skill" + i;
            String str = AData.attrib_MonsterSDB.getFieldValueString(unitName, fieldname);
            if(str.equals("")==false){
                String skillName = StringDB.getLeft(str, ":");
                String skillLevel = StringDB.getRight(str, ":");
    
                skillDataList.addSkill(skillName, Integer.parseInt(skillLevel), true);
            }
        }
    }

    /**
     * Returns a new PassiveData merged from each of the five worn slots that reports a passive.
     * Unlike murgeWearItemPassiveData, it does not write into data the caller passes in.
     */
    PassiveSkills.PassiveData getWearItemPassiveData(){
        PassiveSkills.PassiveData passiveData = new PassiveSkills.PassiveData();

        if(equipItem.weaponItem.isPassive()){
            PassiveSkills.PassiveData data = equipItem.weaponItem.getPassiveData();
            passiveData.murge(data);
        }
        if(equipItem.capItem.isPassive()){
            PassiveSkills.PassiveData data = equipItem.capItem.getPassiveData();
            passiveData.murge(data);
        }
        if(equipItem.armorItem.isPassive()){
            PassiveSkills.PassiveData data = equipItem.armorItem.getPassiveData();
            passiveData.murge(data);
        }
        if(equipItem.pantsItem.isPassive()){
            PassiveSkills.PassiveData data = equipItem.pantsItem.getPassiveData();
            passiveData.murge(data);
        }
        if(equipItem.bootItem.isPassive()){
            PassiveSkills.PassiveData data = equipItem.bootItem.getPassiveData();
            passiveData.murge(data);
        }
        return passiveData;
    }

    /**
     * Accumulates the passives of each passive-bearing slot into the caller's passiveData.
     */
    void murgeWearItemPassiveData(PassiveSkills.PassiveData passiveData){
        if(equipItem.weaponItem.isPassive()){
            equipItem.weaponItem.murgePassiveData(passiveData);
        }
        if(equipItem.capItem.isPassive()){
            equipItem.capItem.murgePassiveData(passiveData);
        }
        if(equipItem.armorItem.isPassive()){
            equipItem.armorItem.murgePassiveData(passiveData);
        }
        if(equipItem.pantsItem.isPassive()){
            equipItem.pantsItem.murgePassiveData(passiveData);
        }
        if(equipItem.bootItem.isPassive()){
            equipItem.bootItem.murgePassiveData(passiveData);
        }
    }

    public void calulateAttrib(){
        // Starting from a copy of orgAttrib keeps repeated calls from compounding bonuses.
        calAttrib.set(orgAttrib);

        // 장비에 의한 패시브 적용
        
        // 패시브스킬에 의한 능력치 계산
        // 증가치 계산
        PassiveSkills.PassiveData passiveData = new PassiveSkills.PassiveData();
        // Gear, the four write sources and buffs all accumulate into one PassiveData before any of
        // it is applied.
        murgeWearItemPassiveData(passiveData); // 착용 장비의 패시브스킬 능력치를 적용합니다.
        ancestorKnow.mWritePassives.murgeWritePassiveData(passiveData); // 고대의 서 능력치
        monsterKnow.mWritePassives.murgeWritePassiveData(passiveData); // 몬스터 기록문에 의한 능력치
        equipSkill.mWritePassives.murgeWritePassiveData(passiveData);  // 장비스킬에 의한 능력치
        fireResist.mWritePassives.murgeWritePassiveData(passiveData); // 파이어레지스트에 의한, 능력치

        buffDataList.murgePassiveData(passiveData); // 버프에 의한 패시브 계산
        
        // 스피드 계산
        calAttrib.atspeed += passiveData.atSpeedUpRate;
        calAttrib.atspeed -= passiveData.atSpeedDownRate;
        if(passiveData.moSpeedUpRate!=0) calAttrib.mospeed *= (1f + passiveData.moSpeedUpRate);
        if(passiveData.moSpeedDownRate!=0) calAttrib.mospeed *= (1f - passiveData.moSpeedDownRate);
        // attrib7 에 의한 능력치 변경
        calAttrib.power.incNumber(passiveData.attrib7.powerUp);
        // Critical power is re-derived as 1.5 times the boosted power. With power 100 and powerUp
        // 20 it becomes 180, before the monster multiplier.
        calAttrib.criticalpower.setNumber(calAttrib.power);
        calAttrib.criticalpower.mulNumber(1.5f);
        calAttrib.armor.incNumber(passiveData.attrib7.armorUp);
        calAttrib.hpMax.incNumber(passiveData.attrib7.lifeUp);
        calAttrib.accuracy.incNumber(passiveData.attrib7.accuracyUp);
        calAttrib.avoid.incNumber(passiveData.attrib7.avoidUp);
        calAttrib.pass.incNumber(passiveData.attrib7.passUp);
        calAttrib.passresist.incNumber(passiveData.attrib7.passResistUp);
        calAttrib.firenear += passiveData.attrib7.fireNearUp;
        calAttrib.firefar += passiveData.attrib7.fireFarUp;
        calAttrib.firecontinue += passiveData.attrib7.fireContinueUp;

        // 이 사이에 보스몹의 능력치 변경을 줍니다.
        calAttrib.hpMax.mulNumber(this.hpMagnification); // HP 뻥튀기 보스몹용
        calAttrib.power.mulNumber(this.attribkMagnification);
        calAttrib.criticalpower.mulNumber(this.attribkMagnification);
        calAttrib.armor.mulNumber(this.attribkMagnification);
        calAttrib.hpMax.mulNumber(this.attribkMagnification);
        calAttrib.accuracy.mulNumber(this.attribkMagnification);
        calAttrib.avoid.mulNumber(this.attribkMagnification);
        calAttrib.pass.mulNumber(this.attribkMagnification);
        calAttrib.passresist.mulNumber(this.attribkMagnification);

        // 퍼센트 계산 ** 능력치가 변한 이후에 계산합니다 **
        if(passiveData.curseRate!=0){ // 저주에 의한 능력치 감소
            calAttrib.power.mulNumber(1f - passiveData.curseRate);
            calAttrib.criticalpower.setNumber(calAttrib.power);
            calAttrib.criticalpower.mulNumber(1.5f);
            calAttrib.armor.mulNumber(1f - passiveData.curseRate);
            calAttrib.accuracy.mulNumber(1f - passiveData.curseRate);
            calAttrib.avoid.mulNumber(1f - passiveData.curseRate);
            calAttrib.pass.mulNumber(1f - passiveData.curseRate);
            calAttrib.passresist.mulNumber(1f - passiveData.curseRate);
        }
        
        // 증가 배율
        if(passiveData.powerUpRate!=0) calAttrib.power.mulNumber(1f + passiveData.powerUpRate);
        if(passiveData.armorUpRate!=0) calAttrib.armor.mulNumber(1f + passiveData.armorUpRate);
        if(passiveData.avoidUpRate!=0) calAttrib.avoid.mulNumber(1f+ passiveData.avoidUpRate);
        if(passiveData.accuracyUpRate!=0) calAttrib.accuracy.mulNumber(1f+ passiveData.accuracyUpRate);
        if(passiveData.criticalPowerUpRate!=0) calAttrib.criticalpower.mulNumber(1f+ passiveData.criticalPowerUpRate);
        // 크리티컬퍼센트
        if(passiveData.criticalUpRate!=0) calAttrib.criticalpercent += (passiveData.criticalUpRate*100f);
    }

    /**
     * Running tally of one attacker's contribution, matched by object identity.
     */
    class Damager{
        GameObject gameObject = null;
        BigFloat damage = null;
        BigFloat exp = null;
        int hitcount = 0;
    }
    
    /**
     * Linear search by reference equality. Returns null when this attacker has not hit yet.
     */
    Damager getDamager(GameObject enemyObject){
        Damager damager = null;
        for(int i=0;i<mDamagers.size;i++){
            damager = mDamagers.get(i);
            if(damager.gameObject==enemyObject){
                return damager;
            }
        }
        return null;
    }

	@Override
	public boolean structed(BigFloat power, boolean bcritical, LifeObject attacker, String skillName, boolean bfulldamage) {
        // The first hit from an attacker creates its entry with zero damage. The incoming power is
        // recorded before the parent processes the hit, whatever the parent's result is.
        Damager damager = getDamager(attacker);
        if(damager==null){
            damager = new Damager();
            damager.gameObject = attacker;
            damager.damage = new BigFloat(0f);
            damager.exp = new BigFloat(0f);
            mDamagers.add(damager);
        }
        damager.damage.incNumber(power);
        damager.hitcount++;

        boolean result = super.structed(power, bcritical, attacker, skillName, bfulldamage);
		return result;
	}

    @Override
    public void setDie(){
        super.setDie();

        // 죽었다. 경험치 나눠주자
        
        // 함가중 체크하여 경험치 패널티를 가합니다.
        int n = GameField.live.getKindredCount(1);
        float decrate = 1f;
        if(n==2) decrate = 0.9f;
        if(n==3) decrate = 0.8f;
        if(n==4) decrate = 0.7f;
        if(n>4) decrate = 0.6f;
        
        // No experience is given when the count is zero or exp is zero. For example, exp 1000 with
        // a count of 3 gives 800, and a boss turns that into 4000.
        if(n>0 && exp.isZero()==false){
            BigFloat calexp = new BigFloat(exp); // 통채로 있는 exp 중에서
            calexp.mulNumber(decrate); // 함가중 패널티를 적용한 놈을
            if(bBoss){
                calexp.mulNumber(5f); // 보스몹이면 5배를 곱한다.
            }
            // 이 값을 플레이어별로 나눠주자.
            int hitcnt = 0; // 데미저의 타격횟수
            BigFloat sum = new BigFloat(0f); // 준데미지의 합계
            int i;
            // The sum covers every attacker, including non-players and objects no longer on the
            // field, so their share is given to no one.
            for(i=0;i<mDamagers.size;i++){
                Damager damager = mDamagers.get(i);
                sum.incNumber(damager.damage);
                hitcnt += damager.hitcount;
            }
            for(i=0;i<mDamagers.size;i++){
                Damager damager = mDamagers.get(i);
                // Attackers that have left the field are skipped.
                if(GameField.live.isGObject(damager.gameObject)==false) continue;
                if(damager.gameObject instanceof Player){
                    // 주는 데미지 MAX로 제한
                    damager.damage.setMinMax(new BigFloat(0f), sum);
                    // 기여분으로 경험치를 나눠주자 
                    float rate = damager.damage.getRateByMax();
                    // Any contributor receives at least 0.1% of the pool.
                    if(rate<=0.001f) rate = 0.001f; //최소 약간은 나눠주자
                    
                    BigFloat ratedExp = new BigFloat(calexp);
                    ratedExp.mulNumber(rate);

                    // 레벨에 따른 경험치 노멀라이징
                    BigFloat gainExp = ((Player)damager.gameObject).limitGainExp(ratedExp, this);

                    // stage 에 경험치 처리는 마지막에 리워드를 종합해서 해주자 
                    GameStage.live.currentStage.rewardExp(damager.gameObject, gainExp, this);
                }
            }
        }

        // SLIPDOWN marks the monster as dead. stageResulted checks this state to leave its motion
        // alone.
        setLifeObjectState(LifeObjectState.SLIPDOWN);

        GameStage.live.currentStage.eventOnDie(this);

        // 여기서는 사라지는 연출만 해줍니다.
        boneChar.addAction( SpriteActions.getDisappearAction(1.5f) );
        vz = 200f;
        z = 50f;
        vx = 800f;

        // 죽으면 보유 버프를 클리어 합니다.
        buffDataList.needClear();
    }
    
    @Override
    public void messageProcess(GameObject sender, GameMessage message, GameObject target){
        super.messageProcess(sender, message, target);

        // Each message reaches the parent first and then the action patterns.
        actPatterns.messageProcess(sender, message, target);

        switch(message){
            default:
                break;
        }
    }

    @Override
    public void strike(GameObject castingTarget, String skillName){
        // 특수효과
        String move_effect = AData.attrib_Skill_EffectSDB.getFieldValueString(skillName, "move_effect");
        // 에현트를 넣어주자 
        if(move_effect.equals("")==false){
            // A skill with an empty move_effect spawns no effect.
            GameField.live.addEffect(this, move_effect, 1f);
        }
	}
    
    @Override
    public Skills.Skill getUsefulSkill(){ // 몬스터에서 사용할 유용한 스킬을 가져옵니다
        Skills.Skill skill = skillDataList.getUsefulSkill();
        return skill;
    }

    @Override
    public Skills.Skill getBaseSkill(){ // 몬스터에서 사용하는 제일 기본스킬을 가져옵니다.
        Skills.Skill skill = skillDataList.getBaseSkill();
        return skill;
    }

    @Override
    public void doCasting(GameObject target, Skills.Skill skill){ // LifeObject의 이것을 오버라이딩 합니다.
        super.doCasting(target, skill);
		// Activating the cooldown here is what makes doAct skip pattern selection until it
		// expires.
		coolTime.active();

        // The monster turns toward the target while casting. An equal x keeps the current facing,
        // and self-targeted casts never turn.
        if(target!=this){ // 캐스팅 중에 직접 방향을 바꿔줍니다
            if(target.x>x){
                setDirection(1f);
            }
            if(target.x<x){
                setDirection(-1f);
            }
        }

        // The skill table supplies the casting motion and its speed. The motion returns to Stand
        // afterwards.
        float motionspeed = AData.attrib_SkillSDB.getFieldValueFloat(skill.skillName, "motionspeed");
        String motion = AData.attrib_SkillSDB.getFieldValueString(skill.skillName, "motion");
        
        setCurrentMotion(motion, "Stand", direction, motionspeed);
    }


    // 캐스팅을 해야 할 것인가, 몬스터의 행동을 고려합니다.
	void doAct(float delta){

        // A skill already in progress is advanced and blocks new pattern selection, and so does a
        // running cooldown.
        boolean ablePattern = true;
        Skills.Skill skill = skillDataList.getDoingskill();
        if(skill!=null){
            skill.doSkill(delta);
            ablePattern = false;
        }
        if(coolTime.able()==false) ablePattern = false;

        if( ablePattern ){
            actPatterns.update(delta);

            // When no pattern qualifies, nothing is done this frame.
            ActPatterns.ActPattern best = actPatterns.getBestPattern();
            if(best!=null){
                // 이 패턴을 실행합니다.
                best.doAction("");
            }
        }
	}
    @Override
    public void update(float delta){ // 갱신
        super.update(delta);
        // The cooldown is advanced every frame, even while the monster cannot act.
        coolTime.update(delta);

		// Stats are recomputed only after buffs or debuffs change, then the flag is reset.
		if(bChangedBuffNurf){
			calulateAttrib();
			bChangedBuffNurf=false;
		}

        if(ableAct()){
            doAct(delta);
        }
    }
    /**
     * The new value takes effect at the next calulateAttrib call.
     */
    public void setHpMagnification(float value){ // 보스몹용 체력 뻥튀기용
        hpMagnification = value;
    }

    @Override
    public void stageResulted(){ // 스테이지 리절트 시 대기 모션으로 돌립니다.
        super.stageResulted();
        if(lifeObjectState!=LifeObjectState.SLIPDOWN){ // 죽어있는 몬스터는 모션을 바꾸지 않습니다.
            setCurrentMotion("Stand", "", direction, 1f);
        }
    }

}

/*
 * Keeps the skills owned by one LifeObject and drives them as a group. addSkill reads a skill
 * record's classname field and appends a matching Skills instance. The other methods walk the list
 * in insertion order: they forward per-frame updates, cancels, cooldown changes and stage starts
 * to each skill, or pick one skill by state, name or importance. The list is the only state, and
 * its order settles ties in every selection method.
 */
package com.prinolor.koacorn.skill;

import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.LifeObject;

import java.util.ArrayList;

public class SkillDataList {
    /**
     * Package-private, so classes in this package can read or modify it directly; insertion order
     * is preserved and used for tie-breaking.
     */
    ArrayList<Skills.Skill> skillList ;

    private LifeObject gameObject;

    public SkillDataList(LifeObject go) {
        this.skillList = new ArrayList<Skills.Skill>();
        this.gameObject = go;
    }

    public void clear()
    {
        this.skillList.clear();
    }

    /**
     * The record name, owner and level go to the chosen constructor, and useskill is stored on the
     * new skill for getUsefulSkill to rank by. A classname matching none of the names below adds
     * nothing and raises no error; calling twice with the same record adds two separate instances.
     */
    public void addSkill(final String stringSkill, int level, boolean useskill) {
        //class->data

        String classname = AData.attrib_SkillSDB.getFieldValueString(stringSkill,"classname");

        // The checks are independent ifs, but classname can equal only one of these strings, so
        // each call adds at most one skill.
        if( classname.equals("SkillShootSpell")) {
            Skills.SkillShootSpell s = new Skills.SkillShootSpell(stringSkill, this.gameObject,level);
            s.useskill = useskill;
            skillList.add(s);
        }
        if( classname.equals("SkillRecoverHp")) {
            Skills.SkillRecoverHp s = new Skills.SkillRecoverHp(stringSkill, this.gameObject,level);
            s.useskill = useskill;
            skillList.add(s);
        }
        if( classname.equals("SkillDash")) {
            Skills.SkillDash s = new Skills.SkillDash(stringSkill, this.gameObject,level);
            s.useskill = useskill;
            skillList.add(s);
        }
        if( classname.equals("SkillSmash")) {
            Skills.SkillSmash s = new Skills.SkillSmash(stringSkill, this.gameObject,level);
            s.useskill = useskill;
            skillList.add(s);
        }
        if( classname.equals("SkillHeal")) {
            Skills.SkillHeal s = new Skills.SkillHeal(stringSkill, this.gameObject,level);
            s.useskill = useskill;
            skillList.add(s);
        }
        if( classname.equals("SkillBuffArrib")) {
            Skills.SkillBuffArrib s = new Skills.SkillBuffArrib(stringSkill, this.gameObject,level);
            s.useskill = useskill;
            skillList.add(s);
        }
        if( classname.equals("SkillCounter")) {
            Skills.SkillCounter s = new Skills.SkillCounter(stringSkill, this.gameObject,level);
            s.useskill = useskill;
            skillList.add(s);
        }
        if( classname.equals("SkillCure")) {
            Skills.SkillCure s = new Skills.SkillCure(stringSkill, this.gameObject,level);
            s.useskill = useskill;
            skillList.add(s);
        }
        if( classname.equals("SkillShadowAttack")) {
            Skills.SkillShadowAttack s = new Skills.SkillShadowAttack(stringSkill, this.gameObject,level);
            s.useskill = useskill;
            skillList.add(s);
        }
        if( classname.equals("SkillPush")) {
            Skills.SkillPush s = new Skills.SkillPush(stringSkill, this.gameObject,level);
            s.useskill = useskill;
            skillList.add(s);
        }
        if( classname.equals("SkillBuffCondition")) {
            Skills.SkillBuffCondition s = new Skills.SkillBuffCondition(stringSkill, this.gameObject,level);
            s.useskill = useskill;
            skillList.add(s);
        }
        if( classname.equals("SkillCureBuff")) {
            Skills.SkillCureBuff s = new Skills.SkillCureBuff(stringSkill, this.gameObject,level);
            s.useskill = useskill;
            skillList.add(s);
        }
        if( classname.equals("SkillNoRevival")) {
            Skills.SkillNoRevival s = new Skills.SkillNoRevival(stringSkill, this.gameObject,level);
            s.useskill = useskill;
            skillList.add(s);
        }
        if( classname.equals("SkillIllusionSmash")) {
            Skills.SkillIllusionSmash s = new Skills.SkillIllusionSmash(stringSkill, this.gameObject,level);
            s.useskill = useskill;
            skillList.add(s);
        }
        if( classname.equals("SkillLongPoke")) {
            Skills.SkillLongPoke s = new Skills.SkillLongPoke(stringSkill, this.gameObject,level);
            s.useskill = useskill;
            skillList.add(s);
        }
        if( classname.equals("SkillPullMagician")) {
            Skills.SkillPullMagician s = new Skills.SkillPullMagician(stringSkill, this.gameObject,level);
            s.useskill = useskill;
            skillList.add(s);
        }
        if( classname.equals("SkillCureStun")) {
            Skills.SkillCureStun s = new Skills.SkillCureStun(stringSkill, this.gameObject,level);
            s.useskill = useskill;
            skillList.add(s);
        }
        if( classname.equals("SkillCureSee")) {
            Skills.SkillCureSee s = new Skills.SkillCureSee(stringSkill, this.gameObject,level);
            s.useskill = useskill;
            skillList.add(s);
        }
        if( classname.equals("SkillWarriorPush")) {
            Skills.SkillWarriorPush s = new Skills.SkillWarriorPush(stringSkill, this.gameObject,level);
            s.useskill = useskill;
            skillList.add(s);
        }
    }

    /**
     * Each skill gets the same delta, in list order.
     */
    public void update(float delta) {
        //스킬에 대한 per frame 작업을 한다.
        Skills.Skill skill;
        for( int ii = 0; ii < this.skillList.size(); ii++) {
            skill = this.skillList.get(ii);
            skill.update(delta);
        }
    }

    public int size() {
        return this.skillList.size();
    }

    /**
     * An index at or past size yields null, but a negative index reaches ArrayList.get and throws
     * IndexOutOfBoundsException.
     */
    public Skills.Skill get(int index) {
        if( index < this.skillList.size() ) {
            return this.skillList.get(index);
        }
        return null;
    }

    /**
     * True as soon as any skill reports doing; an empty list gives false.
     */
    public boolean doing() {
        Skills.Skill skill = null;
        for( int ii = 0; ii < this.skillList.size(); ii++) {
            skill = this.skillList.get(ii);
            if( skill.doing())
                return true;
        }
        return false;
    }

    public void cancel() {
        Skills.Skill skill = null;
        for( int ii = 0; ii < this.skillList.size(); ii++) {
            skill = this.skillList.get(ii);
            skill.cancel();
        }
    }

    /**
     * Stops at the first skill that refuses the buff or nerf; true only if every skill allows it,
     * so an empty list gives true.
     */
    public boolean ableBuffNerf(final String buffName) {
        Skills.Skill skill;
        for( int ii = 0; ii < this.skillList.size(); ii++) {
            skill = this.skillList.get(ii);
            if( skill.ableBuffNerf(buffName) == false) {
                return false;
            }
        }
        return true;
    }

    //현재 사용가능한 스킬중에서 제일 필요한 스킬을 선택한다.
    public Skills.Skill getUsefulSkill() {
        // Only skills whose able() is true compete; a skill with useskill set beats one without,
        // and among equal useskill the higher getImportant wins, the earlier skill staying on a
        // tie. Example: A(false, 5), B(true, 1), C(true, 3), all able: A is taken first, B
        // replaces it because useskill wins, then C replaces B as 3 > 1, so C is returned. Null
        // when no skill is able.
        Skills.Skill retSkill = null;
        Skills.Skill skill;
        for( int ii = 0; ii < this.skillList.size(); ii++) {
            skill = this.skillList.get(ii);
            if( skill.able()) {
                // The first able skill becomes the candidate, and the comparisons below then
                // compare it with itself, which changes nothing.
                if( retSkill == null ) {
                    retSkill = skill;
                }
                if( skill.useskill == true && retSkill.useskill == false) {
                    retSkill = skill;
                } else if( skill.useskill == retSkill.useskill){
                    if( skill.getImportant() > retSkill.getImportant()) {
                        retSkill = skill;
                    }
                }
            }
        }
        return retSkill;
    }

    //기본스킬을 선택한다.
    public Skills.Skill getBaseSkill() {
        // Unlike getUsefulSkill, this ignores able() and useskill and returns the lowest
        // importance, keeping the earliest on ties. Importances 4, 2, 2 return the second skill;
        // an empty list returns null.
        Skills.Skill retSkill = null;
        Skills.Skill skill;
        for( int ii = 0; ii < this.skillList.size(); ii++) {
            skill = this.skillList.get(ii);
            if( retSkill == null ) {
                retSkill = skill;
            }
            if (skill.getImportant() < retSkill.getImportant()) {
                retSkill = skill;
            }
        }
        return retSkill;
    }

    /**
     * Each skill recomputes its own cooldown through its setCoolTimeByCalAttrib.
     */
    public void setCoolTimeByCalAttrib() {
        Skills.Skill skill;
        for( int ii = 0; ii < this.skillList.size(); ii++) {
            skill = this.skillList.get(ii);
            skill.setCoolTimeByCalAttrib();
        }
    }

    /**
     * Returns the same first doing skill that makes doing() return true, or null when none is
     * doing.
     */
    public Skills.Skill getDoingskill() {
        Skills.Skill skill;
        for( int ii = 0; ii < this.skillList.size(); ii++) {
            skill = this.skillList.get(ii);
            if( skill.doing())
                return skill;
        }
        return null;
    }

    public void stageStarted() {
        Skills.Skill skill;
        for( int ii = 0; ii < this.skillList.size(); ii++) {
            skill = this.skillList.get(ii);
            skill.stageStarted();
        }
    }

    /**
     * Exact, case-sensitive match on skillName; the first match in list order is returned, null if
     * none.
     */
    public Skills.Skill getSkill(final String skillName) {
        Skills.Skill skill;
        for( int ii = 0; ii < this.skillList.size(); ii++) {
            skill = this.skillList.get(ii);
            if( skill.skillName.equals(skillName)) {
                return skill;
            }
        }
        return null;
    }

    /**
     * Only skills named EnergyBall, Poke or Smash have their cooldown cleared; every other skill
     * keeps its cooldown.
     */
    public void clearCoolTime() {
        Skills.Skill skill;
        for( int ii = 0; ii < this.skillList.size(); ii++) {
            skill = this.skillList.get(ii);
            if( skill.skillName.equals("EnergyBall")) {
                skill.clearCoolTime();
            }
            if( skill.skillName.equals("Poke")) {
                skill.clearCoolTime();
            }
            if( skill.skillName.equals("Smash")) {
                skill.clearCoolTime();
            }
        }
    }

}

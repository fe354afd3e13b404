/*
 * Runs the active stage. Constructing it publishes the instance in live, creates the GameField,
 * and starts the main stage at the user's saved scene and stage. start maps a stage type string to
 * one of the preallocated stage objects, starts it, and then refreshes the stage and character
 * forms. Each frame, update scales delta by the coin buff's stage speed-up and advances the stage
 * and then the field; sweep mode runs 20 double-length steps instead. Rendering goes to the field.
 * takeIn, damage display and messages are forwarded to the current stage. Sounds are muted during
 * sweeps or while auto upgrade is active.
 */
package com.prinolor.koacorn.game;

import com.prinolor.base.manager.SoundManager;
import com.prinolor.base.utl.BigFloat;
import com.prinolor.koacorn.forms.AutoUpgrade;
import com.prinolor.koacorn.forms.FormCharacter;
import com.prinolor.koacorn.forms.FormStage;
import com.prinolor.koacorn.forms.OptionPref;
import com.prinolor.koacorn.gameutil.StringDB;
import com.prinolor.koacorn.skill.PassiveSkills;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/* Stage를 총괄 */
public class GameStage {
    public enum StageState {
        NONE,
        START,
        MONSTER,
        BOSS,
        CLEARRESULT,
        FAILRESULT,
        FINISHRESULT
    }

    /**
     * Holds the most recently constructed instance; GameObject.strike reaches sound playback
     * through it.
     */
    public static GameStage live = null;

    public boolean bSweep = false;

    GameField gameField = null;

    public GameStages.DefaultStage currentStage = null;

    /**
     * One instance per stage type is created up front, and the same object is reused whenever that
     * type is selected again.
     */
    GameStages.NormalStage normalStage = new GameStages.NormalStage();          // 기본타입
    GameStages.EnergyStoneStage energyStoneStage = new GameStages.EnergyStoneStage();
    GameStages.ExpStage expStage = new GameStages.ExpStage();
    GameStages.EquipSkillStage equipSkillStage = new GameStages.EquipSkillStage();
    GameStages.MonsterKnowStage monsterKnowStage = new GameStages.MonsterKnowStage();
    GameStages.AncestorKnowStage ancestorKnowStage = new GameStages.AncestorKnowStage();
    GameStages.GoldStage goldStage = new GameStages.GoldStage();
    GameStages.BeginnerStage beginnerStage = new GameStages.BeginnerStage();
    GameStages.FireResistStage fireResistStage = new GameStages.FireResistStage();
    GameStages.BeginnerFireResistStage beginnerFireResistStage = new GameStages.BeginnerFireResistStage();
    GameStages.InfiniteRushStage infiniteRushStage = new GameStages.InfiniteRushStage();

    /**
     * live is set first so that anything reached from start through GameStage.live sees this
     * instance. User.live, FormStage.live and FormCharacter.live must already exist, because start
     * reads the saved progress and refreshes both forms.
     */
    public GameStage() {
        live = this;

        currentStage = normalStage;

        gameField = new GameField();

        this.start(AData.stage_mainSDB, "stage_main", User.live.varUser.scene, User.live.varUser.stage.get());
    }

    /**
     * An unrecognised type falls back to the normal stage; a null stagetype throws on equals.
     */
    private void selectStage(String stagetype) {
        if (stagetype.equals("stage_main")) {
            currentStage = normalStage;
        }  else if (stagetype.equals("Exp")) {
            currentStage = expStage;
        } else if (stagetype.equals("EnergyStone")) {
            currentStage = energyStoneStage;
        } else if (stagetype.equals("EquipSkill")) {
            currentStage = equipSkillStage;
        } else if (stagetype.equals("MonsterKnow")) {
            currentStage = monsterKnowStage;
        } else if (stagetype.equals("AncestorKnow")) {
            currentStage = ancestorKnowStage;
        } else if (stagetype.equals("Gold")) {
            currentStage = goldStage;
        } else if (stagetype.equals("Beginner")) {
            currentStage = beginnerStage;
        } else if (stagetype.equals("FireResist")) {
            currentStage = fireResistStage;
        } else if (stagetype.equals("BeginnerFireResist")) {
            currentStage = beginnerFireResistStage;
        } else if (stagetype.equals("stage_infiniterush")) {
            currentStage = infiniteRushStage;
        } else {
            currentStage = normalStage;
        }
    }

    /**
     * Same as the four-argument start, but the caller chooses whether the stage runs in sweep
     * mode.
     */
    public void start(StringDB sdb, String stagetype, int scene, int stage, boolean bsweep) {
        selectStage(stagetype);

        bSweep = bsweep;
        // The stage must be started before the forms refresh, so the UI shows the new stage's
        // state.
        currentStage.start(sdb, scene, stage);
        FormStage.live.updateUI();
        FormCharacter.live.stageStarted();
    }

    public void start(StringDB sdb, String stagetype, int scene, int stage) {
        selectStage(stagetype);

        bSweep = false;
        currentStage.start(sdb, scene, stage);
        FormStage.live.updateUI();
        FormCharacter.live.stageStarted();
    }

    public void takeIn(GameObject gameObject) {
        currentStage.takeIn(gameObject);
    }

    /**
     * Example: stageSpeedUpRate 0.5 turns a 0.016 delta into 0.024.
     */
    public void update(float delta) {
        PassiveSkills.PassiveData passiveData = User.live.coinBuffList.getPassiveData();
        if (passiveData.stageSpeedUpRate > 0) {
            delta *= 1f + passiveData.stageSpeedUpRate;
        }

        // A sweep simulates 40 times the frame's time: a 0.016 delta becomes 20 steps of 0.032, or
        // 0.64 s. A frame delta of 0.05 or more already gives steps of 0.1 s, at which
        // GameObject.update zeroes velocity instead of damping it.
        if (bSweep) {
            for(int i=0;i<20;i++) {
                currentStage.update(delta * 2);
                // In each step the stage updates before the field, in both modes.
                gameField.update(delta * 2);
            }
        } else {
            currentStage.update(delta);
            gameField.update(delta);
        }
    }

    public void render(SpriteBatch sb, float delta) {
        gameField.render(sb, delta);
    }

    public void renderShape(ShapeRenderer sr, float delta) {
        gameField.renderShape(sr, delta);
    }

    public boolean allowInOut() {
        return currentStage.allowInOut();
    }

    public void showDamaged(GameObject gameObject, BigFloat value, boolean bcritical) {
        currentStage.showDamaged(gameObject, value, bcritical);
    }

    void sendMessage(GameObject sender, GameObject.GameMessage message, GameObject target) {
        currentStage.sendMessage(sender, message, target);
    }

    /**
     * Playback is skipped in sweep mode and during auto upgrade, and otherwise uses the option's
     * sound effect volume.
     */
    public void playSound(String filename) {
        if (!bSweep && !AutoUpgrade.live.isActive())
            SoundManager.instance.playSound(filename, OptionPref.live.getSEPlaySoundVolume(), false);
    };

}

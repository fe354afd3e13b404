/*
 * Shows a speech-bubble message that fades in and out, sized around its text with its right edge
 * at x 900, and points the player to a beginner dungeon button after a failed stage. toast sets
 * the text, starts coolTime and the fade, and update hides the form once coolTime allows.
 * stageFail picks curButton; update pulses it on a cool time of 10 and hides it whenever the
 * current stage is not a NormalStage.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.koacorn.game.GameStage;
import com.prinolor.koacorn.game.GameStages;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class FormBubble extends FormBasic {
    public static FormBubble live = null;

    Label lbBubbleMessage = null;

    /**
     * Sets the spacing between pulses of curButton.
     */
    GameTimes.CoolTime kelleyBubblecoolTime = new GameTimes.CoolTime(10);
    GameTimes.CoolTime coolTime = new GameTimes.CoolTime(2);

    /**
     * Non-empty while a toast is showing, so update knows there is a bubble to close.
     */
    private String toastMessage = "";

    Button curButton = null;

    public FormBubble() {
        live = this;
        create("frmBubble");
    }

    @Override
    public void create(String formName) {
        super.create(formName);

        lbBubbleMessage = (Label) UILoad.live.getActor(frmActor, "lbBubbleMessage");

        // Starts behind the root's other actors; toast brings it to the front.
        frmActor.toBack();
    }

    @Override
    public void updateUI() {
        super.updateUI();

        alignPosition();
    }

    @Override
    void addButtonClickedAction(Button button) {
        if (button == null)
            System.out.println("UI ERROR : addButtonClickedAction");
        else {
            button.setTransform(true);
            // 1 is the center alignment value, so the scaling pulses around the button's center.
            button.setOrigin(1);
            button.toFront();
            SequenceAction saction = Actions.sequence(
                    Actions.scaleTo(1.1f, 1.1f, 0.1f),
                    Actions.scaleTo(1.0f, 1.0f, 0.1f)
            );

            RepeatAction raction = new RepeatAction();
            // One cycle grows to 1.1 and back in 0.2 s, so 10 cycles pulse for 2 s.
            raction.setCount(10);
            raction.setAction(saction);

            button.addAction(raction);
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        coolTime.update(delta);

        int userlevel = 0;

        if (GameStage.live.currentStage instanceof GameStages.NormalStage)
            userlevel = User.live.getUserLevel();

        // Outside a NormalStage the chosen dungeon button is hidden, but curButton is kept.
        if (!(GameStage.live.currentStage instanceof GameStages.NormalStage) && curButton != null) {
            curButton.setVisible(false);
        }

        kelleyBubblecoolTime.update(delta);
        if (kelleyBubblecoolTime.able()) {
            kelleyBubblecoolTime.active();

            if (curButton != null) {
                addButtonClickedAction(curButton);

                if (GameStage.live.currentStage instanceof GameStages.NormalStage && User.live.getUserLevel() < 40) {
                    if (GameStage.live.currentStage.stageState == GameStage.StageState.MONSTER) {

                    }
                }
            }
        }

        // 종료
        if (!toastMessage.equals("") && coolTime.able()) {
            // Clearing the message first makes this close run once per toast.
            toastMessage = "";
            setVisible(false);
        }
    }

    public void toast(String toastmessage, float duratime) {
        // Durations under 2 are raised to 2, which keeps the fade delay positive: 2 gives a delay
        // of 1.3.
        if (duratime < 2f) {
            System.out.println("FormToast: too small duration  " + duratime);
            duratime = 2f;
        }

        coolTime.set(duratime);
        coolTime.active();

        toastMessage = toastmessage;
        lbBubbleMessage.setText(toastmessage);
        setVisible(true);
        frmActor.toFront();

        Color color = frmActor.getColor();
        // Alpha is set to 0 first so the fade-in starts from fully transparent.
        color.a = 0f;
        frmActor.setColor(color);

        // The sequence lasts duratime minus 0.1 s, for example 1.9 s for a 2 s toast.
        SequenceAction saction = Actions.sequence(
                Actions.fadeIn(0.3f),
                Actions.delay(duratime - 0.7f),
                Actions.fadeOut(0.3f)
        );

        // Drops any fade still running from an earlier toast.
        frmActor.clearActions();
        frmActor.addAction(saction);

        alignPosition();
    }

    void alignPosition() {
        GlyphLayout layout = lbBubbleMessage.getGlyphLayout();
        float textWidth = layout.width;
        float textHeight = layout.height;

        System.out.println(textWidth + ":" + textHeight);

        // The bubble is 100 larger than the text in each direction, with its right edge at x 900:
        // text 300 by 40 gives 400 by 140 at x 500.
        frmActor.setWidth(textWidth + 100);
        frmActor.setHeight(textHeight + 100);
        frmActor.setX(900 - frmActor.getWidth());

        float w = lbBubbleMessage.getWidth();
        float h = lbBubbleMessage.getHeight();

        // The label is centred in the bubble, then raised by 10.
        lbBubbleMessage.setX(frmActor.getWidth() / 2f - w / 2f);
        lbBubbleMessage.setY(frmActor.getHeight() / 2f - h / 2f + 10f);
    }

    public void toast(String toastmessage) {
        toast(toastmessage, 2f);
    }

    @Override
    public void changed(ChangeListener.ChangeEvent event, Actor actor) {
        boolean isButton = actor instanceof Button;
    }

    /**
     * Runs only below user level 100. It hides the three dungeon buttons, then shows the first one
     * whose beginner coupon equals 1, in the order equip skill, ancestor, monster, with a toast of
     * duration 6. If none equals 1, curButton stays null and no button shows.
     */
    public void stageFail() {
        if (User.live.getUserLevel() < 100) {
            FormStage.live.btnEquipSkill.setVisible(false);
            FormStage.live.btnMonsterKnow.setVisible(false);
            FormStage.live.btnAncestorKnow.setVisible(false);

            curButton = null;

            if (User.live.beginnerDungeonCoupon.equipskilldungeon.get() == 1) {
                curButton = FormStage.live.btnEquipSkill;
                curButton.setVisible(true);
                FormToast.live.toast("수련도던전을 이용해서 캐릭터강화를 하세요!", 6);
            } else if (User.live.beginnerDungeonCoupon.ancestordungeon.get() == 1) {
                curButton = FormStage.live.btnAncestorKnow;
                FormToast.live.toast("선조의지식던전을 이용해서 캐릭터강화를 하세요!", 6);
                curButton.setVisible(true);
            } else if (User.live.beginnerDungeonCoupon.monsterdungeon.get() == 1) {
                curButton = FormStage.live.btnMonsterKnow;
                FormToast.live.toast("몬스터정보던전을 이용해서 캐릭터강화를 하세요!", 6);
                curButton.setVisible(true);
            }
        }
    }
}

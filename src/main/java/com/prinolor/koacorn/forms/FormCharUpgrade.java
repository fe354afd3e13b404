/*
 * Shows a character upgrade form with three tab buttons, each switching to one of three embedded
 * panels for equipped skills, monster knowledge and ancestor knowledge, and marks a button with a
 * red point when its panel reports one. The buttons form a group in which exactly one is checked,
 * and changed shows the panel of whichever button becomes checked. setCharPref stores the player
 * that setVisible(true) passes to all panels before it picks the opening tab. AutoRateUpgrade is a
 * separate helper that keeps level and rate pairs and picks the pair with the widest rate gap.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.koacorn.game.Player;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

public class FormCharUpgrade extends FormBasic {

    static public FormCharUpgrade   live                    = null;

    Button                      btnEquipSkill           = null;
    Button                      btnMonsterKnow          = null;
    Button                      btnAncestorKnow         = null;

    ButtonGroup<Button>         buttonGroup             = null;

    Player                      currentPlayer           = null;

    PanelEquipSkill             pnEquipSkill            = null;
    PanelAncestorKnow           pnAncestorKnow          = null;
    PanelMonsterKnow            pnMonsterKnow           = null;

    public FormCharUpgrade() {

        live = this;
        create("frmCharUpgrade");

        pnEquipSkill = new PanelEquipSkill();
        pnAncestorKnow = new PanelAncestorKnow();
        pnMonsterKnow = new PanelMonsterKnow();

        if(frmActor instanceof Group) {
            Group g = (Group)frmActor;
            g.addActor(pnEquipSkill.frmActor);
            g.addActor(pnAncestorKnow.frmActor);
            g.addActor(pnMonsterKnow.frmActor);
            pnEquipSkill.frmActor.toBack();
            pnAncestorKnow.frmActor.toBack();
            pnMonsterKnow.frmActor.toBack();
        }
        // Change events are off while the buttons join the group, because ButtonGroup.add calls
        // setChecked on each button; with events on, changed would play the click sound and switch
        // panels during construction.
        btnEquipSkill.setProgrammaticChangeEvents(false);
        btnMonsterKnow.setProgrammaticChangeEvents(false);
        btnAncestorKnow.setProgrammaticChangeEvents(false);

        buttonGroup = new ButtonGroup<>();
        // A min and max of 1 make the buttons act as tabs: checking one unchecks the rest, and the
        // only checked one cannot be unchecked by a click.
        buttonGroup.setMinCheckCount(1);
        buttonGroup.setMaxCheckCount(1);

        buttonGroup.add(btnEquipSkill);
        buttonGroup.add(btnMonsterKnow);
        buttonGroup.add(btnAncestorKnow);

        btnEquipSkill.setProgrammaticChangeEvents(true);
        btnMonsterKnow.setProgrammaticChangeEvents(true);
        btnAncestorKnow.setProgrammaticChangeEvents(true);

        addToutchAction(btnEquipSkill);
        addToutchAction(btnMonsterKnow);
        addToutchAction(btnAncestorKnow);
    }

    @Override
    public void create(String formName) {

        super.create(formName);

        btnEquipSkill = (Button)UILoad.live.getActor(frmActor, "btnEquipSkill");
        btnMonsterKnow = (Button)UILoad.live.getActor(frmActor, "btnMonsterKnow");
        btnAncestorKnow = (Button)UILoad.live.getActor(frmActor, "btnAncestorKnow");
    }

    public void setCharPref(Player player)
    {
        currentPlayer = player;
    }

    @Override
    public void update(float delta) {

        super.update(delta);

        // All three panels are advanced every frame, whether or not this form or the panel is
        // visible.
        pnEquipSkill.update(delta);
        pnAncestorKnow.update(delta);
        pnMonsterKnow.update(delta);

        if(isVisible()) {
            updateUI();
        }

    }

    public void setRedPoint(Button button, boolean value)
    {
        Image image = (Image)UILoad.live.getActor(button, "imgActive");
        if(image != null) {
            image.setVisible(value);
        }
    }

    public Boolean isRedPoint(Player player) {
        // Returns true as soon as any panel reports a red point, checking them in the order equip,
        // monster, ancestor.
        if(pnEquipSkill.isRedPoint(player))
            return true;
        if(pnMonsterKnow.isRedPoint(player))
            return true;
        if(pnAncestorKnow.isRedPoint(player))
            return true;
        return false;
    }

    public void updateUIActive()
    {
        Boolean active;

        active = pnEquipSkill.isRedPoint(currentPlayer);
        setRedPoint(btnEquipSkill, active);

        active = pnMonsterKnow.isRedPoint(currentPlayer);
        setRedPoint(btnMonsterKnow, active);

        active = pnAncestorKnow.isRedPoint(currentPlayer);
        setRedPoint(btnAncestorKnow, active);
    }

    @Override
    public void updateUI() {

        super.updateUI();

        updateUIActive();
    }

    void setHidePanel()
    {
        // Hides the panels through each panel class's static live reference rather than through
        // the fields of this form.
        PanelEquipSkill.live.setVisible(false);
        PanelMonsterKnow.live.setVisible(false);
        PanelAncestorKnow.live.setVisible(false);
    }

    @Override
    public void setVisible(boolean visible) {


        super.setVisible(visible);

        if(visible) {

            // Events stay off during the tab selection below so the setChecked calls do not reach
            // changed, which would add a click sound and run setHidePanel again.
            btnEquipSkill.setProgrammaticChangeEvents(false);
            btnMonsterKnow.setProgrammaticChangeEvents(false);
            btnAncestorKnow.setProgrammaticChangeEvents(false);

            PanelEquipSkill.live.setCharPref(currentPlayer);
            PanelMonsterKnow.live.setCharPref(currentPlayer);
            PanelAncestorKnow.live.setCharPref(currentPlayer);

            setHidePanel();

            PanelEquipSkill.live.setVisible(true);
            btnEquipSkill.setChecked(true);

            // open a tab that has a red point instead of the default one
            if(pnMonsterKnow.isRedPoint(currentPlayer)) {
                btnMonsterKnow.setChecked(true);
                PanelMonsterKnow.live.setVisible(true);
                PanelEquipSkill.live.setVisible(false);
            }

            // Runs after the monster check and also hides the monster panel, so ancestor knowledge
            // wins when both have a red point: for example, red points on monster and ancestor
            // open the ancestor tab, and the group leaves only btnAncestorKnow checked.
            if(pnAncestorKnow.isRedPoint(currentPlayer)) {
                btnAncestorKnow.setChecked(true);
                PanelAncestorKnow.live.setVisible(true);
                PanelEquipSkill.live.setVisible(false);
                PanelMonsterKnow.live.setVisible(false);
            }

            btnEquipSkill.setProgrammaticChangeEvents(true);
            btnMonsterKnow.setProgrammaticChangeEvents(true);
            btnAncestorKnow.setProgrammaticChangeEvents(true);
        }

    }

    @Override
    public void changed(ChangeListener.ChangeEvent event, Actor actor) {

        if(actor instanceof Button) {
            Button button = (Button)actor;
            // Only a button turning checked acts; the uncheck events that the group fires for the
            // other buttons fail all three tests.
            if (button == btnEquipSkill && button.isChecked()) {
                clickSound();
                setHidePanel();
                PanelEquipSkill.live.setVisible(true);
            }

            if (button == btnMonsterKnow && button.isChecked()) {
                clickSound();
                setHidePanel();
                PanelMonsterKnow.live.setVisible(true);
            }

            if (button == btnAncestorKnow && button.isChecked()) {
                clickSound();
                setHidePanel();
                PanelAncestorKnow.live.setVisible(true);
            }
        }
    }

    static public class AutoRateUpgrade {

        /**
         * Holds one pair added through add; its level may be rebased by getSmaller.
         */
        class AutoRateData {
            int level;
            int rateLevel;
        }

        Array<AutoRateData> mDataList = new Array<AutoRateData>();

        void add(int level, int rateLevel) {
            AutoRateData f = new AutoRateData();
            f.level = level;
            f.rateLevel = rateLevel;

            mDataList.add(f);
        }

        private int getMinLevel() {
            if(mDataList.size == 0)
                return 0;

            int value = mDataList.get(0).level;
            for(int i=0;i<mDataList.size;i++) {
                if(mDataList.get(i).level < value) {
                    value = mDataList.get(i).level;
                }
            }
            return value;
        }

        // index of the entry with the largest rateLevel - level gap
        int getSmaller() {
            // An empty list returns 0, the same value as the index of a first entry.
            if(mDataList.size == 0)
                return 0;

            int minlevel = getMinLevel();

            // Rebases every stored level so the lowest becomes 0; the change stays in the list, so
            // later callers see the shifted levels and a repeat call shifts nothing.
            for(int i=0;i<mDataList.size;i++) {
                mDataList.get(i).level -= minlevel;
            }

            // data holds the best index so far, and because the test below is strictly less, ties
            // keep the earlier entry. For example, pairs (level 5, rate 8) and (level 7, rate 12)
            // rebase to levels 0 and 2, giving gaps 8 and 10, so index 1 is returned.
            int data = 0;
            for(int i=0;i<mDataList.size;i++) {
                AutoRateData d1 = mDataList.get(data);
                AutoRateData d2 = mDataList.get(i);

                int min = d1.rateLevel - d1.level;
                int max = d2.rateLevel - d2.level;

                if(min < max)
                    data = i;
            }

            return data;
        }
    }
}

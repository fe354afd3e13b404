/*
 * Shows a character resistance form with one tab button and one embedded fire resistance panel,
 * and keeps a red-point marker on the button in step with that panel. The constructor loads the
 * form, puts the panel's actor behind the form's own children and registers the button.
 * setCharPref stores the player that setVisible(true) later hands to the panel, so it should be
 * called before the form is shown. Each update advances the panel and, while the form is visible,
 * refreshes the marker.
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

public class FormCharResist extends FormBasic {

    static public FormCharResist live = null;

    Button                      btnFireAttrib           = null;

    ButtonGroup<Button>         buttonGroup             = null;

    Player                      currentPlayer           = null;

    PanelFireResist             pnFireResist            = null;

    public FormCharResist() {

        live = this;
        // Must run before addToutchAction below, because this override is what looks up
        // btnFireAttrib; until then the field is null.
        create("frmCharResist");

        pnFireResist = new PanelFireResist();

        if(frmActor instanceof Group) {
            Group g = (Group)frmActor;
            g.addActor(pnFireResist.frmActor);
            // toBack gives the panel the lowest z-order in the group, so the form's other actors,
            // including the tab button, draw over it.
            pnFireResist.frmActor.toBack();
        }

        addToutchAction(btnFireAttrib);
    }

    @Override
    public void create(String formName) {

        super.create(formName);

        btnFireAttrib = (Button)UILoad.live.getActor(frmActor, "btnFireAttrib");
    }

    public void setCharPref(Player player)
    {
        currentPlayer = player;
    }

    @Override
    public void update(float delta) {

        super.update(delta);

        // The panel is advanced even while this form is hidden; only the marker refresh below
        // waits for visibility.
        pnFireResist.update(delta);

        if(isVisible()) {
            updateUI();
        }

    }

    public void setRedPoint(Button button, boolean value)
    {
        // Looks for a child named imgActive inside the button; a button without one is left
        // unchanged.
        Image image = (Image)UILoad.live.getActor(button, "imgActive");
        if(image != null) {
            image.setVisible(value);
        }
    }

    public Boolean isRedPoint(Player player) {
        if(pnFireResist.isRedPoint(player))
            return true;
        return false;
    }

    public void updateUIActive()
    {
        Boolean active = pnFireResist.isRedPoint(currentPlayer);
        setRedPoint(btnFireAttrib, active);
    }

    @Override
    public void updateUI() {

        super.updateUI();

        updateUIActive();
    }

    void setHidePanel()
    {
        pnFireResist.setVisible(false);
    }

    @Override
    public void setVisible(boolean visible) {

        super.setVisible(visible);

        if(visible) {
            pnFireResist.setCharPref(currentPlayer);

            setHidePanel();
            pnFireResist.setVisible(true);

            btnFireAttrib.setChecked(true);
        }
    }

    @Override
    public void changed(ChangeListener.ChangeEvent event, Actor actor) {

        if(actor instanceof Button) {
            Button button = (Button)actor;
            if (button == btnFireAttrib && button.isChecked()) {
                clickSound();
                setHidePanel();
                pnFireResist.setVisible(true);
            }
        }
    }
}

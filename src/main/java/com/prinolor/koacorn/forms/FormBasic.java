/*
 * Base for forms built from a named JSON layout: create builds the actor tree, hides it and adds
 * it to the stage root, and subclasses then look up its children. Refreshing is deferred:
 * needUpdateUI sets a flag only while the form is visible, and update runs updateUI at most once
 * per call when the flag is set. NeedCheckHash lets row data keep a hash of its fields so a later
 * check can detect changes to them.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.SogonResolution;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import org.json.JSONException;

public class FormBasic extends UILapping implements DialogListener {
    public Actor frmActor = null;

    private boolean bNeedUpdateUI = false;

    public void create(String formName) {
        try {
            frmActor = UILoad.live.buildActorJSON(formName, this);
        } catch (JSONException e) {
            System.out.println("Exception : " + formName + " = UILoad.live.buildActorJSON");
            e.printStackTrace();
        }
        actorSetViaible(frmActor, false);
        SogonResolution.live.getStage().getRoot().addActor(frmActor);
    }

    public void update(float delta) {
        if (bNeedUpdateUI) {
            // The flag is cleared before updateUI runs, so a request made during updateUI waits
            // for the next update.
            bNeedUpdateUI = false;
            updateUI();
        }
    }

    public void updateUI() {

    }

    public boolean isVisible() {
        return actorIsVisible(frmActor);
    }

    /**
     * Showing the form also requests a refresh; hiding it does not.
     */
    public void setVisible(boolean value) {
        actorSetViaible(frmActor, value);
        if (value)
            needUpdateUI();
    }

    public void needUpdateUI() {
        if (isVisible()) {
            bNeedUpdateUI = true;
        }
    }

    @Override
    public void dialogResult(DialogBasic dialog, String msg, Object data1, Object data2) {
        // override me
    }

    @Override
    public void changed(ChangeListener.ChangeEvent event, Actor actor) {
        // override me
    }

    // 데이터 변조 여부를 해시로 확인
    public static class NeedCheckHash {
        int hash;

        public void makeHash() {
            hash = toStringForHash().hashCode();
        }

        public String toStringForHash() {
            return "";
        }

        public boolean checkHash() {
            int curhash = toStringForHash().hashCode();
            return curhash == hash;
        }
    }
}

/*
 * Builds a dialog from the "dlgTest" layout, adds it hidden to the stage root, and handles its
 * button changes as its own ChangeListener. Each construction stores the new instance in the
 * static live field, so the field always holds the most recent dialog. Panel and frame clicks
 * coordinate through the frame's user object, so only a click outside the panel hides the dialog.
 */
package com.prinolor.none;

import com.prinolor.base.SogonResolution;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import org.json.JSONException;

public class DialogTest extends ChangeListener {

	public static DialogTest live = null;
	
	Actor frmActor = null;
	Button btnClose = null;
	Button btnOk = null;
	Button pnDialog = null;
	
	public DialogTest() {
		
		live = this;
		
		create();
	}
	
	/**
	 * A JSONException is only printed, and execution continues with frmActor still unset.
	 */
	private void create() {
		try {
			this.frmActor = UILoad.live.buildActorJSON("dlgTest",this);
		}catch(JSONException e) {
			System.out.println("Exception : frmRootActor = UILoad.live.buildActorJSON");
			e.printStackTrace();
		}
		
		this.btnClose = (Button)UILoad.live.getActor(frmActor, "btnClose");
		this.btnOk = (Button)UILoad.live.getActor(frmActor, "btnOk");
		this.pnDialog = (Button)UILoad.live.getActor(frmActor, "pnDialog");

		this.frmActor.setVisible(false);
		SogonResolution.live.getStage().getRoot().addActor(this.frmActor);
	}
	
	public boolean isVisible() {
		return this.frmActor.isVisible();
	}

	public void setVisible(boolean value) {
		this.frmActor.setVisible(value);
	}
	
	@Override
	public void changed (ChangeEvent event, Actor actor) {
		if( actor instanceof Button ) {
			Button button = (Button)actor;

			// Each handled button is unchecked at once so it behaves as a one-shot click;
			// otherwise the next click would uncheck it and be ignored.
			if( button == btnClose && button.isChecked()) {
				button.setChecked(false);
				this.setVisible(false);
			}
			// OK only resets its state; no further action is taken.
			if( button == btnOk && button.isChecked()) {
				button.setChecked(false);
			}
			if( button == pnDialog && button.isChecked()) {
				button.setChecked(false);
				// marks that the click landed on the dialog panel, not the backdrop
				this.frmActor.setUserObject("");
			}
			// Relies on the panel's change being handled before the frame's: the "" marker is
			// consumed here instead of hiding, and a click without it closes the dialog.
			if( button == frmActor && button.isChecked()) {
				button.setChecked(false);
				
				if( "".equals(this.frmActor.getUserObject())) {
					this.frmActor.setUserObject(null);
				}else {
					this.setVisible(false);
				}
			}
		}
	}

	
}

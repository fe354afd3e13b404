/*
 * Lists the nicknames from OptionPref.live.getBlockList, one cloned row each, and closes on Ok or
 * on a press outside the panel. Each setVisible(true) rebuilds the table, and showDialog stores
 * the listener that Ok reports to.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class DialogBlockList extends DialogBasic {
	DialogListener listener = null;
	
	static public DialogBlockList live = null;
	Button btnOk = null;
	Button pnDialog = null;
	Table tblBlock = null;
	Button tblDataBlock = null;
	
	
	String okMessage = "Ok", cancelMessage = "Cancel";
	
	public DialogBlockList(){
		super();
		live = this;
		create("dlgBlockList");
	}
	
	public void create(String dialogName) {
		super.create(dialogName);
		
		btnOk = (Button)UILoad.live.getActor(frmActor, "btnOk");
		pnDialog = (Button)UILoad.live.getActor(frmActor, "pnDialog");
		tblBlock = (Table)UILoad.live.getActor(frmActor, "tblBlock");
		tblDataBlock = (Button)UILoad.live.getActor(frmActor, "tblDataBlock");
		
	}
	
    void load(){
		// One row per blocked nickname, cloned from the template row (cleared out with the table).
		tblBlock.clear();
		for (String name : OptionPref.live.getBlockList()) {
			Button cloned = (Button)UILoad.live.cloneActor(null, tblDataBlock);
			((Label)UILoad.live.getActor(cloned, "lbName")).setText(name);
			// Each clone keeps its template size with 4 units of padding, and the row() after it
			// puts the next name on a new line.
			tblBlock.add(cloned).width(cloned.getWidth()).height(cloned.getHeight()).pad(4);
			tblBlock.row();
		}
    }
    
	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor fromActor) {

		if (fromActor instanceof Button) {
			Button button = (Button)fromActor;
			if (button == btnOk && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				setVisible(false);				
				if (listener != null)
					listener.dialogResult(this,	okMessage, null, null);
			}
			
			if (button == pnDialog && button.isChecked()) {
				button.setChecked(false);
				frmActor.setUserObject("");
			}
			
			// A pnDialog change leaves "" in frmActor's user object, so the frmActor change that
			// follows only resets it to null; a frmActor change with no preceding pnDialog change
			// hides the dialog.
			if (button == frmActor && button.isChecked()) {
				button.setChecked(false);
				
				if ("".equals(frmActor.getUserObject())) {
					frmActor.setUserObject(null);
					return;
				}
				
				setVisible(false);
			}			
		}		
	}


	@Override
	public void setVisible(boolean visible) {
		// The list is reread from OptionPref on every show, so names blocked since the last
		// opening appear.
		super.setVisible(visible);
		if (visible) {
			load();
		}
	}

	public void showDialog(DialogListener listener, String okMessage, String cancelMessage){
		setVisible(true);
		this.listener = listener;
		this.okMessage = okMessage;
		this.cancelMessage = cancelMessage;
	} 

	
}

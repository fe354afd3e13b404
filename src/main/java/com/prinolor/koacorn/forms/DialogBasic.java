/*
 * Base for dialogs built from a JSON layout: create loads the named layout into frmActor, hides it
 * and attaches it to the stage root, and setVisible toggles it and queues a UI refresh.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.base.SogonResolution;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import org.json.JSONException;

public class DialogBasic extends UILapping {

	public Actor frmActor = null;
	
	public void create(String dialogName){
    	try {
			frmActor = UILoad.live.buildActorJSON(dialogName, this);
		} catch (JSONException e) {
			System.out.println("Exception : frmRootActor = UILoad.live.buildActorJSON");
			e.printStackTrace();
		}
    	
    	actorSetViaible(frmActor, false);
    	SogonResolution.live.getStage().getRoot().addActor(frmActor);
	}

	private boolean bNeedUpdateUI = false;
	
	/**
	 * needUpdateUI raises a flag only while visible, and the next update clears it and calls
	 * updateUI once, so several requests before a frame cost one refresh.
	 */
	public void update(float delta){
		if (bNeedUpdateUI){
			bNeedUpdateUI = false;
			updateUI();					
		}				
	}
	
	public void updateUI(){
	}
			
	public boolean isVisible(){
		return actorIsVisible(frmActor);
	}
	
	public void setVisible(boolean show){
		actorSetViaible(frmActor, show);
		if (show){
			needUpdateUI();
		}
	}
	
    public void needUpdateUI(){
    	if (isVisible())
    		bNeedUpdateUI = true;
    }

	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		
	}

}

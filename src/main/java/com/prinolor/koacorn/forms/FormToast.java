/*
 * Shows one toast message at a time on its own form, which fades in, stays, fades out and is then
 * hidden. toast sets the label, brings the form to the front, resets its alpha to 0 and replaces
 * any running actions with a fade sequence, while coolTime is started with the same duration.
 * update hides the form once the cooldown reports able and a message is pending. A new toast
 * replaces the current one and restarts both timings.
 */
package com.prinolor.koacorn.forms;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.prinolor.koacorn.gameutil.GameTimes;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class FormToast extends FormBasic {

	public static FormToast live = null;
	
    Label 	lbToast = null;
    /**
     * Started by toast with that call's duration; the 2.0 s given here is replaced on every call.
     */
    GameTimes.CoolTime		coolTime = new GameTimes.CoolTime( 2.0f );
    /**
     * An empty string means no toast is showing, so update does nothing until toast sets it.
     */
    private String 			toastMessage = "";
    
    public FormToast(){
    	live = this;
    	create("frmToast");
    }
    
    @Override
	public void create(String formName) {
		super.create(formName);
		lbToast = (Label)UILoad.live.getActor(frmActor, "lbToast");
	}
    
    
	@Override
	public void updateUI() {
		super.updateUI();
	}


	@Override
	public void update(float delta) {
		super.update(delta);
		
		coolTime.update(delta);
		
		if ( !toastMessage.equals("") && coolTime.able() ){
			// Clearing the message makes the hide happen only once per toast.
			toastMessage = "";
			setVisible( false );
		}
	}


	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {

		if ( actor instanceof Button ){
			Button button = (Button)actor;
		}
	}
	
	public void toast( String toastmessage, float duratime ) {
		
		// Durations under 2 s are raised to 2 so the fade sequence still has a positive middle
		// delay. For example, 1.5 becomes 2.
		if ( duratime < 2f ) {
			System.out.println("FormToast: too small duration  " + duratime );
			duratime = 2f;
		}
		
		coolTime.set( duratime );
		coolTime.active();
		
		toastMessage = toastmessage;
		
		lbToast.setText( toastmessage );
		setVisible(true);
		
		frmActor.toFront();
		
		Color color = frmActor.getColor();
		// Alpha is zeroed before fadeIn so each toast starts transparent, even if the previous one
		// was mid-fade. clearActions then drops that previous toast's sequence.
		color.a = 0f;
		frmActor.setColor(color);

		frmActor.clearActions();
		// The visible span is 0.3 + (duratime - 0.7) + 0.3 = duratime - 0.1 s, so the fade ends
		// just before update hides the form. With 2 s that is 0.3 + 1.3 + 0.3 = 1.9 s.
		SequenceAction saction = sequence ( fadeIn( 0.3f ), delay( duratime-0.7f ), fadeOut( 0.3f ) );
		frmActor.addAction( saction );
	}
	
	public void toast( String toastmessage ) {
		toast( toastmessage, 2f );
	}
}

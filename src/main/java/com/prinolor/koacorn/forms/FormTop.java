/*
 * Top bar showing the user's level, gold, jewel and acorn counts, nickname and level rank, plus an
 * option button and a saver button. While visible, update refreshes every label from User.live on
 * each frame. changed unchecks whichever button was pressed and opens the option dialog or the
 * saver form.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class FormTop extends FormBasic {

	public static FormTop live = null;
	
    Button 	btnSaver = null;
    Button 	btnOption = null;
    public Label 	lbGold = null;
    public Label 	lbLevel = null;
    public Label 	lbRank = null;
    public Label 	lbAcorn = null;
    Label 	lbJewel = null;
    Label 	lbName = null;
    
    
    public FormTop(){
    	live = this;
    	create("frmTop");
    }
    
    @Override
	public void create(String formName) {
		super.create(formName);
		btnOption = (Button)UILoad.live.getActor(frmActor, "btnOption");
		btnSaver = (Button)UILoad.live.getActor(frmActor, "btnSaver");
		lbGold = (Label)UILoad.live.getActor(frmActor, "lbGold");
		lbLevel = (Label)UILoad.live.getActor(frmActor, "lbLevel");
		lbRank = (Label)UILoad.live.getActor(frmActor, "lbRank");
		lbJewel = (Label)UILoad.live.getActor(frmActor, "lbJewel");
		lbName = (Label)UILoad.live.getActor(frmActor, "lbName");
		lbAcorn = (Label)UILoad.live.getActor(frmActor, "lbAcorn");
		
	}
    
    
	@Override
	public void updateUI() {
		super.updateUI();
		
		lbLevel.setText( String.valueOf( User.live.getUserLevel() ) );
		// The values are read fresh from User.live.varUser on every call and shown as plain
		// String.valueOf text, with no grouping or unit.
		lbGold.setText( String.valueOf( User.live.varUser.gold.get() ) );
		lbJewel.setText( String.valueOf( User.live.varUser.jewel.get() ) );
		lbAcorn.setText( String.valueOf( User.live.varUser.acorn.get() ) );
		
		String namestr = User.live.varUser.getNickName();
		lbName.setText( namestr );
	
		// A rank of -1 means there is none, and lbRank then keeps whatever text it had. For
		// example, rank 3 is shown as "3위".
		int rank = FormRanking.live.getLevelRank(); 
		
		if ( rank != -1) {
			
			namestr = String.valueOf(rank) + "위";
			labelSetText(lbRank, namestr );
		}
	}


	@Override
	public void update(float delta) {
		super.update(delta);
		// Because of this, the labels track changes in User without any explicit refresh call, but
		// only while the bar is visible.
		if ( isVisible() ) updateUI();
	}


	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {

		if ( actor instanceof Button ){
			Button button = (Button)actor;
			// Buttons act as one-shot triggers: the checked state is cleared at once so the next
			// tap fires again.
			if ( button == btnOption && button.isChecked() ){
				button.setChecked( false );
				
				// The bar passes itself as the dialog's owner, along with the labels for the two
				// dialog buttons.
				DialogOptionPlay.live.showDialog( this, "Ok", "Cancel" );

				
			}
			if ( button == btnSaver && button.isChecked() ){
				// 이렇게 켜놓을 수는 없음 
				button.setChecked(false);
				FormSaver.live.setVisible(true);
			}
		}
	}

	

	

}

/*
 * A stage picker dialog that keeps a chosen stage in currentStage, between 1 and one past the
 * player's best cleared stage. set() seeds the value and also caps it at the last stage in the
 * main stage table. The plus and minus buttons step it by 1 or 10, and the plus steps also cap it
 * at 5000. updateUI copies the value and the best clear into labels. The single-step buttons also
 * get ButtonRepeater listeners, which update() advances each frame. Ok, Cancel and Close report
 * back through the listener, so showDialog must store one before any of them is pressed.
 */
package com.prinolor.koacorn.forms;

import com.prinolor.koacorn.game.AData;
import com.prinolor.koacorn.game.User;
import com.prinolor.koacorn.gameutil.ButtonRepeater;
import com.prinolor.koacorn.gameutil.StringDB;
import com.prinolor.koacorn.gameutil.UILoad;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class DialogRecommendDungeon extends DialogBasic {
	/**
	 * Each constructor call overwrites this, so it points at the most recently built dialog.
	 */
	public static DialogRecommendDungeon live = null;
	DialogListener	listener = null;
	String okMessage = "Ok";
	String cancelMessage = "Cancel";
	
	Button	btnClose = null;
	Button	btnOk = null;
	Button	btnCancel = null;
	Button	pnDialog = null;
	
	Label	lbNumber = null;
	Label	lbMaxClear = null;
	Button	btnPlus = null;
	Button	btnMinus = null;
	
	Button	btnPlus10 = null;
	Button	btnMinus10 = null;
	/**
	 * Starts at 1 and can be written from outside; every button path below keeps it at 1 or above.
	 */
	public int currentStage = 1;
	
	ButtonRepeater plusRepeater = null;
	ButtonRepeater minusRepeater = null;
	
	public DialogRecommendDungeon() {
		live = this;
		create("dlgRecommendDungeon");
	}
	
	@Override
	public void create ( String dialogName ) {
		super.create(dialogName);
		
		btnClose = (Button) UILoad.live.getActor(frmActor, "btnClose");
		btnOk = (Button) UILoad.live.getActor(frmActor, "btnOk");
		btnCancel = (Button) UILoad.live.getActor(frmActor, "btnCancel");
		lbMaxClear = (Label) UILoad.live.getActor(frmActor, "lbMaxClear");
		lbNumber = (Label) UILoad.live.getActor(frmActor, "lbNumber");
		
		btnPlus = (Button) UILoad.live.getActor(frmActor, "btnPlus");
		btnMinus = (Button) UILoad.live.getActor(frmActor, "btnMinus");
		
		btnPlus10 = (Button) UILoad.live.getActor(frmActor, "btnPlus10");
		btnMinus10 = (Button) UILoad.live.getActor(frmActor, "btnMinus10");
		
		pnDialog = (Button) UILoad.live.getActor(frmActor, "pnDialog");
		
		// The repeaters are registered as listeners and also need update() to advance them with
		// the frame delta.
		plusRepeater = new ButtonRepeater(this, btnPlus);
		btnPlus.addListener(plusRepeater);
		minusRepeater = new ButtonRepeater(this, btnMinus);
		btnMinus.addListener(minusRepeater);
		
		plusRepeater.setSpeed(0.2f, 0.05f, 0.01f);
		minusRepeater.setSpeed(0.2f, 0.05f, 0.01f);
	}
	
	@Override
	public void updateUI() {
		super.updateUI();
		
		lbNumber.setText(String.valueOf(currentStage));
		// Shows the raw best clear; the highest selectable stage is this value plus one.
		lbMaxClear.setText(String.valueOf(User.live.varUser.stagebest.get() ));
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
		
		plusRepeater.update(delta);
		minusRepeater.update(delta);
		
	}
	
	/**
	 * The two message strings are not shown here; they are handed back as the result string to the
	 * listener when the dialog closes.
	 */
	public void showDialog(DialogListener _listener, String okmessage, String cancelmessage) {
		setVisible(true);
		listener = _listener;
		okMessage = okmessage;
		cancelMessage = cancelmessage;
	}
	
	/**
	 * Example with a best clear of 12: set(20) gives 13, and if the stage field in the table's
	 * last row is 10, it drops again to 10; set(5) keeps 5.
	 */
	public void set(int nstage) {
		int curmaxstage = 0;
		
		if (nstage <= User.live.varUser.stagebest.get()+1) {
			currentStage = nstage;
		}
		else {
			curmaxstage = User.live.varUser.stagebest.get()+1;
			currentStage = curmaxstage;
		}
		
		// 권장 스테이지가 디비진행테이블의 마지막 스테이지보다 큰경우 마지막 스테이지로 셋팅한다
		StringDB sdb = AData.stage_mainSDB ;
		// The cap comes from the stage field of the table's last row, so it assumes that row holds
		// the highest stage.
		int nstage_end = sdb.getFieldValueInteger(sdb.size()-1, "stage") ;
		if (currentStage > nstage_end) {
			currentStage = nstage_end;
		}
	}
	
	
	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor ) {
		if (actor instanceof Button ) {
			Button button = (Button)actor;
			int curmaxstage = 0;
			int nowstage = 1;
			
			if (button == btnPlus && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				curmaxstage = User.live.varUser.stagebest.get()+1;
				
				// This is an equality test. A value already above the limit goes to the else
				// branch, where the clamp pulls it down to the limit rather than showing the
				// message.
				if (currentStage == curmaxstage) {
					FormTextShower.live.showText(80, 1300, "선택할수 있는 최대스테이지 입니다.");
				} else {
					// Example with a best clear of 12: at stage 8 this gives 9, and at stage 13
					// the message above shows instead.
					nowstage = currentStage+1;
					if (nowstage > curmaxstage) nowstage = curmaxstage;
					if (nowstage > 5000) nowstage = 5000;
					
					currentStage = nowstage;
				}
				
				needUpdateUI();
			}
			if (button == btnMinus && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				// Floors at 1; pressing it at stage 1 does nothing but still plays the sound and
				// refreshes.
				if (currentStage > 1) currentStage--;
				needUpdateUI();
			}
			if (button == btnPlus10 && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				curmaxstage = User.live.varUser.stagebest.get()+1;
				
				if (currentStage == curmaxstage) {
					FormTextShower.live.showText(80, 1300, "선택할수 있는 최대스테이지 입니다.");
				} else {
					// Example with a best clear of 12: stage 5 plus 10 gives 15, which is clamped
					// to 13.
					nowstage = currentStage+10;
					if (nowstage > curmaxstage) nowstage = curmaxstage;
					if (nowstage > 5000) nowstage = 5000;
					
					currentStage = nowstage;
				}
				
				needUpdateUI();
			}
			if (button == btnMinus10 && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				// Example: stage 4 minus 10 gives -6, which is raised to 1.
				nowstage = currentStage-10;
				if (nowstage < 1) nowstage = 1;
				
				currentStage = nowstage;
				needUpdateUI();
			}
			if (button == btnClose && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				setVisible(false);
				// Close and Cancel both report cancelMessage, so the listener cannot tell them
				// apart.
				listener.dialogResult(this, cancelMessage, null, null);
			}
			if (button == btnCancel && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				setVisible(false);
				listener.dialogResult(this,  cancelMessage, null, null);
			}
			if (button == btnOk && button.isChecked()) {
				button.setChecked(false);
				clickSound();
				setVisible(false);
				listener.dialogResult(this,  okMessage, null, null);
			}
			
			if (button == pnDialog && button.isChecked()) {
				button.setChecked(false);
				// A press on the inner panel leaves an empty-string marker, so a backdrop event
				// that arrives after it clears the marker instead of closing the dialog.
				frmActor.setUserObject("");
			}
			if (button == frmActor && button.isChecked()) {
				button.setChecked(false);
				
				if ("".equals(frmActor.getUserObject())) {
					frmActor.setUserObject(null);
				} else {
					// Any other backdrop press hides the dialog without calling the listener.
					setVisible(false);
				}
			}
		}
	}

}
